/*
 * Connects a Google account with access to the Drive files this app creates, then offers backup,
 * restore from a chosen backup, and an automatic backup schedule. GoogleDriveManager does the
 * Drive work and keeps the schedule and last backup time. It reports back through the view methods
 * at the end, which dismiss the shared progress dialog shown before the backup, listing and
 * restore requests. Which controls are visible follows the sign-in state: signed out leaves only
 * Connect, while signed in shows backup, restore, the schedule boxes and Logout. The four schedule
 * boxes act as one choice and are redrawn from the stored value after each tap.
 */
package com.sylabex.catatankeuangan.feature.setting.databackup.googledrive;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.financialrecord.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.sylabex.catatankeuangan.base.BaseActivity;
import com.sylabex.catatankeuangan.feature.splash.SplashActivity;

import onebuttondialog.MessageDialogBuilder;

public class GoogleDriveActivity extends BaseActivity implements GoogleDriveView {

  public static void start(Context context) {
    Intent starter = new Intent(context, GoogleDriveActivity.class);
    context.startActivity(starter);
  }

  private TextView tvInfo;
  private TextView tvLastBackup;
  private CheckBox cbOff;
  private CheckBox cbDaily;
  private CheckBox cbWeekly;
  private CheckBox cbMonthly;

  private GoogleDriveManager driveManager;

  /**
   * Created in initViews and shared by every request on this screen.
   */
  private ProgressDialog progressDialog;

  /**
   * Built in onCreate with the same options as the Connect branch, and used by signOut.
   */
  private GoogleSignInClient googleSignInClient;

  /**
   * Bound from the layout, since setupListeners is empty. Backup and restore open the progress
   * dialog, and the view callbacks dismiss it when the manager reports back.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btBackup:
        // Shown before the request; the view callback that the manager answers with dismisses it.
        progressDialog.show();
        driveManager.backup();
        break;
      case R.id.btRestore:
        progressDialog.show();
        // The backups arrive in showRestoreList, where one is chosen to restore.
        driveManager.listBackups();
        break;
      case R.id.btConnect:
        googleSignInClient = GoogleSignIn
            .getClient(this, new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                .build());
        // Request code 0 is the only one onActivityResult handles.
        startActivityForResult(googleSignInClient.getSignInIntent(), 0);
        break;
      case R.id.btLogout:
        signOut();
        break;
      case R.id.cbOff:
        // A tap first flips the tapped box, so the boxes are redrawn from the stored value.
        // Tapping the checked box therefore leaves it checked instead of leaving none checked.
        driveManager.setSchedule("off");
        refreshScheduleBoxes();
        break;
      case R.id.cbDaily:
        driveManager.setSchedule("daily");
        refreshScheduleBoxes();
        break;
      case R.id.cbWeekly:
        driveManager.setSchedule("weekly");
        refreshScheduleBoxes();
        break;
      case R.id.cbMonthly:
        driveManager.setSchedule("monthly");
        refreshScheduleBoxes();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_google_drive);
    setToolbarTitle("Google Drive");
    showBackButton(true);
    driveManager = new GoogleDriveManager(this);
    driveManager.attachView(this);

    googleSignInClient = GoogleSignIn
        .getClient(this, new GoogleSignInOptions
            .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
            .build());
    // Reads driveManager and the checkboxes, so the manager must be created first and initViews
    // must have run by this point.
    refreshSignInState();
  }

  @Override
  public void initViews() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(R.string.please_wait) + "...");
    tvInfo = (TextView) findViewById(R.id.tvInfo);
    tvInfo.setText(getString(R.string.info_google_drive));
    tvLastBackup = (TextView) findViewById(R.id.tvLastBackup);
    cbOff = (CheckBox) findViewById(R.id.cbOff);
    cbDaily = (CheckBox) findViewById(R.id.cbDaily);
    cbWeekly = (CheckBox) findViewById(R.id.cbWeekly);
    cbMonthly = (CheckBox) findViewById(R.id.cbMonthly);
    // Both read from driveManager, so it must exist before initViews runs.
    refreshLastBackup();
    refreshScheduleBoxes();
  }

  @Override
  public void setupListeners() {

  }

  /**
   * All four boxes are cleared and then one is checked. "off", "daily" and "weekly" are matched
   * ignoring case, and any other stored text, such as "yearly", checks Monthly.
   */
  private void refreshScheduleBoxes() {
    cbOff.setChecked(false);
    cbDaily.setChecked(false);
    cbWeekly.setChecked(false);
    cbMonthly.setChecked(false);

    String schedule = driveManager.getSchedule();
    if (schedule != null) {
      if (schedule.equalsIgnoreCase("off")) {
        cbOff.setChecked(true);
      } else if (schedule.equalsIgnoreCase("daily")) {
        cbDaily.setChecked(true);
      } else if (schedule.equalsIgnoreCase("weekly")) {
        cbWeekly.setChecked(true);
      } else {
        cbMonthly.setChecked(true);
      }
    } else {
      // Null means nothing is stored yet, so "off" is written and later reads find a value.
      driveManager.setSchedule("off");
      cbOff.setChecked(true);
    }
  }

  private void refreshLastBackup() {
    String lastBackup = driveManager.getLastBackup();
    // INVISIBLE keeps the row's space. The text is still set, so it ends in ":null" while hidden.
    tvLastBackup.setVisibility(lastBackup == null ? View.INVISIBLE : View.VISIBLE);
    tvLastBackup.setText(getString(R.string.last_backup) + " :" + lastBackup);
  }

