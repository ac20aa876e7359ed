/*
 * Callbacks SettingPresenter makes after each change, so the settings screen can refresh or react.
 */
package com.sylabex.catatankeuangan.feature.setting.newest;

import com.sylabex.catatankeuangan.base.BaseView2;

public interface SettingView extends BaseView2 {

    void onDataCleared();
    void onFirstDayOfMonthChanged();
    void onFirstDayOfWeekChanged();
    void onFirstMonthOfYearChanged();
    void onLanguageChanged();
}
