/*
 * Wraps a LocationClient for a one-shot fix: start begins locating, and whichever callback fires,
 * a location or a diagnostic message, stops the client before forwarding to the listener, so the
 * listener must handle both.
 */
package com.pririlor.zhidian.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/** Gets the device's location once through the Baidu location client and reports it. */
public class BDLocationHelper {
    private final LocationClient client;

    public BDLocationHelper(Context context, LocationListener listener) {
        client = new LocationClient(context);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping before reporting ends locating after the first result instead of
                // streaming continuous updates.
                client.stop();
                listener.getLocation(location);
            }

            @Override
            public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                client.stop();
                listener.error(diagnosticMessage);
            }
        });
    }

    public void start() {
        client.start();
    }

    public interface LocationListener {
        void getLocation(BDLocation location);

        void error(String msg);
    }
}
