/*
 * Turns one BaloonBean into a marker on the given map and adds nothing else, so showing several
 * people takes one call per person.
 */
package app.map.customviews;

import android.content.Context;

import app.drasanor.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** Puts a person's pin on the map. */
public class CustomMarkerView {

	private Context context;

	public CustomMarkerView(Context context) {
		this.context = context;
	}

	/**
	 * Adds the marker at the bean's position: a red pin for the needy, a green one for a friend.
	 * The snippet is the mobile number (the info window dials it). Another person's marker is
	 * titled "name@#index" (the info window shows the part before "@#"); the user's own marker
	 * (other false) gets an empty title and so no info window.
	 */
	public void setIcon(GoogleMap map, BaloonBean bean, int index, boolean other) {
		// The constant is on the left of equals, so a null type gives the green pin instead of
		// throwing.
		int pin = "needy".equals(bean.getType()) ? R.drawable.redpin : R.drawable.greenpin;
		// Example: the name "X" at index 2 gives the title "X@#2", so people who share a name at
		// different indexes still get different titles.
		String title = other ? bean.getName() + "@#" + index : "";
		map.addMarker(new MarkerOptions()
				.position(new LatLng(bean.getLatitude(), bean.getLongitude()))
				.title(title)
				.snippet(bean.getMobile())
				.icon(BitmapDescriptorFactory.fromResource(pin)));
	}
}
