/*
 * Builds PDF or spreadsheet reports of stored transactions and loads categories for the export
 * screen. export picks transactions by date range and by type or category ids, optionally reverses
 * them, and sums expenses (type 0) and incomes into fields. It then runs a background task that
 * computes a carry-over and hands the list to writePdf or writeExcel, which read those totals; the
 * resulting file or a failure message goes to the view. attach must run before export, sumAmount
 * or loadCategories, because it supplies the context and database session they use. Category
 * loading runs on its own background task and reports two lists to the view.
 */
package com.sylabex.catatankeuangan.feature.main.category;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.util.file.FileStorage;

import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class ExportPresenter implements BasePresenter {

    /**
     * Totals of the current export. export recomputes them before its task starts, writePdf and
     * writeExcel read them, and each export call overwrites them.
     */
    private double expenseTotal = 0;
    private double incomeTotal = 0;
    /**
     * incomeTotal minus expenseTotal; for example, 500 income and 200 expense give 300.
     */
    private double balance = 0;

    private ExportView view;
    private Context context;
    private DaoSession daoSession;

    /**
     * The view is fixed for the presenter's lifetime; context and daoSession stay null until
     * attach runs.
     */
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
    public void bindView(View contentView) {
        view.initViews(contentView);
        view.setItemClickListener();
    }

    /**
     * The type argument is the title text and date is the value of the summary's date row.
     * Exceptions raised while building the document are rethrown as IOException, so the export
     * reports the failure.
     */
    private void writePdf(File file, List<Transaction2> transactions, String date, String type, double carryOverAmount)
            throws IOException {
        // The file is only created when missing; the FileOutputStream below creates or truncates
        // it in any case.
        if (!file.exists()) {
            file.createNewFile();
        }

        try {
            String currency = AppSettings.getCurrencySymbol();

            // The stream is handed to PdfWriter, and the PDF is written through it as the document
            // is built and then closed.
            FileOutputStream outPutStream = new FileOutputStream(file);
            Document document = new Document();

            /* Basic PDF Creation Code */
            PdfWriter.getInstance(document, outPutStream);
            document.open();

            /* Title paragraph */
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 22, Font.BOLD);
            Paragraph titleParagraph = new Paragraph(type, titleFont);
            titleParagraph.setAlignment(Element.ALIGN_CENTER);
            document.add(titleParagraph);
            document.add(new Paragraph("   "));
            document.add(new Paragraph("   "));

            /* Summary table with date, totals and balance */
            Font font = new Font();
            font.setColor(BaseColor.GRAY);
            font.setStyle(Font.BOLD);
            // The two columns split the locked 500-point width into 120 for the label and 380 for
            // the value.
            int headerwidth[] = {120, 380};
            PdfPTable summaryTable = new PdfPTable(2);
            summaryTable.setTotalWidth(500);
            summaryTable.setLockedWidth(true);
            summaryTable.setWidths(headerwidth);
            summaryTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            // bodyCell is reused for every plain cell, with only its content replaced before
            // each add. headerCell is reused the same way for the header row.
            PdfPCell bodyCell = new PdfPCell();
            bodyCell.setBorder(Rectangle.NO_BORDER);
            bodyCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            bodyCell.setMinimumHeight(21f);

            PdfPCell headerCell = new PdfPCell();
            headerCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerCell.setMinimumHeight(21f);

            // Each loop fills one full row of the two-column table: first a 3-point row ruled top
            // and bottom, then a blank 12-point row separating it from the summary lines.
            for (int i = 0; i < 2; i++) {
                PdfPCell spacerCell = new PdfPCell(new Phrase(" "));
                spacerCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
                spacerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell.setFixedHeight(3);
                summaryTable.addCell(spacerCell);
            }
            for (int i = 0; i < 2; i++) {
                PdfPCell spacerCell = new PdfPCell(new Phrase(" "));
                spacerCell.setBorder(Rectangle.NO_BORDER);
                spacerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell.setFixedHeight(12);
                summaryTable.addCell(spacerCell);
            }
            // Label and value cells are added in pairs, so each summary item fills exactly one
            // row. Labels use the grey bold font and values use the default font.
            bodyCell.setPhrase(new Phrase(context.getString(R.string.date), font));
            summaryTable.addCell(bodyCell);
            bodyCell.setPhrase(new Phrase(": " + date));
            summaryTable.addCell(bodyCell);
            bodyCell.setPhrase(new Phrase(context.getString(R.string.income), font));
            summaryTable.addCell(bodyCell);
            // Totals are turned into strings before formatting, so a total of 1250.5 reaches
            // CurrencyFormatter as "1250.5".
            bodyCell.setPhrase(new Phrase(": " + currency + "" + CurrencyFormatter.format("" + incomeTotal)));
            summaryTable.addCell(bodyCell);
            bodyCell.setPhrase(new Phrase(context.getString(R.string.expense), font));
            summaryTable.addCell(bodyCell);
            bodyCell.setPhrase(new Phrase(": " + currency + "" + CurrencyFormatter
                    .format("" + expenseTotal)));
            summaryTable.addCell(bodyCell);
            bodyCell.setPhrase(new Phrase(context.getString(R.string.saldo), font));
            summaryTable.addCell(bodyCell);
            bodyCell.setPhrase(new Phrase(": " + currency + "" + CurrencyFormatter
                    .format("" + balance)));
            summaryTable.addCell(bodyCell);
            // The carry-over row appears only when the setting is on, matching doInBackground,
            // which leaves the amount at 0 otherwise.
            if (AppSettings.isCarryOverEnabled()) {
                bodyCell.setPhrase(new Phrase(context.getString(R.string.carry_over), font));
                summaryTable.addCell(bodyCell);
                bodyCell.setPhrase(new Phrase(": " + currency + "" + CurrencyFormatter
                        .format("" + carryOverAmount)));
                summaryTable.addCell(bodyCell);
            }

            document.add(summaryTable);

            document.add(new Paragraph("   "));

			/* Created table for 6 column for headers and data*/
            int width[] = {30, 75, 110, 110, 100, 75};
            PdfPTable table = new PdfPTable(6);
            table.setTotalWidth(500);
            table.setLockedWidth(true);
            table.setWidths(width);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

			/* Header row */
            // No
            headerCell.setPhrase(new Phrase("No", font));
            table.addCell(headerCell);

            // Date
            headerCell.setPhrase(new Phrase(context.getString(R.string.date), font));
            table.addCell(headerCell);

            // Transaction
            headerCell.setPhrase(new Phrase(context.getString(R.string.transaction), font));
            table.addCell(headerCell);

            // Expense
            headerCell.setPhrase(new Phrase(context.getString(R.string.expense), font));
            table.addCell(headerCell);

            // Income
            headerCell.setPhrase(new Phrase(context.getString(R.string.income), font));
            table.addCell(headerCell);

            // Category
            headerCell.setPhrase(new Phrase(context.getString(R.string.category), font));
            table.addCell(headerCell);

			/* One row per transaction */
            for (int i = 0; i < transactions.size(); i++) {

                // Row numbers count from 1 in the list's current order, so after a descending sort
                // the newest transaction is number 1.
                bodyCell.setPhrase(new Phrase("" + (i + 1)));
                table.addCell(bodyCell);

                bodyCell.setPhrase(new Phrase("" + DateFormatter
                        .formatDate(transactions.get(i).getDate())));
                table.addCell(bodyCell);

                bodyCell.setPhrase(new Phrase("" + transactions.get(i).getNote()));
                table.addCell(bodyCell);

                // Type 0 puts the amount in the expense column and zero in the income column; any
                // other type does the reverse. In both branches, the second cell's phrase is set
                // here and added by the shared addCell that follows.
                if (transactions.get(i).getType() == 0) {
                    bodyCell.setPhrase(new Phrase(currency + CurrencyFormatter
                            .format(transactions.get(i).getAmount())));
                    table.addCell(bodyCell);
                    bodyCell.setPhrase(new Phrase(currency + "0"));
                } else {
                    bodyCell.setPhrase(new Phrase(currency + "0"));
                    table.addCell(bodyCell);
                    bodyCell.setPhrase(new Phrase(currency + CurrencyFormatter
                            .format(transactions.get(i).getAmount())));
                }
                table.addCell(bodyCell);
                // The session is attached before getCategory so the related category can be loaded
                // through it. The category name fills the sixth column.
                transactions.get(i).setDaoSession(daoSession);
                bodyCell.setPhrase(new Phrase("" + transactions.get(i).getCategory().getName()));
                table.addCell(bodyCell);

				/* Spacer rows after the last entry */
                if (i == transactions.size() - 1) {
                    for (int j = 0; j < 6; j++) {
                        PdfPCell spacerCell = new PdfPCell(new Phrase(" "));
                        spacerCell.setBorder(Rectangle.NO_BORDER);
                        spacerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        spacerCell.setFixedHeight(12);
                        table.addCell(spacerCell);
                    }
                    for (int j = 0; j < 6; j++) {
                        PdfPCell spacerCell = new PdfPCell(new Phrase(" "));
                        spacerCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
                        spacerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        spacerCell.setFixedHeight(3);
                        table.addCell(spacerCell);
                    }
                }
            }

            document.add(table);

            document.add(new Paragraph("   "));
            document.add(new Paragraph("   "));
            document.add(new Paragraph("   "));
            // A footer of blank lines, a localized credit line and a download line follows the
            // table.
            document.add(new Paragraph("   " + context.getString(R.string.this_file_was_created_by)));
            document.add(new Paragraph("   " + "Download : https://play.google.com/store/apps/details?id=com.example.ledger"));

            // Closing the document finishes writing the PDF to the stream.
            document.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new IOException(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Writes the same report as writePdf into a jxl workbook whose one sheet is named after the
     * type argument. Cells are addressed as (column, row) from 0, and column 0 and row 0 stay
     * empty. Summary labels sit in column 1 with their values in column 3 on rows 1 to 4, plus row
     * 5 for carry-over.
     */
    public void writeExcel(File file, List<Transaction2> transactions, String date, String type, double carryOverAmount)
            throws WriteException, IOException {
        if (!file.exists()) {
            file.createNewFile();
        }

        // The workbook is created before the try, so the finally block can write and close it
        // whenever creation succeeded.
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        WritableSheet sheet = workbook.createSheet(type, 0);

        try {
            String currency = AppSettings.getCurrencySymbol();

            WritableFont headerFont = new WritableFont(WritableFont.ARIAL, 12);
            headerFont.setColour(Colour.BLACK);
            headerFont.setBoldStyle(WritableFont.BOLD);

            WritableCellFormat headerCellStyle = new WritableCellFormat(headerFont);
            headerCellStyle.setBorder(Border.ALL, BorderLineStyle.THIN);

            WritableFont contentFont = new WritableFont(WritableFont.ARIAL, 12);
            contentFont.setColour(Colour.BLACK);

            WritableCellFormat contentCellStyle = new WritableCellFormat(contentFont);
            contentCellStyle.setBorder(Border.ALL, BorderLineStyle.THIN);

            // These two styles have no border, unlike the header and content styles, so the
            // summary block is drawn unframed.
            WritableCellFormat boldAlignLeftHeaderCellStyle = new WritableCellFormat(headerFont);
            WritableCellFormat boldAlignLeftContentCellStyle = new WritableCellFormat(contentFont);

            sheet.addCell(new Label(1, 1, context.getString(R.string.date), boldAlignLeftHeaderCellStyle));
            sheet.addCell(new Label(3, 1, "" + date, boldAlignLeftContentCellStyle));
            sheet.addCell(new Label(1, 2, context.getString(R.string.income), boldAlignLeftHeaderCellStyle));
            sheet.addCell(new Label(3, 2, currency + CurrencyFormatter.format("" + incomeTotal), boldAlignLeftContentCellStyle));
            sheet.addCell(new Label(1, 3, context.getString(R.string.expense), boldAlignLeftHeaderCellStyle));
            sheet.addCell(new Label(3, 3, currency + "" + CurrencyFormatter
                    .format("" + expenseTotal), boldAlignLeftContentCellStyle));
            sheet.addCell(new Label(1, 4, context.getString(R.string.saldo), boldAlignLeftHeaderCellStyle));
            sheet.addCell(new Label(3, 4, currency + "" + CurrencyFormatter
                    .format("" + balance), boldAlignLeftContentCellStyle));
            if (AppSettings.isCarryOverEnabled()) {
                sheet.addCell(new Label(1, 5, context.getString(R.string.carry_over), boldAlignLeftHeaderCellStyle));
                sheet.addCell(new Label(3, 5, currency + "" + CurrencyFormatter
                        .format("" + carryOverAmount), boldAlignLeftContentCellStyle));
            }
            // Column widths are set in characters next to the header row at row 7. Column 1 is 6
            // wide for the row number, and columns 2 to 6 are 16 each.
            sheet.setColumnView(1, 6);
            sheet.addCell(new Label(1, 7, "No", headerCellStyle));
            sheet.setColumnView(2, 16);
            sheet.addCell(new Label(2, 7, context.getString(R.string.date), headerCellStyle));
            sheet.setColumnView(3, 16);
            sheet.addCell(new Label(3, 7, context.getString(R.string.transaction), headerCellStyle));
            sheet.setColumnView(4, 16);
            sheet.addCell(new Label(4, 7, context.getString(R.string.expense), headerCellStyle));
            sheet.setColumnView(5, 16);
            sheet.addCell(new Label(5, 7, context.getString(R.string.income), headerCellStyle));
            sheet.setColumnView(6, 16);
            sheet.addCell(new Label(6, 7, context.getString(R.string.category), headerCellStyle));

            // Transaction i goes on row i + 8, directly under the header; for example, three
            // transactions fill rows 8 to 10.
            for (int i = 0; i < transactions.size(); i++) {
                Transaction2 currentTransaction = transactions.get(i);

                sheet.addCell(new Label(1, i + 8, "" + (i + 1), contentCellStyle));
                sheet.addCell(new Label(2, i + 8, "" + DateFormatter
                        .formatDate(currentTransaction.getDate()), contentCellStyle));
                sheet.addCell(new Label(3, i + 8, "" + currentTransaction.getNote(), contentCellStyle));
                // Same expense and income split as the PDF: type 0 fills column 4 and zeroes
                // column 5, and other types do the reverse.
                if (transactions.get(i).getType() == 0) {
                    sheet.addCell(new Label(4, i + 8, currency + "" + CurrencyFormatter
                            .format(currentTransaction.getAmount()), contentCellStyle));
                    sheet.addCell(new Label(5, i + 8, currency + "0", contentCellStyle));
                } else {
                    sheet.addCell(new Label(4, i + 8, currency + "0", contentCellStyle));
                    sheet.addCell(new Label(5, i + 8, currency + "" + CurrencyFormatter
                            .format(currentTransaction.getAmount()), contentCellStyle));
                }
                transactions.get(i).setDaoSession(daoSession);
                sheet.addCell(new Label(6, i + 8, "" + currentTransaction.getCategory().getName(), contentCellStyle));
            }

            // The footer starts three rows below the body. With three transactions the body ends
            // at row 10, rows 11 to 13 stay blank, and the footer lands on rows 14 and 15.
            sheet.addCell(new Label(1, transactions.size() + 11, context.getString(R.string.this_file_was_created_by), contentCellStyle));
            sheet.addCell(new Label(1, transactions.size() + 12, "Download : https://play.google.com/store/apps/details?id=com.example.ledger", contentCellStyle));
        } catch (WriteException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            // These run whether or not a cell write failed above; a failure still reaches the
            // caller.
            workbook.write();
            workbook.close();
        }
    }

    /**
     * Sums the amount column over rows of the given type whose date falls in the inclusive range,
     * passing the dates as epoch milliseconds in query arguments. An aggregate query without
     * grouping yields one row, which moveToFirst selects. The cursor is closed before returning.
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
     * exportingType -1 takes every transaction in the range, 0 or 1 keeps only that type, and any
     * other value filters by the category ids instead. formatType 0 gives a PDF, 1 an .xls
     * workbook, and other values a .csv name. Querying and totals run on the calling thread; only
     * the carry-over sum and the file writing go to the background task.
     */
    public void export(final String fileName, int exportingType, final int formatType, final String periodDescription,
                       final Date startDate, final Date endDate, List<String> ids, int sortingType) {
        AbstractDao transactionDao = daoSession.getTransactionDao();
        final List<Transaction2> transactions;
        // The file name joins the base name and the period with a space; for example, "Report" and
        // "Week 2" give "Report Week 2.pdf".
        final String finalFileName = fileName + " " + periodDescription;

        if (exportingType == -1) {// all transactions
            // Both bounds of between are inclusive, and results come back oldest first.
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
            // The category ids are joined with commas into the raw where clause; for example, ids
            // 3 and 7 give "id_category in (3,7)". The date bounds are inclusive as in the other
            // branches.
            transactions = transactionDao.queryRaw("where id_category in (" +
                    StringUtils.join(ids, ",") + ") and date >=" + startDate.getTime() +
                    " and date <=" + endDate.getTime() +
                    " order by date asc");
        }

        // Every branch sorts ascending by date, so reversing yields newest first; other
        // sortingType values keep ascending order.
        if (sortingType == 0) { // set the order to descending
            Collections.reverse(transactions);
        }

        // The totals are reset before summing because the fields persist between exports. Amounts
        // are strings parsed here, so a non-numeric amount throws before the task starts.
        expenseTotal = 0;
        incomeTotal = 0;

        for (int i = 0; i < transactions.size(); i++) {
            if (transactions.get(i).getType() == 0) {
                expenseTotal += Double.parseDouble(transactions.get(i).getAmount());
            } else {
                incomeTotal += Double.parseDouble(transactions.get(i).getAmount());
            }
        }

        // A negative balance means expenses exceeded income; for example, 200 income and 500
        // expense give -300.
        balance = incomeTotal - expenseTotal;

        // onPreExecute and onPostExecute run on the main thread around doInBackground. The loading
        // indicator is therefore shown before the work begins and hidden after either result is
        // reported.
        AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                view.showLoading();
            }

            @Override
            protected File doInBackground(Void... voids) {
                double carryOverAmount = 0;

                if (AppSettings.isCarryOverEnabled()) {
                    // Fixed lower bound for carry-over: day 1 of month index 1 of 1999, which
                    // Calendar counts from 0 as February, at midnight.
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.YEAR, 1999);
                    calendar1.set(Calendar.MONTH, 1);
                    calendar1.set(Calendar.DATE, 1);
                    calendar1.set(Calendar.HOUR, 0);
                    calendar1.set(Calendar.MINUTE, 0);
                    calendar1.set(Calendar.SECOND, 0);
                    calendar1.set(Calendar.AM_PM, 0);

                    // Upper bound in the current month: the month start day from settings, or the
                    // month's last day when that setting is 0 or less. For a start day of 5, date
                    // becomes 6 and the day set is 5. For 0, date becomes 1 and the day is the
                    // month's maximum, for example 31.
                    Calendar calendar2 = Calendar.getInstance();

                    int date = AppSettings.getMonthStartDay();
                    date++;
                    int day = calendar2.getActualMaximum(Calendar.DATE);
                    calendar2.set(Calendar.DATE, date > 1 ? date - 1 : day);
                    calendar2.set(Calendar.HOUR, 23);
                    calendar2.set(Calendar.MINUTE, 59);
                    calendar2.set(Calendar.SECOND, 59);
                    calendar2.set(Calendar.AM_PM, 0);

                    double expenseAmount = sumAmount(0, calendar1.getTime(), calendar2.getTime());
                    double incomeAmount = sumAmount(1, calendar1.getTime(), calendar2.getTime());

                    // The carry-over is all income minus all expenses between the two bounds, with
                    // sumAmount called once per type.
                    carryOverAmount = incomeAmount - expenseAmount;
                }

                try {
                    File file;
                    // The fileName argument becomes the title or sheet name, and periodDescription
                    // becomes the date shown in the summary.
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
                } catch (WriteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                // A non-null file goes to the view, while null shows the localized failure
                // message. Loading is hidden in both cases.
                if (file != null) {
                    view.showExportedFile(file);
                } else {
                    view.showMessage(context.getString(R.string.download_failed));
                }
                view.hideLoading();
            }
        };
        task.execute();
    }

    /**
     * Starts a new task on each call; results reach the view through showCategories only when both
     * queries succeed.
     */
    public void loadCategories() {
        CategoryLoadTask task = new CategoryLoadTask();
        task.execute();
    }

    /**
     * Loads categories into two lists by type value, each ordered by name. The lists are fields so
     * onPostExecute can read what doInBackground filled.
     */
    private class CategoryLoadTask extends AsyncTask<String, Void, Boolean> {
        private List<Category> typeOneCategories;
        private List<Category> typeZeroCategories;

        @Override
        protected Boolean doInBackground(String... params) {
            AbstractDao categoryDao = daoSession.getCategoryDao();

            // Detaching all cached categories makes the queries below build fresh entities instead
            // of returning previously loaded ones.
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
                // A failed query returns false, and onPostExecute then leaves the view unchanged
                // without any message.
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // The type-one list is passed first, then the type-zero list, matching the
                // parameter order of showCategories.
                view.showCategories(typeOneCategories, typeZeroCategories);
            }
        }
    }
}
