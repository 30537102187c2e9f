// Stand-in for the Google Maps Android API renderer: the map's UI settings. No tiles or controls
// are drawn; the setting is only kept.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
