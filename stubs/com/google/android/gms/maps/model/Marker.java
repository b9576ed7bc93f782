// Stand-in for Google Maps (served by no registry here): a marker on the map.
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;

    /**
     * Reads the options on every call, so later changes show here; a real marker is fixed when
     * added.
     */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }
}
