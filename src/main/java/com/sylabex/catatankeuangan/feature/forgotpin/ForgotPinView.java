/*
 * Callbacks through which ForgotPinPresenter shows the security question and the recovered PIN.
 */
package com.sylabex.catatankeuangan.feature.forgotpin;

import com.sylabex.catatankeuangan.base.BaseView2;

public interface ForgotPinView extends BaseView2 {

    void showQuestion(String question, String savedAnswer);

    void showPin(String pin);
}
