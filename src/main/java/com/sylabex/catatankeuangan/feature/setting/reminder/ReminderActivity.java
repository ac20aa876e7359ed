package com.sylabex.catatankeuangan.feature.setting.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.feature.setting.quickopen.QuickOpenActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Turns the daily reminder on or off ("isOnReminder", read by the settings screen) and sets its
 * time (20:00 until changed). On schedules a repeating alarm that ReminderReceiver answers with a
 * notification; off cancels it.
 */
public class ReminderActivity extends BaseActivity {

    private AppPreferences preferences;
    private Switch reminderSwitch;
    private TextView timeView;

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
        timeView = findViewById(R.id.tvReminderTime);
        showTime();
        reminderSwitch = findViewById(R.id.sReminder);
        reminderSwitch.setChecked(preferences.getBooleanOrDefault("isOnReminder", false));
        reminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.putBoolean("isOnReminder", isChecked);
            if (isChecked) {
                QuickOpenActivity.askNotificationPermission(this);
                schedule(this);
            } else {
                cancel(this);
            }
        });
    }

    public void onClick(View view) {
        if (view.getId() == R.id.llReminderTime) {
            new TimePickerDialog(this, (picker, hour, minute) -> {
                preferences.putInt("reminder_hour", hour);
                preferences.putInt("reminder_minute", minute);
                showTime();
                // A running reminder moves to the new time.
                if (reminderSwitch.isChecked()) schedule(this);
            }, preferences.getInt("reminder_hour", 20), preferences.getInt("reminder_minute", 0), true).show();
        }
    }

    private void showTime() {
        timeView.setText(String.format(Locale.US, "%02d:%02d",
                preferences.getInt("reminder_hour", 20), preferences.getInt("reminder_minute", 0)));
    }

    /** Sets the daily alarm at the stored time, starting today or, once it has passed, tomorrow. */
    public static void schedule(Context context) {
        AppPreferences preferences = new AppPreferences(context);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, preferences.getInt("reminder_hour", 20));
        calendar.set(Calendar.MINUTE, preferences.getInt("reminder_minute", 0));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
