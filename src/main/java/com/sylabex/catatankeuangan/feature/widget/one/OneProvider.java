/*
 * Computes the income and expense of the current monthly period by summing TRANSACT amounts in
 * SQL, then writes them and their difference into every widget instance. The end of the period is
 * one month after its start, less one millisecond, so the range is inclusive and getSum matches it
 * with >= and <=. One PendingIntent to SplashActivity is built once and shared by all widget ids.
 */
package com.sylabex.catatankeuangan.feature.widget.one;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.feature.splash.SplashActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * Home-screen widget with the income, expense and balance of the current period, which starts on
 * the configured first day of the month. MainActivity, InputActivity and CategoryActivity call
 * onUpdate after changes; tapping the widget opens the app through the splash screen.
 */
public class OneProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Days before the first day of the period belong to the period that began the month before.
        int firstDay = AppSettings.getMonthStartDay() + 1;
        Calendar start = Calendar.getInstance();
        // If the month start setting is 9, firstDay is 10. On the 5th, 5 < 10 moves the period
        // back to the 10th of the previous month. On the 15th it starts on the 10th of this month.
        if (start.get(Calendar.DAY_OF_MONTH) < firstDay) {
            start.add(Calendar.MONTH, -1);
        }
        start.set(Calendar.DAY_OF_MONTH, firstDay);
        // The time fields are zeroed so the period begins at midnight and includes the first day's
        // earlier transactions.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // From a start of 10 March 00:00, the end becomes 9 April 23:59:59.999.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.MILLISECOND, -1);

        DaoSession daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
        // Type 1 is income and 0 is expense, as in the stored transaction type.
        double income = getSum(daoSession, 1, start.getTime(), end.getTime());
        double expense = getSum(daoSession, 0, start.getTime(), end.getTime());
        String currency = AppSettings.getCurrencySymbol();

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_one);
            // The double is turned into text by concatenation, so the formatter receives Java's
            // double text, such as "1250000.0".
            views.setTextViewText(R.id.tvIncome, currency + CurrencyFormatter.format("" + income));
            views.setTextViewText(R.id.tvExpense, currency + CurrencyFormatter.format("" + expense));
            views.setTextViewText(R.id.tvBalance, currency + CurrencyFormatter.format("" + (income - expense)));
            views.setOnClickPendingIntent(R.id.llWidget, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Sum of the amounts of one type (0 expense, 1 income) dated within [startDate, endDate].
     */
    private double getSum(DaoSession daoSession, int type, Date startDate, Date endDate) {
        // Arguments are bound as strings, and dates are compared as epoch millis. SUM over no
        // matching rows returns one NULL row, which getDouble reads as 0.
        Cursor cursor = daoSession.getDatabase().rawQuery("SELECT SUM(" + TransactionDao.Properties.amount.columnName
                + ") FROM TRANSACT WHERE " + TransactionDao.Properties.Type.columnName + " = ? AND "
                + TransactionDao.Properties.Date.columnName + " >= ? AND " + TransactionDao.Properties.Date.columnName
                + " <= ?", new String[]{type + "", startDate.getTime() + "", endDate.getTime() + ""});
        try {
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        } finally {
            // The finally block closes the cursor even when reading it throws.
            cursor.close();
        }
    }
}
