/*
 * Robolectric tests that open the chart screen from the main screen's drawer entry, and its
 * per-category detail screen, and check what they show for transactions stored straight through
 * the DAO session. Setup launches the main screen and stores six transactions before any chart
 * screen exists, so every screen reads them when it loads. The tests drive the screens only
 * through clicks: period and sort drop-downs, the month-year picker and the date arrows. After
 * each click they let AppRunner idle or settle before reading the category rows, the pie's centre
 * text, the detail's day groups or its line data set.
 */
package com.sylabex.catatankeuangan.feature.chart;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.feature.chart.detail.ChartDetailActivity;
import com.sylabex.catatankeuangan.model.Transaction2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest {
    /**
     * The main screen that openChart starts from; tests that write a preference relaunch and
     * reassign it so the chart opened afterwards is started by a screen launched after the setting
     * was stored.
     */
    private Activity main;
    private DaoSession db;

    /**
     * This month: Food 500 on the 4th, Food 300 and 200 on the 2nd, Health 300 on the 3rd, Salary
     * income 5000 on the 1st; last month: Food 400 on the 15th.
     */
    @Before
    public void openMainScreenWithTransactions() {
        main = AppRunner.launch();
        db = ((MainApplication) main.getApplication()).getDaoSession();
        // Type 0 rows are expenses and the type 1 Salary row is income. This month's Food adds up
        // as 500 + 300 + 200 = 1,000 and Health is 300, so this month's expenses total 1,300.
        store(0, "Food", "500", day(0, 4, 10));
        store(0, "Food", "300", day(0, 2, 10));
        store(0, "Food", "200", day(0, 2, 12));
        store(0, "Health", "300", day(0, 3, 10));
        store(1, "Salary", "5000", day(0, 1, 10));
        store(0, "Food", "400", day(-1, 15, 10));
    }

    @Test
    public void drawerEntryShowsTheMonthsExpenseCategories() {
        Activity chart = openChart();
        // Last month's Food 400 is left out and the Salary income has no row in the default
        // expense view. The centre text shows the two rows' sum, 1,000 + 300.
        assertEquals(Arrays.asList("Food 1,000", "Health 300"), rows(chart));
        assertEquals("1,300", centre(chart));
        assertEquals("2", text(chart, R.id.tvCount));
    }

    @Test
    public void overviewShowsIncomeMinusExpense() {
        Activity chart = openChart();
        pick(chart, R.id.btnTipe, R.id.btnOverview);
        assertEquals(Arrays.asList(chart.getString(R.string.expense) + " 1,300",
                chart.getString(R.string.income) + " 5,000"), rows(chart));
        // Overview turns the rows into the two type totals, and the centre becomes income minus
        // expense: 5,000 - 1,300 = 3,700.
        assertEquals("3,700", centre(chart));
    }

    @Test
    public void sortOrdersRearrangeTheRows() {
        // A third expense category makes each sort order distinguishable. Most and least sort by
        // amount, while Up and Down sort by name: Food, Health, Transportation ascending and the
        // reverse descending.
        store(0, "Transportation", "700", day(0, 5, 10));
        Activity chart = openChart();
        assertEquals(Arrays.asList("Food 1,000", "Transportation 700", "Health 300"), rows(chart));
        pick(chart, R.id.btnShort, R.id.btnLeast);
        assertEquals(Arrays.asList("Health 300", "Transportation 700", "Food 1,000"), rows(chart));
        pick(chart, R.id.btnShort, R.id.btnUp);
        assertEquals(Arrays.asList("Food 1,000", "Health 300", "Transportation 700"), rows(chart));
        pick(chart, R.id.btnShort, R.id.btnDown);
        assertEquals(Arrays.asList("Transportation 700", "Health 300", "Food 1,000"), rows(chart));
        pick(chart, R.id.btnShort, R.id.btnMost);
        assertEquals(Arrays.asList("Food 1,000", "Transportation 700", "Health 300"), rows(chart));
    }

    @Test
    public void previousMonthsShowTheirOwnRowsOrTheEmptyView() {
        Activity chart = openChart();
        // One step back shows last month, where only the 400 Food row exists.
        chart.findViewById(R.id.ibDateMin).performClick();
        AppRunner.idle();
        assertEquals(Arrays.asList("Food 400"), rows(chart));
        assertEquals(View.GONE, chart.findViewById(R.id.no_data).getVisibility());

        // Two months back holds no transactions, so the empty view replaces both the pie and the
        // list, and the centre falls to 0.
        chart.findViewById(R.id.ibDateMin).performClick();
        AppRunner.idle();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.chart).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.llTransact).getVisibility());
        assertEquals("0", centre(chart));
    }

    @Test
    public void aCategoryOpensItsDetailForThePeriod() {
        Activity chart = openChart();
        // Food is the first row because, at 1,000, it is the largest and most is the default
        // order.
        Activity detail = openFirstRow(chart);
        assertTrue(detail instanceof ChartDetailActivity);
        assertEquals("Food", detail.getTitle().toString());

        // Newest day first; equal day totals stay two groups.
        ExpandableListAdapter groups = ((ExpandableListView) detail.findViewById(R.id.elTransaction)).getExpandableListAdapter();
        // Health's row on the 3rd belongs to another category, so only the 4th (one row of 500)
        // and the 2nd (300 + 200 in two rows) form groups.
        assertEquals(2, groups.getGroupCount());
        assertEquals(DateFormatter.formatDay(day(0, 4, 10)) + " 500 1", group(groups, 0));
        assertEquals(DateFormatter.formatDay(day(0, 2, 10)) + " 500 2", group(groups, 1));

        LineChart line = detail.findViewById(R.id.lChart);
        assertEquals("1,000", text((View) line.getParent(), R.id.tvTotal));
        LineDataSet sums = (LineDataSet) line.getData().getDataSetByIndex(0);
        // The last two entries are this month's Food total, 1,000, and last month's, 400.
        assertEquals(8, sums.getEntryCount());
        assertEquals(1000f, sums.getEntryForIndex(7).getY(), 0.001f);
        assertEquals(400f, sums.getEntryForIndex(6).getY(), 0.001f);
    }

    @Test
    public void daysWhoseTotalsDifferByTheirPlacesKeepTheirOwnGroups() {
        // The 4th (500) is the first group and the 3rd (499) the second.
        store(0, "Food", "499", day(0, 3, 10));
        // With Food at 1,499 this month it is still the first row, and the three groups come out
        // newest day first.
        ExpandableListAdapter groups = ((ExpandableListView) openFirstRow(openChart())
                .findViewById(R.id.elTransaction)).getExpandableListAdapter();
        assertEquals(Arrays.asList(DateFormatter.formatDay(day(0, 4, 10)) + " 500 1",
                DateFormatter.formatDay(day(0, 3, 10)) + " 499 1",
                DateFormatter.formatDay(day(0, 2, 10)) + " 500 2"),
                Arrays.asList(group(groups, 0), group(groups, 1), group(groups, 2)));
    }

    @Test
    public void yearModeRunsFromTheFirstMonthOfYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        store(0, "Transportation", "450", new java.util.GregorianCalendar(year, Calendar.FEBRUARY, 15).getTime());
        store(0, "Transportation", "700", new java.util.GregorianCalendar(year, Calendar.AUGUST, 15).getTime());
        // The preference is written before the relaunch, so the new main screen and the chart it
        // opens read July as the first month.
        new AppPreferences(main).putInt("first_month_of_year", Calendar.JULY);
        main = AppRunner.launch();
        Activity chart = openChart();
        pick(chart, R.id.btnPeriod, R.id.btnYearly);
        // Only the August row is asserted; the message prints every row if it is missing.
        assertTrue(rows(chart).toString(), rows(chart).contains("Transportation 700"));
    }

    @Test
    public void weeklyArrowsStepOneWeekEachWay() {
        // Today's row gives the current week a Food row to open on the detail screen.
        store(0, "Food", "100", new Date());
        Activity chart = openChart();
        pick(chart, R.id.btnPeriod, R.id.btnWeekly);
        // The label is read before stepping, so a back-then-forward pair must give back exactly
        // this week's text, first on the chart and then on the detail screen.
        String thisWeek = text(chart, R.id.btDate);
        backAndForth(chart);
        assertEquals(thisWeek, text(chart, R.id.btDate));

        Activity detail = openFirstRow(chart);
        backAndForth(detail);
        assertEquals(thisWeek, text(detail, R.id.btDate));
    }

    @Test
    public void aDetailMonthEndsTheDayBeforeTheNextMonthStarts() {
        // The detail's newest entry holds only the 7,000 on the 5th, and the assertion below shows
        // the period before it ends on the 4th.
        new AppPreferences(main).putInt("first_day_of_month", 4);
        main = AppRunner.launch();
        store(0, "Food", "7000", day(0, 5, 10));
        Activity chart = openChart();
        assertEquals(Arrays.asList("Food 7,000"), rows(chart));
        Activity detail = openFirstRow(chart);
        LineDataSet sums = (LineDataSet) ((LineChart) detail.findViewById(R.id.lChart)).getData().getDataSetByIndex(0);
        assertEquals(7000f, sums.getEntryForIndex(7).getY(), 0.001f);
        // From the 5th of last month to the 4th of this one.
        assertEquals(1400f, sums.getEntryForIndex(6).getY(), 0.001f);
    }

    @Test
    public void aWeekStartingOnSaturdayIsTheChartsWeekOnBothScreensAndStepsBackOnce() {
        // Day 6 here is Saturday. Of the three Food rows, 27 Dec 2025 (a Saturday) and 1 Jan 2026
        // fall in one Saturday-to-Friday week, 25,000 + 40,000 = 65,000, while the 900 on Saturday
        // 3 Jan starts the next week.
        new AppPreferences(main).putInt("first_day_of_week", 6);
        main = AppRunner.launch();
        store(0, "Food", "40000", new GregorianCalendar(2026, Calendar.JANUARY, 1, 10, 0).getTime());
        store(0, "Food", "25000", new GregorianCalendar(2025, Calendar.DECEMBER, 27, 10, 0).getTime());
        store(0, "Food", "900", new GregorianCalendar(2026, Calendar.JANUARY, 3, 10, 0).getTime());
        Activity chart = openChart();
        // Thursday 1 January 2026.
        pickMonth(chart, 2026, Calendar.JANUARY);
        pick(chart, R.id.btnPeriod, R.id.btnWeekly);
        assertEquals("27 Dec 2025 ~ 02 Jan 2026", text(chart, R.id.btDate));
        assertEquals(Arrays.asList("Food 65,000"), rows(chart));

        Activity detail = openFirstRow(chart);
        assertEquals("27 Dec 2025 ~ 02 Jan 2026", text(detail, R.id.btDate));
        LineChart line = detail.findViewById(R.id.lChart);
        assertEquals("65,000", text((View) line.getParent(), R.id.tvTotal));
        LineDataSet sums = (LineDataSet) line.getData().getDataSetByIndex(0);
        // The last entry of the line is the opened week's total.
        assertEquals(65000f, sums.getEntryForIndex(sums.getEntryCount() - 1).getY(), 0.001f);

        // The detail screen steps first. The chart then still steps from 27 Dec to 20 Dec, so the
        // detail's arrow left the chart's own period where it was.
        for (Activity screen : new Activity[]{detail, chart}) {
            click(screen, R.id.ibDateMin, 1);
            assertEquals("20 Dec 2025 ~ 26 Dec 2025", text(screen, R.id.btDate));
        }
    }

    @Test
    public void monthArrowsAndPickersGiveTheNextOrPreviousMonthFromTheMonthsLastDays() {
        // A February row lets the detail screen opened at the end find a Food row in Feb 2026.
        store(0, "Food", "100", new GregorianCalendar(2026, Calendar.FEBRUARY, 10, 10, 0).getTime());
        Activity chart = openChart();
        // From the 1st that the picker gives, four weeks on is the 29th.
        pickMonth(chart, 2026, Calendar.JANUARY);
        pick(chart, R.id.btnPeriod, R.id.btnWeekly);
        click(chart, R.id.ibDatePlus, 4);
        pick(chart, R.id.btnPeriod, R.id.btnMonthly);
        click(chart, R.id.ibDatePlus, 1);
        assertEquals("Feb 2026", text(chart, R.id.btDate));

        // Likewise 1 Mar plus four weeks is 29 Mar, and one month back has to show February, which
        // has no 29th in 2026.
        pickMonth(chart, 2026, Calendar.MARCH);
        pick(chart, R.id.btnPeriod, R.id.btnWeekly);
        click(chart, R.id.ibDatePlus, 4);
        pick(chart, R.id.btnPeriod, R.id.btnMonthly);
        click(chart, R.id.ibDateMin, 1);
        assertEquals("Feb 2026", text(chart, R.id.btDate));

        // The chart now shows February, so its first row is the 100 Food row, and the detail's own
        // picker is checked as well.
        Activity detail = openFirstRow(chart);
        pickMonth(detail, 2026, Calendar.FEBRUARY);
        assertEquals("Feb 2026", text(detail, R.id.btDate));
    }

    /** Taps a button of the screen the given number of times. */
    private static void click(Activity screen, int button, int times) {
        // Settling after every tap makes each tap finish before the next one starts.
        for (int i = 0; i < times; i++) {
            screen.findViewById(button).performClick();
            AppRunner.settle();
        }
    }

    /** Opens the screen's month-year picker from its date button and picks the month (0-11). */
    private static void pickMonth(Activity screen, int year, int month) {
        screen.findViewById(R.id.btDate).performClick();
        // The picker is the latest popup window. The loop only steps back a year at a time, so the
        // target year must not be after the year it shows.
        View picker = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        for (int shown = Integer.parseInt(text(picker, R.id.tvYear)); shown > year; shown--) {
            picker.findViewById(R.id.tvPrevYear).performClick();
        }
        ViewGroup months = picker.findViewById(R.id.llMonths);
        ((ViewGroup) months.getChildAt(month / 4)).getChildAt(month % 4).performClick();
        AppRunner.settle();
    }

    private static void backAndForth(Activity screen) {
        click(screen, R.id.ibDateMin, 1);
        click(screen, R.id.ibDatePlus, 1);
    }

    /** Taps the chart's first category row and follows it to the detail screen. */
    private static Activity openFirstRow(Activity chart) {
        ((RecyclerView) chart.findViewById(R.id.rvChart)).getChildAt(0).performClick();
        // AppRunner.follow returns the activity that the tap started, and settling lets the detail
        // load its groups and chart before the caller reads them.
        Activity detail = AppRunner.follow(chart);
        AppRunner.settle();
        return detail;
    }

    /** The chart entry of the main screen's right drawer, followed to the chart screen. */
    private Activity openChart() {
        main.findViewById(R.id.llChart).performClick();
        return AppRunner.follow(main);
    }

    /** Opens a drop-down of the chart screen and taps one of its entries. */
    private static void pick(Activity chart, int button, int entry) {
        chart.findViewById(button).performClick();
        // The entry is looked up in the newest popup window, which is the drop-down the button
        // click just opened.
        shadowOf(chart.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        AppRunner.idle();
    }

    /** The category rows as shown: name and amount. */
    private static List<String> rows(Activity chart) {
        RecyclerView list = chart.findViewById(R.id.rvChart);
        List<String> rows = new ArrayList<>();
        // Only the RecyclerView's attached children are read, with the amounts formatted as shown
        // on screen, for example 1,000.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tvName) + " " + text(list.getChildAt(i), R.id.tvAmount));
        }
        return rows;
    }

    private static String centre(Activity chart) {
        return ((PieChart) chart.findViewById(R.id.chart)).getCenterText().toString();
    }

    /** A group header's day and total, and the group's number of transactions. */
    private static String group(ExpandableListAdapter groups, int position) {
        // A null convertView and parent make the adapter build a fresh header view to read from.
        View header = groups.getGroupView(position, true, null, null);
        return text(header, R.id.tvDate) + " " + text(header, R.id.tvTotal) + " " + groups.getChildrenCount(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The given day of the month that lies the given number of months from this one, at the hour. */
    private static Date day(int months, int day, int hour) {
        // Moving to the 1st before adding months makes the month step start from a day that every
        // month has. The day and hour are then set, minute zero.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.DATE, 1);
        date.add(Calendar.MONTH, months);
        date.set(Calendar.DATE, day);
        date.set(Calendar.HOUR_OF_DAY, hour);
        date.set(Calendar.MINUTE, 0);
        return date.getTime();
    }

    private void store(int type, String category, String amount, Date date) {
        Transaction2 t = new Transaction2();
        t.setType(type);
        // The category is looked up by exact name with unique(), so the seeded categories must
        // hold exactly one category with that name.
        t.setCategoryId(db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.name.eq(category)).unique().getId());
        // Amounts are stored as plain digit strings; the screens add the grouping commas.
        t.setAmount(amount);
        t.setDate(date);
        db.getTransactionDao().insert(t);
    }

}
