/*
 * Loads expense and income categories from the greenDAO session on a background thread and returns
 * them to the view. attach must run first to take the session from the application. bindView lets
 * the view set up its widgets, and loadCategories starts the query, whose result arrives through
 * onCategoriesLoaded on the main thread.
 */
package com.sylabex.catatankeuangan.feature.main.category2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.dao.CategoryDao;
import com.sylabex.catatankeuangan.dao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class CategoryFilterPresenter implements BasePresenter {
    private CategoryFilterView view;
    private DaoSession daoSession;

    public CategoryFilterPresenter(CategoryFilterView view) {
        this.view = view;
    }

    public void loadCategories() {
        // Each call starts a new task; AsyncTask runs doInBackground off the main thread and
        // onPostExecute on it.
        new LoadCategoriesTask().execute();
    }

    @Override
    public void attach(Context context) {
        daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
    }

    @Override
    public void bindView(View contentView) {
        view.initViews(contentView);
        view.setItemClickListener();
    }

    private class LoadCategoriesTask extends AsyncTask<String, Void, Boolean> {

        private List<Category> incomeCategories;
        private List<Category> expenseCategories;

        public LoadCategoriesTask() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            final AbstractDao<Category, ?> dao = daoSession.getCategoryDao();
            // detachAll clears the DAO's identity scope, so the queries build new Category objects
            // instead of returning cached ones whose ticks may have changed.
            dao.detachAll();

            try {
                // like with no wildcard matches the type exactly: 0 for expense, 1 for income,
                // each sorted by name ascending.
                expenseCategories = dao.queryBuilder()
                        .where(CategoryDao.Properties.type.like("0"))
                        .orderAsc(CategoryDao.Properties.name)
                        .list();
                incomeCategories = dao.queryBuilder()
                        .where(CategoryDao.Properties.type.like("1"))
                        .orderAsc(CategoryDao.Properties.name)
                        .list();
            } catch (Exception e) {
                // On any query error the task returns false and onPostExecute skips the callback,
                // so the dialog gets no lists.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                view.onCategoriesLoaded(incomeCategories, expenseCategories);
            }
        }

    }// END: class LoadCategoriesTask
}
