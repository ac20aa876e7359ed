/*
 * Shows one category's amounts for a chosen period as a line chart of recent periods, placed above
 * an expandable list of that period's transactions grouped by day. The intent extras from start
 * set the type, the category, the period name and three anchor dates. onResume and every
 * navigation, picker or sort change call reloadData, which relabels the date bar and asks the
 * presenter to load the period. The presenter hands the transactions back through
 * showTransactions, which groups and totals them on a background task and then rebuilds the chart
 * through setupChart and one load method. The period string is compared case-insensitively against
 * the weekly, monthly, yearly and custom string resources, so it must hold one of those texts.
 */
package com.sylabex.catatankeuangan.feature.chart.detail;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.financialrecord.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.common.widget.ChartMarkerView;
import com.sylabex.catatankeuangan.common.dialog.MonthYearDialog;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.feature.input.InputActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves both as the view the presenter reports to and as the chart's selection listener, which
 * setupChart registers.
 */
public class ChartDetailActivity extends BaseActivity implements ChartDetailView, OnChartValueSelectedListener {

    /**
     * Created in onCreate. It supplies period bounds, amount sums, the load calls and the DAO
     * session that is attached to each transaction.
     */
    private ChartDetailPresenter presenter;
    /**
     * Transaction type from the intent, 0 by default. A value of 0 makes the header show the
     * expense total and any other value shows the income total. Only transactions whose own type
     * is 1 are counted as income.
     */
    private int type;
    private long categoryId;
    private String categoryName;
    private String period;
    /**
     * Anchor date for the weekly, monthly and yearly periods. The arrow buttons move it, and the
     * month-year picker replaces it with a new instance.
     */
    private Calendar calendar;
    /**
     * End of the custom range. The custom chart counts its months back from this date, and the
     * header's month and year come from it.
     */
    private Calendar dateToCalendar;
    /**
     * Start of the custom range. It is shown on its button and passed to loadRange, but the chart
     * points do not use it.
     */
    private Calendar dateFromCalendar;
    private Button dateFromButton;
    private Button dateToButton;
    private TextView dateLabel;
    private ExpandableListView transactionList;
    private TextView totalLabel;
    private TextView totalValue;

    private MonthYearDialog periodPickerDialog;

    private LineChart chart;
    private TextView monthLabel;
    private TextView yearLabel;
    private TextView currencyLabel;

    /**
     * Distinct day labels in first-seen order, rebuilt on each call to showTransactions.
     */
    private List<String> groupTitles = null;
    /**
     * Day totals in display order. The string form of each value is its key into groupedItems, so
     * reordering this list reorders the groups the adapter shows.
     */
    private List<Double> groupTotals = null;
    /**
     * Maps the string form of a day total to copies of that day's transactions.
     */
    private HashMap<String, List<Transaction2>> groupedItems = null;

    private TransactionGroupAdapter adapter;

    /**
     * Largest point from the last load method, used as the left axis top. A value of 0 means no
     * point was above zero and selects a fixed ceiling instead.
     */
    private double maxAxisValue = 0;

    /**
     * Reused across rebuilds; setupChart clears it before a load method appends the new points.
     */
    private List<Entry> chartEntries = new ArrayList<Entry>();
    /**
     * One label per chart x index. Only the monthly and custom oldest labels carry a "/year"
     * suffix, which the axis formatter drops but the entry data keeps.
     */
    private String[] axisLabels;

    /**
     * Group of the child last opened for editing, reapplied after the next list fill; -1 means
     * none.
     */
    private int selectedGroup = -1;
    /**
     * 0 keeps load order, 1 reverses group order, 2 sorts groups and their items by amount
     * descending, and 3 sorts them ascending.
     */
    private int sortMode = 0;
    private TextView sortLabel;
    private PopupWindow sortPopup;

    /**
     * Empties the chart before the new data arrives, then sets the date bar text for the period
     * and starts the matching presenter load. The chart itself is rebuilt later, at the end of
     * showTransactions.
     */
    private void reloadData() {
        chart.clear();
        chart.invalidate();
        chart.notifyDataSetChanged();

        if (chart.getData() != null) {
            LineData data = chart.getData();
            data.notifyDataChanged();
        }

        // Weekly shows the first and last day of the week that holds calendar, joined by " ~ ",
        // and loads exactly that span.
        if (period.equalsIgnoreCase(getString(R.string.weekly))) {
            Date start = presenter.startOfWeek(calendar);
            Date end = presenter.endOfWeek(calendar);
            dateLabel.setText(DateFormatter.formatDate(start) + " ~ " + DateFormatter.formatDate(end));

            presenter.loadDateRange(type, categoryId, start, end);
        } else if (period.equalsIgnoreCase(getString(R.string.monthly))) {
            dateLabel.setText(DateFormatter.format(calendar.getTime(), "MMM yyyy"));

            presenter.loadMonth(type, categoryId, calendar);
        } else if (period.equalsIgnoreCase(getString(R.string.yearly))) {
            dateLabel.setText(DateFormatter.format(calendar.getTime(), "yyyy"));

            presenter.loadYear(type, categoryId, calendar);
        } else {
            findViewById(R.id.llNav1).setVisibility(View.GONE);
            findViewById(R.id.llNav2).setVisibility(View.VISIBLE);

            dateFromButton.setText(DateFormatter.format(dateFromCalendar.getTime(), "dd/MM/yyyy"));
            dateToButton.setText(DateFormatter.format(dateToCalendar.getTime(), "dd/MM/yyyy"));

            presenter.loadRange(type, categoryId, dateFromCalendar, dateToCalendar);
        }
    }

