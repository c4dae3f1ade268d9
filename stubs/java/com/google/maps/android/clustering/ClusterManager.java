/*
 * Stand-in for maps-utils' ClusterManager, on the stand-in GoogleMap: cluster() puts every item on the map
 * as one marker (no grouping), and a marker tap goes to the item click listener.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.algo.Algorithm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {
	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	private final GoogleMap map;
	private final List<T> items = new ArrayList<>();
	private OnClusterItemClickListener<T> itemClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
	}

	public void addItems(Collection<T> items) {
		this.items.addAll(items);
	}

	public void cluster() {
		// Clears every marker on the map, not just this manager's, and redraws synchronously; the
		// real manager re-renders only its own markers in the background.
		map.clear();
		for (T item : items)
			map.addMarker(new MarkerOptions().position(item.getPosition())).setTag(item);
	}

	public Algorithm<T> getAlgorithm() {
		return new Algorithm<T>() {
			@Override
			public Collection<T> getItems() {
				return items;
			}
		};
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		itemClickListener = listener;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onMarkerClick(Marker marker) {
		return itemClickListener != null && itemClickListener.onClusterItemClick((T) marker.getTag());
	}
}
