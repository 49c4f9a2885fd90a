/*
 * Shows the settings screen, where the user picks a distance unit and a language, clears four
 * stored preference entries or opens the customer list. onCreate loads the stored user, shows the
 * tablet or phone header and registers this activity as click listener for each option row. Every
 * onResume rebuilds the names, codes and selected indexes from the string arrays of the current
 * locale and the stored user. The dialogs preselect those indexes and write the choice back.
 * onCreate must run before the refresh methods and dialogs, since they use the user and the labels
 * it sets.
 */
package com.drateno.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res2.ArrayResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.ActivityNavigator;
import app.session.UserSession;

import com.drateno.activity.customer.CustomerListActivity;
import com.drateno.base.BaseActivity;
import com.drateno.models.enums.DistanceUnit;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.LocaleHelper;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Filled by refreshDistanceLabel from the distance_unit array; position 0 stands for KILOMETER
   * and any other position for MILE.
   */
  public String[] distanceUnitNames;
  /**
   * Current choices, used as the preselected item in the two choice dialogs and updated when the
   * user picks an item.
   */
  public int distanceUnitIndex, languageIndex;
  public TextView languageLabel, distanceLabel;
  public CustomAgentUserModel user;
  /**
   * languageNames and shortLanguageCodes are parallel lists from two array resources, so one index
   * gives a language's display name and its code.
   */
  public List<String> languageNames;
  public List<String> shortLanguageCodes;

  @Override
  public boolean isPortraitLocked() {
    // Phones are kept in portrait; tablets may rotate.
    return !DeviceUtils.isTablet(getApplicationContext());
  }

  @Override
  public String getScreenTitle() {
    return getString(StringRes.Settings);
  }

  public final void showClearHistoryDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(StringRes.action_title_clear_history);
    builder.setMessage(getResources().getString(StringRes.warning_want_to_clean_recent_searches));
    builder.setPositiveButton(getResources().getString(StringRes.action_title_yes), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Reset the stored recent searches
        prefsEditor = prefs.edit();
        // Yes overwrites these four keys with empty strings in one editor; apply writes them
        // asynchronously, and No only closes the dialog.
        prefsEditor.putString("HRS", "");
        prefsEditor.putString("LCM", "");
        prefsEditor.putString("LAL", "");
        prefsEditor.putString("TLSP", "");
        prefsEditor.apply();
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(getResources().getString(StringRes.action_title_no), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  public final void showDistanceUnitDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(StringRes.title_general_distance_unit);
    builder.setSingleChoiceItems(ArrayResources.distance_unit, distanceUnitIndex, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position in distance_unit: 0 stores KILOMETER, any other position
        // stores MILE, so tapping item 1 saves MILE's string.
        distanceUnitIndex = which;
        if (distanceUnitIndex == 0) {
          user.setDistanceunit(DistanceUnit.KILOMETER.toString());
        } else {
          user.setDistanceunit(DistanceUnit.MILE.toString());
        }

        // Persisting the user lets refreshDistanceLabel find the same unit on the next resume.
        session.storeAgencyUser(
            getApplicationContext(), user);
        distanceLabel.setText(distanceUnitNames[distanceUnitIndex]);
        dialog.dismiss();
      }
    });
    builder.setNegativeButton(getResources().getString(StringRes.action_title_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }


  public final void showLanguageDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(StringRes.msg_choose_language);
    builder.setSingleChoiceItems(ArrayResources.languages_long, languageIndex,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            languageIndex = which;
            // The same index in the parallel code list gives the code handed to LocaleHelper.
            String languageCode = shortLanguageCodes.get(languageIndex);
            languageLabel.setText(languageNames.get(languageIndex));
            LocaleHelper.setLocale(getApplicationContext(), languageCode);
            // Stored passenger selections are cleared whenever the language changes.
            settings.setPassengerSelections(null);

            // Finishing and relaunching with the same intent recreates the screen, so onCreate and
            // onResume reload every string array in the new locale.
            UserSession.getInstance().refreshResources(SettingsActivity.this);
            // Restart the screen so the new locale is applied
            finish();
            startActivity(getIntent());
            dialog.dismiss();
          }
        });
    builder.setNegativeButton(getResources().getString(StringRes.action_title_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }
  
  public final void refreshDistanceLabel() {
    distanceUnitNames = getResources().getStringArray(ArrayResources.distance_unit);

    // The comparison ignores case, and any stored value other than KILOMETER's string, mile or
    // not, selects index 1.
    if (user.getDistanceunit().equalsIgnoreCase(DistanceUnit.KILOMETER.toString())) {
      distanceUnitIndex = 0;
    } else {
      distanceUnitIndex = 1;
    }
    distanceLabel.setText(distanceUnitNames[distanceUnitIndex]);
  }

  @Override
  public void onBackPressed() {
    // Back opens the drawer instead of closing the screen.
    openDrawer();
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the view id; only the views registered in onCreate reach here, and btnClose
    // only on tablets.
    int clickedId = v.getId();
    if (clickedId == ViewIds.ll_distanceView) {
      showDistanceUnitDialog();
    } else if (clickedId == ViewIds.ll_languageView) {
      showLanguageDialog();
    } else if (clickedId == ViewIds.btn_clear_history) {
      showClearHistoryDialog();
    } else if (clickedId == ViewIds.btnClose) {
      openDrawer();
      finish();
    } else if (clickedId == ViewIds.ll_customerView) {
      Intent passengerIntent = new Intent(SettingsActivity.this, CustomerListActivity.class);
      // Opens the customer list with a position of -1 and isChoosen set to false.
      passengerIntent.putExtra("passengerPosition", -1);
      passengerIntent.putExtra("isChoosen", false);
      startActivity(passengerIntent);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must load before the refresh methods and dialogs run, as they read and change this user.
    user = session.getStoredAgencyUser(getApplicationContext());
    // On tablets outside touches don't close the screen and a title bar with a close button shows;
    // phones show the normal header, whose back button opens the drawer and finishes.
    if (DeviceUtils.isTablet(getApplicationContext())) {
      setFinishOnTouchOutside(false);
      findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
      findViewById(ViewIds.include_header_view).setVisibility(View.GONE);
      findViewById(ViewIds.btnClose).setOnClickListener(this);
      ((TextView) findViewById(ViewIds.tv_title)).setText(getString(StringRes.Settings));
    } else {
      findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
      findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
      findViewById(ViewIds.ll_backBtn).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openDrawer();
          finish();
        }
      });
    }
    languageLabel = (TextView) findViewById(ViewIds.tv_language);
    distanceLabel = (TextView) findViewById(ViewIds.tv_distanceUnit);
    // The version line reads as the app name, a space, "v" and the version name.
    String appName = ActivityNavigator.getInstance().getAppName(getApplicationContext());
    ((TextView) findViewById(ViewIds.tv_version)).setText(String.format("%s v%s",
        appName,
        DeviceUtils.getAppVersionName(getApplicationContext())));
    ((TextView) findViewById(ViewIds.tv_title_customer)).setText(String.format("%s, %s, %s",
        getString(StringRes.action_title_addNew), getString(StringRes.action_title_update),
        getString(StringRes.action_title_delete)));

    findViewById(ViewIds.ll_languageView).setOnClickListener(this);
    findViewById(ViewIds.ll_distanceView).setOnClickListener(this);
    findViewById(ViewIds.btn_clear_history).setOnClickListener(this);
    findViewById(ViewIds.ll_customerView).setOnClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Labels are rebuilt on every resume, so they follow the current locale and the stored user
    // after a relaunch or a return from another screen.
    refreshLanguageLabel();
    refreshDistanceLabel();
  }

  public final void refreshLanguageLabel() {
    languageNames = Arrays.asList(getResources().getStringArray(ArrayResources.languages_long));
    shortLanguageCodes = Arrays.asList(getResources().getStringArray(ArrayResources.languages_short));

    // An empty language leaves the index and label unchanged; otherwise the lowercased code is
    // searched, and a code not in the list sets the index to -1, which leaves the label as it was
    // and no item preselected.
    if (!user.getLanguage().equals("")) {
      languageIndex = shortLanguageCodes.indexOf(user.getLanguage().toLowerCase());
      if (languageIndex != -1) {
        languageLabel.setText(languageNames.get(languageIndex));
      }
    }
  }

  @Override
  public int getLayoutId() {
    return LayoutIds.activity_settings;
  }
}
