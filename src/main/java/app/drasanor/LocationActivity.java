/*
 * Shows the device's own position on a map inside a tab host and, while an alert or a "where are
 * you" request recorded in MyPreferences is active, tracks the other participants. A Timer thread
 * polls the server, parses the reply into friendsPosition and posts a string-tagged Message to
 * handler, which draws markers and updates state on the UI thread. Local broadcasts from other
 * screens move the own marker, start or stop polling, or reset the stored request. Cancelling goes
 * through a confirm dialog, then a background CancelAlert call whose reply string also goes to
 * handler. Every stop path cancels, purges and nulls the timer, clears preferences and usually
 * stops GPS in the parent.
 */
package app.drasanor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.map.customviews.BaloonBean;
import app.map.customviews.CustomMarkerView;
import app.drasanor.bean.NoOneOnAlert;
import app.drasanor.bean.OtherFriendsPosition;
import app.drasanor.constant.Constant;
import app.drasanor.helper.CancelAlert;
import app.drasanor.helper.Logger;
import app.drasanor.helper.MyLocationListener;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LocationActivity extends FragmentActivity implements
		View.OnClickListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener{

	private GoogleMap map;
	private TextView cancelAlert;
	private ServerConnection connection;
	private Parser parser;
	private TabActivity parent;
	private MyPreferences myPreferences;
	private ProgressBar progressDialog_map;
	/**
	 * At most one polling timer exists. Null means no polling, and every code path that stops
	 * polling resets it to null so others can test for it.
	 */
	private Timer timer_forRequestSend = null;
	/**
	 * Written by the timer thread and read by handler on the UI thread. It is set to null after a
	 * failed request, so every reader checks for null first.
	 */
	public ArrayList<OtherFriendsPosition> friendsPosition = new ArrayList<OtherFriendsPosition>();
	private MyBrodCastClass myBroadCast = new MyBrodCastClass();
	/**
	 * Holds only the latitude used for the own marker. A value of 0 means no fix yet, which
	 * onResume and setUpMarkerOnMap test to decide whether to redraw or recentre.
	 */
	private Double lastLatLongValue;
	/**
	 * Dialog ids for showDialog and removeDialog. onCreateDialog matches the last two as the
	 * literals 1 and 2.
	 */
	private final int ALERTCANCEL = 0,ALERT_HASCANCELLED = 1,WHERE_HASCANCELLED=2;
	/**
	 * Either the progress dialog opened by cancelAlert or null. The handler dismisses it on every
	 * cancel outcome and on a network error.
	 */
	private Dialog dialog = null;
	private NoOneOnAlert noOneOnAlert;
	/**
	 * Text for the ALERTCANCEL dialog. onClick fills it before the dialog is built.
	 */
	private String messageForAlert = "", buttonText1 = "", buttonText2 = "";
	/**
	 * Set just before showDialog(ALERT_HASCANCELLED) so the dialog is built with the current text.
	 */
	private String messageForAutoCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		// One receiver serves all seven actions and dispatches on the action in onReceive.
		// onDestroy unregisters them in one call.
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.SETCURRENTPOINT));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORREQUESTCMS));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORTABTOLOCATIONCANCELALERT));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORTABTOLOCATIONSENDERCANCEL));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORWHEREAREYOUREQUEST1));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORDISSABLEWHEREVIEW));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(Constant.BROADCASTFORDISSABLEWHEREREGECT));
		
		// Assumes the activity is hosted in a tab host. The parent is cast to DrasanorMainActivity
		// later for titles, tabs and GPS control.
		parent = (TabActivity) getParent();
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		cancelAlert = (TextView) findViewById(R.id.btnCancel);
		progressDialog_map = (ProgressBar) findViewById(R.id.progressBar2);
		parser = new Parser(getParent());
		connection = new ServerConnection();
		myPreferences = new MyPreferences(getParent());
		noOneOnAlert = new NoOneOnAlert();

		cancelAlert.setVisibility(View.GONE);
		progressDialog_map.setVisibility(View.GONE);
		map.getUiSettings().setZoomControlsEnabled(false);
		// Records the latitude the initial marker uses. If it is still 0, onResume redraws once a
		// real fix arrives.
		lastLatLongValue = MyLocationListener.latitude;
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyLocationListener.latitude,MyLocationListener.longitude), 15));
        // The own marker gets an empty title and snippet, so the adapter below never builds the
        // custom popup for it.
        map.addMarker(new MarkerOptions()
        .position(new LatLng(MyLocationListener.latitude,MyLocationListener.longitude))
        .title("")
        .snippet("")
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

		cancelAlert.setOnClickListener(this);
		map.setOnMapClickListener(this);
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			public View getInfoWindow(Marker marker) {
				View v = null;
				// Builds a popup only for markers with a non-empty title whose snippet is not the
				// user's own phone number. Returning null falls back to the map's default window.
				if (marker.getTitle() != null && marker.getTitle().length() != 0 && !marker.getSnippet().equalsIgnoreCase(myPreferences.getPhoneno())) {
					v = getLayoutInflater().inflate(R.layout.map_popup, null);

					// Getting reference to the TextView to set title
					TextView title = (TextView) v.findViewById(R.id.title);
					// Only the part before "@#" is shown, so a title "A@#B" displays "A".
					title.setText(marker.getTitle().split("@#")[0]);

					// Getting reference to the TextView to set snippet
					TextView address = (TextView) v.findViewById(R.id.snippet);
					Logger.e("Dtaaaa:-" + marker.getSnippet());
					// The snippet carries the phone number, which onInfoWindowClick later dials.
					address.setText(marker.getSnippet());
				}
				return v;
			}

			public View getInfoContents(Marker marker) {
				return null;
			}
		});

		map.setOnInfoWindowClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((DrasanorMainActivity) parent).setTitleTextView(getResources().getString(R.string.location));
		
		// Handles a start without a fix. For example, if lastLatLongValue is 0 and the listener
		// now reports 12.9, the map is cleared and the own marker redrawn at the current zoom.
		// lastLatLongValue becomes 12.9, so this runs only once.
		if (lastLatLongValue == 0 && MyLocationListener.latitude != 0) {
			map.clear();
			lastLatLongValue = MyLocationListener.latitude;
			map.addMarker(new MarkerOptions()
					.position(new LatLng(MyLocationListener.latitude,MyLocationListener.longitude))
					.title("").snippet("")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(MyLocationListener.latitude,MyLocationListener.longitude),map.getCameraPosition().zoom));

		}
		// With an alert id stored, stale positions are dropped and the cancel button shown.
		// Polling restarts only when a category is also set. Without an alert, GPS is started
		// unless the preference says it is already enabled.
		if (myPreferences.getAlertId().length() != 0) {
			if(myPreferences.getCategory().length() == 0) {
				if(friendsPosition != null)
					friendsPosition.clear();
				cancelAlert.setVisibility(View.VISIBLE);
				
				
			}else {
				if(friendsPosition != null)
					friendsPosition.clear();
				cancelAlert.setVisibility(View.VISIBLE);
				setViewAndRunService();

			}
		} else {
			
			if(!myPreferences.getGpsEnable())
				((DrasanorMainActivity) parent).startGPS();
			
			cancelAlert.setVisibility(View.GONE);
			progressDialog_map.setVisibility(View.GONE);
		}
		
	}

	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();	
		// Unregistering the shared receiver removes all seven filters registered in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCast);
	}

	private class MyBrodCastClass extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras "lat" and "long" redraw the own marker. Because setOverLay_ofCurrent clears
			// the map, friend markers vanish until the next poll. The camera then zooms to 15 over
			// 2000 ms.
			if(intent.getAction().equals(Constant.SETCURRENTPOINT))
			{
				double latitude = intent.getExtras().getDouble("lat");
				double longitude = intent.getExtras().getDouble("long");
				
				
				setOverLay_ofCurrent(latitude, longitude);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude),map.getCameraPosition().zoom));
				map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
			}else if (intent.getAction().equals(Constant.BROADCASTFORREQUESTCMS)) {
				cancelAlert.setVisibility(View.VISIBLE);
				setViewAndRunService();
					
			}else if (intent.getAction().equals(Constant.BROADCASTFORTABTOLOCATIONCANCELALERT)) {
				String totalCancel = intent.getExtras().getString("totalcancel");
				String totalSend = intent.getExtras().getString("totalAlert");
				// Equal totals mean every recipient has cancelled: GPS stops, stored state is
				// cleared and polling ends. The tab switch happens either way.
				if(totalCancel.equals(totalSend)) {
					((DrasanorMainActivity) parent).stopGPS();
					myPreferences.emptyMYPreference();
					cancelAlert.setVisibility(View.GONE);
					if (timer_forRequestSend != null) {
						timer_forRequestSend.cancel();
						timer_forRequestSend.purge();
						timer_forRequestSend = null;
					}
				}
				((DrasanorMainActivity) parent).setThirdTab();
			}else if (intent.getAction().equals(Constant.BROADCASTFORTABTOLOCATIONSENDERCANCEL)) {
				// A sender cancel resets state unconditionally but, unlike the branch above,
				// leaves GPS running.
				myPreferences.emptyMYPreference();
				cancelAlert.setVisibility(View.GONE);
				if (timer_forRequestSend != null) {
					timer_forRequestSend.cancel();
					timer_forRequestSend.purge();
					timer_forRequestSend = null;
				}
				((DrasanorMainActivity) parent).setThirdTab();
			}
			else if (intent.getAction().equals(Constant.BROADCASTFORWHEREAREYOUREQUEST1)) {
				cancelAlert.setVisibility(View.VISIBLE);
				setViewAndRunService();
				
			}else if (intent.getAction().equals(Constant.BROADCASTFORDISSABLEWHEREVIEW)) {
				cancelAlert.setVisibility(View.VISIBLE);
				setViewAndRunService();
			}
			else if (intent.getAction().equals(Constant.BROADCASTFORDISSABLEWHEREREGECT)) {
				// Only hides the button. A running timer keeps polling.
				cancelAlert.setVisibility(View.GONE);
			}

		}
		
	}
	@Override
	public void onClick(View arg0) {

		// Picks the confirm text by category: ALERT_TYPE asks to cancel the alert, anything else
		// the "where are you" request.
		if (arg0.equals(cancelAlert)) {
			((DrasanorMainActivity)parent).hideOptionLayout();
			if(myPreferences.getCategory().equals(Constant.ALERT_TYPE)) {
				messageForAlert = getResources().getString(
						R.string.cancelalert);
				buttonText1 = getResources().getString(R.string.yes);
				buttonText2 = getResources().getString(R.string.no);
				// removeDialog discards the cached managed dialog so onCreateDialog rebuilds it
				// with the new message. showDialog alone would reuse the old text.
				removeDialog(ALERTCANCEL);
				showDialog(ALERTCANCEL);
			}else {

				messageForAlert = getResources().getString(
						R.string.cancelwhereru);
				buttonText1 = getResources().getString(R.string.yes);
				buttonText2 = getResources().getString(R.string.no);
				removeDialog(ALERTCANCEL);
				showDialog(ALERTCANCEL);
			}

		}

	}

	public void makeCall(String number) {
		// ACTION_CALL places the call directly rather than opening the dialer.
		Intent inti = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		startActivity(inti);
	}
	
	
	private void setViewAndRunService() {
		// With an active alert, a waiting request shows the progress bar until handler gets the
		// first successful poll and clears the flag. Otherwise polling stops and the controls are
		// hidden.
		if (myPreferences.getAlertId().length() != 0) {
			if(myPreferences.getWaiting()) {
				if(friendsPosition != null)
					friendsPosition.clear();
				progressDialog_map.setVisibility(View.VISIBLE);
			}
			
			startTimer();
		} else {
			if (timer_forRequestSend != null) {
				timer_forRequestSend.cancel();
				timer_forRequestSend.purge();
				timer_forRequestSend = null;
			}
			cancelAlert.setVisibility(View.GONE);
			progressDialog_map.setVisibility(View.GONE);
		}
	}
	
	// Polls the server every 7 seconds for the positions of the other participants
	private void startTimer() {
		// Cancels any running timer first, so repeated broadcasts never stack several pollers.
		if (timer_forRequestSend != null) {
			timer_forRequestSend.cancel();
			timer_forRequestSend.purge();
			timer_forRequestSend = null;
		}
		timer_forRequestSend = new Timer();
		// Runs on the Timer's own thread, so network calls here do not block the UI. The first run
		// is immediate, then one runs every 7000 ms after the previous start.
		timer_forRequestSend.schedule(new TimerTask() {
			public void run() {
				String resp,senderID;
				// Once the alert id is cleared, ticks do nothing, but the timer keeps firing until
				// it is cancelled.
				if (myPreferences.getAlertId().length() != 0) {
					senderID = myPreferences.getSenderId();
					// The last argument is "1" when this user sent the request and "0" when they
					// are a recipient.
					if(myPreferences.getCategory().equals(Constant.WHEREAREYOU_TYPE)) {
						if(myPreferences.getSenderId().equals(myPreferences.getUserId())) {
							resp = connection.doPost_GetOthersLocationWhereRU(Constant.GETWHEREAREYOUINFO_URL,senderID,"1");
							Logger.e("res:- " + resp);
						}
						else
						{
							resp = connection.doPost_GetOthersLocationWhereRU(Constant.GETWHEREAREYOUINFO_URL,senderID,"0");
							Logger.e("res:- " + resp);
						}
						// A null reply sets friendsPosition to null, which turns into an "error"
						// message below.
						if (resp != null) {
							friendsPosition = parser.getOtherWhereAreULocation_Requescomes(resp);
						}else {
							friendsPosition = null;
						}	
						
					}else if(myPreferences.getCategory().equals(Constant.ALERT_TYPE)){
			
						// Alert polling posts the sender id with the stored alert id. If the
						// category matches neither type, friendsPosition keeps its previous value.
						resp = connection.doPost_GetOthersLocation(Constant.GETALERTCONTACTS_URL,senderID, myPreferences.getAlertId());

						if (resp != null) {
							Logger.e("res:- " + resp);
							friendsPosition = parser
									.getAllOthersLocation_Requescomes(resp);
						} else {
							friendsPosition = null;
						}

					}
					// The obj string selects the handler branch: "getotherpoint" on data, "error"
					// otherwise.
					Message message = Message.obtain();
					if (friendsPosition != null) {
						
						message.obj = "getotherpoint";
						handler.sendMessage(message);
					} else {
						message.obj = "error";
						handler.sendMessage(message);
					}
				}
			}
		}, 0, 7000);
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		// Keeps GPS running only while both a category and an alert id are stored.
		if(myPreferences.getCategory().length() == 0 ||myPreferences.getAlertId().length() == 0)
			((DrasanorMainActivity) parent).stopGPS();
	}

	public void setOverLay_ofCurrent(Double lat,Double longti)
	{
		// Clears every marker, friends included, and keeps the current zoom.
		map.clear();
		map.addMarker(new MarkerOptions()
		.position(new LatLng(lat,longti))
		.title("").snippet("")
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));

		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,longti),map.getCameraPosition().zoom));

	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread for both the polling and the cancel threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first good poll clears the waiting flag and hides the progress bar. An empty
			// list leaves the existing markers untouched.
			if (msg.obj.equals("getotherpoint")) {
				if(myPreferences.getWaiting())
					myPreferences.setWaiting(false);
				progressDialog_map.setVisibility(View.GONE);
				if (friendsPosition != null && friendsPosition.size() != 0) {
					setUpMarkerOnMap(friendsPosition);
				} 
				if(myPreferences.getCategory().equals(Constant.ALERT_TYPE)) {
					// The trimmed totals are compared ignoring case. When they are equal, everyone
					// has cancelled, so state is reset and the ALERT_HASCANCELLED dialog shown.
					if(noOneOnAlert.getCaceltotal().trim().equalsIgnoreCase(noOneOnAlert.getSendtotal().trim())) {
						myPreferences.emptyMYPreference();
						map.clear();
						if (timer_forRequestSend != null) {
							timer_forRequestSend.cancel();
							timer_forRequestSend.purge();
							timer_forRequestSend = null;
						}
						cancelAlert.setVisibility(View.GONE);
						((DrasanorMainActivity) parent).stopGPS();
						messageForAutoCancel = getResources().getString(R.string.alert_cancelled);
						showDialog(ALERT_HASCANCELLED);
					}
				}else if(myPreferences.getCategory().equals(Constant.WHEREAREYOU_TYPE)) {
					// For a "where are you" request, any value other than "1" from the static
					// getWherecancel ends tracking and shows WHERE_HASCANCELLED, as long as a
					// category is still stored.
					if(!NoOneOnAlert.getWherecancel().equals("1") && (myPreferences.getCategory().length()>0)) {
						if (timer_forRequestSend != null) {
							timer_forRequestSend.cancel();
							timer_forRequestSend.purge();
							timer_forRequestSend = null;
						}
						myPreferences.emptyMYPreference();
						((DrasanorMainActivity) parent).stopGPS();
						 showDialog(WHERE_HASCANCELLED);
						
					}
					
				}
				
			}else if(msg.obj.equals("success_cancel")) {
				 if (dialog != null) {
					 dialog.dismiss();
					 dialog = null;
				 }
				 if (timer_forRequestSend != null) {
					 timer_forRequestSend.cancel();
					 timer_forRequestSend.purge();
					 timer_forRequestSend = null;
				 } 
					myPreferences.emptyMYPreference();
					((DrasanorMainActivity) parent).stopTimerForCheckWhereResponce();
					((DrasanorMainActivity) parent).stopGPS();
					((DrasanorMainActivity) parent).setThirdTab();
			}

			else if (msg.obj.equals("unsuccess")) {
				if (dialog != null) {
					dialog.dismiss();
					 dialog = null;
				}
				Toast.makeText(getParent(),
						getResources().getString(R.string.tryagain),Toast.LENGTH_SHORT).show();
			} else if (msg.obj.equals("error")) {
				if (dialog != null){
					 	dialog.dismiss();
					 	dialog = null;
				}
				progressDialog_map.setVisibility(View.GONE);
				Toast.makeText(getParent(),
						getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// This local dialog is the managed dialog owned by the activity. It is separate from the
		// dialog field, which holds the progress dialog.
		Dialog dialog = null;
		switch (id) {
		case ALERTCANCEL:
			// Not cancelable, so the user must choose. The positive button carries buttonText2 and
			// only dismisses; the negative button carries buttonText1 and starts cancelAlert.
			dialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(messageForAlert)
					.setCancelable(false)
					.setPositiveButton(buttonText2, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.dismiss();
						}
					}).setNegativeButton(buttonText1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.dismiss();
							cancelAlert(myPreferences.getUserId());

						}
					})
					.create();
			break;

		// Shown after everyone cancelled the alert. OK returns to the third tab.
		case 1:
			dialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(messageForAutoCancel)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									((DrasanorMainActivity) parent).setThirdTab();
								}
							})
							.create();
			break;
			
		// Shown after a "where are you" request ended. OK returns to the third tab.
		case 2:
			dialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(R.string.where_cancelled)
					.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									((DrasanorMainActivity) parent).setThirdTab();
								}
							})
							.create();
			break;
		
		}
		// An unknown id yields null.
		return dialog;
	}
	private void cancelAlert(String userId) {
		// Replaces any open progress dialog before showing a non-cancelable one.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = ProgressDialog.show(getParent(), null,
				getResources().getString(R.string.loading), false);
		// The cancel request runs off the UI thread. Its reply string becomes msg.obj as is, and
		// handler has branches only for "success_cancel" and "unsuccess".
		new Thread() {
			public void run() {
				CancelAlert cancelAlert = new CancelAlert(LocationActivity.this,myPreferences, connection, parser);
				String resp = cancelAlert.cancelAllAlert(myPreferences.getUserId());
				Message msg = Message.obtain();
				msg.obj = resp;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Polling stops whenever the screen is hidden. onResume restarts it only when both an
		// alert id and a category are stored.
		if (timer_forRequestSend != null) {
			timer_forRequestSend.cancel();
			timer_forRequestSend.purge();
			timer_forRequestSend = null;
		}
	}
	
	private void setUpMarkerOnMap(ArrayList<OtherFriendsPosition> mList)
	{
		// Both stay 0 unless a list entry's mobile number matches the user's own phone.
		double myLati = 0;
		double myLongi = 0;
		map.clear();
		for (int i = 0; i < mList.size(); i++) {
			Logger.e("Lati :- " + mList.get(i).getLatitute() + "   Longi:- "+ mList.get(i).getLongitude() + "  Name:- "
							+ mList.get(i).getName() + "   "+ mList.get(i).getId());

			// For alerts, the entry whose id equals the stored sender id is tagged "needy" and
			// others "friend". For "where are you" requests, all are "friend".
			if (myPreferences.getCategory().equals(Constant.ALERT_TYPE)) {
				if (myPreferences.getSenderId().trim().equals(mList.get(i).getId())) {
					CustomMarkerView customMarkerView = new CustomMarkerView(this);
					BaloonBean mBaloonBean = new BaloonBean(mList.get(i).getName(), mList.get(i).getMobile(),R.drawable.ballon, mList.get(i).getImage_url(), "",
							Double.parseDouble(mList.get(i).getLatitute()),Double.parseDouble(mList.get(i).getLongitude()), "needy");

					// The user's own entry is drawn with false as the last flag, others with true,
					// and its coordinates are kept for centring.
					if (mList.get(i).getMobile().equalsIgnoreCase(myPreferences.getPhoneno())) {
						myLati =  Double.parseDouble(mList.get(i).getLatitute());
						myLongi =  Double.parseDouble(mList.get(i).getLongitude());
						customMarkerView.setIcon(map, mBaloonBean, i, false);
					} else {
						customMarkerView.setIcon(map, mBaloonBean, i, true);
					}
				} else {
					CustomMarkerView customMarkerView = new CustomMarkerView(this);
					BaloonBean mBaloonBean = new BaloonBean(mList.get(i).getName(), mList.get(i).getMobile(),R.drawable.ballon, mList.get(i).getImage_url(), "",
							Double.parseDouble(mList.get(i).getLatitute()),Double.parseDouble(mList.get(i).getLongitude()), "friend");

					if (mList.get(i).getMobile().equalsIgnoreCase(myPreferences.getPhoneno())) {
						customMarkerView.setIcon(map, mBaloonBean, i, false);
						myLati =  Double.parseDouble(mList.get(i).getLatitute());
						myLongi =  Double.parseDouble(mList.get(i).getLongitude());
					} else {
						customMarkerView.setIcon(map, mBaloonBean, i, true);
					}
				}
			} else {
				CustomMarkerView customMarkerView = new CustomMarkerView(this);
				BaloonBean mBaloonBean = new BaloonBean(mList.get(i).getName(), mList.get(i).getMobile(),R.drawable.ballon, mList.get(i).getImage_url(), "",
						Double.parseDouble(mList.get(i).getLatitute()),Double.parseDouble(mList.get(i).getLongitude()), "friend");

				if (mList.get(i).getMobile().equalsIgnoreCase(myPreferences.getPhoneno())) {
					customMarkerView.setIcon(map, mBaloonBean, i, false);
					myLati =  Double.parseDouble(mList.get(i).getLatitute());
					myLongi =  Double.parseDouble(mList.get(i).getLongitude());
				} else {
					customMarkerView.setIcon(map, mBaloonBean, i, true);
				}
			}
		}
		
		// Centres on the user's own entry only when no fix existed at startup. If no entry
		// matched, the target is (0,0).
		if(lastLatLongValue == 0)
			 map.moveCamera(CameraUpdateFactory.newLatLngZoom( new LatLng(myLati,myLongi),map.getCameraPosition().zoom));
		}
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false keeps the map's default marker click behaviour.
		return false;
	}
	
	@Override
	public void onInfoWindowClick(Marker arg0) {
		
		// ACTION_DIAL opens the dialer prefilled with the encoded snippet number without placing
		// the call. The info window is hidden afterwards.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);	
		callIntent.setData(Uri.parse("tel:" + Uri.encode(arg0.getSnippet())));	
		callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callIntent);
		arg0.hideInfoWindow();
	
	}

	@Override
	public void onMapClick(LatLng arg0) {
		((DrasanorMainActivity)parent).hideOptionLayout();
		
	}
}
