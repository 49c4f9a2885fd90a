/*
 * Runs as the launch screen and passes the app to the login screen only after a chain of checks.
 * onCreate stops at once with an exit dialog on an emulator, and otherwise calls checkNetwork.
 * With no connection, a dialog opens the system network settings, and returning from there re-runs
 * checkNetwork. Once connected, registration starts if no app hash is stored, and
 * onRegistrationResult goes on or exits. A registered app waits 1.5 seconds on a background thread
 * and then opens the login screen, while each exit dialog kills the process.
 */
package com.drateno.activity.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.res2.StringRes;
import app.booking.callbacks.AppRegistrar;
import app.session.ActivityNavigator;

import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.LocaleHelper;
import com.drateno.util.security.CustomSecurePreferences;

import app.session.UserSession;

public abstract class SplashActivity extends AppCompatActivity {
  /**
   * Request code that matches the network settings result in onActivityResult.
   */
  private static final int REQ_CODE_WIFI = 2;

  public boolean canRun = true;


  @Override
  public void attachBaseContext(Context newBase) {
    // Wraps the base context with LocaleHelper so resources load in the saved language.
    super.attachBaseContext(LocaleHelper.onAttach(newBase));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result from the settings screen, even a cancel, re-runs the check, so the dialog comes
    // back until a connection exists.
    if (requestCode == REQ_CODE_WIFI) {
      checkNetwork();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (DeviceUtils.isEmulator()) {
      canRun = false;
    }

    if (canRun) {
      UserSession.getInstance().applyAirlineIconSize(this);
      checkNetwork();
    } else {
      showErrorAndExit(getString(StringRes.warning_does_not_work_on_emulator));
    }
  }

  public final void checkNetwork() {
    if (!DeviceUtils.isNetworkConnected(getApplicationContext())) {
      showNoInternetDialog();
    } else {
      checkRegistration();
    }
  }

  public final void checkRegistration() {
    if (!isRegistered()) {
      new AppRegistrar(this, true, this).startRegistration();
    } else {
      waitThenNavigate();
    }
  }

  public final boolean isRegistered() {
    CustomSecurePreferences secure = new CustomSecurePreferences(getApplicationContext());
    // The app counts as registered when a non-empty APPHASH value is stored in secure preferences.
    String appHash = secure.getStoredDataString("APPHASH");
    return !appHash.equals("");
  }

  public final void openNetworkSettings() {
    Intent panelIntent;
    // API 29 and later show the connectivity panel, older versions the Wi-Fi settings screen.
    if (Build.VERSION.SDK_INT >= 29) {
      panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
    } else {
      panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
    }
    startActivityForResult(panelIntent, REQ_CODE_WIFI);
  }

  /**
   * Continues to the next screen when registered, otherwise shows an error.
   *
   * @param result True if success.
   */
  public void onRegistrationResult(boolean result) {
    if (result) {
      waitThenNavigate();
    } else {
      showErrorAndExit(getString(StringRes.error_app_not_registered));
    }
  }

  public final void showNoInternetDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(StringRes.title_general_warning));
    builder.setMessage(StringRes.error_connection_no_internet);
    // The dialog can't be dismissed, so the user must either open settings or end the process.
    builder.setCancelable(false);
    builder.setPositiveButton(getString(StringRes.action_title_yes), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface d, int which) {
        openNetworkSettings();
      }
    });
    builder.setNegativeButton(getString(StringRes.action_title_no), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    });
    builder.create().show();
  }

  public void showErrorAndExit(String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getString(StringRes.title_general_warning));
    builder.setMessage(message);
    builder.setCancelable(false);
    builder.setPositiveButton(getString(StringRes.action_title_ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    });
    // No dialog is shown once the activity is finishing, so no window is attached to a closing
    // activity.
    if (!isFinishing()) {
      builder.create().show();
    }
  }

  public final void waitThenNavigate() {
    // wait must hold the monitor of the object it is called on, here the thread itself, hence the
    // synchronized block. The finally block opens the login screen even if the wait is
    // interrupted.
    Thread splashThread = new Thread() {
      @Override
      public void run() {
        try {
          synchronized (this) {
            wait(1500);
          }
        } catch (InterruptedException ignore) {
          //ignored
        } finally {
          ActivityNavigator.getInstance().openLoginFrom(SplashActivity.this);
        }
      }
    };
    splashThread.start();
  }
}
