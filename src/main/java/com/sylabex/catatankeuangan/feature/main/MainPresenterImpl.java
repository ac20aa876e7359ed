/*
 * Loads stored settings into the shared AppSettings, seeds income and expense categories once, and
 * decides whether a Google Drive auto-backup is due. A due backup constructs a FolderLookupTask,
 * which builds the Drive client on the calling thread and then, in the background, finds or
 * creates a tagged "Catatan Keuangan" folder and hands off to uploadBackup. uploadBackup runs on a
 * single-thread executor and records the backup date and week number in preferences. The next
 * autoBackup call compares against those values. driveService and folderId are shared fields
 * written by the task and read by the upload.
 */
package com.sylabex.catatankeuangan.feature.main;

import android.content.Context;
import android.os.AsyncTask;

import com.chad.financialrecord.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.sylabex.catatankeuangan.MainApplication;
import com.sylabex.catatankeuangan.base.BasePresenter2;
import com.sylabex.catatankeuangan.common.util.AppPropertyKeys;
import com.sylabex.catatankeuangan.common.util.DateFormatter;
import com.sylabex.catatankeuangan.common.util.AppPreferences;
import com.sylabex.catatankeuangan.data.AppSettings;
import com.sylabex.catatankeuangan.model.Category;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.feature.setting.databackup.googledrive.GoogleDriveManager;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.AbstractDao;

/**
 * Presenter for the main screen. It loads stored settings into AppSettings, seeds default
 * categories on first launch and starts Drive auto-backups. init must run first, because
 * context, preferences and backupFilePath are only set there.
 */
public class MainPresenterImpl implements BasePresenter2 {

    /**
     * Set by init and used for resources, the Google sign-in lookups and building the Drive
     * client.
     */
    private Context context;

    private MainView view;

    private DaoSession daoSession;
    private AppPreferences preferences;

    private String currency;
    private boolean isShowCurrency = true;
    private boolean isShowDecimal = true;

    /**
     * One thread, so uploads queued by successive lookups run one after another rather than at the
     * same time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private Drive driveService;
    /**
     * Empty means no folder has been resolved yet; FolderLookupTask fills it and uploadBackup uses
     * it as the only parent of the uploaded file.
     */
    private String folderId = "";
    /**
     * Path of the database file from MainApplication; uploadBackup sends this file as it is.
     */
    private String backupFilePath;

    public MainPresenterImpl(MainView view) {
        this.view = view;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        this.daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();
        this.preferences = new AppPreferences(context);
        this.backupFilePath = ((MainApplication) context.getApplicationContext()).getDatabaseFilePath(context);
    }

    /**
     * Inserts only when the category table is empty, so existing categories are not mixed with
     * defaults. Income names get type 1 and expense names type 0, in resource array order; for
     * example, 3 income and 4 expense entries give 7 new rows.
     */
    public void seedDefaultCategories(DaoSession daoSession, Context context) {
        AbstractDao<Category, ?> categoryDao = daoSession.getCategoryDao();

        List<Category> categoryList = categoryDao.loadAll();

        String[] defaultCategoryIncome = context.getResources().getStringArray(R.array.category_income);
        String[] defaultCategoryExpense = context.getResources().getStringArray(R.array.category_expense);

        if (categoryList.size() <= 0) {
            for (int i = 0; i < defaultCategoryIncome.length; i++) {
                Category category = new Category();
                category.setName(defaultCategoryIncome[i]);
                category.setType(1);
                categoryDao.insert(category);
            }

            for (int i = 0; i < defaultCategoryExpense.length; i++) {
                Category category = new Category();
                category.setName(defaultCategoryExpense[i]);
                category.setType(0);
                categoryDao.insert(category);
            }
        }
    }

    public void checkFirstOpen() {
        // daoSession is re-read here, but context and preferences still come from init, so init
        // must run first.
        this.daoSession = ((MainApplication) context.getApplicationContext()).getDaoSession();

        // The flag defaults to true, so only the first call against fresh preferences seeds; it is
        // written before seedDefaultCategories runs.
        if (preferences.getBoolean("isFirstOpen", true)) {
            preferences.putBoolean("isFirstOpen", false);
            seedDefaultCategories(daoSession, context);
        }
    }

    public boolean shouldShowInfoPopup() {
        // Calendar.MONTH is 0 to 11. For example, a stored "3" with current month 4 returns true
        // and stores "4", and a second call in month 4 then returns false. Licensed users get
        // false and nothing is stored.
        Calendar cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH);

