/*
 * Draws currencies as rows that each have a radio button, and keeps one selected index for the
 * whole list. A row is checked when its item's stored position equals that index. Tapping a row
 * stores its position and redraws every row, so the old row is unchecked and only one row stays
 * checked.
 */
package com.sylabex.catatankeuangan.feature.setting.currencyformat.currency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter.OnItemClickListener;
import com.sylabex.catatankeuangan.base.BaseViewHolder;
import com.sylabex.catatankeuangan.common.CurrencyItem;

public class CurrencyAdapter extends BaseRecyclerAdapter<CurrencyItem, CurrencyAdapter.CurrencyViewHolder> {

  /**
   * Not checked against the item count; CurrencyActivity sets it from the matching array index.
   */
  private int selectedPosition = 0;

  public CurrencyAdapter(Context context) {
    super(context);
  }

  @Override
  protected int getItemLayoutId(int viewType) {
    return R.layout.item_currency;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * Does not redraw any rows, so the caller must notify the adapter, as CurrencyActivity does
   * right after calling it.
   */
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new CurrencyViewHolder(inflateView(parent, viewType), onItemClickListener);
  }

  private void selectPosition(int position) {
    selectedPosition = position;
    notifyDataSetChanged();
  }

  public class CurrencyViewHolder extends BaseViewHolder<CurrencyItem> {

    private LinearLayout container;
    public TextView nameText;
    public RadioButton flagRadio;

    public CurrencyViewHolder(View itemView, OnItemClickListener listener) {
      super(itemView, listener);
      container = (LinearLayout) itemView.findViewById(R.id.llParent);
      nameText = (TextView) itemView.findViewById(R.id.tvName);
      flagRadio = (RadioButton) itemView.findViewById(R.id.rbFlag);
    }

    @Override
    public void bind(final CurrencyItem item) {
      nameText.setText("" + item.getName());
      flagRadio.setChecked(item.getPosition() == selectedPosition);
      // Set on every bind, because holders are reused for other items and the listener must
      // capture the item now shown.
      container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectPosition(item.getPosition());
        }
      });
    }
  }
}
