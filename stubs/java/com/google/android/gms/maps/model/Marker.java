/* Stand-in for Google Maps' Marker: a point on the stand-in map, with a tag. */
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng position;
	private Object tag;

	public Marker(MarkerOptions options) {
		this.position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
