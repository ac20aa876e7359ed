package com.sylabex.catatankeuangan.feature.main.category;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import c.d.b.e_2;
import c.d.b.g0;
import c.d.b.h0;
import c.d.b.k_2;
import c.d.b.l;
import c.d.b.p;
import c.d.b.y0.l2;
import c.d.b.y0.p2;
import c.d.b.y0.s3;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.model.AppSettings;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.util.format.CurrencyFormatter;
import com.sylabex.catatankeuangan.util.format.DateFormatter;
import com.sylabex.catatankeuangan.util.storage.FileStorage;

import g.u.d_2;
import g.u.i_2;
import g.u.j_2;
import g.u.m;
import g.u.n;
import g.u.o.o;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Builds PDF or spreadsheet reports of transactions and loads categories for the export screen.
 * attach must run before export or loadCategories, because the context and DAO session are only
 * set there.
 */
public class ExportPresenter implements BasePresenter {

    /**
     * Filled by export before its background task starts and read by both writers, so a writer
     * called on its own shows the totals of the last export.
     */
    private double expenseTotal = 0;
    private double incomeTotal = 0;
    private double balance = 0;

    private ExportView view;
    private Context context;
    private DaoSession daoSession;

    public ExportPresenter(ExportView view) {
        this.view = view;
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        MainApplication application = ((MainApplication) context.getApplicationContext());
        daoSession = application.getDaoSession();
    }

    @Override
    public void handleClick(View clickedView) {
        view.initView(clickedView);
        view.initComponents();
    }

