package com.sylabex.catatankeuangan.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.financialrecord.R;

import java.util.Calendar;

/**
 * Popup month/year picker: a year header with previous/next arrows (kept within the min and max
 * year) over the twelve short month names. Tapping a month closes the popup and reports the shown
 * year and the month (0-11, as Calendar.MONTH) to onMonthYearSelected.
 */
public abstract class MonthYearDialog extends PopupWindow {

    private static final int COLUMNS = 4;

    private int minYear = 2000;
    private int maxYear = 2080;
    private int selectedYear = Calendar.getInstance().get(Calendar.YEAR);

    private final TextView yearText;
    private final TextView prevYearButton;
    private final TextView nextYearButton;

    /**
     * contentView only supplies the context; the picker layout becomes the popup's content.
     */
    public MonthYearDialog(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        Context context = contentView.getContext();
        View layout = LayoutInflater.from(context).inflate(R.layout.view_month_year_picker, null);
        setContentView(layout);

        yearText = layout.findViewById(R.id.tvYear);
        prevYearButton = layout.findViewById(R.id.tvPrevYear);
        nextYearButton = layout.findViewById(R.id.tvNextYear);
        prevYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedYear(selectedYear - 1);
            }
        });
        nextYearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedYear(selectedYear + 1);
            }
        });

        String[] months = context.getResources().getStringArray(R.array.month_name);
        LinearLayout monthRows = layout.findViewById(R.id.llMonths);
        LinearLayout row = null;
        for (int i = 0; i < months.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                monthRows.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            TextView monthButton = new TextView(context);
            monthButton.setText(months[i]);
            monthButton.setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            monthButton.setPadding(0, padding, 0, padding);
            final int month = i;
            monthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    onMonthYearSelected(selectedYear, month);
                }
            });
            row.addView(monthButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        refreshYear();
    }

    /**
     * Called with the shown year and the tapped month (0-11) after the popup is closed.
     */
    public abstract void onMonthYearSelected(int year, int month);

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        setSelectedYear(selectedYear);
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
        setSelectedYear(selectedYear);
    }

    /**
     * Shows the given year, kept within the min and max year.
     */
    public void setSelectedYear(int year) {
        selectedYear = Math.max(minYear, Math.min(maxYear, year));
        refreshYear();
    }

    /**
     * Opens the picker on the given year, centred in the anchor's window.
     */
    public void show(View anchor, int year) {
        setSelectedYear(year);
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void refreshYear() {
        yearText.setText(String.valueOf(selectedYear));
        prevYearButton.setVisibility(selectedYear > minYear ? View.VISIBLE : View.INVISIBLE);
        nextYearButton.setVisibility(selectedYear < maxYear ? View.VISIBLE : View.INVISIBLE);
    }
}
