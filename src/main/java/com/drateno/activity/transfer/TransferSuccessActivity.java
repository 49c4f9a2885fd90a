/*
 * Builds the confirmation of a transfer booking from three sources: the order id in the intent,
 * the transfer session's selection and the first passenger in the user session. OK and back both
 * lead to the main menu.
 */
package com.drateno.activity.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drateno.base.BaseActivity;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.transfer.TransferUserSelectionModel;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

/**
 * The confirmation of a transfer booking: the order number, the route, the dates, the price and
 * the contact the confirmation goes to.
 */
public class TransferSuccessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing orderId extra shows as order number 0.
        int orderId = getIntent().getIntExtra("orderId", 0);
        // The selection must already hold both destinations, a from date and the prices. A one-way
        // trip, with no to date, shows only the from date. The price shown is the total plus the
        // agency commission: 1234.5 + 100 gives "1,334.50" and then the currency under an English
        // locale.
        TransferUserSelectionModel selection = networkState.getUserSelection();
        ((TextView) findViewById(ViewIds.tv_reservationNo)).setText(
                String.format("%s : %s", getString(StringRes.title_general_order_id), orderId));
        ((TextView) findViewById(ViewIds.tv_fromTo)).setText(String.format("%s - %s",
                selection.getFromDestination().getTransferName(), selection.getToDestination().getTransferName()));
        ((TextView) findViewById(ViewIds.tv_transferDate)).setText(selection.getToDate() == null
                ? selection.getFromDate() : String.format("%s - %s", selection.getFromDate(), selection.getToDate()));
        ((TextView) findViewById(ViewIds.tv_totalPrice)).setText(String.format("%s %s",
                priceFormat.format(selection.getTotalPrice() + selection.getAgencyCommision()), selection.getCurrency()));
        // The first passenger is the contact the confirmation goes to. With no passengers, the
        // email and phone views keep whatever the layout gives them.
        if (!session.getPassengers().isEmpty()) {
            PassengerModel contact = session.getPassengers().get(0);
            ((TextView) findViewById(ViewIds.tv_emailAddress)).setText(contact.getEmail());
            ((TextView) findViewById(ViewIds.tv_phoneNumber)).setText(contact.getMobilePhone());
        }
        findViewById(ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the booking steps. Like OK, it opens the main menu and closes
        // the screens above it.
        openDrawer();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_transfer_success;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.msg_booking_result_successfully);
    }
}
