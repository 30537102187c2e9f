/*
 * Sends one SMS per contact through the default SmsManager, choosing for each text between a
 * single message and a multipart one. Every report argument is null, so no sent or delivery
 * callbacks are asked for.
 */
package app.drasanor.helper;

import android.telephony.SmsManager;

import app.drasanor.bean.ConstactListUsers2;

import java.util.ArrayList;
import java.util.List;

public class SendSMSMessages {

	/** Longest text that goes as one SMS. */
	private static final int SINGLE_SMS_LENGTH = 160;

	/**
	 * Texts the message to each contact's number. A text too long for one SMS goes in parts. A
	 * null list sends nothing.
	 */
	public void sendSms(List<ConstactListUsers2> contacts, String text) {
		if (contacts == null) {
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		for (ConstactListUsers2 contact : contacts) {
			// A text of exactly 160 characters still goes as one message, while 161 characters are
			// split by divideMessage.
			if (text.length() > SINGLE_SMS_LENGTH) {
				ArrayList<String> parts = smsManager.divideMessage(text);
				smsManager.sendMultipartTextMessage(contact.getMobileNumber(), null, parts, null, null);
			} else {
				smsManager.sendTextMessage(contact.getMobileNumber(), null, text, null, null);
			}
		}
	}
}
