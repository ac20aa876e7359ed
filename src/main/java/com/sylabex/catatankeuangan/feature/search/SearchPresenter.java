package com.sylabex.catatankeuangan.feature.search;

import android.content.Context;
import android.os.AsyncTask;

import c.d.b.g0;
import c.d.b.h0;
import c.d.b.k_2;
import c.d.b.l;
import c.d.b.y0.l2;
import c.d.b.y0.p2;
import c.d.b.y0.s3;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.util.file.FileStorage;
import com.sylabex.catatankeuangan.util.format.CurrencyFormatter;
import com.sylabex.catatankeuangan.util.format.DateFormatter;
import com.sylabex.catatankeuangan.model.AppSettings;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;

import g.u.d_2;
import g.u.i_2;
import g.u.j_2;
import g.u.m;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import k.a.a.b.b_2;

import org.greenrobot.greendao.AbstractDao;

/**
 * Drives the search screen: loading categories, searching transactions with filters, and exporting
 * the result. attach must run first, because it sets the context and daoSession that every task
 * uses.
 */
public class SearchPresenter implements BasePresenter2 {
    private SearchView view;
    private Context context;
    private DaoSession daoSession;

    /**
     * export fills these and writePdf and writeXls read them, so they hold the totals of the most
     * recent export call.
     */
    private double totalExpense = 0, totalIncome = 0, balance = 0;

    public SearchPresenter(SearchView view) {
        this.view = view;
    }

    public void loadCategories() {
        new CategoryLoadTask().execute();
    }

    /**
     * start and end are changed in place. start moves to 00:00:00 of its day and end to 23:59:59
     * of its day.
     */
    public void search(int type,String keyword, Calendar start, Calendar end, List<String> categories, long minAmount, long maxAmount) {
        start.set(Calendar.HOUR, 00);
        start.set(Calendar.MINUTE, 00);
        start.set(Calendar.SECOND, 00);
        start.set(Calendar.AM_PM, Calendar.AM);

        // HOUR is the 12-hour field. Paired with AM on the default lenient calendar, 23 resolves
        // to hour of day 23.
        end.set(Calendar.HOUR, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.AM_PM, Calendar.AM);

        // No search runs when only a date range is given. At least a keyword, a category or an
        // amount bound must be set, and otherwise the view gets no callback.
        if(keyword.length() > 0 || categories.size() > 0 || minAmount > 0 || maxAmount > 0) {
            new SearchTask(type, keyword, start, end, categories, minAmount, maxAmount).execute();
        }
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        MainApplication mainApplication = (MainApplication) context.getApplicationContext();
        daoSession = mainApplication.getDaoSession();

        view.initViews();
        view.initListeners();
    }

