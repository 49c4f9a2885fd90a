/*
 * Shows the outcome of a finished flight booking, either a held reservation or an issued ticket,
 * and lets the user send the order details by SMS or email. onCreate reads the intent extras and
 * takes the reservation and price detail from AppState, falling back to stored copies. It then
 * finds and wires the views, sets the phone hint and calls bindResult, which fills in the order
 * id, PNR, messages, flight leg lists and passenger fares. Clicks open rule, warning or baggage
 * dialogs, or start an OrderDetailSender request whose tag onDestroy cancels.
 */
package com.drateno.activity.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.flight.adapters.FlightLegAdapter;
import app.flight.adapters.PassengerFareAdapter;
import app.session.AppState;
import app.types.ResponseTypes;
import api.RequestManager;
import app.booking.callbacks.OrderDetailSender;

import com.drateno.activity.payment.DailogProviderWarnings;
import com.drateno.base.BaseActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.flightmaketicket.MakeReservationResponse;
import com.drateno.service.models.flightmaketicket.MakeTicketResponse;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.flightpricedetail.StopAirportDetailModel;
import com.drateno.service.models.flightpricedetail.StopAirportModel;
import com.drateno.service.models.flightsearch.FlightLegModel;
import com.drateno.service.models.orders.FlightOrderDetailResponse;
import com.drateno.service.models.orders.OrderPassengersFareModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick handles every view registered with this listener; the public fields are filled
 * in onCreate and bindResult and read by the click and send methods.
 */
