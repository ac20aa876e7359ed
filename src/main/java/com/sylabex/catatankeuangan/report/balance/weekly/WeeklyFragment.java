package com.sylabex.catatankeuangan.report.balance.weekly;

import android.os.Bundle;

import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyFragment;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyPresenter;

import java.util.Calendar;
import java.util.List;

/**
 * Page 1 of MainActivity: the weeks of the month selected there, with totals shown by the
 * activity.
 */
public class WeeklyFragment extends MonthlyFragment {

    private WeeklyPresenter presenter;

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
    protected MonthlyPresenter createPresenter() {
        presenter = new WeeklyPresenter(this);
        return presenter;
    }

    @Override
    protected void load(Calendar calendar, List<String> selectedFilters) {
        presenter.loadWeeks(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), selectedFilters);
    }
}
