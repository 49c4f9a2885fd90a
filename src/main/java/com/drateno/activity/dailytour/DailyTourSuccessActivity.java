/*
 * Shows the confirmation for a finished daily-tour booking. Price, installment rate, order id and
 * the reservation flag come from intent extras. Tour name, date and meeting point come from the
 * DailyTourSession selection. Contact details and the passenger list come from the base session's
 * passengers. The cancellation-policy link depends on the price detail stored in AppState by the
 * search screen. Back, OK and the system back key all open the drawer.
 */
package com.drateno.activity.dailytour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;
import app.session.DailyTourSession;
import app.flight.adapters.PassengerAdapters;
import app.types.ResponseTypes;

import com.drateno.base.BaseActivity;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.service.models.dailytourpricedetail.DailyTourPriceDetailResponseModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;

import java.util.List;

public class DailyTourSuccessActivity extends BaseActivity {

    public int orderId;
    public String totalPriceText, installmentRateText;

    public TextView reservationNoView, tourNameView, tourDateView, meetingPointView, emailView, phoneView, totalPriceView, installmentRateView;

    public ListView passengerListView;

    public DailyTourSession selectionCache = DailyTourSession.getInstance();

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_daily_tour_success;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_tour_information);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // Missing extras default to false, empty text and order id 0; empty installment text later
        // hides that view.
        boolean isReservation = bundle.getBoolean("isMakeReservation", false);
        totalPriceText = bundle.getString("totalPrice", "");
        installmentRateText = bundle.getString("installmentRate", "");
        orderId = bundle.getInt("orderId", 0);

        // On restore, passengers saved under "P_INFORMATIONS" replace the session list, but only
        // when the load returns non-null.
        if(savedInstanceState != null){
            List<PassengerModel> passengers = (List<PassengerModel>)loadObject(ResponseTypes.passengerListType, "P_INFORMATIONS");
            if(passengers != null)
                session.setPassengers(passengers);
        }

        passengerListView = (ListView)findViewById(ViewIds.lv_passengerInfo);

        reservationNoView = (TextView)findViewById(ViewIds.tv_reservationNo);
        tourNameView = (TextView)findViewById(ViewIds.tv_tourName);
        tourDateView = (TextView)findViewById(ViewIds.tv_tourDate);
        meetingPointView = (TextView)findViewById(ViewIds.tv_meetingPoint);
        emailView = (TextView)findViewById(ViewIds.tv_emailAddress);
        phoneView = (TextView)findViewById(ViewIds.tv_phoneNumber);
        totalPriceView = (TextView)findViewById(ViewIds.tv_totalPrice);
        installmentRateView = (TextView)findViewById(ViewIds.tv_installmentRate);

        //back button
        findViewById(ViewIds.ll_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });

        //OK button
        findViewById(ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });

        //agency note
        if(DeviceUtils.isTablet(getApplicationContext())){
            ((TextView)findViewById(ViewIds.tv_agencyNote)).setText(session.getAgencyNote());
        }else{
            // On phones the agency note is shown in a dialog on tap, while tablets show it inline.
            findViewById(ViewIds.tv_agencyNote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMessageDialog(session.getAgencyNote(), false);
                }
            });
        }

        // The success message is replaced only when this is a reservation; otherwise the
        // layout's text stays.
        if(isReservation){
            ((TextView)findViewById(ViewIds.tv_successMessage)).setText(getString(StringRes.msg_reservation_is_successfull));
        }

        //cancellation policy
        TextView policyView = (TextView)findViewById(ViewIds.tv_cancellationPolicy);

        DailyTourPriceDetailResponseModel tourPriceDetail = AppState.getInstance().getDailyTourPriceDetail();

        // The policy link is only active when a price detail with a cancel policy is in AppState;
        // otherwise the view is hidden.
        if(tourPriceDetail != null && tourPriceDetail.getCancelPolicy() != null){
            policyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DailyTourSuccessActivity.this, DialogDailyTourCancellationPolicy.class);
                    startActivity( intent );
                }
            });
        }else{
            policyView.setVisibility(View.GONE);
        }

        //bind reservation data
        bindReservationViews();
    }

    @Override
    public void onBackPressed() {
        // The drawer is opened after the default back handling runs.
        super.onBackPressed();
        openDrawer();
    }

    /**
     * Bind tour reservation data into views
     */
    public final void bindReservationViews(){

        // Shows e.g. "<order id label> : 0" when no order id extra was passed.
        reservationNoView.setText(String.format("%s : %s", getString(StringRes.title_general_order_id), String.valueOf(orderId)));
        tourNameView.setText(selectionCache.getUserSelection().getSelectedTourName());
        tourDateView.setText(selectionCache.getUserSelection().getTourDate());
        meetingPointView.setText(selectionCache.getUserSelection().getMeetingPoint());
        // Reads the first passenger, so the session must hold at least one passenger here.
        emailView.setText(session.getPassengers().get(0).getEmail());
        phoneView.setText(session.getPassengers().get(0).getPhone());
        totalPriceView.setText(totalPriceText);

        //installment rate
        if(installmentRateText.equals("")){
            // Empty text, the default when the extra is absent, hides the row.
            installmentRateView.setVisibility(View.GONE);
        }else{
            installmentRateView.setText(installmentRateText);
            installmentRateView.setVisibility(View.VISIBLE);
        }

        //passenger list
        PassengerAdapters passengerAdapters = new PassengerAdapters(getBaseContext(), session.getPassengers());

        // Tablets get the detail adapter and phones the summary adapter over the same passenger
        // list.
        if(DeviceUtils.isTablet(getApplicationContext())){
            passengerAdapters.createDetailAdapter();
            passengerListView.setAdapter(passengerAdapters.detailAdapter);
        }else{
            passengerAdapters.createSummaryAdapter();
            passengerListView.setAdapter(passengerAdapters.summaryAdapter);
        }

        // Called after the adapter is set, so it works on the filled list.
        HelperScrollView.getListViewSize(passengerListView);
    }
}
