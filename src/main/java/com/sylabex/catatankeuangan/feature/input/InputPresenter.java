/*
 * Loads the categories for a type off the main thread, and runs an entry's insert, update, delete
 * and load through greenDAO, reporting each result to the view. init must run first: it takes the
 * DaoSession from the application, then calls initViews and setupListeners. The list from the last
 * category load is kept so spinner positions can be turned into category ids. Writes and
 * single-row loads run on the calling thread.
 */
package com.sylabex.catatankeuangan.feature.input;

import android.content.Context;
import android.os.AsyncTask;

import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class InputPresenter implements BasePresenter2 {
    private InputView view;
    private DaoSession daoSession;
    private List<Category> categories;

    public InputPresenter(InputView view) {
        this.view = view;
    }

    public void loadCategories(int type) {
        new LoadCategoriesTask(type).execute();
    }

    public void deleteTransaction(long id) {
        AbstractDao transactionDao = this.daoSession.getTransactionDao();
        transactionDao.deleteByKey(id);
        view.onDeleted();
    }


    /**
     * Builds a fresh entity that carries the existing id. greenDAO's save then updates the row
     * with that key inside a transaction, replacing every field with the form's values.
     */
    public void updateTransaction(long transactionId,long categoryId, String amount, int type, String note, Date date) {
        AbstractDao transactionDao = this.daoSession.getTransactionDao();
        Transaction2 t = new Transaction2();
        t.setId(transactionId);
        t.setCategoryId(categoryId);
        t.setAmount(amount);
        t.setType(type);
        t.setNote(note);
        t.setDate(date);
        transactionDao.saveInTx(new Transaction2[]{t});
        view.onUpdated();
    }

    public void insertTransaction(long categoryId, String amount, int type, String note, Date date) {
        AbstractDao transactionDao = this.daoSession.getTransactionDao();
        Transaction2 t = new Transaction2();
        t.setCategoryId(categoryId);
        t.setAmount(amount);
        t.setType(type);
        t.setNote(note);
        t.setDate(date);
        transactionDao.insert(t);
        view.onInserted();
    }
    /**
     * The position must index the last loaded list, which is the same list the spinner was given.
     */
    public long getCategoryId(int spinnerPosition){
        return this.categories.get(spinnerPosition).getId();
    }

    public void loadTransaction(long id) {
        Transaction2 t = this.daoSession.getTransactionDao().loadByRowId(id);
        view.fillForm(t);
    }
    @Override
    public void init(Context context) {
        this.daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
        view.initViews();
        view.setupListeners();
    }
    private class LoadCategoriesTask extends AsyncTask<String, Void, List<Category>> {
        private int type;

        public LoadCategoriesTask(int type) {
            this.type = type;
        }

        @Override
        protected List<Category> doInBackground(String... params) {
            // The type is matched with LIKE on its string form, so 1 becomes "1", and sorting by
            // name ascending gives the spinner its order.
            AbstractDao categoryDao = daoSession.getCategoryDao();
            return categoryDao.queryBuilder()
                    .where(CategoryDao.Properties.type.like(type+""))
                    .orderAsc(CategoryDao.Properties.name).list();
        }

        @Override
        protected void onPostExecute(List<Category> categories) {
            // Set here, as the spinner gets the list, so getCategoryId reads the list it shows.
            InputPresenter.this.categories = categories;
            view.showCategories(categories);
        }
    }
}
