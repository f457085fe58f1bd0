package com.eldelin.fuugo.core;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Turns incoming GCM intents into status bar notifications.
 */
public class GcmIntentService extends IntentService {
	private NotificationManager notificationManager;

	public GcmIntentService() {
		// The name is given to the IntentService worker thread.
		super("GcmIntentService");
        new StringBuilder("GcmIntentService created: ").append(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        new StringBuilder("onHandleIntent() - ").append(intent);
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

        if ( !extras.isEmpty() ) { // Check whether the Intent-Bundle has content.

			// A missing title or message becomes "", and an empty title is later replaced by the
			// app name.
			String title = "";
			if(extras.containsKey("title")) {
				title = extras.getString("title");
			}

			String message = "";
			if(extras.containsKey("message")) {
				message = extras.getString("message");
			}


			// GCM can have different message types, each is identified by the 'messageType' parameter.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Error", "Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Server says", "Deleted messages on server: " + extras.toString());
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)
					|| GoogleCloudMessaging.MESSAGE_TYPE_SEND_EVENT.equals(messageType) ) {

                // Post notification of received message.
                sendNotification(title, message);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
	
	// Put the message into a notification and post it.
	private void sendNotification(String title, String text) {
        new StringBuilder("sendNotification() - ").append(title).append(", ").append(text);

		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// A fixed id, so each new notification replaces the one before.
		int notifyId = 1;

		String packageName = getPackageName();
		Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(packageName);
		// MAIN/LAUNCHER makes a tap open the app as the launcher would.
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Request code 0, so every notification reuses the same PendingIntent; current Android
		// wants it immutable.
		PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		if(title.equals("")) {
			title = getString(R.string.app_name);
		}
	    NotificationCompat.Builder mBuilder =
		new NotificationCompat.Builder(this)
			        .setSmallIcon(R.mipmap.ic_launcher)
			        .setContentTitle(title)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
			        .setContentText(text);

		mBuilder.setContentIntent(intent);

		notificationManager.notify(notifyId, mBuilder.build());

	}
}
