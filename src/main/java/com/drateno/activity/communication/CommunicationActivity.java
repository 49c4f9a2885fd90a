/*
 * Shows the call-centre phone number and email taken from the stored agency user, with
 * string-resource defaults, and lets the user call or write to them. onCreate resolves both values
 * into fields, puts them on the two buttons and registers the activity as click listener. onClick
 * routes to dialCallCenter or sendFeedbackEmail. Dialling goes through a CALL_PHONE permission
 * flow that asks the system, sends the user to the app's settings page, or places the call with
 * the number cleaned by extractPhoneNumber. Both back paths open the drawer before leaving.
 */
package com.drateno.activity.communication;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.location.PermissionHelper;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.RequestManager;

import com.drateno.base.BaseActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.util.general.StringUtils;

public class CommunicationActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Resolved once in onCreate, shown as the button labels and read by the click handlers.
     */
    public String callCenterEmail;
    public String callCenterPhone;

    public CustomAgentUserModel userModel;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_communications;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_communication_info);
    }

    public final void dialCallCenter(String tel) {

        // Without CALL_PHONE nothing is dialled on this tap; the user must tap again after
        // granting.
        if (ContextCompat.checkSelfPermission(CommunicationActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            // When the system says a rationale is due, the permission is requested directly with
            // request code 1.
            if (ActivityCompat.shouldShowRequestPermissionRationale(CommunicationActivity.this, Manifest.permission.CALL_PHONE)) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                // With no rationale due, a stored flag decides: if it is set, it is cleared and
                // the system prompt is requested once more; otherwise a dialog offers to open the
                // app's settings page, started with request code 2.
                if (PermissionHelper.getPermissionPref(this, Manifest.permission.CALL_PHONE)) {
                    PermissionHelper.setPermissionPref(this, Manifest.permission.CALL_PHONE, false);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    showPermissionRationale(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 2);
                        }
                    });
                }
            }
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // Example: "0212 555 12 12 / 13" is cut to "0212 555 12 12 " by extractPhoneNumber and
            // then sent as "tel:02125551212".
            callIntent.setData(Uri.parse("tel:" + extractPhoneNumber(tel).replace(" ", "")));
            startActivity(callIntent);
        }
    }

    /**
     * Returns the text before the first "/" or "(", for instance "555 1234 (ext 9)" gives "555
     * 1234 ". Null input gives an empty string, and input with neither delimiter is returned
     * whole.
     */
    public final String extractPhoneNumber(String phoneNumber) {
        // Stays an array of nulls when neither delimiter is found, which the phone[0] check below
        // relies on.
        String[] phone = new String[10];

        if (phoneNumber == null)
        {
            return "";
        }

        if (phoneNumber.contains("/"))
        {
            phone = phoneNumber.split("/");
        }

        // Checked after "/", so when both delimiters appear the split on "(" replaces the earlier
        // one.
        if (phoneNumber.contains("("))
        {
            phone = phoneNumber.split("\\(");
        }

        if (phone[0] != null)
        {
            return phone[0];
        }
        else
        {
            return phoneNumber;
        }
    }

    public final void sendFeedbackEmail() {
        // The message/rfc822 type asks for email-capable apps; the recipient is callCenterEmail
        // and the subject starts empty.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {callCenterEmail});

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");

        // Checked before starting so a device without a matching app gets the warning dialog; the
        // catch shows the same warning if launching the chooser still fails.
        if (emailIntent.resolveActivity(getPackageManager()) == null) {
            showMessageDialog(getString(StringRes.warning_no_email_clients), false);
            return;
        }

        try {
            startActivity(Intent.createChooser(emailIntent, getResources().getString(StringRes.action_title_info_send_feed_back)));
        } catch (ActivityNotFoundException e) {
            showMessageDialog(getString(StringRes.warning_no_email_clients), false);
        }
    }

    /**
     * The positive button runs the supplied listener; the negative one only closes the dialog.
     */
    public final void showPermissionRationale(DialogInterface.OnClickListener onSetClicked) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(StringRes.warning_permission_phone))
                .setPositiveButton(getString(StringRes.action_title_ok), onSetClicked)
                .setNegativeButton(getString(StringRes.action_title_cancel), null);
        // Create the AlertDialog object and show it
        dialogBuilder.create().show();
    }

    @Override
    public void onBackPressed() {
        // The drawer is opened before the default back handling runs.
        openDrawer();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The on-screen back button does the same as system back: open the drawer, then finish.
        if (id == ViewIds.ll_backBtn) {
            openDrawer();
            finish();
        } else if (id == ViewIds.btn_callCenter) {
            dialCallCenter(callCenterPhone);
        } else if (id == ViewIds.btn_sendEmail) {
            sendFeedbackEmail();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the session to return a stored agency user; its call-centre fields replace the
        // resource defaults when they are not empty.
        userModel = session.getStoredAgencyUser(getApplicationContext());

        TextView txtCallBtn = (TextView) findViewById(ViewIds.btn_callCenter);
        TextView txtSendEmailBtn = (TextView) findViewById(ViewIds.btn_sendEmail);
        callCenterEmail = StringUtils.isEmpty(userModel.getCallCenterEmail()) ? getString(StringRes.callcenter_email) : userModel.getCallCenterEmail();
        callCenterPhone = StringUtils.isEmpty(userModel.getCallCenterPhone()) ? getString(StringRes.callcenter_phone) : userModel.getCallCenterPhone();

        txtCallBtn.setText(callCenterPhone);
        txtSendEmailBtn.setText(callCenterEmail);

        findViewById(ViewIds.ll_backBtn).setOnClickListener(this);
        txtCallBtn.setOnClickListener(this);
        txtSendEmailBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any progress dialog still showing before the request tags are cancelled.
        dismissProgress();

        // Cancel running request
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getSegopList");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("applySegop");
    }
}
