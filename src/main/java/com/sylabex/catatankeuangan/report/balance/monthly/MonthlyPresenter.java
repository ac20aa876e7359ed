/*
 * Builds one year's income and expense totals per period for the monthly report. loadMonths starts
 * a LoadMonthsTask, which finds the newest month to show and then walks back to January. For each
 * month it takes the period bounds from getDate and getEndDate and the two totals from getSum,
 * then hands the list to MonthlyView.showSummaries. attach must run first, because it sets both
 * the DAO session and the month labels.
 */
package com.sylabex.catatankeuangan.report.balance.monthly;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.data.MonthlySummary;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;

import org.apache.commons.lang3.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthlyPresenter implements BasePresenter {

    private MonthlyView view;
    private DaoSession daoSession;
    /**
     * Twelve labels indexed by Calendar's 0-based month, filled in attach.
     */
    private String[] monthNames;

    public MonthlyPresenter(MonthlyView view) {
        this.view = view;
    }

    // Returns "day:month:year" of the latest transaction, or of today when that transaction lies in an earlier year
    private String getLatestDateString() {
        String date;
        Transaction2 transaction2 = daoSession.getTransactionDao().queryBuilder().orderDesc(TransactionDao.Properties.Date).limit(1).unique();
        Calendar calendar = Calendar.getInstance();
        if (transaction2 != null) {
            calendar.setTime(transaction2.getDate());
        }
        // With no transactions the calendar keeps the current time; the month written out is
        // Calendar's 0-based value.
        if (Calendar.getInstance().get(Calendar.YEAR) > calendar.get(Calendar.YEAR)) {
            date = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + ":" + Calendar.getInstance().get(Calendar.MONTH) + ":" + Calendar.getInstance().get(Calendar.YEAR);
        } else {
            date = "" + calendar.get(Calendar.DAY_OF_MONTH) + ":" + calendar.get(Calendar.MONTH) + ":" + calendar.get(Calendar.YEAR);
        }
        return date;
    }

    private class LoadMonthsTask extends AsyncTask<String, Void, List<MonthlySummary>> {
        private int year;
        private List<String> categories;

        public LoadMonthsTask(int year, List<String> categories) {
            this.year = year;
            this.categories = categories;
        }

        @Override
        protected List<MonthlySummary> doInBackground(String... params) {
            int firstDate = AppSettings.getMonthStartDay() + 1;
            String latestDateString = getLatestDateString();
            int latestDay = Integer.parseInt(latestDateString.split(":")[0]);
            int latestMonth = Integer.parseInt(latestDateString.split(":")[1]);
            int latestYear = Integer.parseInt(latestDateString.split(":")[2]);
            int startMonth;
            // Picks the newest month index to list. In the latest year, it starts from the latest
            // transaction's month, moved back one when that day is before the start day, because
            // the transaction then belongs to the period that began a month earlier. In the
            // current year, the current month wins when it is later. With start day 5, a
            // transaction on day 3 of month 6 and current month 5, latestMonth becomes 5. A year
            // after latestYear gives -1, which makes an empty list; an earlier year lists all
            // twelve months.
            if (year == latestYear) {
                startMonth = Calendar.getInstance().get(Calendar.MONTH);
                if (firstDate > latestDay) {
                    latestMonth = latestMonth - 1;
                }
                if (!(latestMonth < startMonth && Calendar.getInstance().get(Calendar.YEAR) == year)) {
                    startMonth = latestMonth;
                }
            } else if (year > latestYear) {
                startMonth = -1;
            } else {
                startMonth = 11;
            }
            // Newest month first
            List<MonthlySummary> monthlySummaries = new ArrayList<>();
            // Counting down from startMonth puts the newest month first, and each period costs two
            // SUM queries.
            for (int i = startMonth; i >= 0; i--) {
                Date dateStart = getDate(firstDate, year, i);
                Date dateEnd = getEndDate(firstDate, year, i);
                MonthlySummary ms = new MonthlySummary();
                // The label names the month the period starts in, even when the period ends in the
                // next month.
                ms.setLabel(monthNames[i]);
                ms.setMonth(i);
                ms.setExpense(getSum(0, dateStart, dateEnd, categories));
                ms.setIncome(getSum(1, dateStart, dateEnd, categories));
                ms.setStartDate(dateStart);
                ms.setEndDate(dateEnd);
                monthlySummaries.add(ms);
            }
            return monthlySummaries;
        }

        @Override
        protected void onPostExecute(List<MonthlySummary> monthlySummaries) {
            view.showSummaries(monthlySummaries);
        }
    }


    /**
     * Returns the total as the String form of a double; an empty range gives SQL NULL, which
     * getDouble reads as 0, giving "0.0". A non-empty category list adds an id_category IN filter
     * made by joining the ids with commas.
     */
    public String getSum(int type, Date startDate, Date endDate, List<String> categories) {
        Cursor cursor;
        if (categories.size() == 0) {
            cursor = daoSession.getDatabase().rawQuery("SELECT SUM(" + TransactionDao.Properties.amount.columnName + ") FROM TRANSACT WHERE TYPE = ? AND " + TransactionDao.Properties.Date.columnName + " >= ? AND " + TransactionDao.Properties.Date.columnName + " <= ?", new String[]{type + "", startDate.getTime() + "", endDate.getTime() + ""});
        } else {
            cursor = daoSession.getDatabase().rawQuery("SELECT SUM(" + TransactionDao.Properties.amount.columnName + ") FROM TRANSACT WHERE TYPE = ? AND id_category in (" + StringUtils.join(categories, ",") + ") and " + TransactionDao.Properties.Date.columnName + " >=? and " + TransactionDao.Properties.Date.columnName + " <=?", new String[]{type + "", startDate.getTime() + "", endDate.getTime() + ""});
        }
        cursor.moveToFirst();
        double result = cursor.getDouble(0);
        cursor.close();
        return String.valueOf(result);
    }

    /**
     * Start of a period: firstDate of the given 0-based month, at 00:00:00.000.
     */
    public Date getDate(int firstDate, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, firstDate);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        return calendar.getTime();
    }

    public Date getEndDate(int firstDate, int year, int month) {
        // When periods start after the 1st, a period begun in month ends on day firstDate - 1 of
        // month + 1; otherwise it ends on the last day of month itself. With firstDate 5 and month
        // 2, the end is day 4 of month 3 at 23:59:59; with firstDate 1 and month 1, it is the last
        // day of month 1.
        if (firstDate > 1) {
            month += 1;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        try {
            // Only the milliseconds of the parsed value survive, because year, month, day, hour,
            // minute and second are all set again below.
            date = simpleDateFormat.parse(firstDate + "/" + (month) + "/" + year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // getActualMaximum first resolves the year and month just set, so it returns that month's
        // length.
        calendar.set(Calendar.DAY_OF_MONTH, firstDate > 1 ? firstDate - 1 : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        return calendar.getTime();
    }

    public void loadMonths(int year, List<String> categories) {
        new LoadMonthsTask(year, categories).execute();
    }

    /**
     * Both the session and the month labels are set only here, so a loadMonths call before attach
     * has neither.
     */
    public void attach(Context context) {
        daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
        monthNames = new String[]{context.getString(R.string.jan), context.getString(R.string.feb), context.getString(R.string.mar), context.getString(R.string.apr), context.getString(R.string.may), context.getString(R.string.jun), context.getString(R.string.jul), context.getString(R.string.aug), context.getString(R.string.sep), context.getString(R.string.oct), context.getString(R.string.nov), context.getString(R.string.dec)};
    }

    public void bindView(View view) {
        this.view.initViews(view);
        this.view.setItemClickListener();
    }
}
