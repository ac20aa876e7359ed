/*
 * Settings logic behind SettingView: it reads stored values through AppPreferences and
 * AppSettings, writes changes, and calls back so the view refreshes. init must run first, since it
 * sets the context and preferences every other method uses, and it drives initViews right away.
 * initDataAccess must follow init before resetAll or clearContent, which delete rows through the
 * DaoSession.
 */
package com.sylabex.catatankeuangan.feature.setting.newest;

import android.content.Context;

import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.common.util.LocaleHelper;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.dao.DaoSession;

public class SettingPresenter implements BasePresenter2 {

    /**
     * Set in init and used by setLanguage and initDataAccess.
     */
    private Context context;
    private SettingView view;
    private AppPreferences preferences;
    /**
     * Null until initDataAccess runs.
     */
    private DaoSession dataAccess;

    public SettingPresenter(SettingView view) {
        this.view = view;
    }

    /**
     * Requires initDataAccess. Rows are deleted before the flag is set and the view is told.
     */
    public void resetAll() {
        this.dataAccess.getTransactionDao().deleteAll();
        this.dataAccess.getCategoryDao().deleteAll();
        this.preferences.putBoolean("isFirstOpen", true);
        view.onDataCleared();
    }

    /**
     * Writes the index to both preferences and AppSettings before the callback, because the view
     * redraws its label from AppSettings.
     */
    public void saveFirstDayOfMonth(int index) {
        this.preferences.putInt("first_day_of_month", index);
        AppSettings.setFirstDayOfMonth(index);

        view.onFirstDayOfMonthChanged();
    }

    /**
     * Must run before any preference access. It also triggers initViews immediately.
     */
    @Override
    public void init(Context ctx) {
        this.context = ctx;
        this.preferences = new AppPreferences(ctx);

        view.initViews();
        view.setupListeners();
    }

    public void saveAutoBackup(String freq) {
        this.preferences.putString("autobackup_gdrive", freq);
    }

    /**
     * Differs from resetAll only in clearing every preference instead of setting isFirstOpen.
     */
    public void clearContent() {
        this.dataAccess.getTransactionDao().deleteAll();
        this.dataAccess.getCategoryDao().deleteAll();
        this.preferences.clearAll();
        view.onDataCleared();
    }

    public void saveFirstDayOfWeek(int index) {
        this.preferences.putInt("first_day_of_week", index);
        AppSettings.setFirstDayOfWeek(index);
        view.onFirstDayOfWeekChanged();
    }

    public void setLanguage(String lang) {
        this.preferences.putString(".lang", lang);
        // The code is stored as given, but any value other than in (any case) is applied as en.
        LocaleHelper.setLocale(this.context, lang.equalsIgnoreCase("in") ? "in" : "en");
        view.onLanguageChanged();
    }

    public String getAutoBackup() {
        return this.preferences.getString("autobackup_gdrive");
    }

    public void saveFirstMonthOfYear(int i) {
        this.preferences.putInt("first_month_of_year", i);
        AppSettings.setFirstMonthOfYear(i);

        view.onFirstMonthOfYearChanged();
    }

    public boolean isCarryOver() {
        return this.preferences.getBoolean("isCarryOver");
    }

    public String getCurrency() {
        String format = AppSettings.getCurrency();
        if (format != null) return format;
        else return "Indonesia:Indonesian rupiah:Rp";
    }

    public String getLanguage() {
        // Any locale whose string form is not in, ignoring case, counts as en.
        if (LocaleHelper.getLocale().toString().equalsIgnoreCase("in")) return "in";
        else return "en";
    }

    public String getPin() {
        return this.preferences.getString("pin");
    }

    public boolean isQuickAdd() {
        return this.preferences.getBoolean("isOnQuickAdd");
    }

    public boolean isReminderOn() {
        // Returns false when the key was never stored.
        return this.preferences.getBooleanOrDefault("isOnReminder", false);
    }

    public String getThemeName() {
        return this.preferences.getString("themeName");
    }

    public void initDataAccess() {
        // The cast requires the application object to be MainApplication. clear is called on the
        // session before it is used.
        this.dataAccess = ((MainApplication) this.context.getApplicationContext()).getDaoSession();
        this.dataAccess.clear();
    }

}
