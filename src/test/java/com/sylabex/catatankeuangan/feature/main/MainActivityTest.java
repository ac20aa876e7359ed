/*
 * Robolectric tests of the main screen that work only through its views. Each test starts from a
 * launched activity with five 2024 transactions stored in the app's DaoSession. It then clicks
 * buttons, selects tabs and reads the rows of the page shown and the totals bar. Every action
 * helper settles the app before returning, so the next read sees the updated screen. Rows come
 * from the visible page's RecyclerView after a forced layout, since a list that has not been laid
 * out has no child views. Tests that change a preference relaunch the activity and reassign main.
 */
package com.sylabex.catatankeuangan.feature.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.financialrecord.R;
import com.google.android.material.tabs.TabLayout;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.feature.category.CategoryActivity;
import com.sylabex.catatankeuangan.feature.search.SearchActivity;
import com.sylabex.catatankeuangan.feature.setting.carryover.CarryOverActivity;
import com.sylabex.catatankeuangan.feature.setting.databackup.googledrive.GoogleDriveActivity;
import com.sylabex.catatankeuangan.model.Transaction2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transactions in March and April 2024; the main screen is moved there with its month-year picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reassigned by tests that relaunch the activity; every helper finds its views through this
     * field.
     */
    private MainActivity main;
    private DaoSession db;

    @Before
    public void storeTwoMonths() {
        main = (MainActivity) AppRunner.launch();
        db = ((MainApplication) main.getApplication()).getDaoSession();
        // Type 1 is income and 0 is expense, as the totals show. March gives 1,000 income, 300
        // expense and a 700 balance. April gives 200 income, 50 + 100 = 150 expense and a 50
        // balance.
        store(Calendar.MARCH, 5, 1, "Salary", "1000", "mar salary");
        store(Calendar.MARCH, 20, 0, "Food", "300", "mar food");
        store(Calendar.APRIL, 3, 1, "Bonus", "200", "apr bonus");
        store(Calendar.APRIL, 10, 0, "Transportation", "50", "apr bus");
        store(Calendar.APRIL, 25, 0, "Food", "100", "apr food");
    }

    @Test
    public void eachPageShowsItsPeriodWithItsTotals() {
        pickMarch2024();
        assertEquals("Mar 2024", dateLabel());
        // Rows run newest first: the food of 20 March comes before the salary of 5 March.
        assertEquals(Arrays.asList("mar food", "mar salary"), rows(R.id.tvDesc));
        assertEquals("1,000 300 700", totals(main));

        click(R.id.ibDatePlus);
        assertEquals("Apr 2024", dateLabel());
        assertEquals(Arrays.asList("apr food", "apr bus", "apr bonus"), rows(R.id.tvDesc));
        assertEquals("200 150 50", totals(main));

        // Tab 2 shows a whole year, so its totals add both months: 1,000 + 200 = 1,200 income, 300
        // + 150 = 450 expense, 750 balance.
        page(2);
        assertEquals("2024", dateLabel());
        // A year before the current one lists all its months, newest first.
        assertEquals(12, rows(R.id.tvDate).size());
        assertEquals("1,200 450 750", totals(main));
        // No row is stored in 2023, so every total is zero.
        click(R.id.ibDateMin);
        assertEquals("2023", dateLabel());
        assertEquals("0 0 0", totals(main));

        // Tab 3 spans all time, so there is no later period and the plus arrow is hidden. Its
        // totals equal 2024's because every row is in 2024.
        page(3);
        assertEquals(main.getString(R.string.total), dateLabel());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ibDatePlus).getVisibility());
        assertEquals("1,200 450 750", totals(main));
    }

    @Test
    public void aTappedMonthOpensItsWeeks() {
        pickMarch2024();
        page(2);
        RecyclerView months = list();
        // The Mar row is found by its text, and the child view at that same index is clicked.
        months.getChildAt(rows(R.id.tvDate).indexOf("Mar")).performClick();
        AppRunner.settle();
        // The tap switches the pager to item 1 with March picked.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());
        assertEquals("Mar 2024", dateLabel());
        // 1 March 2024 is a Friday; weeks start on Sunday.
        assertEquals(Arrays.asList("31 Mar - 31 Mar", "24 Mar - 30 Mar", "17 Mar - 23 Mar",
                "10 Mar - 16 Mar", "03 Mar - 09 Mar", "01 Mar - 02 Mar"), rows(R.id.tvDate));
        assertEquals("1,000 300 700", totals(main));
    }

    @Test
    public void theFilterSheetKeepsTheCheckedCategoriesOnly() {
        pickMarch2024();
        click(R.id.ibDatePlus);
        click(R.id.ibFilter);
        Dialog sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filter")).getDialog();
        // The sheet opens on the expense categories. The all box ticks them, and tapping Food then
        // unticks it, so Transportation is the only ticked expense category with an April row.
        sheet.findViewById(R.id.chkAll).performClick();
        // Lays the category list out so its rows exist before a label is searched for.
        layOut(sheet.findViewById(R.id.rvCategory));
        labelled(sheet.findViewById(R.id.rvCategory), "Food").performClick();
        sheet.findViewById(R.id.btOk).performClick();
        AppRunner.settle();

        assertFalse(sheet.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llFilter).getVisibility());
        String label = ((TextView) main.findViewById(R.id.tvFilter)).getText().toString();
        assertTrue(label, label.contains("Transportation") && !label.contains("Food"));
        // Only the bus ride is left. Bonus sits on the income tab, which was never ticked, so
        // income is 0 and the balance is 0 − 50 = −50.
        assertEquals(Arrays.asList("apr bus"), rows(R.id.tvDesc));
        assertEquals("0 50 -50", totals(main));

        // Cancelling the reopened sheet drops the filter and hides its bar.
        click(R.id.ibFilter);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filter")).getDialog()
                .findViewById(R.id.btCancel).performClick();
        AppRunner.settle();
        assertEquals(View.GONE, main.findViewById(R.id.llFilter).getVisibility());
    }

    @Test
    public void theAllBoxTicksEveryCategoryOfItsTabAndPassesOverAnEmptyTab() {
        // Removes every type-1 (income) transaction and category, leaving the sheet's income tab
        // with no entries.
        db.getTransactionDao().queryBuilder().where(TransactionDao.Properties.Type.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.type.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        pickMarch2024();
        click(R.id.ibDatePlus);
        click(R.id.ibFilter);
        Dialog sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("filter")).getDialog();
        // Ticking the all box on the empty income tab must not fail.
        sheet.findViewById(R.id.btIncone).performClick();
        sheet.findViewById(R.id.chkAll).performClick();
        sheet.findViewById(R.id.btExpense).performClick();
        // Food is ticked first and the all box then ticks the rest of the expense tab, so the
        // sheet's label reads all_expense.
        labelled(layOut(sheet.findViewById(R.id.rvCategory)), "Food").performClick();
        sheet.findViewById(R.id.chkAll).performClick();
        assertEquals(main.getString(R.string.all_expense), ((TextView) sheet.findViewById(R.id.tvFilter)).getText().toString());
        sheet.findViewById(R.id.btOk).performClick();
        AppRunner.settle();
        assertEquals(Arrays.asList("apr food", "apr bus"), rows(R.id.tvDesc));
    }

    @Test
    public void aTransactionAtMidnightOnTheFirstCountsInItsMonth() {
        Calendar midnight = Calendar.getInstance();
        // clear() zeroes every field, so the time is exactly 00:00:00.000 on 1 April.
        midnight.clear();
        midnight.set(2024, Calendar.APRIL, 1);
        db.getTransactionDao().insert(new Transaction2(null, "70", midnight.getTime(), 1,
                db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.name.eq("Bonus")).unique().getId(), "apr 1st"));
        pickMarch2024();
        page(2);
        // The April row must read 200 + 70 = 270, so the month's range includes its very first
        // millisecond.
        assertEquals("270", rows(R.id.tvIncome).get(rows(R.id.tvDate).indexOf("Apr")));
    }

    @Test
    public void oldestFirstReversesTheRows() {
        pickMarch2024();
        click(R.id.ibDatePlus);
        click(R.id.ibSort);
        // The sort popup's btnLongest option lists the oldest first: the 3rd, the 10th, then the
        // 25th of April.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnLongest).performClick();
        AppRunner.settle();
        assertEquals(Arrays.asList("apr bonus", "apr bus", "apr food"), rows(R.id.tvDesc));
    }

    @Test
    public void carryOverAddsTheEarlierBalanceRow() {
        // The preference is read at launch, so the activity is started again after it is set.
        new AppPreferences(main).putBoolean("isCarryOver", true);
        main = (MainActivity) AppRunner.launch();
        pickMarch2024();
        click(R.id.ibDatePlus);
        assertEquals(Arrays.asList("Food", "Transportation", "Bonus", "Carry over"), rows(R.id.tvCategoryName));
        // March's 700 balance is carried into April's income: 200 + 700 = 900 income, 150 expense,
        // 900 − 150 = 750 balance.
        assertEquals("900 150 750", totals(main));
    }

    @Test
    public void yearsOfTheYearlyPageStartAtTheFirstMonthOfYear() {
        new AppPreferences(main).putInt("first_month_of_year", Calendar.APRIL);
        main = (MainActivity) AppRunner.launch();
        page(3);
        // Newest first: 2024 runs from April 2024, and March 2024 belongs to 2023.
        List<String> years = rows(R.id.tvDate);
        // The list runs newest first, so its last two rows are the two oldest years.
        int last = years.size() - 1;
        assertEquals(Arrays.asList("2024", "2023"), years.subList(last - 1, last + 1));
        // Year 2024 holds only April (200 income, 150 expense). Year 2023 runs through March 2024
        // and so holds March's 1,000 income and 300 expense.
        assertEquals(Arrays.asList("200", "1,000"), rows(R.id.tvIncome).subList(last - 1, last + 1));
        assertEquals(Arrays.asList("150", "300"), rows(R.id.tvExpense).subList(last - 1, last + 1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp")
    public void theToolbarShowsItsTitleAndOneLineWordsInTheThemeThatSettingsNames() {
        // Native graphics and a fixed screen size give text real measured widths, which makes the
        // title width and the line counts meaningful.
        Toolbar bar = main.findViewById(R.id.toolbar);
        // The cast requires the toolbar background to be a ColorDrawable, and its color must be
        // red_amber.
        assertEquals(main.getColor(R.color.red_amber), ((ColorDrawable) bar.getBackground()).getColor());
        assertTrue(find(bar, main.getString(R.string.app_name)).getWidth() > 0);
        for (int id : new int[]{R.id.ibSearch, R.id.ibFilter, R.id.ibSort, R.id.ibExport, R.id.ibSetting}) {
            // Each action button is a TextView whose label must fit on one line.
            assertEquals(1, ((TextView) main.findViewById(id)).getLineCount());
        }
    }

    /** Opens the month-year picker from the date button and picks March 2024. */
    private void pickMarch2024() {
        click(R.id.btDate);
        View picker = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // Starting from the current year, each tap on the previous-year arrow goes back one year
        // until 2024 is reached. No tap is made when the current year is already 2024.
        for (int year = Calendar.getInstance().get(Calendar.YEAR); year > 2024; year--) {
            picker.findViewById(R.id.tvPrevYear).performClick();
        }
        labelled(picker, "Mar").performClick();
        AppRunner.settle();
    }

    @Test
    public void drawerEntriesAndInfoPopupsOpenTheirScreens() {
        // Each drawer entry starts an activity, and nextScreen takes that intent off the queue so
        // the next check sees the next intent.
        click(R.id.llCategory);
        assertEquals(CategoryActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        click(R.id.llSearch);
        assertEquals(SearchActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        click(R.id.llAbout);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Version"));
        // Rate us starts an ACTION_VIEW intent rather than a screen named by class.
        click(R.id.llRateUs);
        assertEquals(Intent.ACTION_VIEW, nextScreen(main).getAction());
        // A granted read permission for request code 1 brings up a dialog. Its positive button,
        // after AppRunner.idle, starts the Google Drive screen.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals(GoogleDriveActivity.class.getName(), nextScreen(main).getComponent().getClassName());

        // The info is asked for once storage may be used; its button opens the carry-over setting.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both storage permissions granted, a fresh launch shows the info dialog.
        MainActivity again = (MainActivity) AppRunner.launch();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals(CarryOverActivity.class.getName(), nextScreen(again).getComponent().getClassName());
        AppRunner.launch();
        // A third launch shows no new dialog, so the latest dialog is still the same one.
        assertSame(info, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static Intent nextScreen(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity, or null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void click(int id) {
        // Settling after each click lets posted work and dialogs finish before the test reads the
        // screen.
        main.findViewById(id).performClick();
        AppRunner.settle();
    }

    private void page(int index) {
        ((TabLayout) main.findViewById(R.id.tlHome)).getTabAt(index).select();
        AppRunner.settle();
    }

    private String dateLabel() {
        return ((TextView) main.findViewById(R.id.btDate)).getText().toString();
    }

    /** The list of the page shown. */
    private RecyclerView list() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The fragment whose user-visible hint is set is the page the pager shows. Fragments
            // without a view or without the transaction list are passed over.
            if (f.getUserVisibleHint() && f.getView() != null && f.getView().findViewById(R.id.rvTrasaction) != null) {
                return layOut(f.getView().findViewById(R.id.rvTrasaction));
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The texts of one view of every row of the page shown. */
    private List<String> rows(int id) {
        RecyclerView list = list();
        List<String> texts = new ArrayList<>();
        // Only children produced by layout are read, so a list taller than the forced 5000 pixels
        // would be cut short.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Income, expense and balance of the totals bar. */
    public static String totals(MainActivity main) {
        // The totals bar is found as the parent of the fab menu. Its three texts are joined with
        // single spaces, for example "1,000 300 700".
        View bar = (View) main.findViewById(R.id.fabMenu).getParent();
        return ((TextView) bar.findViewById(R.id.tvIncome)).getText() + " "
                + ((TextView) bar.findViewById(R.id.tvExpense)).getText() + " "
                + ((TextView) bar.findViewById(R.id.tvBalance)).getText();
    }

    /** Stores a transaction of 2024 in the named category. */
    private void store(int month, int day, int type, String category, String amount, String note) {
        Calendar date = Calendar.getInstance();
        // Milliseconds stay those of the current time. Noon keeps each row well inside its day.
        date.set(2024, month, day, 12, 0, 0);
        // The category is looked up by name with unique(), so the name must match exactly one
        // stored category.
        db.getTransactionDao().insert(new Transaction2(null, amount, date.getTime(), type,
                db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.name.eq(category)).unique().getId(), note));
    }

    /** Measures and lays out a list so that its rows exist as views. */
    private static <T extends View> T layOut(T view) {
        // Exact specs of 1080 by 5000 pixels force a measure and layout even though the list is
        // not drawn on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
        return view;
    }

    /** The view labelled so. */
    private static View labelled(View root, String label) {
        View found = find(root, label);
        assertTrue("no view labelled " + label, found != null);
        return found;
    }

    private static View find(View view, String label) {
        // Searches depth-first: the first TextView in pre-order whose whole text equals the label
        // is returned, or null when none matches.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

}
