/*
 * Checks, against the app's real database session and preferences, that each settings entry is
 * stored and that the main screen honours it after a relaunch. Tests seed transactions with
 * store() and day(), move through screens with settings(), open(), click(), choose() and answer(),
 * each of which settles the app after acting, and then read the daily list through dailyRows().
 * main is reassigned whenever the app is launched again. settings(), dailyRows() and list() always
 * use the current main, so a relaunch has to come before those reads.
 */
package com.sylabex.catatankeuangan.feature.setting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.balance.DailyFragment;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.data.MonthlySummary;
import com.sylabex.catatankeuangan.feature.inputpin.InputPinActivity;
import com.sylabex.catatankeuangan.feature.main.MainActivity;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyAdapter;
import com.sylabex.catatankeuangan.report.balance.weekly.WeeklyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Activity main;
    /**
     * Session of the running application, so rows inserted here are the ones the screens query.
     */
    private DaoSession db;
    private AppPreferences preferences;

    @Before
    public void openMainScreen() {
        main = AppRunner.launch();
        db = ((MainApplication) main.getApplication()).getDaoSession();
        // Written directly to seed values, and read to check what the screens saved.
        preferences = new AppPreferences(main);
    }

    @Test
    public void periodSettingsAreSavedAndTheMainPagesFollowThem() {
        // The period that holds today once months start on the 5th.
        Calendar period = Calendar.getInstance();
        // Picks the month whose 5th opens the period holding today: on the 3rd, for example, that
        // period began on the 5th of the previous month, so both seeded days fall in that month.
        if (period.get(Calendar.DATE) < 5) period.add(Calendar.MONTH, -1);
        store(0, "1000", day(period, 5), "fifth");
        // A day before the period start, so only the row on the 5th may show on the daily page.
        store(0, "2000", day(period, 4), "fourth");

        Activity settings = settings();
        click(settings, R.id.llSetFirstDayMonth);
        // Item index 4 of the day list is the one later shown as "5th"; index 1 of the week list
        // shows "Monday" and index 3 of the month list shows "April".
        choose(4);
        click(settings, R.id.llSetFirstDayWeek);
        choose(1);
        click(settings, R.id.llSetFirstMonthOfYear);
        choose(3);

        // Launched again so the pages are built with the new settings.
        main = AppRunner.launch();
        assertEquals(Collections.singletonList("Food|fifth|Rp|1,000"), dailyRows());
        ((ViewPager) main.findViewById(R.id.vPager)).setCurrentItem(1);
        AppRunner.settle();
        // Weekly pages come from the fragment's MonthlyAdapter items, each with a start date.
        List<MonthlySummary> weeks = ((MonthlyAdapter) list(WeeklyFragment.class).getAdapter()).getItems();
        Calendar start = Calendar.getInstance();
        for (int i = 0; i < weeks.size(); i++) {
            start.setTime(weeks.get(i).getStartDate());
            // Every week starts on Monday except the last item, which is cut to begin at the
            // period start on the 5th.
            if (i == weeks.size() - 1) {
                assertEquals(5, start.get(Calendar.DATE));
            } else {
                assertEquals(Calendar.MONDAY, start.get(Calendar.DAY_OF_WEEK));
            }
        }

        settings = settings();
        assertEquals("5th", text(settings, R.id.tvfirstDayOfMonth));
        assertEquals("Monday", text(settings, R.id.tvfirstDayOfWeek));
        assertEquals("April", text(settings, R.id.tvFirstMonthOfYear));
    }

    @Test
    public void languageRestartsThroughTheSplashInThatLanguage() {
        Activity settings = settings();
        click(settings, R.id.llSetLanguage);
        // Index 1 is Indonesian; the app restarts, and the test follows from the settings screen
        // to the new main screen, whose labels must now be in that language.
        choose(1);
        main = AppRunner.follow(settings);
        assertTrue(main instanceof MainActivity);
        assertTrue(AppRunner.visibleTexts(main).contains("Harian"));

        settings = settings();
        assertEquals("Indonesia", text(settings, R.id.tvLanguage));
        // Changing the language leaves the first day of the month at its plain "1" label.
        assertEquals("1", text(settings, R.id.tvfirstDayOfMonth));
        click(settings, R.id.llSetLanguage);
        // Index 0 switches back to English.
        choose(0);
        main = AppRunner.follow(settings);
        assertTrue(AppRunner.visibleTexts(main).contains("Daily"));
    }

    @Test
    public void pinIsAskedByTheLauncherUntilSwitchedOff() {
        Activity screen = open(settings(), R.id.llSetPin);
        click(screen, R.id.sPin);
        // Each row holds pin, confirmation, question, answer and the expected toast: a three-digit
        // pin, a confirmation that does not match and a blank answer are each refused.
        String[][] refused = {
                {"123", "123", "Pet?", "Rex", main.getString(R.string.pin_must_have_4_digits)},
                {"1234", "1235", "Pet?", "Rex", main.getString(R.string.pin_not_match)},
                {"1234", "1234", "Pet?", " ", main.getString(R.string.fill_in_security_question)}};
        for (String[] c : refused) {
            fill(screen, c);
            click(screen, R.id.ibSave);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            // A refused save must not store any pin.
            assertNull(preferences.getString("pin"));
        }
        fill(screen, new String[]{"1234", "1234", "Pet?", "Rex"});
        click(screen, R.id.ibSave);
        assertEquals("1234", preferences.getString("pin"));

        // With a pin stored, a fresh launch stops at the pin screen, and the right pin leads on to
        // the main screen.
        Activity lock = AppRunner.launch();
        assertTrue(lock instanceof InputPinActivity);
        ((EditText) lock.findViewById(R.id.etPin)).setText("1234");
        click(lock, R.id.btOk);
        main = AppRunner.follow(lock);
        assertTrue(main instanceof MainActivity);

        Activity settings = settings();
        assertEquals(main.getString(R.string.active), text(settings, R.id.tvSetPin));
        screen = open(settings, R.id.llSetPin);
        // Turning the switch off and saving without filling the fields clears the pin, after which
        // a launch goes straight to the main screen.
        click(screen, R.id.sPin);
        click(screen, R.id.ibSave);
        assertNull(preferences.getString("pin"));
        assertTrue(AppRunner.launch() instanceof MainActivity);
    }

    @Test
    public void currencyAndFormatShowInTheAmounts() {
        // Dated today so it shows on the daily page under the default period.
        store(0, "1250", Calendar.getInstance().getTime(), "lunch");
        Activity format = open(settings(), R.id.llSetCurrency);
        Activity currency = open(format, R.id.btChange);
        ((RecyclerView) currency.findViewById(R.id.rvCurrency)).getChildAt(1).findViewById(R.id.llParent).performClick();
        click(currency, R.id.ibSave);
        click(format, R.id.cbShowDecimal);
        click(format, R.id.btSave);
        main = AppRunner.launch();
        // With decimals on, 1250 reads as "1,250.00", and the currency column changes from Rp to
        // $.
        assertEquals(Collections.singletonList("Food|lunch|$|1,250.00"), dailyRows());

        format = open(settings(), R.id.llSetCurrency);
        assertEquals("US dollar($)", text(format, R.id.tvCurrency));
        // Turning the currency flag off empties the currency column but keeps the decimal amount.
        click(format, R.id.cbShowCurrency);
        click(format, R.id.btSave);
        main = AppRunner.launch();
        assertEquals(Collections.singletonList("Food|lunch||1,250.00"), dailyRows());
    }

    @Test
    public void themeColourIsSavedAndAppliedAfterTheRestart() {
        Activity theme = open(settings(), R.id.llSetTheme);
        ((Spinner) theme.findViewById(R.id.spWarna)).setSelection(7);
        AppRunner.settle();
        click(theme, R.id.btSave);
        // Saving asks for a restart; confirming it leads to a new main screen whose toolbar uses
        // the saved colour.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        main = AppRunner.follow(theme);

        assertTrue(main instanceof MainActivity);
        int green = ContextCompat.getColor(main, R.color.green);
        assertEquals(green, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals("Green", text(settings(), R.id.tvTheme));
    }

    @Test
    public void carriedRowFollowsTheCarryOverSwitch() {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // An income of 1000 last month is the only balance that can be carried into this month.
        store(1, "1000", day(lastMonth, 10), "wage");
        // Expected carried row: its label, an empty note, then Rp and 1,000.
        String carried = main.getString(R.string.carry_over) + "||Rp|1,000";

        Activity carryOver = open(settings(), R.id.llCarryOver);
        // The first click turns carry-over on, so this month shows only the carried row; the
        // second click below turns it off and the list is empty.
        click(carryOver, R.id.sCarryOver);
        click(carryOver, R.id.btSave);
        main = AppRunner.launch();
        assertEquals(Collections.singletonList(carried), dailyRows());
        assertEquals(main.getString(R.string.active), text(settings(), R.id.tvCarryOver));

        carryOver = open(settings(), R.id.llCarryOver);
        click(carryOver, R.id.sCarryOver);
        click(carryOver, R.id.btSave);
        main = AppRunner.launch();
        assertEquals(Collections.emptyList(), dailyRows());
    }

    @Test
    public void resetContentOnlyKeepsSettingsAndSeedsDefaultsAgain() {
        // Seeded category count, which must come back once the app launches again.
        long categories = db.getCategoryDao().count();
        store(0, "1000", Calendar.getInstance().getTime(), "kept?");
        preferences.putInt("first_day_of_month", 4);
        Activity settings = settings();
        click(settings, R.id.llResetContentOnly);
        // Cancelling the confirmation must leave the stored transaction in place.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, db.getTransactionDao().count());
        click(settings, R.id.llResetContentOnly);
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(0, db.getTransactionDao().count());
        assertEquals(0, db.getCategoryDao().count());
        // Preferences survive the content reset, unlike transactions and categories.
        assertEquals(4, preferences.getInt("first_day_of_month"));
        AppRunner.launch();
        // Launching again seeds the default categories back to their earlier count.
        assertEquals(categories, db.getCategoryDao().count());
    }

    @Test
    public void clearDataRemovesDataAndPreferences() {
        long categories = db.getCategoryDao().count();
        store(0, "1000", Calendar.getInstance().getTime(), "gone");
        preferences.putString("pin", "1234");
        preferences.putInt("first_day_of_month", 4);
        click(settings(), R.id.llClearData);
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(0, db.getTransactionDao().count());
        assertEquals(0, db.getCategoryDao().count());
        assertNull(preferences.getString("pin"));
        // After clearing, first_day_of_month reads back as 0.
        assertEquals(0, preferences.getInt("first_day_of_month"));
        assertTrue(AppRunner.launch() instanceof MainActivity);
        assertEquals(categories, db.getCategoryDao().count());
    }

    @Test
    public void backupByEmailSharesACopyOfTheDatabase() {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store(0, "1000", Calendar.getInstance().getTime(), "saved");
        Activity settings = settings();
        click(settings, R.id.llExportEmail);

        // The copy goes to the "Catatan Keuangan" folder on external storage, which needs the
        // storage permissions granted above.
        File[] copies = new File(Environment.getExternalStorageDirectory(), "Catatan Keuangan").listFiles();
        assertEquals(1, copies.length);
        assertTrue(copies[0].getName().startsWith("CK("));
        // Same byte length as the live database file.
        assertEquals(new File(MainApplication.getDatabaseFilePath(main)).length(), copies[0].length());
        // The email backup is offered through a chooser wrapping an ACTION_SEND whose stream is a
        // FileProvider content URI for that copy.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.sylabex.catatankeuangan.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(copies[0].getName()));
    }

    /** The main screen's drawer entry, followed to the settings screen. */
    private Activity settings() {
        return open(main, R.id.llSetting);
    }

    private static Activity open(Activity from, int id) {
        click(from, id);
        return AppRunner.follow(from);
    }

    private static void click(Activity activity, int id) {
        // Settling after each click lets the screen's follow-up work finish before the next step
        // reads it.
        activity.findViewById(id).performClick();
        AppRunner.settle();
    }

    /** Picks an entry of the settings dialog shown last and saves it. */
    private static void choose(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item click marks the entry before the positive button saves it; the index serves as
        // both position and id.
        dialog.getListView().performItemClick(null, index, index);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppRunner.settle();
    }

    private static void fill(Activity pin, String[] values) {
        // Same order as the columns of the refused table in the pin test; any fifth entry is
        // ignored.
        int[] ids = {R.id.etPin, R.id.etConfirmPin, R.id.etQuestion, R.id.etAnswer};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) pin.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The daily page's rows as "category|note|currency|amount". */
    private List<String> dailyRows() {
        AppRunner.settle();
        RecyclerView list = list(DailyFragment.class);
        List<String> rows = new ArrayList<>();
        // Only rows the RecyclerView holds as children are read, so every expected row must be
        // laid out at once.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(String.join("|", Arrays.asList(text(row, R.id.tvCategoryName), text(row, R.id.tvDesc),
                    text(row, R.id.tvCurrency), text(row, R.id.tvAmount))));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private RecyclerView list(Class<? extends Fragment> page) {
        // Returns the list of the first fragment of the given class in the current main screen,
        // and fails the test if no such fragment is attached.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rvTrasaction);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static java.util.Date day(Calendar month, int date) {
        // Works on a clone so the caller's calendar stays unchanged; noon keeps the time away from
        // day boundaries.
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DATE, date);
        day.set(Calendar.HOUR_OF_DAY, 12);
        return day.getTime();
    }

    private void store(int type, String amount, java.util.Date date, String note) {
        long category = db.getCategoryDao().queryBuilder()
                .where(CategoryDao.Properties.name.eq(type == 0 ? "Food" : "Salary")).unique().getId();
        // A null id lets the DAO assign one.
        db.getTransactionDao().insert(new Transaction2(null, amount, date, type, category, note));
    }

}
