/*
 * The callbacks through which GoogleDriveManager hands Drive results and connection errors back to
 * its screen, on the main thread.
 */
package com.sylabex.catatankeuangan.feature.setting.databackup.googledrive;

import com.google.api.services.drive.model.FileList;
import com.sylabex.catatankeuangan.base.BaseView2;

/**
 * What GoogleDriveManager reports back to its screen.
 */
public interface GoogleDriveView extends BaseView2 {
    void showConnectionError();

    void showBackupSuccess();

    void showRestoreSuccess();

    void showRestoreList(FileList files);
}
