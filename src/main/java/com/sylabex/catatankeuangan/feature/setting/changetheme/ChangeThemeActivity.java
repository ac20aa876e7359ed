/*
 * Settings screen for picking the app's theme colour from a spinner of named swatches. initViews
 * fills the spinner through ThemeColorAdapter, preselects the current theme by name, and on each
 * selection keeps the colour as a hex string plus its name. The save button passes those two
 * values to the presenter, which writes them to preferences and calls showSuccessDialog, whose OK
 * button then opens InputPinActivity.
 */
package com.sylabex.catatankeuangan.feature.setting.changetheme;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.feature.inputpin.InputPinActivity;

import onebuttondialog.MessageDialogBuilder;
import onebuttondialog.OnButtonClickListener;

public class ChangeThemeActivity extends BaseActivity implements ChangeThemeView,
        View.OnClickListener {
    public static void start(Context context) {
        Intent starter = new Intent(context, ChangeThemeActivity.class);
        context.startActivity(starter);
    }

    private ChangeThemePresenter presenter;

    private Spinner colorSpinner;
    private String selectedHex, selectedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);

        setToolbarTitle(getString(R.string.set_theme_color));
        showBackButton(true);

        presenter = new ChangeThemePresenter(this);
        presenter.init(this);
    }

    /**
     * Returns the first row whose name matches str ignoring case, and 0, the first colour, when
     * none does; a null name also gives 0. The adapter's items are the names, so toString compares
     * names.
     */
    private int indexOfTheme(Spinner spinner, String str){
        for (int i = 0; i < spinner.getCount() ; i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(str)){
                return i;
            }
        }

        return 0;
    }

    @Override
    public void initViews() {
        final String[] colorName = getResources().getStringArray(R.array.theme_color);
        // The order of these ids must match the theme_color string array, since one spinner
        // position indexes both arrays. The adapter also needs at least as many ids as there are
        // names.
        final int[] colorResIds = new int[] {
                R.color.red_amber,
                R.color.blue,
                R.color.torquoise,
                R.color.gold,
                R.color.brown,
                R.color.purple,
                R.color.orchid,
                R.color.green,
                R.color.dark,
                R.color.light_green,
                R.color.pink,
                R.color.orange
        };
        colorSpinner = (Spinner) findViewById(R.id.spWarna);
        final ThemeColorAdapter adapter = new ThemeColorAdapter(this,colorName,colorResIds);
        colorSpinner.setAdapter(adapter);
        colorSpinner.setSelection(indexOfTheme(colorSpinner, getThemeName()));
        colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getColor returns an ARGB int, so the hex string includes the alpha byte. For
                // example, an opaque pure red, 0xFFFF0000, becomes #ffff0000 in lower case.
                selectedHex = "#" + Integer.toHexString(ContextCompat.getColor(ChangeThemeActivity.this, colorResIds[position]));
                selectedName = colorName[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void showSuccessDialog() {
        // Any exception while building or showing the dialog is printed and dropped, and by then
        // the theme is already saved.
        try {
            MessageDialogBuilder okDialog = new MessageDialogBuilder(this);
            okDialog.setIcon(R.drawable.ic_action_tick);
            okDialog.setTitle("");
            okDialog.setMessage(getString(R.string.set_color_successfully));
            okDialog.setCancelable(false, false);
            okDialog.setButton(getString(R.string.ok), new OnButtonClickListener() {
                @Override
                public void onClick(Dialog dialog){
                    dialog.dismiss();
                    // OK leads on to InputPinActivity rather than back to this screen.
                    InputPinActivity.start(ChangeThemeActivity.this);
                }
            });
            okDialog.setButtonCornerRadius(7);
            okDialog.setColors(ContextCompat.getColor(this,R.color.colorPrimary),
                    ContextCompat.getColor(this,R.color.white),
                    ContextCompat.getColor(this,R.color.colorPrimary));
            okDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btSave) {
            // Passes whatever the selection listener last stored, and the presenter saves it
            // unchanged.
            presenter.saveTheme(selectedHex, selectedName);
        }
    }
}