    /**
     * The summary rows show the totals computed by export, so this only reflects the list when
     * called from there. FileNotFoundException and l are printed and swallowed, so the method can
     * return with the file partly written.
     */
    private void writePdf(File f,List<Transaction2> t, String date, int type, String title) throws IOException {
        if (!f.exists()) {
            f.createNewFile();
        }

        try {
            String currency = AppSettings.getCurrency();

            FileOutputStream fOut = new FileOutputStream(f);

            //step 1
            k_2 document = new k_2();
            //step 2
            s3.a(document, fOut);
            //step 3
            document.b();

            //step 4
            c.d.b.p titleFonts = new c.d.b.p(c.d.b.p.b_2.HELVETICA , 22, 1);
            g0 titleText = new g0(title,titleFonts);
            titleText.a(1);
            document.a(titleText);
            document.a(new g0("   "));
            document.a(new g0("   "));


            c.d.b.p fonts = new c.d.b.p();
            fonts.a(c.d.b.e_2.c_4);
            fonts.a(1);


            // Two columns, 120 + 380 = 500, which matches the total width set on the next line.
            p2 sumaryTable = new p2(2);
            sumaryTable.c(500);
            sumaryTable.f(true);
            sumaryTable.a(new int[]{120, 380});
            sumaryTable.o().b(0);


            l2 cell = new l2();
            cell.b(0);
            cell.g(1);
            cell.l(21);

            l2 cellNoBorder = new l2();
            cellNoBorder.b(3);
            cellNoBorder.g(1);
            cellNoBorder.l(21);

            // spacer cells above the summary
            for(int i = 0; i < 2; i++){
                l2 cellNoBorders = new l2(new h0(" "));
                cellNoBorders.b(3);
                cellNoBorders.g(1);
                cellNoBorders.k(3);
                sumaryTable.a(cellNoBorders);

            }

            // Two cells per loop, one for each column of sumaryTable.
            for(int i = 0; i < 2; i++){
                l2 cellNoBorders = new l2(new h0(" "));
                cellNoBorders.b(0);
                cellNoBorders.g(1);
                cellNoBorders.k(12);

                sumaryTable.a(cellNoBorders);
            }

            // The same cell object is refilled for every entry below. Each label cell is followed
            // by its value cell, so each pair fills one row.
            cell.a(new h0(context.getString(R.string.date)+" :",fonts));
            sumaryTable.a(cell);
            cell.a(new h0(date+""));
            sumaryTable.a(cell);

            cell.a(new h0(context.getString(R.string.income)+" :",fonts));
            sumaryTable.a(cell);
            cell.a(new h0(currency+ CurrencyFormatter.format(totalIncome+"")));
            sumaryTable.a(cell);

            cell.a(new h0(context.getString(R.string.expense)+" :",fonts));
            sumaryTable.a(cell);
            cell.a(new h0(currency+ CurrencyFormatter.format(totalExpense+"")));
            sumaryTable.a(cell);

            cell.a(new h0(context.getString(R.string.saldo)+" :",fonts));
            sumaryTable.a(cell);
            cell.a(new h0(currency+ CurrencyFormatter.format(balance+"")));
            sumaryTable.a(cell);

            document.a(sumaryTable);
            document.a(new g0("   "));


            // Six columns, 30+75+110+110+100+75 = 500. The header order (No, date, transaction,
            // expense, income, category) must match the order in which the row loop adds cells.
            p2 pTable = new p2(6);
            pTable.c(500);
            pTable.f(true);
            pTable.a(new int[]{30, 75, 110, 110, 100, 75});
            pTable.o().b(0);



            cellNoBorder.a(new h0("No",fonts));
            pTable.a(cellNoBorder);

            cellNoBorder.a(new h0(context.getString(R.string.date),fonts));
            pTable.a(cellNoBorder);

            cellNoBorder.a(new h0(context.getString(R.string.transaction),fonts));
            pTable.a(cellNoBorder);

            cellNoBorder.a(new h0(context.getString(R.string.expense),fonts));
            pTable.a(cellNoBorder);

            cellNoBorder.a(new h0(context.getString(R.string.income),fonts));
            pTable.a(cellNoBorder);

            cellNoBorder.a(new h0(context.getString(R.string.category),fonts));
            pTable.a(cellNoBorder);

            for (int i = 0; i < t.size(); i++) {
                cell.a(new h0((i+1)+""));
                pTable.a(cell);

                cell.a(new h0(DateFormatter.formatExportDate(t.get(i).getDate())+""));
                pTable.a(cell);

                cell.a(new h0(t.get(i).getDesc()+""));
                pTable.a(cell);

                // Type 0 puts the amount under expense and 0 under income, and any other type does
                // the reverse. Each branch adds one cell and leaves the second one to the shared
                // add after the branch.
                if(t.get(i).getType() == 0) {
                    cell.a(new h0(currency+CurrencyFormatter.format(t.get(i).getAmount())));
                    pTable.a(cell);
                    cell.a(new h0(currency+0+""));
                } else {
                    cell.a(new h0(currency+0+""));
                    pTable.a(cell);
                    cell.a(new h0(currency+CurrencyFormatter.format(t.get(i).getAmount())));
                }
                pTable.a(cell);
                // Attach the session before getCategory, which resolves through it.
                t.get(i).setDaoSession(daoSession);
                cell.a(new h0(t.get(i).getCategory().getName()+""));
                pTable.a(cell);
                // spacer cells after the last row
                if (i == t.size() - 1) {
                    // Six cells per loop, one per column. With an empty list the row loop never
                    // runs, so no spacers are added.
                    for(int k = 0; k < 6; k++){
                        l2 cellNoBorders = new l2(new h0(" "));
                        cellNoBorders.b(0);
                        cellNoBorders.g(1);
                        cellNoBorders.k(12);
                        pTable.a(cellNoBorders);
                    }
                    for(int k = 0; k < 6; k++){

                        l2 cellNoBorders = new l2(new h0(" "));
                        cellNoBorders.b(3);
                        cellNoBorders.g(1);
                        cellNoBorders.k(3);
                        pTable.a(cellNoBorders);
                    }

                }
            }
            document.a(pTable);
            document.a(new g0("   "));
            document.a(new g0("   "));
            document.a(new g0("   "));
            document.a(new g0("   "+context.getString(R.string.this_file_was_created_by)));
            document.a(new g0("   "+"Download : https://play.google.com/store/apps/details?id=com.example.ledger"));

            document.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (l e) {
            e.printStackTrace();
        }
    }

    /**
     * Cells are placed by (column, row). The summary sits in rows 1 and 3–5, the headers in row 7,
     * and transaction i in row i + 8. Only g.u.n is caught inside; IOException and g.u.o.o are
     * left to the caller.
     */
    public void writeXls(File f, List<Transaction2> t, String date, int type, String title) throws g.u.o.o, IOException {
        if (!f.exists()) {
            f.createNewFile();
        }

        m w = g.o.a(f);

        // Create a new page
        g.u.l s = w.a(title, 0);
        try {

            String currency = AppSettings.getCurrency();


            j_2 headerFont = new j_2(j_2.o_2 , 12);
            headerFont.a(g.s.e_2.d);
            headerFont.a(j_2.q);

            i_2 header = new i_2(headerFont);
            header.a(g.s.b_2.b, g.s.c_2.e);


            j_2 itemFont = new j_2(j_2.o_2 , 12);
            itemFont.a(g.s.e_2.d);

            i_2 item = new i_2(itemFont);

            item.a(g.s.b_2.b, g.s.c_2.e);





            i_2 headerNoBorder = new i_2(headerFont);
            i_2 itemNoBorder = new i_2(itemFont);

            // The first argument is the column and the second the row, as the header row shows
            // with columns 1–6 on row 7.
            d_2 lDateTitle = new d_2(1,1, context.getString(R.string.date)+" :", headerNoBorder);
            d_2 lDateText = new d_2(3,1, date+"", itemNoBorder);

            d_2 lIncomeTitle = new d_2(1,3, context.getString(R.string.income)+" :", headerNoBorder);
            d_2 lIncomeText = new d_2(3,3, currency+CurrencyFormatter.format(totalIncome+""), itemNoBorder);

            d_2 lExpenseTitle = new d_2(1,4, context.getString(R.string.expense)+" :", headerNoBorder);
            d_2 lExpenseText = new d_2(3,4, currency+CurrencyFormatter.format(totalExpense+""), itemNoBorder);

            d_2 lBalanceTitle = new d_2(1,5, context.getString(R.string.saldo)+" :", headerNoBorder);
            d_2 lBalanceText = new d_2(3,5, currency+CurrencyFormatter.format(balance+""), itemNoBorder);

            s.b(1,6);



            d_2 lNumber = new d_2(1,7,"No", header);
            s.b(2,16);
            d_2 lDate = new d_2(2,7,context.getString(R.string.date), header);
            s.b(3,16);
            d_2 lNote = new d_2(3,7,context.getString(R.string.transaction), header);
            s.b(4,16);
            d_2 lExpense = new d_2(4,7,context.getString(R.string.expense), header);
            s.b(5,16);
            d_2 lIncome = new d_2(5,7,context.getString(R.string.income), header);
            s.b(6,16);
            d_2 lCategory = new d_2(6,7,context.getString(R.string.category), header);

            s.a(lDateTitle);
            s.a(lDateText);
            s.a(lIncomeTitle);
            s.a(lIncomeText);
            s.a(lExpenseTitle);
            s.a(lExpenseText);
            s.a(lBalanceTitle);
            s.a(lBalanceText);
            s.a(lNumber);
            s.a( lDate);
            s.a( lNote);
            s.a( lExpense);
            s.a( lIncome);
            s.a( lCategory);

            for (int i = 0; i < t.size(); i++) {
                Transaction2 transaction = t.get(i);

                d_2 number = new d_2(1,i+8, (i+1)+"", item);
                d_2 tdate = new d_2(2,i+8, ""+DateFormatter.formatExportDate(transaction.getDate()), item);
                d_2 note = new d_2(3,i+8, ""+transaction.getDesc(), item);

                d_2 income;
                d_2 expense;

                if(transaction.getType() == 0) {
                    expense = new d_2(4,i+8, currency+CurrencyFormatter.format(transaction.getAmount()), item);
                    income = new d_2(5,i+8,currency+ "0", item);
                } else {
                    expense = new d_2(4,i+8, ""+ currency+ "0", item);
                    income = new d_2(5,i+8,currency+ CurrencyFormatter.format(transaction.getAmount()), item);
                }
                t.get(i).setDaoSession(daoSession);
                d_2 category = new d_2(6,i+8,transaction.getCategory().getName()+"", item);


                s.a(number);
                s.a(tdate);
                s.a(note);
                s.a(expense);
                s.a(income);
                s.a(category);
            }



            // With 3 transactions the data fills rows 8–10, rows 11–13 stay blank, and the footer
            // lands on rows 14 and 15.
            d_2 crBy = new d_2(1,t.size()+11, context.getString(R.string.this_file_was_created_by), item);
            d_2 dLink = new d_2(1,t.size()+12, "Download : https://play.google.com/store/apps/details?id=com.example.ledger", item);
            s.a(crBy);
            s.a(dLink);

        } catch (g.u.n ro) {

            ro.printStackTrace();
        }
        // These run after the catch, so they also run when g.u.n was caught above.
        w.c();
        w.b();
    }

    /**
     * Totals are summed here on the calling thread before the background write starts. Format 0
     * writes a PDF and format 1 an XLS.
     */
    public void export( final String title,final List<Transaction2> trans, final int format, final String dates, final int type) {
        final String fileName = title +" "+ dates;

        totalExpense = 0;
        totalIncome = 0;
        // Type 0 counts as expense and any other type as income. Double.parseDouble throws
        // NumberFormatException on a non-numeric amount, and nothing here catches it.
        for (int i = 0; i < trans.size(); i++) {
            if(trans.get(i).getType()  == 0)
                totalExpense = totalExpense + Double.parseDouble(trans.get(i).getAmount());
            else{
                totalIncome = totalIncome + Double.parseDouble(trans.get(i).getAmount());
            }
        }
        // For example, income 500 and expense 200 give a balance of 300. The balance goes negative
        // when expenses exceed income.
        balance = totalIncome - totalExpense;

        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {

                    if(format == 0) {
                        file = FileStorage.createFile(context, fileName + ".pdf");
                        writePdf(file, trans, dates, type, title);
                    }
                    else if(format == 1) {
                        file = FileStorage.createFile(context, fileName + ".xls");
                        writeXls(file, trans, dates, type, title);
                    }
                    else {
                        file = FileStorage.createFile(context, fileName + ".csv");
                        writeXls(file, trans, dates, type, title);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                } catch (g.u.n e) {
                    e.printStackTrace();
                    file = null;
                }  return file;
            }

            @Override
            protected void onPostExecute(File file) {
                if (file != null) {
                    view.showFile(file);
                } else {
                    view.showError();
                }
                // Runs on both the success path and the error path.
                view.hideLoading();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                view.showLoading();
            }
        }.execute();
    }
    
