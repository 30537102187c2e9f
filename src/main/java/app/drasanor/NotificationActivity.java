/*
 * Shows the signed-in user's pending requests as a list inside a tab hosted by
 * DrasanorMainActivity, and lets the user act on one row or clear them all. On resume, a
 * background thread posts to the server and parses the reply into fetchedRequests, then sends a
 * status string to mHandler. On the main thread mHandler swaps that list in, sets the tab badge
 * and toggles the empty label. Clear-all asks for confirmation through a managed dialog, posts the
 * clear on another thread and, on success, calls onResume to reload. A local broadcast removes the
 * row last tapped, and the single dialog field holds whichever progress dialog is currently
 * showing.
 */
package app.drasanor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.drasanor.bean.PendingRequest;
import app.drasanor.constant.Constant;
import app.drasanor.helper.CustomDialog;
import app.drasanor.helper.Logger;
import app.drasanor.parser.Parser;
import app.drasanor.preference.MyPreferences;
import app.drasanor.server.ServerConnection;

import java.util.ArrayList;

public class NotificationActivity extends ListActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView NotificationListView;
	private Button clearAll;
	private TextView noNotificationBar;
	private CustomDialog customDialog;
	private ServerConnection connection;
	private Parser parser;
	private MyAdapter myAdapter;
	/**
	 * Backs the adapter, which reads this field on every call, so replacing the whole list in
	 * mHandler is enough to change what the rows show.
	 */
	private ArrayList<PendingRequest> pendingRequests;
	// The background fetch's result; the list shown takes it on the main thread.
	private ArrayList<PendingRequest> fetchedRequests;
	private MyPreferences myPreferences;
	private RelativeLayout rlParentNotification;
	private TabActivity parent;
	/**
	 * Progress dialog of the request in flight, or null when none is showing.
	 */
	private Dialog dialog = null;
	private MyBroadCast myBroadCast = new MyBroadCast();
	/**
	 * Position of the last tapped row, -1 until the first tap; the receiver removes the row at
	 * this index.
	 */
	private int selected = -1;
	/**
	 * Id shared by showDialog in onClick and the switch in onCreateDialog.
	 */
	private final int SURECLEARALL = 11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		// One receiver is registered for two actions, and the single unregisterReceiver call in
		// onDestroy removes both.
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(
				Constant.BROADCASTPENDINGLIST));
		LocalBroadcastManager.getInstance(this).registerReceiver(myBroadCast, new IntentFilter(
				Constant.BROADCASTFORREMOVEPENDINGREQ));
		NotificationListView = getListView();
		NotificationListView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				((DrasanorMainActivity) parent).hideOptionLayout();
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work after the option layout is hidden.
				return false;
			}
		});
		clearAll = (Button) findViewById(R.id.btnCearAll);
		noNotificationBar = (TextView) findViewById(R.id.textView_Notification);
		rlParentNotification = (RelativeLayout) findViewById(R.id.rlParentNotification);
		pendingRequests = new ArrayList<PendingRequest>();
		connection = new ServerConnection();
		// Helpers, dialogs and toasts get the hosting parent activity as their context rather than
		// this child activity.
		parser = new Parser(getParent());
		myAdapter = new MyAdapter();
		myPreferences = new MyPreferences(getParent());
		// Cast here and again to DrasanorMainActivity elsewhere, so this activity only works when
		// hosted inside that tab activity.
		parent = (TabActivity) getParent();
		customDialog = new CustomDialog(getParent());
		rlParentNotification.setOnClickListener(this);
		noNotificationBar.setVisibility(View.GONE);
		NotificationListView.setOnItemClickListener(this);
		clearAll.setOnClickListener(this);
		clearAll.setTypeface(Constant.itemTypeface);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.e("Notification:--Calling OnResume");
		((DrasanorMainActivity) parent).setTitleTextView(getResources()
				.getString(R.string.notification));
		// Without a stored user id nothing is fetched; the adapter is bound to the current list,
		// which is empty on first start, and the empty label is shown.
		if (myPreferences.getUserId().length() != 0) {
			getPendingNotification();
		} else {
			showLableForNoElement();
			NotificationListView.setAdapter(myAdapter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void getPendingNotification() {
		// Cancels any earlier progress dialog so only one spins and the field never drops a
		// reference to a showing dialog.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = ProgressDialog.show(getParent(), null,
				getResources().getString(R.string.loading), false);
		new Thread() {

			@Override
			public void run() {
				Message message = Message.obtain();
				String responce = connection
						.doPost_GetAllNotification(
								Constant.GETALLNOTIFICATION_URL,
								myPreferences.getUserId());
				// A null response and a null parse both end as "error"; a parsed but empty list
				// still counts as "success".
				if (responce != null) {
					fetchedRequests = parser.getAllPendingRequest(responce);
					if (fetchedRequests != null) {
						message.obj = "success";
					} else {
						message.obj = "error";
					}
				} else {
					message.obj = "error";
				}
				// Views may only be touched on the main thread, so the outcome is handed to
				// mHandler instead of being applied here.
				mHandler.sendMessage(message);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadCast);
	}

	// This class is used for the custom adapter for showing the all pending
	// request
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards getCount against a null list so binding never throws before the first fetch.
			return pendingRequests != null ? pendingRequests.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Items are never looked up through the adapter; onItemClick reads pendingRequests by
			// position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(
					R.layout.pendinglistadapter, parent, false);
			TextView textView = (TextView) view
					.findViewById(R.id.textView_pending);
			// Alternates row backgrounds, light for positions 0, 2, 4 and dark for 1, 3, 5.
			if (position % 2 == 0) {
				view.setBackgroundResource(R.drawable.notification_midcelllight);
			} else {
				view.setBackgroundResource(R.drawable.notification_midcelldark);
			}

			textView.setText(pendingRequests.get(position).getAlertMessage());
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Stored so that the remove broadcast, which arrives after the dialog is handled, deletes
		// this same row.
		selected = arg2;
		((DrasanorMainActivity) parent).hideOptionLayout();
		// Only push types "0" and "3" open a dialog, and the two branches differ only in the
		// confirm label and the type string passed. Any other type just hides the option layout.
		if (pendingRequests.get(arg2).getPushType().equals("0")) {

			String senderId = pendingRequests.get(arg2).getSenderId()
					.toString();
			String alert_id = pendingRequests.get(arg2).getAlertId().toString();
			String alertMessage = pendingRequests.get(arg2).getAlertMessage()
					.toString();
			customDialog.dialogWithTwoButton(getParent(), senderId, alert_id,
					alertMessage, getResources().getString(R.string.conform),
					getResources().getString(R.string.cancel), "0", "badge");

		} else if (pendingRequests.get(arg2).getPushType().equals("3")) {

			String senderId = pendingRequests.get(arg2).getSenderId()
					.toString();
			String alert_id = pendingRequests.get(arg2).getAlertId().toString();
			String alertMessage = pendingRequests.get(arg2).getAlertMessage()
					.toString();
			customDialog.dialogWithTwoButton(getParent(), senderId, alert_id,
					alertMessage, getResources().getString(R.string.accept),
					getResources().getString(R.string.cancel), "3", "badge");

		}

	}

	private void showLableForNoElement() {
		// Only a non-null empty list counts as empty: the clear button is disabled and the "no
		// notification" label is shown.
		if (pendingRequests != null && pendingRequests.size() == 0) {
			clearAll.setEnabled(false);
			clearAll.setSelected(false);
			noNotificationBar.setVisibility(View.VISIBLE);

		} else {
			clearAll.setEnabled(true);
			clearAll.setSelected(true);
			noNotificationBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(clearAll)) {

			((DrasanorMainActivity) parent).hideOptionLayout();
			// Clearing needs a stored user id. With rows present a confirmation dialog opens;
			// otherwise a toast explains why nothing happens.
			if (myPreferences.getUserId().length() != 0) {
				if (pendingRequests != null && pendingRequests.size() != 0) {
					showDialog(SURECLEARALL);
				} else {
					Toast.makeText(
							getParent(),
							getResources().getString(R.string.nonotification),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(getParent(),
						getResources().getString(R.string.notclearlist),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.equals(rlParentNotification)) {
			((DrasanorMainActivity) parent).hideOptionLayout();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		case SURECLEARALL:
			dialog = new AlertDialog.Builder(getParent())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(R.string.clearlist)
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									// Reads the user id at the moment Yes is tapped, not when the
									// dialog was built.
									clearList(myPreferences.getUserId());
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	// Removes the handled request from the list when the remove broadcast
	// arrives
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only on the remove action; the pending-list action reaches this receiver but is
			// ignored.
			if (!intent.getAction().equals(Constant.BROADCASTPENDINGLIST)
					&& intent.getAction().equals(
							Constant.BROADCASTFORREMOVEPENDINGREQ)) {
				// Removal needs a non-empty list and a prior tap. The refresh and label update
				// below run either way.
				if (pendingRequests != null && pendingRequests.size() > 0
						&& selected != -1) {
					pendingRequests.remove(selected);
				}
				myAdapter.notifyDataSetChanged();
				showLableForNoElement();
			}

		}

	}

	/**
	 * Follows the same pattern as getPendingNotification: a progress dialog, a server post on a
	 * worker thread, then a status string sent to mHandler.
	 */
	protected void clearList(final String userId) {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = ProgressDialog.show(getParent(), null,
				getResources().getString(R.string.loading), false);
		new Thread() {

			@Override
			public void run() {
				Message message = Message.obtain();
				String responce = connection
						.doPost_ClearNotification(
								Constant.CLEARPENDINGALERT_URL,
								userId);
				if (responce != null) {
					String resp = parser.getClearNotificatationInfo(responce);
					if (resp != null) {
						// A parsed result of "1" means cleared. Any other non-null result asks the
						// user to retry, and a null result is treated as a network error.
						if (resp.equals("1")) {
							message.obj = "success_clear";
						} else {
							message.obj = "retry";
						}
					} else {
						message.obj = "error";
					}
				} else {
					message.obj = "error";
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there; every branch
	 * first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.obj.equals("error")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				Toast.makeText(getParent(),
						getResources().getString(R.string.networkerror),
						Toast.LENGTH_SHORT).show();
				showLableForNoElement();
				// On error the adapter is rebound to the list already held, which leaves the
				// earlier rows on screen.
				NotificationListView.setAdapter(myAdapter);
			} else if (msg.obj.equals("success")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				// Moves the worker's result into the displayed list here, on the main thread,
				// before the adapter is rebound.
				pendingRequests = fetchedRequests;

				((DrasanorMainActivity) parent).setBadge(pendingRequests.size());
				showLableForNoElement();
				NotificationListView.setAdapter(myAdapter);
			} else if (msg.obj.equals("retry")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				Toast.makeText(getParent(),
						getResources().getString(R.string.tryagain),
						Toast.LENGTH_SHORT).show();

			} else if (msg.obj.equals("success_clear")) {
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
				// Rather than emptying the list locally, calls onResume so the title is reset and
				// the list is fetched again from the server.
				onResume();

			}
		};
	};
}
