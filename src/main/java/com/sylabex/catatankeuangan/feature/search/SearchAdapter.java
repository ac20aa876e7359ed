/*
 * Shows search results as list rows. Each Transaction2 is bound into the item_search layout with
 * its date, category name, note, currency symbol and amount, and the amount and symbol are
 * coloured by transaction type. The adapter takes the DaoSession from the application context
 * once, and each holder attaches that session to the transaction it binds before reading its
 * category.
 */
package com.sylabex.catatankeuangan.feature.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter;
import com.sylabex.catatankeuangan.base.BaseViewHolder;
import com.sylabex.catatankeuangan.common.util.AmountShortener;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Transaction2;
import com.sylabex.catatankeuangan.dao.DaoSession;

public class SearchAdapter extends BaseRecyclerAdapter<Transaction2, SearchAdapter.SearchViewHolder> {
    private DaoSession daoSession;
    public SearchAdapter(Context context) {
        super(context);

        MainApplication mainApplication = (MainApplication) context.getApplicationContext();
        daoSession = mainApplication.getDaoSession();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_search;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets the inflated row and the adapter's onItemClickListener, so every row
        // reports clicks to the same listener.
        return new SearchViewHolder(inflateView(parent,viewType), onItemClickListener);
    }


    /**
     * Non-static, so bind can reach the adapter's daoSession and its context for colour lookups.
     */
    public class SearchViewHolder extends BaseViewHolder<Transaction2> {
        private TextView categoryName, amount, currency, date , description;

        public SearchViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            categoryName = (TextView) itemView.findViewById(R.id.tvCategoryName);
            date = (TextView)itemView.findViewById(R.id.tvDate);
            description = (TextView)itemView.findViewById(R.id.tvDesc);
            currency = (TextView)itemView.findViewById(R.id.tvCurrency);
            amount = (TextView)itemView.findViewById(R.id.tvAmount);
        }

        @Override
        public void bind(Transaction2 transaction) {

            // The session is attached before getCategory so the related category can be loaded for
            // this transaction, even if the entity was not loaded through this session.
            transaction.setDaoSession(daoSession);
            date.setText(""+ DateFormatter.formatDate(transaction.getDate()));
            categoryName.setText(""+transaction.getCategory().getName());
            description.setText(""+transaction.getNote());
            currency.setText(""+ AppSettings.getCurrencySymbol());
            String result = CurrencyFormatter.format(transaction.getAmount());
            // Formatted amounts longer than 12 characters go through AmountShortener to fit the
            // row. A string of exactly 12 characters is shown as it is.
            if (result.length() > 12) {
                CharSequence amountShortened = AmountShortener.shorten(result);
                amount.setText(amountShortened);
            } else{
                amount.setText(""+result);
            }

            // Type 0 paints both the amount and the symbol with the dc_red colour resource. Any
            // other type uses blue, so a row never mixes the two colours.
            if(transaction.getType() == 0) {
                amount.setTextColor(SearchAdapter.this.context.getResources().getColor(R.color.dc_red));
                currency.setTextColor(SearchAdapter.this.context.getResources().getColor(R.color.dc_red));
            } else {
                amount.setTextColor(SearchAdapter.this.context.getResources().getColor(R.color.blue));
                currency.setTextColor(SearchAdapter.this.context.getResources().getColor(R.color.blue));
            }
        }
    }
}
