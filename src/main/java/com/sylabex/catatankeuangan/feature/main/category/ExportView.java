/*
 * Screen operations for the export feature, covering loading state, category lists and checks,
 * messages and the exported file; ExportPresenter calls five of them from its tasks' main-thread
 * callbacks.
 */
package com.sylabex.catatankeuangan.feature.main.category;

import com.sylabex.catatankeuangan.base.BaseView;
import com.sylabex.catatankeuangan.model.Category;

import java.io.File;
import java.util.List;

public interface ExportView extends BaseView {
    void showMessage(String message);
    void showCheckedCategories(int categoryType);
    void showCategories(List<Category> typeOneCategories, List<Category> typeZeroCategories);
    void showLoading();
    void hideLoading();
    void showExportedFile(File file);
}
