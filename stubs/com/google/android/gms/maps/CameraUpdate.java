// Stand-in for the Google Maps Android API renderer: a camera move (no tiles are drawn). It
// holds the new target and/or zoom; what it leaves out stays as it was.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition position) {
		return new CameraPosition(target != null ? target : position.target,
				zoom != null ? zoom : position.zoom);
	}
}
