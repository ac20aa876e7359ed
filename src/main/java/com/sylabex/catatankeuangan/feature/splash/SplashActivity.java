package com.sylabex.catatankeuangan.feature.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.common.util.LocaleHelper;
import com.sylabex.catatankeuangan.feature.inputpin.InputPinActivity;
import com.sylabex.catatankeuangan.feature.main.MainActivity;

/**
 * The launcher. Applies the saved language, then asks for the PIN when one is stored, else opens
 * the main screen. A type extra (MainActivity.start types) is handed on to the main screen.
 */
public class SplashActivity extends Activity {

    public static final String EXTRA_TYPE = "type";

    /**
     * Restarts the app from here in a fresh task, so a new language (or restored data) applies to
     * every screen.
     */
    public static void restartApp(Context context) {
        Intent i = new Intent(context, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.setLocale(this, LocaleHelper.getSavedLanguage(this));

        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        if (new AppPreferences(this).getString("pin") != null) {
            InputPinActivity.start(this, type);
        } else {
            MainActivity.start(this, type);
        }
        finish();
    }
}
