package com.sylabex.catatankeuangan.feature.chart;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.data.CategoryTotal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Loads the chart screen's rows: the total of each category in a date range (or, in the overview,
 * the expense total and the income total), and works out the ranges of the periods.
 */
public class ChartPresenter {

    // Slice colours for categories that have no colour of their own (colour 0), picked by id so a
    // category keeps its colour whatever the sort order.
    private static final int[] PALETTE = {Color.rgb(229, 57, 53), Color.rgb(30, 136, 229),
            Color.rgb(67, 160, 71), Color.rgb(251, 140, 0), Color.rgb(142, 36, 170),
            Color.rgb(0, 172, 193), Color.rgb(253, 216, 53), Color.rgb(109, 76, 65),
            Color.rgb(216, 27, 96), Color.rgb(84, 110, 122), Color.rgb(124, 179, 66),
            Color.rgb(57, 73, 171)};

    private final Context context;
    private ChartView view;
    private DaoSession daoSession;

    public ChartPresenter(Context context) {
        this.context = context;
    }

    public void attachView(ChartView view) {
        this.view = view;
        daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
        view.initViews();
        view.openDetail();
    }

    /**
     * type: 0 overview, 1 expense, 2 income. sort: 0 name up, 1 name down, 2 most, 3 least.
     * The overview always gives the expense row first and the income row second (the screen's
     * total is the second minus the first), and no rows when both are zero; expense and income
     * give one row per category that has transactions in the range, sorted.
     */
    public void loadData(int type, int sort, Date from, Date to) {
        List<CategoryTotal> list = new ArrayList<>();
        if (type == 0) {
            double expense = sumOfType(0, from, to);
            double income = sumOfType(1, from, to);
            if (expense != 0 || income != 0) {
                list.add(new CategoryTotal(-1, context.getString(R.string.expense), context.getResources().getColor(R.color.dc_red), expense));
                list.add(new CategoryTotal(-1, context.getString(R.string.income), context.getResources().getColor(R.color.blue), income));
            }
        } else {
            list.addAll(sumPerCategory(type - 1, from, to));
            sort(list, sort);
        }
        view.showData(list);
    }

    private double sumOfType(int type, Date from, Date to) {
        Cursor c = daoSession.getDatabase().rawQuery("SELECT SUM(" + TransactionDao.Properties.amount.columnName + ")"
                + " FROM " + TransactionDao.TABLENAME
                + " WHERE " + TransactionDao.Properties.Type.columnName + " = ?"
                + " AND " + TransactionDao.Properties.Date.columnName + " BETWEEN ? AND ?",
                new String[]{type + "", from.getTime() + "", to.getTime() + ""});
        c.moveToFirst();
        double sum = c.getDouble(0);
        c.close();
        return sum;
    }

    private List<CategoryTotal> sumPerCategory(int type, Date from, Date to) {
        List<CategoryTotal> list = new ArrayList<>();
        Cursor c = daoSession.getDatabase().rawQuery("SELECT c." + CategoryDao.Properties.Id.columnName
                + ", c." + CategoryDao.Properties.name.columnName
                + ", c." + CategoryDao.Properties.color.columnName
                + ", SUM(t." + TransactionDao.Properties.amount.columnName + ")"
                + " FROM " + TransactionDao.TABLENAME + " t JOIN " + CategoryDao.TABLENAME + " c"
                + " ON t." + TransactionDao.Properties.id_category.columnName + " = c." + CategoryDao.Properties.Id.columnName
                + " WHERE t." + TransactionDao.Properties.Type.columnName + " = ?"
                + " AND t." + TransactionDao.Properties.Date.columnName + " BETWEEN ? AND ?"
                + " GROUP BY c." + CategoryDao.Properties.Id.columnName,
                new String[]{type + "", from.getTime() + "", to.getTime() + ""});
        while (c.moveToNext()) {
            long id = c.getLong(0);
            int color = c.getInt(2) != 0 ? c.getInt(2) : PALETTE[(int) (id % PALETTE.length)];
            list.add(new CategoryTotal(id, c.getString(1), color, c.getDouble(3)));
        }
        c.close();
        return list;
    }

    private void sort(List<CategoryTotal> list, int sort) {
        Comparator<CategoryTotal> byName = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
        Comparator<CategoryTotal> byAmount = (a, b) -> Double.compare(a.getAmount(), b.getAmount());
        switch (sort) {
            case 0:
                Collections.sort(list, byName);
                break;
            case 1:
                Collections.sort(list, Collections.reverseOrder(byName));
                break;
            case 2:
                Collections.sort(list, Collections.reverseOrder(byAmount));
                break;
            case 3:
                Collections.sort(list, byAmount);
                break;
            default:
                break;
        }
    }

    /** Start of the week holding the date, on the first day of week of the settings, 00:00:00. */
    public Date getWeekStart(Calendar calendar) {
        Calendar start = Calendar.getInstance();
        start.setTime(calendar.getTime());
        while (start.get(Calendar.DAY_OF_WEEK) != AppSettings.DAYS_OF_WEEK[AppSettings.getWeekStartIndex()]) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        setStartOfDay(start);
        return start.getTime();
    }

    /** Last moment of the week that getWeekStart begins. */
    public Date getWeekEnd(Calendar calendar) {
        Calendar end = Calendar.getInstance();
        end.setTime(getWeekStart(calendar));
        end.add(Calendar.DAY_OF_MONTH, 6);
        setEndOfDay(end);
        return end.getTime();
    }

    /** Day first (1-based) of the date's month, 00:00:00. */
    public Date getMonthStart(int first, Calendar calendar) {
        Calendar start = Calendar.getInstance();
        start.setTime(calendar.getTime());
        start.set(Calendar.DAY_OF_MONTH, first);
        setStartOfDay(start);
        return start.getTime();
    }

    /**
     * End of the month period that getMonthStart begins: the last day of the month when it starts
     * on the 1st, otherwise the day before day first of the next month.
     */
    public Date getMonthEnd(int first, Calendar calendar) {
        Calendar end = Calendar.getInstance();
        end.setTime(getMonthStart(first, calendar));
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, -1);
        setEndOfDay(end);
        return end.getTime();
    }

    /** The first month period of the date's year, in its first month of year. */
    public Date getYearStart(Calendar calendar) {
        Calendar start = Calendar.getInstance();
        start.setTime(calendar.getTime());
        start.set(Calendar.MONTH, AppSettings.getFirstMonthOfYear());
        return getMonthStart(AppSettings.getMonthStartDay() + 1, start);
    }

    /** End of the twelfth month period that getYearStart begins. */
    public Date getYearEnd(Calendar calendar) {
        Calendar end = Calendar.getInstance();
        end.setTime(getYearStart(calendar));
        end.add(Calendar.YEAR, 1);
        end.add(Calendar.DAY_OF_MONTH, -1);
        setEndOfDay(end);
        return end.getTime();
    }

    private void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }
}