    /**
     * Returns 00:00:00 on day 1 of calendar's month and year. calendar itself is left unchanged.
     */
    public Date getStartOfMonth(Calendar calendar) {
        Calendar startOfMonth = Calendar.getInstance();
        startOfMonth.setTime(calendar.getTime());

        startOfMonth.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        startOfMonth.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        startOfMonth.set(Calendar.DAY_OF_MONTH, 1);

        startOfMonth.set(Calendar.HOUR, 0);
        startOfMonth.set(Calendar.MINUTE, 0);
        startOfMonth.set(Calendar.SECOND, 0);
        startOfMonth.set(Calendar.AM_PM, Calendar.AM);
        return startOfMonth.getTime();
    }

    public Date getEndOfMonth(Calendar calendar) {
        Calendar endOfMonth = Calendar.getInstance();
        endOfMonth.setTime(calendar.getTime());
        endOfMonth.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        endOfMonth.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        // getActualMaximum gives the month's real length, 28 to 31, for example 29 for February of
        // a leap year.
        endOfMonth.set(Calendar.DAY_OF_MONTH, endOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

        endOfMonth.set(Calendar.HOUR, 23);
        endOfMonth.set(Calendar.MINUTE, 59);
        endOfMonth.set(Calendar.SECOND, 59);
        endOfMonth.set(Calendar.AM_PM, Calendar.AM);
        return endOfMonth.getTime();
    }

    /**
     * Loads expense categories (type 0) and income categories (type 1), each sorted by name. If
     * loading fails, the view is not told.
     */
    private class CategoryLoadTask extends AsyncTask<String, Void, Boolean> {
        private List<Category> expenseList;
        private List<Category> incomeList;


        public CategoryLoadTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            AbstractDao categoryDao = daoSession.getCategoryDao();
            // detachAll clears the identity scope, so the queries build fresh Category objects
            // from the database instead of returning cached ones.
            categoryDao.detachAll();
            try {
                expenseList = categoryDao.queryBuilder().where(CategoryDao.Properties.type.like("0")).orderAsc(CategoryDao.Properties.name).list();
                incomeList = categoryDao.queryBuilder().where(CategoryDao.Properties.type.like("1")).orderAsc(CategoryDao.Properties.name).list();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean){
                view.showCategories(incomeList,expenseList);
            }
        }
    }

