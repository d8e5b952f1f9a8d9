package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import app.permission.PermissionChecker;

/**
 * Asks the system for location fixes while enabled and location permission is held, and hands
 * each new fix to the listener together with the most accurate recent one.
 */
public final class LocationClient implements LocationListener {
    /**
     * A kept fix counts as recent for two minutes; after that any new fix replaces it.
     */
    public static final long RECENT_NANOS = 120_000_000_000L;

    public final Context context;
    public final LocationPairListener listener;
    public final LocationManager locationManager;
    public boolean started;
    public long minTime;
    public float minDistance;
    public boolean listenerEnabled;
    public Location better;

    public LocationClient(Context context, LocationPairListener listener) {
        this.context = context;
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestUpdates() {
        setListenerEnabled(true);
        setUpdatesEnabled(true);
    }

    /**
     * Enabling asks every enabled provider but the passive one for fixes at minTime and
     * minDistance; without permission nothing is asked. Disabling removes the updates.
     */
    @SuppressLint("MissingPermission")
    public void setUpdatesEnabled(boolean enabled) {
        if (locationManager == null) return;
        locationManager.removeUpdates(this);
        if (!enabled || !PermissionChecker.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
            }
        }
    }

    public void setListenerEnabled(boolean enabled) {
        listenerEnabled = enabled;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!listenerEnabled) return;
        // The kept fix gives way to a newer one that is at least as accurate, or once it is old.
        Location better = this.better;
        if (better == null
                || location.getElapsedRealtimeNanos() - better.getElapsedRealtimeNanos() > RECENT_NANOS
                || !better.hasAccuracy()
                || (location.hasAccuracy() && location.getAccuracy() <= better.getAccuracy())) {
            this.better = location;
        }
        listener.onLocationPair(this.better, location);
    }
}
