/*
 * Declares the callback through which ChartDetailPresenter hands loaded transactions, newest
 * first, to the screen.
 */
package com.sylabex.catatankeuangan.feature.chart.detail;

import com.sylabex.catatankeuangan.base.BaseView2;
import com.sylabex.catatankeuangan.model.Transaction2;

import java.util.List;

public interface ChartDetailView extends BaseView2 {

	void showTransactions(List<Transaction2> transaction);

}
