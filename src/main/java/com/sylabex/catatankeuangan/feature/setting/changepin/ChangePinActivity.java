/*
 * Settings screen for turning a PIN lock on or off and for setting the PIN with a security
 * question and answer. The presenter's init calls back initViews and setupListeners, and then
 * loadPin calls showPinState, which enables the fields when a PIN is stored and disables them when
 * none is. Toggling the switch enables or disables the fields and clears all four. On save, the
 * entries are checked only while the switch is on, and then the PIN, question and answer go to the
 * presenter.
 */
package com.sylabex.catatankeuangan.feature.setting.changepin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.InputValidator;

public class ChangePinActivity extends BaseActivity implements ChangePinView,
        View.OnClickListener {
    public static void start(Context context) {
        Intent starter = new Intent(context, ChangePinActivity.class);
        context.startActivity(starter);
    }

    private ChangePinPresenter presenter;

    private Switch pinSwitch;
    private EditText pinField,confirmPinField,questionField,answerField;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);

        setToolbarTitle(getString(R.string.set_pin));
        showBackButton(true);

        presenter = new ChangePinPresenter(this);
        presenter.init(this);
        presenter.loadPin();
    }

    @Override
    public void setupListeners() {
        // The fields are cleared on every toggle, so a PIN that is switched off and on again must
        // be typed afresh. With the switch off, the empty PIN text reaches savePin, which stores
        // it as no PIN.
        pinSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                enableFields();
            } else {
                disableFields();
            }

            pinField.setText("");
            confirmPinField.setText("");
            questionField.setText("");
            answerField.setText("");
        });
    }

    @Override
    public void initViews() {
        findViewById(R.id.ibSave).setVisibility(View.VISIBLE);

        pinSwitch = (Switch) findViewById(R.id.sPin);
        pinField = (EditText) findViewById(R.id.etPin);
        confirmPinField = (EditText) findViewById(R.id.etConfirmPin);
        questionField = (EditText) findViewById(R.id.etQuestion);
        answerField = (EditText) findViewById(R.id.etAnswer);
        statusView = (TextView) findViewById(R.id.tvStatus);

        confirmPinField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * disable field ketika pin dinon aktifin
     */
    private void disableFields() {
        // When this runs from the switch listener, the switch already has this state, so
        // setChecked does not fire the listener again. When it runs from showPinState, the state
        // can change, and then the listener also clears the fields.
        pinSwitch.setChecked(false);
        statusView.setText(getString(R.string.inactive_pin));
        pinField.setEnabled(false);
        pinField.setAlpha(0.5f);
        confirmPinField.setEnabled(false);
        confirmPinField.setAlpha(0.5f);
        questionField.setEnabled(false);
        questionField.setAlpha(0.5f);
        answerField.setEnabled(false);
        answerField.setAlpha(0.5f);
    }

    /**
     * enable field ketika di aktifin
     */
    private void enableFields() {
        pinSwitch.setChecked(true);
        statusView.setText(getString(R.string.active_pin));
        pinField.setEnabled(true);
        pinField.requestFocus();
        pinField.setAlpha(1f);
        confirmPinField.setEnabled(true);
        confirmPinField.setAlpha(1f);
        questionField.setEnabled(true);
        questionField.setAlpha(1f);
        answerField.setEnabled(true);
        answerField.setAlpha(1f);
    }

    @Override
    public void showPinState(String pin) {
        // Only null counts as no PIN, and savePin stores null whenever the PIN text is empty.
        if (pin == null) {
            disableFields();
        } else {
            enableFields();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibSave) {
            // Validation runs only while the switch is on. With the switch off, the save goes
            // straight through with whatever the cleared fields hold.
            if (pinSwitch.isChecked()) {
                if (!InputValidator.validate(this, pinField, InputValidator.ValidationRule.PINLENGTH)) {
                    return;
                }

                // The two entries are compared ignoring letter case. The confirmation's length is
                // checked only after they match, so a mismatch reports pin_not_match first.
                if (!pinField.getText().toString().equalsIgnoreCase(confirmPinField.getText().toString())) {
                    showMessage(getString(R.string.pin_not_match));
                    return;
                } else {
                    if (!InputValidator.validate(this, confirmPinField, InputValidator.ValidationRule.PINLENGTH)) {
                        return;
                    }
                }

                // The question and the answer are both checked with the rule for empty security
                // fields, and the first failing check stops the save.
                if (!InputValidator.validate(this, questionField, InputValidator.ValidationRule.QUESTIONSECURITYEMPTY)) {
                    return;
                }

                if (!InputValidator.validate(this, answerField, InputValidator.ValidationRule.QUESTIONSECURITYEMPTY)) {
                    return;
                }
            }

            presenter.savePin(pinField.getText().toString(), questionField.getText().toString(), answerField.getText().toString());

            // The success message is shown right after the presenter call, which returns no
            // result.
            showMessage(getString(R.string.set_pin_successfully));
        } else if (v.getId() == R.id.btCancel) {
            finish();
        }
    }
}
