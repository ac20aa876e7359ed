/*
 * Shows the current currency and two display switches, one for the currency symbol and one for
 * decimals, and saves the switches. onCreate creates the presenter and calls init, which makes the
 * presenter call back initViews and setupListeners. onResume then asks the presenter to load
 * settings, which arrive in showSettings. The Change button opens the currency list, and onResume
 * runs again when that screen closes, so a newly picked currency is shown with no further code.
 */
package com.sylabex.catatankeuangan.feature.setting.currencyformat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.feature.setting.currencyformat.currency.CurrencyActivity;

public class CurrencyFormatActivity extends BaseActivity implements CurrencyFormatView {

  public static void start(Context context) {
    Intent starter = new Intent(context, CurrencyFormatActivity.class);
    context.startActivity(starter);
  }

  private TextView tvCurrency;
  private CheckBox cbShowCurrency;
  private CheckBox cbShowDecimal;

  private CurrencyFormatPresenter presenter;

  /**
   * Bound from the layout, since setupListeners is empty. Save reads the boxes at click time, so it
   * stores whatever is currently checked.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btChange:
        CurrencyActivity.start(this);
        break;
      case R.id.btSave:
        presenter.saveSettings(cbShowCurrency.isChecked(), cbShowDecimal.isChecked());
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_currency_format);
    setToolbarTitle(getString(R.string.currency_format));
    showBackButton(true);

    // The presenter must exist before onResume runs, and init must come before loadSettings
    // because init creates the preferences store that loadSettings reads.
    presenter = new CurrencyFormatPresenter(this);
    presenter.init(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.loadSettings();
  }

  @Override
  public void initViews() {
    tvCurrency = (TextView) findViewById(R.id.tvCurrency);
    cbShowCurrency = (CheckBox) findViewById(R.id.cbShowCurrency);
    cbShowDecimal = (CheckBox) findViewById(R.id.cbShowDecimal);
  }

  @Override
  public void setupListeners() {

  }

  /**
   * Entries are split on every colon, so "AA:Name:Sym" shows as "Name(Sym)". Fewer than three
   * parts make the index lookup throw, and that includes a null currency, which String.valueOf
   * turns into "null".
   */
  @Override
  public void showSettings(String currency, boolean isShowCurrency, boolean isShowDecimal) {
    // currency entries are stored as "<country>:<name>:<symbol>"
    tvCurrency.setText(String.valueOf(currency).split(":")[1] + "(" + String.valueOf(currency).split(":")[2] + ")");
    cbShowDecimal.setChecked(isShowDecimal);
    cbShowCurrency.setChecked(isShowCurrency);
  }
}
