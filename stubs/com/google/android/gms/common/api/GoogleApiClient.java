// Stand-in for Google Play services (served by no registry here): a client that connects on the
// main thread and ends its location updates when it disconnects.
package com.google.android.gms.common.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        /**
         * The API is ignored; the real builder records each API it is given.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is dropped, so nothing reports a failed connection, unlike the real client.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<android.location.LocationListener> updates = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connected = new Runnable() {
        public void run() {
            // Each callback gets a null hint, and onConnectionSuspended is never called.
            for (ConnectionCallbacks c : callbacks) c.onConnected(null);
        }
    };

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        handler.post(connected);
    }

    public void disconnect() {
        handler.removeCallbacks(connected);
        for (android.location.LocationListener l : updates) locationManager().removeUpdates(l);
        updates.clear();
    }

    /** Asks Android's LocationManager for updates that last until this client disconnects. */
    public void requestLocationUpdates(long interval, android.location.LocationListener listener) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            throw new SecurityException("Location permission missing");
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0f, listener,
                Looper.getMainLooper());
        updates.add(listener);
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