    /**
     * Styles the chart and fills chartEntries, axisLabels and maxAxisValue through the load method
     * for the period. It then sets the axis formatters and the axis range, and finally either
     * refreshes the existing dataset or creates one.
     */
    private void setupChart() {
        chart.setBackgroundColor(Color.WHITE);

        chart.getDescription().setEnabled(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(true);
        chart.setDrawBorders(true);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MarkerView mv = new ChartMarkerView(this, R.layout.marker);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        // enable dragging, disable scaling
        chart.setDragEnabled(true);
        // Dragging stays on while scaling and pinch zoom are off, so the chart can pan but not
        // zoom.
        chart.setScaleEnabled(false);

        // disable pinch zoom
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);

        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.enableGridDashedLine(10f, 10f, 0f);
        rightYAxis.setDrawAxisLine(false);
        // Both Y axes start at zero because the sums drawn are amounts at or above zero.
        rightYAxis.setAxisMinimum(0f);
        rightYAxis.setDrawLabels(true);
        rightYAxis.setEnabled(true);
        rightYAxis.setDrawGridLines(false);

        YAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setLabelCount(5, false);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setDrawZeroLine(true);

        chart.animateX(1000);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);

        chartEntries.clear();

        // Eight points per period, except twelve months for yearly. An unknown period loads
        // nothing and leaves labelCount at 0.
        int labelCount = 8;
        if (period.equalsIgnoreCase(getString(R.string.weekly))) {
            axisLabels = new String[8];

            loadWeekly(8);
        } else if (period.equalsIgnoreCase(getString(R.string.monthly))) {
            axisLabels = new String[8];

            loadMonthly(8);
        } else if (period.equalsIgnoreCase(getString(R.string.yearly))) {
            axisLabels = new String[12];

            loadYearly(12);

            labelCount = 12;
        } else if (period.equalsIgnoreCase(getString(R.string.custom))) {
            axisLabels = new String[8];

            loadCustom(8);
        } else {
            labelCount = 0;
        }

        // One less than the point count, for example 7 for eight points or 11 for yearly; with
        // labelCount 0 this passes -1.
        xAxis.setLabelCount(labelCount - 1);

        // Looks up the label by the x value used as an index and keeps only the text before the
        // first "/", so a label like "X/2023" prints as "X".
        xAxis.setValueFormatter((value, axis) -> {
            String[] values = axisLabels[(int) value].split("/");
            return values[0];
        });
        // Shortens left axis labels by magnitude band. The formatted number loses a fixed count of
        // trailing characters and gains the band's suffix string. The bands are 1000 to 999999
        // (cut 7, k), millions (cut 11, m), billions (cut 15, b), and above that (cut 19, t).
        // Values below 1000 cut 3 and get no suffix; for example, 250000 falls in the first band.
        leftYAxis.setValueFormatter((value, axis) -> {
            int offset = 0;
            String postfix = "";

            if (value >= 1000 && value <= 999999) {
                offset = 7;
                postfix = getString(R.string.k);
            } else if (value >= 1000000 && Double.parseDouble("" + value) <= Double.parseDouble("999999999")) {
                offset = 11;
                postfix = getString(R.string.m);
            } else if (Double.parseDouble("" + value) >= Double.parseDouble("1000000000") && Double.parseDouble("" + value) <= Double.parseDouble("999999999999")) {
                offset = 15;
                postfix = getString(R.string.b);
            } else if (Double.parseDouble("" + value) > Double.parseDouble("999999999999")) {
                offset = 19;
                postfix = getString(R.string.t);
            } else {
                offset = 3;
            }

            String formatted = CurrencyFormatter.formatNumber("" + value);
            formatted = formatted.substring(0, formatted.length() - offset) + postfix;
            return formatted;
        });

        // When no point is above zero, a fixed 500000 ceiling gives the axis a range. Otherwise
        // the top is exactly the largest point, and the top label is drawn.
        if (maxAxisValue == 0) {
            maxAxisValue = 500000;
            leftYAxis.setAxisMaximum(Float.parseFloat("" + maxAxisValue));
            leftYAxis.setAxisMinimum(0f);
            leftYAxis.setDrawZeroLine(true);
        } else {
            leftYAxis.setAxisMaximum(Float.parseFloat("" + maxAxisValue));
            leftYAxis.setDrawTopYLabelEntry(true);
        }
        chart.getAxisRight().setDrawZeroLine(false);