    private class SearchTask extends AsyncTask<String, Void, List<Transaction2>> {
        private int type;
        private String keyword;
        private Calendar startDate;
        private Calendar endDate;
        private List<String> categoryIds;
        private long minAmount;
        private long maxAmount;

        public SearchTask(int type, String keyword, Calendar start, Calendar end, List<String> categories, long minAmount, long maxAmount) {
            this.type = type;
            this.keyword = keyword;
            this.startDate = start;
            this.endDate = end;
            this.categoryIds = categories;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
        }

        @Override
        protected List<Transaction2> doInBackground(String... params) {

            AbstractDao transactionDao = daoSession.getTransactionDao();

            // the keyword is passed as a bound argument
            String whereKeyword = "where desc like ?";

            String whereDate;

            // Only type 1 filters by date. The bounds are epoch milliseconds taken from the
            // adjusted start and end, and both are inclusive.
            if(this.type == 1){
                whereDate = " and date >=" + startDate.getTime().getTime() + " and date <=" + endDate.getTime().getTime();
            } else {
                whereDate = "";
            }

            String whereCategory = "";

            // An empty category list means no category filter.
            if(categoryIds.size() > 0)
                whereCategory = " and id_category in (" + b_2.a(categoryIds, ",") + ")";

            String whereAmount = "";

            // A zero bound means no bound on that side. With both set, BETWEEN is inclusive:
            // bounds of 100 and 500 keep amounts of exactly 100 and 500. If min is greater than
            // max, nothing matches.
            if(minAmount > 0 || maxAmount > 0) {
                if(minAmount > 0 && maxAmount == 0) {
                    whereAmount = " and amount >= CAST(" + minAmount +" AS numeric)";
                } else if(minAmount == 0 && maxAmount > 0) {
                    whereAmount = " and amount <= CAST(" + maxAmount +" AS numeric)";
                } else {
                    whereAmount = " and amount BETWEEN CAST("+minAmount+" AS numeric)" + " AND CAST(" + maxAmount +" AS numeric)";
                }
            }

            // The keyword is wrapped in % so it matches anywhere in desc. An empty keyword gives
            // %%, which matches every non-null desc. Results come newest first.
            return transactionDao.queryRaw(whereKeyword+whereDate+whereCategory+whereAmount + " order by date desc", "%" + keyword + "%");
        }

        @Override
        protected void onPostExecute(List<Transaction2> transactions) {
            // Runs on the main thread with the query result, which may be an empty list.
            view.showResults(transactions);
        }
    }
}
