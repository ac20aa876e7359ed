/*
 * Robolectric tests of the search screen, opened through the main screen's search button, with
 * AppRunner.follow returning the started activity. Setup stores five transactions: four this month
 * and a bus ride two months back. Tests type a keyword, tick categories in the category dialog,
 * bound amounts through the calculator dialog and switch the search mode from a popup. They also
 * export results as PDF, XLS or CSV, then read the result list, the count and the totals. Every
 * click goes through click(), which settles the app before the next read.
 */
package com.sylabex.catatankeuangan.feature.search;

import android.content.Intent;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.sylabex.catatankeuangan.feature.input.InputActivity;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Activity main;
    /**
     * Replaced by reopenSearch, so tests that change stored data search on a newly started screen.
     */
    private SearchActivity search;

    /** Stores the rows below, then opens search as the main screen's search button does. */
    @Before
    public void openSearch() {
        main = AppRunner.launch();
        DaoSession db = ((MainApplication) main.getApplication()).getDaoSession();
        // The hours fix the order on the 15th: the salary at 1 pm is newer than lunch at noon.
        store(db, "Food", 0, "1500", "lunch at cafe", day(0, 15, 12));
        store(db, "Food", 0, "700", "dinner at home", day(0, 10, 12));
        store(db, "Salary", 1, "5000", "june salary", day(0, 15, 13));
        // The bus ride is two months back, outside this month, which the custom-mode test relies
        // on.
        store(db, "Transportation", 0, "300", "bus at station", day(-2, 10, 12));
        store(db, "Transportation", 0, "9", "taxi", day(0, 12, 12));
        reopenSearch();
    }

    private void reopenSearch() {
        main.findViewById(R.id.ibSearch).performClick();
        search = (SearchActivity) AppRunner.follow(main);
        AppRunner.settle();
    }

    @Test
    public void keywordListsMatchesNewestFirstWithCountAndTotals() {
        click(R.id.ibSearch);
        // Searching with an empty keyword leaves the record count hidden.
        assertEquals(View.GONE, search.findViewById(R.id.tvTotalRecords).getVisibility());

        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("n");
        // The keyboard's search action runs the same search as the button.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.settle();
        // "n" matches every note except taxi, and rows run newest first.
        assertEquals(Arrays.asList("june salary", "lunch at cafe", "dinner at home", "bus at station"), rows());
        assertEquals("Result : 4 Transaction", text(R.id.tvTotalRecords));
        // Income 5,000; expense 1,500 + 700 + 300 = 2,500; balance 5,000 − 2,500 = 2,500.
        assertEquals("5,000", text(R.id.tvIncome));
        assertEquals("2,500", text(R.id.tvExpense));
        assertEquals("2,500", text(R.id.tvBalance));

        // Tapping a result starts the input screen to edit that row.
        laidOut(search.findViewById(R.id.rvSearch)).getChildAt(0).performClick();
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void customModeLimitsToThePickedDatesAndTotalIgnoresThem() {
        searchFor("n");
        assertEquals(4, rows().size());
        // Custom mode drops the bus ride from two months back.
        choose(R.id.btnCustom);
        assertEquals(Arrays.asList("june salary", "lunch at cafe", "dinner at home"), rows());
        // Picking the 12th as the start date drops dinner on the 10th.
        click(R.id.btDatePeriodicOne);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar twelfth = day(0, 12, 0);
        picker.updateDate(twelfth.get(Calendar.YEAR), twelfth.get(Calendar.MONTH), 12);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals(Arrays.asList("june salary", "lunch at cafe"), rows());
        // Total mode ignores the dates and brings the bus ride back.
        choose(R.id.btnTotal);
        assertEquals(4, rows().size());
    }

    @Test
    public void checkedCategoriesLimitTheResultsUntilCleared() {
        click(R.id.btSelectCategory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Food is ticked on the expense tab and Salary on the income tab. The label lists the
        // income name first.
        check(dialog, "Food");
        dialog.findViewById(R.id.btIncone).performClick();
        check(dialog, "Salary");
        dialog.findViewById(R.id.btOk).performClick();
        AppRunner.settle();
        assertEquals("Salary,Food", text(R.id.btSelectCategory));
        assertEquals(Arrays.asList("june salary", "lunch at cafe", "dinner at home"), rows());

        // Clearing the categories empties the label, so a later keyword search matches rows of any
        // category.
        click(R.id.ibClearCategory);
        assertEquals("", text(R.id.btSelectCategory));
        searchFor("taxi");
        assertEquals(Arrays.asList("taxi"), rows());
    }

    @Test
    public void theAllBoxPassesOverATabWithNoCategories() {
        DaoSession db = ((MainApplication) main.getApplication()).getDaoSession();
        // Removes every type-1 (income) transaction and category, then reopens search so the
        // dialog's income tab is empty.
        db.getTransactionDao().queryBuilder().where(TransactionDao.Properties.Type.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.type.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        reopenSearch();
        click(R.id.btSelectCategory);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btIncone).performClick();
        dialog.findViewById(R.id.chkAll).performClick();
        dialog.findViewById(R.id.btExpense).performClick();
        check(dialog, "Food");
        dialog.findViewById(R.id.btOk).performClick();
        AppRunner.settle();
        // Only Food is ticked and no keyword is typed, so just its two rows show.
        assertEquals(Arrays.asList("lunch at cafe", "dinner at home"), rows());
    }

    @Test
    public void minAndMaxAmountsBoundTheResultsInclusively() {
        // The calculator's decimals are taken, with the whole part as the bound.
        enterAmount(R.id.etMin, "699.5");
        // A minimum of 699 keeps amounts of 700 and up: salary, lunch and dinner.
        assertEquals(Arrays.asList("june salary", "lunch at cafe", "dinner at home"), rows());
        // A maximum of 1500 keeps lunch at exactly 1,500, which shows the bound is inclusive.
        enterAmount(R.id.etMax, "1500.5");
        assertEquals(Arrays.asList("lunch at cafe", "dinner at home"), rows());
        click(R.id.ibClearAmount);
        assertEquals("", text(R.id.etMin));
        // With the minimum cleared, a maximum of 300 keeps taxi at 9 and the bus at exactly 300.
        enterAmount(R.id.etMax, "300");
        assertEquals(Arrays.asList("taxi", "bus at station"), rows());
    }

    @Test
    public void pdfXlsAndCsvExportsHoldTheRows() throws Exception {
        searchFor("n");
        String today = DateFormatter.formatCompact(new Date());

        // Format index 0 gives a PDF, 1 an XLS and 2 a CSV.
        String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(export(0).getAbsolutePath()), 1);
        assertTrue(pdf, pdf.contains("Date : " + today));
        assertTrue(pdf, pdf.contains("Income : Rp5,000"));
        assertTrue(pdf, pdf.contains("Expense : Rp2,500"));
        assertTrue(pdf, pdf.contains("Balance : Rp2,500"));
        // Rows are numbered 1 to 4 in the list's newest-first order. Taxi, which does not match,
        // is absent.
        assertTrue(pdf, pdf.contains("1 " + DateFormatter.formatExportDate(day(0, 15, 13).getTime()) + " june salary Rp0 Rp5,000 Salary"));
        assertTrue(pdf, pdf.contains("4 " + DateFormatter.formatExportDate(day(-2, 10, 12).getTime()) + " bus at station Rp300 Rp0 Transport"));
        assertFalse(pdf, pdf.contains("taxi"));

        Sheet sheet = Workbook.getWorkbook(export(1)).getSheet(0);
        // In this sheet the totals sit in column 3, rows 3 to 5. The four result rows fill rows 8
        // to 11, and row 12 is blank.
        assertEquals(today, sheet.getCell(3, 1).getContents());
        assertEquals("Rp5,000", sheet.getCell(3, 3).getContents());
        assertEquals("Rp2,500", sheet.getCell(3, 4).getContents());
        assertEquals("Rp2,500", sheet.getCell(3, 5).getContents());
        List<String> notes = new ArrayList<>();
        for (int row = 8; row < 12; row++) {
            notes.add(sheet.getCell(3, row).getContents() + "|" + sheet.getCell(4, row).getContents()
                    + "|" + sheet.getCell(5, row).getContents() + "|" + sheet.getCell(6, row).getContents());
        }
        assertEquals(Arrays.asList("june salary|Rp0|Rp5,000|Salary", "lunch at cafe|Rp1,500|Rp0|Food",
                "dinner at home|Rp700|Rp0|Food", "bus at station|Rp300|Rp0|Transportation"), notes);
        assertEquals("", sheet.getCell(3, 12).getContents());

        List<String> csv = Files.readAllLines(export(2).toPath());
        // The income 5,000 contains a comma, so the CSV quotes it.
        assertEquals(Arrays.asList("No,Date,Transaction,Expense,Income,Category",
                "1," + DateFormatter.formatExportDate(day(0, 15, 13).getTime()) + ",june salary,Rp0,\"Rp5,000\",Salary"),
                csv.subList(0, 2));
        // One header line plus four result rows.
        assertEquals(5, csv.size());
    }

    @Test
    public void noResultsShowZeroAndExportSaysThereIsNoData() {
        searchFor("nothing like this");
        assertEquals("Result : 0 Transaction", text(R.id.tvTotalRecords));
        // The amount card is hidden for an empty result, and export shows a no-data toast instead.
        assertEquals(View.GONE, search.findViewById(R.id.cvAmount).getVisibility());
        click(R.id.ibExport);
        assertEquals(search.getString(R.string.no_data_available), ShadowToast.getTextOfLatestToast());
    }

    /** Picks the format in the export dialog, confirms, and returns the file the success dialog names. */
    private File export(int format) {
        click(R.id.ibExport);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListView formats = choice.getListView();
        // Passing the format as both position and id selects that entry of the choice list before
        // it is confirmed.
        formats.performItemClick(null, format, format);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) done.findViewById(R.id.tvMessage)).getText().toString();
        done.dismiss();
        // The path runs from the first '/' to the end of the message, so the message must end with
        // that path.
        return new File(message.substring(message.indexOf('/')));
    }

    private void searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
        click(R.id.ibSearch);
    }

    /** The search-type popup's option. */
    private void choose(int option) {
        click(R.id.btnTipe);
        // The popup opened from btnTipe offers the search modes, and the given option is clicked
        // in it.
        shadowOf(search.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
        AppRunner.settle();
    }

    /** Types the amount into the calculator that the field opens and confirms it. */
    private void enterAmount(int field, String digits) {
        click(field);
        Dialog calc = ((DialogFragment) search.getSupportFragmentManager()
                .findFragmentByTag("calc_dialog")).getDialog();
        for (char c : digits.toCharArray()) {
            // Each character is pressed by matching a clickable button's label, and the assertion
            // fails if no such button exists.
            assertTrue(press(calc.getWindow().getDecorView(), String.valueOf(c)));
        }
        calc.findViewById(R.id.calc_btn_ok).performClick();
        AppRunner.settle();
    }

    private static boolean press(View view, String label) {
        // Only clickable TextViews count, and the first match in depth-first order is clicked. Its
        // performClick result is passed back.
        if (view instanceof TextView && view.isClickable() && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (press(((android.view.ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** Ticks the category of that name in the category dialog's list. */
    private static void check(Dialog dialog, String name) {
        RecyclerView list = laidOut(dialog.findViewById(R.id.rvCategory));
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i);
            if (name.equals(box.getText().toString())) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** The notes of the result rows, as the list shows them. */
    private List<String> rows() {
        RecyclerView list = laidOut(search.findViewById(R.id.rvSearch));
        List<String> notes = new ArrayList<>();
        // A hidden list yields no rows, because visibility is checked in the loop condition.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            notes.add(((TextView) list.getChildAt(i).findViewById(R.id.tvDesc)).getText().toString());
        }
        return notes;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Exact specs of 1000 by 5000 pixels force a layout so the result rows exist as views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private void click(int id) {
        search.findViewById(id).performClick();
        AppRunner.settle();
    }

    private String text(int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    /** That day of the month, months from this one, at that hour. */
    private static Calendar day(int months, int date, int hour) {
        Calendar c = Calendar.getInstance();
        // The month is moved first and the day is set after, so day(-2, 10, 12) is noon on the
        // 10th two months back.
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DATE, date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static void store(DaoSession db, String category, int type, String amount, String note, Calendar date) {
        // unique() requires exactly one stored category with this name.
        Long categoryId = db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.name.eq(category)).unique().getId();
        db.getTransactionDao().insert(new Transaction2(null, amount, date.getTime(), type, categoryId, note));
    }
}
