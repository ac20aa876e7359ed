/*
 * Backs the chart detail's expandable list, with one group per key in groupKeys and that group's
 * transactions as its children. Every group and child lookup goes through getGroup, which turns a
 * key into its string and reads the list from groupedItems, so the map's keys must use the same
 * string form as Double's. Group headers sum their transactions in BigDecimal and show the day of
 * the first one. Child rows show category, note and amount, colored by transaction type. Rows are
 * inflated only when no recycled view is passed in, so each bind sets every field again.
 */
package com.sylabex.catatankeuangan.feature.chart.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.common.util.CurrencyFormatter;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Transaction2;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * The chart detail's transactions grouped by day. Groups come in the order of groupKeys, and each
 * key's string form looks up the group's transactions in groupedItems. A group header shows the
 * day and the sum of its transactions.
 */
public class TransactionGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Held for inflating rows and reading colors; both collections are read as they are, not
     * copied.
     */
    private Context context;
    private List<Double> groupKeys;
    private HashMap<String, List<Transaction2>> groupedItems;

    public TransactionGroupAdapter(Context context, List<Double> groupKeys, HashMap<String, List<Transaction2>> groupedItems) {
        this.context = context;
        this.groupKeys = groupKeys;
        this.groupedItems = groupedItems;
    }

    @Override
    public int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if a key has no list in groupedItems, because getGroup then returns null.
        return getGroup(groupPosition).size();
    }

    @Override
    public List<Transaction2> getGroup(int groupPosition) {
        // A key of 5.0 is looked up as "5.0", the string that Double concatenation gives.
        return groupedItems.get("" + groupKeys.get(groupPosition));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, and hasStableIds says so, so the list cannot follow a row across
        // changes to the data.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** The sum of the amounts of one group's transactions. */
    private double getGroupTotal(int groupPosition) {
        // The additions are exact in BigDecimal, so rounding happens only in the final
        // doubleValue. An empty group gives 0.
        BigDecimal total = BigDecimal.ZERO;
        for (Transaction2 transaction : getGroup(groupPosition)) {
            total = total.add(new BigDecimal(transaction.getAmount()));
        }
        return total.doubleValue();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction_group, parent, false);
        }
        // Needs each group to hold at least one transaction, since the header's day comes from the
        // first one.
        List<Transaction2> transactions = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(DateFormatter.formatDay(transactions.get(0).getDate()));
        ((TextView) convertView.findViewById(R.id.tvCurrency)).setText("" + AppSettings.getCurrencySymbol());
        ((TextView) convertView.findViewById(R.id.tvTotal)).setText(CurrencyFormatter.format(BigDecimal.valueOf(getGroupTotal(groupPosition)).toPlainString()));
        // toPlainString keeps exponents out of the text: a total of 1.0E7 is passed on as
        // "10000000".
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction_child, parent, false);
        }
        // Recycled rows can carry the other type's color, so both colors below are set on every
        // bind.
        Transaction2 transaction = (Transaction2) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tvCategoryName)).setText(transaction.getCategory().getName());
        ((TextView) convertView.findViewById(R.id.tvNote)).setText(transaction.getNote());
        ((TextView) convertView.findViewById(R.id.tvCurrency)).setText("" + AppSettings.getCurrencySymbol());
        ((TextView) convertView.findViewById(R.id.tvAmount)).setText(CurrencyFormatter.format(transaction.getAmount()));
        // Expenses are drawn red and income blue, as in the other transaction lists.
        int color = context.getResources().getColor(transaction.getType() == 0 ? R.color.dc_red : R.color.blue);
        ((TextView) convertView.findViewById(R.id.tvCurrency)).setTextColor(color);
        ((TextView) convertView.findViewById(R.id.tvAmount)).setTextColor(color);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
