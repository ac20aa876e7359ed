/*
 * The contract that lets the currency presenter tell its screen that saving succeeded.
 */
package com.sylabex.catatankeuangan.feature.setting.currencyformat.currency;

import com.sylabex.catatankeuangan.base.BaseView2;

public interface CurrencyView extends BaseView2 {

  void showSaveSuccess();

}
