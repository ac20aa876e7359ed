/*
 * Settings screen and static helpers for the daily reminder. The switch saves "isOnReminder" and
 * then calls schedule or cancel. Both work through the same broadcast PendingIntent to
 * ReminderReceiver, so cancel removes exactly the alarm that schedule set. Because the helpers are
 * static, other code can set the alarm again without opening this screen.
 */
package com.sylabex.catatankeuangan.feature.setting.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.feature.setting.quickopen.QuickOpenActivity;

import java.util.Calendar;

/**
 * Turns the daily reminder on or off ("isOnReminder", read by the settings screen). On schedules
 * a repeating alarm at 20:00 that ReminderReceiver answers with a notification; off cancels it.
 */
public class ReminderActivity extends BaseActivity {

    private AppPreferences preferences;
    private Switch reminderSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReminderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        setToolbarTitle(getString(R.string.setting_reminder));
        showBackButton(true);

        preferences = new AppPreferences(this);
        reminderSwitch = findViewById(R.id.sReminder);
        // The reminder counts as off until the user turns it on.
        reminderSwitch.setChecked(preferences.getBooleanOrDefault("isOnReminder", false));
        reminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.putBoolean("isOnReminder", isChecked);
            if (isChecked) {
                // The permission is asked for here because the reminder arrives as a notification.
                QuickOpenActivity.askNotificationPermission(this);
                schedule(this);
            } else {
                cancel(this);
            }
        });
    }

    /** Sets the daily alarm at 20:00, starting today or, once that has passed, tomorrow. */
    public static void schedule(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed. At 21:30 the first alarm is tomorrow at 20:00; at
        // 19:00 it is today at 20:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The inexact repeat lets the system move the alarm to batch it, so it may not fire at
        // exactly 20:00. RTC_WAKEUP wakes the device when it goes off.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        // The request code and intent are always the same, so scheduling again replaces the
        // earlier alarm rather than adding one.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
