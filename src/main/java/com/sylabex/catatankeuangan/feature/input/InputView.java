/*
 * Callbacks the presenter drives on the input screen: showing a type's categories, filling the
 * form with a stored entry, and reporting a delete, update or insert.
 */
package com.sylabex.catatankeuangan.feature.input;

import com.sylabex.catatankeuangan.base.BaseView2;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.model.Transaction2;

import java.util.List;

public interface InputView extends BaseView2 {
    void showCategories(List<Category> categories);
    void fillForm(Transaction2 t);
    void onDeleted();
    void onUpdated();
    void onInserted();
}
