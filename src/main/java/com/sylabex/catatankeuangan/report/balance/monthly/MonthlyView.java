/*
 * Receives a page's period summaries from its presenter, to list and total them.
 */
package com.sylabex.catatankeuangan.report.balance.monthly;

import com.sylabex.catatankeuangan.base.BaseView;
import com.sylabex.catatankeuangan.data.MonthlySummary;

import java.util.List;

public interface MonthlyView extends BaseView {
    void showSummaries(List<MonthlySummary> monthlySummaries);
}
