/*
 * Robolectric tests of the transaction input screen, opened either through the main screen's add
 * button or for a stored row through InputActivity.start. They fill the amount, note and category
 * fields, press save, delete, copy/paste or the calculator, and then check the DAO rows, the
 * screen's finishing state and its result. Stored fixtures are dated the 10th of last month, and
 * the click helper settles after each tap. click and selected are package-private so
 * CategoryActivityTest can use them too.
 */
package com.sylabex.catatankeuangan.feature.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
    private Activity main;
    private DaoSession db;

    @Before
    public void openMainScreen() {
        main = AppRunner.launch();
        db = ((MainApplication) main.getApplication()).getDaoSession();
    }

    @Test
    public void addStoresTheTransactionAndReturnsItsDay() {
        // A new transaction starts as an expense in Food; switching to income selects Salary.
        InputActivity input = add();
        assertEquals("Food", selected(input).getName());
        click(input, R.id.btnIncome);
        assertEquals("Salary", selected(input).getName());
        click(input, R.id.btnExpense);
        type(input, R.id.etAmount, "1250000");
        // The field shows grouping commas while it is stored below as the plain digits 1250000.
        assertEquals("1,250,000", text(input, R.id.etAmount));
        type(input, R.id.etNote, "lunch");
        click(input, R.id.btSave);

        List<Transaction2> rows = db.getTransactionDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("1250000", rows.get(0).getAmount());
        assertEquals(0, rows.get(0).getType());
        assertEquals("Food", rows.get(0).getCategory().getName());
        assertEquals("lunch", rows.get(0).getNote());
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // The result carries the saved day of the month, which for a new transaction is today.
        assertEquals(Calendar.getInstance().get(Calendar.DATE), shadowOf(input).getResultIntent().getIntExtra("day", 0));
    }

    @Test
    public void aTappedRowOpensFilledAndSaveUpdatesIt() {
        Transaction2 t = store(0, "Health", "5000", "pills");
        InputActivity input = open(t);
        assertEquals(View.VISIBLE, input.findViewById(R.id.ibDelete).getVisibility());
        assertEquals("Health", selected(input).getName());
        assertEquals("5,000", text(input, R.id.etAmount));
        assertEquals("pills", text(input, R.id.etNote));
        type(input, R.id.etAmount, "7500");
        click(input, R.id.btSave);

        // detachAll clears greenDAO's cached entities, so load reads the row back from the
        // database rather than returning the object t.
        db.getTransactionDao().detachAll();
        Transaction2 back = db.getTransactionDao().load(t.getId());
        assertEquals(1, db.getTransactionDao().count());
        assertEquals("7500", back.getAmount());
        assertEquals("pills", back.getNote());
        // Editing the amount keeps the stored note and the date of the 10th of last month.
        assertEquals(t.getDate(), back.getDate());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRow() {
        InputActivity input = open(store(0, "Food", "5000", "rice"));
        click(input, R.id.ibDelete);
        // The negative answer cancels, so the row survives; the second try confirms and the screen
        // finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.idle();
        assertEquals(1, db.getTransactionDao().count());
        click(input, R.id.ibDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals(0, db.getTransactionDao().count());
        assertTrue(input.isFinishing());
    }

    @Test
    public void emptyAndZeroAmountsAreRefused() {
        InputActivity input = add();
        String empty = input.getString(R.string.please_fill_in_the_data);
        String zero = input.getString(R.string.amount_must_not_be_zero);
        // Each case pairs an amount with the toast it must raise: empty text asks for data and
        // 0.00 is refused as zero. In both cases nothing is stored and the screen stays open.
        String[][] cases = {{"", empty}, {"0.00", zero}};
        for (String[] c : cases) {
            type(input, R.id.etAmount, c[0]);
            click(input, R.id.btSave);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(0, db.getTransactionDao().count());
            assertFalse(input.isFinishing());
        }
    }

    @Test
    public void copyThenPasteFillsANewOrAnOpenedTransaction() {
        Transaction2 t = store(1, "Bonus", "3000", "june bonus");
        InputActivity source = open(t);
        click(source, R.id.ibCopy);
        // The copy menu is the latest popup window of the application; Copy takes the opened Bonus
        // income transaction.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btCopy).performClick();

        InputActivity target = add();
        click(target, R.id.ibCopy);
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btPaste).performClick();
        AppRunner.settle();
        assertEquals("Bonus", selected(target).getName());
        assertEquals("3,000", text(target, R.id.etAmount));
        assertEquals("june bonus", text(target, R.id.etNote));
        click(target, R.id.btSave);

        // The pasted row is the only one whose id differs from the copied one.
        Transaction2 pasted = db.getTransactionDao().queryBuilder()
                .where(TransactionDao.Properties.Id.notEq(t.getId())).unique();
        // Pasting also carried over the income type from the copied transaction.
        assertEquals(1, pasted.getType());
        assertEquals(t.getCategoryId(), pasted.getCategoryId());
        assertEquals("3000", pasted.getAmount());
        assertEquals("june bonus", pasted.getNote());

        // Pasting into an opened Food expense replaces its category, amount and note with the
        // copied ones.
        InputActivity opened = open(store(0, "Food", "100", "rice"));
        click(opened, R.id.ibCopy);
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btPaste).performClick();
        AppRunner.settle();
        assertEquals("Bonus", selected(opened).getName());
        assertEquals("3,000", text(opened, R.id.etAmount));
        assertEquals("june bonus", text(opened, R.id.etNote));
    }

    @Test
    public void calculatorResultLandsInTheAmountField() {
        InputActivity input = add();
        click(input, R.id.ibCalc);
        // The calculator is a DialogFragment found by its tag, and its keys are clicked inside its
        // dialog.
        Dialog calc = ((DialogFragment) input.getSupportFragmentManager().findFragmentByTag("calc_dialog")).getDialog();
        press(calc, "2");
        calc.findViewById(R.id.calc_btn_decimal).performClick();
        press(calc, "5");
        calc.findViewById(R.id.calc_btn_add).performClick();
        press(calc, "1");
        press(calc, "1");
        calc.findViewById(R.id.calc_btn_equal).performClick();
        calc.findViewById(R.id.calc_btn_ok).performClick();
        AppRunner.idle();
        // The keys entered 2.5 + 11, so the amount field receives 13.5 and OK closes the
        // calculator.
        assertEquals("13.5", text(input, R.id.etAmount));
        assertFalse(calc.isShowing());
    }

    /** The main screen's add button, followed to its InputActivity. */
    private InputActivity add() {
        main.findViewById(R.id.fabMenu).performClick();
        return settled(AppRunner.follow(main));
    }

    /** A transaction opened as a tapped row opens it. */
    private InputActivity open(Transaction2 t) {
        // The stored row's id and type are passed the way the list screen passes them when a row
        // is tapped.
        InputActivity.start(main, t.getId(), t.getType(), false);
        return settled(AppRunner.follow(main));
    }

    private static InputActivity settled(Activity activity) {
        AppRunner.settle();
        return (InputActivity) activity;
    }

    /** Stores a transaction dated the 10th of last month. */
    private Transaction2 store(int type, String category, String amount, String note) {
        // One month back, then the 10th; the time of day stays as now.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, -1);
        date.set(Calendar.DATE, 10);
        Transaction2 t = new Transaction2();
        t.setType(type);
        t.setCategoryId(db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.name.eq(category)).unique().getId());
        t.setAmount(amount);
        t.setNote(note);
        t.setDate(date.getTime());
        db.getTransactionDao().insert(t);
        return t;
    }


    /**
     * Package-private, like selected, so CategoryActivityTest can reuse them.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRunner.settle();
    }

    static Category selected(Activity activity) {
        return (Category) ((Spinner) activity.findViewById(R.id.spCategory)).getSelectedItem();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the calculator key labelled so. */
    private static void press(Dialog dialog, String label) {
        // The label doubles as the failure message when no key with that text is found.
        assertTrue(label, pressIn(dialog.getWindow().getDecorView(), label));
    }

    private static boolean pressIn(View view, String label) {
        // A depth-first search that clicks the first clickable TextView whose text equals the
        // label exactly, returning what performClick returns; a false result stops the search
        // there.
        if (view instanceof TextView && view.isClickable() && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressIn(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }
}
