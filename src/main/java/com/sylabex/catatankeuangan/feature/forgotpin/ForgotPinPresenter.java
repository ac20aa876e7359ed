/*
 * Reads the security question, its answer and the PIN from AppPreferences under fixed keys and
 * passes them to a ForgotPinView. init must run first, since it creates the preferences.
 */
package com.sylabex.catatankeuangan.feature.forgotpin;

import android.content.Context;

import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPreferences;

public class ForgotPinPresenter implements BasePresenter2 {

    private ForgotPinView view;
    private AppPreferences preferences;

    public ForgotPinPresenter(ForgotPinView view) {
        this.view = view;
    }

    @Override public void init(Context context) {
        preferences = new AppPreferences(context);

        view.initViews();
        view.setupListeners();
    }

    public void loadSecurityQuestion() {
        String question = preferences.getString("question_security");
        String savedAnswer = preferences.getString("answer_security");

        // With no stored question nothing is shown, which leaves the saved answer in the view
        // unset.
        if (question != null) {
            view.showQuestion(question, savedAnswer);
        }
    }

    public void showPin() {
        String pin = preferences.getString("pin");
        view.showPin(pin);
    }
}
