/*
 * Drives the search screen. init stores the context and DaoSession and sets up the view;
 * loadCategories and search run greenDAO queries on AsyncTasks and hand the results to the view.
 * export writes a given transaction list to a PDF, XLS or CSV file in the background. export first
 * sums expense, income and balance into fields that the PDF and XLS writers later print in their
 * summary. Type 0 marks an expense throughout, and any other type an income.
 */
package com.sylabex.catatankeuangan.feature.search;

import android.content.Context;
import android.os.AsyncTask;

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
import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.util.file.FileStorage;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;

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
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import org.greenrobot.greendao.AbstractDao;

public class SearchPresenter implements BasePresenter2 {
    private SearchView view;
    private Context context;
    private DaoSession daoSession;

    /**
     * Totals of the latest export call, read by writePdf and writeXls. They stay 0 until export
     * has run.
     */
    private double totalExpense = 0, totalIncome = 0, balance = 0;

    public SearchPresenter(SearchView view) {
        this.view = view;
    }

    public void loadCategories() {
        new CategoryLoadTask().execute();
    }

    /**
     * Changes the caller's own start and end Calendars: start moves to 00:00:00 and end to
     * 23:59:59 of its day. Under the lenient default, HOUR 23 with AM_PM set to AM resolves to
     * hour 23.
     */
    public void search(int type,String keyword, Calendar start, Calendar end, List<String> categories, long minAmount, long maxAmount) {
        start.set(Calendar.HOUR, 00);
        start.set(Calendar.MINUTE, 00);
        start.set(Calendar.SECOND, 00);
        start.set(Calendar.AM_PM, Calendar.AM);

        end.set(Calendar.HOUR, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.AM_PM, Calendar.AM);

        // A search starts only when a keyword, a category or an amount bound is given. A date
        // range alone starts no task, and the view gets no showResults call.
        if(keyword.length() > 0 || categories.size() > 0 || minAmount > 0 || maxAmount > 0) {
            new SearchTask(type, keyword, start, end, categories, minAmount, maxAmount).execute();
        }
    }

    @Override
    public void init(Context context) {
        // loadCategories, search and export all read this context or daoSession, so init has to
        // run before any of them.
        this.context = context;
        MainApplication mainApplication = (MainApplication) context.getApplicationContext();
        daoSession = mainApplication.getDaoSession();

        view.initViews();
        view.setupListeners();
    }

