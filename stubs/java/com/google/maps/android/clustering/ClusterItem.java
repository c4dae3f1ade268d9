/* Stand-in for maps-utils' ClusterItem. */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
	LatLng getPosition();
}
