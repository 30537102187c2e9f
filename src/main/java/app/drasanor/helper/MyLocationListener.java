/*
 * Each fix is written to the static latitude and longitude that other code reads, for example
 * profile registration. When no alert id is stored, a local SETCURRENTPOINT broadcast also carries
 * the fix in the extras lat and long. For a user with an id, every fix starts both an address
 * lookup and a separate location-upload thread. The three status callbacks do nothing.
 */
package app.drasanor.helper;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import app.drasanor.constant.Constant;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

/**
 * Receives the device's position fixes. latitude and longitude hold the last fix (0 before the
 * first). Each fix moves the map's own pin when no alert runs, and for a registered user goes to
 * the web service and refreshes the last known address.
 */
public class MyLocationListener implements LocationListener {

	/**
	 * Static, so the last fix is shared by every instance and can be read without holding a
	 * listener.
	 */
	public static double latitude = 0.0;
	public static double longitude = 0.0;

	private Context context;
	private MyPreferences myPreferences;

	public MyLocationListener(Context context) {
		this.context = context;
		myPreferences = new MyPreferences(context);
	}

	@Override
	public void onLocationChanged(Location location) {
		final double lat = location.getLatitude();
		final double lon = location.getLongitude();
		latitude = lat;
		longitude = lon;
		// An empty alert id means no alert is running; while one runs, the map's own pin is not
		// moved by fixes.
		if (myPreferences.getAlertId().length() == 0) {
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.SETCURRENTPOINT);
			broadCastIntend.putExtra("lat", lat);
			broadCastIntend.putExtra("long", lon);
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadCastIntend);
		}
		final String userId = myPreferences.getUserId();
		if (!userId.equals("")) {
			new GetAddressFromLatLong(context).getAddressFormGetLong(lat + "", lon + "");
			new Thread() {
				public void run() {
					// The response is discarded, so a failed upload is not retried; isAlert is
					// always "0" from here.
					new ServerConnection().doPost_UpdateLocation(Constant.UPDATELOCATION_URL, userId, lat, lon, "0");
				}
			}.start();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
