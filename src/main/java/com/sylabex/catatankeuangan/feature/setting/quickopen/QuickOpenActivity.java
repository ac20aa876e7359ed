/*
 * Settings screen and static helpers for the quick open notification, an ongoing notification
 * whose four actions reopen the app on a given MainActivity.start type. The switch saves
 * "isOnQuickAdd" first and then posts or cancels the notification. Turning it on asks for the
 * notification permission and posts the notification at once. showNotification, cancelNotification
 * and openApp are static, so other code can post or remove the notification without this screen.
 */
package com.sylabex.catatankeuangan.feature.setting.quickopen;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.feature.splash.SplashActivity;

/**
 * Turns the quick open notification on or off. The switch is saved under "isOnQuickAdd" (read by
 * the settings screen) and applied at once.
 */
public class QuickOpenActivity extends BaseActivity {

    /**
     * Posting on Android 8 and later needs this channel, which showNotification creates before it
     * posts.
     */
    public static final String CHANNEL_ID = "quick_open";
    /**
     * One fixed id, so posting again replaces the notification and cancel removes that same one.
     */
    public static final int NOTIFICATION_ID = 1001;

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuickOpenActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_open);
        setToolbarTitle(getString(R.string.setting_quick_open));
        showBackButton(true);

        final AppPreferences preferences = new AppPreferences(this);
        Switch quickOpenSwitch = findViewById(R.id.sQuickOpen);
        quickOpenSwitch.setChecked(preferences.getBoolean("isOnQuickAdd"));
        quickOpenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Saved before the notification changes, so the stored value follows the switch even
            // if posting fails.
            preferences.putBoolean("isOnQuickAdd", isChecked);
            if (isChecked) {
                // The request does not block: the notification is posted right after it, whatever
                // the user answers.
                askNotificationPermission(this);
                showNotification(this);
            } else {
                cancelNotification(this);
            }
        });
    }

    /**
     * Posts the ongoing notification. Its actions open the app through the launcher (so a stored
     * PIN is still asked) on a new expense, a new income, the search or the chart
     * (MainActivity.start types 4, 5, 2 and 3).
     */
    public static void showNotification(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so this runs safely on
            // every call. Low importance posts without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.setting_quick_open), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.setting_quick_open))
                .setOngoing(true)
                .addAction(0, context.getString(R.string.expense), openApp(context, 4))
                .addAction(0, context.getString(R.string.income), openApp(context, 5))
                .addAction(0, context.getString(R.string.search), openApp(context, 2))
                .addAction(0, context.getString(R.string.chart), openApp(context, 3));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /** Opens the launcher in a fresh task with the given MainActivity.start type. */
    public static PendingIntent openApp(Context context, int type) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(SplashActivity.EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The type doubles as the request code, so the four actions stay separate PendingIntents.
        // With one shared code, FLAG_UPDATE_CURRENT would leave all of them carrying the type of
        // the last one built.
        return PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** From Android 13 on, notifications need the user's permission. */
    public static void askNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is the id under which the permission result comes back to the
            // activity.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
        }
    }
}
