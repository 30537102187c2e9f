/*
 * Shows the app's alert and location-request prompts, sends the user's accept, reject or cancel
 * choice to the server on a background thread, and applies the outcome on the UI thread. A
 * two-button prompt accepts at once when no request id is stored in preferences. Otherwise it
 * first asks, through dialogWithContinueCancel, whether to drop the current request. Each worker
 * thread posts a string tag to handler (accept and reject results) or handler2 (cancel results),
 * and those handlers close the progress dialog, update the badge and may chain the next call. The
 * fields senderId, alertId, Badge, onlyCancel and fromAlert carry one pending request between the
 * click and the handler that finishes it, so only one flow should run at a time.
 */
package app.drasanor.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import app.drasanor.MyProfileActivity;
import app.drasanor.R;
import app.drasanor.DrasanorMainActivity;
import app.drasanor.constant.Constant;
import app.drasanor.db.DataStoreHelper;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

/**
 * Helper that shows alert and "where are you" request dialogs and runs their network calls off the
 * UI thread. The context must be a DrasanorMainActivity, because the handlers cast ctx to it. Both
 * handlers bind to the looper of the thread that builds this object, so construct it on the main
 * thread.
 */
public class CustomDialog {
	private Context ctx;
	/**
	 * The single progress dialog shared by every network call; each call closes any previous one
	 * before showing its own, and a handler branch clears it when the result arrives.
	 */
	private Dialog dialog = null;
	private MyPreferences myPreferences;
	private Parser parser;
	private   ServerConnection connection = new ServerConnection();
	/**
	 * Status values sent with a location-request answer: "1" accepts and "0" rejects, both to the
	 * same endpoint.
	 */
	private String STATUS_ACCEPT = "1",STATUS_REJECT = "0";
	private MyProfileActivity myProfile;
	private DataStoreHelper dataStoreHelper;
	/**
	 * Ids remembered from the latest two-button click, so that after the current request is
	 * cancelled handler2 can accept the new one.
	 */
	private String senderId = "",alertId = "";
	/**
	 * onlyCancel set means a cancel ends the flow rather than leading to an accept; fromAlert
	 * chooses whether the step after a cancel treats the stored ids as an alert or as a location
	 * request.
	 */
	private boolean onlyCancel = false,fromAlert = false;
	/**
	 * Copied from the badge argument; when it reads "badge" (ignoring case and spaces) a handler
	 * lowers the tab badge by one and broadcasts removal of the pending request, otherwise it
	 * resets the badge from the count stored in preferences.
	 */
	private String Badge = "";
	
