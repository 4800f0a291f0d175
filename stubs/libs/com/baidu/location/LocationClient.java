// Stand-in for the Baidu location SDK (com.baidu.location, not served; native): start() reports the
// platform's last known location (android.location.LocationManager) with its address from Geocoder,
// or a diagnostic message when there is none or location is not permitted.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the Baidu SDK, which runs its own positioning and can keep reporting fixes, start() here
 * makes no new fix: it sends the platform's newest last known location once, and stop() only drops
 * a report that has not yet been delivered.
 */
public class LocationClient {
    private static final int TYPE_NONE = 62;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Thread(() -> {
            Location last;
            try {
                last = lastKnown();
            } catch (SecurityException e) {
                report(null, "no location permission");
                return;
            }
            if (last == null) {
                report(null, "no last known location");
                return;
            }
            BDLocation location = new BDLocation();
            location.setLatitude(last.getLatitude());
            location.setLongitude(last.getLongitude());
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.setCountry(a.getCountryName());
                    location.setProvince(a.getAdminArea());
                    location.setCity(a.getLocality());
                    location.setDistrict(a.getSubLocality());
                    location.setStreet(a.getThoroughfare());
                }
            } catch (Exception ignored) {
                // The fix is reported without its address.
            }
            report(location, null);
        }).start();
    }

    public void stop() {
        started = false;
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    private void report(BDLocation location, String error) {
        main.post(() -> {
            if (!started) return;
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                if (location != null) l.onReceiveLocation(location);
                else l.onLocDiagnosticMessage(TYPE_NONE, 0, error);
            }
        });
    }
}
