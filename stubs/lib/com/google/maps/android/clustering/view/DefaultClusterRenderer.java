/*
 * Stand-in for the clustering of android-maps-utils: the map it draws on is a stand-in too, so it
 * draws every added item as its own marker and groups none.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws each item as a marker at its position, letting onBeforeClusterItemRendered set its options.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final Map<Marker, T> rendered = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    public void render(List<T> items, MarkerManager.Collection markers) {
        markers.clear();
        rendered.clear();
        for (T item : items) {
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, options);
            rendered.put(markers.addMarker(options), item);
        }
    }

    public T itemFor(Marker marker) {
        return rendered.get(marker);
    }
}
