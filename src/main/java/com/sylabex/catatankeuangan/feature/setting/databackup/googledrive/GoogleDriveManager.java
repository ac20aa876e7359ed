/*
 * Runs Google Drive backup, listing and restore of the app's database file for the screen behind
 * GoogleDriveView. attachView must come first, and handleSignInResult must build the Drive client
 * before any Drive call. Until then a task fails with a null client and the view is told of a
 * connection error. Each Drive call runs as a Task on one background thread, in the order it was
 * asked for, and its success or failure listener calls the view back on the main thread. Backups
 * are kept in the folder that findOrCreateFolder finds by its appProperties key, or creates when
 * none matches.
 */
package com.sylabex.catatankeuangan.feature.setting.databackup.googledrive;

import android.content.Context;
import android.content.Intent;

import com.chad.financialrecord.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.common.util.AppPropertyKeys;
import com.sylabex.catatankeuangan.common.util.DateFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Talks to Google Drive for GoogleDriveActivity, the way MainPresenterImpl's auto-backup does:
 * the backups live in the "Catatan Keuangan" folder that carries the folder key in its
 * appProperties, and each is a copy of the database file. Network work runs on an executor; the
 * results reach the view on the main thread.
 */
public class GoogleDriveManager {

    private static final String FOLDER_NAME = "Catatan Keuangan";

    private final Context context;
    private final AppPreferences preferences;
    /**
     * With a single thread, a backup, a listing and a restore never overlap; each waits for the
     * one before it.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Stays null until attachView, and every Task listener calls it.
     */
    private GoogleDriveView view;
    private GoogleSignInAccount account;
    private Drive driveService;

    public GoogleDriveManager(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(context);
    }

    public void attachView(GoogleDriveView view) {
        this.view = view;
        view.initViews();
        view.setupListeners();
    }

    /**
     * Takes the account that sign-in left behind (the result intent carries nothing more that the
     * manager needs) and builds the Drive client for it.
     */
    public void handleSignInResult(Intent result) {
        // The account is taken again on each call, so a sign-in that failed leaves account null
        // and driveService as before.
        account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            view.showConnectionError();
            return;
        }
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account.getAccount());
        driveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setApplicationName(context.getString(R.string.app_name))
                .setRootUrl(getDriveRootUrl(context))
                .build();
    }

    /** The Drive server's root URL: the "drive_root_url" setting, else Drive's own. */
    public static String getDriveRootUrl(Context context) {
        return new AppPreferences(context).getString("drive_root_url", Drive.DEFAULT_ROOT_URL);
    }

    public GoogleSignInAccount getAccount() {
        return account;
    }

    public void setSchedule(String schedule) {
        preferences.putString("autobackup_gdrive", schedule);
    }

    public String getSchedule() {
        return preferences.getString("autobackup_gdrive");
    }

    public String getLastBackup() {
        return preferences.getString("lastbackup_gdrive");
    }

    /** Uploads the database file into the backup folder as "CK(dd-MM-yyyy-HHmmss)". */
    public void backup() {
        Tasks.call(executor, () -> {
            String folderId = findOrCreateFolder();
            // The slash-and-colon text is what getLastBackup later returns; the file name gets a
            // form with neither character.
            String currentDate = DateFormatter.format(new Date(), "dd/MM/yyyy HH:mm:ss");
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                    .setParents(Collections.singletonList(folderId))
                    .setMimeType("application/db")
                    .setName("CK(" + currentDate.replaceAll(":", "").replaceAll("/", "-").replaceAll(" ", "-") + ")");
            FileContent content = new FileContent("application/db", new File(MainApplication.getDatabaseFilePath(context)));
            driveService.files().create(metadata, content).execute();
            // These preferences are written only after create returns, so a failed upload leaves
            // the last-backup values as they were.
            preferences.putString("lastbackup_gdrive", currentDate);
            // The week number is stored next to the date, taken from the default calendar.
            preferences.putString("lastbackup_week_gdrive", "" + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
            return currentDate;
        }).addOnSuccessListener(date -> view.showBackupSuccess())
                .addOnFailureListener(e -> { e.printStackTrace(); view.showConnectionError(); });
    }

    /** Lists the backups of the folder, newest last, for the view to choose from. */
    public void listBackups() {
        // The folder is looked up, or created, inside the task, so listing with no backups yet
        // leaves an empty folder behind.
        Tasks.call(executor, () -> driveService.files().list()
                .setQ("'" + findOrCreateFolder() + "' in parents and trashed = false")
                .setSpaces("drive")
                .setFields("files(id, name)")
                .execute())
                .addOnSuccessListener(files -> view.showRestoreList(files))
                .addOnFailureListener(e -> { e.printStackTrace(); view.showConnectionError(); });
    }

    /** Downloads the chosen backup over the database file; the session then reads it afresh. */
    public void restoreFile(String fileId) {
        Tasks.call(executor, () -> {
            try (InputStream in = driveService.files().get(fileId).executeMediaAsInputStream();
                 OutputStream out = new FileOutputStream(MainApplication.getDatabaseFilePath(context))) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            ((MainApplication) context.getApplicationContext()).getDaoSession().clear();
            return fileId;
        }).addOnSuccessListener(id -> view.showRestoreSuccess())
                .addOnFailureListener(e -> { e.printStackTrace(); view.showConnectionError(); });
    }

    /**
     * Blocking; it is called only from tasks on the executor. The query narrows by name, type and
     * trash state, but the loop also requires the app's key in appProperties, so a folder the user
     * made with the same name is passed over. The first folder that carries the key wins.
     */
    private String findOrCreateFolder() throws java.io.IOException {
        FileList result = driveService.files().list()
                .setQ("mimeType = 'application/vnd.google-apps.folder' and name = '" + FOLDER_NAME + "' and trashed = false")
                .setSpaces("drive")
                .setFields("files(id, name, appProperties)")
                .execute();
        for (com.google.api.services.drive.model.File file : result.getFiles()) {
            if (file.getAppProperties() != null && file.getAppProperties().containsKey(AppPropertyKeys.getFolderKey())) {
                return file.getId();
            }
        }
        Map<String, String> appProperties = new HashMap<>();
        appProperties.put(AppPropertyKeys.getFolderKey(), FOLDER_NAME);
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setName(FOLDER_NAME)
                .setMimeType("application/vnd.google-apps.folder")
                .setAppProperties(appProperties);
        // Only the id is requested back, which is all that callers use.
        return driveService.files().create(metadata).setFields("id").execute().getId();
    }
}