    /**
     * The summary rows show the totals computed by export, so this only reflects the list when
     * called from there. FileNotFoundException and DocumentException are printed and rethrown as
     * IOException, so the export reports the failure.
     */
    private void writePdf(File f,List<Transaction2> t, String date, int type, String title) throws IOException {
        if (!f.exists()) {
            f.createNewFile();
        }

        try {
            String currency = AppSettings.getCurrencySymbol();

            FileOutputStream fOut = new FileOutputStream(f);

            //step 1
            Document document = new Document();
            //step 2
            PdfWriter.getInstance(document, fOut);
            //step 3
            document.open();

            //step 4
            Font titleFont = new Font(Font.FontFamily.HELVETICA , 22, Font.BOLD);
            Paragraph titleText = new Paragraph(title,titleFont);
            titleText.setAlignment(Element.ALIGN_CENTER);
            document.add(titleText);
            document.add(new Paragraph("   "));
            document.add(new Paragraph("   "));


            Font labelFont = new Font();
            labelFont.setColor(BaseColor.GRAY);
            labelFont.setStyle(Font.BOLD);


            // Two columns of 120 and 380 points. Locking the width makes them add up to exactly
            // the 500-point total.
            PdfPTable summaryTable = new PdfPTable(2);
            summaryTable.setTotalWidth(500);
            summaryTable.setLockedWidth(true);
            summaryTable.setWidths(new int[]{120, 380});
            summaryTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);


            // cell is one template reused for every summary and body entry, with its phrase
            // replaced before each addCell. headerCell plays the same role for the column headings
            // and carries top and bottom borders.
            PdfPCell cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setMinimumHeight(21);

            PdfPCell headerCell = new PdfPCell();
            headerCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerCell.setMinimumHeight(21);

            // spacer cells above the summary
            for(int i = 0; i < 2; i++){
                PdfPCell spacerCell = new PdfPCell(new Phrase(" "));
                spacerCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
                spacerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell.setFixedHeight(3);
                summaryTable.addCell(spacerCell);

            }

            // Two cells per loop, one for each column of summaryTable.
            for(int i = 0; i < 2; i++){
                PdfPCell spacerCell = new PdfPCell(new Phrase(" "));
                spacerCell.setBorder(Rectangle.NO_BORDER);
                spacerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                spacerCell.setFixedHeight(12);

                summaryTable.addCell(spacerCell);
            }

            // Each summary line adds a label cell and a value cell, which fills one row of the
            // two-column table. The date value is the text passed to export, printed as it is.
            cell.setPhrase(new Phrase(context.getString(R.string.date)+" :",labelFont));
            summaryTable.addCell(cell);
            cell.setPhrase(new Phrase(date+""));
            summaryTable.addCell(cell);

            cell.setPhrase(new Phrase(context.getString(R.string.income)+" :",labelFont));
            summaryTable.addCell(cell);
            // The double total is first turned into text such as "1500.0", and CurrencyFormatter
            // formats that string.
            cell.setPhrase(new Phrase(currency+ CurrencyFormatter.format(totalIncome+"")));
            summaryTable.addCell(cell);

            cell.setPhrase(new Phrase(context.getString(R.string.expense)+" :",labelFont));
            summaryTable.addCell(cell);
            cell.setPhrase(new Phrase(currency+ CurrencyFormatter.format(totalExpense+"")));
            summaryTable.addCell(cell);

            cell.setPhrase(new Phrase(context.getString(R.string.saldo)+" :",labelFont));
            summaryTable.addCell(cell);
            cell.setPhrase(new Phrase(currency+ CurrencyFormatter.format(balance+"")));
            summaryTable.addCell(cell);

            document.add(summaryTable);
            document.add(new Paragraph("   "));


            PdfPTable table = new PdfPTable(6);
            table.setTotalWidth(500);
            table.setLockedWidth(true);
            // Six widths that sum to 500 (30 + 75 + 110 + 110 + 100 + 75), matching the locked
            // total width.
            table.setWidths(new int[]{30, 75, 110, 110, 100, 75});
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);



            headerCell.setPhrase(new Phrase("No",labelFont));
            table.addCell(headerCell);

            headerCell.setPhrase(new Phrase(context.getString(R.string.date),labelFont));
            table.addCell(headerCell);

            headerCell.setPhrase(new Phrase(context.getString(R.string.transaction),labelFont));
            table.addCell(headerCell);

            headerCell.setPhrase(new Phrase(context.getString(R.string.expense),labelFont));
            table.addCell(headerCell);

            headerCell.setPhrase(new Phrase(context.getString(R.string.income),labelFont));
            table.addCell(headerCell);

            headerCell.setPhrase(new Phrase(context.getString(R.string.category),labelFont));
            table.addCell(headerCell);

