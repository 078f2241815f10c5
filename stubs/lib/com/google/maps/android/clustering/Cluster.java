/*
 * Stand-in for the clustering of android-maps-utils: the map it draws on is a stand-in too, so it
 * draws every added item as its own marker and groups none.
 */
package com.google.maps.android.clustering;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    Collection<T> getItems();
}
