package com.sylabex.catatankeuangan.report.balance.weekly;

import android.os.AsyncTask;

import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.data.MonthlySummary;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyPresenter;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds one summary per week of a monthly period, newest first, off the UI thread. Weeks start on
 * the first day of week setting and are cut at the period's bounds.
 */
public class WeeklyPresenter extends MonthlyPresenter {

    private MonthlyView view;

    public WeeklyPresenter(MonthlyView view) {
        super(view);
        this.view = view;
    }

    private class LoadWeeksTask extends AsyncTask<String, Void, List<MonthlySummary>> {
        private int year;
        private int month;
        private List<String> categories;

        public LoadWeeksTask(int year, int month, List<String> categories) {
            this.year = year;
            this.month = month;
            this.categories = categories;
        }

        @Override
        protected List<MonthlySummary> doInBackground(String... params) {
            int firstDate = AppSettings.getMonthStartDay() + 1;
            Date periodEnd = getEndDate(firstDate, year, month);
            int weekStartDay = AppSettings.DAYS_OF_WEEK[AppSettings.getWeekStartIndex()];
            List<MonthlySummary> weeklySummaries = new ArrayList<>();
            Calendar start = Calendar.getInstance();
            start.setTime(getDate(firstDate, year, month));
            while (!start.getTime().after(periodEnd)) {
                // The week ends on the day before the next week start day, at 23:59:59, or at
                // the period's end.
                Calendar end = (Calendar) start.clone();
                end.add(Calendar.DAY_OF_MONTH, 6 - (start.get(Calendar.DAY_OF_WEEK) - weekStartDay + 7) % 7);
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                Date dateEnd = end.getTime().after(periodEnd) ? periodEnd : end.getTime();
                MonthlySummary ws = new MonthlySummary();
                ws.setLabel(DateFormatter.formatShortDate(start.getTime()) + " - " + DateFormatter.formatShortDate(dateEnd));
                ws.setMonth(month);
                ws.setExpense(getSum(0, start.getTime(), dateEnd, categories));
                ws.setIncome(getSum(1, start.getTime(), dateEnd, categories));
                ws.setStartDate(start.getTime());
                ws.setEndDate(dateEnd);
                // Newest week first
                weeklySummaries.add(0, ws);
                end.add(Calendar.DAY_OF_MONTH, 1);
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                end.set(Calendar.SECOND, 0);
                start = end;
            }
            return weeklySummaries;
        }

        @Override
        protected void onPostExecute(List<MonthlySummary> weeklySummaries) {
            view.showSummaries(weeklySummaries);
        }
    }

    /**
     * month is 0-based, the period that begins on the first day of month setting of that month.
     */
    public void loadWeeks(int year, int month, List<String> categories) {
        new LoadWeeksTask(year, month, categories).execute();
    }
}
