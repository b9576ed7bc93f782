// Stand-in for Google Maps (served by no registry here): keeps the markers, map type and camera it
// is given and draws no map. clickInfoWindow is the user's tap on a marker's info window.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private int mapType = 1;
    private CameraUpdate camera;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap() {
    }

    /** The stand-in draws no location layer. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Only in this stub, and it returns the live list, not a copy.
     */
    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Takes effect at once here; the real map moves the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    /** The map is ready once it is handed out, so it counts as loaded on the next turn of the main loop. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }
}
