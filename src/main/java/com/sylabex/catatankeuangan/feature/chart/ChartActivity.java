/*
 * Shows expense, income or an overview as a pie chart and a category list for a chosen period, and
 * lets the user change the period, the transaction type and the sort order. Each change first
 * updates the shared state fields (selectedDate, startDate, endDate, periodType, transactionType,
 * sortOrder) and then calls applyPeriod. applyPeriod turns that state into a start and end date
 * and asks the presenter to load category totals. showData, the ChartView callback, then builds
 * the chart and refills the adapter. initViews and onResume read the calendars and presenter that
 * onCreate creates, and onResume reloads the data on every return to the screen.
 */
package com.sylabex.catatankeuangan.feature.chart;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.common.dialog.MonthYearDialog;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.data.CategoryTotal;
import com.sylabex.catatankeuangan.feature.chart.detail.ChartDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the chart's value-selection listener so initViews can register it on the pie chart;
 * both of its callbacks are empty.
 */
public class ChartActivity extends BaseActivity implements ChartView, OnChartValueSelectedListener {

    private RecyclerView recyclerView;
    private ChartAdapter adapter;
    private TextView countText;
    private TextView sortLabel;
    private TextView periodLabel;
    private TextView typeLabel;
    private TextView dateLabel;
    private Button startDateButton;
    private Button endDateButton;
    private PieChart pieChart;
    private ChartPresenter presenter;
    private MonthYearDialog monthYearDialog;
    /**
     * The sort and period popups are built on first tap and then reused, so their check marks keep
     * the last choice; the type popup is built once in initViews.
     */
    private PopupWindow sortPopup;
    private PopupWindow periodPopup;
    private PopupWindow typePopup;
    /**
     * Anchor date for the weekly, monthly and yearly periods; the arrow buttons move it and the
     * month-year dialog replaces it.
     */
    private Calendar selectedDate;
    /**
     * Start and end of the custom range; onCreate fills them from the presenter's month bounds,
     * and the date picker edits these same objects in place.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Built without a locale, so month names follow the device's default locale; it formats the
     * date label in monthly mode.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    /**
     * Sum shown in the chart's centre; each showChart call recomputes it from zero, and
     * buildCenterText reads it to choose a text size.
     */
    private double total = 0.0D;
    // 0 name up, 1 name down, 2 most, 3 least
    private int sortOrder = 2;
    // 0 weekly, 1 monthly, 2 yearly, 3 custom
    private int periodType = 1;
    // 0 overview, 1 expense, 2 income
    private int transactionType = 1;

    /**
     * Opens the screen with no extras, so every setting starts from the field defaults.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ChartActivity.class));
    }

    /**
     * Opens the month-year picker at the selected year, or closes it if it is already showing;
     * applyPeriod enables its button in monthly mode and disables it in weekly and yearly mode.
     */
    private void toggleMonthYearDialog() {
        if (!monthYearDialog.isShowing()) {
            monthYearDialog.show(getRootLayout(), selectedDate.get(Calendar.YEAR));

        } else
            monthYearDialog.dismiss();
    }

