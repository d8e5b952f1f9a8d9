package app.location;

import android.location.Location;
import android.location.LocationListener;

public interface LocationPairListener extends LocationListener {

    /**
     * CompassEngine reads altitude from batter and bearing from last.
     */
    void onLocationPair(Location batter, Location last);
}
