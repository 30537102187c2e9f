// Stand-in for the Google Maps Android API renderer: a marker image (no tiles are drawn). It
// only names the drawable resource the image comes from; getResourceId() is not in the real API
// and exists so tests can see which pin a marker has.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Stand-in only. */
	public int getResourceId() {
		return resourceId;
	}
}
