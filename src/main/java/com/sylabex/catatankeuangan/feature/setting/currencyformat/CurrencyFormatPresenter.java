/*
 * Reads and writes the two currency display flags for the currency format screen. init must run
 * first: it keeps the context, creates the preferences store that loadSettings and saveSettings
 * both use, and then has the view wire itself up.
 */
package com.sylabex.catatankeuangan.feature.setting.currencyformat;

import android.content.Context;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.data.AppSettings;

public class CurrencyFormatPresenter implements BasePresenter2 {

  private CurrencyFormatView view;
  /**
   * Kept only to look up the success message text in saveSettings.
   */
  private Context context;
  private AppPreferences appPreferences;

  public CurrencyFormatPresenter(CurrencyFormatView view) {
    this.view = view;
  }

  /**
   * When nothing has been saved, the currency is shown and decimals are hidden. This needs
   * init to have run first, because init creates appPreferences.
   */
  public void loadSettings() {
    boolean showCurrency = appPreferences.getBoolean("isShowCurrency", true);
    boolean showDecimal = appPreferences.getBoolean("isShowDecimal", false);
    view.showSettings(AppSettings.getCurrency(), showCurrency, showDecimal);
  }

  @Override
  public void init(Context context) {
    this.context = context;
    appPreferences = new AppPreferences(context);
    view.initViews();
    view.setupListeners();
  }

  /**
   * Writes each flag to preferences under the same keys loadSettings reads, so a saved value
   * replaces the defaults. It then copies both flags into AppSettings before reporting success.
   */
  public void saveSettings(boolean isShowCurrency, boolean isShowDecimal) {
    appPreferences.putBoolean("isShowCurrency", isShowCurrency);
    appPreferences.putBoolean("isShowDecimal", isShowDecimal);
    AppSettings.setShowCurrency(isShowCurrency);
    AppSettings.setShowDecimal(isShowDecimal);
    view.showMessage(context.getString(R.string.data_successfully_saved));
  }
}
