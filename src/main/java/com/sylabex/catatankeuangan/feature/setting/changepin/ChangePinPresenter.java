/*
 * Loads and stores the PIN, security question and answer in app preferences, and tells a
 * ChangePinView whether a PIN is set. init must come first, since it creates the preference store.
 */
package com.sylabex.catatankeuangan.feature.setting.changepin;

import android.content.Context;

import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPreferences;

public class ChangePinPresenter implements BasePresenter2 {
    private ChangePinView view;

    private AppPreferences preferences;

    public ChangePinPresenter(ChangePinView view) {
        this.view = view;
    }

    @Override
    public void init(Context context) {
        preferences = new AppPreferences(context);

        view.initViews();
        view.setupListeners();
    }

    public void loadPin() {
        String pin = preferences.getString("pin");
        view.showPinState(pin);
    }

    public void savePin(String pin, String question, String answer) {
        // An empty PIN becomes null. For example, saving with the switch off stores no PIN, and
        // loadPin then shows the fields disabled.
        pin = pin.isEmpty() ? null : pin;
        preferences.putString("pin", pin);
        preferences.putString("question_security", question);
        preferences.putString("answer_security", answer);
    }
}
