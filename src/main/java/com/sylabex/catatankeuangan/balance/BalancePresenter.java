/*
 * Loads one date range of transactions for a balance screen and passes them to a BalanceView.
 * loadTransactions starts a LoadTransactionsTask: it shows the loading state on the UI thread,
 * queries the DAO session in the background, then hands the list to showTransactions. Without a
 * category filter, the list can end with one extra entry holding the net balance of all earlier
 * periods, built from two getSum calls. attach must run before any load, because it is the only
 * place daoSession is set.
 */
package com.sylabex.catatankeuangan.balance;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BalancePresenter implements BasePresenter {

    /**
     * Receives the loading and result callbacks, and bindView also drives its initViews and
     * setItemClickListener in that order.
     */
    private BalanceView view;
    /**
     * Null until attach runs; shared by getSum and the background task.
     */
    private DaoSession daoSession;

    public BalancePresenter(BalanceView view) {
        this.view = view;
    }

    /**
     * Sums the amount column of one type over startDate..endDate, with both ends inclusive and
     * dates compared as epoch milliseconds. Callers use 0 for expense and 1 for income. attach
     * must have run first.
     */
    public double getSum(int type, Date startDate, Date endDate) {
        Cursor cursor = daoSession.getDatabase().rawQuery("SELECT SUM(" + TransactionDao.Properties.amount.columnName + ") FROM TRANSACT WHERE TYPE = ? AND " + TransactionDao.Properties.Date.columnName + " >= ? AND " + TransactionDao.Properties.Date.columnName + " <= ?", new String[]{type + "", startDate.getTime() + "", endDate.getTime() + ""});
        // A SUM with no GROUP BY yields exactly one row, so the first row holds the total.
        cursor.moveToFirst();
        double result = cursor.getDouble(0);
        cursor.close();
        return result;
    }

    /**
     * loadTransactions builds a new task on every call, since an AsyncTask instance runs only
     * once.
     */
    private class LoadTransactionsTask extends AsyncTask<String, Void, List<Transaction2>> {
        private Date startDate;
        private Date endDate;
        private List<String> categories;

        public LoadTransactionsTask(Date startDate, Date endDate, List<String> categories) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.categories = categories;
        }

        @Override
        protected List<Transaction2> doInBackground(String... params) {
            TransactionDao transactionDao = daoSession.getTransactionDao();
            List<Transaction2> results;
            // An empty category list means no filter, and only this branch can add the carry-over
            // entry.
            if (categories.size() == 0) {
                results = transactionDao.queryBuilder().where(TransactionDao.Properties.Date.ge(startDate.getTime()),
                        TransactionDao.Properties.Date.le(endDate.getTime())).orderDesc(TransactionDao.Properties.Date).list();

                // Balance carried over from all earlier periods, added as the last entry
                if (AppSettings.isCarryOverEnabled()) {
                    // Fixed early lower bound, so the sums take in every transaction from that day
                    // to the end of the previous period.
                    Calendar cStartDate = Calendar.getInstance();
                    cStartDate.set(Calendar.YEAR, 1999);
                    cStartDate.set(Calendar.MONTH, Calendar.FEBRUARY);
                    cStartDate.set(Calendar.DAY_OF_MONTH, 1);
                    cStartDate.set(Calendar.HOUR, 0);
                    cStartDate.set(Calendar.MINUTE, 0);
                    cStartDate.set(Calendar.SECOND, 0);
                    cStartDate.set(Calendar.AM_PM, Calendar.AM);

                    // End of the previous period: one month before endDate, on the day before the
                    // start day, or on that month's last day when periods start on the 1st. With a
                    // setting of 4, firstDate is 5 and the day becomes 4; with a setting of 0 and
                    // an endDate on day 31 of a month, the month back may have 30 days and maxDay
                    // gives 30.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endDate);
                    calendar.add(Calendar.MONTH, -1);
                    int firstDate = AppSettings.getMonthStartDay() + 1;
                    int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    calendar.set(Calendar.DAY_OF_MONTH, firstDate > 1 ? firstDate - 1 : maxDay);
                    // HOUR 23 with AM_PM set to AM resolves in the lenient calendar to 23:59:59.
                    calendar.set(Calendar.HOUR, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    calendar.set(Calendar.AM_PM, Calendar.AM);
                    double sumExpense = getSum(0, cStartDate.getTime(), calendar.getTime());
                    double sumIncome = getSum(1, cStartDate.getTime(), calendar.getTime());
                    // The sign picks the type and the amount keeps only the size: income 500 and
                    // expense 800 give amount "300.0" of type 0, and a net of zero is stored as
                    // income.
                    double result = sumIncome - sumExpense;
                    int type = 0;
                    if (result < 0) {
                        result = Math.abs(result);
                    } else {
                        type = 1;
                    }
                    Transaction2 transaction2 = new Transaction2();
                    // Id and category -1 mark an entry that is not a stored row; it is dated at
                    // the period start and appended after the newest-first rows, so it comes last.
                    transaction2.setId(-1L);
                    transaction2.setCategoryId(-1L);
                    transaction2.setAmount(String.valueOf(result));
                    transaction2.setType(type);
                    transaction2.setNote("");
                    transaction2.setDate(startDate);
                    results.add(transaction2);
                }
            } else {
                // The category ids are joined with commas into the IN list; this branch returns
                // stored rows only, newest first.
                results = transactionDao.queryRaw("where id_category in (" + StringUtils.join(categories, ",") + ") and date >=" + startDate.getTime() + " and date <=" + endDate.getTime() + " order by date desc");
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<Transaction2> transactions) {
            view.showTransactions(transactions);
        }

        @Override
        protected void onPreExecute() {
            view.showLoading();
        }
    }

    public DaoSession getDaoSession() {

        return daoSession;
    }

    public void attach(Context context) {
        daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
    }

    public void bindView(View view) {
        this.view.initViews(view);
        this.view.setItemClickListener();
    }

    public void loadTransactions(Date startDate, Date endDate, List<String> categories) {
        new LoadTransactionsTask(startDate, endDate, categories).execute();
    }
}
