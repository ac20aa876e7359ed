package com.sylabex.catatankeuangan.feature.search;

import com.sylabex.catatankeuangan.base.BaseView2;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;

import java.io.File;
import java.util.List;

/**
 * Every method except showCheckedCategories is called from AsyncTask.onPostExecute, so it runs on
 * the main thread.
 */
public interface SearchView extends BaseView2 {
    void showCheckedCategories(int categoryType);
    void showResults(List<Transaction2> transactions);
    void showCategories(List<Category> incomeList,List<Category> expenseList);
    void showError();
    void showFile(File file);
}
