package com.sylabex.catatankeuangan.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.common.util.AppPreferences;

/**
 * Parent of every screen: the toolbar (R.id.toolbar, optional in a layout) with its title and back
 * arrow, the theme colour saved under "themeColor", toasts, a loading dialog and the exit
 * confirmation.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        applyThemeColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour may have been changed on another screen while this one was in the back stack.
        applyThemeColor();
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void showBackButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
            actionBar.setHomeButtonEnabled(show);
        }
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
     * The root of the layout given to setContentView, or the content frame before that.
     */
    public View getRootLayout() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            return content.getChildAt(0);
        }
        return content;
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
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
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
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public String getThemeName() {
        return new AppPreferences(this).getString("themeName");
    }

    /**
     * Colours the toolbar and the status bar with the saved "#aarrggbb" value. Nothing saved (or a
     * value Color cannot parse) keeps the theme's colorPrimary.
     */
    private void applyThemeColor() {
        String hex = new AppPreferences(this).getString("themeColor");
        if (hex == null || hex.isEmpty()) {
            return;
        }
        int color;
        try {
            color = Color.parseColor(hex);
        } catch (IllegalArgumentException e) {
            return;
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
