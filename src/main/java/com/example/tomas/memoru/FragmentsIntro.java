/*
 * Fragment for an intro screen: it inflates a layout with a banner ad, a tappable text and a task
 * list, and can schedule a test notification. Tapping the text builds a platform notification and
 * asks AlarmManager to broadcast it to R_NotificationPublisher 30 seconds later. dibujalista1
 * fills task_cargar with three fixed entries. It also attaches click, long-click and touch
 * listeners to the list view.
 */
package com.example.tomas.memoru;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FragmentsIntro extends Fragment implements View.OnClickListener {
	private AdView mAdView;
	static final int READ_BLOCK_SIZE = 100;
	View rootView;
	ListView listviewTask;
	private Button btnFullscreenAd;

	private NotificationManager mNotificationManager;

	/**
	 * Sent as the notification id extra with every scheduled notification.
	 */
	public static final int NOTIFICATION_ID = 1;

	// Notification
	NotificationCompat.Builder builder;

	R_ListViewAdapter_Task adapter;
	/**
	 * Holds the three fixed "prN;" strings.
	 */
	ArrayList <String>     task_cargar  = new ArrayList <String>();
	ArrayList <String>     fav_cargar  = new ArrayList <String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fm_intro1, container, false);
		// One ad request with default settings is made each time the view is created.
		mAdView = (AdView) rootView.findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		TextView text_horario_link = (TextView) rootView.findViewById(R.id.text_Int_exp1_clic);
		text_horario_link.setOnClickListener(this);

		listviewTask = (ListView) rootView.findViewById(R.id.listView_tareas);
		dibujalista1();



		return rootView;
	}
	// Dibujar la lista 1
	private void dibujalista1() {
		// Cleared before refilling, so recreating the view does not duplicate the three entries.
		task_cargar.clear();
		task_cargar.add("pr1;");
		task_cargar.add("pr2;");
		task_cargar.add("pr3;");

		listviewTask.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, final View item,
									int position, long id) {
			}

		});
		listviewTask.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   int pos, long id) {

				// Shows the zero-based position of the pressed row, so the first row reads "opción
				// 0".
				Toast.makeText(
						getActivity().getApplicationContext(), "Sólo debe dar clic en opción " + pos,
						Toast.LENGTH_SHORT).show();
				// Returning false marks the long press as not consumed.
				return false;
			}
		});
		listviewTask.setOnTouchListener(new View.OnTouchListener() {
			// Setting on Touch Listener for handling the touch inside ScrollView
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child view
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false lets the list still handle the touch and scroll itself.
				return false;
			}
		});
	}

	public void onClick(View v) {
		if (v.getId() == rootView.findViewById(R.id.text_Int_exp1_clic).getId()) {

			// 30000 ms is the 30 seconds named in the text.
			scheduleNotification(getNotification("30 second delay"), 30000);
		}
	}


	//===========================================================================
	// SECCION DE NOTIFICACIONES
	private void scheduleNotification(Notification notification, int delay) {

		// The notification travels as a Parcelable extra for the receiver to post.
		Intent notificationIntent = new Intent(getActivity(), R_NotificationPublisher.class);
		notificationIntent.putExtra(R_NotificationPublisher.NOTIFICATION_ID, NOTIFICATION_ID);
		notificationIntent.putExtra(R_NotificationPublisher.NOTIFICATION, notification);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras. Because set replaces an alarm with an equal PendingIntent, repeated taps leave
		// only the last alarm pending.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// elapsedRealtime counts from boot including sleep, matching ELAPSED_REALTIME_WAKEUP,
		// which wakes the device. For example, 1,000,000 ms since boot plus 30,000 fires at
		// 1,030,000.
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(getActivity().ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	}

	private Notification getNotification(String content) {
		// Uses the platform Notification.Builder, not the NotificationCompat builder field.
		Notification.Builder builder = new Notification.Builder(getActivity());
		builder.setContentTitle("Scheduled Notification");
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.i0menu0calific0i);
		return builder.build();
	}
	//FIN SECCION DE NOTIFICACIONES
	//===========================================================================

	private void actinactCampos(int Op) {
	}

	/**
	 * Only forwards to the default handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultado, Intent data) {
		super.onActivityResult(requestCode, resultado, data);
	}

}
