/*
 * Stand-in for Google Maps (play-services-maps): the map is drawn by Google Play services, which
 * Robolectric lacks, so this keeps what the app hands the map and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A move of the camera: a new target, a new zoom, or a step in or out.
 */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
