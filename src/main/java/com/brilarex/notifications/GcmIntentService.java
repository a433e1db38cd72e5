/*
 * Turns an incoming cloud message into a system notification. onHandleIntent runs on the
 * IntentService worker thread, checks the message type and passes the extras Bundle to
 * sendNotification. sendNotification reads mensaje, titulo, destino and id_objeto and builds a tap
 * action for the chosen destination. The receiver's wake lock is released only after that work
 * ends.
 */
package com.brilarex.notifications;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brilarex.R;
import com.brilarex.views.ContentActivity;
import com.brilarex.views.MainActivity;
import com.brilarex.views.PartidoActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	/**
	 * Computed once when the class loads, as the current time folded into the int range; every
	 * notification posted here uses it, so each new one replaces the last.
	 */
	public static final int NOTIFICATION_ID = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private void sendNotification(Bundle msg, int tipo) {
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String mensaje = msg.getString("mensaje");
		// A missing mensaje posts no notification at all; an empty one is shown as the text Error.
		if (mensaje != null) {
			if (mensaje.equals(""))
				mensaje = "Error";
			String destino = msg.getString("destino");
			String id = msg.getString("id_objeto");
			int id_objeto = 0;
			// Any parse failure, including a missing id_objeto, leaves the object id at 0, so the
			// news or match screen is still opened, with id 0.
			try {
				id_objeto = Integer.parseInt(id);
			} catch (Exception e) {
				id_objeto = 0;
			}
			String titulo = msg.getString("titulo");
			// Null and empty titles both fall back to the app's default notification title.
			if (titulo == null) {
				titulo = getString(R.string.titulo_notification);
			} else {
				if (titulo.equals(""))
					titulo = getString(R.string.titulo_notification);
			}
			PendingIntent contentIntent = null;
			// If destino is set but is none of the four known values, contentIntent stays null and
			// the notification has no tap action.
			if (destino != null) {
				if (destino.equals("enlace")) {
					// For links the raw id_objeto string, not the parsed number, is used as the
					// URI.
					Uri url = Uri.parse(id);
					// Every PendingIntent here uses request code 0 with FLAG_UPDATE_CURRENT, so
					// one whose Intent matches an existing one replaces that one's extras.
					contentIntent = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, url),
							PendingIntent.FLAG_UPDATE_CURRENT);
				} else if (destino.equals("noticia")) {
					Intent intent = new Intent(this, ContentActivity.class);
					intent.putExtra("idPost", id_objeto);
					contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else if (destino.equals("partido")) {
					Intent intent = new Intent(this, PartidoActivity.class);
					intent.putExtra("id_partido", id_objeto);
					intent.putExtra("deAlerta", true);
					intent.putExtra("estado", "comenzado");
					// SINGLE_TOP reuses a match screen already on top instead of stacking another
					// one.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else if (destino.equals("descarga")) {
					// Downloads open the store listing for the package named by id_objeto.
					String url = "market://details?id=" + id;
					contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_UPDATE_CURRENT);
				}
				
				
			} else {
				// Without destino a tap opens the main screen.
				contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
			}

			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSound(defaultSoundUri)
					.setSmallIcon(R.drawable.ic_launcher).setContentTitle(titulo)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(mensaje)).setAutoCancel(true)
					.setContentText(mensaje);
			mBuilder.setContentIntent(contentIntent);
			// Because the id is fixed, only the latest message stays visible.
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/**
			 * Filter messages based on message type and ignore any message
			 * types not handled here.
			 **/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				// Send-error and deleted-message events also post a notification built from their
				// own extras.
				sendNotification(extras, 1);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification(extras, 2);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// If it's a regular GCM message, do some work.
				for (int i = 0; i < 5; i++) {
					// The loop sleeps five times for 5000 ms, so a regular message appears about
					// 25 seconds after it arrives; an interrupt only cuts one sleep short.
					Log.i("Brilarex", "Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				Log.i("Brilarex", "Completed work @ " + SystemClock.elapsedRealtime());
				// Post notification of received message.
				sendNotification(extras, 0);
				Log.i("Brilarex", "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
