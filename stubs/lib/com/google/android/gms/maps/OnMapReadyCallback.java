/*
 * Stand-in for Google Maps (play-services-maps): the map is drawn by Google Play services, which
 * Robolectric lacks, so this keeps what the app hands the map and draws nothing.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
