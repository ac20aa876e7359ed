/*
 * Robolectric tests of the export sheet opened from the main screen's export icon. Setup grants
 * storage permissions, stores six transactions on days 9 to 16 of the current month and opens the
 * sheet by its fragment tag "export". Each test sets the title, format, date range or category
 * filter. It then calls export(), which confirms the sheet, reads the saved file's path from the
 * success dialog and parses the file with jxl or iText to check its rows and totals.
 */
package com.sylabex.catatankeuangan.feature.main.category;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.model.Transaction2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportReportDialogTest {
    private Activity main;
    private Dialog sheet;

    /** Stores the rows below (all this month), then opens the sheet from the main screen's export icon. */
    @Before
    public void openSheet() {
        main = AppRunner.launch();
        // Both storage permissions are granted before anything is exported.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DaoSession db = ((MainApplication) main.getApplication()).getDaoSession();
        // The days and hours matter for the range test. The 9th and the 16th fall outside 10–15,
        // and the two rows of the 15th differ by an hour so their order is fixed.
        store(db, "Transportation", 0, "300", "bus", day(9, 12));
        store(db, "Food", 0, "700", "dinner", day(10, 12));
        store(db, "Transportation", 0, "9", "taxi", day(12, 12));
        store(db, "Food", 0, "1500", "lunch", day(15, 12));
        store(db, "Salary", 1, "5000", "salary", day(15, 13));
        store(db, "Entertainment", 0, "200", "cinema", day(16, 12));
        reopenSheet();
    }

    private void reopenSheet() {
        // Reopening reads the dialog again, so a test that changes stored data works on a newly
        // opened sheet.
        main.findViewById(R.id.ibExport).performClick();
        AppRunner.settle();
        sheet = ((DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("export")).getDialog();
    }

    @Test
    public void excelExportOfAPickedRangeHoldsExactlyItsRowsAndTotals() throws Exception {
        assertEquals("Financial Report", ((EditText) sheet.findViewById(R.id.etTitle)).getText().toString());
        // A range of 10 to 15 keeps dinner 700, taxi 9, lunch 1,500 and salary 5,000, and drops
        // the bus on the 9th and the cinema on the 16th. Rows at noon and 1 pm on the 15th still
        // count although the end day was picked at midnight.
        pickDate(R.id.tvDateFrom, 10);
        pickDate(R.id.tvDateTo, 15);
        File file = export();
        assertTrue(file.getName(), file.getName().startsWith("Financial Report ") && file.getName().endsWith(".xls"));

        // Column 3, rows 1 to 4, hold the period, the income, the expense of 700 + 9 + 1,500 =
        // 2,209, and the balance of 5,000 − 2,209 = 2,791.
        Sheet xls = Workbook.getWorkbook(file).getSheet(0);
        assertEquals(DateFormatter.formatDate(day(10, 0).getTime()) + " - " + DateFormatter.formatDate(day(15, 0).getTime()),
                xls.getCell(3, 1).getContents());
        assertEquals("Rp5,000", xls.getCell(3, 2).getContents());
        assertEquals("Rp2,209", xls.getCell(3, 3).getContents());
        assertEquals("Rp2,791", xls.getCell(3, 4).getContents());
        // Rows run newest first, so the salary at 1 pm on the 15th comes before lunch at noon.
        assertEquals(Arrays.asList("salary|Rp0|Rp5,000|Salary", "lunch|Rp1,500|Rp0|Food",
                "taxi|Rp9|Rp0|Transportation", "dinner|Rp700|Rp0|Food"), rows(xls));
    }

    @Test
    public void pdfExportOfChosenCategoriesHoldsOnlyTheirRowsAndTotals() throws Exception {
        ((Spinner) sheet.findViewById(R.id.spFormat)).setSelection(0);
        ((Spinner) sheet.findViewById(R.id.spCategory)).setSelection(3);
        Dialog filter = openFilter();
        // Transportation is ticked on the expense tab and Salary on the income tab. The label
        // lists the income name first.
        check(filter, "Transportation");
        filter.findViewById(R.id.btIncone).performClick();
        check(filter, "Salary");
        filter.findViewById(R.id.btOk).performClick();
        assertEquals("Salary,Transportation", ((TextView) sheet.findViewById(R.id.tvFilterCategory)).getText().toString());

        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(export().getAbsolutePath()), 1);
        // Income 5,000; expense 9 + 300 = 309; balance 5,000 − 309 = 4,691.
        assertTrue(pdf, pdf.contains("Income : Rp5,000\nExpense : Rp309\nBalance : Rp4,691"));
        assertTrue(pdf, pdf.contains(" salary Rp0 Rp5,000 Salary\n2 "));
        assertTrue(pdf, pdf.contains(" taxi Rp9 Rp0 Transport"));
        // With no range picked, the bus ride of the 9th is still exported, as row 3.
        assertTrue(pdf, pdf.contains("\n3 " + DateFormatter.formatDate(day(9, 0).getTime()) + " bus Rp300 Rp0 Transport"));
        // None of the unticked notes appear, and there is no fourth numbered row.
        for (String other : new String[]{"lunch", "dinner", "cinema", "\n4 "}) {
            assertFalse(other, pdf.contains(other));
        }
    }

    @Test
    public void blankTitleFallsBackToTheDefaultAndNoCheckedCategoryExportsEveryRow() throws Exception {
        ((EditText) sheet.findViewById(R.id.etTitle)).setText("   ");
        ((Spinner) sheet.findViewById(R.id.spCategory)).setSelection(3);
        // Confirming the filter with nothing ticked keeps the select_category prompt, and all six
        // rows are exported.
        openFilter().findViewById(R.id.btOk).performClick();
        assertEquals(main.getString(R.string.select_category), ((TextView) sheet.findViewById(R.id.tvFilterCategory)).getText().toString());

        File file = export();
        assertTrue(file.getName(), file.getName().startsWith("Financial Report "));
        Sheet xls = Workbook.getWorkbook(file).getSheet(0);
        assertEquals("Financial Report", xls.getName());
        assertEquals(6, rows(xls).size());
    }

    @Test
    public void theAllBoxPassesOverATabWithNoCategories() {
        DaoSession db = ((MainApplication) main.getApplication()).getDaoSession();
        // Removes every type-1 (income) transaction and category, then reopens the sheet so its
        // filter's income tab is empty.
        db.getTransactionDao().queryBuilder().where(TransactionDao.Properties.Type.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.type.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        reopenSheet();
        ((Spinner) sheet.findViewById(R.id.spCategory)).setSelection(3);
        Dialog filter = openFilter();
        filter.findViewById(R.id.btIncone).performClick();
        // The all box on the empty tab must not fail, and Food must still be ticked afterwards on
        // the expense tab.
        filter.findViewById(R.id.chkAll).performClick();
        filter.findViewById(R.id.btExpense).performClick();
        check(filter, "Food");
        filter.findViewById(R.id.btOk).performClick();
        String label = ((TextView) sheet.findViewById(R.id.tvFilterCategory)).getText().toString();
        assertTrue(label, label.endsWith("Food"));
    }

    @Test
    public void aFileThatCannotBeWrittenIsToldToTheUser() {
        ((EditText) sheet.findViewById(R.id.etTitle)).setText("Q4/2026 report");
        sheet.findViewById(R.id.btOk).performClick();
        AppRunner.settle();
        assertEquals(sheet.getContext().getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Confirms the sheet and returns the file that the success dialog names. */
    private File export() {
        sheet.findViewById(R.id.btOk).performClick();
        AppRunner.settle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) done.findViewById(R.id.tvMessage)).getText().toString();
        done.dismiss();
        // The path runs from the first '/' to the end of the message, so the message must end with
        // an absolute path. A message without any '/' makes substring(-1) throw.
        return new File(message.substring(message.indexOf('/')));
    }

    /** Sets the day of this month in the date picker that the field opens. */
    private void pickDate(int field, int date) {
        sheet.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = day(date, 0);
        // The year and month come from the current month; the day is the one given.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), date);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    private Dialog openFilter() {
        sheet.findViewById(R.id.tvFilterCategory).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Each transaction row of the sheet: note|expense|income|category. */
    private static List<String> rows(Sheet xls) {
        List<String> rows = new ArrayList<>();
        // Transaction rows start at sheet row 8. Reading stops at the first blank note or at the
        // end of the sheet. Columns 3 to 6 hold note, expense, income and category.
        for (int row = 8; row < xls.getRows() && !xls.getCell(3, row).getContents().isEmpty(); row++) {
            rows.add(xls.getCell(3, row).getContents() + "|" + xls.getCell(4, row).getContents()
                    + "|" + xls.getCell(5, row).getContents() + "|" + xls.getCell(6, row).getContents());
        }
        return rows;
    }

    /** Ticks the category of that name in the filter dialog's list. */
    private static void check(Dialog dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.rvCategory);
        // Forces a layout so the list has child rows. Each child is itself a CheckBox, and the
        // method throws when no box has exactly that text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i);
            if (name.equals(box.getText().toString())) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** That day of this month at that hour. */
    private static Calendar day(int date, int hour) {
        Calendar c = Calendar.getInstance();
        // The year and month stay those of the current time; only the day and the time are set.
        // The days used here go up to 16, which every month has.
        c.set(Calendar.DATE, date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static void store(DaoSession db, String category, int type, String amount, String note, Calendar date) {
        Long categoryId = db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.name.eq(category)).unique().getId();
        db.getTransactionDao().insert(new Transaction2(null, amount, date.getTime(), type, categoryId, note));
    }
}
