package app.location;

import android.location.Location;
import android.location.LocationListener;

public interface LocationPairListener extends LocationListener {

    /**
     * CompassEngine reads altitude from better and bearing from last.
     */
    void onLocationPair(Location better, Location last);
}