        // When the chart still holds a dataset, only its values are swapped and the chart is
        // notified. Otherwise a dashed black line with a filled area is built and attached as the
        // chart's only dataset.
        if (chart.getData() != null
                && chart.getData().getDataSetCount() > 0) {

            LineDataSet dataSet = (LineDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setValues(chartEntries);
            dataSet.setDrawValues(false);
            dataSet.notifyDataSetChanged();
            chart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet dataSet = new LineDataSet(chartEntries, null);
            dataSet.setDrawIcons(false);
            dataSet.setDrawValues(false);
            dataSet.enableDashedLine(10f, 5f, 0f);
            dataSet.setColor(Color.BLACK);
            dataSet.setCircleColor(Color.BLACK);
            dataSet.setLineWidth(1f);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawCircleHole(false);
            dataSet.setFormLineWidth(1f);
            dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10, 5}, 0f));
            dataSet.setFormSize(3f);
            dataSet.setValueTextSize(2f);
            dataSet.enableDashedHighlightLine(0f, 0f, 0f);
            dataSet.setDrawFilled(true);

            // the fill position is taken from the left axis
            dataSet.setFillFormatter((set, provider) -> leftYAxis.getAxisMinimum());

            // The green fill is used only from API 18 up; older devices get a black fill.
            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                dataSet.setFillColor(Color.GREEN);
            } else {
                dataSet.setFillColor(Color.BLACK);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(dataSet); // add the datasets

            // create a data object with the datasets
            LineData chartData = new LineData(dataSets);

            // set data
            chart.setData(chartData);
            // Clears any highlight, so no marker lingers from an earlier selection on the fresh
            // data.
            chart.highlightValues(null);
        }
        chart.invalidate();
    }

    /**
     * Packs the arguments under the extra keys that onCreate reads. date, from and to travel as
     * Serializable Date values, and each must be non-null because onCreate hands each one to
     * Calendar.setTime.
     */
    public static void start(Context context, int type, long idCategory, String category, String period, Date date, Date from, Date to) {
        Intent intent = new Intent(context, ChartDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id_category", idCategory);
        intent.putExtra("category", category);
        intent.putExtra("period", period);
        intent.putExtra("date", date);
        intent.putExtra("date_from", from);
        intent.putExtra("date_to", to);
        context.startActivity(intent);
    }

    /**
     * Walks back max months from calendar's month, filling from the last index down, so index
     * max-1 is the current month. For a March 2024 anchor and max 8, indexes 7, 6 and 5 get Mar,
     * Feb and Jan 2024, then indexes 4 to 0 get Dec down to Aug 2023. Index 0 is labeled months[7]
     * + "/2023".
     */
    private void loadMonthly(int max) {

        Date dateFrom;
        Date dateTo;
        maxAxisValue = 0;

        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        String[] values = new String[max];

        String[] months = getResources().getStringArray(R.array.month_name);
        axisLabels = new String[max];

        for (int i = max - 1; i >= 0; i--) {
            axisLabels[i] = months[currentMonth];

            // Each month's bounds are built from the configured month start day plus one, so a
            // shifted accounting month is summed rather than the plain calendar month.
            dateFrom = presenter.startOfPeriod(AppSettings.getMonthStartDay() + 1, currentYear, currentMonth);
            dateTo = presenter.endOfPeriod(AppSettings.getMonthStartDay() + 1, currentYear, currentMonth);

            values[i] = presenter.sumAmount(type, categoryId, dateFrom, dateTo);
            // Only the oldest point carries a year suffix, which marks where the span begins.
            if (i == 0) {
                axisLabels[i] = months[currentMonth] + "/" + currentYear;
            }

            // January (0) becomes 12 and the year drops by one, so the decrement below gives
            // December of the previous year.
            if (currentMonth == 0) {
                currentMonth = 12;
                currentYear--;
            }

            currentMonth--;


        }

        // Turns each sum string into an entry at x equal to its index, with the icon drawable and
        // the label as data, and tracks the largest sum for the axis top. sumAmount must return a
        // numeric string, because both parse calls need one.
        for (int i = 0; i < values.length; i++) {
            chartEntries.add(new Entry(i, Float.parseFloat(String.valueOf(values[i])), getResources().getDrawable(R.mipmap.ic_launcher), "" + axisLabels[i]));
            if (Double.parseDouble(values[i]) > maxAxisValue)
                maxAxisValue = Double.parseDouble(values[i]);
        }
    }

    /**
     * Uses the same backward month walk as loadMonthly, but anchored on dateToCalendar and with
     * plain calendar months starting on day 1. The configured month start day does not apply here.
     */
    private void loadCustom(int max) {

        Date dateFrom;
        Date dateTo;
        maxAxisValue = 0;

        int currentMonth = dateToCalendar.get(Calendar.MONTH);
        int currentYear = dateToCalendar.get(Calendar.YEAR);
        String[] values = new String[max];

        String[] months = getResources().getStringArray(R.array.month_name);
        axisLabels = new String[max];

        for (int i = max - 1; i >= 0; i--) {
            axisLabels[i] = months[currentMonth];

            // Day 1 is passed as the start day, so each point covers a whole calendar month.
            dateFrom = presenter.startOfPeriod(1, currentYear, currentMonth);
            dateTo = presenter.endOfPeriod(1, currentYear, currentMonth);

            values[i] = presenter.sumAmount(type, categoryId, dateFrom, dateTo);

            if (i == 0) {
                axisLabels[i] = months[currentMonth] + "/" + currentYear;
            }

            if (currentMonth == 0) {
                currentMonth = 12;
                currentYear--;
            }

            currentMonth--;


        }

        for (int i = 0; i < values.length; i++) {
            chartEntries.add(new Entry(i, Float.parseFloat(String.valueOf(values[i])), getResources().getDrawable(R.mipmap.ic_launcher), "" + axisLabels[i]));
            if (Double.parseDouble(values[i]) > maxAxisValue)
                maxAxisValue = Double.parseDouble(values[i]);
        }
    }

    /**
     * Works on a copy of calendar so the anchor is left unchanged. It fills from the last index
     * down, one week per step, and labels each point with the short form of its week's first day.
     */
    private void loadWeekly(int max) {

        Date weekStart;
        Date weekEnd;
        String[] values = new String[max];
        maxAxisValue = 0;

        axisLabels = new String[max];

        // A separate Calendar is needed because the loop moves it; moving calendar itself would
        // shift the date bar and later reloads.
        Calendar previews = Calendar.getInstance();
        previews.setTime(calendar.getTime());

        for (int i = max - 1; i >= 0; i--) {
            weekStart = presenter.startOfWeek(previews);
            weekEnd = presenter.endOfWeek(previews);

            values[i] = presenter.sumAmount(type, categoryId, weekStart, weekEnd);
            axisLabels[i] = "" + DateFormatter.formatShortDate(weekStart);

            // Moves the cursor back from the week's end by the configured weekday value plus seven
            // days, then sets its weekday to the configured one. The next pass takes the week that
            // holds the resulting date.
            previews.setTime(weekEnd);

            previews.add(Calendar.DAY_OF_YEAR, -(AppSettings.DAYS_OF_WEEK[AppSettings.getWeekStartIndex()] + 7));
            previews.set(Calendar.DAY_OF_WEEK, AppSettings.DAYS_OF_WEEK[AppSettings.getWeekStartIndex()]);

        }

        for (int i = 0; i < values.length; i++) {
            chartEntries.add(new Entry(i, Float.parseFloat(String.valueOf(values[i])), getResources().getDrawable(R.mipmap.ic_launcher), "" + axisLabels[i]));
            if (Double.parseDouble(values[i]) > maxAxisValue)
                maxAxisValue = Double.parseDouble(values[i]);
        }

    }

    /**
     * Fills December down to January of calendar's year, so each index equals its month number (11
     * is December). Each month uses the configured start day plus one. No label gets a year
     * suffix.
     */
    private void loadYearly(int max) {

        Date dateFrom;
        Date dateTo;
        maxAxisValue = 0;

        int currentMonth = 11;
        int currentYear = calendar.get(Calendar.YEAR);

        String[] values = new String[max];

        String[] months = getResources().getStringArray(R.array.month_name);
        axisLabels = new String[max];

        for (int i = max - 1; i >= 0; i--) {
            axisLabels[i] = months[currentMonth];

            dateFrom = presenter.startOfPeriod(AppSettings.getMonthStartDay() + 1, currentYear, currentMonth);
            dateTo = presenter.endOfPeriod(AppSettings.getMonthStartDay() + 1, currentYear, currentMonth);

            values[i] = presenter.sumAmount(type, categoryId, dateFrom, dateTo);

            // With max 12 the month runs from 11 down to 0; the walk never crosses into another
            // year.
            currentMonth--;

        }

        for (int i = 0; i < values.length; i++) {
            chartEntries.add(new Entry(i, Float.parseFloat(String.valueOf(values[i])), getResources().getDrawable(R.mipmap.ic_launcher), "" + axisLabels[i]));
            if (Double.parseDouble(values[i]) > maxAxisValue)
                maxAxisValue = Double.parseDouble(values[i]);
        }
    }

    /**
     * Returning true from the group click consumes it, so groups stay as showTransactions expanded
     * them. A child click records its group and opens InputActivity for that transaction's id and
     * type; onResume then reloads on return.
     */
    @Override
    public void setupListeners() {

        // Listview Group click listener
        transactionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        // Listview on child click listener
        transactionList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                selectedGroup = groupPosition;
                Transaction2 transaction = (Transaction2) adapter.getChild(groupPosition, childPosition);
                InputActivity.start(ChartDetailActivity.this, transaction.getId(), transaction.getType(), false);
                return false;
            }
        });
    }

    /**
     * Reloads on every resume, including the return from InputActivity, so edited or deleted
     * transactions show up in both the list and the chart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadData();
    }

    /**
     * Reads the extras written by start, with type and category id defaulting to 0. The three
     * Calendars are set from the passed dates before the presenter is created and initialized.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_detail);
        showBackButton(true);

        type = getIntent().getIntExtra("type", 0);
        categoryId = getIntent().getLongExtra("id_category", 0);
        categoryName = getIntent().getStringExtra("category");
        period = getIntent().getStringExtra("period");

        calendar = Calendar.getInstance();
        calendar.setTime((Date) getIntent().getSerializableExtra("date"));
        dateFromCalendar = Calendar.getInstance();
        dateFromCalendar.setTime((Date) getIntent().getSerializableExtra("date_from"));
        dateToCalendar = Calendar.getInstance();
        dateToCalendar.setTime((Date) getIntent().getSerializableExtra("date_to"));

        setToolbarTitle(categoryName);

        presenter = new ChartDetailPresenter(this);
        presenter.init(this);
    }

    /**
     * Builds the month-year picker and finds the views. The chart, the totals and the sort label
     * live in a header inflated apart from the layout and added to the list, so they scroll with
     * the transactions.
     */
    @Override
    public void initViews() {
        periodPickerDialog = new MonthYearDialog(getRootLayout(), -1, -1, true) {
            @Override
            public void onMonthYearSelected(int year, int month) {
                // The picked value starts from the current moment, so the time comes from now.
                // The year and month are replaced and the day is the 1st.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                // Replacing the field with the new instance changes the anchor used by reloadData
                // and by every load method.
                ChartDetailActivity.this.calendar = calendar;
                reloadData();
            }
        };
        // The picker accepts years 2000 through 2080 and starts on the current year.
        periodPickerDialog.setMaxYear(2080);
        periodPickerDialog.setMinYear(2000);
        periodPickerDialog.setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));

        dateFromButton = findViewById(R.id.btDatePeriodicOne);
        dateToButton = findViewById(R.id.btDatePeriodicTwo);

        dateLabel = findViewById(R.id.btDate);

        View header = getLayoutInflater().inflate(R.layout.header_chart_detail, null);
        sortLabel = header.findViewById(R.id.tvSort);
        chart = header.findViewById(R.id.lChart);
        yearLabel = header.findViewById(R.id.tvYear);
        monthLabel = header.findViewById(R.id.tvMonth);
        totalLabel = header.findViewById(R.id.tvLabelTotal);
        currencyLabel = header.findViewById(R.id.tvCurrency);
        currencyLabel.setText(AppSettings.getCurrencySymbol() + "");
        totalValue = header.findViewById(R.id.tvTotal);

        // get the listview
        transactionList = findViewById(R.id.elTransaction);
        // A null indicator hides the expand arrow, since groups are always expanded and cannot be
        // collapsed.
        transactionList.setGroupIndicator(null);
        transactionList.addHeaderView(header);
    }

    /**
     * No extra handling is needed here; the marker set in setupChart draws the chosen point.
     */
    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    /**
     * A non-empty list is grouped by day on an AsyncTask, which then sets the adapter and header
     * total on the main thread. An empty list clears the adapter, shows the no-data view and shows
     * a zero total. Either way, the chart and the header month and year are refreshed afterwards.
     */
    @Override
    public void showTransactions(final List<Transaction2> transactions) {
        if (transactions.size() > 0) {
            groupedItems = new HashMap<>();
            groupTitles = new ArrayList<>();
            groupTotals = new ArrayList<>();

            findViewById(R.id.no_data).setVisibility(View.GONE);
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

                // Per-task accumulators: incomeTotal and expenseTotal cover the whole list, while
                // groupTotal is reset for each day.
                double incomeTotal = 0;
                double expenseTotal = 0;
                double groupTotal = 0;

                @Override
                protected String doInBackground(Void... params) {

                    try {
                        // The first pass attaches the DAO session, records each transaction's day
                        // label and adds its amount to income when its type is 1, or to expense
                        // otherwise. A non-numeric amount string throws and ends in the catch.
                        for (int i = 0; i < transactions.size(); i++) {
                            transactions.get(i).setDaoSession(presenter.getDaoSession());

                            groupTitles.add(DateFormatter.formatDay(transactions.get(i).getDate()));

                            if (transactions.get(i).getType() == 1) {
                                incomeTotal += Double.parseDouble(transactions.get(i).getAmount());
                            } else {
                                expenseTotal += Double.parseDouble(transactions.get(i).getAmount());
                            }
                        }

                        //filter distinct
                        Set<String> s = new LinkedHashSet<String>(groupTitles);
                        groupTitles.clear();
                        groupTitles.addAll(s);

                        groupedItems.clear();
                        groupTotals.clear();

                        // j counts transactions already placed, so each day's scan begins right
                        // after the previous day's run. The scan stops at the first non-match
                        // after a match, so a day's items are taken as one consecutive run. For
                        // example, with days A, A, B, day A takes indexes 0 and 1, then B starts
                        // at index 2.
                        for (int i = 0, j = 0; i < groupTitles.size(); i++) {
                            groupTotal = 0;

                            List<Transaction2> tempTransaction = new ArrayList<>();
                            int index = j;
                            boolean isFind = false;
                            while (index < transactions.size()) {
                                transactions.get(index).setDaoSession(presenter.getDaoSession());

                                if (groupTitles.get(i).equalsIgnoreCase("" + DateFormatter.formatDay(transactions.get(index).getDate()))) {
                                    // The list holds fresh Transaction2 objects that carry only
                                    // the id, category, date, note, type and amount, each with the
                                    // DAO session set.
                                    Transaction2 tempt = new Transaction2();
                                    tempt.setId(transactions.get(index).getId());
                                    tempt.setCategoryId(transactions.get(index).getCategoryId());
                                    tempt.setDate(transactions.get(index).getDate());
                                    tempt.setNote(transactions.get(index).getNote());
                                    tempt.setType(transactions.get(index).getType());
                                    tempt.setAmount(transactions.get(index).getAmount());

                                    tempt.setDaoSession(presenter.getDaoSession());
                                    tempTransaction.add(tempt);

                                    j++;
                                    isFind = true;
                                    groupTotal += Double.parseDouble(transactions.get(index).getAmount());
                                } else if (isFind) {
                                    break;
                                }

                                index++;
                            }

                            // A day total already taken as a key moves up to the next double, so
                            // days with equal totals get different keys. For example, 5000 twice
                            // becomes 5000.0 and 5000.000000000001.
                            while (groupedItems.containsKey("" + groupTotal))
                                groupTotal = Math.nextUp(groupTotal);
                            groupTotals.add(groupTotal);

                            // Within a day, items keep load order unless the mode asks for an
                            // amount sort.
                            if (sortMode == 2)
                                Collections.sort(tempTransaction, Transaction2.MOST_AMOUNT_COMPARATOR);
                            else if (sortMode == 3)
                                Collections.sort(tempTransaction, Transaction2.LEAST_AMOUNT_COMPARATOR);

                            // The key is the string of the total just added at index i, which is
                            // the same text the adapter later looks up from groupTotals.
                            groupedItems.put("" + groupTotals.get(i), tempTransaction);
                        }

                        // Reordering the totals reorders the groups, because the adapter reaches
                        // each group through its total. With mode 2 and day totals 300, 5000 and
                        // 1200, the groups show as 5000, 1200, 300.
                        if (sortMode == 1)
                            Collections.reverse(groupTotals);
                        else if (sortMode == 2)
                            Collections.sort(groupTotals, Collections.reverseOrder());
                        else if (sortMode == 3)
                            Collections.sort(groupTotals);

                        // An empty string signals success to onPostExecute. Any exception instead
                        // returns "i " plus its message, which is shown as a toast.
                        return "";

                    } catch (Exception e) {
                        e.printStackTrace();

                        return "i " + e.getMessage();
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    if (result.equalsIgnoreCase("")) {
                        // initializing the adapter
                        adapter = new TransactionGroupAdapter(ChartDetailActivity.this, groupTotals, groupedItems);
                        transactionList.setAdapter(adapter);

                        // Every group is expanded, and the group click listener keeps them that
                        // way.
                        for (int i = 0; i < transactionList.getExpandableListAdapter().getGroupCount(); i++)
                            transactionList.expandGroup(i);

                        // Scrolls back to the group last edited when it is 1 or above, then
                        // forgets it, so the next fill starts unselected.
                        if (selectedGroup >= 1) {
                            transactionList.setSelectedGroup(selectedGroup);
                        }

                        selectedGroup = -1;

                        // Type 0 shows the expense sum and any other type the income sum, both
                        // formatted as currency.
                        if (type == 0) {
                            totalLabel.setText(getString(R.string.total));
                            totalValue.setText(CurrencyFormatter.format(expenseTotal + ""));
                        } else {
                            totalLabel.setText(getString(R.string.total));
                            totalValue.setText(CurrencyFormatter.format(incomeTotal + ""));
                        }


                    } else {
                        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                    }

                    hideLoading();
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    showLoading();
                }
            };

            task.execute();
        } else {
            transactionList.setAdapter((ExpandableListAdapter) null);
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);

            if (type == 0) {
                totalLabel.setText(getString(R.string.total));
                totalValue.setText(CurrencyFormatter.format("0"));
            } else {
                totalLabel.setText(getString(R.string.total));
                totalValue.setText(CurrencyFormatter.format("0"));
            }
        }

        // Runs right after the task starts, without waiting for it. The chart does not use the
        // grouped data; it queries its own sums through the load methods.
        setupChart();

        // Yearly shows "12" with the anchor year. Monthly and weekly show the anchor month as two
        // digits, for example March gives "03". Custom takes the month and year from
        // dateToCalendar.
        if (period.equalsIgnoreCase(getString(R.string.yearly))) {
            monthLabel.setText("12");
            yearLabel.setText("" + calendar.get(Calendar.YEAR));
        } else if (period.equalsIgnoreCase(getString(R.string.monthly))
                || period.equalsIgnoreCase(getString(R.string.weekly))) {

            String month = (calendar.get(Calendar.MONTH) + 1) + "";
            if (month.length() == 1)
                month = "0" + (calendar.get(Calendar.MONTH) + 1);

            monthLabel.setText(month);
            yearLabel.setText("" + calendar.get(Calendar.YEAR));
        } else if (period.equalsIgnoreCase(getString(R.string.custom))) {
            String month = (dateToCalendar.get(Calendar.MONTH) + 1) + "";
            if (month.length() == 1)
                month = "0" + (dateToCalendar.get(Calendar.MONTH) + 1);

            monthLabel.setText(month);
            yearLabel.setText("" + dateToCalendar.get(Calendar.YEAR));
        }
    }

    /**
     * Dispatches clicks by view id: the arrows step the anchor, the date bar toggles the
     * month-year picker, the two period buttons open date pickers, and the sort button shows the
     * sort popup.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ibDateMin) {
            if (period.equalsIgnoreCase(getString(R.string.monthly))) {
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                // The lenient Calendar rolls month -1 back to December of the previous year. Day 1
                // is set in the same batch before any field is read, so 31 March lands on 1
                // February instead of overflowing past February's end.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                reloadData();
            } else if (period.equalsIgnoreCase(getString(R.string.weekly))) {
                // Step back a week; startOfWeek/endOfWeek find the week that holds the date.
                calendar.add(Calendar.DATE, -7);

                reloadData();
            } else if (period.equalsIgnoreCase(getString(R.string.yearly))) {
                // Only the year changes, with the month and day kept. Under lenient rules, 29
                // February 2024 becomes 1 March 2023.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                Calendar firstDayOfTheYear = Calendar.getInstance();
                firstDayOfTheYear.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                firstDayOfTheYear.set(Calendar.MONTH, Calendar.JANUARY);
                firstDayOfTheYear.set(Calendar.DAY_OF_MONTH, 1);
                firstDayOfTheYear.set(Calendar.HOUR, 0);
                firstDayOfTheYear.set(Calendar.MINUTE, 0);
                firstDayOfTheYear.set(Calendar.SECOND, 0);
                firstDayOfTheYear.set(Calendar.AM_PM, Calendar.AM);

                Calendar lastDayOfTheYear = Calendar.getInstance();
                lastDayOfTheYear.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                lastDayOfTheYear.set(Calendar.MONTH, Calendar.DECEMBER);
                lastDayOfTheYear.set(Calendar.DAY_OF_MONTH, lastDayOfTheYear.getActualMaximum(Calendar.DAY_OF_MONTH));
                lastDayOfTheYear.set(Calendar.HOUR, 23);
                lastDayOfTheYear.set(Calendar.MINUTE, 59);
                lastDayOfTheYear.set(Calendar.SECOND, 59);
                lastDayOfTheYear.set(Calendar.AM_PM, Calendar.AM);

                reloadData();
            }
        } else if (view.getId() == R.id.ibDatePlus) {
            if (period.equalsIgnoreCase(getString(R.string.monthly))) {
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                // Month 12 rolls forward to January of the next year, and day 1 avoids overflow as
                // with the back arrow.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                reloadData();
            } else if (period.equalsIgnoreCase(getString(R.string.weekly))) {
                // Lenient Calendar carries an overflowing day into the next month, so 28 + 7 in a
                // 30-day month gives the 5th of the next month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 7);

                reloadData();
            } else if (period.equalsIgnoreCase(getString(R.string.yearly))) {
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                // One year forward with the month and day kept; 29 February 2024 becomes 1 March
                // 2025.
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
                Calendar firstDayOfTheYear = Calendar.getInstance();
                firstDayOfTheYear.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                firstDayOfTheYear.set(Calendar.MONTH, Calendar.JANUARY);
                firstDayOfTheYear.set(Calendar.DAY_OF_MONTH, 1);
                firstDayOfTheYear.set(Calendar.HOUR, 0);
                firstDayOfTheYear.set(Calendar.MINUTE, 0);
                firstDayOfTheYear.set(Calendar.SECOND, 0);
                firstDayOfTheYear.set(Calendar.AM_PM, Calendar.AM);

                Calendar lastDayOfTheYear = Calendar.getInstance();
                lastDayOfTheYear.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                lastDayOfTheYear.set(Calendar.MONTH, Calendar.DECEMBER);
                lastDayOfTheYear.set(Calendar.DAY_OF_MONTH, lastDayOfTheYear.getActualMaximum(Calendar.DAY_OF_MONTH));
                lastDayOfTheYear.set(Calendar.HOUR, 23);
                lastDayOfTheYear.set(Calendar.MINUTE, 59);
                lastDayOfTheYear.set(Calendar.SECOND, 59);
                lastDayOfTheYear.set(Calendar.AM_PM, Calendar.AM);

                reloadData();
            }
        } else if (view.getId() == R.id.btDate) {
            // The month-year picker opens or closes only for periods other than yearly and weekly,
            // starting on the anchor's year.
            if (!period.equalsIgnoreCase(getString(R.string.yearly)) && !period.equalsIgnoreCase(getString(R.string.weekly)))
                if (periodPickerDialog.isShowing())
                    periodPickerDialog.dismiss();
                else
                    periodPickerDialog.show(getRootLayout(), calendar.get(Calendar.YEAR));
        } else if (view.getId() == R.id.btDatePeriodicOne) {
            // The dateType argument tells the callback which range end to update: 0 for the start
            // and 1 for the end.
            showDatePicker(dateFromCalendar, 0);
        } else if (view.getId() == R.id.btDatePeriodicTwo) {
            showDatePicker(dateToCalendar, 1);
        } else if (view.getId() == R.id.btnShort) {
            // The popup and its listeners are built once, on first use, with "newest" checked.
            // Later clicks reuse the same popup, which keeps the last checked mark.
            if (sortPopup == null) {
                sortPopup = new PopupWindow(getRootLayout(), ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);

                LayoutInflater inflater = (LayoutInflater) getRootLayout()
                        .getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View layout = inflater.inflate(R.layout.view_dropdown_sort_chartdetail, null);
                sortPopup.setContentView(layout);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sortPopup.setElevation(8.0f);
                }

                final ImageView newest = (ImageView) layout.findViewById(R.id.ivCheckNewest);
                newest.setVisibility(View.VISIBLE);
                final ImageView longest = (ImageView) layout.findViewById(R.id.ivCheckLongest);
                longest.setVisibility(View.INVISIBLE);
                final ImageView most = (ImageView) layout.findViewById(R.id.ivCheckMost);
                most.setVisibility(View.INVISIBLE);
                final ImageView least = (ImageView) layout.findViewById(R.id.ivCheckLeast);
                least.setVisibility(View.INVISIBLE);

                // Each option sets sortMode, moves the single check mark, updates the header sort
                // label, closes the popup and reloads, so the list is regrouped in the new order.
                LinearLayout item = (LinearLayout) layout.findViewById(R.id.btnNewest);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortMode = 0;
                        newest.setVisibility(View.VISIBLE);
                        longest.setVisibility(View.INVISIBLE);
                        most.setVisibility(View.INVISIBLE);
                        least.setVisibility(View.INVISIBLE);
                        sortLabel.setText(getString(R.string.newest));
                        sortPopup.dismiss();
                        reloadData();
                    }
                });

                item = (LinearLayout) layout.findViewById(R.id.btnLongest);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortMode = 1;
                        newest.setVisibility(View.INVISIBLE);
                        longest.setVisibility(View.VISIBLE);
                        most.setVisibility(View.INVISIBLE);
                        least.setVisibility(View.INVISIBLE);
                        sortLabel.setText(getString(R.string.longest));
                        sortPopup.dismiss();
                        reloadData();
                    }
                });

                item = (LinearLayout) layout.findViewById(R.id.btnMost);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortMode = 2;
                        newest.setVisibility(View.INVISIBLE);
                        longest.setVisibility(View.INVISIBLE);
                        most.setVisibility(View.VISIBLE);
                        least.setVisibility(View.INVISIBLE);
                        sortLabel.setText(getString(R.string.most));
                        sortPopup.dismiss();
                        reloadData();
                    }
                });

                item = (LinearLayout) layout.findViewById(R.id.btnLeast);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortMode = 3;
                        newest.setVisibility(View.INVISIBLE);
                        longest.setVisibility(View.INVISIBLE);
                        most.setVisibility(View.INVISIBLE);
                        least.setVisibility(View.VISIBLE);
                        sortLabel.setText(getString(R.string.least));
                        sortPopup.dismiss();
                        reloadData();
                    }
                });
            }

            sortPopup.showAsDropDown(view);
        }
    }

    /**
     * Opens a date picker on c's date, with the earliest allowed day being 1 January 2000. On a
     * choice, it writes the date into c, keeps it as the range start or end, updates that button
     * and reloads.
     */
    void showDatePicker(final Calendar c, final int dateType) {
        Calendar minDate = Calendar.getInstance();
        minDate.set(2000, Calendar.JANUARY, 1);


        int year = c.get(Calendar.YEAR);
        int monthOfYear = c.get(Calendar.MONTH);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog date = new DatePickerDialog(ChartDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year, final int monthOfYear,
                                  final int dayOfMonth) {

                // Only the year, month and day change, so c keeps its earlier time of day.
                c.set(year, monthOfYear, dayOfMonth);

                c.add(Calendar.MONTH, 0);
                if (dateType == 0) {
                    dateFromCalendar = c;
                    dateFromButton.setText(DateFormatter.format(dateFromCalendar.getTime(), "dd/MM/yyyy"));
                } else {
                    dateToCalendar = c;
                    dateToButton.setText(DateFormatter.format(dateToCalendar.getTime(), "dd/MM/yyyy"));
                }

                reloadData();
            }
        }, year, monthOfYear, dayOfMonth);
        // The dialog itself is passed as the button listener so that the relabeled OK and Cancel
        // still do the dialog's own set and cancel handling.
        date.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), date);
        date.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), date);
        date.getDatePicker().setMinDate(minDate.getTime().getTime());
        date.show();
    }
}