    // period 4 reloads the custom range after one of its dates was picked
    private void applyPeriod(int period) {
        // Each case computes a range from the state and loads it. Cases 0 and 2 break to the
        // shared tail below, which shows the arrow navigation and disables the month-year button.
        // Case 1 does the same but keeps that button enabled. Case 3 swaps in the two date
        // buttons. Case 4 only reloads and leaves the views as they are.
        switch (period) {
            case 0:
                Date dateS = presenter.getWeekStart(selectedDate);
                Date dateE = presenter.getWeekEnd(selectedDate);
                presenter.loadData(transactionType, sortOrder, dateS, dateE);
                // The weekly label shows both ends of the range joined by a tilde; the monthly and
                // yearly labels show only the selected month or year.
                dateLabel.setText(DateFormatter.formatDate(dateS) + " ~ " + DateFormatter.formatDate(dateE));
                break;
            case 1:
                // The stored month-start setting plus one goes in the first argument, the same
                // position where onCreate passes 1 for the default custom range.
                Date dateS2 = presenter.getMonthStart(AppSettings.getMonthStartDay() + 1, selectedDate);
                Date dateE2 = presenter.getMonthEnd(AppSettings.getMonthStartDay() + 1, selectedDate);
                presenter.loadData(transactionType, sortOrder, dateS2, dateE2);
                dateLabel.setText(monthFormat.format(selectedDate.getTime()));
                findViewById(R.id.llNav1).setVisibility(View.VISIBLE);
                findViewById(R.id.llNav2).setVisibility(View.GONE);
                findViewById(R.id.btDate).setEnabled(true);
                return;
            case 2:
                Date dateS3 = presenter.getYearStart(selectedDate);
                Date dateE3 = presenter.getYearEnd(selectedDate);
                presenter.loadData(transactionType, sortOrder, dateS3, dateE3);
                dateLabel.setText(yearFormat.format(selectedDate.getTime()));
                break;
            case 3:
                Date dateS4 = startDate.getTime();
                Date dateE4 = endDate.getTime();
                presenter.loadData(transactionType, sortOrder, dateS4, dateE4);
                startDateButton.setText(DateFormatter.format(startDate.getTime(), "dd/MM/yyyy"));
                endDateButton.setText(DateFormatter.format(endDate.getTime(), "dd/MM/yyyy"));
                findViewById(R.id.llNav1).setVisibility(View.GONE);
                findViewById(R.id.llNav2).setVisibility(View.VISIBLE);
                return;
            case 4:
                // Leaves the labels alone because onDateSet has already written the picked date
                // onto its button.
                presenter.loadData(transactionType, sortOrder, startDate.getTime(), endDate.getTime());
                return;
            default:
                return;
        }
        findViewById(R.id.llNav1).setVisibility(View.VISIBLE);
        findViewById(R.id.llNav2).setVisibility(View.GONE);
        findViewById(R.id.btDate).setEnabled(false);
    }

    /**
     * Turns the category list into one slice per item, with colours taken from the same items in
     * the same order, and recomputes total for the centre text.
     */
    private void showChart(List<CategoryTotal> list) {
        ArrayList<PieEntry> entries = new ArrayList();
        this.total = 0.0D;
        // In overview mode total is the second item's amount minus the first's, not the sum; for
        // example, items of 300 and 500 give 200.
        if (this.transactionType == 0) {
            if (list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    // The double amount passes through its string form into a float, the value
                    // type PieEntry stores, so only about seven significant digits survive in the
                    // slice size.
                    entries.add(new PieEntry(Float.parseFloat(String.valueOf(list.get(i).getAmount())), list.get(i).getName()));
                }

                total = list.get(1).getAmount() - list.get(0).getAmount();
            }
        } else {

            // Other modes sum every amount; for example, 120.5 and 79.5 give 200.0.
            for (int i = 0; i < list.size(); i++) {
                entries.add(new PieEntry(Float.parseFloat(String.valueOf(list.get(i).getAmount())), list.get(i).getName()));
                total += list.get(i).getAmount();
            }
        }

