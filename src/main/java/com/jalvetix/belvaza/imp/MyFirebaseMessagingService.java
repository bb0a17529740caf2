/*
 * Handles Firebase Cloud Messaging callbacks. A message with a notification payload and a non-null
 * body becomes a local notification; tapping it opens the class named by the ysmix_main_class
 * string resource. New tokens are logged and handed to sendRegistrationToServer.
 */
package com.jalvetix.belvaza.imp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        log("From: " + remoteMessage.getFrom());


        // Messages without a notification payload, such as data-only messages, are only logged and
        // never shown.
        if (remoteMessage.getNotification() != null) {
            log("Message Notification Body: " + remoteMessage.getNotification().getBody());

            String body = remoteMessage.getNotification().getBody();

            if (remoteMessage.getNotification().getBody() != null) {
                sendNotification(body, remoteMessage.getNotification().getTitle());
            }
        }

    }

    void log(String msg){
        Log.d(TAG, msg);
    }

    @Override
    public void onNewToken(String token) {
        log("Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void scheduleJob() {
    }

    private void handleNow() {
        log("Short lived task is done.");
    }


    private void sendNotification(String content, String title) {
        // The activity to open is named at run time by a string resource. If that resource is
        // missing, getIdentifier returns 0 and getString throws.
        int resId = this.getResources().getIdentifier("ysmix_main_class", "string", this.getPackageName());
        String main = this.getResources().getString(resId);
        Class<?> mainClass = null;
        // A class that cannot be found is only printed, and mainClass then stays null.
        try {
            mainClass = Class.forName(main);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, mainClass);

        // CLEAR_TOP closes any activities above an existing instance of the main activity instead
        // of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on. With request code 0
        // and the same intent, each notification gets the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);

        String channelId = "fcm_default_channel";
        // A null or empty title falls back to a fixed default.
        if(TextUtils.isEmpty(title)){
            title = "FCM Message";
        }

        // The app's own icon is used as the small icon.
        int smallIcon = getApplicationInfo().icon;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Because the id is always 0, each new notification replaces the previous one instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
