/*
 * Turns CategoryTotal rows into the items under the chart. The base adapter inflates item_chart,
 * onCreateViewHolder wraps that view together with the adapter's click listener, and bind fills in
 * the colour bar, the name, the currency symbol and the formatted total.
 */
package com.sylabex.catatankeuangan.feature.chart;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter;
import com.sylabex.catatankeuangan.base.BaseViewHolder;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.data.CategoryTotal;

import java.math.BigDecimal;

/**
 * The rows under the pie: each category's colour, name and total.
 */
public class ChartAdapter extends BaseRecyclerAdapter<CategoryTotal, ChartAdapter.ChartViewHolder> {

    public ChartAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_chart;
    }

    @Override
    public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChartViewHolder(inflateView(parent, viewType), onItemClickListener);
    }

    public class ChartViewHolder extends BaseViewHolder<CategoryTotal> {
        private View color;
        private TextView name, currency, amount;

        public ChartViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            color = itemView.findViewById(R.id.vColor);
            name = (TextView) itemView.findViewById(R.id.tvName);
            currency = (TextView) itemView.findViewById(R.id.tvCurrency);
            amount = (TextView) itemView.findViewById(R.id.tvAmount);
        }

        @Override
        public void bind(CategoryTotal total) {
            // The colour is already final: ChartPresenter has replaced a category colour of 0 with
            // a palette colour.
            color.setBackgroundColor(total.getColor());
            name.setText("" + total.getName());
            // The symbol is empty when the settings hide the currency.
            currency.setText("" + AppSettings.getCurrencySymbol());
            // toPlainString avoids the exponent form of a double: a total of 1.5E7 reaches the
            // formatter as "15000000", not "1.5E7".
            amount.setText(CurrencyFormatter.format(BigDecimal.valueOf(total.getAmount()).toPlainString()));
        }
    }
}
