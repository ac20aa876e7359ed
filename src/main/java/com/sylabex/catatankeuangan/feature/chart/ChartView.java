package com.sylabex.catatankeuangan.feature.chart;

import com.sylabex.catatankeuangan.data.CategoryTotal;

import java.util.List;

public interface ChartView {

    void initViews();

    /** Sets up what a tap on a category row opens. */
    void openDetail();

    /** Shows the per-category totals of the loaded period (empty when it has none). */
    void showData(List<CategoryTotal> list);
}
