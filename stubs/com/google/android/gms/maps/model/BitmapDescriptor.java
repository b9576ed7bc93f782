// Stand-in for Google Maps (served by no registry here): a marker's image, by resource id.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Only in this stub; the real descriptor exposes no resource id.
     */
    public int getResourceId() {
        return resourceId;
    }
}