        // Shown at most once per month
        if (!isLicensed() && !preferences.getString("isPopupInfoCarryOver", "").equalsIgnoreCase("" + currentMonth)) {
            preferences.putString("isPopupInfoCarryOver", "" + currentMonth);
            return true;
        }
        return false;
    }

    public boolean isLicensed() {
        return AppSettings.isPremium();
    }

    /**
     * Every setting reaches AppSettings before the view is told, so initViews and
     * setupListeners see the new values. autoBackup only starts an async task, so it does not
     * delay them.
     */
    public void loadSettings() {
        loadFirstMonthOfYear();
        loadFirstDayOfMonth();
        loadFirstDayOfWeek();
        loadCurrency();
        loadCarryOver();
        autoBackup();

        view.initViews();
        view.setupListeners();
    }

    public void loadCarryOver() {
        AppSettings.setCarryOver(preferences.getBoolean("isCarryOver"));
    }

    public void loadCurrency() { // Load the currency details from preference
        currency = preferences.getString("currency");
        isShowCurrency = preferences.getBoolean("isShowCurrency", true);
        // The preference default here is false, so that value, not the field's initial true, is
        // what reaches AppSettings when nothing is stored.
        isShowDecimal = preferences.getBoolean("isShowDecimal", false);
        // A stored currency always wins; otherwise the colon-separated rupiah value is used.
        if(currency == null){
            currency = "Indonesia:Indonesian rupiah:Rp";
        }

        AppSettings.setShowCurrency(isShowCurrency);
        AppSettings.setShowDecimal(isShowDecimal);
        AppSettings.setCurrency(currency);
    }

    public void loadFirstDayOfMonth() {
        AppSettings.setFirstDayOfMonth(preferences.getInt("first_day_of_month"));
    }

    public void loadFirstDayOfWeek() {
        AppSettings.setFirstDayOfWeek(preferences.getInt("first_day_of_week"));
    }

    public void loadFirstMonthOfYear() {
        AppSettings.setFirstMonthOfYear(preferences.getInt("first_month_of_year"));
    }

    /**
     * The stored frequency picks the test. Daily compares the date part of the last backup with
     * today, weekly compares the stored week-of-year with the current one, and monthly compares
     * the MM part. A backup also needs a signed-in Google account. Any exception, such as a stored
     * date without a slash, is printed and swallowed, so loadSettings still reaches the view
     * calls.
     */
    public void autoBackup(){
        try{
            String stringBackup;
            // A null value means auto-backup was never configured, so nothing is checked or
            // started.
            if ((stringBackup = preferences.getString("autobackup_gdrive")) != null) {
                if (!stringBackup.equalsIgnoreCase("off")) {
                    // Dates use "dd/MM/yyyy HH:mm:ss", so split(" ")[0] is the whole day and
                    // split("/")[1] the MM part. The "00/00" default never equals a real day or
                    // month, so the first run always backs up.
                    String lastBackup = preferences.getString("lastbackup_gdrive","00/00");
                    String currentDate = DateFormatter.format(new Date(), "dd/MM/yyyy HH:mm:ss");
                    if (stringBackup.equalsIgnoreCase("daily")) {
                        if (!lastBackup.split(" ")[0].equalsIgnoreCase(currentDate.split(" ")[0]) && GoogleSignIn.getLastSignedInAccount(context) != null) {
                            new FolderLookupTask().execute();
                        }
                    } else if (stringBackup.equalsIgnoreCase("weekly")) {
                        Calendar c = Calendar.getInstance();
                        // Example: stored "12" and current week 13 start a backup, and
                        // uploadBackup then stores "13". The default "0" never matches, because
                        // WEEK_OF_YEAR starts at 1.
                        if (!preferences.getString("lastbackup_week_gdrive", "0").equalsIgnoreCase("" + c.get(Calendar.WEEK_OF_YEAR)) && GoogleSignIn.getLastSignedInAccount(context) != null) {
                            new FolderLookupTask().execute();
                        }
                    } else if (stringBackup.equalsIgnoreCase("monthly")) {
                        // Example: a last backup in month 03 and a current date in month 04 differ
                        // in the MM part, so a backup starts.
                        if (!lastBackup.split("/")[1].equalsIgnoreCase(currentDate.split("/")[1]) && GoogleSignIn.getLastSignedInAccount(context) != null) {
                            new FolderLookupTask().execute();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The constructor runs on the caller's thread and builds the shared driveService from the last
     * signed-in account, which autoBackup checks is non-null just before. The returned FileList is
     * the last page fetched, and onPostExecute ignores it.
     */
    private class FolderLookupTask extends AsyncTask<String, Void, FileList> {

        public FolderLookupTask() {
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(
                            context, Collections.singleton(DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(GoogleSignIn.getLastSignedInAccount(context).getAccount());
            driveService =
                    new com.google.api.services.drive.Drive.Builder(
                            AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                            .setApplicationName(context.getString(R.string.app_name))
                            .setRootUrl(GoogleDriveManager.getDriveRootUrl(context))
                            .build();
        }

        @Override
        protected FileList doInBackground(String... query) {
            FileList result = null;

            // Page through the folders matching the query.
            String pageToken = null;
            // The break only leaves the for loop, so paging continues and a match on a later page
            // overwrites folderId.
            do {
                try {
                    result =
                            driveService
                                    .files()
                                    .list()
                                    .setQ("mimeType = 'application/vnd.google-apps.folder' and name = 'Catatan Keuangan' and trashed = false")
                                    .setSpaces("drive")
                                    .setFields("nextPageToken, files(id, name, appProperties)")
                                    .setPageToken(pageToken)
                                    .execute();

                    for (com.google.api.services.drive.model.File file : result.getFiles()) {
                        if (file.getAppProperties() != null) {
                            // The appProperties map is matched through its toString text, so the
                            // folder key is found anywhere in the key-value text. Matching by name
                            // alone could pick an unrelated folder.
                            if (file.getAppProperties().toString().contains(AppPropertyKeys.getFolderKey() + "")) {
                                folderId = file.getId();
                                break;
                            }
                        }
                    }

                    pageToken = result.getNextPageToken();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed listing ends the task without creating a folder or uploading. It
                    // returns the last fetched page, or null if the first request failed.
                    return result;
                }
            } while (pageToken != null);

            // Create the folder if it does not exist
            if (folderId.equalsIgnoreCase("")) {
                try {
                    Map<String, String> appProperties = new HashMap<>();
                    // The new folder is tagged with the same key the search looks for, so the next
                    // lookup finds it instead of creating another.
                    appProperties.put(AppPropertyKeys.getFolderKey() + "", "Catatan Keuangan");

                    com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
                    metadata.setName("Catatan Keuangan");
                    metadata.setMimeType("application/vnd.google-apps.folder");
                    metadata.setAppProperties(appProperties);

                    com.google.api.services.drive.model.File googleFile = driveService.files().create(metadata).setFields("id").execute();
                    folderId = googleFile.getId();

                    // The upload is only queued once folderId holds the created folder's id.
                    uploadBackup();
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            } else
                uploadBackup();

            return result;
        }

        @Override
        protected void onPostExecute(FileList result) {
        }
    }

    public void uploadBackup() {
        // The work runs on executor, so doInBackground returns without waiting for the upload. The
        // name drops colons and turns slashes and the space into dashes, so "dd/MM/yyyy HH:mm:ss"
        // becomes "CKAuto(dd-MM-yyyy-HHmmss)". The returned Task is discarded, so a failed upload
        // leaves the stored dates unchanged and the next autoBackup call still finds a backup due.
        Tasks.call(executor, () -> {
            File file = new File(backupFilePath);
            FileContent mediaContent = new FileContent("application/db", file);
            String currentDate = DateFormatter.format(new Date(), "dd/MM/yyyy HH:mm:ss");

            List<String> parents = Collections.singletonList(folderId);
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File().setParents(parents).setMimeType("application/db").setName("CKAuto("+currentDate.replaceAll(":", "").replaceAll("/", "-").replaceAll(" ","-")+")");
            com.google.api.services.drive.model.File googleFile = driveService.files().create(metadata, mediaContent).execute();
            if (googleFile == null) {
                throw new IOException("Null result when requesting file creation.");
            }

            // Written only after a non-null create result. These two values are what autoBackup
            // compares on its next call.
            preferences.putString("lastbackup_gdrive", currentDate);

            Calendar c = Calendar.getInstance();
            preferences.putString("lastbackup_week_gdrive", "" + c.get(Calendar.WEEK_OF_YEAR));

            return googleFile.getId();
        });
    }
}
