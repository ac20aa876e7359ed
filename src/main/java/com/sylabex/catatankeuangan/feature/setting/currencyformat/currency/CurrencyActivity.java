/*
 * Lists every entry of the currency_format string array as a selectable row, preselects the entry
 * equal to the current currency, and saves the raw entry that was picked. initViews builds the
 * rows and stores each row's array index as its position. That lets the adapter's selected
 * position index currencyArray directly when the save button is clicked.
 */
package com.sylabex.catatankeuangan.feature.setting.currencyformat.currency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.common.CurrencyItem;

import java.util.ArrayList;
import java.util.List;

public class CurrencyActivity extends BaseActivity implements CurrencyView, View.OnClickListener {

  public static void start(Context context) {
    Intent starter = new Intent(context, CurrencyActivity.class);
    context.startActivity(starter);
  }

  private RecyclerView recyclerView;
  private CurrencyAdapter adapter;

  private CurrencyPresenter presenter;

  private String[] currencyArray;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_currency);
    setToolbarTitle(getString(R.string.currency));
    showBackButton(true);

    // Created before init, because init calls initViews, which attaches and fills the adapter.
    adapter = new CurrencyAdapter(this);
    presenter = new CurrencyPresenter(this);
    presenter.init(this);
  }

  @Override
  public void initViews() {
    findViewById(R.id.ibSave).setVisibility(View.VISIBLE);

    recyclerView = (RecyclerView) findViewById(R.id.rvCurrency);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);

    currencyArray = getResources().getStringArray(R.array.currency_format);
    // Stays 0 when no entry matches the current currency (ignoring case), so the first row is then
    // preselected.
    int flag = 0;
    List<CurrencyItem> items = new ArrayList<>();
    for (int i = 0; i < currencyArray.length; i++) {
      CurrencyItem item = new CurrencyItem();
      item.setPosition(i);
      // Rows show the second and third colon-separated parts joined by a space, so "AA:Name:Sym"
      // shows as "Name Sym".
      item.setName(currencyArray[i].split(":")[1] + " " + currencyArray[i].split(":")[2]);
      item.setEnabled(true);
      if (AppSettings.getCurrency().equalsIgnoreCase(currencyArray[i])) {
        flag = i;
      }
      items.add(item);
    }
    adapter.clearItems();
    adapter.updateItems(items);
    adapter.setSelectedPosition(flag);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void setupListeners() {

  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ibSave:
        // Saves the whole entry, not the shown name, so the case-insensitive match above and the
        // splitting on the format screen still work on it.
        presenter.saveCurrency(currencyArray[adapter.getSelectedPosition()]);
        break;
    }
  }

  @Override
  public void showSaveSuccess() {
    showMessage(getString(R.string.data_successfully_saved));
  }
}
