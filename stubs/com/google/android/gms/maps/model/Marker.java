// Stand-in for the Google Maps Android API renderer: a marker on the map (no tiles are drawn).
// It answers from the options it was made with. getIcon() is not in the real API and exists so
// tests can see which pin a marker has.
package com.google.android.gms.maps.model;

public final class Marker {

	private final MarkerOptions options;

	/** Made by GoogleMap.addMarker. */
	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	/** Stand-in only. */
	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	/** No info window is drawn, so there is none to hide. */
	public void hideInfoWindow() {
	}
}
