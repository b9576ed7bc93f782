// Stand-in for Google Play services (served by no registry here): the fused location API, handed
// on to Android's own LocationManager (GPS provider).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        /** Throws SecurityException without the location permission, as LocationManager does. */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            // Only the interval is passed on; the priority is dropped and GPS is used whatever was
            // asked, unlike the real fused provider.
            client.requestLocationUpdates(request.interval, listener::onLocationChanged);
        }
    }
}
