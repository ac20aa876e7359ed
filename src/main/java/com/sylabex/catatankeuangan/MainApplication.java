package com.sylabex.catatankeuangan;

import android.app.Application;
import android.content.Context;

import com.sylabex.catatankeuangan.dao.DaoMaster;
import com.sylabex.catatankeuangan.dao.DaoSession;
import com.sylabex.catatankeuangan.data.AppSettings;

/**
 * Opens the app's database once per process and holds its DAO session. Also keeps the text that
 * InputActivity copies for pasting into another transaction.
 */
public class MainApplication extends Application {

    public static final String DB_NAME = "finance.db";

    /** "type: categoryId: amount: note" of the last copied transaction; null until one is copied. */
    public static String copiedText;

    private static MainApplication instance;

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, DB_NAME);
        // Keeps every committed row in the database file itself (no -wal file), so a copy of the
        // file is a whole backup and a restored file is read as it is.
        helper.setWriteAheadLoggingEnabled(false);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        AppSettings.load(this);
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** Absolute path of the database file, the file that backups copy and restores replace. */
    public static String getDatabaseFilePath(Context context) {
        return context.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    /** The running application, for code without a context of its own. */
    public static MainApplication getInstance() {
        return instance;
    }
}