            // Each transaction adds exactly six cells, so the rows stay aligned: number, date,
            // note, expense, income and category. Numbering starts at 1.
            for (int i = 0; i < t.size(); i++) {
                cell.setPhrase(new Phrase((i+1)+""));
                table.addCell(cell);

                cell.setPhrase(new Phrase(DateFormatter.formatExportDate(t.get(i).getDate())+""));
                table.addCell(cell);

                cell.setPhrase(new Phrase(t.get(i).getNote()+""));
                table.addCell(cell);

                // Type 0 puts the formatted amount under Expense and the currency symbol followed
                // by 0 under Income. Type 1 gives the reverse. The second cell of each pair is
                // added after the branch, so both paths still add two cells.
                if(t.get(i).getType() == 0) {
                    cell.setPhrase(new Phrase(currency+CurrencyFormatter.format(t.get(i).getAmount())));
                    table.addCell(cell);
                    cell.setPhrase(new Phrase(currency+0+""));
                } else {
                    cell.setPhrase(new Phrase(currency+0+""));
                    table.addCell(cell);
                    cell.setPhrase(new Phrase(currency+CurrencyFormatter.format(t.get(i).getAmount())));
                }
                table.addCell(cell);
                // The session is attached here, right before getCategory reads the related
                // category.
                t.get(i).setDaoSession(daoSession);
                cell.setPhrase(new Phrase(t.get(i).getCategory().getName()+""));
                table.addCell(cell);
                // spacer cells after the last row
                if (i == t.size() - 1) {
                    // Two bands of six cells: a blank 12-point row, then a 3-point row with top
                    // and bottom borders, matching the bands above the summary. With an empty list
                    // the loop never runs, so the body has only its header row and none of these
                    // bands.
                    for(int k = 0; k < 6; k++){
                        PdfPCell spacerCell = new PdfPCell(new Phrase(" "));
                        spacerCell.setBorder(Rectangle.NO_BORDER);
                        spacerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        spacerCell.setFixedHeight(12);
                        table.addCell(spacerCell);
                    }
                    for(int k = 0; k < 6; k++){

                        PdfPCell spacerCell = new PdfPCell(new Phrase(" "));
                        spacerCell.setBorder(Rectangle.TOP | Rectangle.BOTTOM);
                        spacerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        spacerCell.setFixedHeight(3);
                        table.addCell(spacerCell);
                    }

                }
            }
            document.add(table);
            // Three blank paragraphs separate the table from the two footer lines.
            document.add(new Paragraph("   "));
            document.add(new Paragraph("   "));
            document.add(new Paragraph("   "));
            document.add(new Paragraph("   "+context.getString(R.string.this_file_was_created_by)));
            document.add(new Paragraph("   "+"Download : https://play.google.com/store/apps/details?id=com.example.ledger"));