  private void showSignedInViews() {
    cbOff.setVisibility(View.VISIBLE);
    cbDaily.setVisibility(View.VISIBLE);
    cbWeekly.setVisibility(View.VISIBLE);
    cbMonthly.setVisibility(View.VISIBLE);
    findViewById(R.id.btBackup).setVisibility(View.VISIBLE);
    findViewById(R.id.btRestore).setVisibility(View.VISIBLE);
    // A sign-in that failed or was cancelled before had greyed these out.
    findViewById(R.id.btBackup).setBackgroundResource(R.drawable.round_blue);
    findViewById(R.id.btBackup).setEnabled(true);
    findViewById(R.id.btRestore).setBackgroundResource(R.drawable.round_blue);
    findViewById(R.id.btRestore).setEnabled(true);
    findViewById(R.id.btConnect).setVisibility(View.GONE);
    findViewById(R.id.btLogout).setVisibility(View.VISIBLE);
  }

  private void showSignedOutViews() {
    cbOff.setVisibility(View.GONE);
    cbDaily.setVisibility(View.GONE);
    cbWeekly.setVisibility(View.GONE);
    cbMonthly.setVisibility(View.GONE);
    findViewById(R.id.btBackup).setVisibility(View.GONE);
    findViewById(R.id.btRestore).setVisibility(View.GONE);
    findViewById(R.id.btConnect).setVisibility(View.VISIBLE);
    findViewById(R.id.btLogout).setVisibility(View.GONE);
  }

  /**
   * The listener runs only after sign-out completes: it redraws the controls for the now missing
   * account, then stores "off" and redraws the boxes. An exception raised while starting the call
   * is only printed.
   */
  private void signOut() {
    try {
      googleSignInClient.signOut()
          .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
              refreshSignInState();
              driveManager.setSchedule("off");
              refreshScheduleBoxes();
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void refreshSignInState() {
    // Google Sign-In keeps the last signed-in account, so a returning user is shown as signed in
    // without a new sign-in flow.
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
    if (account == null) {
      showSignedOutViews();
    } else {
      // The manager gets null data here, since no sign-in intent exists on this path.
      driveManager.handleSignInResult(null);
      showSignedInViews();
    }
  }

  /**
   * Only code 0, the sign-in flow, is handled. A failed or cancelled sign-in greys out and
   * disables the backup and restore buttons until a sign-in succeeds.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 0:
        if (resultCode == RESULT_OK) {
          // The result intent carries the signed-in account for the manager.
          driveManager.handleSignInResult(data);
          showSignedInViews();
        } else {
          findViewById(R.id.btBackup).setBackgroundResource(R.drawable.round_gray);
          findViewById(R.id.btBackup).setEnabled(false);
          findViewById(R.id.btRestore).setBackgroundResource(R.drawable.round_gray);
          findViewById(R.id.btRestore).setEnabled(false);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void showConnectionError() {
    progressDialog.dismiss();
    showMessage(getString(R.string.no_connection));
    // Falls back to the Connect layout only when the manager holds no account.
    if (driveManager.getAccount() == null) {
      showSignedOutViews();
    }
  }

  @Override
  public void showBackupSuccess() {
    progressDialog.dismiss();
    showMessage(getString(R.string.successfully_backup));
    // Redraws the last backup line with the manager's new value.
    refreshLastBackup();
  }

  /**
   * Dismisses the progress dialog first. Exceptions while building the dialog are only logged. Its
   * OK action dismisses it and starts the splash screen with restartApp.
   */
  @Override
  public void showRestoreSuccess() {
    try {
      progressDialog.dismiss();
      MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(this);
      dialogBuilder.setIcon(R.drawable.ic_action_tick);
      dialogBuilder.setTitle("");
      dialogBuilder.setMessage(getString(R.string.restore_data_is_successfully));
      dialogBuilder.setCancelable(false, false);
      dialogBuilder.setButton(getString(R.string.ok), dialogInterface -> {
        dialogInterface.dismiss();
        SplashActivity.restartApp(GoogleDriveActivity.this);
      });
      dialogBuilder.setButtonCornerRadius(7);
      dialogBuilder.setColors(ContextCompat.getColor(this, R.color.colorPrimary),
          ContextCompat.getColor(this, R.color.white),
          ContextCompat.getColor(this, R.color.colorPrimary));
      dialogBuilder.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showRestoreList(FileList files) {
    progressDialog.dismiss();
    // Names are built in the same order as the file list, so a tapped index i picks the file at
    // index i. A null name shows as "null".
    final String[] fileNames = new String[files.getFiles().size()];
    for (int i = 0; i < files.getFiles().size(); i++) {
      fileNames[i] = files.getFiles().get(i).getName() + "";
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    if (fileNames.length > 0) {
      builder.setItems(fileNames, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          // Reopens the progress dialog for the restore; showRestoreSuccess dismisses it.
          progressDialog.show();
          driveManager.restoreFile(files.getFiles().get(i).getId());
        }
      });
    } else {
      // With no backups, the dialog shows a message and only the Close button.
      builder.setMessage(getString(R.string.no_data_available));
    }
    // The empty listener is enough, because AlertDialog closes itself when a button is pressed.
    builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

      }
    });
    builder.create().show();
  }
}
