/*
 * Screen hosted inside a tab activity where the user writes an alert message, or picks a preset
 * from a drop-down list, and presses the alarm button to send it. onClick runs the checks before
 * sending and either shows a one- or two-button dialog or calls activateAlert. activateAlert posts
 * to the server on a background thread and hands the parsed AlertBean, or an error tag, to handler
 * on the UI thread. handler stores the alert, texts the selected contacts and shows the success
 * dialog. If an alert already exists, the two-button dialog's continue button runs cancelAlert,
 * and handler2 calls activateAlert again once the cancel reply is "success_cancel".
 */
package app.drasanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.drasanor.bean.AlertBean;
import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.CancelAlert;
import app.drasanor.helper.HideKeyboard;
import app.drasanor.helper.Logger;
import app.drasanor.helper.SendSMSMessages;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlertActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private MyPreferences myPreferences;
	private ServerConnection connection;
	private Parser parser;
	/**
	 * Preset texts for the drop-down list; the adapter is built from this array, so a list
	 * position indexes it directly in onItemClick.
	 */
	private String mCustomMessage[] = { "I am in trouble.",
			"I need your assistance.", "Please follow me.",
			"Check my location." };
	private ImageView ivListItem;
	private RelativeLayout rlDropDown;
	private RelativeLayout parentLayout;
	private ListView mListView;
	private DataStoreHelper dataStoreHelper;
	private Button alert;
	private SharedPreferences mPreferences1;
	private SharedPreferences.Editor editor;
	/**
	 * Every cast of this to DrasanorMainActivity needs the hosting tab activity to be that class,
	 * or it throws ClassCastException.
	 */
	private TabActivity parent;
	private EditText edCustomMessage;
	/**
	 * Progress dialog shown during a network call; each path dismisses and nulls it before showing
	 * a new one, and the handlers dismiss it when a reply arrives. The local of the same name in
	 * onCreateDialog hides this field.
	 */
	private Dialog dialog = null;

	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; they must stay distinct.
	 */
	private final int ONEBUTTONALERT = 0;
	private final int TWOBUTTONALERT = 1;
	private final int ALERTSENDSUCCESS = 2;

	/**
	 * Text and button labels set just before showDialog and read by onCreateDialog when it builds
	 * the dialog.
	 */
	private String messageAlert = "";
	private String buttonText1 = "";
	private String buttonText2 = "";

	private HideListViewBroadcast mHideListViewBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert);

		// Creates the folder if it is not already a directory; mkdir makes only the last level of
		// the path.
		File f = new File(Constant.CHILD_FOLDER);
		if (!f.isDirectory()) {
			f.mkdir();
		}

		parent = ((TabActivity) this.getParent());
		connection = new ServerConnection();
		// Preferences, parser and the data store are built with the hosting tab activity as
		// context, not this activity.
		myPreferences = new MyPreferences(this.getParent());
		parser = new Parser(this.getParent());
		parentLayout = (RelativeLayout) findViewById(R.id.relativeLayout3);
		rlDropDown = (RelativeLayout) findViewById(R.id.rlDropDown);
		dataStoreHelper = DataStoreHelper.getInstance(this.getParent());
		ivListItem = (ImageView) findViewById(R.id.ivListItem);
		mPreferences1 = PreferenceManager
				.getDefaultSharedPreferences(this.getParent());

		mListView = (ListView) findViewById(R.id.lvOptionsVlaues);
		edCustomMessage = (EditText) findViewById(R.id.editText1);
		alert = (Button) findViewById(R.id.button_alarm);
		alert.setOnClickListener(this);

		ArrayAdapter<String> customAdapter = new ArrayAdapter<String>(this,
				R.layout.view_list_row, mCustomMessage);
		mListView.setAdapter(customAdapter);
		rlDropDown.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		parentLayout.setOnClickListener(this);
		edCustomMessage.setOnClickListener(this);
		edCustomMessage.setTypeface(Constant.itemTypeface);
		edCustomMessage.addTextChangedListener(myTextWatcher);
	}

	@Override
	protected void onResume() {
		Logger.e("AlertActivity:--Calling OnResume");
		((DrasanorMainActivity) this.parent)
				.setTitleTextView(getResources().getString(R.string.alert));

		// Registered here and unregistered in onPause, so the drop-down is hidden by the broadcast
		// only while this screen is in the foreground; a new receiver is made on each resume to
		// match the one removed.
		mHideListViewBroadcast = new HideListViewBroadcast();
		LocalBroadcastManager.getInstance(this).registerReceiver(mHideListViewBroadcast, new IntentFilter(
				"nariraksha_hide_mlist"));

		super.onResume();
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mHideListViewBroadcast);
		super.onPause();
	}

	private class HideListViewBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("nariraksha_hide_mlist")) {
				mListView.setVisibility(View.GONE);
				ivListItem.setSelected(false);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Checks run in this order: first-time user gets a login dialog; fewer than one selected
		// person gets a toast; a stored message that is empty after trimming gets a dialog; no
		// stored alert id sends at once; otherwise the user is asked before the old alert is
		// cancelled.
		if (v.equals(alert)) {
			HideKeyboard.keyboardHide(this);
			((DrasanorMainActivity) parent).hideOptionLayout();
			ivListItem.setSelected(false);
			mListView.setVisibility(View.GONE);
			if (myPreferences.getIsFirstTime()) {
				messageAlert = getResources().getString(R.string.loginfirst_alert);
				buttonText1 = getResources().getString(R.string.ok);
				// Removing first makes the platform call onCreateDialog again, so the dialog shows
				// the messageAlert and buttonText1 just set.
				removeDialog(ONEBUTTONALERT);
				showDialog(ONEBUTTONALERT);
			} else if (myPreferences.getNoOfPersonSelected() < 1) {
				Toast.makeText(this.getParent(),
						getResources().getString(R.string.notlessthen1),
						Toast.LENGTH_SHORT).show();
			} else if (myPreferences.getUserSetMessage().trim().length() == 0) {
				messageAlert = getResources().getString(R.string.sendemptymsg);
				buttonText1 = getResources().getString(R.string.ok);
				removeDialog(ONEBUTTONALERT);
				showDialog(ONEBUTTONALERT);
			} else if (myPreferences.getAlertId().length() == 0) {
				activateAlert();
			} else {
				// The warning text depends on whether the stored category is the alert type.
				if (myPreferences.getCategory().equals(Constant.ALERT_TYPE)) {
					messageAlert = getResources().getString(R.string.sendanother_alert);
				} else {
					messageAlert = getResources().getString(R.string.sendanother_alert_cancel_where);
				}
				buttonText1 = getResources().getString(R.string.continu);
				buttonText2 = getResources().getString(R.string.cancel);
				removeDialog(TWOBUTTONALERT);
				showDialog(TWOBUTTONALERT);
			}
		} else if (v.equals(rlDropDown)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
			// Toggles the list; the selected state of ivListItem tracks whether the list is
			// showing.
			if (mListView.getVisibility() == View.GONE) {
				ivListItem.setSelected(true);
				HideKeyboard.keyboardHide(this);
				mListView.setVisibility(View.VISIBLE);
			} else {
				ivListItem.setSelected(false);
				mListView.setVisibility(View.GONE);
			}
		} else if (v.equals(edCustomMessage)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				ivListItem.setSelected(false);
			}
		} else if (v.equals(parentLayout)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
			HideKeyboard.keyboardHide(this);
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				ivListItem.setSelected(false);
			}
		}
	}

	// Clears the message when it starts with a space or a line break.
	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clears text that starts with a space or a line break, so "  hi" or "\nhi" become
			// empty while "hi there" is kept. The setText("") call runs this method again with
			// empty text, which matches neither branch, so it stops there.
			if (s.toString().startsWith(" ")) {
				edCustomMessage.setText("");
			} else {
				if (s.toString().length() > 0) {
					if (s.toString().charAt(0) == '\n') {
						edCustomMessage.setText("");
					}
				}
			}
		}
	};

	/**
	 * Created as a field on the UI thread, so handleMessage runs there. msg.obj is the tag
	 * "servererror" (parser gave null), "neterror" (no response), or an AlertBean on success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("servererror")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				messageAlert = getResources().getString(R.string.alreadyinalertmode);
				buttonText1 = getResources().getString(R.string.ok);
				removeDialog(ONEBUTTONALERT);
				showDialog(ONEBUTTONALERT);
			} else if (msg.obj.equals("neterror")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(AlertActivity.this.getParent(),
						R.string.networkerror, Toast.LENGTH_SHORT).show();
			} else {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// Starts GPS through the host activity if the stored GPS flag is off.
				if (!myPreferences.getGpsEnable()) {
					((DrasanorMainActivity) parent).startGPS();
				}
				AlertBean alert = (AlertBean) msg.obj;
				alert.setAlertMessage(getResources().getString(R.string.senderendmessage));
				alert.setCategory(Constant.ALERT_TYPE);
				alert.setSenderId(myPreferences.getUserId());
				editor = mPreferences1.edit();
				// Written to the default shared preferences under the key "alertid", the store and
				// key that myPreferences.getAlertId reads.
				editor.putString("alertid", alert.getAlertId());
				editor.commit();
				myPreferences.setSenderId(alert.getSenderId());
				myPreferences.setCategory(Constant.ALERT_TYPE);
				// Saves the alert, then fetches the contact list with true and texts them the edit
				// field's trimmed text followed by " Address:- " and the last known address, e.g.
				// "Please follow me. Address:- " plus that address.
				dataStoreHelper.deleteAndSaveCurrentObjectDB(alert);
				List<ConstactListUsers2> list = dataStoreHelper
						.fetchPerticularArrayList2(true);
				SendSMSMessages m = new SendSMSMessages();
				m.sendSms(list, edCustomMessage.getText().toString().trim()
						+ " Address:- " + myPreferences.getLastKnownAddress());
				// Not removed first, so after its first showing the platform reuses the dialog
				// built then, with the name read at that time.
				showDialog(ALERTSENDSUCCESS);
			}
		}
	};

	/**
	 * Sends nothing and shows a toast if the edit field is empty after trimming. Otherwise it
	 * shows a progress dialog and posts on a new thread; a null response becomes "neterror", a
	 * response the parser cannot turn into an AlertBean becomes "servererror", and both reach
	 * handler.
	 */
	private void activateAlert() {
		final String message = edCustomMessage.getText().toString().trim();
		if (message.length() > 0) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = ProgressDialog.show(this.getParent(), null, getResources().getString(R.string.loading), false);
			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					// Posts with an empty contact list and a fixed sound file name; the user id
					// and message are read on this thread.
					String resp = connection.doPost_sendAlert(
							Constant.SENDALERT_URL,
							myPreferences.getUserId(), message, new ArrayList<ConstactListUsers2>(), "notification_wave.wav");
					if (resp != null) {
						AlertBean alertBean = parser.startAlert(resp);
						if (alertBean != null) {
							msg.obj = alertBean;
							handler.sendMessage(msg);
						} else {
							msg.obj = "servererror";
							handler.sendMessage(msg);
						}
					} else {
						msg.obj = "neterror";
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			Toast.makeText(this, "Please enter some message", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the string returned by cancelAllAlert: "success_cancel" dismisses the progress
	 * dialog and sends the new alert through activateAlert, "unsuccess" shows a try-again toast
	 * and "error" a network toast.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("success_cancel")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				activateAlert();
			} else if (msg.obj.equals("unsuccess")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(AlertActivity.this.getParent(),
						getResources().getString(R.string.tryagain),
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("error")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(AlertActivity.this.getParent(),
						getResources().getString(R.string.networkerror),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Replaces any open dialog with a progress dialog, then cancels the user's alerts on a new
	 * thread and passes the reply string to handler2.
	 */
	private void cancelAlert(final String userId) {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = ProgressDialog.show(this.getParent(), null,
				getResources().getString(R.string.loading), false);
		new Thread() {
			public void run() {
				CancelAlert cancelAlert = new CancelAlert(AlertActivity.this,
						myPreferences, connection, parser);
				String resp = cancelAlert.cancelAllAlert(userId);
				Message msg = Message.obtain();
				msg.obj = resp;
				handler2.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The platform calls this only the first time each id is shown and reuses that dialog on later
	 * showDialog calls; the callers remove ONEBUTTONALERT and TWOBUTTONALERT first, so the
	 * messageAlert and buttonText values read here are those set for this showing.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Unknown ids reach default and return null.
		Dialog dialog = null;
		switch (id) {

		case ONEBUTTONALERT:
			dialog = new AlertDialog.Builder(this.getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(messageAlert)
					.setCancelable(false)
					.setPositiveButton(buttonText1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;

		// The positive button carries buttonText2 (cancel) and only dismisses; the negative button
		// carries buttonText1 (continue) and dismisses, then cancels the existing alert, which in
		// turn sends the new one.
		case TWOBUTTONALERT:
			dialog = new AlertDialog.Builder(this.getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(messageAlert)
					.setCancelable(false)
					.setPositiveButton(buttonText2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setNegativeButton(buttonText1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									cancelAlert(myPreferences.getUserId());
								}
							}).create();
			break;

		case ALERTSENDSUCCESS:
			// Message is the stored name, a comma, then the sent-alert text.
			String sendAlertMessage = myPreferences.getName() + ","
					+ getResources().getString(R.string.senderendmessage);
			dialog = new AlertDialog.Builder(this.getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(sendAlertMessage)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// After dismissing, the host switches to its first tab.
									dialog.dismiss();
									((DrasanorMainActivity) parent).setFirstTab();
								}
							}).create();
			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// Presets begin with a letter, so the text watcher keeps them; the selection then puts the
		// cursor after the last character.
		edCustomMessage.setText(mCustomMessage[pos]);
		edCustomMessage.setSelection(edCustomMessage.getText().toString()
				.length());
		ivListItem.setSelected(false);
		mListView.setVisibility(View.GONE);
		HideKeyboard.keyboardHide(this);
	}
}