        // The dataset label is the app name; initViews disables the legend.
        PieDataSet dataSet = new PieDataSet(entries, getString(R.string.app_name));
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            colors.add(list.get(i).getColor());
        }
        dataSet.setColors(colors);
        // Value labels sit outside their slices on two-part lines; because initViews turns entry
        // labels off, the percentages are the only text beside the slices.
        dataSet.setValueLinePart1OffsetPercentage(80F);
        dataSet.setValueLinePart1Length(0.2F);
        dataSet.setValueLinePart2Length(0.4F);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        // initViews turns on percent values, so each slice's share reaches PercentFormatter; a
        // slice of 150 out of 600 reads as 25.0 %.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11F);
        data.setValueTextColor(Color.BLACK);
        pieChart.setCenterText("" + buildCenterText(CurrencyFormatter.format(String.valueOf(total))));
        pieChart.setData(data);
        // Clears any slice highlighted in the previous data before redrawing.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Sizes the centre text from the length of total's plain string, not of the formatted amount:
     * 123456.75 has 9 characters and keeps full size, while 1234567.25 has 10 and shrinks to 0.8.
     */
    private SpannableString buildCenterText(String amount) {
        int amountLength = String.valueOf(total).length();
        float sizeAmount = amountLength > 9 ? 0.8F : 1.0F;

        SpannableString stringCenterText = new SpannableString("" + amount);
        stringCenterText.setSpan(new RelativeSizeSpan(sizeAmount), 0, stringCenterText.length(), 0);
        // The colour span covers amount's length, which equals the whole string because the string
        // is built from amount alone.
        stringCenterText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dc_black)), 0, amount.length(), 0);
        return stringCenterText;
    }

    /**
     * Single entry point for a reload with the current period; arrow steps, type changes, month
     * selection and each onResume all use it.
     */
    public void reloadChart() {
        applyPeriod(periodType);
    }

    @Override
    public void openDetail() {
        // Registers the row click handler; each tap maps the screen's type code to the detail
        // screen's code and passes the period label with all three dates, whatever the current
        // period.
        adapter.setOnItemClickListener((view, pos) -> {
            int type = transactionType;
            // In overview mode the row's name decides: a name equal to the expense string,
            // ignoring case, gives 0, and any other name gives 1.
            if (type == 0) {

                if (!adapter.getItem(pos).getName().equalsIgnoreCase(getString(R.string.expense))) {
                    type = 1;
                } else {
                    type = 0;
                }
            } else {
                // Expense (1) becomes 0 and income (2) becomes 1, the same codes the overview
                // branch produces.
                type -= 1;
            }

            ChartDetailActivity.start(this, type, adapter.getItem(pos).getId(), adapter.getItem(pos).getName(), periodLabel.getText().toString(), selectedDate.getTime(), startDate.getTime(), endDate.getTime());
        });
    }

    /**
     * A tapped slice only gets the chart's own highlight; this callback changes no state.
     */
    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {

    }

    /**
     * Edits the calendar passed in, which is startDate or endDate itself, so the assignment in
     * onDateSet keeps the same object and the range updates in place.
     */
    void showDatePicker(Calendar calendar, final int dateType) {
        Calendar minDate = Calendar.getInstance();
        // Calendar months count from 0, so this is the first of January; setMinDate below blocks
        // any earlier day.
        minDate.set(2000, 0, 1);

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(year, month, day);
                calendar.add(Calendar.MONTH, 0);

                if (dateType == 0) {
                    startDate = calendar;
                    startDateButton.setText(DateFormatter.format(startDate.getTime(), "dd/MM/yyyy"));
                } else {
                    endDate = calendar;
                    endDateButton.setText(DateFormatter.format(endDate.getTime(), "dd/MM/yyyy"));
                }
                // Case 4 reloads with the edited range without rewriting labels or navigation.
                applyPeriod(4);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Both buttons use the dialog itself as their click handler, so OK delivers the picked
        // date to onDateSet and Cancel closes without calling it.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), dialog);
        dialog.getDatePicker().setMinDate(minDate.getTime().getTime());
        dialog.show();
    }

    @Override
    public void showData(List<CategoryTotal> list) {
        // The chart is rebuilt before the visibility switch, so an empty list still resets total
        // and the slices even though the chart is then hidden.
        showChart(list);
        if (list.size() > 0) {
            findViewById(R.id.no_data).setVisibility(View.GONE);
            findViewById(R.id.llTransact).setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            findViewById(R.id.llTransact).setVisibility(View.GONE);
            pieChart.setVisibility(View.GONE);
        }

        // The adapter is reattached and refilled on each load; clearItems runs before addItems so
        // rows from the previous period do not stay.
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        adapter.clearItems();
        adapter.addItems(list);
        adapter.notifyDataSetChanged();

        // The count is the number of categories and is hidden when there are none.
        if (list.size() <= 0) {
            findViewById(R.id.llCategoryCount).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llCategoryCount).setVisibility(View.VISIBLE);
            countText.setText("" + list.size());
        }
    }

    /**
     * Finds the views, sets up the pie chart and builds the type popup; it dereferences
     * selectedDate for the first date label, so that calendar must already exist.
     */
    @Override
    public void initViews() {
        // The year and month are taken from the dialog and the day is the 1st; the reload uses the
        // current period type.
        monthYearDialog = new MonthYearDialog(getRootLayout(), -1, -1, true) {
            @Override
            public void onMonthYearSelected(int year, int month) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // A fresh calendar replaces selectedDate rather than editing it, so its time of
                // day is the current time.
                selectedDate = calendar;
                reloadChart();
            }
        };

        countText = (TextView) findViewById(R.id.tvCount);
        sortLabel = (TextView) findViewById(R.id.tvSort);
        periodLabel = (TextView) findViewById(R.id.tvPeriod);
        typeLabel = (TextView) findViewById(R.id.tvType);
        dateLabel = (TextView) findViewById(R.id.btDate);
        // Monthly is the default period, so the first label uses the month format before any load.
        dateLabel.setText(monthFormat.format(selectedDate.getTime()));
        startDateButton = (Button) findViewById(R.id.btDatePeriodicOne);
        endDateButton = (Button) findViewById(R.id.btDatePeriodicTwo);
        pieChart = (PieChart) findViewById(R.id.chart);
        // Percent mode turns slice values into shares of the whole, which the PercentFormatter in
        // showChart prints; entry labels and the description are off.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(false);
        pieChart.setDragDecelerationFrictionCoef(0.95F);
        pieChart.setExtraOffsets(20F, 0.0F, 20F, 0F);
        pieChart.setDrawHoleEnabled(true);// To draw hollow center
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // A hole radius of 60 with a transparent ring out to 61 leaves the middle free for the
        // total set as centre text.
        pieChart.setHoleRadius(60F);
        pieChart.setTransparentCircleRadius(61F);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0.0F);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setOnChartValueSelectedListener(this);

        // The legend's placement is configured, but the legend is then disabled.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.rvChart);
        // Fixed size tells RecyclerView that item changes do not resize the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // TYPE DROPDOWN
        typePopup = new PopupWindow(getRootLayout(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LayoutInflater layoutType = (LayoutInflater) getRootLayout().getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View viewType = layoutType.inflate(R.layout.view_dropdown_type, null);
        typePopup.setContentView(viewType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            typePopup.setElevation(8.0F);

        // The initial check marks match transactionType's default of 1, expense.
        ImageView ivOverview = (ImageView) viewType.findViewById(R.id.ivOverview);
        ivOverview.setVisibility(View.INVISIBLE);

        ImageView ivExpense = (ImageView) viewType.findViewById(R.id.ivExpense);
        ivExpense.setVisibility(View.VISIBLE);

        ImageView incomeImageView = (ImageView) viewType.findViewById(R.id.ivIncome);
        incomeImageView.setVisibility(View.INVISIBLE);

        ((LinearLayout) viewType.findViewById(R.id.btnOverview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each type option sets the code, reloads, closes the popup, then moves the check
                // mark and label; the three handlers differ only in the code and which mark is
                // shown.
                transactionType = 0;
                reloadChart();
                typePopup.dismiss();
                ivOverview.setVisibility(View.VISIBLE);
                ivExpense.setVisibility(View.INVISIBLE);
                incomeImageView.setVisibility(View.INVISIBLE);
                typeLabel.setText(getString(R.string.overview));
            }
        });

        ((LinearLayout) viewType.findViewById(R.id.btnExpense)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transactionType = 1;
                reloadChart();
                typePopup.dismiss();
                ivOverview.setVisibility(View.INVISIBLE);
                ivExpense.setVisibility(View.VISIBLE);
                incomeImageView.setVisibility(View.INVISIBLE);
                typeLabel.setText(getString(R.string.expense));
            }
        });

        ((LinearLayout) viewType.findViewById(R.id.btnIncome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transactionType = 2;
                reloadChart();
                typePopup.dismiss();
                ivOverview.setVisibility(View.INVISIBLE);
                ivExpense.setVisibility(View.INVISIBLE);
                incomeImageView.setVisibility(View.VISIBLE);
                typeLabel.setText(getString(R.string.income));
            }
        });

        ((LinearLayout) findViewById(R.id.btnTipe)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from showing the dropdown is caught, printed and shown as a short
                // toast with its message.
                try {
                    typePopup.showAsDropDown(view);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Handles clicks by view id. Only the two arrow branches fall through to the reloadChart at
     * the end; every other branch returns, either after opening a dialog or popup or because the
     * id is not handled here.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btDate) {
            toggleMonthYearDialog();
            return;
        }

        if (v.getId() == R.id.ibDateMin) {
            if (periodType == 0) {
                // Going back one week moves 7 days; getWeekStart finds the first day of that week.
                selectedDate.add(Calendar.DAY_OF_YEAR, -7);

            } else if (periodType == 2) {
                // The yearly step writes month and day back with their current values and changes
                // only the year, by one.
                selectedDate.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
                selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR) - 1);
                selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
            } else {
                // The year is read before the month is set, so nothing resolves a 31 November to
                // 1 December before the day is pinned below. Month -1 from January normalises to
                // December of the previous year.
                selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
                selectedDate.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH) - 1);
                selectedDate.set(Calendar.DAY_OF_MONTH, 1);
            }
        } else if (v.getId() == R.id.ibDatePlus) {
            if (periodType == 0) {
                // Lenient Calendar rolls an overflowing day into the next month, so 28 January
                // plus 7 becomes 4 February.
                selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH) + 7);
            } else if (periodType == 2) {
                selectedDate.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
                selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR) + 1);
                selectedDate.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
            } else {
                selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
                // Same pinning as the backward step: day 1 is set before anything reads the
                // fields, so 31 January moves to 1 February, and month 12 from December rolls into
                // January of the next year.
                selectedDate.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH) + 1);
                selectedDate.set(Calendar.DAY_OF_MONTH, 1);
            }
        } else if (v.getId() == R.id.btDatePeriodicOne) {
            showDatePicker(startDate, 0);
            return;
        } else if (v.getId() == R.id.btDatePeriodicTwo) {
            showDatePicker(endDate, 1);
            return;
        } else if (v.getId() == R.id.btnShort) {
            // Built on first tap, with its check marks starting on most to match sortOrder's
            // default of 2.
            if (sortPopup == null) {
                // SORT DROPDOWN
                sortPopup = new PopupWindow(getRootLayout(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                LayoutInflater layoutSort = (LayoutInflater) getRootLayout().getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View viewSort = layoutSort.inflate(R.layout.view_dropdown_sort, null);
                sortPopup.setContentView(viewSort);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    sortPopup.setElevation(8.0F);

                ImageView ivCheckUp = (ImageView) viewSort.findViewById(R.id.ivCheckUp);
                ivCheckUp.setVisibility(View.INVISIBLE);

                ImageView ivCheckDown = (ImageView) viewSort.findViewById(R.id.ivCheckDown);
                ivCheckDown.setVisibility(View.INVISIBLE);

                ImageView ivMost = (ImageView) viewSort.findViewById(R.id.ivCheckMost);
                ivMost.setVisibility(View.VISIBLE);

                ImageView ivLeast = (ImageView) viewSort.findViewById(R.id.ivCheckLeast);
                ivLeast.setVisibility(View.INVISIBLE);

                ((LinearLayout) viewSort.findViewById(R.id.btnUp)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each sort option stores the order and reloads with the current period,
                        // which passes sortOrder to the presenter; the handlers differ only in
                        // code, label and check mark.
                        sortOrder = 0;
                        applyPeriod(periodType);
                        sortLabel.setText(getString(R.string.name_up));
                        ivCheckUp.setVisibility(View.VISIBLE);
                        ivCheckDown.setVisibility(View.INVISIBLE);
                        ivMost.setVisibility(View.INVISIBLE);
                        ivLeast.setVisibility(View.INVISIBLE);
                        sortPopup.dismiss();
                    }
                });

                ((LinearLayout) viewSort.findViewById(R.id.btnDown)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sortOrder = 1;
                        applyPeriod(periodType);
                        sortLabel.setText(getString(R.string.name_down));
                        ivCheckUp.setVisibility(View.INVISIBLE);
                        ivCheckDown.setVisibility(View.VISIBLE);
                        ivMost.setVisibility(View.INVISIBLE);
                        ivLeast.setVisibility(View.INVISIBLE);
                        sortPopup.dismiss();
                    }
                });

                ((LinearLayout) viewSort.findViewById(R.id.btnMost)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sortOrder = 2;
                        applyPeriod(periodType);
                        sortLabel.setText(getString(R.string.most));
                        ivCheckUp.setVisibility(View.INVISIBLE);
                        ivCheckDown.setVisibility(View.INVISIBLE);
                        ivMost.setVisibility(View.VISIBLE);
                        ivLeast.setVisibility(View.INVISIBLE);
                        sortPopup.dismiss();
                    }
                });

                ((LinearLayout) viewSort.findViewById(R.id.btnLeast)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sortOrder = 3;
                        applyPeriod(periodType);
                        sortLabel.setText(getString(R.string.least));
                        ivCheckUp.setVisibility(View.INVISIBLE);
                        ivCheckDown.setVisibility(View.INVISIBLE);
                        ivMost.setVisibility(View.INVISIBLE);
                        ivLeast.setVisibility(View.VISIBLE);
                        sortPopup.dismiss();
                    }
                });
            }

            sortPopup.showAsDropDown(v);
            return;
        } else if (v.getId() == R.id.btnPeriod) {
            // Built on first tap, with monthly checked to match periodType's default of 1.
            if (periodPopup == null) {
                // PERIOD DROPDOWN
                periodPopup = new PopupWindow(getRootLayout(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                LayoutInflater layoutPeriod = (LayoutInflater) getRootLayout().getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View viewPeriod = layoutPeriod.inflate(R.layout.view_dropdown_period, null);
                periodPopup.setContentView(viewPeriod);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    periodPopup.setElevation(8.0F);
                }

                ImageView ivCheckWeekly = (ImageView) viewPeriod.findViewById(R.id.ivWeekly);
                ivCheckWeekly.setVisibility(View.INVISIBLE);

                ImageView monthly = (ImageView) viewPeriod.findViewById(R.id.ivMonthly);
                monthly.setVisibility(View.VISIBLE);

                ImageView ivCheckYearly = (ImageView) viewPeriod.findViewById(R.id.ivYearly);
                ivCheckYearly.setVisibility(View.INVISIBLE);

                ImageView ivCheckCustom = (ImageView) viewPeriod.findViewById(R.id.ivCustom);
                ivCheckCustom.setVisibility(View.INVISIBLE);

                ((LinearLayout) viewPeriod.findViewById(R.id.btnWeekly)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each period option stores the code and calls applyPeriod directly, so
                        // the date label and navigation switch to that mode at once.
                        periodType = 0;
                        applyPeriod(periodType);
                        periodPopup.dismiss();
                        ivCheckWeekly.setVisibility(View.VISIBLE);
                        monthly.setVisibility(View.INVISIBLE);
                        ivCheckYearly.setVisibility(View.INVISIBLE);
                        ivCheckCustom.setVisibility(View.INVISIBLE);
                        periodLabel.setText(getString(R.string.weekly));
                    }
                });

                ((LinearLayout) viewPeriod.findViewById(R.id.btnMonthly)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        periodType = 1;
                        applyPeriod(periodType);
                        periodPopup.dismiss();
                        ivCheckWeekly.setVisibility(View.INVISIBLE);
                        monthly.setVisibility(View.VISIBLE);
                        ivCheckYearly.setVisibility(View.INVISIBLE);
                        ivCheckCustom.setVisibility(View.INVISIBLE);
                        periodLabel.setText(getString(R.string.monthly));
                    }
                });

                ((LinearLayout) viewPeriod.findViewById(R.id.btnYearly)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        periodType = 2;
                        applyPeriod(periodType);
                        periodPopup.dismiss();
                        ivCheckWeekly.setVisibility(View.INVISIBLE);
                        monthly.setVisibility(View.INVISIBLE);
                        ivCheckYearly.setVisibility(View.VISIBLE);
                        ivCheckCustom.setVisibility(View.INVISIBLE);
                        periodLabel.setText(getString(R.string.yearly));
                    }
                });

                ((LinearLayout) viewPeriod.findViewById(R.id.btnCustom)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Custom mode loads startDate and endDate, which onCreate fills from
                        // getMonthStart and getMonthEnd with 1 as the first argument until the
                        // user picks dates.
                        periodType = 3;
                        applyPeriod(periodType);
                        periodPopup.dismiss();
                        ivCheckWeekly.setVisibility(View.INVISIBLE);
                        monthly.setVisibility(View.INVISIBLE);
                        ivCheckYearly.setVisibility(View.INVISIBLE);
                        ivCheckCustom.setVisibility(View.VISIBLE);
                        periodLabel.setText(getString(R.string.custom));
                    }
                });
            }

            periodPopup.showAsDropDown(v);
            return;
        } else {
            return;
        }
        // Reached only after an arrow step has changed selectedDate.
        reloadChart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and toolbar are set first; the calendars, adapter and presenter are created
        // before attachView, and the first reloadChart in onResume uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        setToolbarTitle(getString(R.string.chart));
        showBackButton(true);

        selectedDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        startDate = Calendar.getInstance();
        adapter = new ChartAdapter(this);
        presenter = new ChartPresenter(this);
        // The custom range defaults use 1 as the first argument, while monthly mode passes the
        // month-start setting plus one.
        startDate.setTime(presenter.getMonthStart(1, startDate));
        endDate.setTime(presenter.getMonthEnd(1, endDate));
        presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate and each return from the
        // detail screen, so the chart and list reflect the current data.
        reloadChart();
    }

    /**
     * Called when a tap clears the highlight; no state depends on it.
     */
    @Override
    public void onNothingSelected() {}
}
