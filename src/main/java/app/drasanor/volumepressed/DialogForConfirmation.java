/*
 * Shows a countdown that sends a distress alert unless the user taps Cancel within about five
 * seconds. A Timer thread lowers the counter and posts each value to the UI; at zero activateAlert
 * posts the alert to the server on a worker thread and the activity finishes. The worker reports
 * through handler on the main looper: on success it stores the returned alert id, sender id and
 * category, saves the alert, texts the selected contacts with the last known address, and starts
 * location updates if they are off. Both exits set VolumeButtonPressedBroadcast.sIsAppWorkFinished
 * back to true so the receiver can arm again.
 */
package app.drasanor.volumepressed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.drasanor.R;
import app.drasanor.DrasanorMainActivity;
import app.drasanor.bean.AlertBean;
import app.drasanor.bean.ConstactListUsers2;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.helper.GetAddressFromLatLong;
import app.drasanor.helper.Logger;
import app.drasanor.helper.MyLocationListener;
import app.drasanor.helper.SendSMSMessages;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DialogForConfirmation extends Activity {
	private Button mButtonCancel;
	private TextView tvCounter;
	/**
	 * The timer ticks at 0 s and then every 1000 ms, showing 5, 4, 3, 2, 1. The tick at about 5 s
	 * sees 0, stops the timer and activates the alert. Only the timer thread counts, so a busy
	 * main thread can delay the alert but neither skip nor repeat it.
	 */
	private int counterValue = 5;
	private Timer mTimer;
	/**
	 * Same default preferences that MyPreferences wraps; the handler writes the "alertid" key
	 * through it, which getAlertId() then reads.
	 */
	private SharedPreferences mPreferences1;
	private SharedPreferences.Editor editor;
	private MyPreferences myPreferences;
	/**
	 * Kept across startGPS calls, so when no provider has a fix under 500 m an earlier location is
	 * reused.
	 */
	private Location bestLocationResult = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_track_alert);
		mButtonCancel = (Button) findViewById(R.id.button_cancel);
		tvCounter = (TextView) findViewById(R.id.tvCounter);
		mPreferences1 = PreferenceManager.getDefaultSharedPreferences(this);
		myPreferences = new MyPreferences(getApplicationContext());
		// Cached in a static field so the font asset is loaded once per process, not on every
		// dialog.
		if (Constant.headerTypeface == null) 
		{
			Constant.headerTypeface = Typeface.createFromAsset(getAssets(), "fonts/ananda_namaste.ttf");
		}
		((TextView) findViewById(R.id.tvTitle)).setTypeface(Constant.headerTypeface);
		startTimer();
		mButtonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				VolumeButtonPressedBroadcast.sIsAppWorkFinished = true;
				cancelTimer();
				DialogForConfirmation.this.finish();
			}
		});
	}
	
	/**
	 * Left empty so the back key cannot dismiss the countdown; only Cancel or reaching zero closes
	 * it.
	 */
	@Override
	public void onBackPressed() {
	}
	
	private void startTimer() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (counterValue == 0) {
					// Cancels only this task; the Timer itself is released by cancelTimer when
					// onDestroy runs after finish().
					cancel();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activateAlert();
							VolumeButtonPressedBroadcast.sIsAppWorkFinished = true;
							DialogForConfirmation.this.finish();
						}
					});
				} else {
					// Captures the value before lowering it, e.g. counterValue 5 shows "5" and
					// leaves 4; it must be final because the Runnable reads it on the UI thread.
					final int shown = counterValue--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tvCounter.setText("" + shown);
						}
					});
				}
			}
		}, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTimer();
	}
	
	/**
	 * The null check makes repeated calls harmless, since both Cancel and onDestroy call it.
	 */
	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	/**
	 * Built with the activity on the main thread, so messages from activateAlert's worker are
	 * handled on the main looper and may touch the UI. msg.obj is "servererror", "neterror" or an
	 * AlertBean.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			
			    if(msg.obj.equals("servererror"))
			    {

				   Toast.makeText(DialogForConfirmation.this, R.string.alreadyinalertmode, Toast.LENGTH_SHORT).show();  
			    }
			    else if(msg.obj.equals("neterror"))
			    {
			    	Toast.makeText(DialogForConfirmation.this, R.string.networkerror, Toast.LENGTH_SHORT).show();
			    }
			    else
				{ 
				    Toast.makeText(DialogForConfirmation.this, "Alert Start", Toast.LENGTH_SHORT).show();
				    // Runs before the new alert id is stored below, so the alert id check inside
				    // startGPS still sees the state from before this alert.
				    if(!myPreferences.getGpsEnable())
				    {
				    	startGPS();
				    }
			    // Neither error string matched, which in activateAlert leaves only the parsed
			    // AlertBean.
			    AlertBean alert = (AlertBean) msg.obj;
			    alert.setAlertMessage(getResources().getString(R.string.senderendmessage));
				alert.setCategory(Constant.ALERT_TYPE);
				alert.setSenderId(myPreferences.getUserId());
				// Uses the same "alertid" key as MyPreferences, so getAlertId() becomes non-empty
				// and the volume receiver stops arming while this alert is active.
				editor = mPreferences1.edit();
				editor.putString("alertid", alert.getAlertId());
				editor.commit();
				myPreferences.setSenderId(alert.getSenderId());
				myPreferences.setCategory(Constant.ALERT_TYPE);
			    DataStoreHelper.getInstance(DialogForConfirmation.this).deleteAndSaveCurrentObjectDB(alert);
			    List<ConstactListUsers2> mySenderList = DataStoreHelper.getInstance(DialogForConfirmation.this).fetchPerticularArrayList2(true);
				SendSMSMessages sendSMSMessages = new SendSMSMessages();
				sendSMSMessages.sendSms(mySenderList,getResources().getString(R.string.AlertMessage)+" Address:- "+myPreferences.getLastKnownAddress());
			    
                } 
		}
	};

	/** This method activates the alert on behalf of sender */
	private void activateAlert() {
		// With no contacts selected nothing is sent; runOnUiThread runs the toast at once because
		// activateAlert is already on the main thread.
		if (myPreferences.getNoOfPersonSelected() > 0) {
			// The network call runs off the main thread; a null response becomes "neterror" and a
			// response the parser rejects becomes "servererror".
			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					ServerConnection serverConnection = new ServerConnection();
					String response_alert = serverConnection.doPost_sendAlert(
							Constant.SENDALERT_URL, myPreferences.getUserId(),
							getResources().getString(R.string.AlertMessage),
							new ArrayList<String>(), "notification_wave.wav");
					Logger.e("..................>" + response_alert);
					if (response_alert != null) {
						Parser parser = new Parser(DialogForConfirmation.this);
						AlertBean alertBean = parser
								.startAlert(response_alert);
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
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							DialogForConfirmation.this,
							getResources().getString(
									R.string.notlessthen1), Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

	}
	
	public void startGPS()
		{
			// flag for GPS status
		    boolean gps_enabled = false;

		    boolean network_enabled = false;
			
			// Only fixes under 500 m qualify, and each better one lowers the bar: with gps at 30 m
			// and network at 800 m, network is rejected and gps is kept.
			float bestAccuracy = 500;

			// Requires DrasanorMainActivity.locationManager to be set already; providers are
			// queried whether enabled or not.
			List<String> matchingProviders = DrasanorMainActivity.locationManager.getAllProviders();
			
		    for (String provider : matchingProviders)
		    {
				Location loc = DrasanorMainActivity.locationManager.getLastKnownLocation(provider);
				if (loc != null) 
				{
					float accuracy = loc.getAccuracy();
					if (accuracy < bestAccuracy)
					{
						bestLocationResult = loc;
						bestAccuracy = accuracy;
					}
				}
		    }
		    
		    

		   if(bestLocationResult!=null)
		   {
			   // Only while no alert id is stored is the fix pushed to MyLocationListener and
			   // broadcast locally as the current point.
			   if(myPreferences.getAlertId().length()==0)
				{
				   MyLocationListener.latitude=bestLocationResult.getLatitude();
				   MyLocationListener.longitude=bestLocationResult.getLongitude();
				   Intent broadCastIntend=new Intent();
	   				broadCastIntend.setAction(Constant.SETCURRENTPOINT);
	   				broadCastIntend.putExtra("lat", bestLocationResult.getLatitude());
	   				broadCastIntend.putExtra("long", bestLocationResult.getLongitude());
	   				LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntend);
				}
			   
			   if(!myPreferences.getUserId().equals(""))    // SEND UPDATED CO-ORDINATES TO SERVER
		       {
				   
				   new GetAddressFromLatLong(getApplicationContext()).getAddressFormGetLong(bestLocationResult.getLatitude()+"", bestLocationResult.getLongitude()+"");
				   
				   new Thread()
					{
						public void run() 
						{
							// Network call, so it runs on a worker thread; it reads
							// bestLocationResult when the thread runs.
							new ServerConnection().doPost_UpdateLocation(Constant.UPDATELOCATION_URL,myPreferences.getUserId(),bestLocationResult.getLatitude(),bestLocationResult.getLongitude(), "0");
						}
					}.start();
		       }
			 
		   }

		    
		    // getting GPS status
		    try
			{
		    	// Any exception from the query leaves the flag false, so that provider is treated
		    	// as disabled.
		    	gps_enabled = DrasanorMainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} 
		    
			catch (Exception exception) 
		    {
			}

		    // getting network status
		    try
			{
		    	network_enabled = DrasanorMainActivity.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			} catch (Exception exception) {
		    }

		    // With neither provider on, only a toast is shown and the gps flag stays false, so the
		    // next alert calls startGPS again.
		    if (!gps_enabled && !network_enabled) 
			   {
		    	Toast.makeText(getApplicationContext(),R.string.no_gps_nt,Toast.LENGTH_LONG).show();
			   } 
				else 
				  {if (gps_enabled) {
				  
				  myPreferences.setGpsEnable(true);
				  
				  // Time and distance of 0 request every update; both providers share
				  // locListener_first, and with no Looper argument callbacks arrive on this main
				  // thread.
				  DrasanorMainActivity.locationManager.requestLocationUpdates(
				  LocationManager.GPS_PROVIDER, 0, 0,
	              DrasanorMainActivity.locListener_first); }
					
											
				 
					 // get location from Network Provider
					if (network_enabled)
					{
						
						myPreferences.setGpsEnable(true);
						
						DrasanorMainActivity.locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						DrasanorMainActivity.locListener_first);
					} 
				  }
		}
}