            // The PDF is finished only when the document is closed here.
            document.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * Cells are placed by (column, row). The summary sits in rows 1 and 3–5, the headers in row 7,
     * and transaction i in row i + 8. The cells' WriteException is printed and rethrown after the
     * workbook is written and closed; IOException and the WriteException of close are left to the
     * caller.
     */
    public void writeXls(File f, List<Transaction2> t, String date, int type, String title) throws WriteException, IOException {
        if (!f.exists()) {
            f.createNewFile();
        }

        // Cells added below stay in memory. Nothing is written to the file until workbook.write
        // runs in the finally block.
        WritableWorkbook workbook = Workbook.createWorkbook(f);

        // Create a new page
        WritableSheet sheet = workbook.createSheet(title, 0);
        try {

            String currency = AppSettings.getCurrencySymbol();


            // header is bold Arial 12 with thin borders on all sides, used for the column
            // headings. item is the same font without bold, used for data cells. The NoBorder
            // variants serve the summary lines.
            WritableFont headerFont = new WritableFont(WritableFont.ARIAL , 12);
            headerFont.setColour(Colour.BLACK);
            headerFont.setBoldStyle(WritableFont.BOLD);

            WritableCellFormat header = new WritableCellFormat(headerFont);
            header.setBorder(Border.ALL, BorderLineStyle.THIN);


            WritableFont itemFont = new WritableFont(WritableFont.ARIAL , 12);
            itemFont.setColour(Colour.BLACK);

            WritableCellFormat item = new WritableCellFormat(itemFont);

            item.setBorder(Border.ALL, BorderLineStyle.THIN);





            WritableCellFormat headerNoBorder = new WritableCellFormat(headerFont);
            WritableCellFormat itemNoBorder = new WritableCellFormat(itemFont);

            // Label positions are zero-based, so column 0 and row 0 stay empty. Summary labels sit
            // in column 1 and their values in column 3, leaving column 2 blank between them.
            Label lDateTitle = new Label(1,1, context.getString(R.string.date)+" :", headerNoBorder);
            Label lDateText = new Label(3,1, date+"", itemNoBorder);

            Label lIncomeTitle = new Label(1,3, context.getString(R.string.income)+" :", headerNoBorder);
            Label lIncomeText = new Label(3,3, currency+CurrencyFormatter.format(totalIncome+""), itemNoBorder);

            Label lExpenseTitle = new Label(1,4, context.getString(R.string.expense)+" :", headerNoBorder);
            Label lExpenseText = new Label(3,4, currency+CurrencyFormatter.format(totalExpense+""), itemNoBorder);

            Label lBalanceTitle = new Label(1,5, context.getString(R.string.saldo)+" :", headerNoBorder);
            Label lBalanceText = new Label(3,5, currency+CurrencyFormatter.format(balance+""), itemNoBorder);

            // Column 1 holds only the row numbers, so it is 6 characters wide. Columns 2 to 6 get
            // 16 each.
            sheet.setColumnView(1,6);



            Label lNumber = new Label(1,7,"No", header);
            sheet.setColumnView(2,16);
            Label lDate = new Label(2,7,context.getString(R.string.date), header);
            sheet.setColumnView(3,16);
            Label lNote = new Label(3,7,context.getString(R.string.transaction), header);
            sheet.setColumnView(4,16);
            Label lExpense = new Label(4,7,context.getString(R.string.expense), header);
            sheet.setColumnView(5,16);
            Label lIncome = new Label(5,7,context.getString(R.string.income), header);
            sheet.setColumnView(6,16);
            Label lCategory = new Label(6,7,context.getString(R.string.category), header);

            sheet.addCell(lDateTitle);
            sheet.addCell(lDateText);
            sheet.addCell(lIncomeTitle);
            sheet.addCell(lIncomeText);
            sheet.addCell(lExpenseTitle);
            sheet.addCell(lExpenseText);
            sheet.addCell(lBalanceTitle);
            sheet.addCell(lBalanceText);
            sheet.addCell(lNumber);
            sheet.addCell( lDate);
            sheet.addCell( lNote);
            sheet.addCell( lExpense);
            sheet.addCell( lIncome);
            sheet.addCell( lCategory);

            for (int i = 0; i < t.size(); i++) {
                Transaction2 transaction = t.get(i);

                // For example, the third transaction (i = 2) is numbered 3 and written to row 10.
                Label number = new Label(1,i+8, (i+1)+"", item);
                Label dateLabel = new Label(2,i+8, ""+DateFormatter.formatExportDate(transaction.getDate()), item);
                Label note = new Label(3,i+8, ""+transaction.getNote(), item);

                Label income;
                Label expense;

                // Same split as the PDF body. Type 0 fills Expense with the amount and Income with
                // the currency symbol followed by "0"; other types do the reverse.
                if(transaction.getType() == 0) {
                    expense = new Label(4,i+8, currency+CurrencyFormatter.format(transaction.getAmount()), item);
                    income = new Label(5,i+8,currency+ "0", item);
                } else {
                    expense = new Label(4,i+8, ""+ currency+ "0", item);
                    income = new Label(5,i+8,currency+ CurrencyFormatter.format(transaction.getAmount()), item);
                }
                // transaction and t.get(i) are the same object, so the category read just below
                // uses this session.
                t.get(i).setDaoSession(daoSession);
                Label category = new Label(6,i+8,transaction.getCategory().getName()+"", item);


                sheet.addCell(number);
                sheet.addCell(dateLabel);
                sheet.addCell(note);
                sheet.addCell(expense);
                sheet.addCell(income);
                sheet.addCell(category);
            }



            // The footer sits two rows below a gap. With 3 transactions the data ends at row 10,
            // rows 11 to 13 stay empty, and the footer lines go in rows 14 and 15. An empty list
            // puts them in rows 11 and 12.
            Label createdByLabel = new Label(1,t.size()+11, context.getString(R.string.this_file_was_created_by), item);
            Label downloadLabel = new Label(1,t.size()+12, "Download : https://play.google.com/store/apps/details?id=com.example.ledger", item);
            sheet.addCell(createdByLabel);
            sheet.addCell(downloadLabel);

        } catch (WriteException ro) {

            ro.printStackTrace();
            throw ro;
        } finally {
            // These also run when a cell write failed above; the failure still reaches the caller.
            workbook.write();
            workbook.close();
        }
    }

