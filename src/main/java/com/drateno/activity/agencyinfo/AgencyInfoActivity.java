/*
 * Shows the stored agency user's name, id, phone, email and balance, then asks for a fresh
 * balance. Buttons open the card payment screen and confirm saving the device's position as the
 * agency's location. Both remote calls show a cancellable progress, which onAgencyUserLoaded and
 * onLocationSaved dismiss before showing the outcome. A successful card payment triggers another
 * balance fetch.
 */
package com.drateno.activity.agencyinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.drateno.activity.ccpayment.CCPaymentActivity;
import com.drateno.base.BaseActivity;
import com.drateno.models.user.CustomAgentUserModel;

import app.booking.callbacks.AgencyBalanceHandler;
import app.booking.callbacks.AgencyLocationSaver;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

/**
 * The agency's details and balance, and the saving of the device's position as the agency's
 * location.
 */
public class AgencyInfoActivity extends BaseActivity {

    public TextView balanceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored user supplies the first balance shown, and onAgencyUserLoaded reads the
        // stored user again on success.
        CustomAgentUserModel user = session.getStoredAgencyUser(getApplicationContext());
        ((TextView) findViewById(ViewIds.tv_agencyName)).setText(user.getAgencyName());
        ((TextView) findViewById(ViewIds.tv_agencyId)).setText(String.valueOf(user.getAgencyId()));
        ((TextView) findViewById(ViewIds.tv_agencyPhone)).setText(user.getAgencyPhone());
        ((TextView) findViewById(ViewIds.tv_agencyEmail)).setText(user.getAgencyEmail());
        // Assigned before showBalance runs, because showBalance writes into it.
        balanceText = findViewById(ViewIds.tv_balance);
        showBalance(user);
        findViewById(ViewIds.btn_updateLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSaveLocation();
            }
        });
        findViewById(ViewIds.btn_ccPayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks before refreshing the balance.
                startActivityForResult(new Intent(AgencyInfoActivity.this, CCPaymentActivity.class), 1);
            }
        });
        fetchBalance();
    }

    public final void fetchBalance() {
        // The progress tag names the call, and onAgencyUserLoaded dismisses that progress.
        showCancellableProgress("getAgencyBalance", true);
        new AgencyBalanceHandler(getApplicationContext(), null, this, null).fetchBalance(0);
    }

    /**
     * A card payment into the account changes the balance.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves the balance as it is shown.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            fetchBalance();
        }
    }

    public final void showBalance(CustomAgentUserModel user) {
        // A null currency leaves only the formatted amount followed by a trailing space.
        balanceText.setText(String.format("%s %s", priceFormat.format(user.getAgencyBalanceAmount()),
                user.getAgencyBalanceCurrency() == null ? "" : user.getAgencyBalanceCurrency()));
    }

    public void onAgencyUserLoaded(boolean success, String message) {
        dismissProgress();
        if (success) {
            showBalance(session.getStoredAgencyUser(getApplicationContext()));
        } else {
            showMessageDialog(message, false);
        }
    }

    /**
     * The location sent is the session's address, which the service reads from the base request.
     */
    public final void confirmSaveLocation() {
        // Without a known position nothing is asked or sent, and only a warning is shown.
        if (!session.hasLocation()) {
            showMessageDialog(getString(StringRes.warning_coordinate_not_found_android), false);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(StringRes.warning_agency_location_save))
                .setPositiveButton(getString(StringRes.action_title_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs after the user confirms and before the saver is built.
                        session.refreshResources(getApplicationContext());
                        showCancellableProgress("setAgencyLocation", true);
                        new AgencyLocationSaver(getApplicationContext(), AgencyInfoActivity.this).saveLocation();
                    }
                })
                .setNegativeButton(getString(StringRes.action_title_no), null)
                .show();
    }

    public void onLocationSaved(boolean success, String message) {
        dismissProgress();
        // On failure, the message passed in is shown as it is.
        showMessageDialog(success ? getString(StringRes.msg_successfully_updated) : message, false);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_agency_info;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_menu_agency_info);
    }
}
