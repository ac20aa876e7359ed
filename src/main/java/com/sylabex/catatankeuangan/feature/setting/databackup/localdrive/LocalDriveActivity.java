/*
 * Lists the files in the local "Catatan Keuangan" backup folder and restores the one the user
 * confirms. Each file is copied over the database file; the DAO session cache is then cleared and
 * the app restarted. The backups list and the adapter's names are built in the same order, so a
 * tapped position picks its File directly. A failed copy only shows its message and changes
 * nothing else.
 */
package com.sylabex.catatankeuangan.feature.setting.databackup.localdrive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chad.financialrecord.R;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.feature.splash.SplashActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the local backup copies that the e-mail backup writes to the "Catatan Keuangan" folder
 * and restores the chosen one over the database, then restarts the app.
 */
public class LocalDriveActivity extends BaseActivity {

    /**
     * Indexed by list position; it is filled once in onCreate and matches the adapter's rows one
     * to one.
     */
    private final List<File> backups = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, LocalDriveActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_drive);
        setToolbarTitle(getString(R.string.local_backups));
        showBackButton(true);

        // The same folder as SettingActivity's e-mail backup: shared storage when writable, else
        // the app's own external folder.
        File sd = Environment.getExternalStorageDirectory();
        if (!sd.canWrite()) {
            sd = getExternalFilesDir(null);
        }
        // listFiles returns null when the folder is missing or cannot be read, and it gives no
        // sorted order.
        File[] files = new File(sd, "Catatan Keuangan").listFiles();
        if (files != null) {
            backups.addAll(Arrays.asList(files));
        }
        List<String> names = new ArrayList<>();
        for (File file : backups) {
            names.add(file.getName());
        }
        ListView list = findViewById(R.id.lvBackup);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> confirmRestore(backups.get(position)));
        // The empty label shows when no folder or no files were found.
        findViewById(R.id.tvEmpty).setVisibility(backups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void confirmRestore(File backup) {
        new AlertDialog.Builder(this)
                .setMessage(backup.getName())
                .setPositiveButton(R.string.restore, (dialog, which) -> restore(backup))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void restore(File backup) {
        // The output stream truncates the database file before the copy begins.
        try (InputStream in = new FileInputStream(backup);
             OutputStream out = new FileOutputStream(MainApplication.getDatabaseFilePath(this))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Returning here skips the cache clear and the restart, so the app carries on with
            // whatever the file now holds.
            showMessage(e.getMessage());
            return;
        }
        ((MainApplication) getApplicationContext()).getDaoSession().clear();
        showMessage(getString(R.string.restore_data_is_successfully));
        SplashActivity.restartApp(this);
    }
}
