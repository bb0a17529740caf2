package com.ys.sdk.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * The game's local notifications: schedule(id, ...) sets an alarm; when it goes off, Receiver
 * shows the notification (tag "ysmix_local", the given id), whose tap opens the activity named by
 * the string resource ysmix_main_class. cancel(id) drops both the alarm and a shown notification;
 * onResume() removes the shown ones, the player being back in the game.
 */
public class NotificationHelper {
    private static final String TAG = "ysmix_local";
    private static final String CHANNEL_ID = "ysmix_local";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_BODY = "body";
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * time: when to show it, in ms since the epoch (the System.currentTimeMillis() clock). A
     * second schedule with the same id replaces the first.
     */
    public static void schedule(int id, String body, String title, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent(id, body, title));
        Log.d(TAG, "scheduled " + id + " at " + time);
    }

    public static void cancel(int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(id, null, null));
        notificationManager(context).cancel(TAG, id);
    }

    public static void onResume() {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager manager = notificationManager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TAG.equals(shown.getTag())) {
                manager.cancel(TAG, shown.getId());
            }
        }
    }

    private static PendingIntent alarmIntent(int id, String body, String title) {
        Intent intent = new Intent(context, Receiver.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BODY, body);
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static NotificationManager notificationManager(Context c) {
        return (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows a notification when its alarm goes off.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            String main = c.getString(c.getResources().getIdentifier("ysmix_main_class", "string", c.getPackageName()));
            Intent open;
            try {
                open = new Intent(c, Class.forName(main));
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "ysmix_main_class not found: " + main);
                return;
            }
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent tap = PendingIntent.getActivity(c, id, open, PendingIntent.FLAG_IMMUTABLE);
            int icon = c.getApplicationInfo().icon != 0 ? c.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
            NotificationManager manager = notificationManager(c);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
            }
            manager.notify(TAG, id, new NotificationCompat.Builder(c, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_BODY))
                    .setAutoCancel(true)
                    .setContentIntent(tap)
                    .build());
        }
    }
}