	public CustomDialog(Context c){
		ctx = c;
		myPreferences = new MyPreferences(c);
		parser = new Parser(c);
		myProfile = new MyProfileActivity();
		dataStoreHelper = DataStoreHelper.getInstance(c);
		
	}
	/*
	 * SHOW CUSTOM DIALOG WITH ONE BUTTON
	 */
	public void dialogWithOneButton(final Context c,String message , String textButton,final String totalCancel,final String totalSend,final String check) {
		// check picks what happens after OK. "2" broadcasts the cancel totals, "4" selects the
		// first tab and "5", "6" and "7" select the third tab. "1" and any other value only close
		// the dialog; the handlers pass "", so their notices just close.
		new AlertDialog.Builder(c)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(c.getResources().getString(R.string.app_name))
		.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(textButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if(check.equals("2")){
					// Plain string equality, so "3" and "3" send the broadcast while "2" and "3"
					// do not.
					if(totalCancel.equals(totalSend)){
						Intent broadCastIntend = new Intent();
						broadCastIntend.setAction(Constant.BROADCASTFORTABTOLOCATIONCANCELALERT);

						broadCastIntend.putExtra("totalcancel", totalCancel);
						broadCastIntend.putExtra("totalAlert", totalSend);

						LocalBroadcastManager.getInstance(c).sendBroadcast(broadCastIntend);
					}
				} else if(check.equals("1")){
					
				}else if(check.equals("5")){
					((DrasanorMainActivity) c).setThirdTab();
				}else if(check.equals("6")){
					
					((DrasanorMainActivity) c).setThirdTab();
				}else if(check.equals("7")){
					((DrasanorMainActivity) c).setThirdTab();
				}else if(check.equals("4")){
					((DrasanorMainActivity) c).setFirstTab();
				}
			}

		}).create().show();

	}
	
	
	/*
	 * SHOW CUSTOM DIALOG WITH TWO BUTTON
	 */
	public void dialogWithTwoButton(final Context c,final String senderId,final String alertId,String message , String textButton1,String textButton2,final String check,final String badge) {
		// check "0" marks an alert and "3" a location request; other values close with no server
		// call, and because the dialog is cancelable, back also dismisses it without one.
		new AlertDialog.Builder(c)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(c.getResources().getString(R.string.app_name))
		.setMessage(message).setCancelable(true)
		.setPositiveButton(textButton2, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(check.equalsIgnoreCase("0")){
					Badge = badge;
					onlyCancel = true;
					// onlyCancel is set so that, once handler2 gets the cancel result, it
					// refreshes the badge and stops instead of accepting an alert.
					cancelAlert(senderId,alertId);
				} else if(check.equalsIgnoreCase("3")){
					Badge = badge;
					CustomDialog.this.alertId = alertId;
					rejectWhereAreYou(senderId,alertId);
				}

			}
		}).setNegativeButton(textButton1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Message message = Message.obtain();
				if(check.equalsIgnoreCase("0")){ //if type is alert
					Badge = badge;
					CustomDialog.this.senderId = senderId;
					CustomDialog.this.alertId = alertId;
					// An empty stored alert id means no request is active, so the alert is
					// accepted at once. Otherwise the ids are kept and handler2 receives
					// "showanotherdialog", which opens the continue/cancel prompt.
					if(myPreferences.getAlertId().length() == 0){
					    acceptAlert(senderId,c,alertId);// already accept an alert then go to else part
					} else{
						// Read by the continue/cancel prompt and by handler2's "success_cancel"
						// branch to decide that an alert, not a location request, is accepted
						// after cancelling.
						fromAlert = true;
						message.obj = "showanotherdialog";//ask to cancel the current request first
						handler2.sendMessage(message);
					}
				} else if(check.equalsIgnoreCase("3")){
					Badge = badge;
					CustomDialog.this.senderId = senderId;
					CustomDialog.this.alertId = alertId;
					if(myPreferences.getAlertId().length() == 0){
						acceptWhereAreYou(senderId,alertId);// already accept an alert then go to else part
					} else{
						fromAlert = false;
						message.obj = "showanotherdialog";//ask to cancel the current request first
						handler2.sendMessage(message);
					}
				}
			}
		}).create().show();

	}

	/*
	 * cancel from alert and cancel where 
	 */
	public void dialogWithContinueCancel(Context c,String message , String text1Button,String text2Button) {

		// Works on the senderId and alertId fields saved by dialogWithTwoButton. The text2Button
		// choice drops the new request, by cancelling an alert or rejecting a location request.
		// The text1Button choice cancels everything active, and handler2's "success_cancel" branch
		// then accepts the saved request.
		new AlertDialog.Builder(c)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(c.getResources().getString(R.string.app_name))
		.setMessage(message).setCancelable(true)
		.setPositiveButton(text2Button, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(fromAlert){
					fromAlert = false;
					onlyCancel = true;
					cancelAlert(senderId,alertId);
				}else{
					rejectWhereAreYou(senderId,alertId);
				}
			}
		}).setNegativeButton(text1Button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				cancelAlertAndWhereAreYou(senderId);
			}
		}).create().show();

	}
	
    //accept alert
	private void acceptAlert(final String senderId,final Context c,final String alertId){
		// The new progress dialog is not cancelable, so it stays until a handler branch clears it.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
		dialog =   ProgressDialog.show(c, null,c.getResources().getString(R.string.loading),false);
		new Thread() {
			public void run() {
				Message message  = Message.obtain();
				// The blocking POST runs off the UI thread and only a tag string crosses back to
				// handler. A null response or a null parse gives "error_accept"; a parsed "1" (any
				// case) gives "accept", and anything else gives "notaccept".
				String resp = connection.doPost_accept(Constant.ACCEPT_URL, senderId, myPreferences.getUserId(),alertId);

				if (resp != null) {
					String res = parser.getAcceptInfo(resp);
					if (res != null) {
						if(res.equalsIgnoreCase("1")){
							message.obj =  "accept";
							handler.sendMessage(message);
						} else{
							message.obj =  "notaccept";
							handler.sendMessage(message);
						} 
					} else{
						message.obj =  "error_accept";
						handler.sendMessage(message);
					}
				}else{
					message.obj =  "error_accept";
					handler.sendMessage(message);
				}

			}
		}.start();
	}

	/**
	 * Same pattern as acceptAlert with STATUS_ACCEPT; the parsed reply is trimmed and must equal
	 * "1". Example: " 1 " gives "acceptwhereareyouresponce", "0" gives "error_where", and a null
	 * response gives "error".
	 */
	private void acceptWhereAreYou(final String senderId,final String alertId){
		if(dialog != null){
			dialog.cancel();
			dialog = null;
		}

		dialog =   ProgressDialog.show(ctx, null,ctx.getResources().getString(R.string.loading),false);

		new Thread() {
			public void run() {
				Message message = Message.obtain();
				String responce = connection.doPost_acceptWhereAreYouRequest(Constant.GETWHEREAREYOU_URL, senderId, myPreferences.getUserId(), STATUS_ACCEPT,alertId);

				if(responce != null){

					String res = parser.getWhereAreYouRequestAccept(responce);
					if(res != null){
						if(res.trim().equals("1")){
							message.obj = "acceptwhereareyouresponce";
							handler.sendMessage(message);
						} else{

							message.obj = "error_where";
							handler.sendMessage(message);
						}	
					} else {
						message.obj = "error";
						handler.sendMessage(message);
					}

				} else{
					message.obj = "error";
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Sends STATUS_REJECT to the same endpoint; a reply of "1" gives "rejectwhereareyouresponce",
	 * any other parsed reply gives "error_reject", and a null reply gives "error".
	 */
	private void rejectWhereAreYou(final String senderId,final String alertId){
		if(dialog != null){
			dialog.cancel();
			dialog = null;
		}

		dialog =   ProgressDialog.show(ctx, null,ctx.getResources().getString(R.string.loading),false);

		new Thread() {
			public void run() {
				Message message = Message.obtain();
				String responce = connection.doPost_acceptWhereAreYouRequest(Constant.GETWHEREAREYOU_URL, senderId, myPreferences.getUserId(), STATUS_REJECT,alertId);

				if(responce != null){

					String res = parser.getWhereAreYouRequestAccept(responce);
					if(res != null){
						if(res.trim().equals("1")){
							message.obj = "rejectwhereareyouresponce";
							handler.sendMessage(message);
						} else{
							message.obj = "error_reject";
							handler.sendMessage(message);
						}	
					} else {
						message.obj = "error";
						handler.sendMessage(message);
					}

				} else{
					message.obj = "error";
					handler.sendMessage(message);
				}
			}
		}.start();
	}
	/*
	 * cancel alert and where are u both
	 */
	private void cancelAlertAndWhereAreYou(final String senderId){
		// CancelAlert.cancelAllAlert works from the stored user id, and its return string goes to
		// handler2 unchanged, so it must match one of the tags handler2 checks, such as
		// "success_cancel" or "unsuccess".
		if(dialog != null){
			dialog.cancel();
			dialog = null;
		}

		dialog =   ProgressDialog.show(ctx, null,ctx.getResources().getString(R.string.loading),false);
		new Thread() {
			public void run() {
				CancelAlert cancelAlert = new CancelAlert(ctx,myPreferences,connection,parser);
				String resp = cancelAlert.cancelAllAlert(myPreferences.getUserId());
				Message msg = Message.obtain();
				msg.obj = resp;
				handler2.sendMessage(msg);       
			}
		}.start();
	}
	
	/*
	 * cancel alert
	 */
   private void cancelAlert(final String senderId,final String alertId){
        
        // Cancels one alert by sender and alert id; the returned string reaches handler2, where
        // "success", "unsuccess_alert" and "error" have branches.
        if(dialog != null){
			dialog.cancel();
			dialog = null;
		}

		dialog =   ProgressDialog.show(ctx, null,ctx.getResources().getString(R.string.loading),false);
        new Thread() {
            public void run() {
            	CancelAlert cancelAlert = new CancelAlert(ctx,myPreferences,connection,parser);
                String resp = cancelAlert.cancelAlert(senderId,alertId);
            	Message msg = Message.obtain();
            	msg.obj = resp;
            	handler2.sendMessage(msg);
            }
        }.start();
   }

   
    /*
     * HANDLER FOR CANCEL ALERT AND WHERE ARE U BOTH
     */
	Handler handler2 =new Handler(){
		// Tags are matched with exact, case-sensitive equals, so a tag that matches no branch has
		// no effect apart from leaving the progress dialog open.
		public void handleMessage(Message msg){

			if(msg.obj.equals("showanotherdialog")){//when user wants to cancel alert  and where are you
				String text1Button = ctx.getResources().getString(R.string.continu);
				String text2Button = ctx.getResources().getString(R.string.cancel);

				String message;
				// The prompt text depends on the category stored for the active request, alert or
				// location request.
				if(myPreferences.getCategory().equalsIgnoreCase(Constant.ALERT_TYPE)){
					message = ctx.getResources().getString(R.string.currentalertcancel);
				} else {
					message = ctx.getResources().getString(R.string.currentwhererucancel);
				}

				dialogWithContinueCancel(ctx, message, text1Button, text2Button);
			} else if(msg.obj.equals("success")){
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}
				// The same badge rule repeats in most branches of both handlers: a badge-launched
				// request lowers the count by one, any other request resets the count from the
				// stored value parsed as an int.
				if(Badge.trim().equalsIgnoreCase("badge")){
					((DrasanorMainActivity) ctx).setBadge(-1);//decress badge
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREMOVEPENDINGREQ);
					LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);
					Badge = "";
				} else{
					((DrasanorMainActivity) ctx).setBadge(Integer.parseInt(myPreferences.getBadge()));
				}
				// When onlyCancel is clear, the cancel was a step before accepting, so the
				// remembered alert is accepted next with the saved ids.
				if(onlyCancel){
					onlyCancel = false;
					
				} else {
					acceptAlert(senderId,ctx,alertId);//when user accept an alert after cancel an alert
				}
				
			} else if(msg.obj.equals("unsuccess_alert")){//cancel unsuccess
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}
				if(Badge.trim().equalsIgnoreCase("badge")){
					((DrasanorMainActivity) ctx).setBadge(-1);//decress badge
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREMOVEPENDINGREQ);
					LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);
					Badge = "";
				} else{
					((DrasanorMainActivity) ctx).setBadge(Integer.parseInt(myPreferences.getBadge()));
				}
				onlyCancel = false;

				String message = ctx.getResources().getString(R.string.alertrequestcancel);
				String textButton = ctx.getResources().getString(R.string.ok);
				// The totals are unequal and check is "", so OK only closes this notice.
				dialogWithOneButton(ctx, message, textButton, "-1", "-2","");


			} else if(msg.obj.equals("error")){
				if(dialog != null){
					dialog.cancel();
					dialog = null;
				}
				Badge = "";
				onlyCancel = false;
				Toast.makeText(ctx, ctx.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();


			} else if(msg.obj.equals("success_cancel")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				// The stored request data is emptied before the accept call, then the handler for
				// that call stores the new request's data.
				myPreferences.emptyMYPreference();

				// fromAlert, set in dialogWithTwoButton, picks which accept follows the successful
				// cancel-all.
				if(fromAlert){
					fromAlert = false;
					acceptAlert(senderId,ctx,alertId);
				} else{
					acceptWhereAreYou(senderId,alertId);
				}

			} else if(msg.obj.equals("unsuccess")){//cancel unsuccess
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				if(fromAlert){
					fromAlert = false;
					String message = ctx.getResources().getString(R.string.alertrequestcancel);
					String textButton = ctx.getResources().getString(R.string.ok);
					dialogWithOneButton(ctx, message, textButton, "-1", "-2","");
				} else{
					String message = ctx.getResources().getString(R.string.whererequestcancel);
					String textButton = ctx.getResources().getString(R.string.ok);
					dialogWithOneButton(ctx, message, textButton, "-1", "-2","");
				}

			}else if(msg.obj.equals("error")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				fromAlert = false;


				Toast.makeText(ctx, ctx.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();

			}
		}
	};
	
	/*
     * HANDLER FOR ACCEPT ALERT AND WHERE REQUEST
     */
	Handler handler =new Handler(){
		// Receives the tags from acceptAlert, acceptWhereAreYou and rejectWhereAreYou; like
		// handler2, it matches them with exact equals.
		public void handleMessage(Message msg){
			if(msg.obj.equals("rejectwhereareyouresponce")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				if(Badge.trim().equalsIgnoreCase("badge")){
					((DrasanorMainActivity) ctx).setBadge(-1);//decress badge
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREMOVEPENDINGREQ);
					LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);
					Badge = "";
				} else{
					((DrasanorMainActivity) ctx).setBadge(Integer.parseInt(myPreferences.getBadge()));
				}
				
			} else if(msg.obj.equals("accept")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				if(Badge.trim().equalsIgnoreCase("badge")){
					((DrasanorMainActivity) ctx).setBadge(-1);//decress badge
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREMOVEPENDINGREQ);
					LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);
					Badge = "";
				} else{
					((DrasanorMainActivity) ctx).setBadge(Integer.parseInt(myPreferences.getBadge()));
				}
				
				
				// Order matters: emptyMYPreference runs before the new alert id, category and
				// sender are written, so moving it later would wipe them. The broadcast comes
				// last, so receivers read the new values.
				myPreferences.setWaiting(true);
				myPreferences.emptyMYPreference();
				myPreferences.setAlertId(alertId);
				// The alert id is also saved in the database through DataStoreHelper, in addition
				// to preferences.
				dataStoreHelper.saveAlertId(new AlertId(alertId));
				myPreferences.setCategory(Constant.ALERT_TYPE);//for tracking
				myPreferences.setSenderId(senderId);
				Intent broadCastIntend = new Intent();
				broadCastIntend.setAction(Constant.BROADCASTFORREQUESTCMS);
				LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);

				// GPS is started only when the stored GPS flag is off, then the first tab is
				// shown.
				if(!myPreferences.getGpsEnable()){//start gps on accept alert
					((DrasanorMainActivity) ctx).startGPS();
				} 
				((DrasanorMainActivity) ctx).setFirstTab();

			} else if(msg.obj.equals("notaccept")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				if(Badge.trim().equalsIgnoreCase("badge")){
					((DrasanorMainActivity) ctx).setBadge(-1);//decress badge
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREMOVEPENDINGREQ);
					LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);
					Badge = "";
				} else{
					((DrasanorMainActivity) ctx).setBadge(Integer.parseInt(myPreferences.getBadge()));
				}
				

				String message = ctx.getResources().getString(R.string.alertrequestcancel);
				String textButton = ctx.getResources().getString(R.string.ok);
				dialogWithOneButton(ctx, message, textButton, "-1", "-2","");
				
			} else if(msg.obj.equals("error_accept")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				Badge = "";
				
				Toast.makeText(ctx, ctx.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
				
			} else if(msg.obj.equals("acceptwhereareyouresponce")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				if(Badge.trim().equalsIgnoreCase("badge")){
					((DrasanorMainActivity) ctx).setBadge(-1);//decress badge
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREMOVEPENDINGREQ);
					LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);
					Badge = "";
				} else{
					((DrasanorMainActivity) ctx).setBadge(Integer.parseInt(myPreferences.getBadge()));
				}


				if(!myPreferences.getGpsEnable()){//start gps if not enabled
					((DrasanorMainActivity) ctx).startGPS();
				} 
				// Same store-then-broadcast order as the alert accept, but with the
				// location-request category and its own broadcast action.
				myPreferences.setWaiting(true);
				myPreferences.emptyMYPreference();
				myPreferences.setAlertId(alertId);
				dataStoreHelper.saveAlertId(new AlertId(alertId));
				myPreferences.setSenderId(senderId);
				myPreferences.setCategory(Constant.WHEREAREYOU_TYPE);//for tracking
				Intent broadCastIntend = new Intent();
				broadCastIntend.setAction(Constant.BROADCASTFORWHEREAREYOUREQUEST1);
				LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);

				((DrasanorMainActivity) ctx).setFirstTab();

			} else if(msg.obj.equals("error")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				// Clearing Badge without touching the badge count keeps the request pending, and
				// the next flow starts without a stale marker.
				Badge = "";
				

				Toast.makeText(ctx, ctx.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
				
			} else if(msg.obj.equals("error_where")){
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				if(Badge.trim().equalsIgnoreCase("badge")){
					((DrasanorMainActivity) ctx).setBadge(-1);//decress badge
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREMOVEPENDINGREQ);
					LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);
					Badge = "";
				} else{
					((DrasanorMainActivity) ctx).setBadge(Integer.parseInt(myPreferences.getBadge()));
				}
				
				String message = ctx.getResources().getString(R.string.whererequestcancel);
				String textButton = ctx.getResources().getString(R.string.ok);
				dialogWithOneButton(ctx, message, textButton, "-1", "-2","");

			} else if(msg.obj.equals("error_reject")){
				// "error_reject" is handled like "error_where": the progress dialog closes, the
				// badge is updated and the same notice is shown.
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
				if(Badge.trim().equalsIgnoreCase("badge")){
					((DrasanorMainActivity) ctx).setBadge(-1);//decress badge
					Intent broadCastIntend = new Intent();
					broadCastIntend.setAction(Constant.BROADCASTFORREMOVEPENDINGREQ);
					LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadCastIntend);
					Badge = "";
				} else{
					((DrasanorMainActivity) ctx).setBadge(Integer.parseInt(myPreferences.getBadge()));
				}			
				

				String message = ctx.getResources().getString(R.string.whererequestcancel);
				String textButton = ctx.getResources().getString(R.string.ok);
				dialogWithOneButton(ctx, message, textButton, "-1", "-2","");
			}
 
		}
	};

}
