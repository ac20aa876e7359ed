/*
 * The contract the currency format screen implements so its presenter can push loaded settings
 * into it.
 */
package com.sylabex.catatankeuangan.feature.setting.currencyformat;

import com.sylabex.catatankeuangan.base.BaseView2;

public interface CurrencyFormatView extends BaseView2 {

  void showSettings(String currency, boolean isShowCurrency, boolean isShowDecimal);

}
