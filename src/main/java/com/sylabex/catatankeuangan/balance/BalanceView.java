/*
 * Callbacks from BalancePresenter: showLoading before a background load, then showTransactions
 * with the loaded list.
 */
package com.sylabex.catatankeuangan.balance;

import com.sylabex.catatankeuangan.base.BaseView;
import com.sylabex.catatankeuangan.model.Transaction2;

import java.util.List;

public interface BalanceView extends BaseView {
    void showTransactions(List<Transaction2> transactions);

    void showLoading();
}
