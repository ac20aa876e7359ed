/*
 * Lets the user manage categories. onCreate gets both DAOs from the application's session, and
 * loadCategories queries each type ordered by name and gives each ListView a new adapter. A row
 * tap or an add button opens showEditDialog, whose Save button inserts or updates through
 * categoryDao and reloads the lists. Its Delete button leads to confirmDelete, which removes the
 * category's transactions and then the category, reloads, and redraws the home-screen widget. The
 * two list fields hold exactly the rows on screen, so the click handlers look up the tapped
 * category by its position.
 */
package com.sylabex.catatankeuangan.feature.category;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.feature.input.SpinnerCategoryAdapter;
import com.sylabex.catatankeuangan.feature.widget.one.OneProvider;
import com.sylabex.catatankeuangan.model.Category;

import java.util.List;

/**
 * Lists the income (type 1) and expense (type 0) categories. A plus button adds one; tapping a
 * row renames it or, after a confirmation, deletes it together with its transactions.
 * InputActivity reloads its spinner on resume, so the changes show there on return.
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener {
    private ListView incomeList, expenseList;
    /**
     * Replaced on each loadCategories together with the adapters, so a tapped position always
     * indexes the list that is being shown.
     */
    private List<Category> incomeCategories, expenseCategories;
    private CategoryDao categoryDao;
    private TransactionDao transactionDao;

    public static void start(Context context) {
        Intent starter = new Intent(context, CategoryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setToolbarTitle(getString(R.string.category));
        showBackButton(true);
        DaoSession daoSession = ((MainApplication) getApplicationContext()).getDaoSession();
        categoryDao = daoSession.getCategoryDao();
        transactionDao = daoSession.getTransactionDao();
        incomeList = (ListView) findViewById(R.id.lvIncome);
        expenseList = (ListView) findViewById(R.id.lvExpense);
        // The type argument is used only when adding, so for an existing category it has no
        // effect.
        incomeList.setOnItemClickListener((parent, view, position, id) -> showEditDialog(incomeCategories.get(position), 1));
        expenseList.setOnItemClickListener((parent, view, position, id) -> showEditDialog(expenseCategories.get(position), 0));
        loadCategories();
    }

    private void loadCategories() {
        // Both lists are read again from the table, so a new or renamed category appears at its
        // sorted place.
        incomeCategories = categoryDao.queryBuilder().where(CategoryDao.Properties.type.eq(1))
                .orderAsc(CategoryDao.Properties.name).list();
        expenseCategories = categoryDao.queryBuilder().where(CategoryDao.Properties.type.eq(0))
                .orderAsc(CategoryDao.Properties.name).list();
        incomeList.setAdapter(new SpinnerCategoryAdapter(this, incomeCategories));
        expenseList.setAdapter(new SpinnerCategoryAdapter(this, expenseCategories));
    }

    @Override
    public void onClick(View v) {
        // 1 adds an income category and 0 adds an expense category; showEditDialog gets no
        // category, so it inserts.
        if (v.getId() == R.id.ibAddIncome) {
            showEditDialog(null, 1);
        } else if (v.getId() == R.id.ibAddExpense) {
            showEditDialog(null, 0);
        }
    }

    /**
     * A null category adds a new one of the given type; otherwise the dialog renames it and offers
     * Delete. An empty name is refused and the dialog stays open.
     */
    private void showEditDialog(Category category, int type) {
        EditText nameEdit = new EditText(this);
        nameEdit.setId(R.id.etName);
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        nameEdit.setHint(R.string.input_category_name);
        if (category != null) nameEdit.setText(category.getName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(category == null ? R.string.input_add_category : R.string.input_rename_category));
        builder.setView(nameEdit);
        // No listener is given here, because a button listener set through the builder closes the
        // dialog on every click, including one with an empty name; the real handler is attached
        // after show.
        builder.setPositiveButton(getString(R.string.save), null);
        builder.setNegativeButton(getString(R.string.cancel), null);
        if (category != null) {
            builder.setNeutralButton(getString(R.string.delete), (dialogInterface, i) -> confirmDelete(category));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton only returns the button once the dialog is shown, which is why show comes
        // first.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // After trimming, a name such as "   " becomes empty and is refused, and the dialog
            // stays open.
            String name = nameEdit.getText().toString().trim();
            if (name.length() == 0) {
                showMessage(getString(R.string.please_fill_in_the_data));
                return;
            }
            if (category == null) {
                Category newCategory = new Category();
                newCategory.setName(name);
                newCategory.setType(type);
                // insert stores the new id in the object through updateKeyAfterInsert; the object
                // is not kept, because loadCategories reads the table again.
                categoryDao.insert(newCategory);
            } else {
                // The object from the shown list is renamed in place, and update writes it back to
                // the row with its id.
                category.setName(name);
                categoryDao.update(category);
            }
            dialog.dismiss();
            loadCategories();
        });
    }

    /**
     * The category's transactions go with it: search and its export read every result's category
     * name.
     */
    private void confirmDelete(Category category) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.input_delete_category_message));
        builder.setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
            // The transactions go first, in one database transaction, then the category; a
            // category with no transactions gives an empty list, and nothing is deleted for it.
            transactionDao.deleteInTx(transactionDao.queryBuilder()
                    .where(TransactionDao.Properties.id_category.eq(category.getId())).list());
            categoryDao.delete(category);
            loadCategories();
            // onUpdate is called directly with the ids of every OneProvider widget, so each of
            // them redraws after the deletion.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, OneProvider.class));
            new OneProvider().onUpdate(this, appWidgetManager, appWidgetIds);
        });
        builder.setNegativeButton(getString(R.string.no), null);
        builder.show();
    }
}
