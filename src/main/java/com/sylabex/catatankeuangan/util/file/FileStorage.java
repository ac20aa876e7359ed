package com.sylabex.catatankeuangan.util.file;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files the app writes for sharing (exported reports). They live in the "reports" folder of the
 * app's external files directory, or of its internal files directory when there is no external
 * storage; the FileProvider paths cover both.
 */
public class FileStorage {

    public static final String FOLDER = "reports";

    /**
     * An empty file of that name, replacing an earlier one. Characters that cannot be part of a
     * file name become "-".
     */
    public static File createFile(Context context, String name) throws IOException {
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File folder = new File(root, FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = new File(folder, name.replaceAll("[\\\\/:*?\"<>|]", "-"));
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot replace " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("Cannot create " + file);
        }
        return file;
    }
}
