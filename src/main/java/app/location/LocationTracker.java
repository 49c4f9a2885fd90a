/*
 * Takes the newest last-known position among the enabled location providers and writes its
 * coordinates into the shared UserSession address. It then refreshes the session's resources and
 * starts loading nearby airports. No new fix is requested, so the result depends on what the
 * providers have already cached.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import app.booking.callbacks.NearbyAirportLoader;
import app.session.UserSession;

/**
 * Finds where the device is, keeps it as the session's address and loads the airports near it.
 */
public class LocationTracker {

    private final Context context;

    public LocationTracker(Context context) {
        this.context = context;
    }

    /**
     * Uses the last position any location provider knows; without one the address stays empty.
     */
    public void startReverseGeocode() {
        // Either fine or coarse permission is enough. With neither, the method returns before
        // calling LocationManager, whose getLastKnownLocation throws SecurityException without
        // permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers, so a disabled GPS contributes nothing.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the latest timestamp; a network fix taken a minute ago beats an
            // older GPS fix.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            UserSession.getInstance().getAddress().setLatitude(String.valueOf(best.getLatitude()));
            UserSession.getInstance().getAddress().setLongitude(String.valueOf(best.getLongitude()));
            // The refresh and the airport load run only when some position was found, and only
            // after both coordinates are written.
            UserSession.getInstance().refreshResources(context);
            new NearbyAirportLoader(context).loadNearbyAirports();
        }
    }
}
