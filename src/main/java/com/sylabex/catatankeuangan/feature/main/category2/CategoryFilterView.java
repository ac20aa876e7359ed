/*
 * Callbacks through which the presenter and adapter pass loaded categories and tick changes to the
 * dialog.
 */
package com.sylabex.catatankeuangan.feature.main.category2;

import com.sylabex.catatankeuangan.base.BaseView;
import com.sylabex.catatankeuangan.model.Category;

import java.util.List;

public interface CategoryFilterView extends BaseView {
    void onCategoriesLoaded(List<Category> incomeList, List<Category> expenseList);
    void onTypeChanged(int type);
}
