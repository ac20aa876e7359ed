/*
 * Lists period summaries for one page of MainActivity and reports their totals to it.
 * onViewCreated builds the adapter, gets the presenter from createPresenter (which subclasses
 * replace), attaches it to the activity and binds the view. Loading happens only while the page is
 * visible: setUserVisibleHint records visibility, and onResume then reads the activity's calendar,
 * filters and sort order and calls load, whose rows come back through showSummaries. A row tap
 * moves the activity to that row's month on page 1.
 */
package com.sylabex.catatankeuangan.report.balance.monthly;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MonthlyFragment extends BaseFragment implements MonthlyView {

    private RecyclerView recyclerView;
    private MonthlyPresenter presenter;
    private MonthlyAdapter adapter;
    /**
     * Set by setUserVisibleHint; while it is false, onResume loads nothing, so a hidden page runs
     * no queries.
     */
    private boolean loadOnResume;
    /**
     * Copied from MainActivity in onResume before each load; value 1 reverses the rows in
     * showSummaries.
     */
    private int sortOrder;

    public static MonthlyFragment newInstance() {
        Bundle args = new Bundle();

        MonthlyFragment fragment = new MonthlyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setItemClickListener() {
        adapter.setOnItemClickListener((view, i) -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                Calendar calendar = Calendar.getInstance();
                // The year comes from the activity's calendar, the month from the tapped row, and
                // the day is 1; hour, minute and second stay those of now.
                calendar.set(((MainActivity) activity).getCalendar().get(Calendar.YEAR), adapter.getItem(i).getMonth(), 1);
                ((MainActivity) activity).setCalendar(calendar);
                ((MainActivity) activity).setCurrentPage(1);
            }
        });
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
    public void showSummaries(List<MonthlySummary> monthlySummaries) {
        // Totals parse each row's string sums, so an empty list leaves both at 0 and hides the
        // list. Example: incomes "100.0" and "50.0" give 150.0.
        double totalIncome = 0, totalExpense = 0;
        if (monthlySummaries.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < monthlySummaries.size(); i++) {
                totalIncome += Double.parseDouble(monthlySummaries.get(i).getIncome());
                totalExpense += Double.parseDouble(monthlySummaries.get(i).getExpense());
            }
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showTotals(totalIncome, totalExpense);
        }
        // The presenter delivers newest period first. Sort order 1 shows oldest first.
        if (sortOrder == 1) {
            // Reversing after the totals are summed leaves them unchanged; it reorders the
            // caller's list in place.
            Collections.reverse(monthlySummaries);
        }
        adapter.clearItems();
        adapter.addItems(monthlySummaries);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadOnResume) {
            // Without MainActivity, the load uses the current date and an empty filter list.
            Calendar calendar = Calendar.getInstance();
            FragmentActivity activity = getActivity();
            List<String> selectedFilters = new ArrayList<>();
            if (activity instanceof MainActivity) {
                calendar.setTime(((MainActivity) activity).getCalendar().getTime());
                selectedFilters = ((MainActivity) activity).getSelectedFilters();
                sortOrder = ((MainActivity) activity).getSortOrder();
            }
            load(calendar, selectedFilters);
        }
    }

    /**
     * Asks the presenter for the page's rows. The weekly and yearly pages override this and
     * createPresenter.
     */
    protected void load(Calendar calendar, List<String> selectedFilters) {
        // Only the calendar's year is passed; its month and day play no part in this load.
        presenter.loadMonths(calendar.get(Calendar.YEAR), selectedFilters);
    }

    protected MonthlyPresenter createPresenter() {
        return new MonthlyPresenter(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is made before the presenter is attached and bound, since initViews and
        // setItemClickListener both use it.
        adapter = new MonthlyAdapter(getActivity());
        presenter = createPresenter();
        presenter.attach(getActivity());
        presenter.bindView(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible while already resumed, it loads at once; otherwise the
        // next onResume does.
        loadOnResume = isVisibleToUser;
        if (isResumed()) {
            onResume();
        }
    }
}
