package com.sylabex.catatankeuangan.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.common.util.AppPreferences;

/**
 * Parent of every screen: the toolbar (R.id.toolbar in every layout) with its title and back arrow,
 * the theme colour saved under "themeColor", toasts, a loading dialog and the exit confirmation.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        applyThemeColor();
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void showBackButton(boolean show) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The content frame that holds the layout given to setContentView.
     */
    public View getRootLayout() {
        return findViewById(android.R.id.content);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait) + "...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks before leaving the app; yes finishes this screen.
     */
    public void confirmExit() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.are_you_sure_want_to_exit))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    public String getThemeName() {
        return new AppPreferences(this).getString("themeName");
    }

    /**
     * Colours the toolbar and the status bar with the saved "#aarrggbb" value. Nothing saved keeps
     * the theme's colorPrimary.
     */
    private void applyThemeColor() {
        String hex = new AppPreferences(this).getString("themeColor");
        if (hex == null) {
            return;
        }
        int color = Color.parseColor(hex);
        toolbar.setBackgroundColor(color);
        getWindow().setStatusBarColor(color);
    }
}
