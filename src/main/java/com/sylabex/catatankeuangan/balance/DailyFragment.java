/*
 * Lists the transactions of one monthly period and reports their totals to MainActivity.
 * onViewCreated builds the adapter and presenter; setUserVisibleHint decides whether onResume
 * loads. onResume reads the selected month, filters and sort order from MainActivity, works out
 * the period bounds and asks the presenter for its rows. The presenter answers through
 * showTransactions, which sums income and expense, orders the rows and refills the adapter.
 */
package com.sylabex.catatankeuangan.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseFragment;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.feature.input.InputActivity;
import com.sylabex.catatankeuangan.feature.main.MainActivity;
import com.sylabex.catatankeuangan.model.Transaction2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Page 0 of MainActivity: the transactions of the selected monthly period, with the carried
 * balance row when carry over is on. A tap opens the transaction in InputActivity.
 */
public class DailyFragment extends BaseFragment implements BalanceView {

    private RecyclerView recyclerView;
    private BalancePresenter presenter;
    private DailyAdapter adapter;
    /**
     * Set from the pager's visibility hint; only a visible page loads its data in onResume.
     */
    private boolean loadOnResume;
    /**
     * Copied from MainActivity on each load and read by showTransactions.
     */
    private int sortOrder;

    public static DailyFragment newInstance() {
        Bundle args = new Bundle();

        DailyFragment fragment = new DailyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setItemClickListener() {
        // The carried balance row (id -1) is not stored, so it opens nothing. The result comes back
        // to MainActivity.onActivityResult (request code 1).
        adapter.setOnItemClickListener((view, i) -> {
            Transaction2 transaction = adapter.getItem(i);
            if (transaction.getId() != -1L) {
                InputActivity.start(getActivity(), transaction.getId(), transaction.getType(), false);
            }
        });
    }

    @Override
    public void initViews(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = view.findViewById(R.id.rvTrasaction);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showTransactions(List<Transaction2> transactions) {
        // The carried balance row counts with its type, so the balance includes it.
        double totalIncome = 0, totalExpense = 0;
        for (Transaction2 transaction : transactions) {
            if (transaction.getType() == 0) {
                // Type 0 is an expense and any other type is income; amounts are stored as text,
                // so one that is not a number throws NumberFormatException here.
                totalExpense += Double.parseDouble(transaction.getAmount());
            } else {
                totalIncome += Double.parseDouble(transaction.getAmount());
            }
        }
        // showLoading hid the list, so an empty period leaves it hidden.
        recyclerView.setVisibility(transactions.size() > 0 ? View.VISIBLE : View.GONE);

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showTotals(totalIncome, totalExpense);
        }
        // The presenter delivers newest first. Sort order 1 shows oldest first.
        if (sortOrder == 1) {
            // Reverses the presenter's list in place.
            Collections.reverse(transactions);
        }
        adapter.clearItems();
        adapter.addItems(transactions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadOnResume) {
            Calendar calendar = Calendar.getInstance();
            FragmentActivity activity = getActivity();
            List<String> selectedFilters = new ArrayList<>();
            // Outside MainActivity the load uses today's month, no filters and the last sort
            // order.
            if (activity instanceof MainActivity) {
                calendar.setTime(((MainActivity) activity).getCalendar().getTime());
                selectedFilters = ((MainActivity) activity).getSelectedFilters();
                sortOrder = ((MainActivity) activity).getSortOrder();
            }
            // The period runs from the first day of month setting in the selected month up to the
            // moment before that day in the next month.
            Calendar start = Calendar.getInstance();
            // The setting is a 0-based index, hence the +1. With index 4 and March selected, start
            // is 5 Mar 00:00:00.000, and the end is 4 Apr 23:59:59.999 after adding a month and
            // taking away one millisecond.
            start.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), AppSettings.getMonthStartDay() + 1, 0, 0, 0);
            start.set(Calendar.MILLISECOND, 0);
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MONTH, 1);
            end.add(Calendar.MILLISECOND, -1);
            presenter.loadTransactions(start.getTime(), end.getTime(), selectedFilters);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before bindView, which passes the view to initViews and
        // setItemClickListener, and both of them use it.
        adapter = new DailyAdapter(getActivity());
        presenter = new BalancePresenter(this);
        presenter.attach(getActivity());
        presenter.bindView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page that becomes visible while already resumed loads at once; a hidden page keeps its
        // old rows until it is shown again.
        loadOnResume = isVisibleToUser;
        if (isResumed()) {
            onResume();
        }
    }
}
