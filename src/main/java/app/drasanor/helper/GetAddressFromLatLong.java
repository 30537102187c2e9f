/*
 * Parses the position text back into numbers and stores the address the parser finds as the last
 * known address, without returning anything to the caller.
 */
package app.drasanor.helper;

import android.content.Context;

import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;

/** Looks up the address of a position and keeps it as the last known address. */
public class GetAddressFromLatLong {

	private Context context;

	public GetAddressFromLatLong(Context context) {
		this.context = context;
	}

	/** The lookup may go out to the network, so it runs on its own thread. */
	public void getAddressFormGetLong(final String latitude, final String longitude) {
		new Thread() {
			public void run() {
				// A new Parser and a new MyPreferences are built inside the thread for every
				// lookup; strings such as "28.6" are parsed here.
				String address = new Parser(context).getAddress(
						Double.parseDouble(latitude), Double.parseDouble(longitude));
				new MyPreferences(context).setLastKnownAddress(address);
			}
		}.start();
	}
}