    /**
     * Comma-separated text: the spreadsheet's header row and one line per transaction, with the
     * same texts as its cells.
     */
    public void writeCsv(File f, List<Transaction2> t) throws IOException {
        String currency = AppSettings.getCurrencySymbol();
        // FileOutputStream creates or truncates the file, and the text is written as UTF-8.
        // try-with-resources closes the writer, also when a write throws.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            // The header row has the same headings as the spreadsheet, each passed through
            // csvField. Every line ends with CRLF.
            w.write("No," + csvField(context.getString(R.string.date)) + "," + csvField(context.getString(R.string.transaction))
                    + "," + csvField(context.getString(R.string.expense)) + "," + csvField(context.getString(R.string.income))
                    + "," + csvField(context.getString(R.string.category)) + "\r\n");
            for (int i = 0; i < t.size(); i++) {
                Transaction2 transaction = t.get(i);
                // The amount text is built once. It goes under Expense for type 0 and under Income
                // otherwise, and the other column gets the currency symbol followed by "0". An
                // empty list writes only the header line.
                String amount = currency + CurrencyFormatter.format(transaction.getAmount());
                transaction.setDaoSession(daoSession);
                w.write((i + 1) + "," + csvField(DateFormatter.formatExportDate(transaction.getDate()))
                        + "," + csvField("" + transaction.getNote())
                        + "," + csvField(transaction.getType() == 0 ? amount : currency + "0")
                        + "," + csvField(transaction.getType() == 0 ? currency + "0" : amount)
                        + "," + csvField(transaction.getCategory().getName() + "") + "\r\n");
            }
        }
    }

    /** A field as it is, or quoted with its quotes doubled when it holds a comma, quote or line break. */
    private static String csvField(String value) {
        // For example, the text He said "hi", ok becomes "He said ""hi"", ok" in quotes, while a
        // plain Lunch passes unchanged.
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    /**
     * Totals are summed here on the calling thread before the background write starts. Format 0
     * writes a PDF, format 1 an XLS and format 2 a CSV.
     */
    public void export( final String title,final List<Transaction2> trans, final int format, final String dates, final int type) {
        // For example, the title Search and the dates text May give the base name "Search May", to
        // which ".pdf", ".xls" or ".csv" is added.
        final String fileName = title +" "+ dates;

        // Only the two sums are reset here; balance is recomputed below. Amounts are strings
        // parsed with Double.parseDouble, so a non-numeric amount throws NumberFormatException on
        // the calling thread before loading is shown. For example, expenses of 200 and 50 and an
        // income of 500 give totalExpense 250, totalIncome 500 and balance 250.
        totalExpense = 0;
        totalIncome = 0;
        for (int i = 0; i < trans.size(); i++) {
            if(trans.get(i).getType()  == 0)
                totalExpense = totalExpense + Double.parseDouble(trans.get(i).getAmount());
            else{
                totalIncome = totalIncome + Double.parseDouble(trans.get(i).getAmount());
            }
        }
        balance = totalIncome - totalExpense;

        // onPreExecute shows loading on the main thread and doInBackground writes the file.
        // onPostExecute shows the file or an error, and hides loading in both cases.
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {

                    // Any format other than 0 or 1 also falls through to CSV.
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
                        writeCsv(file, trans);
                    }

                } catch (IOException e) {
                    // An IOException or WriteException from creating or writing the file makes the
                    // result null, which onPostExecute reports through showError.
                    e.printStackTrace();
                    file = null;
                } catch (WriteException e) {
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
     * Works on a copy, so the passed Calendar is left unchanged. Any day of a month yields the
     * first of that month at 00:00:00.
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

    /**
     * The day comes from getActualMaximum of the copy's month: April gives 30 and a leap-year
     * February gives 29. HOUR 23 with AM then resolves to 23:59:59 on that day.
     */
    public Date getEndOfMonth(Calendar calendar) {
        Calendar endOfMonth = Calendar.getInstance();
        endOfMonth.setTime(calendar.getTime());
        endOfMonth.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        endOfMonth.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        endOfMonth.set(Calendar.DAY_OF_MONTH, endOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

        endOfMonth.set(Calendar.HOUR, 23);
        endOfMonth.set(Calendar.MINUTE, 59);
        endOfMonth.set(Calendar.SECOND, 59);
        endOfMonth.set(Calendar.AM_PM, Calendar.AM);
        return endOfMonth.getTime();
    }

    /**
     * Loads expense categories (type "0") and income categories (type "1"), each sorted by name,
     * and passes both lists to showCategories on the main thread.
     */
    private class CategoryLoadTask extends AsyncTask<String, Void, Boolean> {
        private List<Category> expenseList;
        private List<Category> incomeList;


        public CategoryLoadTask() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            AbstractDao categoryDao = daoSession.getCategoryDao();
            // detachAll drops the category entities held in the session's identity scope, so both
            // queries build fresh objects from the database.
            categoryDao.detachAll();
            try {
                expenseList = categoryDao.queryBuilder().where(CategoryDao.Properties.type.like("0")).orderAsc(CategoryDao.Properties.name).list();
                incomeList = categoryDao.queryBuilder().where(CategoryDao.Properties.type.like("1")).orderAsc(CategoryDao.Properties.name).list();
            } catch (Exception e) {
                // On any query exception the task returns false, and the view gets no
                // showCategories call.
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

    /**
     * Keeps the filters passed to search and builds one raw WHERE clause from them on the
     * background thread. The resulting list goes to showResults.
     */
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

            // Only type 1 adds the date range, using the start and end Calendars as epoch
            // milliseconds. Any other type searches all dates.
            if(this.type == 1){
                whereDate = " and date >=" + startDate.getTime().getTime() + " and date <=" + endDate.getTime().getTime();
            } else {
                whereDate = "";
            }

            String whereCategory = "";

            // The ids are joined into the SQL text as they are: ["3", "7"] gives " and id_category
            // in (3,7)". An empty list adds nothing.
            if(categoryIds.size() > 0)
                whereCategory = " and id_category in (" + StringUtils.join(categoryIds, ",") + ")";

            String whereAmount = "";

            // Zero means no bound. Min 100 alone gives amount >= 100 and max 500 alone gives
            // amount <= 500. Both together give BETWEEN 100 AND 500, which includes both ends.
            // Each bound is cast to numeric in the SQL.
            if(minAmount > 0 || maxAmount > 0) {
                if(minAmount > 0 && maxAmount == 0) {
                    whereAmount = " and amount >= CAST(" + minAmount +" AS numeric)";
                } else if(minAmount == 0 && maxAmount > 0) {
                    whereAmount = " and amount <= CAST(" + maxAmount +" AS numeric)";
                } else {
                    whereAmount = " and amount BETWEEN CAST("+minAmount+" AS numeric)" + " AND CAST(" + maxAmount +" AS numeric)";
                }
            }

            // The keyword wrapped in % matches anywhere in desc. An empty keyword gives "%%",
            // which matches any non-null desc. Results come newest first.
            return transactionDao.queryRaw(whereKeyword+whereDate+whereCategory+whereAmount + " order by date desc", "%" + keyword + "%");
        }

        @Override
        protected void onPostExecute(List<Transaction2> transactions) {
            // The query result goes to the view unchanged, on the main thread.
            view.showResults(transactions);
        }
    }
}
