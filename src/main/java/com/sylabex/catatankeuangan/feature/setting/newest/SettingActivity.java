/*
 * Settings screen that shows the current value of each option and lets the user change it. Labels
 * are filled in initViews, which SettingPresenter.init calls on every resume, so values edited in
 * child screens show up on return. Language, first day of week, first day of month and first month
 * of year are picked in single-choice dialogs. Each dialog keeps the pending index in a field and
 * hands it to the presenter on confirm. The presenter saves the value and calls back through
 * SettingView, so the matching label is redrawn from AppSettings. Other rows open their own
 * activities, and the export row copies the database file and offers it through a share chooser.
 */
package com.sylabex.catatankeuangan.feature.setting.newest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.feature.setting.carryover.CarryOverActivity;
import com.sylabex.catatankeuangan.feature.setting.changepin.ChangePinActivity;
import com.sylabex.catatankeuangan.feature.setting.changetheme.ChangeThemeActivity;
import com.sylabex.catatankeuangan.feature.setting.currencyformat.CurrencyFormatActivity;
import com.sylabex.catatankeuangan.feature.setting.databackup.googledrive.GoogleDriveActivity;
import com.sylabex.catatankeuangan.feature.setting.databackup.localdrive.LocalDriveActivity;
import com.sylabex.catatankeuangan.feature.setting.quickopen.QuickOpenActivity;
import com.sylabex.catatankeuangan.feature.setting.reminder.ReminderActivity;
import com.sylabex.catatankeuangan.feature.splash.SplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public class SettingActivity extends BaseActivity implements SettingView {

    /**
     * Replaced on every onResume and null before the first one, so anything that reads it, such as
     * toOrdinal, must not run earlier.
     */
    private SettingPresenter presenter;

    private TextView dayOfMonthView;
    private TextView dayOfWeekView;
    private TextView monthOfYearView;
    private TextView languageView;
    private TextView pinView;
    private TextView currencyView;
    private TextView themeView;
    private TextView quickAddView;
    private TextView carryOverView;
    private TextView reminderView;
    private TextView autoBackupView;

    /**
     * Zero-based positions of the current choice in each dialog. initViews reloads them from
     * settings, and dialog taps overwrite them before Save or OK sends them to the presenter. For
     * language, 0 is English and 1 is Indonesia.
     */
    private int languageIndex = 0;
    private int dayOfMonthIndex = 0;
    private int dayOfWeekIndex = 0;
    private int monthOfYearIndex = 0;

    /**
     * Built in onCreate. Item 0 of each array carries a " (default)" suffix, which is stripped
     * whenever the value is shown as a label.
     */
    private String[] dayNames;
    private String[] monthNames;

    /**
     * Set in onCreate from MainApplication and read only by the export.
     */
    private String databasePath = "";

    /**
     * Copies the live database file to a timestamped file in a Catatan Keuangan folder, then opens
     * a share chooser for it. Any exception, including a copy or FileProvider error, is printed
     * and shown as a toast with its message. If the database file does not exist, nothing is
     * written and no message appears.
     */
    private void exportBackupByEmail() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            // When the shared storage root cannot be written, the app's own external files
            // directory is used instead, and both the folder and the backup path follow it.
            if (!sd.canWrite()) {
                sd = getExternalFilesDir(null);
            }
            // The name holds the current day, month, year, hours, minutes and seconds, so exports
            // made in different seconds get different files.
            String backupPath =
                    sd + "/Catatan Keuangan/CK(" + DateFormatter.format(new Date(), "dd-MM-yyyy-HHmmss") + ")";
            File currentDB = new File(databasePath);
            File backupDB = new File(backupPath);
            if (currentDB.exists()) {
                //Create local backup folder
                File backupFolder = new File(sd + "/Catatan Keuangan");
                if (!backupFolder.exists()) backupFolder.mkdirs();

                // Copies the whole source, from position 0 through its current size, into the new
                // file; both channels close even when the copy fails.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                //Share the backup copy through a chooser
                Uri uri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".fileprovider",
                        backupDB);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Backup");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.export_backup_email));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Send via"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setupListeners() {
    }

    /**
     * Turns a zero-based day index into a one-based label. For Indonesian it is just the number.
     * Otherwise English suffixes apply: 0 gives 1st, 1 gives 2nd, 10 gives 11th, 20 gives 21st, 22
     * gives 23rd. Only indices 0–2 and 20–22 get st, nd or rd, which is correct for the 28 days
     * the month dialog offers. It reads the language from the presenter, so it works only after
     * onResume has created one.
     */
    public String toOrdinal(int i) {
        String language = presenter.getLanguage();
        if (language.equalsIgnoreCase("in")) return (i + 1) + "";

        if (i == 0) return (i + 1) + "st";
        if (i == 1) return (i + 1) + "nd";
        if (i == 2) return (i + 1) + "rd";

        if (i == 20) return (i + 1) + "st";
        if (i == 21) return (i + 1) + "nd";
        if (i == 22) return (i + 1) + "rd";

        return (i + 1) + "th";
    }

    /**
     * Runs on every resume through SettingPresenter.init and reads each setting afresh. It also
     * reloads the selection indices, so a dialog opened later starts at the saved value.
     */
    @Override
    public void initViews() {
        this.currencyView = findViewById(R.id.tvCurrency);
        // The currency setting is a colon-separated triple, and parts 1 and 2 are shown. For
        // example, the fallback Indonesia:Indonesian rupiah:Rp renders as Indonesian rupiah(Rp).
        this.currencyView.setText(presenter.getCurrency().split(":")[1] + "(" + presenter.getCurrency().split(":")[2] + ")");

        this.dayOfMonthView = findViewById(R.id.tvfirstDayOfMonth);
        this.dayOfMonthIndex = AppSettings.getMonthStartDay();
        this.dayOfMonthView.setText("" + toOrdinal(this.dayOfMonthIndex).replace(" (default)", ""));

        this.dayOfWeekView = findViewById(R.id.tvfirstDayOfWeek);
        this.dayOfWeekIndex = AppSettings.getWeekStartIndex();
        // dayNames is filled in onCreate, which runs before the first onResume, so it is ready
        // here.
        this.dayOfWeekView.setText("" + dayNames[this.dayOfWeekIndex].replace(" (default)", ""));

        this.monthOfYearView = findViewById(R.id.tvFirstMonthOfYear);
        this.monthOfYearIndex = AppSettings.getFirstMonthOfYear();
        this.monthOfYearView.setText("" + monthNames[this.monthOfYearIndex].replace(" (default)", ""));

        this.carryOverView = findViewById(R.id.tvCarryOver);
        if (presenter.isCarryOver()) this.carryOverView.setText(getString(R.string.active));
        else this.carryOverView.setText(getString(R.string.inactive));

        this.pinView = findViewById(R.id.tvSetPin);
        // The PIN counts as active whenever any stored value exists.
        if (presenter.getPin() != null)
            this.pinView.setText(getString(R.string.active));
        else this.pinView.setText(getString(R.string.inactive));

        this.quickAddView = findViewById(R.id.tvQuickAdd);
        if (presenter.isQuickAdd())
            this.quickAddView.setText(getString(R.string.active));
        else this.quickAddView.setText(getString(R.string.inactive));

        this.reminderView = findViewById(R.id.tvReminder);
        if (presenter.isReminderOn())
            this.reminderView.setText(getString(R.string.active));
        else this.reminderView.setText(getString(R.string.inactive));

        this.themeView = findViewById(R.id.tvTheme);
        if (presenter.getThemeName() != null)
            this.themeView.setText(presenter.getThemeName());
        else this.themeView.setText("Red Amber");

        this.languageView = findViewById(R.id.tvLanguage);
        // languageIndex follows the item order of the language dialog: 0 for English, 1 for
        // Indonesia.
        if (presenter.getLanguage().equalsIgnoreCase("in")) {
            this.languageView.setText("Indonesia");
            this.languageIndex = 1;
        } else {
            this.languageView.setText("English");
            this.languageIndex = 0;
        }

        this.autoBackupView = findViewById(R.id.tvStatusAutoBackup);
        String freq = presenter.getAutoBackup();
        // Any value other than off, daily or weekly shows as monthly. A missing value is saved as
        // off, so later reads find one.
        if (freq != null) {
            if (freq.equalsIgnoreCase("off"))
                this.autoBackupView.setText("(Off)");
            else if (freq.equalsIgnoreCase("daily"))
                this.autoBackupView.setText("(" + getString(R.string.daily) + ")");
            else if (freq.equalsIgnoreCase("weekly"))
                this.autoBackupView.setText("(" + getString(R.string.weekly) + ")");
            else
                this.autoBackupView.setText("(" + getString(R.string.monthly) + ")");
        } else {
            presenter.saveAutoBackup("off");
            this.autoBackupView.setText("(Off)");
        }

        try {
            TextView version = findViewById(R.id.tvVersion);
            version.setText("Version 0.5.5");

            TextView appName = findViewById(R.id.tvAppName);
            appName.setText("" + getString(R.string.app_name));
        } catch (Exception e) {
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void onDataCleared() {
        showMessage(getString(R.string.clear_data_is_successful));
    }

    /**
     * Each of these callbacks rereads AppSettings, which the presenter updated just before calling
     * back.
     */
    @Override
    public void onFirstDayOfMonthChanged() {
        this.dayOfMonthView.setText("" + toOrdinal(AppSettings.getMonthStartDay()).replace(" (default)", ""));
    }

    @Override
    public void onFirstDayOfWeekChanged() {
        this.dayOfWeekView.setText("" + dayNames[AppSettings.getWeekStartIndex()].replace(" (default)", ""));
    }

    @Override
    public void onFirstMonthOfYearChanged() {
        this.monthOfYearView.setText("" + monthNames[AppSettings.getFirstMonthOfYear()].replace(" (default)", ""));
    }

    /**
     * Runs after the presenter has saved the language and set the locale. The whole app is
     * restarted through SplashActivity rather than only this screen being redrawn.
     */
    @Override
    public void onLanguageChanged() {
        SplashActivity.restartApp(SettingActivity.this);
    }

    /**
     * Dispatches on the id of the clicked row. Rows with a screen of their own start that
     * activity; the others open a dialog here.
     */
    public void onClick(View view) {
        CharSequence[] items;
        if (view.getId() == R.id.llReminder)
            ReminderActivity.start(this);
        else if (view.getId() == R.id.llSetTheme)
            ChangeThemeActivity.start(this);
        else if (view.getId() == R.id.llSetPin) {
            ChangePinActivity.start(this);
        } else if (view.getId() == R.id.llSetCurrency) {
            CurrencyFormatActivity.start(this);
        } else if (view.getId() == R.id.llSetLanguage) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.change_language));
            items = new CharSequence[]{"English", "Indonesia"};
            // A tap only stores the index. The presenter is called on OK, where 0 maps to en and 1
            // to in.
            alert.setSingleChoiceItems(items, this.languageIndex, (dialog, whichButton) -> {
                SettingActivity.this.languageIndex = whichButton;
            });
            alert.setPositiveButton(getString(R.string.ok), (dialog, id) -> {
                if (SettingActivity.this.languageIndex == 0)
                    SettingActivity.this.presenter.setLanguage("en");
                else SettingActivity.this.presenter.setLanguage("in");
            });
            // A null listener just dismisses the dialog. languageIndex keeps the tapped value
            // until initViews reloads it on the next resume.
            alert.setNegativeButton(getString(R.string.cancel), null);
            alert.create().show();
        } else if (view.getId() == R.id.llCreateDataBackup)
            GoogleDriveActivity.start(this);
        else if (view.getId() == R.id.llRestoreData)
            LocalDriveActivity.start(this);
        else if (view.getId() == R.id.llClearData) {
            // Full wipe: clearContent deletes transactions and categories and clears every
            // preference. Touching outside does not close the dialog, so only Yes or No does.
            AlertDialog.Builder clearData = new AlertDialog.Builder(this);
            clearData.setTitle(getString(R.string.reset_complete));
            clearData.setMessage(getString(R.string.clear_data2) + "?");
            clearData.setPositiveButton(getString(R.string.yes),
                    (dialog, which) -> {
                        dialog.dismiss();
                        presenter.clearContent();
                    }
            );
            clearData.setNegativeButton(getString(R.string.no),
                    (dialog, which) -> dialog.cancel());
            AlertDialog alert = clearData.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else if (view.getId() == R.id.llExportEmail) {
            final String[] PERMISSIONS = {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // The request is made only when both permissions are denied. With either one granted,
            // the export runs at once. Request code 1 is shared with the check in onCreate.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        PERMISSIONS, 1);
            } else {
                exportBackupByEmail();
            }
        } else if (view.getId() == R.id.llResetContentOnly) {
            // Unlike the full wipe, resetAll deletes transactions and categories but keeps other
            // preferences, only setting isFirstOpen back to true.
            AlertDialog.Builder clearData = new AlertDialog.Builder(this);
            clearData.setTitle(getString(R.string.reset_content_only));
            clearData.setMessage(getString(R.string.clear_data2) + "?");
            clearData.setPositiveButton( getString(R.string.yes),
                    (dialog, which) -> {
                        dialog.dismiss();
                        presenter.resetAll();
                    });
            clearData.setNegativeButton(getString(R.string.no),
                    (dialog, which) -> dialog.cancel()
            );
            AlertDialog alert = clearData.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else if (view.getId() == R.id.llSetFirstDayWeek) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.set_first_day_of_week));
            items = dayNames;
            // The dialog opens at the saved week start. Save passes the tapped index to
            // saveFirstDayOfWeek, which then calls onFirstDayOfWeekChanged.
            builder.setSingleChoiceItems(items, dayOfWeekIndex,
                    (dialog, which) -> dayOfWeekIndex = which
            );
            builder.setPositiveButton(getString(R.string.save), (dialog, which) -> presenter.saveFirstDayOfWeek(dayOfWeekIndex));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        } else if (view.getId() == R.id.llSetFirstDayMonth) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.set_first_day_of_month));
            // 28 choices, indices 0–27, labelled 1st to 28th by toOrdinal. Only the first gets the
            // default suffix.
            items = new String[28];
            for (int i = 0; i < items.length; i++) {
                items[i] = toOrdinal(i);
                if (i == 0) items[i] = toOrdinal(i) + " (default)";
            }
            builder.setSingleChoiceItems(items, SettingActivity.this.dayOfMonthIndex,
                    (dialog, which) -> SettingActivity.this.dayOfMonthIndex =
                            which
            );
            builder.setPositiveButton(getString(R.string.save),
                    (dialog, which) -> SettingActivity.this.presenter.saveFirstDayOfMonth(SettingActivity.this.dayOfMonthIndex));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        } else if (view.getId() == R.id.llSetFirstMonthOfYear) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.set_first_month_of_year));
            // Month indices are the positions in the month_name_full array, with 0 as the default.
            items = monthNames;
            builder.setSingleChoiceItems(items, this.monthOfYearIndex,
                    (dialog, which) -> SettingActivity.this.monthOfYearIndex =
                            which
            );
            builder.setPositiveButton(getString(R.string.save),
                    (dialog, which) -> SettingActivity.this.presenter.saveFirstMonthOfYear(SettingActivity.this.monthOfYearIndex)
            );
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        } else if (view.getId() == R.id.llSetQuickAdd)
            QuickOpenActivity.start(this);
        else if (view.getId() == R.id.llCarryOver)
            CarryOverActivity.start(this);
    }

    /**
     * Sets up layout and toolbar, reads the database path and builds the name arrays initViews
     * needs. The presenter is created later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle(getString(R.string.setting));
        showBackButton(true);
        this.databasePath = MainApplication.getDatabaseFilePath(this);

        // Sunday is index 0 and carries the default suffix. This order must match the index
        // AppSettings stores for the week start.
        this.dayNames = new String[]{this.getString(R.string.sunday)+" (default)", this.getString(R.string.monday),
                this.getString(R.string.tuesday), this.getString(R.string.wednesday),
                this.getString(R.string.thursday), this.getString(R.string.friday),
                this.getString(R.string.saturday)};
        // The first entry gets the default suffix in place in the loaded array.
        this.monthNames = getResources().getStringArray(R.array.month_name_full);
        // The first month is marked as the default choice
        for (int i = 0; i < this.monthNames.length; i++) {
            if (i == 0) this.monthNames[i] = this.monthNames[i] + " (default)";
            else this.monthNames[i] = this.monthNames[i];
        }

        final String[] PERMISSIONS = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The same both-denied check as the export row, run when the screen opens.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    PERMISSIONS, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter is built on every resume. init calls initViews, so labels reflect
        // settings changed in child screens. This runs after onCreate has filled dayNames and
        // monthNames, which initViews reads.
        this.presenter = new SettingPresenter(this);
        this.presenter.init(this);
        // Must follow init, since it reads the context that init sets. Clearing and resetting
        // need this session.
        this.presenter.initDataAccess();
    }
}
