package com.sylabex.catatankeuangan.report.balance.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseFragment;
import com.sylabex.catatankeuangan.data.MonthlySummary;
import com.sylabex.catatankeuangan.feature.main.MainActivity;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyAdapter;
import com.sylabex.catatankeuangan.report.balance.monthly.WeeklyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Page 3 of MainActivity: the totals of every year, with the all-time totals shown by the
 * activity.
 */
public class CustomFragment extends BaseFragment implements WeeklyView {

    private RecyclerView recyclerView;
    private CustomPresenter presenter;
    private MonthlyAdapter adapter;
    private boolean loadOnResume;
    private int sortOrder;

    public static CustomFragment newInstance() {
        Bundle args = new Bundle();

        CustomFragment fragment = new CustomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setItemClickListener() {
        // The year rows are totals only; a tap opens nothing.
    }

    @Override
    public void initViews(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.rvTrasaction);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showTransactions(List<MonthlySummary> yearlySummaries) {
        double totalIncome = 0, totalExpense = 0;
        for (MonthlySummary summary : yearlySummaries) {
            totalIncome += Double.parseDouble(summary.getIncome());
            totalExpense += Double.parseDouble(summary.getExpense());
        }
        recyclerView.setVisibility(yearlySummaries.size() > 0 ? View.VISIBLE : View.GONE);

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showTotals(totalIncome, totalExpense);
        }
        // The presenter delivers newest year first. Sort order 1 shows oldest first.
        if (sortOrder == 1) {
            Collections.reverse(yearlySummaries);
        }
        adapter.clearItems();
        adapter.addItems(yearlySummaries);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while marked visible, so pages kept off screen do not query.
        if (loadOnResume) {
            FragmentActivity activity = getActivity();
            List<String> selectedFilters = new ArrayList<>();
            if (activity instanceof MainActivity) {
                selectedFilters = ((MainActivity) activity).getSelectedFilters();
                sortOrder = ((MainActivity) activity).getSortOrder();
            }
            presenter.loadYears(selectedFilters);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MonthlyAdapter(getActivity());
        presenter = new CustomPresenter(this);
        presenter.attach(getActivity());
        presenter.bindView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadOnResume = isVisibleToUser;
        if (isResumed()) {
            onResume();
        }
    }
}
