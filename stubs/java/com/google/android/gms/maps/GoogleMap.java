/*
 * Stand-in for Google Maps' GoogleMap (the map renderer lives in Google Play services, a host program):
 * keeps the camera and the markers it is given, draws each marker as a plain dot on SupportMapFragment's
 * view, and hands a tap near a marker to the marker click listener.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final SupportMapFragment.PogledZemljevida pogled;
	final List<Marker> markerji = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;

	GoogleMap(SupportMapFragment.PogledZemljevida pogled) {
		this.pogled = pogled;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		pogled.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, pogled.getWidth(), pogled.getHeight());
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(options);
		markerji.add(m);
		pogled.invalidate();
		return m;
	}

	public void clear() {
		markerji.clear();
		pogled.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	void klik(float x, float y) {
		Projection p = getProjection();
		for (Marker m : new ArrayList<>(markerji)) {
			android.graphics.Point t = p.toScreenLocation(m.getPosition());
			if (Math.hypot(t.x - x, t.y - y) < 24 && markerClickListener != null) {
				markerClickListener.onMarkerClick(m);
				return;
			}
		}
	}
}
