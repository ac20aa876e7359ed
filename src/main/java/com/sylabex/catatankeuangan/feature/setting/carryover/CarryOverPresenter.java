/*
 * Reads and writes the carry-over flag under the preference key isCarryOver and reports it to a
 * CarryOverView. init must run first, since it creates the preference store the other methods use.
 */
package com.sylabex.catatankeuangan.feature.setting.carryover;

import android.content.Context;

import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.data.AppSettings;

public class CarryOverPresenter implements BasePresenter2 {
    private CarryOverView view;

    private AppPreferences preferences;

    public CarryOverPresenter(CarryOverView view) {
        this.view = view;
    }

    public void loadCarryOver() {
        boolean isCarryOver = preferences.getBoolean("isCarryOver");
        view.setCarryOver(isCarryOver);
    }

    @Override
    public void init(Context context) {
        preferences = new AppPreferences(context);

        view.initViews();
        view.setupListeners();
    }

    public void saveCarryOver(boolean isPlus) {
        preferences.putBoolean("isCarryOver", isPlus);
        // The same value goes to AppSettings as well as to the preferences before the view is
        // told.
        AppSettings.setCarryOver(isPlus);

        view.showSaveResult(isPlus);
    }
}
