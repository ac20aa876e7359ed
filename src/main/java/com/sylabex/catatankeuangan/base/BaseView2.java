package com.sylabex.catatankeuangan.base;

/**
 * View side of an activity screen. BaseActivity already supplies showMessage, showLoading and
 * hideLoading.
 */
public interface BaseView2 {
    void initViews();

    void setupListeners();

    void showMessage(String message);

    void showLoading();

    void hideLoading();
}
