package app.drasanor.host;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Host adaptation: the device's SMS service keeps every text sent ("number: text", in order;
 * tests clear it); Robolectric's own shadow keeps only the last. It is listed for the whole run
 * because SmsManager's default instance is made once per run, with the shadow then in force.
 */
@Implements(SmsManager.class)
public class AllTextsSmsShadow extends ShadowSmsManager {

	public static final List<String> sent = new ArrayList<String>();

	@Implementation
	@Override
	protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		sent.add(to + ": " + text);
		super.sendTextMessage(to, center, text, sentIntent, deliveryIntent);
	}
}
