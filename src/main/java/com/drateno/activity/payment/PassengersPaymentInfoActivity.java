/*
 * Runs the payment step of a booking, in flight, hotel, transfer or daily-tour mode, or for an
 * existing order when orderBooking is set. onCreate picks one setup method from
 * session.getOrderSortMode(); that method sets its mode flag, fills the summary views, prepares
 * the passenger list and sets loaded, and only a loaded screen starts the agency balance fetch.
 * The balance result comes back through onBalanceFetched, which wires the payment buttons, decides
 * whether reservation is offered and shows the balance and total price. onClick opens dialogs and
 * pickers with request codes, and onActivityResult uses the same codes to refresh the total, card
 * expiry, phone country, installment choice or tour meeting point. submitBooking then sends the
 * payment for whichever mode flag is set.
 */
package com.drateno.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AnimRes;
import app.core.ui.rating.RatingStyler;
import app.res2.ColorResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.flight.adapters.FlightItemAdapter;
import app.types.ResponseTypes;
import app.booking.callbacks.AgencyBalanceHandler;
import app.session.AppState;
import app.core.ui.rating.RatingStyler;

import com.drateno.activity.country.CountriesActivity;
import com.drateno.activity.dailytour.DialogDailyTourCancellationPolicy;
import com.drateno.activity.flight.DialogFlightBaggages;
import com.drateno.activity.hotel.DialogHotelSummary;
import com.drateno.activity.hotel.HotelsListActivity;
import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.PassengerType;
import com.drateno.models.flight.CustomFlightBrandModel;
import com.drateno.models.hotel.HotelAgencyCommisionModel;
import com.drateno.models.hotel.HotelInfoModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.sectionitem.ItemFlight;
import com.drateno.models.sectionitem.SectionItemFlight;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.dailytourpricedetail.TourPriceInfoModel;
import com.drateno.service.models.dailytoursearch.TourCommissionModel;
import com.drateno.service.models.flightpricedetail.BrandedFareModel;
import com.drateno.service.models.flightsearch.FlightLegModel;
import com.drateno.service.models.hotelpricedetail.HotelPaymentModel;
import com.drateno.service.models.hotelpricedetail.HotelSearchResultRoomModel;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.LocaleHelper;
import com.drateno.util.general.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PassengersPaymentInfoActivity extends PassengersPaymentBaseActivity implements View.OnClickListener {

    /**
     * Bound only in onBalanceFetched after a successful balance fetch, so both stay null until
     * then; the payment-switch methods are reached only through their click listeners.
     */
    public Button agencyAccountButton, creditCardButton;
    /**
     * Each is bound by one mode: totalPriceHeader in setupFlightInfo, hotelTotalPriceHeader in
     * setupHotelInfo, meetingHourView in setupTourInfo, agencyAccountText in updateAgencyBalance;
     * in other modes they remain null.
     */
    public TextView totalPriceHeader, hotelTotalPriceHeader,agencyAccountText,meetingHourView;
    /**
     * Set true by a setup method only when its price data exists (transfer always, order bookings
     * directly in onCreate); onCreate starts the balance fetch only when it is true.
     */
    public boolean loaded = false;
    /**
     * Installment text from the last request-code 6 result; kept here because updateTotalPrice
     * blanks the on-screen installment text, and showCreditCardPayment puts it back from this
     * field.
     */
    public String pendingText;

    public final void showAgencyAccountPayment() {
        // Method 1 is agency account and method 2 is credit card; showCreditCardPayment sets the
        // other value.
        paymentMethod = 1;

        agencyAccountButton.setSelected(true);
        creditCardButton.setSelected(false);

        // The card form and the card-not-allowed warning are both hidden so only the balance text
        // is shown for account payment.
        footerLayout.setVisibility(View.GONE);
        creditCardUnusableText.setVisibility(View.GONE);

        Animation leftToRightAnimation = AnimationUtils.loadAnimation(this, AnimRes.left_to_right);
        agencyAccountText.startAnimation(leftToRightAnimation);
        agencyAccountText.setVisibility(View.VISIBLE);

        contactInfoLayout.setVisibility(View.GONE);

        // Recomputes the base total and clears the installment line, so a total that included
        // installments is replaced by the plain price while account payment is selected.
        updateTotalPrice();
    }

    public final void showAgencyNote() {
        startActivity(new Intent(this, DailogAgencyNote.class));
    }

    public final void showCreditCardPayment() {
        // Credit card is payment method 2.
        paymentMethod = 2;

        agencyAccountButton.setSelected(false);
        creditCardButton.setSelected(true);

        agencyAccountText.setVisibility(View.GONE);

        // A non-null pendingText means the user already picked installments; restoring both the
        // rate text and formattedTotal undoes the reset that updateTotalPrice did when account
        // payment was chosen.
        if (pendingText != null) {
            installmentRateText.setText(pendingText);
            installmentRateText.setVisibility(View.VISIBLE);

            totalPriceText.setText(formattedTotal);
        }

        Animation rightToLeftAnimation = AnimationUtils.loadAnimation(this, AnimRes.right_to_left);
        // agentUser is loaded from secure preferences in updateAgencyBalance; without card
        // permission the card form stays hidden and the warning text slides in instead.
        if (agentUser.isPaymentByCC()) {
            footerLayout.startAnimation(rightToLeftAnimation);
            footerLayout.setVisibility(View.VISIBLE);
        }
        else {
            creditCardUnusableText.setVisibility(View.VISIBLE);
            creditCardUnusableText.startAnimation(rightToLeftAnimation);
        }

        // Contact info is shown only in card mode, matching showAgencyAccountPayment, which hides
        // it.
        contactInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * onClick passes 1 or 4 for the cancellation policy row (4 when the hotel is nonrefundable), 2
     * for descriptions and 3 for paid services.
     */
    public final void showHotelSummary(final int popupId) {
        Intent dialogHotelSummary = new Intent(this, DialogHotelSummary.class);
        dialogHotelSummary.putExtra("popupId", popupId);

        // The cancellationDate flag is added only for the two cancellation popups, and only when
        // the price detail carries a cancellation date.
        if ((popupId == 1 || popupId == 4)
                && hotelPriceDetail.getIatiCancellationDate() != null)
            dialogHotelSummary.putExtra("cancellationDate", true);

        startActivity(dialogHotelSummary);
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_payment_info);
    }

    @Override
    public void onBalanceFetched(boolean isSuccessful, String message) {
        // The base class handles the result first; everything below runs only on success, so on
        // failure the payment buttons are never bound or given listeners.
        super.onBalanceFetched(isSuccessful, message);

        if (isSuccessful) {
            agencyAccountButton = (Button) findViewById(ViewIds.btn_agencyAccount);
            creditCardButton = (Button) findViewById(ViewIds.btn_creditCard);
            // The account button starts selected, matching the account text being visible by
            // default.
            agencyAccountButton.setSelected(true);
            agencyAccountButton.setOnClickListener(this);
            creditCardButton.setOnClickListener(this);

            footerLayout = (LinearLayout) findViewById(ViewIds.ll_creditCardView);

            contactInfoLayout = (LinearLayout) findViewById(ViewIds.ll_installmentOptions);
            contactInfoLayout.setOnClickListener(this);

            reservationButton.setOnClickListener(this);
            buyButton.setOnClickListener(this);

            // Order bookings never offer reservation and skip the contact field setup and
            // phone-code picker below.
            if (orderBooking)
                reservationButton.setVisibility(View.GONE);
            else {
                if (flightMode) {
                    // Flight reservation follows the price detail's own canReserve flag.
                    if (!priceDetail.isCanReserve())
                        reservationButton.setVisibility(View.GONE);
                }
                else if (hotelMode) {
                    // Hotel reservation is offered only if some payment option has type 3; when
                    // the option list is null or empty the button keeps its layout visibility.
                    boolean canReserve = false;

                    List<HotelPaymentModel> paymentOptions = AppState.getInstance().getHotelPriceDetail().getPaymentOptions();
                    if (paymentOptions != null && paymentOptions.size() > 0) {
                        for (HotelPaymentModel paymentOption : paymentOptions) {
                            if (paymentOption.getPaymentOptionType() == 3) {
                                canReserve = true;
                                break;
                            }
                        }

                        reservationButton.setVisibility(canReserve ? View.VISIBLE : View.GONE);
                    }

                    // Rooms that are on request change the buy label to the send-request text,
                    // upper-cased; otherwise the plain buy label is used.
                    if (hasOnRequestRooms(hotelPriceDetail.getRooms()))
                        buyButton.setText(getResources().getString(StringRes.title_general_send_request_buy).toUpperCase());
                    else
                        buyButton.setText(getResources().getString(StringRes.action_title_buy));
                }
                else if (transferMode)
                    reservationButton.setVisibility(View.GONE);
                else if (dailyTourMode) {
                    // Daily tours always allow reservation.
                    reservationButton.setVisibility(View.VISIBLE);
                }

                // Contact fields and the fill-from-passengers link are set up for every mode
                // except order bookings.
                initContactFields();

                findViewById(ViewIds.tv_contactInfoFillFromPassengers).setOnClickListener(this);

                phoneCodeInput.setOnClickListener(this);
            }

            // Must run before any switch to card payment, since it loads agentUser, which
            // showCreditCardPayment reads.
            updateAgencyBalance();

            updateTotalPrice();

            // The expiry field opens the expiry dialog (request code 4) in every mode.
            expiryInput.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // && binds tighter than ||, so code 1 needs RESULT_OK while code 10 refreshes the total
        // whatever the result; for example code 1 with RESULT_CANCELED falls through to
        // enableButtons.
        if (requestCode == 1 && resultCode == RESULT_OK || requestCode == 10) {

            updateTotalPrice();
            // When payment info is stored, the installment total is taken from the first detail of
            // the first payment option.
            if (AppState.getInstance().getPaymentInfo() != null)
                showInstallmentTotal(AppState.getInstance().getPaymentInfo().getPaymentOptions().get(0).getDetails().get(0));
        }
        else if (requestCode == 4) {
            // Filled only when both month and year are stored; the year keeps its characters from
            // index 2 on, so a four-digit year shows as its last two digits after the slash.
            if (!StringUtils.isEmpty(session.getCardExpireMonth()) && !StringUtils.isEmpty(session.getCardExpireYear()))
                expiryInput.setText(String.format("%s / %s", session.getCardExpireMonth(), session.getCardExpireYear().substring(2)));
        }
        else if (requestCode == 6 && resultCode == RESULT_OK) {
            // Result of the installment dialog started with code 6.
            Bundle b = data.getExtras();

            // Builds "(count x price currency)"; for example count 3, price 100.5 and currency USD
            // give "(3 x P USD)", where P is 100.5 passed through priceFormat.
            pendingText = String.format("(%s x %s %s)", String.valueOf(b.getInt("installmentCount")),
                    priceFormat.format(b.getDouble("installmentPrice")),
                    b.getString("currency"));
            installmentRateText.setText(pendingText);

            // formattedTotal is kept alongside pendingText so showCreditCardPayment can restore
            // the installment total later.
            formattedTotal = String.format("%s %s", priceFormat.format(b.getDouble("totalPrice")), b.getString("currency"));
            totalPriceText.setText(formattedTotal);

            // The chosen installment id and key are stored in inherited fields for the payment
            // request.
            installmentId = b.getInt("installmentId");
            installmentKey = b.getString("installmentKey");

            installmentRateText.setVisibility(View.VISIBLE);
        }
        else if (requestCode == 8) {
            // Result of the meeting-point hotel search (code 8); there is no result-code check,
            // but setupTourInfo clears the autocomplete to null, so nothing changes until a hotel
            // has actually been picked.
            if (bookingSession.getHotelAutoComplete() != null) {
                // The meeting point saved in the selection is "pickupTime - label", while the
                // field shows only the label and the hour view only the pickup time.
                String concatenated = String.format("%s - %s", bookingSession.getHotelAutoComplete().getPickupTime(),
                        bookingSession.getHotelAutoComplete().getLabel());
                passengerEditText.setText(bookingSession.getHotelAutoComplete().getLabel());
                meetingHourView.setText(bookingSession.getHotelAutoComplete().getPickupTime());
                bookingSession.getUserSelection().setMeetingPoint(concatenated);
            }
        }
        else if (requestCode == 5 && resultCode == RESULT_OK) {
            // The first passenger doubles as the contact person, so the chosen phone code and
            // country code are written onto it before the phone field is updated.
            PassengerModel contactPerson = (session.getPassengers()).get(0);
            contactPerson.setCountryPhoneCode(data.getStringExtra("phoneCode"));
            contactPerson.setCountryCode(data.getStringExtra("code"));

            setPhoneCountry(contactPerson.getCountryPhoneCode(), contactPerson.getCountryCode());
        }
        else {
            // Any other result, including a cancelled code 5 or 6 and codes not handled above,
            // re-enables the reservation and buy buttons that onClick disabled.
            enableButtons();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both submit buttons are disabled before submitting so a second tap can't start another
        // booking; submitBooking or a later result re-enables them.
        if (id == ViewIds.btn_reservation) {
            reservationButton.setEnabled(false);
            buyButton.setEnabled(false);

            // makeReservation tells the submit path whether to reserve (true) or buy (false).
            makeReservation = true;
            submitBooking();
        }
        else if (id == ViewIds.btn_buy) {
            reservationButton.setEnabled(false);
            buyButton.setEnabled(false);

            makeReservation = false;
            submitBooking();
        }
        else if (id == ViewIds.btn_agencyAccount) {
            showAgencyAccountPayment();

        }
        else if (id == ViewIds.btn_creditCard) {
            showCreditCardPayment();

        }
        else if (id == ViewIds.et_cc_monthYear) {
            Intent ccExpDateSelect = new Intent(this, DialogCreditCardExpiration.class);
            // Code 4 is handled in onActivityResult by reading the expiry from session.
            startActivityForResult(ccExpDateSelect, 4);

        }
        else if (id == ViewIds.ll_totalPrice) {
            Intent dailogPriceFareDetail = new Intent(this, DailogFlightPriceFareDetail.class);
            dailogPriceFareDetail.putExtra("currency", priceDetail.getCurrency());
            // Code 1 with RESULT_OK makes onActivityResult recompute the total.
            startActivityForResult(dailogPriceFareDetail, 1);

        }
        else if (id == ViewIds.ll_tourAgencyNote || id == ViewIds.ll_agencyNote || id == ViewIds.ll_hotelAgencyNote) {
            showAgencyNote();
        }
        else if (id == ViewIds.ll_flightRules) {
            Intent flightRulesIntent = new Intent(this, DailogProviderWarnings.class);
            flightRulesIntent.putExtra("isFlightRules", true);
            startActivity(flightRulesIntent);

        }
        else if (id == ViewIds.ll_providerWarnings) {
            startActivity(new Intent(this, DailogProviderWarnings.class));

        }
        else if (id == ViewIds.ll_baggageAllowance) {
            Intent dialog = new Intent(this, DialogFlightBaggages.class);
            dialog.putExtra("isPriceDetail", true);
            startActivity(dialog);

        }
        else if (id == ViewIds.tv_contactInfoFillFromPassengers) {
            // -1 is used as the position when the contact fields, not a passenger row, are filled
            // from the customer list.
            passengerPosition = -1;
            openCustomerList(passengerPosition);

        }
        else if (id == ViewIds.et_phoneCountryCode) {
            Intent intent = new Intent(this, CountriesActivity.class);
            intent.putExtra("showPhoneCode", true);
            startActivityForResult(intent, 5);

        }
        else if (id == ViewIds.ll_installmentOptions) {
            // The installment dialog opens only after installments have loaded; otherwise the
            // invalid-card message is shown. It receives the current totalAmount.
            if (installmentsLoaded) {
                Intent intent = new Intent(this, DialogInstallmentOptions.class);
                intent.putExtra("totalPrice", totalAmount);
                startActivityForResult(intent, 6);
            }
            else
                showMessageDialog(getString(StringRes.error_invalid_credit_card), false);

        }
        else if (id == ViewIds.ll_hotelTotalPriceView) {
            // Code 10 recomputes the total when the hotel price dialog closes, whatever its
            // result.
            startActivityForResult(new Intent(this, DialogHotelPriceDetail.class), 10);

        }
        else if (id == ViewIds.ll_cancellationPolicy) {
            // Nonrefundable hotels open popup 4, others popup 1; both can carry the
            // cancellationDate flag.
            if (hotelPriceDetail.isNonrefundable())
                showHotelSummary(4);
            else
                showHotelSummary(1);

        }
        else if (id == ViewIds.ll_hotelDescriptions) {
            showHotelSummary(2);

        }
        else if (id == ViewIds.ll_paidServices) {
            showHotelSummary(3);

        }
        else if (id == ViewIds.ll_hotelWarnings) {
            showHotelRemarks();

        }
        else if (id == ViewIds.et_searchHotel) {
            Intent listMeetingPointsIntent = new Intent(this, HotelsListActivity.class);
            listMeetingPointsIntent.putExtra("isDailyTourSearch", true);
            // Code 8 brings back the hotel chosen as meeting point.
            startActivityForResult(listMeetingPointsIntent, 8);

        }
        else if (id == ViewIds.ll_cancellationPolicyTour) {
            startActivity(new Intent(this, DialogDailyTourCancellationPolicy.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The agency note is cleared on each creation of the screen.
        session.setAgencyNote("");

        if (!orderBooking) {
            // Modes: 0 flight, 1 hotel, 2 transfer, 3 daily tour; any other value runs no setup,
            // leaves loaded false and so skips the balance fetch.
            switch (session.getOrderSortMode()) {
                case 2:
                    setupTransferInfo();
                    break;
                case 0:
                    setupFlightInfo();
                    break;
                case 1:
                    setupHotelInfo();
                    break;
                case 3:
                    setupTourInfo();
                    break;
            }
        }
        else
            loaded = true;

        ((TextView) findViewById(ViewIds.tv_screen_title)).setText(getScreenTitle());

        // Setup runs before the fetch, so the mode flags and summary views are ready when
        // onBalanceFetched reacts to them.
        if (loaded) {
            showCancellableProgress("agencyBalance", true);
            fetchPaymentData();
        }
    }

    /**
     * Invalid passengers re-enable the buttons and send nothing; valid ones show progress and go
     * to order payment or the mode's submit method.
     */
    public final void submitBooking() {
        if (validatePassengers()) {
            showProgress();

            if (orderBooking)
                submitOrderPayment();
            else {
                // Contact details are copied onto the passengers before any non-order submit, so
                // the mode-specific request sees them.
                copyContactToPassengers();

                if (flightMode)
                    submitFlightPayment();
                else if (hotelMode)
                    submitHotelPayment();
                else if (transferMode)
                    submitTransferPayment();
                else if (dailyTourMode)
                    payDailyTour();
            }
        }
        else
            enableButtons();
    }

    public final void fetchPaymentData() {
        // The activity is passed as callback, so the result arrives in onBalanceFetched; the
        // office id comes from getRequestedOfficeId.
        new AgencyBalanceHandler(getApplicationContext(), this, null, null).fetchBalance(getRequestedOfficeId());
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_passengers_payment_info;
    }

    /**
     * Re-reads the agent user from secure preferences on each call and shows either the balance or
     * a warning that account payment is not allowed.
     */
    public final void updateAgencyBalance() {
        agencyAccountText = (TextView) findViewById(ViewIds.tv_agencyAccount);
        // "#,###.##" groups thousands and keeps at most two decimals, dropping trailing zeros:
        // with comma grouping and dot decimals, 12345.678 shows as 12,345.68 and 1500.5 as
        // 1,500.5.
        DecimalFormat formater = new DecimalFormat("#,###.##");

        agentUser = (CustomAgentUserModel) securePreferences.getStoredUserData(ResponseTypes.customAgentUserType, "AGENCYUSERMODEL");

        if (agentUser.isPaymentByAccount()) {
            agencyAccountText.setText(String.format("%s : %s %s",
                    getString(StringRes.title_balance),
                    formater.format(agentUser.getAgencyBalanceAmount()),
                    agentUser.getAgencyBalanceCurrency()));
        }
        else
            agencyAccountText.setText(getString(StringRes.warning_unusable_account_payment));
    }

    public final void setupTourInfo() {
        // The tour flag is set even when no price detail exists, so later mode checks still take
        // the tour branch.
        dailyTourMode = true;

        dailyTourPriceDetail = AppState.getInstance().getDailyTourPriceDetail();
        if (dailyTourPriceDetail != null) {
            loaded = true;

            (findViewById(ViewIds.ll_tourDetailInfo)).setVisibility(View.VISIBLE);

            // Whether passport and TC number fields are required comes from the tour price detail.
            passportMode = dailyTourPriceDetail.isInternational();
            tcMode = dailyTourPriceDetail.isRequiredTcNo();

            // Any meeting point left from an earlier tour is cleared so onActivityResult and the
            // submit step start without one.
            bookingSession.setHotelAutoComplete(null);
            bookingSession.getUserSelection().setMeetingPoint("");
            TourPriceInfoModel priceModel = null;
            if (dailyTourPriceDetail.getPrices() != null
                    && dailyTourPriceDetail.getPrices().size() > 0) {

                // Only the first price entry is used; its total and currency go into the user
                // selection, which updateTotalPrice later reads.
                priceModel = dailyTourPriceDetail.getPrices().get(0);

                bookingSession.getUserSelection().setTotalPrice(priceModel.getTotalPrice());
                bookingSession.getUserSelection().setTourCurrency(priceModel.getCurrency());

                TextView agencyCommission = (TextView) findViewById(ViewIds.tv_agencyCommission);
                // The commission text is set only when the price carries a commission; otherwise
                // the view keeps its layout text.
                if (priceModel.getCommission() != null) {
                    TourCommissionModel commissionModel = priceModel.getCommission();
                    agencyCommission.setText(String.format("%s %s",
                            priceFormat.format(commissionModel.getAgencyCommission()),
                            commissionModel.getCurrency()));
                }
            }

            ////////// SHOW TOUR DETAILS
            ((TextView) findViewById(ViewIds.tv_tourName)).setText(dailyTourPriceDetail.getTourName());

            bookingSession.getUserSelection().setSelectedTourName(dailyTourPriceDetail.getTourName());

            ((TextView) findViewById(ViewIds.tv_tourDate)).setText(bookingSession.getUserSelection().getTourDate());

            meetingHourView = (TextView) findViewById(ViewIds.tv_meeting_hour);

            /////// MEETING POINTS
            passengerEditText = (EditText) findViewById(ViewIds.et_searchHotel);

            ListView lstMeetingPoints = (ListView) findViewById(ViewIds.lv_meetingPoints);
            LinearLayout meetingPointsLayout = (LinearLayout) findViewById(ViewIds.ll_meetingPoints);
            LinearLayout meetingHourLayout = (LinearLayout) findViewById(ViewIds.ll_meeting_hour);
            LinearLayout cancellationPolicyLayout = (LinearLayout) findViewById(ViewIds.ll_cancellationPolicyTour);
            cancellationPolicyLayout.setOnClickListener(this);
            if (dailyTourPriceDetail.getCancelPolicy() == null)
                cancellationPolicyLayout.setVisibility(View.GONE);
            else
                cancellationPolicyLayout.setVisibility(View.VISIBLE);
            // Pickup points are also kept in the booking session alongside the field.
            pickupPoints = dailyTourPriceDetail.getPickupPoints();
            bookingSession.setPickupPoints(pickupPoints);

            // Pickup type 1 with points shows the fixed point list and hides hotel search and
            // meeting hour; type 2 with points hides only the list, leaving hotel search; type 2
            // without points, or any other type, hides the whole meeting-point block.
            if (dailyTourPriceDetail.getPickupType() == 1
                    && pickupPoints != null && pickupPoints.size() > 0) {
                TourMeetingPointAdapter meetingPointAdapter = new TourMeetingPointAdapter(pickupPoints);
                lstMeetingPoints.setAdapter(meetingPointAdapter);
                HelperScrollView.getListViewSize(lstMeetingPoints);

                passengerEditText.setVisibility(View.GONE);
                meetingHourLayout.setVisibility(View.GONE);
            }
            else if (dailyTourPriceDetail.getPickupType() == 2) {
                if (pickupPoints != null && pickupPoints.size() > 0)
                    lstMeetingPoints.setVisibility(View.GONE);
                else
                    meetingPointsLayout.setVisibility(View.GONE);
            }
            else
                meetingPointsLayout.setVisibility(View.GONE);

            findViewById(ViewIds.ll_tourAgencyNote).setOnClickListener(this);
            passengerEditText.setOnClickListener(this);

            ///// SET PASSENGER TYPES (AGE INFO)
            if (session.getPassengers() == null || session.getPassengers().size() == 0) {
                if (session.getPassengers() == null)
                    session.setPassengers(new ArrayList<>());
                List<PassengerType> passengerTypes = new ArrayList<>();
                for (int i = 0; i < bookingSession.getUserSelection().getAdultCount(); i++)
                    passengerTypes.add(PassengerType.ADULT);

                for (int i = 0; i < bookingSession.getUserSelection().getChildCount(); i++)
                    passengerTypes.add(PassengerType.CHILD);

                for (int i = 0; i < bookingSession.getUserSelection().getInfantCount(); i++)
                    passengerTypes.add(PassengerType.INFANT);

                for (int j = 0; j < passengerTypes.size(); j++) {
                    PassengerModel passenger = new PassengerModel();
                    // New passengers default to male until edited.
                    passenger.setGender(GenderType.MALE);
                    passenger.setPersontype(passengerTypes.get(j));

                    if (passengerTypes.get(j).equals(PassengerType.ADULT)) {
                        // Adults are limited to ages 12 to 150.
                        passenger.setMaximumAge(150);
                        passenger.setMinimumAge(12);
                    }
                    else if (passengerTypes.get(j).equals(PassengerType.CHILD)) {
                        // A max child age of 0 is treated as unset and falls back to 6; infants
                        // fall back to 2 the same way.
                        passenger.setMaximumAge((priceModel != null && priceModel.getMaxChildAge() != 0) ? priceModel.getMaxChildAge() : 6);
                        passenger.setMinimumAge(0);
                    }
                    else {
                        passenger.setMaximumAge((priceModel != null && priceModel.getMaxInfantAge() != 0) ? priceModel.getMaxInfantAge() : 2);
                        passenger.setMinimumAge(0);
                    }

                    session.getPassengers().add(passenger);
                }
            }
            else {
                // Existing passengers keep their data; only child and infant max ages are
                // refreshed from this tour's price.
                for (PassengerModel passengerModel : session.getPassengers()) {
                    if (passengerModel.getPersontype().equals(PassengerType.CHILD)) {
                        passengerModel.setMaximumAge((priceModel != null && priceModel.getMaxChildAge() != 0) ? priceModel.getMaxChildAge() : 6);
                    }
                    else if (passengerModel.getPersontype().equals(PassengerType.INFANT)) {
                        passengerModel.setMaximumAge((priceModel != null && priceModel.getMaxInfantAge() != 0) ? priceModel.getMaxInfantAge() : 2);
                    }
                }
            }

            // Runs after the passenger list is complete so every row is drawn.
            initPassengersList();
        }
        else
            showMessageDialog(getString(StringRes.warning_general_no_result), true);
    }

    public final void showFlightPriceDetail() {
        // Builds one mixed list for the adapter: departure header and legs, departure branded
        // fares, return header and legs, return branded fares, then trip-wide branded fares.
        List<ItemFlight> itemFlightList = new ArrayList<>();

        itemFlightList.add(new SectionItemFlight(getString(StringRes.title_general_departure), ColorResources.White, ColorResources.colorPrimary));

        for (FlightLegModel leg : priceDetail.getDepartureLegs()) {
            // Each leg gets its stop airport codes before being added, for both directions.
            leg.setStopList(getStopAirportCodes(leg));
            itemFlightList.add(leg);
        }

        Map<Integer, List<BrandedFareModel>> segmentBrandedFares = priceDetail.getSegmentBrandedFares();
        if (segmentBrandedFares != null && segmentBrandedFares.size() > 0) {
            itemFlightList.add(new SectionItemFlight(getString(StringRes.title_flight_change_branded_fare_departure), ColorResources.White, ColorResources.colorPrimary));

            CustomFlightBrandModel customFlightBrand = new CustomFlightBrandModel();
            // Departure branded fares are read under map key 1 and return fares under key 2; the
            // return block is added only when the map has more than one entry.
            List<BrandedFareModel> departureBrandedFares = segmentBrandedFares.get(1);
            customFlightBrand.setBrandedFareList(departureBrandedFares);
            customFlightBrand.setDepartureFlight(true);
            itemFlightList.add(customFlightBrand);

            // applyDefaultBrands is called with (true, true) for departure, (false, true) for
            // return and (false, false) for trip-wide fares, each with the list just shown.
            applyDefaultBrands(true, true, departureBrandedFares);
        }

        if (priceDetail.getReturnLegs() != null && priceDetail.getReturnLegs().size() > 0) {
            itemFlightList.add(new SectionItemFlight(getString(StringRes.title_general_return), ColorResources.White, ColorResources.colorPrimary));

            for (FlightLegModel leg : priceDetail.getReturnLegs()) {
                leg.setStopList(getStopAirportCodes(leg));
                itemFlightList.add(leg);
            }

            if (segmentBrandedFares != null && segmentBrandedFares.size() > 1) {
                itemFlightList.add(new SectionItemFlight(getString(StringRes.title_flight_change_branded_fare_return), ColorResources.White, ColorResources.colorPrimary));

                CustomFlightBrandModel customFlightBrand = new CustomFlightBrandModel();
                List<BrandedFareModel> returnBrandedFares = segmentBrandedFares.get(2);
                customFlightBrand.setBrandedFareList(returnBrandedFares);
                customFlightBrand.setDepartureFlight(false);
                itemFlightList.add(customFlightBrand);

                applyDefaultBrands(false, true, returnBrandedFares);
            }
        }

        if (priceDetail.getBrandedFares() != null && priceDetail.getBrandedFares().size() > 0) {
            itemFlightList.add(new SectionItemFlight(getString(StringRes.title_flight_branded_fare), ColorResources.White, ColorResources.colorAccent));

            CustomFlightBrandModel customFlightBrand = new CustomFlightBrandModel();
            customFlightBrand.setBrandedFareList(priceDetail.getBrandedFares());
            customFlightBrand.setDepartureFlight(true);
            itemFlightList.add(customFlightBrand);

            applyDefaultBrands(false, false, priceDetail.getBrandedFares());
        }

        // The adapter gets a context switched to the app's selected language, so its text follows
        // that language rather than the device default.
        Context context = LocaleHelper.getCurrentContext(getApplicationContext(), LocaleHelper.getLanguage(getApplicationContext()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.recycler_view_flight_price_detail);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new FlightItemAdapter(context, itemFlightList, this));
    }

    public final void setupFlightInfo() {
        // The flight flag is set before the null check, as in the other setup methods.
        flightMode = true;

        if (priceDetail == null)
            showMessageDialog(getString(StringRes.warning_flight_no_summary), true);
        else {
            loaded = true;

            (findViewById(ViewIds.ll_flightInfo)).setVisibility(View.VISIBLE);

            totalPriceHeader = (TextView) findViewById(ViewIds.tv_totalPriceHeader);

            findViewById(ViewIds.ll_totalPrice).setOnClickListener(this);
            findViewById(ViewIds.ll_agencyNote).setOnClickListener(this);

            // Itinerary and time change banners appear only when the price detail reports those
            // changes.
            if (priceDetail.isItinChanged())
                (findViewById(ViewIds.ll_itinChangedView)).setVisibility(View.VISIBLE);
            if (priceDetail.isTimeChanged())
                (findViewById(ViewIds.tv_timeChanged)).setVisibility(View.VISIBLE);

            /*
              IF WARNINGS EXISTS, SHOW WARNING LAYOUT
             */
            LinearLayout providerWarningsLayout = (LinearLayout) findViewById(ViewIds.ll_providerWarnings);
            providerWarningsLayout.setOnClickListener(this);

            // The warnings row is shown only when provider warnings exist.
            if (priceDetail.getProviderWarnings() != null && priceDetail.getProviderWarnings().size() > 0)
                providerWarningsLayout.setVisibility(View.VISIBLE);
            else
                providerWarningsLayout.setVisibility(View.GONE);

            (findViewById(ViewIds.ll_flightRules)).setOnClickListener(this);

            // Baggages are stored in settings even when null or empty.
            settings.setPriceDetailBaggages(priceDetail.getBaggages());

            /*
              IF BAGGAGES EXISTS, SHOW ALLOWANCE LAYOUT
             */
            LinearLayout baggageAllowanceLayout = (LinearLayout) findViewById(ViewIds.ll_baggageAllowance);
            // The baggage row gets its listener only when baggages exist; otherwise it is hidden.
            if (priceDetail.getBaggages() != null && priceDetail.getBaggages().size() > 0) {
                baggageAllowanceLayout.setVisibility(View.VISIBLE);
                baggageAllowanceLayout.setOnClickListener(this);
            }
            else
                baggageAllowanceLayout.setVisibility(View.GONE);

            // Identity type is set before the passengers are created.
            identityType = priceDetail.getIdentityType();

            /*
              SHOW PRICE DETAIL
             */
            showFlightPriceDetail();

            /*
              CONFIGURE PASSENGERS AND SHOW
             */
            createDefaultPassengers();
            // Requirements are applied to the default passengers before the list is drawn;
            // reordering these three calls would show passengers without their requirements.
            applyPassengerRequirements();
            initPassengersList();

            /*
              SHOW PORT WARNINGS
             */
            showPortWarnings();
        }
    }

    public final void setupHotelInfo() {
        hotelMode = true;

        // The hotel flag is set first; the price detail comes from the stored hotel price
        // response.
        hotelPriceDetail = AppState.getInstance().getHotelPriceDetail().getPriceDetail();
        if (hotelPriceDetail != null) {
            loaded = true;
            (findViewById(ViewIds.ll_hotelDetailInfo)).setVisibility(View.VISIBLE);

            // Defined and selected commission start equal (same price and same rate), so the
            // commission difference in updateTotalPrice starts at zero.
            HotelAgencyCommisionModel commisionInfoModel = new HotelAgencyCommisionModel();
            commisionInfoModel.setCurrency(hotelPriceDetail.getCurrency());
            commisionInfoModel.setDefinedCommRatePrice(hotelPriceDetail.getAgencyCommission());
            commisionInfoModel.setSelectedCommRatePrice(hotelPriceDetail.getAgencyCommission());
            int definedAgencyCommRate = AppState.getInstance().getHotelPriceDetail().getDefinedAgencyCommRate();
            commisionInfoModel.setDefinedCommRate(definedAgencyCommRate);
            commisionInfoModel.setSelectedCommRate(definedAgencyCommRate);
            appParams.setAgencyCommission(commisionInfoModel);
            // Stored under "HOTEL_COMMISION"; updateTotalPrice reads it back from there, not from
            // appParams.
            securePreferences.storeUserData(commisionInfoModel, "HOTEL_COMMISION");

            HotelInfoModel hotelInfo = appParams.getHotelInfo();

            ((TextView) findViewById(ViewIds.tv_hotelName)).setText(hotelPriceDetail.getHotelName());

            AppCompatRatingBar ratingBar = (AppCompatRatingBar) findViewById(ViewIds.ratingbarHotelStars);
            RatingStyler styler = new RatingStyler(getApplicationContext());
            ratingBar.setRating(hotelInfo.getStars());
            styler.applyStyle(ratingBar);

            ((TextView) findViewById(ViewIds.tv_hotelAddress)).setText(hotelInfo.getHotelAddress());

            // District and city are joined with ", ": district A with city B gives "A, B", either
            // alone gives just that name, and neither hides the view and stores an empty string.
            String districtCityName = "";
            TextView hotelCity = (TextView) findViewById(ViewIds.tv_hotelCity);
            if (hotelPriceDetail.getDistrictName() != null)
                districtCityName = hotelPriceDetail.getDistrictName();
            if (hotelPriceDetail.getCityName() != null)
                districtCityName += (districtCityName.isEmpty() ? "" : ", ") + hotelPriceDetail.getCityName();

            if (StringUtils.isEmpty(districtCityName))
                hotelCity.setVisibility(View.GONE);
            else
                hotelCity.setText(districtCityName);

            hotelInfo.setHotelDistrictCityName(districtCityName);

            ((TextView) findViewById(ViewIds.tv_checkinDate)).setText(displayDateFormat.format(hotelPriceDetail.getCheckin()));
            ((TextView) findViewById(ViewIds.tv_checkoutDate)).setText(displayDateFormat.format(hotelPriceDetail.getCheckout()));

            TextView roomsInfo = (TextView) findViewById(ViewIds.tv_roomsInfo);
            if (hotelPriceDetail.getRooms() != null && hotelPriceDetail.getRooms().size() > 0) {
                StringBuilder roomNames = new StringBuilder();

                // Room names are joined with ", " and the trailing two characters removed, so
                // rooms Double and Suite show as "Double, Suite".
                for (HotelSearchResultRoomModel room : hotelPriceDetail.getRooms())
                    roomNames.append(room.getRoomName()).append(", ");

                roomsInfo.setText(roomNames.substring(0, roomNames.length() - 2));
            }
            else
                roomsInfo.setText(hotelInfo.getBookingRoomName());

            ((TextView) findViewById(ViewIds.tv_guestInfo)).setText(String.format("%s / %s %s",
                    hotelInfo.getTotalGuestInfo(),
                    String.valueOf(hotelInfo.getRoomCount()),
                    getString(StringRes.title_hotel_room)));

            LinearLayout cancellationPolicyLayout = (LinearLayout) findViewById(ViewIds.ll_cancellationPolicy);
            LinearLayout hotelDescriptionsLayout = (LinearLayout) findViewById(ViewIds.ll_hotelDescriptions);
            LinearLayout paidServicesLayout = (LinearLayout) findViewById(ViewIds.ll_paidServices);
            LinearLayout hotelWarningsLayout = (LinearLayout) findViewById(ViewIds.ll_hotelWarnings);

            ///SHOW AMOUNT
            (hotelTotalPriceHeader = (TextView) findViewById(ViewIds.tv_hotelTotalPriceHeader))
                    .setText(String.format("%s %s", priceFormat.format(hotelPriceDetail.getTotalAmount()), hotelPriceDetail.getCurrency()));

            cancellationPolicyLayout.setOnClickListener(this);
            hotelDescriptionsLayout.setOnClickListener(this);
            paidServicesLayout.setOnClickListener(this);
            findViewById(ViewIds.ll_hotelAgencyNote).setOnClickListener(this);
            findViewById(ViewIds.ll_hotelTotalPriceView).setOnClickListener(this);

            // The warnings row is clickable only when room remarks exist; otherwise it is hidden.
            if (hotelPriceDetail.getHotelRoomRemarks() != null && hotelPriceDetail.getHotelRoomRemarks().size() > 0)
                hotelWarningsLayout.setOnClickListener(this);
            else
                hotelWarningsLayout.setVisibility(View.GONE);

            if (hotelPriceDetail.getFacilities() == null
                    || hotelPriceDetail.getFacilities().size() == 0)
                paidServicesLayout.setVisibility(View.GONE);

            // A nonrefundable hotel keeps the cancellation row even without a policy list, because
            // its click opens popup 4.
            if (!hotelPriceDetail.isNonrefundable()
                    && (hotelPriceDetail.getCancellationPolicy() == null
                    || hotelPriceDetail.getCancellationPolicy().size() == 0))
                cancellationPolicyLayout.setVisibility(View.GONE);

            if (hotelPriceDetail.getReservationInfo() == null
                    || hotelPriceDetail.getReservationInfo().size() == 0)
                hotelDescriptionsLayout.setVisibility(View.GONE);

            // Hotel guests from appParams become the passenger list.
            session.setPassengers(appParams.getHotelGuests());

            initPassengersList();
        }
        else
            showMessageDialog(getString(StringRes.warning_general_no_result), true);
    }

    /**
     * Clears the installment line, then sets totalAmount and currency for the active mode;
     * orderBooking is checked before the mode flags.
     */
    public void updateTotalPrice() {
        installmentRateText.setText("");
        installmentRateText.setVisibility(View.GONE);

        if (orderBooking) {
            // Order total is price minus agency extra plus commission, for example 500 - 20 + 30 =
            // 510.
            totalAmount = orderDetail.getTotalPrice() - orderDetail.getAgencyExtra() +
                    getAgencyCommission("AGENCYCOM");
            currency = orderDetail.getCurrency();
            totalPriceText.setText(String.format("%s %s", priceFormat.format(totalAmount),
                    currency));
        }
        else if (flightMode) {
            // Flight total is price plus commission; the text views are null-checked because
            // totalPriceHeader exists only after flight setup.
            totalAmount = priceDetail.getTotalPrice() + getAgencyCommission("AGENCYCOM");
            currency = priceDetail.getCurrency();

            String priceText = String.format("%s %s", priceFormat.format(totalAmount), currency);

            if (totalPriceText != null)
                totalPriceText.setText(priceText);

            if (totalPriceHeader != null)
                totalPriceHeader.setText(priceText);
        }
        else if (hotelMode) {
            HotelAgencyCommisionModel commisionInfoModel = (HotelAgencyCommisionModel) securePreferences.getStoredUserData(ResponseTypes.hotelAgencyCommissionType, "HOTEL_COMMISION");

            // Hotel total adds the extra commission and the change in selected commission; for
            // example 1000 + 0 + 80 - 50 = 1030, and with selected equal to defined the base price
            // stays unchanged.
            totalAmount = hotelPriceDetail.getTotalAmount() + commisionInfoModel.getExtraCommision()
                    + commisionInfoModel.getSelectedCommRatePrice() - commisionInfoModel.getDefinedCommRatePrice();
            currency = hotelPriceDetail.getCurrency();

            String priceText = String.format("%s %s", priceFormat.format(totalAmount), currency);

            totalPriceText.setText(priceText);
            hotelTotalPriceHeader.setText(priceText);
        }
        else if (transferMode) {
            // Transfer total adds the agency commission from the user selection held in
            // networkState.
            totalAmount = networkState.getUserSelection().getTotalPrice() + networkState.getUserSelection().getAgencyCommision();
            currency = networkState.getUserSelection().getCurrency();

            totalPriceText.setText(
                    String.format("%s %s",
                            priceFormat.format(totalAmount),
                            currency));
        }
        else if (dailyTourMode) {
            // Tour total is the stored first-price total with no commission added.
            totalAmount = bookingSession.getUserSelection().getTotalPrice();
            currency = bookingSession.getUserSelection().getTourCurrency();

            totalPriceText.setText(String.format("%s %s", priceFormat.format(bookingSession.getUserSelection().getTotalPrice()), currency));
        }
    }

    public final void setupTransferInfo() {
        transferMode = true;
        // Transfer is always marked loaded, since it reads no price detail here.
        loaded = true;

        LinearLayout transferDetailInfo = (LinearLayout) findViewById(ViewIds.ll_transferDetailInfo);
        transferDetailInfo.setVisibility(View.VISIBLE);

        //////////// Configure Passengers
        if (session.getPassengers() == null || session.getPassengers().size() == 0) {
            if (session.getPassengers() == null)
                session.setPassengers(new ArrayList<>());
            List<PassengerType> passengerTypes = new ArrayList<>();
            for (int i = 0; i < networkState.getUserSelection().getAdultCount(); i++)
                passengerTypes.add(PassengerType.ADULT);

            for (int i = 0; i < networkState.getUserSelection().getChildCount(); i++)
                passengerTypes.add(PassengerType.CHILD);

            for (int i = 0; i < networkState.getUserSelection().getInfantCount(); i++)
                passengerTypes.add(PassengerType.INFANT);

            for (int j = 0; j < passengerTypes.size(); j++) {
                PassengerModel passenger = new PassengerModel();
                passenger.setGender(GenderType.MALE);
                passenger.setPersontype(passengerTypes.get(j));

                session.getPassengers().add(passenger);
            }
        }

        initPassengersList();
    }
}
