package com.sylabex.catatankeuangan.common.util;

/**
 * Keys of the Drive appProperties the app writes.
 */
public class AppPropertyKeys {

    private static final String FOLDER_KEY = "backupFolder";

    /** Key that marks the app's own backup folder among folders of the same name. */
    public static String getFolderKey() {
        return FOLDER_KEY;
    }
}
