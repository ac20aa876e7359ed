/*
 * Supplies the main screen's pager with one report fragment per page: daily, weekly, monthly and
 * custom, created afresh by getItem. The TABS array sets the page count and titles. As a
 * FragmentStatePagerAdapter, it can drop fragments and rebuild their saved state.
 */
package com.sylabex.catatankeuangan.feature.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sylabex.catatankeuangan.balance.DailyFragment;
import com.sylabex.catatankeuangan.report.balance.monthly.MonthlyFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Its length sets getCount here and, in MainActivity, the offscreen page limit and tab label
     * loop. getItem has a distinct fragment only for indices 0 to 3.
     */
    public static String[] TABS = new String[]{"Daily", "Weekly", "Monthly", "Custom"};
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return TABS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TABS[position];
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return DailyFragment.newInstance();
        } else if (i == 1) {
            return com.sylabex.catatankeuangan.report.balance.weekly.WeeklyFragment.newInstance();
        } else if (i == 2) {
            return MonthlyFragment.newInstance();
        } else if (i == 3) {
            return com.sylabex.catatankeuangan.report.balance.custom.CustomFragment.newInstance();
        } else {
            return DailyFragment.newInstance();
        }
    }

}
