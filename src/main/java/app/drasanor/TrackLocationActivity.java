/*
 * Lets the user write a "where are you" request to a chosen contact, send it to the server and
 * cancel it. Send and cancel calls run on plain threads. Their results go as Message objects to
 * handler (send) or handler2 (cancel), which update MyPreferences, the database and the parent tab
 * activity on the UI thread. MyPreferences holds the state that ties these steps together: the
 * enable flag, the alert id, the category and the selected contact. onCreate, onResume and a local
 * broadcast read that state to enable or lock the input controls. Dialog texts are put in fields
 * before showDialog because onCreateDialog reads them from there.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.drasanor.bean.AlertBean;
import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.CancelAlert;
import app.drasanor.helper.HideKeyboard;
import app.drasanor.helper.Logger;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.util.List;

/**
 * Runs as a tab child, so every dialog, toast, helper and started activity uses getParent() as its
 * context, not this activity.
 */
public class TrackLocationActivity extends Activity implements
		android.view.View.OnClickListener {

	private Button sendButton, cancelButton, contactButton,
			cancelmessageButton;
	private ScrollView mScrollView;
	private EditText messageTextView;
	/**
	 * One progress-dialog slot shared by the send path and both cancel paths; each path closes any
	 * dialog already there before showing its own, and each handler branch clears the slot.
	 */
	private Dialog dialog = null;

	private DataStoreHelper dataStoreHelper;
	private Parser parser;
	private SharedPreferences mPreferences1;
	private SharedPreferences.Editor editor;
	private MyPreferences myPreferences;
	private ServerConnection connection;
	private LinearLayout viewForGone;
	private TabActivity parent;

	/**
	 * Ids passed to showDialog/removeDialog and switched on in onCreateDialog.
	 */
	private final int NOTREGISTERED = 0, TWOBUTTONALERT = 1,
			TWOBUTTONALERT_NEW = 2, ALERT_CANCEL_SUCCESSFULLY = 3;

	/**
	 * message keeps the text of the last send attempt, so handler2 can resend it after
	 * "success_cancel"; messageAlert and the button texts are read only when onCreateDialog builds
	 * a two-button dialog.
	 */
	private String message = "", messageAlert = "", buttonText1 = "",
			buttonText2 = "";
	/**
	 * Created with the activity so that the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	private List<ConstactListUsers2> constactListUsers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trackmylocation);

		// Registered through LocalBroadcastManager, so only in-process broadcasts with this action
		// reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(
				Constant.BROADCASTFORDISSABLEWHEREVIEW));

		sendButton = (Button) findViewById(R.id.button_send);
		cancelButton = (Button) findViewById(R.id.button_cancel);
		mScrollView = (ScrollView) findViewById(R.id.scrolView);
		contactButton = (Button) findViewById(R.id.button2);
		cancelmessageButton = (Button) findViewById(R.id.button1_cancel_message);
		messageTextView = (EditText) findViewById(R.id.textView_where_msg);
		viewForGone = (LinearLayout) findViewById(R.id.relativeLayout_viewforgone);

		// The parent must be a DrasanorMainActivity; it is cast to that type throughout for tab
		// switching, GPS and the response polling.
		parent = (TabActivity) getParent();
		parser = new Parser(getParent());
		connection = new ServerConnection();
		myPreferences = new MyPreferences(getParent());
		dataStoreHelper = DataStoreHelper.getInstance(getParent());
		mPreferences1 = PreferenceManager.getDefaultSharedPreferences(getParent());

		// Puts the cursor after any text the layout fills in.
		messageTextView.setSelection(messageTextView.getText().toString()
				.length());

		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		mScrollView.setOnClickListener(this);
		contactButton.setOnClickListener(this);
		messageTextView.setOnClickListener(this);
		cancelmessageButton.setOnClickListener(this);

		sendButton.setTypeface(Constant.itemTypeface);
		cancelButton.setTypeface(Constant.itemTypeface);
		messageTextView.setTypeface(Constant.itemTypeface);

		/**
		 * To check weather where are you alert already sent if already sent
		 * disabled all button.
		 */

		if (myPreferences.getEnableButton()) {
			// Unlike onResume, this check looks only at the enable flag; an empty alert id does
			// not unlock the controls here.
			viewForGone.setVisibility(View.GONE);
			enableButton();
		} else {
			viewForGone.setVisibility(View.VISIBLE);
			dissableButton();
		}

		// Attached last; from here on every edit updates the send button's selected state.
		messageTextView.addTextChangedListener(myTextWatcher);
	}

	@Override
	public void onClick(View v) {
		// The checks run in this order: non-blank text, at most 180 characters counted before
		// trimming, a selected contact, then no stored alert id. For example, a 181-character
		// message gets the messagelimit toast even if it ends in spaces, and "  hi" passes with
		// length 4.
		if (v.equals(sendButton)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
			HideKeyboard.keyboardHide(this);
			message = messageTextView.getText().toString();

			if (message.trim().length() > 0) {
				if (message.length() <= 180) {
					if (!myPreferences.getNewselectedwhereruid().equals("")) {
						// An empty alert id sends at once; otherwise TWOBUTTONALERT asks first,
						// and its confirm button cancels all alerts. handler2 then resends message
						// on "success_cancel".
						if(myPreferences.getAlertId().length() == 0) {
						sendWhereAreYou(message);
						}else{
							if (myPreferences.getCategory().equals(
									Constant.ALERT_TYPE)) {
								messageAlert = getResources().getString(
										R.string.alreadysendalertinwhereru);

							} else {
								messageAlert = getResources().getString(
										R.string.alreadysendwhereru);
							}
							buttonText1 = getResources().getString(R.string.ok);
							buttonText2 = getResources().getString(
									R.string.cancel);

							removeDialog(TWOBUTTONALERT);
							showDialog(TWOBUTTONALERT);
						}
					} else {
						Toast.makeText(getParent(), R.string.selectcontact,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getParent(), R.string.messagelimit,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getParent(), R.string.correctmessage,
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(cancelButton)) {
			HideKeyboard.keyboardHide(this);
			((DrasanorMainActivity) parent).hideOptionLayout();
			// With no alert id stored the user just goes to the third tab; a confirm dialog
			// appears only when the stored category is the where-are-you type.
			if (myPreferences.getAlertId().length() == 0)
				((DrasanorMainActivity) parent).setThirdTab();
			else {
				if (myPreferences.getCategory().equals(Constant.WHEREAREYOU_TYPE)) {
					messageAlert = getResources().getString(
							R.string.cancelrequestmessage);
					buttonText1 = getResources().getString(R.string.yes);
					buttonText2 = getResources().getString(R.string.no);
					removeDialog(TWOBUTTONALERT_NEW);
					showDialog(TWOBUTTONALERT_NEW);
				} else
					((DrasanorMainActivity) parent).setThirdTab();
			}
		} else if (v.equals(contactButton)) {
			HideKeyboard.keyboardHide(this);
			((DrasanorMainActivity) parent).hideOptionLayout();
			// A first-time user gets the login prompt instead of the contact list.
			if (myPreferences.getIsFirstTime())
				showDialog(NOTREGISTERED);
			else {
				constactListUsers = dataStoreHelper.fetchAllUsers2();
				if (constactListUsers.size() == 0) {
					getContent();
				} else {
					getContent();
				}
			}
		} else if (v.equals(cancelmessageButton)) {
			// The confirm dialog is offered without checking for a stored alert id.
			messageAlert = getResources().getString(R.string.cancelrequestmessage);
			buttonText1 = getResources().getString(R.string.yes);
			buttonText2 = getResources().getString(R.string.no);
			removeDialog(TWOBUTTONALERT_NEW);
			showDialog(TWOBUTTONALERT_NEW);
		} else if (v.equals(messageTextView)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
		} else if (v.equals(mScrollView)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
			HideKeyboard.keyboardHide(this);
		}
	}

	/**
	 * Opens the contact list with the parent as context.
	 */
	private void getContent() {
		Intent intent = new Intent(getParent(), TrackLocationContactList.class);
		startActivity(intent);
	}

	// Handler to handle responce of send WHERE R U message
	private Handler handler = new Handler() {
		// Built at field setup on the UI thread, so its messages run there. msg.obj is either an
		// error marker string or the parsed AlertBean.
		public void handleMessage(Message msg) {
			if (msg.obj.equals("servererror")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.obj.equals("neterror")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
			} else {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				// Steps on success: set the response-check flag, fill in the alert, store its id
				// under "alertid" in the default preferences, start GPS if it is off, save the
				// alert to the database, then show the overlay, start polling for replies and lock
				// the inputs.
				myPreferences.setCheckWhereAcptAndRejComes(true);
				AlertBean alert = (AlertBean) msg.obj;
				alert.setAlertMessage(getResources().getString(
						R.string.senderendmessage));
				alert.setSenderId(myPreferences.getUserId());
				editor = mPreferences1.edit();
				editor.putString("alertid", alert.getAlertId());
				editor.commit();
				if (!myPreferences.getGpsEnable()) {
					((DrasanorMainActivity) parent).startGPS();
				}
				myPreferences.setSenderId(alert.getSenderId());
				dataStoreHelper.deleteAndSaveCurrentObjectDB(alert);
				viewForGone.setVisibility(View.VISIBLE);

				((DrasanorMainActivity) parent)
						.checkForWhereRUResponceFromService();
				myPreferences.setEnableButton(false);
				dissableButton();
			}

		}
	};

	/**
	 * SEND MESSAGE
	 **/
	private void sendWhereAreYou(final String msg) {
		// Copies the selected contact into the receiver id before the thread reads it, so the
		// request goes to the contact chosen at send time.
		myPreferences.setWherereceiverid(myPreferences.getNewselectedwhereruid());
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Not cancelable; only a handler branch closes it.
		dialog = ProgressDialog.show(getParent(), null,
				getResources().getString(R.string.loading), false);
		new Thread() {
			public void run() {
				Message message = Message.obtain();
				// Blocking network call on the worker thread. A null response becomes "neterror",
				// and a response the parser cannot turn into an AlertBean becomes "servererror".
				String responce = connection.doPost_sendMessage(
						Constant.SENDWHEREAREYOU_URL, 
						myPreferences.getUserId(),
						myPreferences.getWherereceiverid(), msg,
						"notification_wave.wav" );
				if (responce != null) {
						AlertBean alertBean = parser
								.getSendMessageInfo(responce);
						if (alertBean != null) {
							message.obj = alertBean;
						} else {
							message.obj = "servererror";
						}
				
				} else {
					message.obj = "neterror";
				}
				// Passes the result back to the UI thread.
				handler.sendMessage(message);

			};

		}.start();

	}

	/**
	 * Cancel all alerts of the current user.
	 * 
	 **/

	private void cancelAlert(final String userId) {
		// Runs cancelAllAlert for the stored user id off the UI thread; the string it returns
		// picks the branch in handler2.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = ProgressDialog.show(getParent(), null,
				getResources().getString(R.string.loading), false);

		new Thread() {
			public void run() {
				CancelAlert cancelAlert = new CancelAlert(
						TrackLocationActivity.this, myPreferences, connection,
						parser);
				String resp = cancelAlert.cancelAllAlert(myPreferences
						.getUserId());
				Message msg = Message.obtain();
				msg.obj = resp;
				handler2.sendMessage(msg);

			};
		}.start();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
		case NOTREGISTERED:
			dialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.app_name).setMessage(// If not register login
															// first
							R.string.loginfirstwhere_alert).setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;

		// Activity builds each id's dialog once and reuses it afterwards; the callers remove it
		// first, so messageAlert and the button texts are those set for this showing.
		case TWOBUTTONALERT:

			// The positive slot shows buttonText2 ("cancel") and only dismisses. The negative slot
			// shows buttonText1 ("ok") and does the action, here cancelling all alerts.
			dialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.app_name).setMessage(messageAlert)
					.setCancelable(false)
					.setPositiveButton(buttonText2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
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

		case TWOBUTTONALERT_NEW:
			// Same layout as above: buttonText1 ("yes") confirms and cancels only the
			// where-are-you request, and buttonText2 ("no") dismisses.
			dialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.app_name).setMessage(messageAlert)
					.setCancelable(false)
					.setPositiveButton(buttonText2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							})
					.setNegativeButton(buttonText1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									cancelOnlyWhereRu(myPreferences.getSenderId());

								}

							}).create();
			break;

		case ALERT_CANCEL_SUCCESSFULLY:
			// After a successful cancel, OK sends the user back to the third tab.
			dialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert).setTitle(
							R.string.app_name).setMessage(
							R.string.request_cancel).setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									((DrasanorMainActivity) parent)
											.setThirdTab();
								}
							}).create();
			break;

		default:
			// An unknown id yields null, so no dialog is shown.
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Method to cancel where are you alert
	 **/
	void cancelOnlyWhereRu(final String senderId) {
		// Calls cancelWhereAreYou with the stored user id on a worker thread and posts the result
		// string to handler2.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = ProgressDialog.show(getParent(), null,
				getResources().getString(R.string.loading), false);
		new Thread() {
			public void run() {
				CancelAlert cancelAlert = new CancelAlert(
						TrackLocationActivity.this, myPreferences, connection,
						parser);
				String resp = cancelAlert.cancelWhereAreYou(myPreferences
						.getUserId());
				Message msg = Message.obtain();
				msg.obj = resp;
				handler2.sendMessage(msg);
			};
		}.start();
	}

	// Handler to handle where are you alert cancel responce
	Handler handler2 = new Handler() {
		// Branches on CancelAlert's result code. "gotomycontact" and "error_contact" open the
		// contact list, the latter after a network toast. "success_cancel" resends. "unsuccess"
		// only closes the dialog. "error" shows a toast. "success_cancel_whereru" resets the
		// screen.
		public void handleMessage(Message msg) {

			if (msg.obj.equals("gotomycontact")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				getContent();

			} else if (msg.obj.equals("error_contact")) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Toast.makeText(getParent(),
						getResources().getString(R.string.networkerror),
						Toast.LENGTH_SHORT).show();
				getContent();
			} else if (msg.obj.equals("success_cancel")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				// Resends the text saved in message when the send button was pressed, before the
				// cancel dialog was shown.
				sendWhereAreYou(message);
			} else if (msg.obj.equals("unsuccess")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
			} else if (msg.obj.equals("error")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				Toast.makeText(getParent(),
						getResources().getString(R.string.networkerror),
						Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("success_cancel_whereru")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}

				// Unlocks the controls and clears the stored request state before stopping GPS and
				// response polling, then confirms with a dialog.
				myPreferences.setEnableButton(true);
				myPreferences.emptyMYPreference();
				((DrasanorMainActivity) parent).stopGPS();
				((DrasanorMainActivity) parent).stopTimerForCheckWhereResponce();
				showDialog(ALERT_CANCEL_SUCCESSFULLY);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Logger.e("TrackLocation:--Calling OnResume");
		((DrasanorMainActivity) parent).setTitleTextView(getResources().getString(
				R.string.track_location));

		// Shows the chosen contact's name and phone. The send button is selected only when both a
		// contact and some text are present.
		if (myPreferences.getNewselectedwhereruid().length() > 0) {
			((TextView) findViewById(R.id.tvName)).setText(myPreferences
					.getNewselectedwhereruidName());
			((TextView) findViewById(R.id.tvPhoneNumber))
					.setText(myPreferences.getNewselectedwhereruidPhone());

			if(messageTextView.getText().toString().length()>0)
			{
				sendButton.setSelected(true);
			}
			else{
				sendButton.setSelected(false);
			}
		} 
		else
		{
			sendButton.setSelected(false);
		}

		// Controls unlock when the flag is set or no alert id is stored; the overlay shows only
		// while a request with an alert id is pending.
		if (myPreferences.getEnableButton()) {
			viewForGone.setVisibility(View.GONE);
			enableButton();
		} else if (myPreferences.getAlertId().length() == 0) {
			viewForGone.setVisibility(View.GONE);
			enableButton();
		} else {
			viewForGone.setVisibility(View.VISIBLE);
			dissableButton();
		}
	}

	/**
	 * The cancel-message button is left alone by this method and by dissableButton.
	 */
	void enableButton() {
		sendButton.setEnabled(true);
		cancelButton.setEnabled(true);
		contactButton.setEnabled(true);
		messageTextView.setEnabled(true);
	}

	void dissableButton() {
		sendButton.setEnabled(false);
		cancelButton.setEnabled(false);
		contactButton.setEnabled(false);
		messageTextView.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCast);
	}

	// BroadCast Class to receive message for re-enabling the where are you view
	private class MyBrodCastClass extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the re-enable action hides the overlay and unlocks the inputs.
			if (intent.getAction().equals(
					Constant.BROADCASTFORDISSABLEWHEREVIEW)) {
				viewForGone.setVisibility(View.GONE);
				enableButton();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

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

			// A leading space empties the whole field; for example, typing " " leaves "". setText
			// runs this watcher again with empty text, which lands in the last branch and
			// deselects the button.
			if (s.toString().startsWith(" ")) {
				sendButton.setSelected(false);
				messageTextView.setText("");
			} else {
				if (s.toString().length() > 0
						&& s.toString().charAt(0) == '\n') {
					messageTextView.setText("");
					sendButton.setSelected(false);
				} else {
					// Selected only when there is text and a contact has been chosen.
					if (s.toString().length() > 0
							&& myPreferences.getNewselectedwhereruid().length() > 0) {
						sendButton.setSelected(true);
					} else {
						sendButton.setSelected(false);
					}
				}
			}
		}
	};

}
