/*
 * Guards the app behind the PIN saved under "pin" and then forwards to MainActivity, passing on
 * the type extra it was started with. onCreate decides before any layout is set: with no PIN it
 * forwards at once, otherwise it waits for OK. Both start overloads clear the task, so whatever
 * was open is dropped first.
 */
package com.sylabex.catatankeuangan.feature.inputpin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.feature.forgotpin.ForgotPinActivity;
import com.sylabex.catatankeuangan.feature.main.MainActivity;
import com.sylabex.catatankeuangan.feature.splash.SplashActivity;

/**
 * PIN lock. The stored PIN ("pin") opens the main screen with the type extra; any other entry is
 * refused. With no PIN stored it goes straight on, so start(Context) also serves as a
 * restart of the app (used after the theme changes).
 */
public class InputPinActivity extends BaseActivity implements View.OnClickListener {

    private EditText pinField;
    private String pin;

    public static void start(Context context) {
        // Type 0 is passed through to MainActivity.start when no other type is asked for.
        start(context, 0);
    }

    public static void start(Context context, int type) {
        Intent i = new Intent(context, InputPinActivity.class);
        i.putExtra(SplashActivity.EXTRA_TYPE, type);
        // Clearing the task removes the screens behind this one, so Back cannot skip past the
        // lock.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pin = new AppPreferences(this).getString("pin");
        // Returning before setContentView means the lock screen never shows when no PIN is set.
        if (pin == null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_input_pin);
        setToolbarTitle(getString(R.string.app_name));

        pinField = findViewById(R.id.etPin);
        findViewById(R.id.btOk).setOnClickListener(this);
        findViewById(R.id.tvForgotPin).setOnClickListener(this);
    }

    private void openMain() {
        MainActivity.start(this, getIntent().getIntExtra(SplashActivity.EXTRA_TYPE, 0));
        // Finishing keeps Back on the main screen from coming back to the lock.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvForgotPin) {
            // The lock stays open underneath, so coming back from the forgot-PIN screen lands here
            // again.
            ForgotPinActivity.start(this);
            return;
        }
        // Any click other than forgot PIN is treated as OK. pin is not null here, because onCreate
        // returned early in that case.
        String entered = pinField.getText().toString();
        if (!entered.equals(pin)) {
            pinField.setText("");
            showMessage(getString(R.string.pin_is_wrong));
        } else {
            openMain();
        }
    }
}
