/*
 * Loads the transactions behind a chart detail screen and hands them to a ChartDetailView. init
 * fetches the shared DaoSession from the application, and it must run before any load call or
 * sumAmount, since every query goes through that session. Each load method starts an AsyncTask
 * that works out a date window and queries transactions in it, newest first, off the main thread.
 * The window is a month or a year shaped by the configured month start day, or an explicit range.
 * The task then passes the list to showTransactions on the main thread. A category of -1 filters
 * by transaction type; any other value filters by that category.
 */
package com.sylabex.catatankeuangan.feature.chart.detail;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChartDetailPresenter implements BasePresenter2 {

	private ChartDetailView view;
	private DaoSession daoSession;

	public ChartDetailPresenter(ChartDetailView view) {
		this.view = view;
	}

	@Override
	public void init(Context context) {
		daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
		AppPreferences appPreferences = new AppPreferences(context);

		view.initViews();
		view.setupListeners();
	}

	public void loadMonth(int type, long cat, Calendar calendar) {
		new MonthTask(type, cat, calendar).execute();
	}

	public void loadYear(int type, long cat, Calendar calendar) {
		new YearTask(type, cat, calendar).execute();
	}

	public void loadDateRange(int type, long cat, Date from, Date to) {
		new DateRangeTask(type, cat, from, to).execute();
	}

	public void loadRange(int type, long cat, Calendar from, Calendar to) {
		new CalendarRangeTask(type, cat, from, to).execute();
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}

	/**
	 * Adds up the amount column over transactions of the given type whose date, in epoch
	 * milliseconds, lies between from and to inclusive, since SQL BETWEEN includes both ends. The
	 * total can be narrowed to one category and is returned as text, so a total of 1500 comes back
	 * as "1500.0".
	 */
	public String sumAmount(int type, long cat, Date from, Date to) {
		double sum = 0.0;

		// a category of -1 means all transactions of the given type
		Cursor c;
		if (cat == -1) {
			c = daoSession.getDatabase().rawQuery("SELECT SUM(" + TransactionDao.Properties.amount.columnName + ")" +
					" FROM TRANSACT" +
					" WHERE TYPE = ?" +
					" AND " + TransactionDao.Properties.Date.columnName + " BETWEEN ? AND ?", new String[]{type + "", from.getTime() + "", to.getTime() + ""});
		} else {
			c = daoSession.getDatabase().rawQuery("SELECT SUM(" + TransactionDao.Properties.amount.columnName + ")" +
					" FROM TRANSACT" +
					" WHERE TYPE = ?" +
					" AND " + TransactionDao.Properties.Date.columnName + " BETWEEN ? AND ?" +
					" AND id_category = ?", new String[]{type + "", from.getTime() + "", to.getTime() + "", cat + ""});
		}

		// A SUM query yields a single row, so the total sits in column 0 of the first row; the
		// cursor is closed before the value is returned.
		c.moveToFirst();
		sum = c.getDouble(0);
		c.close();
		return String.valueOf(sum);
	}

	/**
	 * Builds midnight on day first of the given year and zero-based month; all other fields,
	 * including milliseconds, come from the current time. For example, first 5 with month 2 gives
	 * day 5 of March at 00:00:00.
	 */
	public Date startOfPeriod(int first, int year, int month) {
		Calendar start = Calendar.getInstance();
		start.set(Calendar.YEAR, year);
		start.set(Calendar.MONTH, month);
		start.set(Calendar.DAY_OF_MONTH, first);
		// HOUR is the 12-hour field, so AM_PM is also set to AM; otherwise a current PM would turn
		// hour 0 into noon.
		start.set(Calendar.HOUR, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.AM_PM, Calendar.AM);
		return start.getTime();
	}

	/**
	 * Returns the last second of a period that starts on day first. With first above 1 the period
	 * ends on day first - 1 of the following month, otherwise on the last day of month itself. For
	 * example, first 5 with month 2 ends on day 4 of month 3 at 23:59:59.
	 */
	public Date endOfPeriod(int first, int year, int month) {
		int lastMonth = month;
		if (first > 1) {
			lastMonth = month + 1;
		}

		Calendar end = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date varDate = new Date();
		try {
			varDate = sdf.parse("" + first + "/" + lastMonth + "/" + year);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		end.setTime(varDate);
		end.set(Calendar.YEAR, year);
		end.set(Calendar.MONTH, lastMonth);
		// The actual maximum is read after MONTH is set, so it reflects the length of lastMonth,
		// such as 28 or 29 for February.
		end.set(Calendar.DAY_OF_MONTH, first > 1 ? first - 1 : end.getActualMaximum(Calendar.DAY_OF_MONTH));
		// With AM_PM at AM, the lenient Calendar resolves HOUR 23 to hour 23 of the same day.
		end.set(Calendar.HOUR, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		end.set(Calendar.AM_PM, Calendar.AM);
		return end.getTime();
	}

	/**
	 * Loads one window that begins in the month of calendar.
	 */
	public class MonthTask extends AsyncTask<String, Void, List<Transaction2>> {

		int type;
		long cat;
		Calendar calendar;

		public MonthTask(int type, long cat, Calendar calendar) {
			this.type = type;
			this.cat = cat;
			this.calendar = calendar;
		}

		@Override
		protected List<Transaction2> doInBackground(String... strings) {
			// The stored start day is raised by one before it is used as a day of month. A stored
			// 0 therefore means the window runs from day 1 to the last day of the month.
			int first = AppSettings.getMonthStartDay();
			first++;

			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();

			start.setTime(calendar.getTime());
			start.set(Calendar.DATE, first);
			start.set(Calendar.HOUR, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.AM_PM, Calendar.AM);


			// When the month starts after day 1, the window ends on day first - 1 of the next
			// month. For example, first 10 in month 4 runs from day 10 of month 4 to day 9 of
			// month 5. For month 11, the lenient Calendar rolls month 12 over to month 0 of the
			// next year.
			int lastMonth = calendar.get(Calendar.MONTH);
			if (first > 1) {
				lastMonth = lastMonth + 1;
			}

			end.setTime(calendar.getTime());
			end.set(Calendar.MONTH, lastMonth);
			end.set(Calendar.DATE, first > 1 ? first - 1 : end.getActualMaximum(Calendar.DAY_OF_MONTH));
			end.set(Calendar.HOUR, 23);
			end.set(Calendar.MINUTE, 59);
			end.set(Calendar.SECOND, 59);
			end.set(Calendar.AM_PM, Calendar.AM);

			List<Transaction2> transactions = null;

			// With -1 the filter is date plus type; with a category it is date plus category only,
			// and type is not part of that filter.
			if (cat == -1) {
				transactions = daoSession.getTransactionDao()
						.queryBuilder()
						.where(TransactionDao.Properties.Date.between(start.getTime().getTime(), end.getTime().getTime()),
								TransactionDao.Properties.Type.eq(type)
						)
						.orderDesc(TransactionDao.Properties.Date)
						.list();
			} else {
				transactions = daoSession.getTransactionDao()
						.queryBuilder()
						.where(TransactionDao.Properties.Date.between(start.getTime().getTime(), end.getTime().getTime()),
								TransactionDao.Properties.id_category.eq(cat)
						)
						.orderDesc(TransactionDao.Properties.Date)
						.list();
			}

			return transactions;
		}

		/**
		 * Runs on the main thread, so the view can be updated directly.
		 */
		@Override
		protected void onPostExecute(List<Transaction2> transaction) {
			view.showTransactions(transaction);
		}
	}

	/**
	 * Loads transactions from the start of the day of from to the end of the day of to.
	 */
	public class CalendarRangeTask extends AsyncTask<String, Void, List<Transaction2>> {

		private int type;
		private long cat;
		private Calendar from;
		private Calendar to;

		public CalendarRangeTask(int type, long cat, Calendar from, Calendar to) {
			this.type = type;
			this.cat = cat;
			this.from = from;
			this.to = to;
		}

		@Override
		protected List<Transaction2> doInBackground(String... strings) {

			// These fields are set on the Calendar objects passed to the constructor, so the
			// caller's objects are changed in place.
			from.set(Calendar.HOUR, 0);
			from.set(Calendar.MINUTE, 0);
			from.set(Calendar.SECOND, 0);
			from.set(Calendar.AM_PM, Calendar.AM);

			to.set(Calendar.HOUR, 23);
			to.set(Calendar.MINUTE, 59);
			to.set(Calendar.SECOND, 59);
			to.set(Calendar.AM_PM, Calendar.AM);

			List<Transaction2> transactions = null;

			if (cat == -1) {
				transactions = daoSession.getTransactionDao()
						.queryBuilder()
						.where(TransactionDao.Properties.Date.between(from.getTime().getTime(), to.getTime().getTime()),
								TransactionDao.Properties.Type.eq(type)
						)
						.orderDesc(TransactionDao.Properties.Date)
						.list();
			} else {
				transactions = daoSession.getTransactionDao()
						.queryBuilder()
						.where(TransactionDao.Properties.Date.between(from.getTime().getTime(), to.getTime().getTime()),
								TransactionDao.Properties.id_category.eq(cat)
						)
						.orderDesc(TransactionDao.Properties.Date)
						.list();
			}

			return transactions;
		}

		@Override
		protected void onPostExecute(List<Transaction2> transaction) {
			view.showTransactions(transaction);
		}
	}

	public class YearTask extends AsyncTask<String, Void, List<Transaction2>> {

		private int type;
		private long cat;
		private Calendar calendar;

		public YearTask(int type, long cat, Calendar calendar) {
			this.type = type;
			this.cat = cat;
			this.calendar = calendar;
		}

		@Override
		protected List<Transaction2> doInBackground(String... strings) {
			// Only the year of calendar is used, and the window starts on day first of month 0 of
			// that year.
			int first = AppSettings.getMonthStartDay();
			first++;

			Calendar start = Calendar.getInstance();

			int year = calendar.get(Calendar.YEAR);


			start.set(Calendar.YEAR, year);
			start.set(Calendar.MONTH, 0);
			start.set(Calendar.DATE, first);
			start.set(Calendar.HOUR, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.AM_PM, Calendar.AM);

			// With first 1 the window ends on the last day of month 11. Otherwise it ends on day
			// first - 1 of month 0 of the next year, so first 10 runs from day 10 of month 0 to
			// day 9 of month 0 a year later.
			int lastMonth = 11;
			if (first > 1) {
				year = year + 1;
				lastMonth = 0;
			}

			// end starts from the current time, and its day is overwritten below. getActualMaximum
			// is read only after YEAR and MONTH are set.
			Calendar end = Calendar.getInstance();
			end.set(Calendar.YEAR, year);
			end.set(Calendar.MONTH, lastMonth);
			end.set(Calendar.DATE, first > 1 ? first - 1 : end.getActualMaximum(Calendar.DAY_OF_MONTH));
			end.set(Calendar.HOUR, 23);
			end.set(Calendar.MINUTE, 59);
			end.set(Calendar.SECOND, 59);
			end.set(Calendar.AM_PM, Calendar.AM);

			List<Transaction2> transactions = null;

			if (cat == -1) {
				transactions = daoSession.getTransactionDao()
						.queryBuilder()
						.where(TransactionDao.Properties.Date.between(start.getTime().getTime(), end.getTime().getTime()),
								TransactionDao.Properties.Type.eq(type)
						)
						.orderDesc(TransactionDao.Properties.Date)
						.list();
			} else {
				transactions = daoSession.getTransactionDao()
						.queryBuilder()
						.where(TransactionDao.Properties.Date.between(start.getTime().getTime(), end.getTime().getTime()),
								TransactionDao.Properties.id_category.eq(cat)
						)
						.orderDesc(TransactionDao.Properties.Date)
						.list();
			}

			return transactions;
		}

		@Override
		protected void onPostExecute(List<Transaction2> transaction) {
			view.showTransactions(transaction);
		}
	}

	/**
	 * Queries with from and to exactly as given, without widening them to whole days.
	 */
	public class DateRangeTask extends AsyncTask<String, Void, List<Transaction2>> {

		private int type;
		private long cat;
		private Date from, to;

		public DateRangeTask(int type, long cat, Date from, Date to) {
			this.type = type;
			this.cat = cat;
			this.from = from;
			this.to = to;
		}

		@Override
		protected List<Transaction2> doInBackground(String... strings) {

			List<Transaction2> transactions = null;

			if (cat == -1) {
				transactions = daoSession.getTransactionDao()
						.queryBuilder()
						.where(TransactionDao.Properties.Date.between(from.getTime(), to.getTime()),
								TransactionDao.Properties.Type.eq(type)
						)
						.orderDesc(TransactionDao.Properties.Date)
						.list();
			} else {
				transactions = daoSession.getTransactionDao()
						.queryBuilder()
						.where(TransactionDao.Properties.Date.between(from.getTime(), to.getTime()),
								TransactionDao.Properties.id_category.eq(this.cat)
						)
						.orderDesc(TransactionDao.Properties.Date)
						.list();
			}

			return transactions;
		}

		@Override
		protected void onPostExecute(List<Transaction2> transaction) {
			view.showTransactions(transaction);
		}

	}

	/**
	 * Walks backward one day at a time from the date of calendar until the day of week equals the
	 * configured week start, then sets the time to 00:00:00. A date already on that day is kept;
	 * with a Monday start, a Wednesday steps back twice.
	 */
	public Date startOfWeek(Calendar calendar) {
		Calendar start = Calendar.getInstance();
		start.setTime(calendar.getTime());
		start.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		start.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		while (start.get(Calendar.DAY_OF_WEEK) != AppSettings.DAYS_OF_WEEK[AppSettings.getWeekStartIndex()]) {
			start.add(Calendar.DAY_OF_MONTH, -1);
		}
		start.set(Calendar.HOUR, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.AM_PM, Calendar.AM);
		return start.getTime();
	}

	/**
	 * Adds six days to the result of startOfWeek and sets 23:59:59, which gives a seven-day
	 * inclusive window such as Monday to Sunday.
	 */
	public Date endOfWeek(Calendar calendar) {
		Calendar end = Calendar.getInstance();
		end.setTime(startOfWeek(calendar));
		end.add(Calendar.DAY_OF_WEEK, 6);
		end.set(Calendar.HOUR, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		end.set(Calendar.AM_PM, Calendar.AM);

		return end.getTime();
	}

}
