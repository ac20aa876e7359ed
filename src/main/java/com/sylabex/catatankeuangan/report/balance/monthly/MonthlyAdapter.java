/*
 * Binds each MonthlySummary to a row of the monthly report: the period label, the currency symbol
 * beside both totals, income and expense formatted and shortened when long, and a badge colour
 * that marks the period containing the current time. The adapter supplies only the layout and
 * builds each MonthlyViewHolder with the base class's click listener. The holder looks its views
 * up once and fills them in bind.
 */
package com.sylabex.catatankeuangan.report.balance.monthly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseRecyclerAdapter;
import com.sylabex.catatankeuangan.base.BaseViewHolder;
import com.sylabex.catatankeuangan.common.util.AmountShortener;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.data.MonthlySummary;

import java.util.Calendar;

public class MonthlyAdapter extends BaseRecyclerAdapter<MonthlySummary, MonthlyAdapter.MonthlyViewHolder> {

    public MonthlyAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_monthly;
    }

    @Override
    public MonthlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets the adapter's onItemClickListener, so row taps go to whatever listener
        // the base adapter holds.
        return new MonthlyViewHolder(inflateView(parent, viewType), onItemClickListener);
    }

    public class MonthlyViewHolder extends BaseViewHolder<MonthlySummary> {

        private TextView dateText;
        private TextView incomeCurrencyText;
        private TextView expenseCurrencyText;
        private TextView incomeText;
        private TextView expenseText;

        public MonthlyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView, onItemClickListener);

            // Looked up once per holder and reused by every bind call.
            dateText = (TextView) itemView.findViewById(R.id.tvDate);
            incomeCurrencyText = (TextView) itemView.findViewById(R.id.tvCurrencyIncome);
            expenseCurrencyText = (TextView) itemView.findViewById(R.id.tvCurrencyExpense);
            incomeText = (TextView) itemView.findViewById(R.id.tvIncome);
            expenseText = (TextView) itemView.findViewById(R.id.tvExpense);
        }

        @Override
        public void bind(MonthlySummary monthlySummary) {
            dateText.setText(monthlySummary.getLabel());
            incomeCurrencyText.setText(AppSettings.getCurrencySymbol());
            expenseCurrencyText.setText(AppSettings.getCurrencySymbol());
            CharSequence income = CurrencyFormatter.format(monthlySummary.getIncome() + "");
            CharSequence expense = CurrencyFormatter.format(monthlySummary.getExpense() + "");
            // A formatted total longer than 12 characters is passed to AmountShortener instead;
            // the cast requires CurrencyFormatter to have returned a String.
            if (income.length() > 12) {
                income = AmountShortener.shorten((String) income);
            }
            incomeText.setText(income);
            if (expense.length() > 12) {
                expense = AmountShortener.shorten((String) expense);
            }
            expenseText.setText(expense);
            // Highlight the period that contains the current time
            Calendar calendar = Calendar.getInstance();
            // Both ends of the period are inclusive. The else branch puts the gray badge back,
            // which a recycled holder needs after it has shown the current period.
            if (calendar.getTime().getTime() >= monthlySummary.getStartDate().getTime() && calendar.getTime().getTime() <= monthlySummary.getEndDate().getTime()) {
                dateText.setBackgroundResource(R.drawable.round_yellow);
            } else {
                dateText.setBackgroundResource(R.drawable.round_gray);
            }
        }
    }
}