public class FlightSuccessActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Assigned only when makeReservation is true; the vendor-remark code and the reservation
     * branch of bindResult read it.
     */
    public MakeReservationResponse reservationResponse;
    /**
     * When true, bindResult takes the legs and currency from the flight order detail instead of
     * priceDetail, and uses each leg's via value as its stop list.
     */
    public boolean orderBooking = false;
    /**
     * Read with loadFloat under "AGENCYCOM" and shown together with the booking currency in
     * agencyExtraPriceText.
     */
    public double agencyCommission;
    public TextView orderIdText, pnrHeaderText, successMessageText,
            pendingMessageText, returnSectionView;
    public TextView pnrText;
    public TextView expireDateText;
    public TextView agencyExtraPriceText;
    public LinearLayout expireDateLayout;
    public TextView airlineNoteText;
    public PriceDetailModel priceDetail;
    /**
     * Chooses between the reservation branch and the ticket branch of bindResult and
     * buildVendorRemarks.
     */
    public boolean makeReservation = false;
    public SimpleDateFormat dateFormat;
    public ListView departureList, returnList, passengerList;
    public EditText phoneInput, emailInput;
    /**
     * Member lists that the leg adapters bind to; bindResult declares locals with the same names,
     * so it reaches these through this.
     */
    public ArrayList<FlightLegModel> departureLegs = new ArrayList<>();
    public ArrayList<FlightLegModel> returnLegs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // A missing key yields "", and the text is shown unchanged.
        String totalPrice = bundle.getString("totalPrice", "");
        // An empty rate hides the installment row below.
        String installmentRate = bundle.getString("installmentRate", "");


        makeReservation = bundle.getBoolean("isMakeReservation", false);
        orderBooking = bundle.getBoolean("isOrderBooking", false);

        agencyCommission = loadFloat("AGENCYCOM");
        // Day, month, two-digit year and 24-hour time in the activity locale; used for the
        // reservation expiry date.
        dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm", locale);
        if (makeReservation) {
            // The in-memory response is preferred; the stored copy under "FMRR" is only loaded
            // when AppState holds none.
            reservationResponse = AppState.getInstance().getReservationResponse();
            if (reservationResponse == null) {
                // Fall back to the stored copy when the in-memory response is gone
                reservationResponse = (MakeReservationResponse) loadObject(ResponseTypes.makeReservationResponseType, "FMRR");
            }
        }

        // Non-order bookings need the price detail in bindResult for legs and currency, and
        // buildStopAirports reads its stop airports.
        priceDetail = AppState.getInstance().getPriceDetail();
        if (priceDetail == null) {
            priceDetail = (PriceDetailModel) loadObject(ResponseTypes.priceDetailType, "FPD");
        }


        orderIdText = (TextView) findViewById(ViewIds.tv_orderId);
        pnrText = (TextView) findViewById(ViewIds.tv_pnr);
        pnrHeaderText = (TextView) findViewById(ViewIds.tvPnrHeader);
        expireDateText = (TextView) findViewById(ViewIds.tv_expireDate);
        successMessageText = (TextView) findViewById(ViewIds.tv_successMessage);
        returnSectionView = (TextView) findViewById(ViewIds.tv_returnSection);
        pendingMessageText = (TextView) findViewById(ViewIds.tv_pending_message);
        agencyExtraPriceText = (TextView) findViewById(ViewIds.tv_agencyExtraPrice);
        // The agency extra price row is always shown on this screen, while the commission change
        // row stays hidden.
        agencyExtraPriceText.setVisibility(View.VISIBLE);
        findViewById(ViewIds.ll_agencyCommisionChange).setVisibility(View.GONE);
        ((TextView) findViewById(ViewIds.tv_totalPrice)).setText(totalPrice);
        TextView installmentText = (TextView) findViewById(ViewIds.tv_installmentRate);
        if (installmentRate.equals("")) {
            installmentText.setVisibility(View.GONE);
        }
        else {
            installmentText.setText(installmentRate);
            installmentText.setVisibility(View.VISIBLE);
        }


        departureList = (ListView) findViewById(ViewIds.lv_departure);
        returnList = (ListView) findViewById(ViewIds.lv_return);
        passengerList = (ListView) findViewById(ViewIds.lv_passengerInfo);

        TextView agencyNoteText = (TextView) findViewById(ViewIds.tv_agencyNote);
        airlineNoteText = (TextView) findViewById(ViewIds.tv_airlineNote);

        // Tablets show the notes inline, phones open them in a dialog on click
        if (DeviceUtils.isTablet(getApplicationContext())) {
            agencyNoteText.setText(session.getAgencyNote());
            airlineNoteText.setText(buildVendorRemarks());
        }
        else {
            airlineNoteText.setOnClickListener(this);
            if (StringUtils.isEmpty(session.getAgencyNote())) {
                agencyNoteText.setVisibility(View.GONE);
            }
            else {
                agencyNoteText.setOnClickListener(this);
                agencyNoteText.setVisibility(View.VISIBLE);
            }
        }

        ((TextView) findViewById(ViewIds.tv_flightRules)).setOnClickListener(this);

        LinearLayout providerWarnings = (LinearLayout) findViewById(ViewIds.ll_providerWarnings);
        providerWarnings.setOnClickListener(this);
        // The provider warnings row is visible only when the price detail exists and has at least
        // one warning; in every other case it is hidden.
        if (priceDetail != null) {
            if (priceDetail.getProviderWarnings() != null && priceDetail.getProviderWarnings().size() > 0) {
                providerWarnings.setVisibility(View.VISIBLE);
            }
            else {
                providerWarnings.setVisibility(View.GONE);
            }
        }
        else {
            providerWarnings.setVisibility(View.GONE);
        }

        View extraSpecials = findViewById(ViewIds.ll_extraSpecialView);
        extraSpecials.setVisibility(View.GONE);


        expireDateLayout = (LinearLayout) findViewById(ViewIds.ll_expireDate);
        phoneInput = (EditText) findViewById(ViewIds.et_gsmNo);
        emailInput = (EditText) findViewById(ViewIds.et_email);

        findViewById(ViewIds.btn_sendSms).setOnClickListener(this);
        findViewById(ViewIds.btn_sendEmail).setOnClickListener(this);
        findViewById(ViewIds.btnOk).setOnClickListener(this);
        findViewById(ViewIds.ll_backBtn).setOnClickListener(this);
        LinearLayout baggageAllowance = (LinearLayout) findViewById(ViewIds.ll_baggageAllowance);
        // The baggage row is only clickable and visible when the settings hold at least one price
        // detail baggage entry.
        if (settings.getPriceDetailBaggages() != null && settings.getPriceDetailBaggages().size() > 0) {
            baggageAllowance.setOnClickListener(this);
            baggageAllowance.setVisibility(View.VISIBLE);
        }
        else {
            baggageAllowance.setVisibility(View.GONE);
        }

     
        // Both calls come after every view lookup above, because they write into phoneInput and
        // the text and list views.
        setPhoneHint();
        bindResult();
    }

	
    /**
     * Fills the result screen from either the reservation response or the ticket response, then
     * builds the departure, return and passenger lists. Leg stop lists are set before the legs are
     * handed to the adapters.
     */
    public final void bindResult() {
        List<OrderPassengersFareModel> passengers = null;
        if (makeReservation) {
            pnrHeaderText.setText(getResources().getString(StringRes.title_flight_reservation_no));
            successMessageText.setText(getString(StringRes.msg_reservation_is_successfull));
            expireDateLayout.setVisibility(View.VISIBLE);
            airlineNoteText.setVisibility(View.VISIBLE);
            // The expiry date is optional; without one the expiry text keeps its layout default.
            if (reservationResponse.getDueTo() != null) {
                expireDateText.setText(dateFormat.format(reservationResponse.getDueTo()));
            }

            // The order id is written as text here, and sendTicketNotification later parses that
            // same text back into an integer.
            orderIdText.setText(String.valueOf(reservationResponse.getOrderId()));
            pnrText.setText(reservationResponse.getReferenceId());

            passengers = reservationResponse.getPassengers();
        }
        else {
            // Same lookup order as in onCreate: in-memory response first, then the stored copy
            // under "FMTR".
            MakeTicketResponse ticketResponse = AppState.getInstance().getTicketResponse();
            if (ticketResponse == null) {
                ticketResponse = (MakeTicketResponse) loadObject(ResponseTypes.makeTicketResponseType, "FMTR");
            }
            // A pending order hides the success message and shows the pending one instead;
            // otherwise the booking success text is set.
            if (ticketResponse.isOrderPending()) {
                successMessageText.setVisibility(View.GONE);
                pendingMessageText.setVisibility(View.VISIBLE);
            }
            else {
                successMessageText.setText(getString(StringRes.msg_booking_result_successfully));
            }
            // Tickets have no expiry date or airline note, so both are hidden.
            expireDateLayout.setVisibility(View.GONE);
            airlineNoteText.setVisibility(View.GONE);
            orderIdText.setText(String.valueOf(ticketResponse.getOrderId()));
            pnrText.setText(ticketResponse.getPnr());
            passengers = ticketResponse.getPassengers();
        }

        TextView departureText = (TextView) findViewById(ViewIds.tv_departureHeader);
        List<FlightLegModel> departureLegs;
        // Stays null for order bookings, so the return section is only filled from the price
        // detail.
        List<FlightLegModel> returnLegs = null;
        String currency;

        // Order bookings take their legs from the stored order detail
        if (orderBooking) {
            FlightOrderDetailResponse orderDetailResponse = AppState.getInstance().getFlightOrderDetail();
            if (orderDetailResponse == null) {
                orderDetailResponse = (FlightOrderDetailResponse) loadObject(ResponseTypes.flightOrderDetailType, "FOD");
            }
            departureText.setText(getString(StringRes.title_flight_information));
            // Order detail responses carry a single leg list, shown under the general flight
            // information title.
            departureLegs = orderDetailResponse.getLegs();
            currency = orderDetailResponse.getCurrency();
        }
        else {
            departureText.setText(getString(StringRes.title_flight_departure_info));
            departureLegs = priceDetail.getDepartureLegs();
            returnLegs = priceDetail.getReturnLegs();
            currency = priceDetail.getCurrency();
        }

        // Prints the commission formatted by priceFormat, then a space and the currency, so a
        // currency of "EUR" gives "<formatted amount> EUR".
        agencyExtraPriceText.setText(String.format("%s %s", priceFormat.format(agencyCommission), currency));

        // Each departure leg gets its stop list set, then is appended to the member list the
        // adapter uses.
        for (FlightLegModel leg : departureLegs) {
            if (orderBooking) {
                leg.setStopList(leg.getVia());
            }
            else {
                leg.setStopList(buildStopAirports(leg));
            }

            this.departureLegs.add(leg);
        }
        // The return section and list are made visible only when at least one return leg exists.
        if (returnLegs != null && returnLegs.size() > 0) {
            for (FlightLegModel leg : returnLegs) {
                if (orderBooking) {
                    leg.setStopList(leg.getVia());
                }
                else {
                    leg.setStopList(buildStopAirports(leg));
                }

                this.returnLegs.add(leg);
            }
            returnSectionView.setVisibility(View.VISIBLE);
            FlightLegAdapter adapter = new FlightLegAdapter(getApplicationContext(), this.returnLegs);
            returnList.setAdapter(adapter);
            // Expand the list to its full height inside the scroll view
            HelperScrollView.getListViewSize(returnList);
            returnList.setVisibility(View.VISIBLE);
        }

        // The departure list is bound on every path, even when no return legs exist.
        FlightLegAdapter adapter = new FlightLegAdapter(getApplicationContext(), this.departureLegs);
        departureList.setAdapter(adapter);
        HelperScrollView.getListViewSize(departureList);
        // The passengers come from whichever response the branch above used, and makeReservation
        // is passed along with them.
        PassengerFareAdapter fareAdapter = new PassengerFareAdapter(this, makeReservation, passengers, 0);
        passengerList.setAdapter(fareAdapter);
        HelperScrollView.getListViewSize(passengerList);

    }

    
    /**
     * Returns "" for tickets. For a reservation it appends each non-null remark, trimmed and
     * followed by a newline, so the remarks [" A ", null, "B"] give "A\nB\n".
     */
    public final String buildVendorRemarks() {
        if (!makeReservation) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (reservationResponse.getVendorRemarks() != null) {
            for (int i = 0; i < reservationResponse.getVendorRemarks().size(); i++) {
                if (reservationResponse.getVendorRemarks().get(i) != null) {
                    builder.append(reservationResponse.getVendorRemarks().get(i).trim()).append("\n");
                }
            }
        }
        return builder.toString();
    }


    // Joins the stop airport codes of the leg's route, separated by commas
    public final String buildStopAirports(FlightLegModel leg) {
        StringBuilder builder = new StringBuilder();
        if (priceDetail.getStopAirports() != null && priceDetail.getStopAirports().size() > 0) {
            for (StopAirportModel stopAirportModel : priceDetail.getStopAirports()) {
                // An entry matches only when both its from and to codes equal the leg's departure
                // and arrival airports. Every matching entry adds all of its stop codes, each
                // followed by ", ".
                if (stopAirportModel.getFrom().equals(leg.getDepartureAirport())
                        && stopAirportModel.getTo().equals(leg.getArrivalAirport())) {
                    if (stopAirportModel.getStopAirports() != null && stopAirportModel.getStopAirports().size() > 0) {
                        for (StopAirportDetailModel stopDetail : stopAirportModel.getStopAirports()) {
                            builder.append(stopDetail.getAirportCode()).append(", ");
                        }
                    }
                }
            }
        }

        // Drop the trailing separator
        if (builder.length() > 2) {
            // Stops "IST" and "ADB" build "IST, ADB, " of length 10, and cutting two characters
            // leaves "IST, ADB". An empty builder skips this step and returns "".
            builder = new StringBuilder(builder.substring(0, builder.length() - 2));
        }
        return builder.toString();
    }

   
    /**
     * Shows a progress dialog under the tag "sensSmsOrEmail" and sends the order details to a
     * phone number or an email address. The order id comes from the text that bindResult wrote,
     * and Integer.valueOf throws if that text is not a whole number.
     */
    public final void sendTicketNotification(boolean isEmail, String value) {
        showCancellableProgress("sensSmsOrEmail", false);
        OrderDetailSender orderDetailSender = new OrderDetailSender(getApplicationContext(), 1, isEmail, Integer
                .valueOf(orderIdText.getText().toString().trim()), value, this, null, null, null);
        orderDetailSender.sendOrderDetails();
    }


  
    @Override
    public int getLayoutId() {
        return LayoutIds.activity_flight_success;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_flight_have_a_nice_flight);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then opens the drawer.
        super.onBackPressed();
        openDrawer();
    }

    @Override
    public void onDestroy() {
        // Cancels any requests still queued under these two tags when the screen is destroyed; the
        // first is the tag used by sendTicketNotification.
        super.onDestroy();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("sensSmsOrEmail");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getExtraSpecial");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button and the OK button share the same action.
            case ViewIds.ll_backBtn:
            case ViewIds.btnOk:
                openDrawer();
                break;

            case ViewIds.tv_agencyNote:
                showMessageDialog(session.getAgencyNote(), false);
                break;

            case ViewIds.tv_flightRules:
                // The flight rules open the same dialog class as the provider warnings, marked
                // with isFlightRules. Order bookings also pass the order id, taken from AppState
                // or from the stored "FOD" copy.
                Intent rulesIntent = new Intent(this, DailogProviderWarnings.class);
                if (orderBooking) {
                    FlightOrderDetailResponse orderDetailResponse = AppState.getInstance().getFlightOrderDetail();
                    if (orderDetailResponse == null) {
                        orderDetailResponse = (FlightOrderDetailResponse) loadObject(ResponseTypes.flightOrderDetailType, "FOD");
                    }
                    rulesIntent.putExtra("orderId", orderDetailResponse.getOrderId());
                }
                rulesIntent.putExtra("isFlightRules", true);
                startActivity(rulesIntent);
                break;

            case ViewIds.ll_providerWarnings:
                Intent warningIntent = new Intent(this, DailogProviderWarnings.class);
                startActivity(warningIntent);
                break;

            case ViewIds.ll_baggageAllowance:
                Intent baggageIntent = new Intent(this, DialogFlightBaggages.class);
                baggageIntent.putExtra("isPriceDetail", true);
                startActivity(baggageIntent);
                break;

            // This listener is registered only on phones; tablets show the remarks inline instead.
            case ViewIds.tv_airlineNote:
                if (reservationResponse.getVendorRemarks() != null) {
                    showMessageDialog(buildVendorRemarks(), false);
                }
                break;

            case ViewIds.btn_sendSms:
                // The emptiness check runs on the raw input, and the trimmed number is what gets
                // sent.
                if (!phoneInput.getText().toString().equals("")) {
                    sendTicketNotification(false, phoneInput.getText().toString().trim());
                }
                else {
                    showMessageDialog(getResources().getString(StringRes.error_mandatory_message), false);
                }
                break;
            case ViewIds.btn_sendEmail:
                // An email must be non-empty and must pass the format check; each failure shows
                // its own message dialog.
                if (!emailInput.getText().toString().equals("")) {
                    if (VerificationUtils.isValidEmailAddress(emailInput.getText().toString().trim())) {
                        sendTicketNotification(true, emailInput.getText().toString().trim());
                    }
                    else {
                        showMessageDialog(getResources().getString(StringRes.error_invalid_email_format), false);
                    }

                }
                else {
                    showMessageDialog(getResources().getString(StringRes.error_mandatory_message), false);
                }
                break;

        }

    }
    /**
     * Closes the progress dialog opened for a send request before showing the error text.
     */
    public void showErrorMessage(String errorMessage) {
        dismissProgress();
        showMessageDialog(errorMessage, false);
    }

    
    // Shows the agent's country dialling code as the phone number hint
    public final void setPhoneHint() {
        CustomAgentUserModel agentModel = session.getStoredAgencyUser(getApplicationContext());
        // An unknown country leaves the hint unchanged; a phone code of "49" gives the hint
        // "+49xxxxxxxxxx".
        CountryModel countryModel = session.findCountry(agentModel.getCountryCode(), "");
        if (countryModel != null) {
            phoneInput.setHint(String.format("+%sxxxxxxxxxx", countryModel.getPhoneCode()));
        }
    }

}
