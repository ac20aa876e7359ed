package com.sylabex.catatankeuangan.report.balance.custom;

import android.os.Bundle;

import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyFragment;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyPresenter;

import java.util.Calendar;
import java.util.List;

/**
 * Page 3 of MainActivity: the totals of every year, with the all-time totals shown by the
 * activity.
 */
public class CustomFragment extends MonthlyFragment {

    private CustomPresenter presenter;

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
    protected MonthlyPresenter createPresenter() {
        presenter = new CustomPresenter(this);
        return presenter;
    }

    @Override
    protected void load(Calendar calendar, List<String> selectedFilters) {
        presenter.loadYears(selectedFilters);
    }
}
