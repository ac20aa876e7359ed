/*
 * Drives the settings screen's two notification switches end to end through Robolectric shadows.
 * Each test starts from the main screen launched in openMainScreen, goes through settings() and
 * open() to a sub-screen, and flips its switch. It then checks what the system services hold:
 * posted notifications for the quick-open switch, scheduled alarms for the reminder. The settings
 * screen is opened again after each change so its status text is checked as the screen loads it
 * anew.
 */
package com.sylabex.catatankeuangan.feature.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.feature.chart.ChartActivity;
import com.sylabex.catatankeuangan.feature.input.InputActivity;
import com.sylabex.catatankeuangan.feature.search.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    private Activity main;
    /**
     * Shared by both tests; its shadow lists every notification posted while the test runs.
     */
    private NotificationManager notifications;

    @Before
    public void openMainScreen() {
        main = AppRunner.launch();
        notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void quickOpenActionsOpenTheirScreensThroughTheLauncher() {
        // MainActivity acts on the type only once it holds the storage permission.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity quickOpen = open(settings(), R.id.llSetQuickAdd);
        quickOpen.findViewById(R.id.sQuickOpen).performClick();

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // The quick-open notification has to be ongoing, so this flag bit must be set.
        assertTrue((posted.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Expected target for each action slot in order: the first two open the input screen with
        // type extras 0 and 1, checked below, then come search and chart.
        List<Class<?>> screens = Arrays.asList(InputActivity.class, InputActivity.class, SearchActivity.class, ChartActivity.class);
        for (int i = 0; i < 4; i++) {
            // Each action's PendingIntent is unwrapped to the Intent it saved, started, and
            // followed to the screen it lands on.
            Activity shown = AppRunner.follow(AppRunner.start(shadowOf(posted.get(0).actions[i].actionIntent).getSavedIntent()));
            assertEquals(screens.get(i), shown.getClass());
            if (i < 2) {
                assertEquals(i, shown.getIntent().getIntExtra("type", -1));
            }
        }
        assertEquals(main.getString(R.string.active), text(settings(), R.id.tvQuickAdd));

        // A second click on the same switch turns it off, and that must remove the notification.
        quickOpen.findViewById(R.id.sQuickOpen).performClick();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void reminderSchedulesADailyAlarmThatPostsTheNotification() throws Exception {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        Activity reminder = open(settings(), R.id.llReminder);
        reminder.findViewById(R.id.sReminder).performClick();

        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Only one alarm is scheduled here, so the next one is the reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The reminder fires at hour 20 local time and repeats daily, and its first trigger must
        // lie ahead of now.
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(main.getString(R.string.active), text(settings(), R.id.tvReminder));

        // Sending the alarm's PendingIntent directly and idling the main looper lets the broadcast
        // run and post the notification within the test.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(main.getString(R.string.setting_reminder_text),
                posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Switching off must cancel the alarm as well as change the status text.
        reminder.findViewById(R.id.sReminder).performClick();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(main.getString(R.string.inactive), text(settings(), R.id.tvReminder));
    }

    private Activity settings() {
        return open(main, R.id.llSetting);
    }

    /**
     * Clicks the view with the given id and returns what AppRunner.follow gives for the clicking
     * activity, which these tests use as the screen that the click opened.
     */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppRunner.follow(from);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
