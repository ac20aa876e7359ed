/*
 * Runs the backup screens against a local DriveStubServer backed by a temporary folder, whose root
 * URL setUp stores under "drive_root_url" before anything starts. The Drive tests pass through the
 * sign-in activity and then poll with await(), because uploads and downloads finish on other
 * threads and report back on the main looper. backupNames() reads the files the server holds. The
 * local test restores from a file copied into the external backup folder. tearDown closes the
 * server after each test.
 */
package com.sylabex.catatankeuangan.feature.setting.databackup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.chad.financialrecord.R;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.api.services.drive.model.File;
import com.sylabex.catatankeuangan.AppRunner;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.dao.TransactionDao;
import com.sylabex.catatankeuangan.feature.setting.databackup.googledrive.GoogleDriveActivity;
import com.sylabex.catatankeuangan.feature.setting.databackup.localdrive.LocalDriveActivity;
import com.sylabex.catatankeuangan.model.Transaction2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import drivestub.DriveStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    /**
     * Built over a new folder for each test, so each test starts with no files on it.
     */
    private DriveStubServer drive;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        drive = new DriveStubServer(folder.newFolder("drive"));
        new AppPreferences(context).putString("drive_root_url", drive.getRootUrl());
    }

    @After
    public void tearDown() {
        drive.close();
    }

    @Test
    public void backupThenRestoreThroughDriveBringsBackTheEarlierData() throws Exception {
        transactions().insert(new Transaction2(null, "1000", new Date(), 0, 1L, "kept"));
        Activity screen = AppRunner.start(new Intent(context, GoogleDriveActivity.class));
        // A sign-in left once, then a second Connect that signs in.
        screen.findViewById(R.id.btConnect).performClick();
        // The first sign-in request is answered as cancelled, so the screen has to ask again on
        // the next Connect.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        screen.findViewById(R.id.btConnect).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The sign-in activity is built from the screen's request and its result handed back,
        // which must enable both backup and restore.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        assertTrue(screen.findViewById(R.id.btBackup).isEnabled() && screen.findViewById(R.id.btRestore).isEnabled());

        screen.findViewById(R.id.btBackup).performClick();
        // The upload counts as done once the last-backup label becomes visible.
        await(() -> screen.findViewById(R.id.tvLastBackup).getVisibility() == android.view.View.VISIBLE);
        assertEquals(1, backupNames().size());
        assertTrue(backupNames().get(0).startsWith("CK("));

        // The weekly schedule counts the manual backup of this week.
        new AppPreferences(context).putString("autobackup_gdrive", "weekly");
        // Launching with the weekly schedule set must not upload again, as this week already holds
        // a backup.
        AppRunner.launch();
        AppRunner.settle();
        Thread.sleep(500); // an upload, had one been queued, is done by now
        assertEquals(1, backupNames().size());

        // Added after the backup, so a correct restore removes it.
        transactions().insert(new Transaction2(null, "5", new Date(), 0, 1L, "later"));
        screen.findViewById(R.id.btRestore).performClick();
        await(() -> restoreList() != null);
        // Picks the first backup in the list, the only one made above.
        restoreList().performItemClick(null, 0, 0);
        // The database is read only once the download has replaced it and the screen says so.
        await(() -> context.getString(R.string.restore_data_is_successfully)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Only the backed-up row remains after the restore.
        assertEquals(1, transactions().count());
        assertEquals("kept", transactions().loadAll().get(0).getNote());
    }

    @Test
    public void autoBackupUploadsOncePerPeriod() {
        Robolectric.buildActivity(SignInActivity.class).setup();
        new AppPreferences(context).putString("autobackup_gdrive", "daily");
        AppRunner.launch();
        // A daily schedule uploads once on launch, with a name starting "CKAuto(" rather than the
        // manual "CK(".
        await(() -> backupNames().size() == 1);
        assertTrue(backupNames().get(0).startsWith("CKAuto("));

        AppRunner.launch();
        // A second launch in the same period finds it covered, so the count stays 1.
        AppRunner.idle();
        assertEquals(1, backupNames().size());
    }

    @Test
    public void localRestoreReplacesTheData() throws Exception {
        transactions().insert(new Transaction2(null, "1000", new Date(), 0, 1L, "kept"));
        // Backup folder that the local restore screen lists.
        java.io.File copies = new java.io.File(Environment.getExternalStorageDirectory(), "Catatan Keuangan");
        copies.mkdirs();
        // Copied while the database holds one row; the row added next exists only in the live
        // file.
        Files.copy(new java.io.File(MainApplication.getDatabaseFilePath(context)).toPath(),
                new java.io.File(copies, "CK(01-01-2026-000000)").toPath());
        transactions().insert(new Transaction2(null, "5", new Date(), 0, 1L, "later"));

        Activity screen = AppRunner.start(new Intent(context, LocalDriveActivity.class));
        android.widget.ListView list = screen.findViewById(R.id.lvBackup);
        // Chooses the only listed backup, then confirms the restore.
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals(1, transactions().count());
    }

    /** The list of backups that GoogleDriveActivity shows, once it is up. */
    private static android.widget.ListView restoreList() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null until a dialog has been shown, so await() can poll it.
        return dialog == null ? null : dialog.getListView();
    }

    private TransactionDao transactions() {
        return ((MainApplication) context).getDaoSession().getTransactionDao();
    }

    private List<String> backupNames() {
        List<String> names = new ArrayList<>();
        for (File file : drive.listFiles()) {
            // Folder entries are skipped so that only backup files are counted.
            if (!"application/vnd.google-apps.folder".equals(file.getMimeType())) {
                names.add(file.getName());
            }
        }
        return names;
    }

    /** Lets the executors' network work finish and the main thread take its results. */
    private static void await(BooleanSupplier done) {
        // Polls up to 200 times, idling the main looper and sleeping 25 ms each round, so a
        // condition gets about five seconds before the final assert fails the test.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