    /**
     * The type argument is the title text and date is the value of the summary's date row.
     * Exceptions raised while building the document are reported to the view here and not
     * rethrown.
     */
    private void writePdf(File file, List<Transaction2> transactions, String date, String type, double carryOverAmount)
            throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }

        try {
            String currency = AppSettings.getCurrencySymbol();

            FileOutputStream outPutStream = new FileOutputStream(file);
            k_2 document = new k_2();

            /* Basic PDF Creation Code */
            s3.a(document, outPutStream);
            document.b();

            /* Title paragraph */
            p pVal = new p(p.b_2.HELVETICA, 22, 1);
            g0 para1 = new g0(type, pVal);
            para1.a(1);
            document.a(para1);
            document.a(new g0("   "));
            document.a(new g0("   "));

            /* Summary table with date, totals and balance */
            p font = new p();
            font.a(e_2.c_4);
            font.a(1);
            // The two widths sum to 500, the same figure passed just below.
            int headerwidth[] = {120, 380};
            p2 summaryTable = new p2(2);
            summaryTable.c(500);
            summaryTable.f(true);
            summaryTable.a(headerwidth);
            summaryTable.o().b(0);

            // summaryCell is reused for every plain cell, with only its content replaced before
            // each add. headerCell is reused the same way for the header row.
            l2 summaryCell = new l2();
            summaryCell.b(0);
            summaryCell.g(1);
            summaryCell.l(21f);

            l2 headerCell = new l2();
            headerCell.b(3);
            headerCell.g(1);
            headerCell.l(21f);

            // Each loop adds two spacer cells, one per width above, so each loop pads one full
            // row.
            for (int i = 0; i < 2; i++) {
                l2 spacerCell = new l2(new h0(" "));
                spacerCell.b(3);
                spacerCell.g(1);
                spacerCell.k(3);
                summaryTable.a(spacerCell);
            }
            for (int i = 0; i < 2; i++) {
                l2 spacerCell = new l2(new h0(" "));
                spacerCell.b(0);
                spacerCell.g(1);
                spacerCell.k(12);
                summaryTable.a(spacerCell);
            }
            summaryCell.a(new h0(context.getString(R.string.date), font));
            summaryTable.a(summaryCell);
            summaryCell.a(new h0(": " + date));
            summaryTable.a(summaryCell);
            summaryCell.a(new h0(context.getString(R.string.income), font));
            summaryTable.a(summaryCell);
            summaryCell.a(new h0(": " + currency + "" + CurrencyFormatter.format("" + incomeTotal)));
            summaryTable.a(summaryCell);
            summaryCell.a(new h0(context.getString(R.string.expense), font));
            summaryTable.a(summaryCell);
            summaryCell.a(new h0(": " + currency + "" + CurrencyFormatter
                    .format("" + expenseTotal)));
            summaryTable.a(summaryCell);
            summaryCell.a(new h0(context.getString(R.string.saldo), font));
            summaryTable.a(summaryCell);
            summaryCell.a(new h0(": " + currency + "" + CurrencyFormatter
                    .format("" + balance)));
            summaryTable.a(summaryCell);
            // The carry-over row appears only when the setting is on. Otherwise carryOverAmount is
            // ignored.
            if (AppSettings.isCarryOverEnabled()) {
                summaryCell.a(new h0(context.getString(R.string.carry_over), font));
                summaryTable.a(summaryCell);
                summaryCell.a(new h0(": " + currency + "" + CurrencyFormatter
                        .format("" + carryOverAmount)));
                summaryTable.a(summaryCell);
            }

            document.a(summaryTable);

            document.a(new g0("   "));

			/* Created table for 6 column for headers and data*/
            int width[] = {30, 75, 110, 110, 100, 75};
            p2 table = new p2(6);
            table.c(500);
            table.f(true);
            table.a(width);
            table.o().b(0);

			/* Header row */
            // No
            headerCell.a(new h0("No", font));
            table.a(headerCell);

            // Date
            headerCell.a(new h0(context.getString(R.string.date), font));
            table.a(headerCell);

            // Transaction
            headerCell.a(new h0(context.getString(R.string.transaction), font));
            table.a(headerCell);

            // Expense
            headerCell.a(new h0(context.getString(R.string.expense), font));
            table.a(headerCell);

            // Income
            headerCell.a(new h0(context.getString(R.string.income), font));
            table.a(headerCell);

            // Category
            headerCell.a(new h0(context.getString(R.string.category), font));
            table.a(headerCell);

			/* One row per transaction */
            for (int i = 0; i < transactions.size(); i++) {

                summaryCell.a(new h0("" + (i + 1)));
                table.a(summaryCell);

                summaryCell.a(new h0("" + DateFormatter
                        .formatDate(transactions.get(i).getDate())));
                table.a(summaryCell);

                summaryCell.a(new h0("" + transactions.get(i).getName()));
                table.a(summaryCell);

                // Type 0 puts the amount in the expense column and 0 in income. Any other type
                // does the reverse. Each branch leaves its second cell for the shared add below,
                // which keeps six cells per row.
                if (transactions.get(i).getType() == 0) {
                    summaryCell.a(new h0(currency + CurrencyFormatter
                            .format(transactions.get(i).getAmount())));
                    table.a(summaryCell);
                    summaryCell.a(new h0(currency + "0"));
                } else {
                    summaryCell.a(new h0(currency + "0"));
                    table.a(summaryCell);
                    summaryCell.a(new h0(currency + CurrencyFormatter
                            .format(transactions.get(i).getAmount())));
                }
                table.a(summaryCell);
                // The session is set before the category relation is read.
                transactions.get(i).__setDaoSession(daoSession);
                summaryCell.a(new h0("" + transactions.get(i).getCategory().getName()));
                table.a(summaryCell);

				/* Spacer rows after the last entry */
                if (i == transactions.size() - 1) {
                    for (int j = 0; j < 6; j++) {
                        l2 spacerCell = new l2(new h0(" "));
                        spacerCell.b(0);
                        spacerCell.g(1);
                        spacerCell.k(12);
                        table.a(spacerCell);
                    }
                    for (int j = 0; j < 6; j++) {
                        l2 spacerCell = new l2(new h0(" "));
                        spacerCell.b(3);
                        spacerCell.g(1);
                        spacerCell.k(3);
                        table.a(spacerCell);
                    }
                }
            }

            document.a(table);

            document.a(new g0("   "));
            document.a(new g0("   "));
            document.a(new g0("   "));
            document.a(new g0("   " + context.getString(R.string.this_file_was_created_by)));
            document.a(new g0("   " + "Download : https://play.google.com/store/apps/details?id=com.example.ledger"));

            document.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            view.showMessage(e.getMessage());
        } catch (l e) {
            e.printStackTrace();
            view.showMessage(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            view.showMessage(e.getMessage());
        }
    }

    /**
     * Same layout as the PDF: the summary block first, then a six-column header and one line per
     * transaction. type names the sheet.
     */
    public void writeExcel(File file, List<Transaction2> transactions, String date, String type, double carryOverAmount)
            throws o, IOException {
        if (!file.exists()) {
            file.createNewFile();
        }

        m workbook = g.o.a(file);
        g.u.l sheet = workbook.a(type, 0);

        try {
            String currency = AppSettings.getCurrencySymbol();

            j_2 headerFont = new j_2(j_2.o_2, 12);
            headerFont.a(g.s.e_2.d);
            headerFont.a(j_2.q);

            i_2 headerCellStyle = new i_2(headerFont);
            headerCellStyle.a(g.s.b_2.b, g.s.c_2.e);

            j_2 contentFont = new j_2(j_2.o_2, 12);
            contentFont.a(g.s.e_2.d);

            i_2 contentCellStyle = new i_2(contentFont);
            contentCellStyle.a(g.s.b_2.b, g.s.c_2.e);

            i_2 boldAlignLeftHeaderCellStyle = new i_2(headerFont);
            i_2 boldAlignLeftContentCellStyle = new i_2(contentFont);

            sheet.a(new d_2(1, 1, context.getString(R.string.date), boldAlignLeftHeaderCellStyle));
            sheet.a(new d_2(3, 1, "" + date, boldAlignLeftContentCellStyle));
            sheet.a(new d_2(1, 2, context.getString(R.string.income), boldAlignLeftHeaderCellStyle));
            sheet.a(new d_2(3, 2, currency + CurrencyFormatter.format("" + incomeTotal), boldAlignLeftContentCellStyle));
            sheet.a(new d_2(1, 3, context.getString(R.string.expense), boldAlignLeftHeaderCellStyle));
            sheet.a(new d_2(3, 3, currency + "" + CurrencyFormatter
                    .format("" + expenseTotal), boldAlignLeftContentCellStyle));
            sheet.a(new d_2(1, 4, context.getString(R.string.saldo), boldAlignLeftHeaderCellStyle));
            sheet.a(new d_2(3, 4, currency + "" + CurrencyFormatter
                    .format("" + balance), boldAlignLeftContentCellStyle));
            if (AppSettings.isCarryOverEnabled()) {
                sheet.a(new d_2(1, 5, context.getString(R.string.carry_over), boldAlignLeftHeaderCellStyle));
                sheet.a(new d_2(3, 5, currency + "" + CurrencyFormatter
                        .format("" + carryOverAmount), boldAlignLeftContentCellStyle));
            }
            sheet.b(1, 6);
            sheet.a(new d_2(1, 7, "No", headerCellStyle));
            sheet.b(2, 16);
            sheet.a(new d_2(2, 7, context.getString(R.string.date), headerCellStyle));
            sheet.b(3, 16);
            sheet.a(new d_2(3, 7, context.getString(R.string.transaction), headerCellStyle));
            sheet.b(4, 16);
            sheet.a(new d_2(4, 7, context.getString(R.string.expense), headerCellStyle));
            sheet.b(5, 16);
            sheet.a(new d_2(5, 7, context.getString(R.string.income), headerCellStyle));
            sheet.b(6, 16);
            sheet.a(new d_2(6, 7, context.getString(R.string.category), headerCellStyle));

            // Transaction i is written at row index i + 8, right under the header at 7. With 3
            // transactions they fill 8 to 10, and the footer lands on 14 and 15, leaving 11 to 13
            // empty.
            for (int i = 0; i < transactions.size(); i++) {
                Transaction2 currentTransaction = transactions.get(i);

                // Numbering starts at 1 while i starts at 0.
                sheet.a(new d_2(1, i + 8, "" + (i + 1), contentCellStyle));
                sheet.a(new d_2(2, i + 8, "" + DateFormatter
                        .formatDate(currentTransaction.getDate()), contentCellStyle));
                sheet.a(new d_2(3, i + 8, "" + currentTransaction.getName(), contentCellStyle));
                if (transactions.get(i).getType() == 0) {
                    sheet.a(new d_2(4, i + 8, currency + "" + CurrencyFormatter
                            .format(currentTransaction.getAmount()), contentCellStyle));
                    sheet.a(new d_2(5, i + 8, currency + "0", contentCellStyle));
                } else {
                    sheet.a(new d_2(4, i + 8, currency + "0", contentCellStyle));
                    sheet.a(new d_2(5, i + 8, currency + "" + CurrencyFormatter
                            .format(currentTransaction.getAmount()), contentCellStyle));
                }
                transactions.get(i).__setDaoSession(daoSession);
                sheet.a(new d_2(6, i + 8, "" + currentTransaction.getCategory().getName(), contentCellStyle));
            }

            sheet.a(new d_2(1, transactions.size() + 11, context.getString(R.string.this_file_was_created_by), contentCellStyle));
            sheet.a(new d_2(1, transactions.size() + 12, "Download : https://play.google.com/store/apps/details?id=com.example.ledger", contentCellStyle));
        } catch (n e) {
            e.printStackTrace();
            view.showMessage(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            view.showMessage(e.getMessage());
        }

        // These run after the try whether or not a cell write failed above.
        workbook.c();
        workbook.b();
    }

    /**
     * Sums the amounts of one type, with both ends of the range inclusive. Dates are compared as
     * epoch milliseconds and the type as the string form of the int.
     */
    public double sumAmount(int type, Date startDate, Date endDate) {
        Cursor cursor = daoSession.getDatabase().rawQuery("SELECT SUM(" + TransactionDao.Properties.amount.columnName + ") FROM TRANSACT " +
                "WHERE TYPE = ? AND " + TransactionDao.Properties.Date.columnName + " >= ? AND " + TransactionDao.Properties.Date.columnName + " <= ?",
                new String[]{"" + type, "" + startDate.getTime(), "" + endDate.getTime()});
        cursor.moveToFirst();
        double result = cursor.getDouble(0);
        cursor.close();
        return result;
    }

    /**
     * Querying and totals run on the calling thread. Only the carry-over sums and file writing run
     * in the background. fileName becomes the title or sheet name, and with periodDescription
     * appended after a space it also becomes the file name.
     */
    public void export(final String fileName, int exportingType, final int formatType, final String periodDescription,
                       final Date startDate, final Date endDate, List<String> ids, int sortingType) {
        AbstractDao transactionDao = daoSession.getTransactionDao();
        final List<Transaction2> transactions;
        final String finalFileName = fileName + " " + periodDescription;

        // -1 takes every type, 0 or 1 takes that type only, and any other value filters by the
        // category ids instead. All three keep dates within startDate to endDate inclusive, oldest
        // first.
        if (exportingType == -1) {// all transactions
            QueryBuilder builder = transactionDao.queryBuilder()
                    .where(TransactionDao.Properties.Date.between(
                            startDate.getTime(), endDate.getTime()))
                    .orderAsc(TransactionDao.Properties.Date);
            transactions = builder.list();
        } else if (exportingType == 0 || exportingType == 1) { // transaction with type 0 or 1
            QueryBuilder builder = transactionDao.queryBuilder()
                    .where(TransactionDao.Properties.Date.between(
                            startDate.getTime(), endDate.getTime()))
                    .where(TransactionDao.Properties.Type.eq("" + exportingType))
                    .orderAsc(TransactionDao.Properties.Date);
            transactions = builder.list();
        } else {
            transactions = transactionDao.queryRaw("where id_category in (" +
                    k.a.a.b.b_2.a(ids, ",") + ") and date >=" + startDate.getTime() +
                    " and date <=" + endDate.getTime() +
                    " order by date asc");
        }

        // Any other sortingType keeps the ascending query order.
        if (sortingType == 0) { // set the order to descending
            Collections.reverse(transactions);
        }

        // Totals are reset on each call because the fields outlive one export. Type 0 counts as
        // expense and anything else as income. An amount that is not a number throws here, before
        // loading is shown.
        expenseTotal = 0;
        incomeTotal = 0;

        for (int i = 0; i < transactions.size(); i++) {
            if (transactions.get(i).getType() == 0) {
                expenseTotal += Double.parseDouble(transactions.get(i).getAmount());
            } else {
                incomeTotal += Double.parseDouble(transactions.get(i).getAmount());
            }
        }

        // For example, income 1500 and expense 400 give a balance of 1100.
        balance = incomeTotal - expenseTotal;

        AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                view.showLoading();
            }

            @Override
            protected File doInBackground(Void... voids) {
                double carryOverAmount = 0;

                // Carry-over is income minus expense from the fixed start below up to the end of
                // the current month's start day.
                if (AppSettings.isCarryOverEnabled()) {
                    Calendar calendar1 = Calendar.getInstance();
                    // MONTH is zero-based, so 1 here is February. HOUR 0 with AM_PM 0 is midnight.
                    calendar1.set(Calendar.YEAR, 1999);
                    calendar1.set(Calendar.MONTH, 1);
                    calendar1.set(Calendar.DATE, 1);
                    calendar1.set(Calendar.HOUR, 0);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.AM_PM, 0);

                    Calendar calendar2 = Calendar.getInstance();

                    // The day is raised and then lowered again. A start day of 5 ends the range on
                    // the 5th of the current month. A start day of 0 or less uses the month's last
                    // day instead, e.g. 31 in a 31-day month.
                    int date = AppSettings.getMonthStartDay();
                    date++;
                    int day = calendar2.getActualMaximum(Calendar.DATE);
                    calendar2.set(Calendar.DATE, date > 1 ? date - 1 : day);
                    // HOUR 23 with AM_PM 0 resolves to 23:00 on a lenient calendar, which gives
                    // 23:59:59 with the fields below.
                    calendar2.set(Calendar.HOUR, 23);
                    calendar2.set(Calendar.MINUTE, 59);
                    calendar2.set(Calendar.SECOND, 59);
                    calendar2.set(Calendar.AM_PM, 0);

                    double expenseAmount = sumAmount(0, calendar1.getTime(), calendar2.getTime());
                    double incomeAmount = sumAmount(1, calendar1.getTime(), calendar2.getTime());

                    carryOverAmount = incomeAmount - expenseAmount;
                }

                try {
                    File file;
                    // Only 0 and 1 are named. Any other value gets a .csv name but is written by
                    // the same spreadsheet writer as .xls.
                    if (formatType == 0) { // PDF
                        file = FileStorage.createFile(context, finalFileName + ".pdf");
                        writePdf(file, transactions, periodDescription, fileName, carryOverAmount);
                    } else if (formatType == 1) { // Excel
                        file = FileStorage.createFile(context, finalFileName + ".xls");
                        writeExcel(file, transactions, periodDescription, fileName, carryOverAmount);
                    } else {
                        file = FileStorage.createFile(context, finalFileName + ".csv");
                        writeExcel(file, transactions, periodDescription, fileName, carryOverAmount);
                    }
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (n e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure ends up as null, which onPostExecute turns into the download-failed
                // message.
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                if (file != null) {
                    view.showExportedFile(file);
                } else {
                    view.showMessage(context.getString(R.string.download_failed));
                }
                // Loading is hidden on both paths.
                view.hideLoading();
            }
        };
        task.execute();
    }

    /**
     * Loads categories in the background. Results reach the view only when both queries succeed.
     */
    public void loadCategories() {
        CategoryLoadTask task = new CategoryLoadTask();
        task.execute();
    }

    private class CategoryLoadTask extends AsyncTask<String, Void, Boolean> {
        private List<Category> typeOneCategories;
        private List<Category> typeZeroCategories;

        @Override
        protected Boolean doInBackground(String... params) {
            AbstractDao categoryDao = daoSession.getCategoryDao();

            // Clears the DAO's cached entities so the lists reflect current rows.
            categoryDao.detachAll();

            try {
                typeZeroCategories = categoryDao
                        .queryBuilder()
                        .where(CategoryDao.Properties.type.like("0"))
                        .orderAsc(CategoryDao.Properties.name)
                        .list();
                typeOneCategories = categoryDao
                        .queryBuilder()
                        .where(CategoryDao.Properties.type.like("1"))
                        .orderAsc(CategoryDao.Properties.name)
                        .list();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // The type-one list goes first, matching the view's parameter order.
                view.showCategories(typeOneCategories, typeZeroCategories);
            }
        }
    }
}
