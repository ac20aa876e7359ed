/*
 * Robolectric tests of the category screen, reached either from the input screen's edit button or
 * started directly. Categories are added, renamed and deleted through its alert dialogs, and the
 * results are checked in the screen's ListView adapters, in the database and in the input screen's
 * spinner after that screen pauses and resumes. The helpers always act on the latest alert dialog
 * and let AppRunner idle after each button.
 */
package com.sylabex.catatankeuangan.feature.input;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.feature.category.CategoryActivity;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private Activity main;
    private DaoSession db;

    @Before
    public void openMainScreen() {
        main = AppRunner.launch();
        db = ((MainApplication) main.getApplication()).getDaoSession();
    }

    @Test
    public void addRenameDeleteShowInTheInputSpinner() {
        main.findViewById(R.id.fabMenu).performClick();
        // The input screen is built from the next started intent through a controller, so returnTo
        // can later pause and resume it.
        ActivityController<InputActivity> input = Robolectric.buildActivity(InputActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppRunner.settle();
        Spinner spinner = input.get().findViewById(R.id.spCategory);
        // Health is selected first so the test can check that the selection survives the list of
        // categories changing.
        spinner.setSelection(names(spinner.getAdapter()).indexOf("Health"));
        InputActivityTest.click(input.get(), R.id.ibEditCategory);
        ListView expense = AppRunner.follow(input.get()).findViewById(R.id.lvExpense);

        // The add button is reached through the list's root view, which is the category screen's
        // layout.
        expense.getRootView().findViewById(R.id.ibAddExpense).performClick();
        save("Pets");
        assertTrue(names(expense.getAdapter()).contains("Pets"));
        // Tapping a row opens that category's dialog, so saving a new name renames Pets rather
        // than adding a category.
        expense.performItemClick(null, names(expense.getAdapter()).indexOf("Pets"), 0);
        save("Pet care");
        assertFalse(names(expense.getAdapter()).contains("Pets"));
        returnTo(input);
        assertTrue(names(spinner.getAdapter()).contains("Pet care"));
        // The spinner now lists the new name while Health stays selected.
        assertEquals("Health", InputActivityTest.selected(input.get()).getName());

        expense.performItemClick(null, names(expense.getAdapter()).indexOf("Pet care"), 0);
        deleteInOpenDialog();
        assertFalse(names(expense.getAdapter()).contains("Pet care"));
        // The pattern Pet% matches both the old and the new name, so neither may remain.
        assertEquals(0, db.getCategoryDao().queryBuilder().where(CategoryDao.Properties.name.like("Pet%")).count());
        returnTo(input);
        assertFalse(names(spinner.getAdapter()).contains("Pet care"));
    }

    @Test
    public void emptyNameIsRefusedAndDeleteTakesTheCategorysTransactions() {
        CategoryActivity.start(main);
        ListView income = AppRunner.follow(main).findViewById(R.id.lvIncome);
        long categories = db.getCategoryDao().count();
        income.getRootView().findViewById(R.id.ibAddIncome).performClick();
        // A name of spaces only is refused: the dialog stays open, a toast asks for data and the
        // category count is unchanged.
        AlertDialog dialog = save("   ");
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.please_fill_in_the_data), ShadowToast.getTextOfLatestToast());
        assertEquals(categories, db.getCategoryDao().count());

        Category gift = (Category) income.getAdapter().getItem(names(income.getAdapter()).indexOf("Gift"));
        Transaction2 t = new Transaction2(null, "100", new Date(), 1, gift.getId(), "");
        // No other transactions are stored in this test, so the zero count below proves that
        // deleting Gift also removed this row.
        db.getTransactionDao().insert(t);
        income.performItemClick(null, names(income.getAdapter()).indexOf("Gift"), 0);
        deleteInOpenDialog();
        assertEquals(categories - 1, db.getCategoryDao().count());
        assertEquals(0, db.getTransactionDao().count());
    }

    /** Types the name in the open category dialog and presses Save. */
    private static AlertDialog save(String name) {
        // The dialog is returned so callers can check whether saving closed it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        return dialog;
    }

    /** Presses Delete in the open category dialog, then Yes in the question. */
    private static void deleteInOpenDialog() {
        // The neutral button is Delete; it opens a question whose positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppRunner.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    /** Back from CategoryActivity: the input screen pauses and resumes. */
    private static void returnTo(ActivityController<InputActivity> input) {
        // Pausing then resuming mimics coming back to the input screen, which is where its spinner
        // is checked for changes.
        input.pause().resume();
        AppRunner.settle();
    }

    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a Category, whose name is read.
            names.add(((Category) adapter.getItem(i)).getName());
        }
        return names;
    }
}
