/*
 * Handles a broadcast by reading the stored isOnReminder flag and, only when it is true, posting
 * one notification that opens the app through QuickOpenActivity.openApp(context, 0) when tapped.
 * On Android O and later the channel is created on every receipt, before the post.
 */
package com.sylabex.catatankeuangan.feature.setting.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.feature.setting.quickopen.QuickOpenActivity;

/**
 * Posts the daily reminder when its alarm fires (only while the reminder is still on).
 */
public class ReminderReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "reminder";
    public static final int NOTIFICATION_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences preferences = new AppPreferences(context);
        // When the flag is false nothing is posted, so an alarm that still fires after the
        // reminder is switched off shows nothing.
        if (preferences.getBoolean("isOnReminder")) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists makes no duplicate, so repeating this
                // on each receipt only ensures it exists before notify.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.setting_reminder), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.setting_reminder_text))
                    .setAutoCancel(true)
                    .setContentIntent(QuickOpenActivity.openApp(context, 0));
            // With a fixed id, each new reminder replaces the previous one instead of stacking.
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
