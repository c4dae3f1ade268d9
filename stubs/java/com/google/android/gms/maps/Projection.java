/* Stand-in for Google Maps' Projection: Web Mercator around the camera, 256 px tiles. */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	private static double[] svet(LatLng ll, float zoom) {
		double velikost = 256 * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(ll.latitude));
		return new double[]{(ll.longitude + 180) / 360 * velikost,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * velikost};
	}

	/**
	 * Ignores bearing and tilt, unlike the real Projection; the target sits at view centre.
	 */
	public Point toScreenLocation(LatLng location) {
		double[] t = svet(location, camera.zoom), c = svet(camera.target, camera.zoom);
		return new Point((int) Math.round(t[0] - c[0] + width / 2.0), (int) Math.round(t[1] - c[1] + height / 2.0));
	}
}
