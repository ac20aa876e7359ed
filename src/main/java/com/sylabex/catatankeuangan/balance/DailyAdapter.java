/*
 * Binds each Transaction2 of the daily list to an item_daily row. The base adapter inflates the
 * row, and the holder looks up its five text views once and fills them on each bind. Amounts are
 * formatted by CurrencyFormatter and shortened by AmountShortener when they are too wide.
 */
package com.sylabex.catatankeuangan.balance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter;
import com.sylabex.catatankeuangan.base.BaseViewHolder;
import com.sylabex.catatankeuangan.common.util.AmountShortener;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Transaction2;

/**
 * One row per transaction of the daily page: date, category, note and amount. The carried balance
 * row (id -1) has no stored category and is labelled as carry over.
 */
public class DailyAdapter extends BaseRecyclerAdapter<Transaction2, DailyAdapter.DailyViewHolder> {

    public DailyAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_daily;
    }

    @Override
    public DailyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is read when the holder is created, and BaseViewHolder sets a click handler
        // only when it is non-null, so rows created before setOnItemClickListener stay untappable.
        return new DailyViewHolder(inflateView(parent, viewType), onItemClickListener);
    }

    public class DailyViewHolder extends BaseViewHolder<Transaction2> {

        private TextView dateText;
        private TextView categoryText;
        private TextView noteText;
        private TextView currencyText;
        private TextView amountText;

        public DailyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            dateText = itemView.findViewById(R.id.tvDate);
            categoryText = itemView.findViewById(R.id.tvCategoryName);
            noteText = itemView.findViewById(R.id.tvDesc);
            currencyText = itemView.findViewById(R.id.tvCurrency);
            amountText = itemView.findViewById(R.id.tvAmount);
        }

        @Override
        public void bind(Transaction2 transaction) {
            dateText.setText(DateFormatter.formatDate(transaction.getDate()));
            // This row has no stored category, so its label comes from a string resource instead
            // of getCategory.
            if (transaction.getId() == -1L) {
                categoryText.setText(context.getString(R.string.carry_over));
            } else {
                categoryText.setText(transaction.getCategory().getName());
            }
            noteText.setText(transaction.getNote());
            // The symbol sits in its own view so it can take the same colour as the amount below.
            currencyText.setText(AppSettings.getCurrencySymbol());
            String amount = CurrencyFormatter.format(transaction.getAmount());
            // Texts longer than 12 characters are shortened. "1,234,567,890" (13 characters)
            // becomes "1.23" plus the billion unit, while "999,999,999" (11 characters) stays as
            // it is.
            amountText.setText(amount.length() > 12 ? AmountShortener.shorten(amount) : amount);
            // Expense (type 0) in red, income in blue.
            int color = context.getResources().getColor(transaction.getType() == 0 ? R.color.dc_red : R.color.blue);
            amountText.setTextColor(color);
            currencyText.setTextColor(color);
        }
    }
}
