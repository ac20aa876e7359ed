package com.sylabex.catatankeuangan.report.balance.weekly;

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
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Page 1 of MainActivity: the weeks of the month selected there, with totals shown by the
 * activity.
 */
public class WeeklyFragment extends BaseFragment implements WeeklyView {

    private RecyclerView recyclerView;
    private WeeklyPresenter presenter;
    private MonthlyAdapter adapter;
    private boolean loadOnResume;
    private int sortOrder;

    public static WeeklyFragment newInstance() {
        Bundle args = new Bundle();

        WeeklyFragment fragment = new WeeklyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setItemClickListener() {
        // The week rows are totals only; a tap opens nothing.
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
    public void showTransactions(List<MonthlySummary> weeklySummaries) {
        double totalIncome = 0, totalExpense = 0;
        for (MonthlySummary summary : weeklySummaries) {
            totalIncome += Double.parseDouble(summary.getIncome());
            totalExpense += Double.parseDouble(summary.getExpense());
        }
        recyclerView.setVisibility(weeklySummaries.size() > 0 ? View.VISIBLE : View.GONE);

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showTotals(totalIncome, totalExpense);
        }
        // The presenter delivers newest week first. Sort order 1 shows oldest first.
        if (sortOrder == 1) {
            Collections.reverse(weeklySummaries);
        }
        adapter.clearItems();
        adapter.addItems(weeklySummaries);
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
            Calendar calendar = Calendar.getInstance();
            FragmentActivity activity = getActivity();
            List<String> selectedFilters = new ArrayList<>();
            if (activity instanceof MainActivity) {
                calendar.setTime(((MainActivity) activity).getCalendar().getTime());
                selectedFilters = ((MainActivity) activity).getSelectedFilters();
                sortOrder = ((MainActivity) activity).getSortOrder();
            }
            presenter.loadWeeks(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), selectedFilters);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MonthlyAdapter(getActivity());
        presenter = new WeeklyPresenter(this);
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
