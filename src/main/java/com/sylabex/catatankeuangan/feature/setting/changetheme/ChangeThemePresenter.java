/*
 * Writes the chosen theme colour hex and name to preferences under themeColor and themeName, and
 * then asks the ChangeThemeView for its success dialog. init must run first, as it creates the
 * preference store.
 */
package com.sylabex.catatankeuangan.feature.setting.changetheme;

import android.content.Context;

import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPreferences;

public class ChangeThemePresenter implements BasePresenter2{
    private ChangeThemeView view;
    private AppPreferences preferences;

    public ChangeThemePresenter(ChangeThemeView view) {
        this.view = view;
    }

    @Override
    public void init(Context context) {
        preferences = new AppPreferences(context);

        view.initViews();
        view.setupListeners();
    }

    public void saveTheme(String hex, String name) {
        preferences.putString("themeColor", hex);
        preferences.putString("themeName", name);

        view.showSuccessDialog();
    }
}
