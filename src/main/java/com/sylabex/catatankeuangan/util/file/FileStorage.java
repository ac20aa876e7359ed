package com.sylabex.catatankeuangan.util.file;

import android.content.Context;

import java.io.File;

/**
 * Files the app writes for sharing (exported reports). They live in the "reports" folder of the
 * app's external files directory, or of its internal files directory when there is no external
 * storage; the FileProvider paths cover both.
 */
public class FileStorage {

    public static final String FOLDER = "reports";

    /**
     * The file of that name in the reports folder, which is made when missing; writing it
     * replaces an earlier one.
     */
    public static File createFile(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File folder = new File(root, FOLDER);
        folder.mkdirs();
        return new File(folder, name);
    }
}
