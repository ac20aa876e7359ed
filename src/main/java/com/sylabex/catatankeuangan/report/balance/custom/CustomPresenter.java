package com.sylabex.catatankeuangan.report.balance.custom;

import android.content.Context;
import android.os.AsyncTask;

import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.data.MonthlySummary;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyPresenter;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds one summary per year, newest first, off the UI thread: from the year of the oldest
 * transaction to the current year or the year of the latest one. A year runs over its twelve
 * monthly periods from the first month of year, as on the monthly page.
 */
public class CustomPresenter extends MonthlyPresenter {

    private MonthlyView view;
    private DaoSession daoSession;

    public CustomPresenter(MonthlyView view) {
        super(view);
        this.view = view;
    }

    /**
     * Year of the monthly period holding the oldest (ascending) or latest transaction, or the
     * current year when there is none. A day before the period start day belongs to the previous
     * month's period, and a month before the first month of year to the previous year.
     */
    private int getPeriodYear(boolean oldest, int firstDate) {
        Transaction2 transaction2 = (oldest
                ? daoSession.getTransactionDao().queryBuilder().orderAsc(TransactionDao.Properties.Date)
                : daoSession.getTransactionDao().queryBuilder().orderDesc(TransactionDao.Properties.Date)).limit(1).unique();
        Calendar calendar = Calendar.getInstance();
        if (transaction2 != null) {
            calendar.setTime(transaction2.getDate());
        }
        if (firstDate > calendar.get(Calendar.DAY_OF_MONTH)) {
            calendar.add(Calendar.MONTH, -1);
        }
        calendar.add(Calendar.MONTH, -AppSettings.getFirstMonthOfYear());
        return calendar.get(Calendar.YEAR);
    }

    private class LoadYearsTask extends AsyncTask<String, Void, List<MonthlySummary>> {
        private List<String> categories;

        public LoadYearsTask(List<String> categories) {
            this.categories = categories;
        }

        @Override
        protected List<MonthlySummary> doInBackground(String... params) {
            int firstDate = AppSettings.getMonthStartDay() + 1;
            int firstYear = getPeriodYear(true, firstDate);
            int lastYear = Math.max(getPeriodYear(false, firstDate), Calendar.getInstance().get(Calendar.YEAR));
            // Newest year first
            List<MonthlySummary> yearlySummaries = new ArrayList<>();
            for (int year = lastYear; year >= firstYear; year--) {
                Date dateStart = getDate(firstDate, year, AppSettings.getFirstMonthOfYear());
                Date dateEnd = getEndDate(firstDate, year, AppSettings.getFirstMonthOfYear() + 11);
                MonthlySummary ys = new MonthlySummary();
                ys.setLabel(String.valueOf(year));
                ys.setExpense(getSum(0, dateStart, dateEnd, categories));
                ys.setIncome(getSum(1, dateStart, dateEnd, categories));
                ys.setStartDate(dateStart);
                ys.setEndDate(dateEnd);
                yearlySummaries.add(ys);
            }
            return yearlySummaries;
        }

        @Override
        protected void onPostExecute(List<MonthlySummary> yearlySummaries) {
            view.showSummaries(yearlySummaries);
        }
    }

    @Override
    public void attach(Context context) {
        super.attach(context);
        daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
    }

    public void loadYears(List<String> categories) {
        new LoadYearsTask(categories).execute();
    }
}
