/*
 * Stand-in for the Baidu location SDK's client (GPS stand-in). It hands on to Android's
 * LocationManager: GPS fixes, every scanSpan ms, reported as BDLocation on the main thread, with
 * the city from Android's Geocoder when the options ask for the address.
 */
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static boolean agreed;
    private static Geocoder geocoder;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener gps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every report is a GPS fix. The SDK also reports network fixes, and error types when
            // it cannot locate, which never reach listeners here.
            BDLocation fix = new BDLocation(BDLocation.TypeGpsLocation, location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), option.needAddress ? city(location) : null);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) throws Exception {
        if (!agreed) {
            throw new IllegalStateException("privacy not agreed");
        }
        this.context = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A scanSpan of 0 here asks for GPS updates as often as they come. In the SDK, a span
        // under 1000 ms means a single fix.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(option.scanSpan, 0), 0, gps, Looper.getMainLooper());
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(gps);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The phone's geocoder, one for the process as Android's geocoding service is.
     */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        }
        return geocoder;
    }

    private String city(Location location) {
        try {
            List<Address> addresses = geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // no geocoder answer: the fix goes on without a city
        }
        return null;
    }
}
