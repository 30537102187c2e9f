/*
 * Detects a held volume button while the app is in the background and opens DialogForConfirmation.
 * Each broadcast sets sIsReceived; a 200 ms Timer counts ticks that saw one and stops as soon as a
 * tick sees none. Nothing arms during first run, while an alert id is stored, or before an earlier
 * dialog finishes.
 */
package app.drasanor.volumepressed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.drasanor.constant.Constant;
import app.drasanor.helper.Logger;
import app.drasanor.preference.MyPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class VolumeButtonPressedBroadcast extends BroadcastReceiver{
	public static Timer sTimer = null;
	public static boolean sIsReceived;
	public static int sTickCount;
	/**
	 * Tick 0 counts the triggering broadcast, so an unbroken run reaches 15 on the tick at 2800
	 * ms.
	 */
	final int MAX_ITERATION = 15;
	private static MyPreferences myPreferences;
	public static boolean sIsAppWorkFinished = true;
	@Override
	public void onReceive(final Context context, Intent intent) {
		if(myPreferences==null)
		{
			myPreferences=new MyPreferences(context);
		}
		/**Volume alerts are ignored while the app has not finished its first launch*/
		if(myPreferences.getIsFirstTime()==false)
		{
			if(myPreferences.getAlertId().length()==0)
			{
					if(Constant.isAppInBackGround)
					{
						sIsReceived = true;
						// A running timer or an open dialog blocks a second timer; the flag set
						// above still feeds a running one.
						if(sTimer == null && sIsAppWorkFinished)
						{
							sTimer = new Timer();
							sTimer.schedule(new TimerTask()
							{
								
								@Override
								public void run() 
								{
									Logger.e("Timer.....----" +sTickCount);		
									if(sIsReceived)
									{
										sTickCount++;
									}									
									else
									{
										this.cancel();
										sTimer.cancel();
										sTimer.purge();
										sTimer = null;
										sTickCount = 0;
									}
									
									if(sTickCount >= MAX_ITERATION)
									{
										this.cancel();
										sTimer.cancel();
										sTimer.purge();
										sTimer = null;
										sTickCount = 0;										
										Logger.e("This is working........fneeeeeeeeeeeeeeeeeeeeee");
										/**Temporary Work is not finished so this boolean will be true in activate alert method*/
											sIsAppWorkFinished  = false;
										/**Volume button events received over MAX_ITERATION consecutive ticks open the alert dialog activity*/
										Intent intent = new Intent(context,DialogForConfirmation.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
									// Cleared after every tick, so the next tick counts only if a
									// new broadcast arrives within 200 ms.
									sIsReceived = false;	
								}
							},0,200);
						}
					}
			}	
		}
		
	}
}
