/*
 * init creates the preferences store and then has the view build itself, so it must run before
 * saveCurrency. saveCurrency stores the raw entry under "currency" in preferences and in
 * AppSettings, then tells the view to report success.
 */
package com.sylabex.catatankeuangan.feature.setting.currencyformat.currency;

import android.content.Context;

import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.data.AppSettings;

public class CurrencyPresenter implements BasePresenter2 {

  private CurrencyView view;
  private AppPreferences appPreferences;

  public CurrencyPresenter(CurrencyView view) {
    this.view = view;
  }

  @Override
  public void init(Context context) {
    appPreferences = new AppPreferences(context);
    view.initViews();
    view.setupListeners();
  }

  public void saveCurrency(String currency) {
    appPreferences.putString("currency", currency);
    AppSettings.setCurrency(currency);
    view.showSaveSuccess();
  }
}
