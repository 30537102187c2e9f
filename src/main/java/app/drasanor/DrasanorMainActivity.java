package app.drasanor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import app.drasanor.bean.PendingRequest;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.C2dmFields;
import app.drasanor.helper.CustomDialog;
import app.drasanor.helper.GetAddressFromLatLong;
import app.drasanor.helper.HideKeyboard;
import app.drasanor.helper.Logger;
import app.drasanor.helper.MyLocationListener;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends TabActivity so that each tab's content is its own activity started from an Intent. One
 * onClick serves the tab bar cells, the options button and the profile picture.
 */
public class DrasanorMainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Assigned only inside the Runnable posted by displayResult, so it is null until that Runnable
	 * runs; every setXTab and onBackPressed depend on it.
	 */
	private TabHost tabHost;
	/**
	 * Tab bar cells; each click calls the matching setXTab, while rlOptions toggles llOptionsMenu.
	 */
	private RelativeLayout rlLocation, rlTrackLocation, rlAlert, rlSetting, rlNotification, rlOptions;
	/**
	 * Holds the pending count as plain text, and empty text means no badge; setBadge parses this
	 * text back when it decrements.
	 */
	private TextView tvTitle, badgetTextView;

	/**
	 * Obtained fresh from mPreferences1 each time the "alertid" key is written, and committed
	 * right away.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * The default SharedPreferences, a store apart from MyPreferences; here it is used only for
	 * the "alertid" key.
	 */
	private SharedPreferences mPreferences1;
	/**
	 * Replaced on the 30-second Timer thread and read on the main thread in mHandler's "success"
	 * branch to set the badge count.
	 */
	private ArrayList<PendingRequest> pendingRequests;

	private DataStoreHelper dataStoreHelper;
	private MyPreferences myPreferences;
	private CustomDialog customDialog;

	private NotificationManager mNotificationManager;

	private Parser parser;
	private ServerConnection connection;

	private PowerManager pm;
	private PowerManager.WakeLock lock;

	/**
	 * Static so that it outlives one instance; it is created together with locationManager and
	 * passed to every requestLocationUpdates and removeUpdates call, so stopGPS removes the same
	 * listener that startGPS and onRestart registered.
	 */
	public static MyLocationListener locListener_first;

	/**
	 * Set by getGoogleaccount to the name of the first account whose type is "com.google".
	 */
	protected static String mAccount;

	/**
	 * Written and then read on the version-check thread started in onCreate, so getGoogleaccount
	 * always finishes before callforc2dm tests it.
	 */
	private boolean mAccountstatus;

	/**
	 * Controls whether the registration loop in RegistrationIdReceiver repeats. It is never
	 * assigned in this class, so it keeps its default of false.
	 */
	private boolean check_while;
	/**
	 * Referenced from inside its own run method, so the field must be assigned before start is
	 * called.
	 */
	private Thread registrationThread;

	private Dialog dialog = null;

	/**
	 * Started in onStop and cancelled in onResume and onDestroy, so it only runs while the screen
	 * is hidden.
	 */
	private CountDownTimer timeCountDownTimer = null;

	/**
	 * A single instance serves every action filter except "onRegistrered"; onReceive branches on
	 * the intent action.
	 */
	private MyBrodCastClassNew myBroadCast = new MyBrodCastClassNew();
	/**
	 * timer polls pending requests every 30 s while the screen is visible;
	 * timerForWhereRUServiceResponce polls the where-are-you reply every 5 s until
	 * stopTimerForCheckWhereResponce cancels it.
	 */
	private Timer timer = null, timerForWhereRUServiceResponce = null;
	/**
	 * Kept as a field rather than a local because the upload thread started in startGPS reads it
	 * after startGPS has returned.
	 */
	private Location bestLocationResult = null;

	private ImageView iv_ProfilePic;
	
	/**
	 * Static and created only when null, so every later instance reuses the first manager and
	 * listener.
	 */
	public static LocationManager locationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, because the framework rejects window features
		// requested after content is set. displayResult later turns this progress indicator off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_women_safety_app);

		// The receiver must exist before it is registered; its field is declared next to the
		// RegistrationIdReceiver class.
		registrationIdReceiver = new RegistrationIdReceiver();
		
		LocalBroadcastManager.getInstance(this).registerReceiver(registrationIdReceiver, new IntentFilter("onRegistrered"));
		// Each filter registered on myBroadCast is removed by the single unregisterReceiver call
		// in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTSMS));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORREQUESTCOMES));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORRECEIVERCANCELREQUEST));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORSENDERCANCEL));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORWHEREAREYOUREQUEST));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORWHEREAREYOUACCEPT));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORWHERERUREJECT));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORWHERERUCANCELSENDER));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORWHERERURECEIVERCANCEL));
		
		/** This broadcast is for whenever we change image from profile then its update on top of the screen **/
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCAST_IMAGEUPDATE));
		
		rlLocation = (RelativeLayout) findViewById(R.id.rlLocation);
		rlTrackLocation = (RelativeLayout) findViewById(R.id.rlTrackLocation);
		rlAlert = (RelativeLayout) findViewById(R.id.rlAlert);
		rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
		rlNotification = (RelativeLayout) findViewById(R.id.rlNotification);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		// On a first launch Constant.headerTypeface can still be null at this point; the typeface
		// is applied again after the fonts are loaded below.
		tvTitle.setTypeface(Constant.headerTypeface);
		tvTitle.setText(getResources().getString(R.string.alert));

		rlOptions = (RelativeLayout) findViewById(R.id.rlOptions);

		iv_ProfilePic = (ImageView) findViewById(R.id.iv_ProfilePic);
		
		rlOptions.setOnClickListener(this);
		iv_ProfilePic.setOnClickListener(this);
		badgetTextView = (TextView) findViewById(R.id.tvNotification);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		connection = new ServerConnection();
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		lock = this.pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");

		customDialog = new CustomDialog(DrasanorMainActivity.this);
		myPreferences = new MyPreferences(DrasanorMainActivity.this);
		mPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);

		dataStoreHelper = DataStoreHelper.getInstance(this);
		pendingRequests = new ArrayList<PendingRequest>();

		parser = new Parser(this);
		
		// Only the first instance in the process creates the shared manager and listener.
		if(locationManager == null){
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locListener_first = new MyLocationListener(getApplicationContext());
		}
		
		// The badge stays hidden until setBadge receives a non-zero count.
		badgetTextView.setVisibility(View.GONE);

		// Tab setup is posted to mHandler rather than run directly, so the tabs are built on a
		// later pass of the main looper after onCreate returns; until then tabHost is null.
		displayResult("licenced");

		// Check Version
		try {
		    // The installed versionCode is kept in Constant.vesionCode; updateDeviceToken saves it
		    // to preferences only after the server confirms the token.
		    Constant.vesionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		    // Example: stored version 3, installed 4 and a non-empty user id start the thread;
		    // once the token upload returns "1" the stored version becomes 4, and the next launch
		    // skips this step. An empty user id always skips it.
		    if(myPreferences.getVersion() != Constant.vesionCode && !myPreferences.getUserId().equals("")) {
				Thread mThread = new Thread() {
		    		public void run() {
		    			// Runs off the main thread; mAccountstatus is set here before callforc2dm
		    			// reads it, and the two steps stay in this order.
		    			mAccountstatus = getGoogleaccount();
		    			callforc2dm();
		    		}
		    	};
		    	mThread.start();
		    }
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
		
		// Loads the saved profile image into the header before the first frame is drawn.
		setImageOnTop();
		
		/** Set header FONTS **/
		if (Constant.headerTypeface == null) {
			Constant.headerTypeface = Typeface.createFromAsset(getAssets(), "fonts/ananda_namaste.ttf");
		}
		/** Set Item FONTS **/
		if (Constant.itemTypeface == null) {
			Constant.itemTypeface = Typeface.createFromAsset(getAssets(), "fonts/helvcond.TTF");
		}
		tvTitle.setTypeface(Constant.headerTypeface);
		
		// Highlights the alert cell to match setCurrentTab(2) in displayResult.
		rlAlert.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
		findViewById(R.id.ivAlert).setSelected(true);
	}

	/***
	 * Click of MAIN BUTTON
	 */
	@Override
	public void onClick(View v) {
		// Every click first hides the keyboard and sends "nariraksha_hide_mlist" to any receiver
		// registered for that action, whichever view was clicked.
		HideKeyboard.keyboardHide(DrasanorMainActivity.this);
		Intent pushIntent = new Intent();
		pushIntent.setAction("nariraksha_hide_mlist");
		LocalBroadcastManager.getInstance(this).sendBroadcast(pushIntent);
		if (v == rlLocation) {
			setFirstTab();
		} else if (v == rlTrackLocation) {
			setSecondTab();
		} else if (v == rlAlert) {
			setThirdTab();
		} else if (v == rlSetting) {
			setFouthTab();
		} else if (v == rlNotification) {
			setFifthTab();
		} else if (v == rlOptions) {
			// Opening the menu copies the badge into the menu label; example: badge text "3" gives
			// the notification string followed by " (3)". Closing the menu restores the plain
			// label.
			if (findViewById(R.id.llOptionsMenu).getVisibility() == View.GONE) {
				findViewById(R.id.llOptionsMenu).setVisibility(View.VISIBLE);
				if (badgetTextView.getText().toString().length() > 0)
					((TextView) findViewById(R.id.tvNoti)).setText(getResources().getString(R.string.notification) + " (" + badgetTextView.getText().toString() + ")");
				else
					((TextView) findViewById(R.id.tvNoti)).setText(getResources().getString(R.string.notification));
			} else {
				findViewById(R.id.llOptionsMenu).setVisibility(View.GONE);
				((TextView) findViewById(R.id.tvNoti)).setText(getResources().getString(R.string.notification));
			}
		} else if (v == iv_ProfilePic) {
			// The menu is closed before the profile screen opens, so it is not left open on
			// return.
			findViewById(R.id.llOptionsMenu).setVisibility(View.GONE);
			Intent i = new Intent(DrasanorMainActivity.this, MyProfileActivity.class);
			startActivity(i);
		}
	}

	/***
	 * When CUrrent tab is set as TAB 1 (Location tab)
	 */
	public void setFirstTab() {
		// Every setXTab follows the same pattern: it sets the title, switches tabHost to the index
		// given by the order of addTab in displayResult, paints its own cell with
		// tab_selected_color and the others white, selects only its own icon and closes the
		// options menu. Here index 0 is LocationActivity.
		tvTitle.setText(getResources().getString(R.string.location));
		tabHost.setCurrentTab(0);
		rlLocation.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
		rlTrackLocation.setBackgroundColor(getResources().getColor(R.color.white));
		rlAlert.setBackgroundColor(getResources().getColor(R.color.white));
		rlSetting.setBackgroundColor(getResources().getColor(R.color.white));
		rlNotification.setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.ivLocation).setSelected(true);
		findViewById(R.id.ivAlert).setSelected(false);
		findViewById(R.id.ivNotification).setSelected(false);
		findViewById(R.id.ivSetting).setSelected(false);
		findViewById(R.id.ivTrackLocation).setSelected(false);
		findViewById(R.id.llOptionsMenu).setVisibility(View.GONE);
	}

	/***
	 * When CUrrent tab is set as TAB 2 (TRACK Location tab)
	 */
	private void setSecondTab() {
		// Index 1 is TrackLocationActivity.
		tvTitle.setText(getResources().getString(R.string.track_location));
		tabHost.setCurrentTab(1);
		rlLocation.setBackgroundColor(getResources().getColor(R.color.white));
		rlTrackLocation.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
		rlAlert.setBackgroundColor(getResources().getColor(R.color.white));
		rlSetting.setBackgroundColor(getResources().getColor(R.color.white));
		rlNotification.setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.llOptionsMenu).setVisibility(View.GONE);
		findViewById(R.id.ivLocation).setSelected(false);
		findViewById(R.id.ivAlert).setSelected(false);
		findViewById(R.id.ivNotification).setSelected(false);
		findViewById(R.id.ivSetting).setSelected(false);
		findViewById(R.id.ivTrackLocation).setSelected(true);
	}

	/***
	 * When CUrrent tab is set as TAB (Alert)
	 */
	public void setThirdTab() {
		// Index 2 is AlertActivity, which is also the start tab and the tab onBackPressed returns
		// to.
		tvTitle.setText(getResources().getString(R.string.alert));
		tabHost.setCurrentTab(2);
		rlLocation.setBackgroundColor(getResources().getColor(R.color.white));
		rlTrackLocation.setBackgroundColor(getResources().getColor(R.color.white));
		rlAlert.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
		rlSetting.setBackgroundColor(getResources().getColor(R.color.white));
		rlNotification.setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.llOptionsMenu).setVisibility(View.GONE);
		findViewById(R.id.ivLocation).setSelected(false);
		findViewById(R.id.ivAlert).setSelected(true);
		findViewById(R.id.ivNotification).setSelected(false);
		findViewById(R.id.ivSetting).setSelected(false);
		findViewById(R.id.ivTrackLocation).setSelected(false);
	}

	/***
	 * When CUrrent tab is set as TAB (Setting)
	 */
	private void setFouthTab() {
		// Index 3 is SettingActivity.
		tvTitle.setText(getResources().getString(R.string.settings));
		tabHost.setCurrentTab(3);
		rlLocation.setBackgroundColor(getResources().getColor(R.color.white));
		rlTrackLocation.setBackgroundColor(getResources().getColor(R.color.white));
		rlAlert.setBackgroundColor(getResources().getColor(R.color.white));
		rlSetting.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
		rlNotification.setBackgroundColor(getResources().getColor(R.color.white));
		findViewById(R.id.llOptionsMenu).setVisibility(View.GONE);
		findViewById(R.id.ivLocation).setSelected(false);
		findViewById(R.id.ivAlert).setSelected(false);
		findViewById(R.id.ivNotification).setSelected(false);
		findViewById(R.id.ivSetting).setSelected(true);
		findViewById(R.id.ivTrackLocation).setSelected(false);
	}

	/***
	 * When CUrrent tab is set as TAB (Notification)
	 */
	private void setFifthTab() {
		// Index 4 is NotificationActivity.
		tvTitle.setText(getResources().getString(R.string.notification));
		tabHost.setCurrentTab(4);
		rlLocation.setBackgroundColor(getResources().getColor(R.color.white));
		rlTrackLocation.setBackgroundColor(getResources().getColor(R.color.white));
		rlAlert.setBackgroundColor(getResources().getColor(R.color.white));
		rlSetting.setBackgroundColor(getResources().getColor(R.color.white));
		rlNotification.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));
		findViewById(R.id.llOptionsMenu).setVisibility(View.GONE);
		findViewById(R.id.ivLocation).setSelected(false);
		findViewById(R.id.ivAlert).setSelected(false);
		findViewById(R.id.ivNotification).setSelected(true);
		findViewById(R.id.ivSetting).setSelected(false);
		findViewById(R.id.ivTrackLocation).setSelected(false);
	}

	/***
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		/** Set header FONTS **/
		if (Constant.headerTypeface == null) {
			// The Constant typefaces are static and are reloaded only when null, so a font is read
			// from the assets at most once while it stays set.
			Constant.headerTypeface = Typeface.createFromAsset(getAssets(), "fonts/ananda_namaste.ttf");
		}
		/** Set Item FONTS **/
		if (Constant.itemTypeface == null) {
			Constant.itemTypeface = Typeface.createFromAsset(getAssets(), "fonts/helvcond.TTF");
		}
		tvTitle.setTypeface(Constant.headerTypeface);
		// The title is reset to the location text whichever tab is current.
		tvTitle.setText(getResources().getString(R.string.location));
		
		// check if a notification arrived while in background
		if (myPreferences.getNotification()) {
			// A push handled while the screen was hidden leaves the notification flag set, so its
			// stored message is shown now.
			runONNotificationComes();
		}

		// is gps enable
		boolean gps_enabled = false;
		// Any exception leaves gps_enabled false, which ends the method before updates are
		// requested.
		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		if (!gps_enabled)
			return;

		// check if in background an have an alert
		if (myPreferences.getAlertId().length() == 0)
			return;
		// Reached only with GPS on and an alert id stored. A minimum time and distance of 0
		// deliver every fix to the shared listener.
		myPreferences.setGpsEnable(true);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener_first);
	}

	/***
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Cleared here and set again in onPause, so it is false only while the activity is in the
		// foreground.
		Constant.isAppInBackGround = false;
		
		/***
		 * TO UPDATE Badge Every 30 seconds When App In ForeGround
		 */
		if(myPreferences.getUserId().length() != 0){
			// Cancels any earlier timer so that only one polling task exists, even when onResume
			// runs twice.
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timer = new Timer();
			// Runs on the Timer thread: it calls the server, parses the reply and reports the
			// outcome as a token to mHandler. A delay of 0 and a period of 30000 ms mean the first
			// poll runs at once and then again about every 30 s.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message message = Message.obtain();
					ServerConnection connection = new ServerConnection();
					String responce = connection.doPost_GetAllNotification(Constant.GETALLNOTIFICATION_URL, new MyPreferences(DrasanorMainActivity.this).getUserId());
					if (responce != null) {
						Parser mParser = new Parser(DrasanorMainActivity.this);
						// Replaced before the "success" token is sent, so the handler reads the
						// new list when it sets the badge.
						pendingRequests = mParser.getAllPendingRequest(responce);
						if (pendingRequests != null) {
							message.obj = "success";
							mHandler.sendMessage(message);
						} else {
							message.obj = "error";
							mHandler.sendMessage(message);
						}
					} else {
						message.obj = "error";
						mHandler.sendMessage(message);
					}
				}
			}, 0, 30000);
		}
		
		// With an alert id stored: when the GPS flag is already set, startGPS runs only if the
		// shared manager is null; when the flag is clear, startGPS always runs.
		if(myPreferences.getAlertId().length() != 0){
			
			if(myPreferences.getGpsEnable()){
				if(locationManager == null){
					if(locationManager == null){
						locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
						locListener_first = new MyLocationListener(getApplicationContext());
					}
					startGPS();
				}
			}else{
				startGPS();
			}	
		}
		// False while visible, so mHandler shows dialogs instead of posting status-bar
		// notifications.
		myPreferences.setIsAllTabClose(false);
		// Stops the countdown that onStop started, so it never finishes while the screen is
		// visible.
		if (timeCountDownTimer != null) {
			timeCountDownTimer.cancel();
			timeCountDownTimer = null;
		}
	}

	/***
	 * When Notification Comes AND APPLICATION IS IN FORE GROUND AND ANY OTHER
	 * TAB THAN ALERT TAB IS VISIBLE - 0: POPUP for Request Comes
	 * 
	 * - 1: NOTIFICATION SENDER CANCELS REQUEST
	 * 
	 * - 2: NOTIFICATION When RECEICER CANCEL REQUEST
	 */
	private void runONNotificationComes() {
		// check if app in background
		if (myPreferences.getNotification()) {
			// The flag is cleared first so that the same stored message is not replayed by the
			// next onRestart or tab setup.
			myPreferences.setNotification(false);
			// cancel all the notification so that the icon is not shown in
			// the status bar
			try {
				NotificationManager notificationManager;
				String ns = Context.NOTIFICATION_SERVICE;
				notificationManager = (NotificationManager) getSystemService(ns);
				// Removes every notification this app has posted; any exception from the service
				// is ignored.
				notificationManager.cancelAll();
			} catch (Exception e) {
			}
			String push_type = "";
			String alert_id = "";
			String alertMessage = "";
			String senderId = "";
			String totalCancel = "";
			String totalSend = "";
			String badge = "";
			// Each pass overwrites the locals, so only the last stored row is acted on. When the
			// fetch returns null every field is "default", which matches no push type, and no
			// dialog is shown.
			List<C2dmFields> objectList = dataStoreHelper.fetchAllC2DMMessages();
			if (objectList != null) {
				for (int i = 0; i < objectList.size(); i++) {
					C2dmFields c2dm = objectList.get(i);
					push_type = c2dm.getPushType();
					alert_id = c2dm.getAlertId();
					alertMessage = c2dm.getAlertMessage();
					senderId = c2dm.getSenderId();
					totalCancel = c2dm.getTotalCancel();
					totalSend = c2dm.getTotalSent();
					badge = c2dm.getBadge();
				}
			} else {
				push_type = "default";
				alert_id = "default";
				alertMessage = "default";
				senderId = "default";
				totalCancel = "default";
				totalSend = "default";
				badge = "default";
			}

			// Push types handled: "0" incoming request, "1" sender cancelled, "2" receiver
			// cancelled with counts, "3" where-are-you request, "4" request accepted, "5" request
			// rejected, "6" and "7" cancellations. "0" and "2" are compared after trim; the other
			// types must match exactly.
			if (push_type.trim().equals("0")) { // pop up the alert for Confirm
				// The stored badge string must be numeric; for example "3" shows 3 on the badge,
				// and non-numeric text makes Integer.parseInt throw.
				setBadge(Integer.parseInt(badge));
				customDialog.dialogWithTwoButton(DrasanorMainActivity.this, senderId, alert_id, alertMessage,
						getResources().getString(R.string.conform), getResources().getString(R.string.cancel), "0", "");

			} else if (push_type.trim().equals("2")) { // request is canceled by receiver

				customDialog.dialogWithOneButton(DrasanorMainActivity.this, alertMessage, getResources().getString(R.string.ok), totalCancel, totalSend, "2");

			} else if (push_type.equals("1")) { // sender cancelled the notification

				// One-button dialogs without counts always receive the pair "-1", "-2" where type
				// "2" passes the cancel and sent totals.
				customDialog.dialogWithOneButton(DrasanorMainActivity.this, alertMessage, getResources().getString(R.string.ok), "-1", "-2", "1");
				Intent broadCastIntend = new Intent();
				// After the dialog is shown, other screens are told through this broadcast that
				// the sender cancelled.
				broadCastIntend.setAction(Constant.BROADCASTFORTABTOLOCATIONSENDERCANCEL);
				LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);

			} else if (push_type.equals("3")) { // where are you request

				setBadge(Integer.parseInt(badge));
				customDialog.dialogWithTwoButton(DrasanorMainActivity.this, senderId, alert_id, alertMessage,
						getResources().getString(R.string.accept), getResources().getString(R.string.cancel), "3", "");

			} else if (push_type.equals("4")) { // where are you request accepted

				// Acceptance stores the alert id under "alertid" in the default preferences, stops
				// the 5-second poll, and records the sender and the where-are-you category before
				// the disable broadcast and the see-location dialog.
				myPreferences.setEnableButton(true);
				myPreferences.setEnableButton(true);
				myPreferences.setWaiting(true);
				editor = mPreferences1.edit();
				editor.putString("alertid", alert_id);
				editor.commit();
				stopTimerForCheckWhereResponce();
				myPreferences.setSenderId(senderId);
				myPreferences.setCategory(Constant.WHEREAREYOU_TYPE);
				Intent broadCastIntend = new Intent();
				broadCastIntend.setAction(Constant.BROADCASTFORDISSABLEWHEREVIEW);
				LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				customDialog.dialogWithOneButton(DrasanorMainActivity.this, getResources().getString(R.string.whereareyou_request_accepted), getResources().getString(R.string.seelocation), "-1", "-2", "4");

			} else if (push_type.equals("5")) { // where are you request rejected

				myPreferences.setEnableButton(true);
				// Rejection clears the MyPreferences state with emptyMYPreference before the
				// 5-second poll is stopped and the reject broadcast is sent.
				myPreferences.emptyMYPreference();
				stopTimerForCheckWhereResponce();
				Intent broadCastIntend = new Intent();
				broadCastIntend.setAction(Constant.BROADCASTFORDISSABLEWHEREREGECT);
				LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				customDialog.dialogWithOneButton(DrasanorMainActivity.this, getResources().getString(R.string.whereareyou_request_cancel), getResources().getString(R.string.ok), "-1", "-2", "5");

			} else if (push_type.equals("6")) { // cancelled by sender

				customDialog.dialogWithOneButton(DrasanorMainActivity.this, alertMessage, getResources().getString(R.string.ok), "-1", "-2", "6");

			} else if (push_type.equals("7")) { // cancelled by receiver

				customDialog.dialogWithOneButton(DrasanorMainActivity.this, alertMessage, getResources().getString(R.string.ok), "-1", "-2", "7");

			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back from any tab other than alert returns to the alert tab; only from the alert tab
		// does it leave the activity.
		if (tabHost.getCurrentTab() != 2) {
			setThirdTab();
		} else {
			super.onBackPressed();
		}
	}

	/***
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Set before the timers change, so any where-are-you reply from now on produces a
		// status-bar notification.
		myPreferences.setIsAllTabClose(true);
		if (timeCountDownTimer != null) {
			timeCountDownTimer.cancel();
			timeCountDownTimer = null;
		}
		// Pending-request polling stops while the screen is hidden; onResume creates a new timer.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		// after 10 minutes in background a "timerloc" message is posted
		timeCountDownTimer = new CountDownTimer(600000, 300000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				Message message = Message.obtain();
				message.obj = "timerloc";
				mHandler.sendMessage(message);
			}
		};
		// 600000 ms in total with ticks every 300000 ms: onTick fires once at the 5-minute mark
		// with an empty body, and onFinish sends "timerloc" at 10 minutes.
		timeCountDownTimer.start();
	}

	/***
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes both receivers that onCreate registered; myBroadCast is removed once for all its
		// filters.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCast);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationIdReceiver);
		// GPS stops only when no alert id is stored and the GPS flag is set; during an active
		// alert the shared listener keeps receiving updates after the activity is gone.
		if (myPreferences.getAlertId().length() == 0) 
			if(myPreferences.getGpsEnable())
			stopGPS();
		if (timeCountDownTimer != null) {
			timeCountDownTimer.cancel();
			timeCountDownTimer = null;
		}
	}

	/**
	 * GPS STOP
	 */
	public void stopGPS() {
		// Clears the flag before removing the updates, so the next onResume or displayResult sees
		// GPS as off and calls startGPS again.
		myPreferences.setGpsEnable(false);
		locationManager.removeUpdates(locListener_first);
	}

	/**
	 * GPS START
	 */
	public void startGPS() {
		// check if gps enable
		boolean gps_enabled = false;
		boolean network_enabled = false;
		// Only last-known fixes more accurate than 500 m count, and the smallest accuracy wins.
		// Example: GPS 35 m and network 120 m choose GPS; if every fix is 500 m or worse,
		// bestLocationResult stays null and nothing is sent.
		float bestAccuracy = 500.0F;
		bestLocationResult = null;

		List<String> matchingProviders = locationManager.getAllProviders();
		for (String provider : matchingProviders) {
		   Location location = locationManager.getLastKnownLocation(provider);
		   if (location != null) {
		      float accuracy = location.getAccuracy();
		      if (accuracy < bestAccuracy) {
		         bestLocationResult = location;
		         bestAccuracy = accuracy;
		       }
		   }
		}
		// With no alert stored, the best fix becomes the static position in MyLocationListener and
		// is broadcast with "lat" and "long" extras under SETCURRENTPOINT.
		if(bestLocationResult != null){  // UPDATE CURRENT MARKER WHEN APP STARTS
			if(myPreferences.getAlertId().length() == 0){
			MyLocationListener.latitude = bestLocationResult.getLatitude();
			MyLocationListener.longitude = bestLocationResult.getLongitude();
			Intent broadCastIntend = new Intent();
			broadCastIntend.setAction(Constant.SETCURRENTPOINT);
			broadCastIntend.putExtra("lat", bestLocationResult.getLatitude());
			broadCastIntend.putExtra("long", bestLocationResult.getLongitude());
			LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
			}
			// Only a logged-in user, one with a non-empty id, triggers the address lookup and the
			// server update.
			if(!myPreferences.getUserId().equals("")){
			// TO UPDATE LOCATION ON SERVER
			GetAddressFromLatLong myObject=new GetAddressFromLatLong(getApplicationContext());
			myObject.getAddressFormGetLong(bestLocationResult.getLatitude()+"",bestLocationResult.getLongitude()+"");
			
			// The upload runs on its own thread because doPost_UpdateLocation makes a network
			// call.
			new Thread() {
				public void run() {
					connection.doPost_UpdateLocation(Constant.UPDATELOCATION_URL, myPreferences.getUserId(), bestLocationResult.getLatitude(), bestLocationResult.getLongitude(), "0");
				}
			}.start();
			
		}
		}

		// Any exception leaves the provider counted as disabled.
		try {
			gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// warn if no provider is enabled
		if (!gps_enabled && !network_enabled) {
			// Shown only when both providers are off; requestLocationUpdates is then skipped.
			Toast.makeText(getApplicationContext(), R.string.no_gps_nt,
					Toast.LENGTH_LONG).show();
		}

		// Both providers can feed the same listener at once, and either one sets the GPS flag.
		if (gps_enabled) {
			myPreferences.setGpsEnable(true);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locListener_first);
		}
		if (network_enabled) {
			myPreferences.setGpsEnable(true);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener_first);
		}
	}

	/**
	 * BADGE SETTING
	 */
	public void setBadge(int number) {
		// -1 decrements the shown count. Example: text "2" becomes "1"; text "1" reaches 0, which
		// hides and clears the badge; empty text leaves it unchanged.
		if (number == -1) {
			if (badgetTextView.getText().toString().trim().length() > 0) {
				int num = Integer.parseInt(badgetTextView.getText().toString().trim());
				if (--num == 0) {
					badgetTextView.setVisibility(View.GONE);
					badgetTextView.setText("");
				} else {
					badgetTextView.setVisibility(View.VISIBLE);
					badgetTextView.setText(String.valueOf(num));
				}
			}
		} else if (number == 0) {
			// 0 hides the badge and empties the text, so a later -1 does nothing.
			badgetTextView.setVisibility(View.GONE);
			badgetTextView.setText("");
		} else {
			badgetTextView.setVisibility(View.VISIBLE);
			badgetTextView.setText(String.valueOf(number));
		}
	}

	/**
	 * CHECK FOR GPS
	 */
	public void checkGPS() {
		boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gps_enabled) {
			// showDialog hands the id to onCreateDialog the first time and reuses that managed
			// dialog afterwards.
			showDialog(STARTGPSDIALOG);
		}
	}

	/**
	 * CHECK FOR WhereRUResponceFromService
	 */
	public void checkForWhereRUResponceFromService() {
		// Cancels any running poll first, so repeated calls never leave two timers polling.
		if (timerForWhereRUServiceResponce != null) {
			timerForWhereRUServiceResponce.cancel();
			timerForWhereRUServiceResponce.purge();
			timerForWhereRUServiceResponce = null;
		}
		timerForWhereRUServiceResponce = new Timer();
		// Fixed-rate polling every 5000 ms starting at once, with the user id, the where-receiver
		// id and the alert id read again on every run.
		timerForWhereRUServiceResponce.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				Message message = Message.obtain();
				String responce = connection.doPost_checkWhereRUResponce(Constant.CHECKWHERERURESPONCE_URL, myPreferences.getUserId(), myPreferences.getWherereceiverid(),
						myPreferences.getAlertId());
				if (responce != null) {
					String resp = parser.getCheckWhereRuServiceResponce(responce);
					if (resp != null) {
						// Only the reply "1" starts the where-are-you handling; any other parsed
						// value sends "nothing", which no branch of mHandler matches.
						if (resp.equals("1")) {
							message.obj = "where_service_responce";
						} else {
							message.obj = "nothing";
						}
					} else {
						message.obj = "error";
					}
				} else {
					message.obj = "error";
				}
				// Exactly one message is sent per run, whichever branch was taken.
				mHandler.sendMessage(message);
			}
		}, 0, 5000);

	}

	/**
	 * STOP TIMER FOR CHECK RECEIVER RESPONCE
	 */
	public void stopTimerForCheckWhereResponce() {
		if (timerForWhereRUServiceResponce != null) {
			timerForWhereRUServiceResponce.cancel();
			timerForWhereRUServiceResponce.purge();
			timerForWhereRUServiceResponce = null;
		}
	}

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int STARTGPSDIALOG = 11;
	private final int DOWNLOADAPP = 12;
	private final int APPLICATIONERROR = 13;

	/**
	 * %% HANDLE FOR DIALOG %%%%
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		// Any other id returns null.
		switch (id) {
		case STARTGPSDIALOG:
			dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(R.string.opengps).setCancelable(true)
					.setPositiveButton("Go to Setting", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
			return dialog;
		case DOWNLOADAPP:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title).setMessage(R.string.unlicensed_dialog_body).setCancelable(false)
					.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The activity finishes before the store page is opened, so pressing
							// back from that page does not return here.
							finish();
							Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://market.android.com/details?id=" + getPackageName()));
							startActivity(marketIntent);
						}
					}).setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
			return dialog;
		case APPLICATIONERROR:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.app_error).setCancelable(false).setMessage(R.string.app_prob).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).create();
			return dialog;
		}
		return null;
	}

	/***
	 * Sets up the tabs and their click listeners
	 * 
	 * @See onCreate
	 */
	private void displayResult(final String result) {
		// Posted rather than run directly, so the work happens after onCreate on the main thread.
		mHandler.post(new Runnable() {
			public void run() {
				setProgressBarIndeterminateVisibility(false);
				myPreferences.setIsAllTabClose(false);

				rlLocation.setOnClickListener(DrasanorMainActivity.this);
				rlTrackLocation.setOnClickListener(DrasanorMainActivity.this);
				rlAlert.setOnClickListener(DrasanorMainActivity.this);
				rlSetting.setOnClickListener(DrasanorMainActivity.this);
				rlNotification.setOnClickListener(DrasanorMainActivity.this);

				// The tabs must be added in this order, because every setXTab and onBackPressed
				// use the indexes 0 to 4.
				tabHost = getTabHost();
				Intent intent = new Intent().setClass(DrasanorMainActivity.this, LocationActivity.class);
				TabHost.TabSpec spec = tabHost.newTabSpec("first").setIndicator("First").setContent(intent);
				tabHost.addTab(spec);

				intent = new Intent().setClass(DrasanorMainActivity.this, TrackLocationActivity.class);
				spec = tabHost.newTabSpec("second").setIndicator("Second").setContent(intent);
				tabHost.addTab(spec);

				intent = new Intent().setClass(DrasanorMainActivity.this, AlertActivity.class);
				spec = tabHost.newTabSpec("third").setIndicator("Third").setContent(intent);
				tabHost.addTab(spec);

				intent = new Intent().setClass(DrasanorMainActivity.this, SettingActivity.class);
				spec = tabHost.newTabSpec("forth").setIndicator("Forth").setContent(intent);
				tabHost.addTab(spec);

				intent = new Intent().setClass(DrasanorMainActivity.this, NotificationActivity.class);
				spec = tabHost.newTabSpec("fifth").setIndicator("Fifth").setContent(intent);
				tabHost.addTab(spec);

				// Starts on the alert tab, matching the alert cell highlighted in onCreate.
				tabHost.setCurrentTab(2);

				// check if in background
				if (myPreferences.getNotification()) {
					// A stored push is replayed once the tabs exist; GPS then starts only when an
					// alert is stored and the flag is off.
					runONNotificationComes();
				}

				// start gps only if there is an alert
				if (myPreferences.getAlertId().length() != 0 && !myPreferences.getGpsEnable())
					startGPS();

				// Asks the user to open the location settings when GPS is off, even without an
				// active alert.
				checkGPS();
			}
		});
	}

	/**
	 * PAUSE OF MAIN APP
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.e("OnPause:---");
		/** IF apps goes into back then this is true. **/
		Constant.isAppInBackGround = true;
	}

	/**
	 * Method call for getting googleaccount
	 */
	@SuppressWarnings("static-access")
	public boolean getGoogleaccount() {
		// Returns true as soon as an account of type "com.google" is found. Otherwise it opens the
		// sync settings with request code 1 and returns false, which stops callforc2dm from
		// registering.
		boolean found = true;
		AccountManager manager = (AccountManager) getSystemService(this.ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();

		for (Account account : list) {
			if (account.type.equalsIgnoreCase("com.google")) {
				mAccount = account.name;
				return found;
			}
		}
		startActivityForResult(new Intent(Settings.ACTION_SYNC_SETTINGS), 1);
		found = false;
		return found;
	}

	/***
	 * C2DM
	 */
	private void callforc2dm() {
		// The sender id passed to GCMRegistrar.register.
		String account = "YOUR_GCM_SENDER_ID";
		try {
			// Registers only when no registration id is stored and an account was found; otherwise
			// any existing id is copied into Constant.regID. Any exception is ignored.
			if ("".equals(GCMRegistrar.getRegistrationId(DrasanorMainActivity.this)) && mAccountstatus) {
				registerAccount(DrasanorMainActivity.this, account);
			} else {
				Constant.regID = GCMRegistrar.getRegistrationId(DrasanorMainActivity.this);
				if (Constant.regID != null && !Constant.regID.equalsIgnoreCase("")) {
					;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Method call for register account with my account
	 */
	@SuppressWarnings("static-access")
	public void registerAccount(Context c, String account) {
		// Registration completes asynchronously; RegistrationIdReceiver handles the
		// "onRegistrered" broadcast.
		GCMRegistrar.register(c, account);
	}

	public void hideOptionLayout() {
		findViewById(R.id.llOptionsMenu).setVisibility(View.GONE);
	}

	public void setTitleTextView(String tvTitleText) {
		tvTitle.setText(tvTitleText);
	}
	
	private void setImageOnTop(){
		Logger.e("Path calling:--"+myPreferences.getProfilePic());
		// A non-empty stored path is decoded into the header image; an empty path falls back to
		// img_default.
		if(myPreferences.getProfilePic() != null && myPreferences.getProfilePic().length() > 0){
			iv_ProfilePic.setImageBitmap(BitmapFactory.decodeFile(myPreferences.getProfilePic()));	
		}else{
			if(myPreferences.getProfilePic().length() > 0){
				iv_ProfilePic.setImageBitmap(BitmapFactory.decodeFile(myPreferences.getProfilePic()));	
			}else{
				iv_ProfilePic.setImageDrawable(getResources().getDrawable(R.drawable.img_default));
			}
		}
	}

	/*** BROADCAST CLASS TO HANDLE ALL THE NOTIFIACTION WHEN APP IS IN FOREGROUND AND OTHER TAB THAN ALERT TAB IS VISIBLE */
	private class MyBrodCastClassNew extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Image updates and the SMS count are handled before the extras check; every other
			// action requires non-null extras.
			if(intent.getAction().equals(Constant.BROADCAST_IMAGEUPDATE)){
				/** This is to set the image for top of background. **/
				setImageOnTop();
			} else if (intent.getAction().equals(Constant.BROADCASTSMS)) { // check if the is for sms
				// The count defaults to 0 when the extra is missing, giving a message that reads 0
				// person(s).
				int number = intent.getExtras().getInt("number", 0);
				customDialog.dialogWithOneButton(DrasanorMainActivity.this, "Invite to App has been sent to " + number + " person(s)", "OK", "-1", "-2", "");
			} else if (intent.getExtras() != null) {

				String badge;

				// pop up the alert for senderAlert Comes
				if (intent.getAction().equals(Constant.BROADCASTFORREQUESTCOMES)) {

					// Incoming request, the same case as push type "0" in runONNotificationComes;
					// the "badge" extra must be numeric for setBadge.
					String alert_id = intent.getExtras().getString("alert_id");
					String alertMessage = intent.getExtras().getString("alert");
					String senderId = intent.getExtras().getString("sender_id");
					badge = intent.getExtras().getString("badge");
					setBadge(Integer.parseInt(badge));

					// pop up the alert for Confirm / Cancel
					customDialog.dialogWithTwoButton(DrasanorMainActivity.this, senderId, alert_id, alertMessage, getResources().getString(R.string.conform), getResources()
							.getString(R.string.cancel), "0", "");

				} else if (intent.getAction().equals(Constant.BROADCASTFORRECEIVERCANCELREQUEST)) {

					// Receiver cancel, type "2"; the "totalcancel" and "totalsend" extras are
					// passed to the dialog as strings.
					String alert_id = intent.getExtras().getString("alert_id");
					String alertMessage = intent.getExtras().getString("alert");
					String senderId = intent.getExtras().getString("sender_id");
					String totalCancel = intent.getExtras().getString("totalcancel");
					String totalSend = intent.getExtras().getString("totalsend");

					// pop up the alert for how many person cancel the request
					// and total request send
					customDialog.dialogWithOneButton(DrasanorMainActivity.this, alertMessage, getResources().getString(R.string.ok), totalCancel, totalSend, "2");

				} else if (intent.getAction().equals(Constant.BROADCASTFORSENDERCANCEL)) {

					String alertMessage = intent.getStringExtra("alert");

					// pop up the alert for sender cancel the notification
					customDialog.dialogWithOneButton(DrasanorMainActivity.this, alertMessage, getResources().getString(R.string.ok), "-1", "-2", "1");
					// Type "1": the follow-up broadcast is sent here as well, matching the
					// stored-message path.
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORTABTOLOCATIONSENDERCANCEL);
					LocalBroadcastManager.getInstance(DrasanorMainActivity.this).sendBroadcast(broadCastIntend);

				} else if (intent.getAction().equals(Constant.BROADCASTFORWHEREAREYOUREQUEST)) {

					// Where-are-you request, type "3"; the push_type extra is read but the type
					// string passed to the dialog is fixed at "3".
					String alert_id = intent.getExtras().getString("alert_id");
					String push_type = intent.getExtras().getString("push_type");
					String alertMessage = intent.getExtras().getString("alert");
					String senderId = intent.getExtras().getString("sender_id");
					badge = intent.getExtras().getString("badge");
					setBadge(Integer.parseInt(badge));

					customDialog.dialogWithTwoButton(DrasanorMainActivity.this, senderId, alert_id, alertMessage, getResources().getString(R.string.accept), getResources().getString(
							R.string.cancel), "3", "");

				} else if (intent.getAction().equals(Constant.BROADCASTFORWHEREAREYOUACCEPT)) {
					// Type "4": stores state the same way as the stored-message path and also
					// stops the 5-second poll, since the reply has arrived.
					myPreferences.setEnableButton(true);
					myPreferences.setWaiting(true);
					String alert_id = intent.getExtras().getString("alert_id");
					String senderId = intent.getExtras().getString("sender_id");
					String alertMessage = intent.getExtras().getString("alert");
					stopTimerForCheckWhereResponce();
					editor = mPreferences1.edit();
					editor.putString("alertid", alert_id);
					editor.commit();
					myPreferences.setSenderId(senderId);
					myPreferences.setCategory(Constant.WHEREAREYOU_TYPE);
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORDISSABLEWHEREVIEW);
					LocalBroadcastManager.getInstance(DrasanorMainActivity.this).sendBroadcast(broadCastIntend);
					customDialog.dialogWithOneButton(DrasanorMainActivity.this, getResources().getString(R.string.whereareyou_request_accepted), getResources().getString(R.string.seelocation), "-1",
							"-2", "4");
				} else if (intent.getAction().equals(Constant.BROADCASTFORWHERERUREJECT)) {
					// Type "5": clears the preferences, then stops the poll.
					myPreferences.setEnableButton(true);
					myPreferences.emptyMYPreference();
					stopTimerForCheckWhereResponce();
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORDISSABLEWHEREREGECT);
					LocalBroadcastManager.getInstance(DrasanorMainActivity.this).sendBroadcast(broadCastIntend);
					customDialog.dialogWithOneButton(DrasanorMainActivity.this, getResources().getString(R.string.whereareyou_request_cancel), getResources().getString(R.string.ok), "-1", "-2",
							"5");
				} else if (intent.getAction().equals(Constant.BROADCASTFORWHERERUCANCELSENDER)) {
					String alertMessage = intent.getExtras().getString("alert");
					// Types "6" and "7" clear the MyPreferences state before showing the sender's
					// message.
					myPreferences.emptyMYPreference();
					customDialog.dialogWithOneButton(DrasanorMainActivity.this, alertMessage, getResources().getString(R.string.ok), "-1", "-2",
							"6");
				} else if (intent.getAction().equals(Constant.BROADCASTFORWHERERURECEIVERCANCEL)) {
					String alertMessage = intent.getExtras().getString("alert");
					myPreferences.emptyMYPreference();
					customDialog.dialogWithOneButton(DrasanorMainActivity.this, alertMessage, getResources().getString(R.string.ok), "-1", "-2",
							"7");
				}

			}
		}

	}

	/*** HANDLER TO CHANGE BADGE IF NOTIFICATION/REQUEST COMES */
	private Handler mHandler = new Handler() {
		// Created as a field initializer on the main thread, so handleMessage runs there; Timer
		// and countdown code reach the UI only through these string tokens.
		public void handleMessage(Message msg) {
			// "timerloc" comes from the countdown in onStop.
			if (msg.obj.equals("timerloc")) {

			} else if (msg.obj.equals("error")) {
				Toast.makeText(DrasanorMainActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("success")) {
				// The badge equals the size of the list, so an empty list hides it.
				setBadge(pendingRequests.size());
				Intent intent = new Intent();
				// Signals listening screens that a new pending list is available.
				intent.setAction(Constant.BROADCASTPENDINGLIST);
				LocalBroadcastManager.getInstance(DrasanorMainActivity.this).sendBroadcast(intent);
			} else if (msg.obj.equals("where_service_responce")) {
				// Acts once per set flag: the flag is cleared and the poll stopped before the
				// stored row is read.
				if (myPreferences.getCheckWhereAcptAndRejComes()) {
					myPreferences.setCheckWhereAcptAndRejComes(false);
					stopTimerForCheckWhereResponce();
					List<C2dmFields> whereServiceInfo = dataStoreHelper.fetchAllC2DMMessages();
					// Reads the first stored row, unlike runONNotificationComes, which acts on the
					// last.
					if (whereServiceInfo != null && whereServiceInfo.size() != 0) {
						C2dmFields c2dmFields = whereServiceInfo.get(0);
						if (c2dmFields != null) {

							// With all tabs closed the reply becomes a status-bar notification and
							// the notification flag, so onRestart or displayResult replays it as a
							// dialog later.
							if (myPreferences.getIsAllTabClose()) {
								// work as a when c2dm comes when all tab are close

								String notificationTitle = getResources().getString(R.string.app_name);
								String tickertext = c2dmFields.getAlertMessage();
								// Type "4" puts sender, type, message and alert id into the
								// relaunch intent; type "5" passes only the push type.
								if (c2dmFields.getPushType().trim().equalsIgnoreCase("4")) {
									myPreferences.setNotification(true);
									Notification notification = new Notification(R.drawable.appicon, tickertext, System.currentTimeMillis());
									Intent notificationIntent = new Intent(DrasanorMainActivity.this, DrasanorMainActivity.class);
									// SINGLE_TOP with CLEAR_TOP brings an existing instance of
									// this activity forward instead of stacking a new one.
									notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									notificationIntent.putExtra("sender_id", c2dmFields.getSenderId());
									notificationIntent.putExtra("push_type", c2dmFields.getPushType());
									notificationIntent.putExtra("alert", tickertext);
									notificationIntent.putExtra("alert_id", c2dmFields.getAlertId());
									// Request code 0 with FLAG_UPDATE_CURRENT makes a newer
									// notification replace the extras of the earlier pending
									// intent.
									PendingIntent contentIntent = PendingIntent.getActivity(DrasanorMainActivity.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									notification.setLatestEventInfo(getApplicationContext(), notificationTitle, tickertext, contentIntent);

									// Set the notification to auto-cancel. That means the notification will
									// disappear after the user selects it.
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									notification.defaults |= Notification.DEFAULT_SOUND;
									// The fixed id 1 replaces any earlier notification posted
									// here, so only the latest reply is shown.
									mNotificationManager.notify(1, notification);

								} else if (c2dmFields.getPushType().trim().equalsIgnoreCase("5")) {
									myPreferences.setNotification(true);
									Notification notification = new Notification(R.drawable.appicon, tickertext, System.currentTimeMillis());
									Intent notificationIntent = new Intent(DrasanorMainActivity.this, DrasanorMainActivity.class);
									notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									notificationIntent.putExtra("push_type", c2dmFields.getPushType());
									PendingIntent contentIntent = PendingIntent.getActivity(DrasanorMainActivity.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
									notification.setLatestEventInfo(getApplicationContext(), notificationTitle, tickertext, contentIntent);

									// Set the notification to auto-cancel. That means the notification will
									// disappear after the user selects it.
									notification.flags |= Notification.FLAG_AUTO_CANCEL;
									notification.defaults |= Notification.DEFAULT_SOUND;
									mNotificationManager.notify(1, notification);
								}
							} else {
								// work as a when app is in foreground

								if (c2dmFields.getPushType().trim().equalsIgnoreCase("4")) {
									myPreferences.setEnableButton(true);
									myPreferences.setWaiting(true);
									String alert_id = c2dmFields.getAlertId();
									String senderId = c2dmFields.getSenderId();
									String alertMessage = c2dmFields.getAlertMessage();
									stopTimerForCheckWhereResponce();
									editor = mPreferences1.edit();
									editor.putString("alertid", alert_id);
									editor.commit();
									myPreferences.setSenderId(senderId);
									myPreferences.setCategory(Constant.WHEREAREYOU_TYPE);
									Intent broadCastIntend = new Intent();
									broadCastIntend.setAction(Constant.BROADCASTFORDISSABLEWHEREVIEW);
									LocalBroadcastManager.getInstance(DrasanorMainActivity.this).sendBroadcast(broadCastIntend);
									customDialog.dialogWithOneButton(DrasanorMainActivity.this, getResources().getString(R.string.whereareyou_request_accepted), getResources().getString(
											R.string.seelocation), "-1", "-2", "4");

								} else if (c2dmFields.getPushType().trim().equalsIgnoreCase("5")) {
									myPreferences.setEnableButton(true);
									myPreferences.emptyMYPreference();
									stopTimerForCheckWhereResponce();
									Intent broadCastIntend = new Intent();
									broadCastIntend.setAction(Constant.BROADCASTFORDISSABLEWHEREREGECT);
									LocalBroadcastManager.getInstance(DrasanorMainActivity.this).sendBroadcast(broadCastIntend);
									customDialog.dialogWithOneButton(DrasanorMainActivity.this, getResources().getString(R.string.whereareyou_request_cancel), getResources().getString(
											R.string.ok), "-1", "-2", "5");
								}
							}
						}
					}
				}
			}
		}
	};

	/*** RECEIVER OF BROADCAST WHEN GCM REGISTRATION COMPLETES */
	private RegistrationIdReceiver registrationIdReceiver;
	/**
	 * Started by the "onRegistrered" local broadcast, and uploads the registration id to the
	 * server off the main thread.
	 */
	private class RegistrationIdReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// try to update the gcm id
			try {
				if (intent.getAction().equals("onRegistrered")) {
					// A new thread is made for each broadcast; it is kept in the field because its
					// run method refers to it.
					registrationThread = new Thread() {

						public void run() {

							// With check_while false the body runs once: it reads the id, uploads
							// it when non-empty, and otherwise ends without a retry.
							do {
								// check and get the register id
								Constant.regID = GCMRegistrar.getRegistrationId(DrasanorMainActivity.this);
								// Only a non-empty id is sent to the server.
								if (Constant.regID != null && !Constant.regID.equalsIgnoreCase("")) {
									// send the register id to the server
									updateDeviceToken();
									registrationThread.interrupt();
								}

								// stop once a register id is available
								if (Constant.regID != null && !Constant.regID.equalsIgnoreCase(""))
									break;
							} while (check_while);
						}
					};
					registrationThread.start();
					if (Constant.regID != null) {
						if (Constant.regID.equalsIgnoreCase(""))
							;
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Runs on the registration thread; the version is saved only when the server reply parses
		 * to "1".
		 */
		protected void updateDeviceToken() {
			String responce = connection.doPost_updataToken(Constant.UPDATETOKEN_URL, myPreferences.getUserId(), Constant.regID);
			if (responce != null) {
				String success = parser.getUpdateToken(responce);
				if (success != null) {
					if (success.trim().equals("1")) {
						// Saving the installed version stops onCreate from starting registration
						// again until the version changes.
						myPreferences.setVersion(Constant.vesionCode);
					}
				}
			}
		}
	}
}
