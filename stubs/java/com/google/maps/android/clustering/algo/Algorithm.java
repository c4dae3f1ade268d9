/* Stand-in for maps-utils' clustering Algorithm: holds the items. */
package com.google.maps.android.clustering.algo;

import java.util.Collection;

public interface Algorithm<T> {
	Collection<T> getItems();
}
