/*
 * Robolectric tests of the start-up path: a first launch seeds the income and expense categories
 * and opens the main screen, a stored PIN puts the PIN screen first, the forgot-PIN screen checks
 * the security answer, and a type extra on the launcher intent picks the screen opened. Tests that
 * need a PIN write it to AppPreferences before launching, because the launch reads those
 * preferences to choose its first screen.
 */
package com.sylabex.catatankeuangan.feature.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.chad.financialrecord.R;
import com.google.android.material.tabs.TabLayout;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.feature.forgotpin.ForgotPinActivity;
import com.sylabex.catatankeuangan.feature.inputpin.InputPinActivity;
import com.sylabex.catatankeuangan.feature.main.MainActivity;
import com.sylabex.catatankeuangan.feature.main.MainActivityTest;
import com.sylabex.catatankeuangan.feature.search.SearchActivity;
import com.sylabex.catatankeuangan.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context app = ApplicationProvider.getApplicationContext();

    @Test
    public void firstRunOpensTheMainScreenAndSeedsCategoriesOnce() {
        // AppRunner.settle is called before the category rows and the tab views are read, so the
        // first launch's work is in place.
        MainActivity main = (MainActivity) AppRunner.launch();
        AppRunner.settle();
        // Type 1 rows are compared with the income array and type 0 rows with the expense array;
        // names() orders by Id, so the rows must have been stored in array order.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.category_income)), names(1));
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.category_expense)), names(0));
        TabLayout tabs = main.findViewById(R.id.tlHome);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals(Arrays.asList("Daily", "Weekly", "Monthly", "Yearly"), labels);
        // A fresh database has no transactions, so all three totals read zero.
        assertEquals("0 0 0", MainActivityTest.totals(main));

        // A second launch still opens the main screen, and the category count stays at 13, which
        // shows the seeding is not repeated.
        assertTrue(AppRunner.launch() instanceof MainActivity);
        assertEquals(13, ((MainApplication) app).getDaoSession().getCategoryDao().count());
    }

    @Test
    public void aStoredPinIsAskedForAndAWrongOneRefused() {
        storePin();
        Activity pin = AppRunner.launch();
        assertTrue(pin instanceof InputPinActivity);
        enter(pin, R.id.etPin, "1111");
        pin.findViewById(R.id.btOk).performClick();
        assertEquals(app.getString(R.string.pin_is_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        // A wrong PIN only shows the toast: the PIN screen stays open and starts no other screen.
        assertNull(shadowOf(pin).getNextStartedActivity());
        enter(pin, R.id.etPin, "1234");
        pin.findViewById(R.id.btOk).performClick();
        // The right PIN closes the PIN screen, and the screen reached from it is the main screen.
        assertTrue(pin.isFinishing());
        assertTrue(AppRunner.follow(pin) instanceof MainActivity);
    }

    @Test
    public void forgotPinShowsThePinForTheRightAnswerOnly() {
        storePin();
        Activity pin = AppRunner.launch();
        pin.findViewById(R.id.tvForgotPin).performClick();
        Activity forgot = AppRunner.follow(pin);
        assertTrue(forgot instanceof ForgotPinActivity);
        // The question shown is the one storePin saved; only the saved answer, Kitty, makes the
        // toast reveal the PIN 1234, while Tom gets the wrong-answer toast.
        assertEquals("Pet's name?", ((TextView) forgot.findViewById(R.id.etQuestion)).getText().toString());

        enter(forgot, R.id.etAnswer, "Tom");
        forgot.findViewById(R.id.btSubmit).performClick();
        assertEquals(app.getString(R.string.question_is_wrong), ShadowToast.getTextOfLatestToast());
        enter(forgot, R.id.etAnswer, "Kitty");
        forgot.findViewById(R.id.btSubmit).performClick();
        assertEquals(app.getString(R.string.your_pin) + " : 1234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTypeGivenToTheLauncherOpensItsScreen() {
        // Both storage permissions are granted before any launch with type 2.
        shadowOf((android.app.Application) app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no PIN stored, type 2 opens SearchActivity directly; with a PIN stored, the PIN
        // screen comes first and the type still decides the screen after it.
        assertTrue(launch(2) instanceof SearchActivity);

        storePin();
        Activity pin = launch(2);
        enter(pin, R.id.etPin, "1234");
        pin.findViewById(R.id.btOk).performClick();
        assertTrue(AppRunner.follow(pin) instanceof SearchActivity);
    }

    /** The launcher opened as a quick-open action opens it, with a type extra. */
    private Activity launch(int type) {
        // The intent is the one the package manager gives for this app's launcher, so the test
        // starts the app the way the launcher does, only with the type extra added.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.putExtra(SplashActivity.EXTRA_TYPE, type);
        return AppRunner.follow(AppRunner.start(intent));
    }

    /** A PIN with its security question, as the PIN setting stores them. */
    private void storePin() {
        // These three keys are what the PIN screen and the forgot-PIN screen read back.
        AppPreferences preferences = new AppPreferences(app);
        preferences.putString("pin", "1234");
        preferences.putString("question_security", "Pet's name?");
        preferences.putString("answer_security", "Kitty");
    }

    /**
     * Names of the categories of one type, in Id order, so the list can be compared directly with
     * a resource array.
     */
    private List<String> names(int type) {
        List<String> names = new ArrayList<>();
        for (Category c : ((MainApplication) app).getDaoSession().getCategoryDao().queryBuilder()
                .where(CategoryDao.Properties.type.eq(type)).orderAsc(CategoryDao.Properties.Id).list()) {
            names.add(c.getName());
        }
        return names;
    }

    /**
     * Sets the text of an EditText on the given screen, standing for typing before a button click.
     */
    private static void enter(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
