/*
 * Collects passenger, contact and payment details for a flight, hotel, transfer or daily-tour
 * booking and submits them, as an abstract activity whose mode flags choose which fields, checks
 * and booking path apply. onCreate restores the shared session's passenger list and the
 * mode-specific price or selection data, and when onBalanceFetched reports success it binds the
 * footer buttons and card fields that the booking callbacks and validatePassengers later read.
 * Typing a card number requests installment options, and each submit method hands a card object
 * and the chosen installment to a booking helper that reports through the matching on…Booked
 * callback. A booked result either opens the 3D page, whose outcome returns through
 * onActivityResult to handleThreeDsResult, or saves ticked passengers as customers and opens a
 * success screen. The inner adapters read and write the session's passenger list directly by
 * adapter position.
 */
package com.drateno.activity.payment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.types.ResponseTypes;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.session.DailyTourSession;
import app.session.FlightSearchSession;
import app.session.UserSession;
import app.format.DisplayFormatter;
import api.RequestManager;
import app.booking.callbacks.BookingLoader;
import app.booking.callbacks.CustomerSaver;
import app.booking.callbacks.FlightTicketMaker;
import app.booking.callbacks.PaymentInfoLoader;
import app.booking.callbacks.ReservationTicketMaker;
import app.booking.callbacks.ThreeDSecureHandler;
import app.booking.callbacks.TourBookingHelper;
import app.booking.callbacks.TransferBookingHandler;
import app.ui.dialog.DateSelectionDialog;

import com.drateno.activity.country.CountriesActivity;
import com.drateno.activity.customer.CustomerListActivity;
import com.drateno.activity.dailytour.DailyTourSuccessActivity;
import com.drateno.activity.flight.FlightSuccessActivity;
import com.drateno.activity.hotel.HotelSuccessActivity;
import com.drateno.activity.transfer.TransferSuccessActivity;
import com.drateno.base.BaseActivity;
import com.drateno.models.dailytour.DailyTourUserSelectionModel;
import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.IdentityType;
import com.drateno.models.enums.PassengerType;
import com.drateno.models.flight.FlightParameters;
import com.drateno.models.flight.FlightSelectedBrandsModel;
import com.drateno.models.hotel.HotelAgencyCommisionModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.passengers.PersonMilesModel;
import com.drateno.models.transfer.TransferUserSelectionModel;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.dailytourmakebooking.TourBookResponseModel;
import com.drateno.service.models.dailytourpricedetail.DailyTourPriceDetailResponseModel;
import com.drateno.service.models.dailytourpricedetail.TourPickupPointModel;
import com.drateno.service.models.flightExtraSpecial.ExtraSpecialRequestTypeModel;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;
import com.drateno.service.models.flightmaketicket.MakeTicketResponse;
import com.drateno.service.models.flightmaketicket.SegmentBrandedFareId;
import com.drateno.service.models.flightpricedetail.ArrivalDepartureAirportConnectingModel;
import com.drateno.service.models.flightpricedetail.BrandedFareModel;
import com.drateno.service.models.flightpricedetail.PassengerInfoRequirementModel;
import com.drateno.service.models.flightpricedetail.PassengerTypeRestriction;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.flightpricedetail.StopAirportDetailModel;
import com.drateno.service.models.flightpricedetail.StopAirportModel;
import com.drateno.service.models.flightsearch.FlightLegModel;
import com.drateno.service.models.hotelmakebooking.MakeBookingResponseModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailResponseModel;
import com.drateno.service.models.hotelpricedetail.HotelRoomRemarksModel;
import com.drateno.service.models.hotelpricedetail.HotelSearchResultRoomModel;
import com.drateno.service.models.installments.InstallmentRequestModel;
import com.drateno.service.models.installments.PaymentInfoResponseModel;
import com.drateno.service.models.installments.PaymentOptionDetailModel;
import com.drateno.service.models.installments.PaymentType;
import com.drateno.service.models.orders.FlightOrderDetailResponse;
import com.drateno.service.models.transfermakebooking.TransferMakeBookingResponse;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;
import com.drateno.util.security.CustomSecurePreferences;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Subclasses must supply getLayoutId, which onCreate passes to setContentView before any view
 * lookup, so every id searched for in this class has to exist in that layout. The public fields
 * below are shared between this class, its inner adapters and the booking helper callbacks, so
 * most of them hold screen state rather than constants.
 */
public abstract class PassengersPaymentBaseActivity extends BaseActivity {

    /**
     * Contact inputs are bound by initContactFields and card inputs by initCreditCardFields, which
     * runs only from a successful onBalanceFetched; until then these references are null and any
     * method reading them, such as validatePassengers or createCreditCardInfo, must not run.
     */
    public AppCompatEditText phoneCodeInput, phoneNumberInput, emailInput, cardNameInput, cardNumberInput, expiryInput, cvcInput;
    public AppCompatCheckBox sendSmsCheckBox;
    public TextInputLayout phoneLayout;
    public EditText passengerEditText;
    public Button reservationButton, buyButton;

    /**
     * cardBinPrefix holds the first eight characters of the formatted card text last used for an
     * installment request, so another request goes out only when that prefix changes; cardNumber
     * is the card text with spaces removed, refreshed on every keystroke and read by
     * createCreditCardInfo.
     */
    public String cardBinPrefix, cardNumber, paymentNote;
    public TextView totalPriceText, installmentRateText;
    public LinearLayout contactInfoLayout, footerLayout;
    public PriceDetailModel priceDetail;
    public FlightOrderDetailResponse orderDetail;
    public DailyTourPriceDetailResponseModel dailyTourPriceDetail;

    public RecyclerView passengersRecycler, portWarningsRecycler;

    public HotelPriceDetailModel hotelPriceDetail;
    public List<TourPickupPointModel> pickupPoints;

    /**
     * Mode flags pick the validation rules, visible passenger fields and booking path.
     * orderBooking and flightDealsScreen come from the intent in onCreate; the methods that test
     * several flags do so in their own fixed order and run only the first matching branch.
     */
    public boolean flightDealsScreen = false, tcMode = false, passportMode = false, orderBooking = false, hotelMode = false, flightMode = false, transferMode = false, dailyTourMode = false;
    /**
     * When true, createCreditCardInfo returns null, onFlightBooked never opens the 3D page, and
     * the balance and card checks at the end of validatePassengers are all skipped.
     */
    public boolean makeReservation = false;
    public IdentityType identityType;
    public int pickupPointId;
    /**
     * Set by onInstallmentsLoaded after a successful load and cleared in the card watcher when the
     * card text falls below eight characters, together with the cached payment info in AppState.
     */
    public boolean installmentsLoaded = false;
    /**
     * installmentKey is what the flight and order ticket requests send, while installmentId goes
     * to hotel, transfer and tour bookings; both come from the first installment option or, when
     * there is none, from the default rate.
     */
    public String installmentKey;
    /**
     * totalAmount is the base price for showInstallmentTotal and the amount compared with the
     * agency balance in validatePassengers; formattedTotal keeps the last text written to the
     * footer total.
     */
    public double totalAmount;
    public String formattedTotal;
    public TextView creditCardUnusableText;
    public SwitchCompat onOffSwitch;
    /**
     * 1 pays from the agency account and 2 by credit card, as the account and card checks in
     * validatePassengers show; only 2 makes createCreditCardInfo build card data.
     */
    public int paymentMethod = 1;
    /**
     * installmentId stays 0 until installments load; selectedPickupIndex is -1 while no meeting
     * point is chosen, so no radio button in TourMeetingPointAdapter starts checked.
     */
    public int installmentId = 0, selectedPickupIndex = -1;
    public ImageView countryFlagView;
    public String currency;
    public CustomAgentUserModel agentUser;
    public PassengersAdapter passengersAdapter;
    /**
     * inputDateFormat reads the unpadded strings built from picker values, dateFormat is the
     * padded form stored on passengers and parsed back later, and the day, month and year formats
     * split a parsed date into the separate numbers a picker dialog needs.
     */
    public SimpleDateFormat inputDateFormat, dayFormat, monthFormat, yearFormat, displayDateFormat, dateFormat;
    /**
     * passengerIndex is the row that the date pickers and the country result write into;
     * passengerPosition is the row opened in the customer list, checked on return to decide
     * whether the contact fields must be refilled.
     */
    public int passengerIndex, passengerPosition = 0;
    public CustomSecurePreferences securePreferences;
    /**
     * Positions of rows whose save-as-customer box is ticked, kept as strings so that remove with
     * a String argument removes that value rather than the element at an index;
     * submitSelectedPassengers parses them back to ints.
     */
    public ArrayList<String> selectedPassengers = new ArrayList<>();
    /**
     * Daily-tour session singleton taken once when the activity is created; the tour callbacks and
     * the meeting point adapter write the payment GUID and meeting point text into its user
     * selection.
     */
    public DailyTourSession bookingSession = DailyTourSession.getInstance();

    /**
     * Returns true at the first room marked on request and false for an empty list, so one
     * on-request room flags the whole hotel booking; both the booking request and the success
     * screen extra use it.
     */
    public boolean hasOnRequestRooms(List<HotelSearchResultRoomModel> rooms) {
        for (HotelSearchResultRoomModel room : rooms) {
            if (room.isOnRequest())
                return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        inputDateFormat = new SimpleDateFormat("d/M/yyyy", locale); // datepicker format
        dayFormat = new SimpleDateFormat("dd", locale);
        monthFormat = new SimpleDateFormat("MM", locale);
        yearFormat = new SimpleDateFormat("yyyy", locale);
        displayDateFormat = new SimpleDateFormat("dd MMMM yyyy", locale);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale); // set text

        passengersRecycler = findViewById(R.id.recycler_view_passengers_info);

        NestedScrollView scrollView = findViewById(R.id.scrollView_passengersInfo);
        scrollView.setOnTouchListener(hideKeyboardOnTouch);
        portWarningsRecycler = findViewById(R.id.recycler_view_port_warnings);

        // Clears the selected index and the card expiry month, year and year index kept in the
        // session, so createCreditCardInfo, which reads expiry from the session, starts from empty
        // values on every visit.
        session.setSelectedIndex(-1);
        session.setCardExpireYearIndex(0);
        session.setCardExpireMonth("");
        session.setCardExpireYear("");

        findViewById(R.id.ll_menuBtn).setOnClickListener(new View.OnClickListener() { // Left menu toggle
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });

        findViewById(R.id.ll_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only tablet layouts carry the agency header and side menu bound here: the agency id,
        // agency name and user name are written into it, the settings entry is hidden and the
        // logout entry is wired to the navigator.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            TextView agencyIdView = findViewById(R.id.tv_agencyId);
            TextView agencyNameView = findViewById(R.id.tv_agentcompany);
            TextView userNameView = findViewById(R.id.tv_username);
            agencyIdView.setText(String.valueOf(agentUser.getAgencyId()));
            agencyNameView.setText(String.format(" / %s", agentUser.getAgencyName()));
            userNameView.setText(String.format("%s %s", agentUser.getName(), agentUser.getSurname()));
            settingsMenuLayout = findViewById(R.id.ll_menuBtnSettings);
            settingsMenuLayout.setVisibility(View.GONE);
            findViewById(R.id.ll_menuBtnLogout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.getInstance().logout(PassengersPaymentBaseActivity.this);
                }
            });

            setupLeftMenu(agentUser);
        }
    }

    /* Override it */
    @Override
    public abstract int getLayoutId();

    /**
     * Does nothing until initPassengersList has created the adapter, so date and customer results
     * arriving earlier only update the session data and appear at the next bind.
     */
    public void refreshPassengerList() {
        if (passengersAdapter != null) {
            passengersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Strips spaces, parentheses and hyphens, then trims; for example "(555) 000-11 22" becomes
     * "5550001122". The result feeds the length rules in validatePassengers and normalizePhone.
     */
    public String cleanPhoneNumber(String text) {
        if (!StringUtils.isEmpty(text)) {
            text = text.replace(" ", "");
            text = text.replace("(", "");
            text = text.replace(")", "");
            text = text.replace("-", "");
        }

        return text.trim();
    }




    public void onFlightBooked(boolean result, String message) {
        // Hides the progress dialog first so that both the success and the error paths leave the
        // screen interactive.
        dismissProgress();

        if (result) {
            // Reads the ticket result from AppState, which submitFlightPayment cleared before the
            // request, so a null here means no ticket response for this attempt.
            MakeTicketResponse response = AppState.getInstance().getTicketResponse();
            saveObject(response, "FMTR"); // FlightMakeTicketResponse
            saveObject(AppState.getInstance().getReservationResponse(), "FMRR"); // FlightMakeReservationResponse

            // The 3D page opens only for a purchase, not a reservation, when the response asks for
            // it and carries a page; request code 9 is the one onActivityResult routes to
            // handleThreeDsResult.
            if (!makeReservation && response != null && response.isContinueWith3d() && !StringUtils.isEmpty(response.getPage3d())) {
                ActivityNavigator.startThreeDSecureDialog(this, response.getPage3d(), 9); // on Activity result action code for 3D page
            } else {
                // Saves ticked passengers as customers before leaving; the footer texts passed on
                // are read from views bound in onBalanceFetched, so that callback must have
                // succeeded earlier.
                clearBookingSession();
                Intent intent = new Intent(this, FlightSuccessActivity.class);
                intent.putExtra("isMakeReservation", makeReservation);
                intent.putExtra("isOrderBooking", orderBooking);
                intent.putExtra("totalPrice", totalPriceText.getText().toString());
                intent.putExtra("installmentRate", installmentRateText.getText().toString());

                startActivity(intent);
            }
        } else {
            // On failure the error is shown and the buttons re-enabled so the user can correct
            // data and submit again.
            showMessageDialog(message, false);
            enableButtons();
        }
    }

    /**
     * On success takes the first payment option when present and shows its total; otherwise it
     * falls back to the response's default rate and leaves the footer total unchanged. On failure
     * nothing changes and installmentsLoaded stays false.
     */
    public void onInstallmentsLoaded(boolean result) {
        if (result) {
            PaymentInfoResponseModel response = AppState.getInstance().getPaymentInfo();
            PaymentOptionDetailModel options = response.getFirstOption();

            if (options != null) {
                installmentId = options.getInstallmentId();
                installmentKey = options.getInstallmentKey();
                showInstallmentTotal(options);
            } else {
                installmentId = response.getDefaultRate().getInstallmentId();
                installmentKey = response.getDefaultRate().getInstallmentKey();
            }

            installmentsLoaded = true;
        }
    }

    public void onHotelBooked(boolean result, String message, MakeBookingResponseModel response) {
        // Same shape as onFlightBooked, but here the 3D decision does not depend on
        // makeReservation; only the response's 3D flag and page decide.
        dismissProgress();

        if (result) {
            if (response.isContinueWith3d() && !StringUtils.isEmpty(response.getPage3d())) {
                // Keeps the payment GUID on the hotel info before the 3D page opens; the 3D result
                // later goes through BookingLoader.forwardThreeD in handleThreeDsResult.
                appParams.getHotelInfo().setPaymentGuid(response.getPaymentGuid());
                ActivityNavigator.startThreeDSecureDialog(this, response.getPage3d(), 9);
            } else {
                // The extra-commission text is read from appParams before clearBookingSession
                // runs.
                String agencyExtraCommision = String.format("%s %s", priceFormat.format(appParams.getAgencyCommission().getExtraCommision()), appParams.getAgencyCommission().getCurrency());

                clearBookingSession();

                Intent intent = new Intent(this, HotelSuccessActivity.class);
                intent.putExtra("voucher", response.getVoucher());
                intent.putExtra("orderId", response.getOrderId());
                intent.putExtra("totalPrice", totalPriceText.getText().toString());
                intent.putExtra("installmentRate", installmentRateText.getText().toString());
                intent.putExtra("agencyExtra", agencyExtraCommision);
                // The success screen gets voucher, order id, footer texts, the extra commission
                // text and whether any room is on request.
                intent.putExtra("isOnRequest", hasOnRequestRooms(hotelPriceDetail.getRooms()));

                startActivity(intent);
            }
        } else {
            showMessageDialog(message, false);
            enableButtons();
        }
    }

    public void onTransferBooked(boolean success, String message, TransferMakeBookingResponse response) {
        dismissProgress();

        if (success) {
            // Stores the payment GUID on the transfer user selection before opening the 3D page;
            // the non-3D path passes only the order id to the success screen.
            if (response.isContinueWith3d() && !StringUtils.isEmpty(response.getPage3d())) {
                networkState.getUserSelection().setPaymentGuid(response.getPaymentGuid());
                ActivityNavigator.startThreeDSecureDialog(this, response.getPage3d(), 9);
            } else {
                clearBookingSession();

                Intent intent = new Intent(this, TransferSuccessActivity.class);
                intent.putExtra("orderId", response.getOrderId());

                startActivity(intent);
            }
        } else {
            showMessageDialog(message, false);
            enableButtons();
        }
    }

    public final void clearBookingSession() {
        // Refreshes the user cache from the session and then saves the passengers ticked for the
        // customer list; every success path below calls it just before opening its success screen.
        UserSession.getInstance().refreshCache(getApplicationContext());
        submitSelectedPassengers(); // add passengers to passengers list
    }

    public void onDailyTourBooked(boolean result, String message, TourBookResponseModel response) {
        dismissProgress();

        if (result) {
            // The tour 3D path keeps the payment GUID on the daily-tour session's user selection,
            // which TourBookingHelper.forward3dCallback then completes after the page returns.
            if (response.isContinueWith3d() && !StringUtils.isEmpty(response.getPage3d())) {
                bookingSession.getUserSelection().setPaymentGuid(response.getPaymentGuid());
                ActivityNavigator.startThreeDSecureDialog(this, response.getPage3d(), 9);
            } else {
                clearBookingSession();

                Intent intent = new Intent(this, DailyTourSuccessActivity.class);
                intent.putExtra("orderId", response.getOrderId());
                intent.putExtra("isMakeReservation", makeReservation);
                intent.putExtra("totalPrice", totalPriceText.getText().toString());
                intent.putExtra("installmentRate", installmentRateText.getText().toString());

                startActivity(intent);
            }
        } else {
            showMessageDialog(message, false);
            enableButtons();
        }
    }


    public void payDailyTour() {
        // Passes the card object (null for reservations or account payment), installment id,
        // chosen pickup point id and the switch and SMS states; note this call gives the switch
        // before the SMS flag, the reverse of the hotel call.
        TourBookingHelper booker = new TourBookingHelper(getApplicationContext(), this);
        booker.bookTour(createCreditCardInfo(), installmentId, pickupPointId, makeReservation, passportMode, paymentMethod,
                onOffSwitch.isChecked(), sendSmsCheckBox.isChecked());
    }

    public final void requestInstallments(String binNumbers) {
        // Builds the request from the payment type code of the current order mode, the typed BIN
        // text, the office id for flight or transfer and the currency; onInstallmentsLoaded later
        // reads the result from AppState.
        PaymentInfoLoader loader = new PaymentInfoLoader(getApplicationContext(), this, null);
        loader.loadInstallments(buildInstallmentRequest(getPaymentTypeCode(), binNumbers, getRequestedOfficeId(), currency));
    }

    // ADD SELECTED ITEMS TO PASSENGERS LIST
    public void submitSelectedPassengers() {
        // Each ticked position is parsed back to an int and the passenger at that index in the
        // session list is saved through its own CustomerSaver, so positions must still match the
        // list order when this runs.
        if (selectedPassengers != null && selectedPassengers.size() > 0) {
            for (String itemNumber : selectedPassengers) {
                int itemIndex = Integer.parseInt(itemNumber);
                CustomerSaver saver = new CustomerSaver(getApplicationContext(), session.getPassengers().get(itemIndex), null);
                saver.submit();
            }
        }
    }

    public void submitHotelPayment() {
        // Hotel booking takes the price detail's response id, the installment id, the payment
        // method, SMS and switch states and whether any room is on request.
        BookingLoader loader = new BookingLoader(getApplicationContext(), this);
        loader.makeBooking(createCreditCardInfo(), hotelPriceDetail.getResponseId(), installmentId, makeReservation, paymentMethod,
                sendSmsCheckBox.isChecked(), onOffSwitch.isChecked(), hasOnRequestRooms(hotelPriceDetail.getRooms()));
    }

    public void submitFlightPayment() {
        // Clears the ticket and reservation responses from the previous attempt so onFlightBooked
        // reads only what this request stores.
        AppState.getInstance().setTicketResponse(null);
        AppState.getInstance().setReservationResponse(null);

        FlightTicketMaker maker = new FlightTicketMaker(getApplicationContext(), this);
        maker.makeTicket(makeReservation, paymentMethod, installmentKey, createCreditCardInfo(), sendSmsCheckBox.isChecked(),
                identityType, onOffSwitch.isChecked());
    }

    /**
     * Paying for an existing order also clears old responses, then tickets the reservation by
     * order id and its provider office id using the installment key.
     */
    public void submitOrderPayment() {
        AppState.getInstance().setTicketResponse(null);
        AppState.getInstance().setReservationResponse(null);

        ReservationTicketMaker maker = new ReservationTicketMaker(getApplicationContext(), this);
        maker.makeTicketFromReservation(installmentKey, orderDetail.getOrderId(), paymentMethod, createCreditCardInfo(),
                onOffSwitch.isChecked(), orderDetail.getProviderOfficeId());
    }

    public void handleThreeDsResult(String paramList) {
        // Shows progress before forwarding the 3D parameters; flight and existing-order payments
        // go to ThreeDSecureHandler, which is told whether it is an order, and tours, transfers
        // and hotels go to their own booking helpers.
        showProgress();

        if (flightMode || orderBooking) {
            ThreeDSecureHandler secureHandler = new ThreeDSecureHandler(getApplicationContext(), this);
            secureHandler.forward3DSecure(paramList, orderBooking);
        } else if (dailyTourMode) {
            TourBookingHelper booker = new TourBookingHelper(getApplicationContext(), this);
            booker.forward3dCallback(paramList);
        } else if (transferMode) {
            TransferBookingHandler handler = new TransferBookingHandler(getApplicationContext(), this);
            handler.finish3dPayment(paramList);
        } else if (hotelMode) {
            BookingLoader loader = new BookingLoader(getApplicationContext(), this);
            loader.forwardThreeD(paramList);
        }
    }

    public void submitTransferPayment() {
        TransferBookingHandler bookingHandler = new TransferBookingHandler(getApplicationContext(), this);
        bookingHandler.submitBooking(createCreditCardInfo(), paymentMethod, installmentId, onOffSwitch.isChecked(),
                sendSmsCheckBox.isChecked());
    }

    public void initContactFields() {
        // Binds the contact inputs; both text fields get the focus listener that forces the
        // keyboard visible, and the email field gets the no-op TextWatcherAdapter.
        phoneCodeInput = findViewById(R.id.et_phoneCountryCode); // gets country phone code
        countryFlagView = findViewById(R.id.iv_countryFlag); // gets country flag
        emailInput = findViewById(R.id.et_email);
        emailInput.addTextChangedListener(new TextWatcherAdapter(emailInput));
        emailInput.setOnFocusChangeListener(new FocusSoftInputListener());
        sendSmsCheckBox = findViewById(R.id.cb_sendSms);

        phoneLayout = findViewById(R.id.input_layout_phone); // hint text span
        phoneNumberInput = findViewById(R.id.et_phoneNumber);
        phoneNumberInput.setOnFocusChangeListener(new FocusSoftInputListener());
        // When the contact passenger's country phone code is "90", a field holding only "0" is
        // cleared, so typing a leading zero leaves the field empty; other codes keep it.
        phoneNumberInput.addTextChangedListener(new TextWatcherAdapter(phoneNumberInput) {
            @Override
            public void afterTextChanged(Editable editable) {
                PassengerModel person = session.getPassengers().get(0);

                if (person != null) {
                    if ((person.getCountryPhoneCode() != null) && person.getCountryPhoneCode().equals("90")) {
                        if (getTrimmedText(editText).equals("0")) {
                            phoneNumberInput.setText("");
                        }
                    }
                }
            }
        });

        // Finishes by filling phone and email from the agent data; this reads passenger 0 of the
        // session list, so at least one passenger must exist when this runs.
        fillContactInfo(false);
    }

    /**
     * The opening date starts at today, is moved by session.getDateYearsAgo using the passenger's
     * minimum age for flights or 12 for hotel adults, and is replaced by the passenger's stored
     * birthdate when one parses.
     */
    public final void showBirthdatePicker() {
        Calendar calendar = Calendar.getInstance();

        if (flightMode) { // if it's flight booking, minimum age at the flight,
            calendar.setTime(session.getDateYearsAgo(session.getPassengers().get(passengerIndex).getMinimumAge()));
        } else if (hotelMode && session.getPassengers().get(passengerIndex).getPersontype().equals(PassengerType.ADULT)) {
            calendar.setTime(session.getDateYearsAgo(12)); // if it's hotel, an adult starts from 12 years ago
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (session.getPassengers().get(passengerIndex) != null) {
            if (!StringUtils.isEmpty(session.getPassengers().get(passengerIndex).getBirthdate())) {
                Date birthdate = null;

                try {
                    birthdate = dateFormat.parse(session.getPassengers().get(passengerIndex).getBirthdate());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Splits the parsed date into picker fields; the month is reduced by one because
                // Calendar months count from zero, so "05/03/1990" opens the picker at year 1990,
                // month 2, day 5.
                if (birthdate != null) {
                    year = Integer.parseInt(yearFormat.format(birthdate));
                    month = Integer.parseInt(monthFormat.format(birthdate)) - 1;
                    day = Integer.parseInt(dayFormat.format(birthdate));
                }
            }
        }

        //Show the dialog
        DateSelectionDialog dateDialog = new DateSelectionDialog(this, birthdateListener, year, month, day);
        dateDialog.show();
    }

    /**
     * Opens at today unless the passenger already has a passport end date in dd/MM/yyyy form, in
     * which case the picker starts at that date, split the same way as the birthdate.
     */
    public final void showPassportDatePicker() {
        Calendar calendar = Calendar.getInstance(); // for default CURRENT DATE
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (session.getPassengers().get(passengerIndex) != null) {
            if (!StringUtils.isEmpty(session.getPassengers().get(passengerIndex).getPassportEndDate())) {
                Date birthdate = null;

                try {
                    birthdate = dateFormat.parse(session.getPassengers().get(passengerIndex).getPassportEndDate());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                if (birthdate != null) {
                    year = Integer.parseInt(yearFormat.format(birthdate));
                    month = Integer.parseInt(monthFormat.format(birthdate)) - 1;
                    day = Integer.parseInt(dayFormat.format(birthdate));
                }
            }
        }

        //Show the dialog
        DateSelectionDialog dateDialog = new DateSelectionDialog(this, passportDateListener, year, month, day);
        dateDialog.show();
    }

    public DatePickerDialog.OnDateSetListener passportDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // Builds an unpadded string such as "5/3/2030" from the picker values, parses it and
            // reformats it to "05/03/2030" before comparing.
            String date = String.format("%s/%s/%s", String.valueOf(dayOfMonth), String.valueOf(monthOfYear + 1), String.valueOf(year));
            Date endDate = null, now = null;

            try {
                endDate = inputDateFormat.parse(date);
                date = dateFormat.format(endDate);
                endDate = dateFormat.parse(date);
                // Today is formatted and parsed back, which drops the time of day, so an end date
                // equal to today is not before it and is accepted.
                now = dateFormat.parse(dateFormat.format(new Date()));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            if (endDate != null && now != null) {
                if (endDate.before(now)) {
                    showMessageDialog(getResources().getString(R.string.error_passport_date_should_not_before_today), false);
                } else {
                    session.getPassengers().get(passengerIndex).setPassportEndDate(date);
                    refreshPassengerList();
                }
            } else {
                // If parsing failed, the date string is stored without the expiry check and the
                // list refreshed.
                session.getPassengers().get(passengerIndex).setPassportEndDate(date);
                refreshPassengerList();
            }
        }
    };

    public DatePickerDialog.OnDateSetListener birthdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Picker month values count from zero, so the month is increased by one; the string is
            // then reparsed and rewritten in padded dd/MM/yyyy form when parsing succeeds.
            String date = String.format("%s/%s/%s", Integer.toString(dayOfMonth), Integer.toString(monthOfYear + 1), Integer.toString(year));

            try {
                Date birthday = inputDateFormat.parse(date);
                date = dateFormat.format(birthday);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            //set the selected date.
            PassengerModel person = session.getPassengers().get(passengerIndex);
            int minimumAge = person.getMinimumAge();
            int maximumAge = person.getMaximumAge();

            // Accepted only when session.isDateInRange passes for the passenger's minimum and
            // maximum ages with no reference date; a refused date leaves the stored birthdate
            // unchanged and shows the allowed age range.
            if (session.isDateInRange(date, minimumAge, maximumAge, null)) {
                person.setBirthdate(date); // set the birthday
                refreshPassengerList(); // refresh the list
            } else {
                showMessageDialog(getResources().getString(R.string.error_mandatory_field_birthdate_required,
                        DisplayFormatter.getPassengerTypeTitle(person.getPersontype(), getBaseContext()),
                        String.valueOf(minimumAge), String.valueOf(maximumAge)), false);
            }
        }
    };

    /**
     * Passenger 0 acts as the contact person. Its phone country comes from the passenger itself,
     * else from the agent's country looked up in the session, else the fixed "90"/"TR" pair, and
     * the chosen code is also written back to the passenger.
     */
    public void fillContactInfo(boolean fillFromCustomer) {
        PassengerModel person = session.getPassengers().get(0);

        if (!StringUtils.isEmpty(person.getCountryPhoneCode())) {
            setPhoneCountry(person.getCountryPhoneCode(), person.getCountryCode());
        } else {
            CountryModel country = session.findCountry(agentUser.getCountryCode(), "");

            if (country != null) {
                setPhoneCountry(country.getPhoneCode(), country.getCountryCode());
                person.setCountryPhoneCode(country.getPhoneCode());
                person.setCountryCode(country.getCountryCode());
            } else {
                setPhoneCountry("90", "TR");

                person.setCountryPhoneCode("90");
                person.setCountryCode("TR");
            }
        }

        // With fillFromCustomer the phone and email come from passenger 0, as after a
        // customer-list pick; otherwise the agent's own phone and email are preferred and the
        // agency's used only when the user's value is empty.
        if (fillFromCustomer) {
            phoneNumberInput.setText(normalizePhone(person.getPhone(), person.getCountryPhoneCode())); // gets phone number
            emailInput.setText(person.getEmail()); // gets email
            return;
        }

        String userPhone = agentUser.getUserPhone();
        String agencyPhone = agentUser.getAgencyPhone();
        String userEmail = agentUser.getEmail();
        String agencyEmail = agentUser.getAgencyEmail();

        if (!StringUtils.isEmpty(userPhone)) {
            phoneNumberInput.setText(normalizePhone(userPhone, ""));
        } else if (!StringUtils.isEmpty(agencyPhone)) {
            phoneNumberInput.setText(normalizePhone(agencyPhone, ""));
        }

        if (!StringUtils.isEmpty(userEmail)) {
            emailInput.setText(userEmail);
        } else if (!StringUtils.isEmpty(agencyEmail)) {
            emailInput.setText(agencyEmail);
        }
    }

    /**
     * The "90" code limits the phone field to 10 characters and shows a sample-number hint; every
     * other code allows 15 and shows the plain phone title.
     */
    public void setPhoneCountry(String phoneCode, String countryCode) {
        if (!StringUtils.isEmpty(phoneCode)) {
            phoneCodeInput.setText(phoneCode);

            if (phoneCode.equals("90")) {
                phoneNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
                phoneLayout.setHint(getString(R.string.samplePhoneNumber) + " *");
            } else {
                phoneNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                phoneLayout.setHint(getString(R.string.title_general_phone));
            }
        }

        if (!StringUtils.isEmpty(countryCode)) { // COUNTRY FLAG
            // The flag is looked up as a drawable named "fl_" plus the lowercased country code, so
            // "TR" looks for "fl_tr"; getIdentifier returns 0 when no such drawable exists, and
            // then a transparent image is shown.
            int flagId = this.getResources().getIdentifier("fl_" + StringUtils.encodeEnglish(countryCode.toLowerCase(locale), false), "drawable", this.getPackageName());
            if (flagId != 0) {
                countryFlagView.setImageResource(flagId);
            } else {
                countryFlagView.setImageResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Called only from a successful onBalanceFetched; it binds the four card fields and the
     * card-unusable text and installs the name and number behaviour.
     */
    public void initCreditCardFields() {
        cardNameInput = findViewById(R.id.et_cc_nameSurname);
        cardNumberInput = findViewById(R.id.et_cc_cardnumber);
        expiryInput = findViewById(R.id.et_cc_monthYear);
        cvcInput = findViewById(R.id.et_cc_cvc);
        creditCardUnusableText = findViewById(R.id.tv_creditCardUnusable);

        cardNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus the card holder name is uppercased with the activity locale and
                // passed through StringUtils.encodeEnglish.
                if (!hasFocus) {
                    cardNameInput.setText(StringUtils.encodeEnglish(cardNameInput.getText().toString().toUpperCase(locale), false));
                }
            }
        });

        cardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the unspaced card number current on every change; createCreditCardInfo
                // sends this value rather than the field text.
                cardNumber = s.toString().replace(" ", "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String source = editable.toString();
                // Remove all non-digit characters
                String formatted = source.replaceAll("\\D", "");
                //Insert space every 4 digits
                formatted = formatted.replaceAll("(\\d{4})(?=\\d)", "$1 ");

                // Replacing the text re-enters this watcher; the nested call sees already
                // formatted text, so it does not replace again.
                if (!source.equals(formatted)) {
                    editable.replace(0, source.length(), formatted);
                }

                // The checks run on the formatted text, where eight characters mean seven digits
                // plus one space, as in "1234 567". Reaching eight requests installments, a
                // changed first eight characters on a longer number requests again, and dropping
                // below eight cancels the pending request and forgets loaded installments.
                if (cardNumberInput.getText().toString().length() == 8) {
                    cardBinPrefix = cardNumberInput.getText().toString();
                    requestInstallments(cardNumberInput.getText().toString());
                } else if (cardNumberInput.getText().toString().length() > 8 &&
                        !cardNumberInput.getText().toString().substring(0, 8).equals(cardBinPrefix)) {
                    cardBinPrefix = cardNumberInput.getText().toString().substring(0, 8);
                    requestInstallments(cardNumberInput.getText().toString());
                } else if (cardNumberInput.getText().length() < 8) {
                    RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getInstallments");
                    installmentsLoaded = false;
                    AppState.getInstance().setPaymentInfo(null);
                }
            }
        });
    }

    /**
     * For each passenger, each requirement with the same person type sets flags: type 1 shows the
     * miles number and marks it mandatory as given, types 2, 4 and 6 show the identity number and
     * copy the mandatory, IRKN and CNIC flags, and type 5 makes the HES code required.
     */
    public void applyPassengerRequirements() {
        if (priceDetail.getPassengerRequirements() != null && priceDetail.getPassengerRequirements().size() > 0) {
            for (PassengerModel person : session.getPassengers()) {
                for (PassengerInfoRequirementModel requirement : priceDetail.getPassengerRequirements()) {
                    if (requirement.getPersonType().equals(person.getPersontype())) {
                        if (requirement.getRequirementType() == 1) {
                            person.setVisibleMileNo(true);
                            person.setRequiredMilesNo(requirement.isMandatory());
                        } else if (requirement.getRequirementType() == 2 || requirement.getRequirementType() == 4
                                || requirement.getRequirementType() == 6) {
                            person.setVisibleTcNo(true);
                            person.setRequiredTcNo(requirement.isMandatory());
                            person.setIrknNo(requirement.isIrknNo());
                            person.setCnicNo(requirement.isCnicNo());
                        } else if (requirement.getRequirementType() == 5) {
                            person.setRequiredHesCode(true);
                        }
                    }
                }
            }
        }
    }

    public void initPassengersList() {
        // The adapter reads the session's passenger list at bind time, so the list should be
        // filled, for example by createDefaultPassengers, before the recycler first lays out.
        passengersAdapter = new PassengersAdapter();
        LinearLayoutManager rLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        passengersRecycler.setLayoutManager(rLayoutManager);
        passengersRecycler.setNestedScrollingEnabled(false);
        passengersRecycler.setAdapter(passengersAdapter);
    }

    public void createDefaultPassengers() {
        // Builds passengers only on the flight-deals screen and only when the session list is
        // empty, so restored or earlier passengers are never duplicated; the order is all adults,
        // then children, then infants, from the settings counts.
        if (flightDealsScreen && (session.getPassengers() == null || session.getPassengers().size() == 0)) {
            ArrayList<PassengerType> list = new ArrayList<>();

            for (int i = 0; i < settings.getAdultCount(); i++) {
                list.add(PassengerType.ADULT);
            }

            for (int j = 0; j < settings.getChildCount(); j++) {
                list.add(PassengerType.CHILD);
            }

            for (int k = 0; k < settings.getInfantCount(); k++) {
                list.add(PassengerType.INFANT);
            }

            for (int i = 0; i < list.size(); i++) {
                PassengerModel person = new PassengerModel();
                person.setGender(GenderType.MALE);
                person.setPersontype(list.get(i));

                // Ages come from the first price-detail restriction for the same passenger type;
                // when restrictions exist but none matches, this loop sets no ages, and the
                // FlightParameters defaults apply only when the restriction list is null or empty.
                if (priceDetail.getPassengerTypeRestrictions() != null && priceDetail.getPassengerTypeRestrictions().size() > 0) {
                    for (PassengerTypeRestriction restriction : priceDetail.getPassengerTypeRestrictions()) {
                        if (restriction.getPassengerType().equals(list.get(i))) {
                            person.setMaximumAge(restriction.getMaximumAge());
                            person.setMinimumAge(restriction.getMinimumAge());
                            break;
                        }
                    }
                } else {
                    if (list.get(i).equals(PassengerType.ADULT)) {
                        person.setMaximumAge(FlightParameters.maxAdultAge);
                        person.setMinimumAge(FlightParameters.minAdultAge);
                    } else if (list.get(i).equals(PassengerType.CHILD)) {
                        person.setMaximumAge(FlightParameters.maxChildAge);
                        person.setMinimumAge(FlightParameters.minChildAge);
                    } else {
                        person.setMaximumAge(FlightParameters.maxInfantAge);
                        person.setMinimumAge(FlightParameters.minInfantAge);
                    }
                }

                session.getPassengers().add(person);
            }
        }
    }

    public void onBalanceFetched(boolean result, String message) {
        // A successful balance load hides contact and passenger sections for existing-order
        // payments and binds the footer views used by the booking callbacks, enableButtons and
        // validatePassengers; a failure shows the message with the dialog's second argument set to
        // true.
        dismissProgress();

        if (result) {
            if (orderBooking) {
                findViewById(R.id.ll_contactInfo).setVisibility(View.GONE);
                passengersRecycler.setVisibility(View.GONE);
            }

            // reference init
            reservationButton = findViewById(R.id.btn_reservation);
            buyButton = findViewById(R.id.btn_buy);
            totalPriceText = findViewById(R.id.tv_totalPriceFooter);
            installmentRateText = findViewById(R.id.tv_installmentsRate);
            onOffSwitch = findViewById(R.id.switch_onOff);

            // credit card fields
            initCreditCardFields();
        } else {
            showMessageDialog(message, true);
        }
    }

    /**
     * The divisor is 1 when there are no installments, else the installment count plus any extra
     * installments. The rate is a percentage of totalAmount: with 1000 and rate 5 the extra is 50,
     * and dividing by the count and multiplying back leaves 1050, shown with the option's
     * currency.
     */
    public void showInstallmentTotal(PaymentOptionDetailModel firstOption) {
        int count = firstOption.getInstallmentCount() == 0 ? 1 :
                firstOption.getExtraInstallmentCount() != 0 ?
                        firstOption.getInstallmentCount() + firstOption.getExtraInstallmentCount() :
                        firstOption.getInstallmentCount();
        double extraAmount = totalAmount * firstOption.getRate().doubleValue() / 100.0;
        double total = (totalAmount + extraAmount) / count * count;

        formattedTotal = String.format("%s %s", priceFormat.format(total), firstOption.getCurrency());
        totalPriceText.setText(formattedTotal);
    }

    public void enableButtons() {
        // The reservation button can be absent from a layout, so it is checked for null; the buy
        // button is expected to be bound by onBalanceFetched.
        if (reservationButton != null) {
            reservationButton.setEnabled(true);
        }

        buyButton.setEnabled(true);
    }

    /**
     * For each brand flagged default: with segment brands the price id is appended to the selected
     * brands' list as segment 1 when freeBaggage is true and segment 2 otherwise; without segment
     * brands it becomes the single branded fare id, so a later default brand overwrites an earlier
     * one.
     */
    public void applyDefaultBrands(boolean freeBaggage, boolean brandsExist, List<BrandedFareModel> brands) { // default tiers
        if (brands != null && brands.size() > 0) {
            for (BrandedFareModel package0 : brands) {
                if (package0.isDefaultBrandedFare()) {
                    FlightSelectedBrandsModel brandsModel = FlightSearchSession.getInstance().getSelectedBrands();

                    if (brandsExist) {
                        brandsModel.setSegmentBrand(true);
                        List<SegmentBrandedFareId> brand = brandsModel.getBrandedFareIds();

                        if (brand == null) {
                            brand = new ArrayList<>();
                        }

                        SegmentBrandedFareId fareId = new SegmentBrandedFareId();
                        if (freeBaggage) {
                            fareId.setSegmentNo(1);
                            fareId.setBrandedFareId(package0.getPriceId());
                        } else {
                            fareId.setSegmentNo(2);
                            fareId.setBrandedFareId(package0.getPriceId());
                        }

                        brand.add(fareId);
                        brandsModel.setBrandedFareIds(brand);
                    } else {
                        brandsModel.setSegmentBrand(false);
                        brandsModel.setBrandedFareId(package0.getPriceId());
                    }
                }
            }
        }
    }

    /**
     * Shows one warning row per connection whose arrival and departure airports differ, and hides
     * the list entirely when the price detail has none.
     */
    public void showPortWarnings() {
        if (priceDetail.getDiffConnectionAirports() != null && priceDetail.getDiffConnectionAirports().size() > 0) {
            PortWarningsAdapter adapter = new PortWarningsAdapter(priceDetail.getDiffConnectionAirports());
            LinearLayoutManager rLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            portWarningsRecycler.setLayoutManager(rLayoutManager);
            portWarningsRecycler.setNestedScrollingEnabled(false);
            portWarningsRecycler.setAdapter(adapter);
            portWarningsRecycler.setVisibility(View.VISIBLE);
        } else {
            portWarningsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Splits on single spaces and needs at least two parts, so "NAME" is incomplete and "NAME
     * SURNAME" passes.
     */
    public final boolean isCardNameIncomplete(String title) {
        return title.split(" ").length < 2; // name, surname seperation
    }

    /**
     * Collects stop airport codes from every stop entry whose from and to match the leg's
     * departure and arrival, each followed by ", ", then drops the final separator; stops "AAA"
     * and "BBB" give "AAA, BBB", and no stops give an empty string.
     */
    public String getStopAirportCodes(FlightLegModel leg) {
        StringBuilder stopsText = new StringBuilder();

        if (priceDetail.getStopAirports() != null && priceDetail.getStopAirports().size() > 0) {
            for (StopAirportModel stopAirport : priceDetail.getStopAirports()) {
                if (stopAirport.getFrom().equals(leg.getDepartureAirport()) && stopAirport.getTo().equals(leg.getArrivalAirport())) {
                    if (stopAirport.getStopAirports() != null && stopAirport.getStopAirports().size() > 0) {
                        for (StopAirportDetailModel detail : stopAirport.getStopAirports()) {
                            stopsText.append(detail.getAirportCode());
                            stopsText.append(", ");
                        }
                    }
                }
            }
        }

        String stopsCode = stopsText.length() > 2 ? stopsText.substring(0, stopsText.length() - 2) : stopsText.toString();
        return stopsCode;
    }

    /**
     * Opens the customer list in choose mode with request code 2; for flights it also passes the
     * operator code of the first departure leg.
     */
    public void openCustomerList(int position) {
        Intent intent = new Intent(this, CustomerListActivity.class);
        intent.putExtra("passengerPosition", position);
        intent.putExtra("isChoosen", true);
        if (flightMode) { // gets airline code if it's flight data
            intent.putExtra("airlineCode", priceDetail.getDepartureLegs().get(0).getOperatorCode());
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Builds one line per remark as title, " : ", remark text, using the room name as title when
     * present and the generic remarks title otherwise, then shows all lines in a single warning
     * dialog.
     */
    public void showHotelRemarks() {
        String infoText = "";

        for (HotelRoomRemarksModel remark : hotelPriceDetail.getHotelRoomRemarks()) {
            String title = getString(R.string.title_hotel_remarks);

            if (!StringUtils.isEmpty(remark.getRoomName())) {
                title = remark.getRoomName();
            }

            infoText += title + " : " + remark.getRemarks() + "\n";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_general_warnings));
        builder.setMessage(infoText);
        builder.setPositiveButton(getString(R.string.action_title_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 accepts any result code and always rebinds the list; code 3 needs RESULT_OK and
        // writes the chosen country code and name into the passenger at passengerIndex; code 7
        // just rebinds after miles editing; code 9 reacts only to result code 3 from the 3D page.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) { // filled from the customer list
            refreshPassengerList();

            if (passengerPosition == 0 || passengerPosition == -1) { // if contact person is changed
                fillContactInfo(true);
            }
        } else if (requestCode == 7) {
            refreshPassengerList();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            PassengerModel person = session.getPassengers().get(passengerIndex);
            person.setPassportCitizenshipCountryCode(data.getStringExtra("code"));
            person.setPassportCitizenshipCountryName(data.getStringExtra("country"));
            refreshPassengerList();
        } else if (requestCode == 9 && resultCode == 3) {// after thre D secure operation
            handleThreeDsResult(data.getStringExtra("paramList"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before extras are read and initViews runs, since initViews looks
        // views up; the stored agent user is loaded first because initViews reads it on tablets.
        setContentView(getLayoutId());
        Bundle extras = getIntent().getExtras();
        orderBooking = extras.getBoolean("isOrderBooking", false); // if there is already existing order
        flightDealsScreen = extras.getBoolean("isFlightDealsScreen", false);

        securePreferences = new CustomSecurePreferences(getApplicationContext());
        agentUser = (CustomAgentUserModel) securePreferences.getStoredUserData(ResponseTypes.customAgentUserType, "AGENCYUSERMODEL");

        initViews();

        // On re-creation the passenger list is restored from the object saved under
        // "P_INFORMATIONS"; a null result keeps whatever the session already holds.
        if (savedInstanceState != null) {
            List<PassengerModel> savedList = (List<PassengerModel>) loadObject(ResponseTypes.passengerListType, "P_INFORMATIONS");
            if (savedList != null) {
                session.setPassengers(savedList);
            }
        }

        // The order sort mode picks which booking data to restore: flight price detail (kept in
        // the field and in AppState), hotel price detail plus agency commission, transfer
        // selection or daily-tour selection. Fresh starts only read the flight price detail from
        // AppState.
        if (!orderBooking) {
            switch (session.getOrderSortMode()) {
                case 0: // flight
                    if (savedInstanceState != null) {
                        priceDetail = (PriceDetailModel) loadObject(ResponseTypes.priceDetailType, "FPD");
                        AppState.getInstance().setPriceDetail(priceDetail);
                    } else {
                        priceDetail = AppState.getInstance().getPriceDetail();
                    }
                    break;
                case 1: // hotel
                    if (savedInstanceState != null) {
                        HotelPriceDetailResponseModel savedModel = (HotelPriceDetailResponseModel) loadObject(ResponseTypes.hotelPriceDetailResponseType, "HPD");
                        if (savedModel != null) {
                            AppState.getInstance().setHotelPriceDetail(savedModel);
                        }

                        HotelAgencyCommisionModel extraCommission = (HotelAgencyCommisionModel) securePreferences.getStoredUserData(ResponseTypes.hotelAgencyCommissionType, "HOTEL_COMMISION");
                        if (extraCommission != null) {
                            appParams.setAgencyCommission(extraCommission);
                        }
                    }
                    break;
                case 2: // transfer
                    if (savedInstanceState != null) {
                        TransferUserSelectionModel userTransfer = (TransferUserSelectionModel) loadObject(ResponseTypes.transferUserSelectionType, "TD");
                        if (userTransfer != null) {
                            networkState.setUserSelection(userTransfer);
                        }
                    }
                    break;
                case 3: // daily tour
                    if (savedInstanceState != null) {
                        DailyTourUserSelectionModel userSelection = (DailyTourUserSelectionModel) loadObject(ResponseTypes.dailyTourUserSelectionType, "DTUS");
                        if (userSelection != null) {
                            bookingSession.setUserSelection(userSelection);
                        }
                    }
                    break;
            }
        } else {
            // Paying for an existing order uses the flight order detail, restored from the saved
            // object or taken from AppState, instead of any price detail.
            if (savedInstanceState != null) {
                orderDetail = (FlightOrderDetailResponse) loadObject(ResponseTypes.flightOrderDetailType, "FOD");
                AppState.getInstance().setFlightOrderDetail(orderDetail);
            } else {
                orderDetail = AppState.getInstance().getFlightOrderDetail();
            }
        }

        AppState.getInstance().setPaymentInfo(null); // installments reset

        // The window starts with the keyboard hidden and the layout panned; FocusSoftInputListener
        // later replaces this mode when a field gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        // Dismisses progress and cancels requests tagged "agencyBalance" and "getInstallments" so
        // their callbacks do not arrive after the activity is gone.
        dismissProgress();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("agencyBalance");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getInstallments");
        super.onDestroy();
    }

    /**
     * IRKN numbers use VerificationUtils.validIRKNNo, CNIC numbers only need to be non-empty, and
     * every other number must pass the TC check; each failure shows its own toast and returns
     * false.
     */
    public final boolean validateIdentityNumber(String text, boolean isIrkn, boolean isCnic) {
        if (isIrkn) {
            if (VerificationUtils.validIRKNNo(text)) { // check if text is correct IRKN NO
                return true;
            } else {
                showToast(getString(R.string.warning_flight_irkn_required));
                return false;
            }
        } else if (isCnic) {
            if (text.length() > 0) {
                return true;
            } else {
                showToast(getString(R.string.warning_flight_cnic_required));
                return false;
            }
        } else if (!VerificationUtils.isValidTcNo(text)) { // check if text is correct TC NO
            showToast(getString(R.string.error_mandatory_field_wrong_tcno));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passenger and contact checks run only for new bookings; the payment checks at the end apply
     * to existing-order payments too. The first failing rule shows a toast or dialog and returns
     * false, so later rules are not checked.
     */
    public boolean validatePassengers() {
        if (!orderBooking) {
            if (flightMode) {
                for (PassengerModel person : session.getPassengers()) {
                    // For flights each passenger needs a name and surname, and a birthdate unless
                    // empty birthdates are allowed and the identity type is not passport.
                    if (!StringUtils.isEmpty(person.getName()) && !StringUtils.isEmpty(person.getSurname())) {
                        if ((person.isAllowEmptyBirthdate() && identityType != IdentityType.PASSPORT) || !StringUtils.isEmpty(person.getBirthdate())) {
                            // IF TC / IRKN NO IS REQUIRED, VALIDATE
                            if (person.isRequiredTcNo() && !person.isNotTcCitizen()) {
                                if (!validateIdentityNumber(person.getTcKimlikNo(), person.isIrknNo(), person.isCnicNo())) {
                                    return false;
                                }
                            }

                            if (person.isRequiredHesCode() && StringUtils.isEmpty(person.getHesCode()) && !person.isNotTcCitizen()) {
                                showToast(getString(R.string.error_mandatory_message));
                                return false;
                            }

                            // A mandatory miles number is satisfied by at least one miles entry,
                            // not by the text field.
                            if (person.isRequiredMilesNo() && (person.getPersonMiles() == null || person.getPersonMiles().size() == 0)) {
                                showToast(getString(R.string.error_mandatory_field_milesno, DisplayFormatter.getPassengerTypeTitle(person.getPersontype(), getBaseContext())));
                                return false;
                            }
                            // IRKN OR CNIC + PASSPORT EXPIRE && NATIONALITY CONTROL
                            if (identityType == IdentityType.PASSPORT || (person.isIrknNo() && person.isNotTcCitizen() || ((person.isCnicNo() && person.isNotTcCitizen())))) {
                                if (StringUtils.isEmpty(person.getPassportNo()) || StringUtils.isEmpty(person.getPassportEndDate())
                                        || StringUtils.isEmpty(person.getPassportCitizenshipCountryName())) { // PASSPORT REQUIRED FIELDS
                                    if (person.isIrknNo()) {
                                        showToast(getString(R.string.warning_flight_irkn_required));
                                    } else if (person.isCnicNo()) {
                                        showToast(getString(R.string.warning_flight_cnic_required));
                                    } else {
                                        showToast(getString(R.string.error_mandatory_message));
                                    }
                                    return false;
                                }

                                Date endDate = null, now = null;

                                try {
                                    endDate = dateFormat.parse(person.getPassportEndDate());
                                    now = new Date();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                if (endDate != null && endDate.before(now)) {
                                    showToast(getResources().getString(R.string.error_passport_date_should_not_before_today));
                                    return false;
                                }
                            } else if (identityType == IdentityType.FOID) { // FOID NO REQUIRED
                                if (StringUtils.isEmpty(person.getPassportNo())) {
                                    showToast(getString(R.string.error_mandatory_message));
                                    return false;
                                }
                            }
                        } else {
                            showToast(getString(R.string.error_mandatory_message));
                            return false;
                        }
                    } else {
                        showToast(getString(R.string.error_mandatory_message));
                        return false;
                    }
                }

                // DUPLICATE NAMES VALIDATION
                for (int i = 0; i < session.getPassengers().size(); i++) {
                    PassengerModel person = session.getPassengers().get(i);
                    String fullname = person.getName() + "-" + person.getSurname();

                    for (int j = 0; j < session.getPassengers().size(); j++) {
                        PassengerModel personj = session.getPassengers().get(j);
                        String fullnamej = personj.getName() + "-" + personj.getSurname();

                        if (i != j && fullname.equals(fullnamej)) {
                            showToast(getString(R.string.error_passengers_same_name));
                            return false;
                        }
                    }
                }
            } else if (hotelMode) {
                for (PassengerModel person : session.getPassengers()) {
                    if (StringUtils.isEmpty(person.getName()) || StringUtils.isEmpty(person.getSurname())
                            || StringUtils.isEmpty(person.getBirthdate())) {
                        showToast(getString(R.string.error_mandatory_message));
                        return false;
                    }
                }
            } else if (transferMode) {
                for (PassengerModel person : session.getPassengers()) {
                    if (StringUtils.isEmpty(person.getName()) || StringUtils.isEmpty(person.getSurname())) {
                        showToast(getString(R.string.error_mandatory_message));
                        return false;
                    }
                }
            } else if (dailyTourMode) {
                // Daily tours need name, surname and birthdate, plus a valid TC number when TC
                // mode is on without passport mode, or passport number, expiry and nationality in
                // passport mode.
                for (PassengerModel person : session.getPassengers()) {
                    if (StringUtils.isEmpty(person.getName()) || StringUtils.isEmpty(person.getSurname()) ||
                            StringUtils.isEmpty(person.getBirthdate())) {
                        showToast(getString(R.string.error_mandatory_message));
                        return false;
                    } else if (!passportMode) {
                        if (tcMode && !VerificationUtils.isValidTcNo(person.getTcKimlikNo())) {
                            showToast(getString(R.string.error_mandatory_field_wrong_tcno));
                            return false;
                        }
                    } else if (passportMode) {
                        if (StringUtils.isEmpty(person.getPassportNo()) || StringUtils.isEmpty(person.getPassportEndDate())
                                || StringUtils.isEmpty(person.getPassportCitizenshipCountryName())) {
                            showToast(getString(R.string.error_mandatory_message));
                            return false;
                        }
                    }
                }
            }

            // Pickup checks apply only when the tour has pickup points: pickup type 1 needs a
            // chosen point id, and type 2 needs a hotel selected in the daily-tour session.
            if (dailyTourMode) {
                if (dailyTourPriceDetail.getPickupType() == 1 && pickupPointId == 0) { // ONLY MEETING POINT
                    if (pickupPoints != null && pickupPoints.size() > 0) {
                        showToast(getString(R.string.warning_select_pickup_point));
                        return false;
                    }
                }

                // IF MEETING POINT WITH HOTEL SELECTED
                if (dailyTourPriceDetail.getPickupType() == 2 && bookingSession.getHotelAutoComplete() == null) {
                    if (pickupPoints != null && pickupPoints.size() > 0) {
                        showToast(getString(R.string.warning_select_pickup_point));
                        return false;
                    }
                }
            }

            if (!VerificationUtils.isValidEmailAddress(emailInput.getText().toString().trim())) {
                showToast(getString(R.string.error_invalid_email_format));
                return false;
            } else {
                String phoneCode = getTrimmedText(phoneCodeInput);
                String phoneNumber = getTrimmedText(phoneNumberInput);

                // Rejects when code plus number exceed 19 characters, the number is under 7, the
                // code is empty, the "90" code does not leave exactly 10 digits after cleaning, or
                // the "7" or "380" codes leave more than 15. Code "90" with "555 000 11 22" cleans
                // to 10 digits and passes.
                if (phoneCode.length() + phoneNumber.length() > 19 || phoneNumber.length() < 7
                        || StringUtils.isEmpty(phoneCode) || (phoneCode.equals("90") && (cleanPhoneNumber(phoneNumber).length() != 10))
                        || ((phoneCode.equals("7") || phoneCode.equals("380")) && (cleanPhoneNumber(phoneNumber).length() > 15))) {
                    showToast(getString(R.string.error_invalid_phone_format));
                    return false;
                } else {
                    Date departureDate = null;

                    // For flights the first departure leg's date is the reference for age limits;
                    // for hotels and tours the reference stays null, and transfers skip birthdate
                    // checks entirely.
                    if (flightMode) { // DATA VALIDATION FOR FLIGHT BOOKING
                        String date = priceDetail.getDepartureLegs().get(0).getDepartureDate();

                        try {
                            departureDate = dateFormat.parse(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (!transferMode) {
                        if (!validateBirthdates(departureDate)) {
                            return false;
                        }
                    }
                }
            }
        }

        // Account payment needs a balance at least equal to totalAmount and account payment
        // enabled for the agent; card payment needs card payment enabled, then the card checks
        // below. Reservations skip all of these.
        if (!makeReservation && paymentMethod == 1 && agentUser.getAgencyBalanceAmount() < totalAmount) {
            String amount = agentUser.getAgencyBalanceAmount() + " " + agentUser.getAgencyBalanceCurrency();
            showMessageDialog(String.format("%s : %s", getString(R.string.title_available_balance), amount), false);
            return false;
        } else if (!makeReservation && paymentMethod == 1 && !agentUser.isPaymentByAccount()) { // if payment by account is used
            showMessageDialog(getString(R.string.warning_unusable_account_payment), false);
            return false;
        } else if (!makeReservation && paymentMethod == 2 && !agentUser.isPaymentByCC()) { // if payment by CC is used
            showMessageDialog(getString(R.string.warning_unusable_credit_card), false);
            return false;
        } else if (!makeReservation && paymentMethod == 2) {

            // CC FIELDS
            if (StringUtils.isEmpty(cardNameInput.getText().toString()) || StringUtils.isEmpty(cardNumberInput.getText().toString())
                    || StringUtils.isEmpty(expiryInput.getText().toString()) || StringUtils.isEmpty(cvcInput.getText().toString())
                    || getTrimmedText(cvcInput).length() < 3) {
                showToast(getString(R.string.error_mandatory_message));
                return false;
            } else if (isCardNameIncomplete(cardNameInput.getText().toString())) {
                showToast(getString(R.string.error_invalid_credit_card_name));
                return false;
            } else if (!VerificationUtils.isValidCreditCard(cardNumberInput.getText().toString().replace(" ", "").trim())) {
                showMessageDialog(getString(R.string.error_invalid_credit_card), false);
                return false;
            }
        }

        return true;
    }

    /**
     * Passengers with an empty birthdate are skipped; the rest must pass session.isDateInRange for
     * their age limits against the given date, which is the departure date for flights and null
     * otherwise.
     */
    public final boolean validateBirthdates(Date flightDate) {
        for (PassengerModel person : session.getPassengers()) {
            if (!StringUtils.isEmpty(person.getBirthdate())) {
                int min = person.getMinimumAge();
                int max = person.getMaximumAge();

                if (!session.isDateInRange(person.getBirthdate(), min, max, flightDate)) {
                    showToast(getResources().getString(R.string.error_mandatory_field_birthdate_required,
                            DisplayFormatter.getPassengerTypeTitle(person.getPersontype(), getBaseContext()),
                            String.valueOf(min), String.valueOf(max)));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns card data only for a card purchase; reservations and account payments send null. The
     * expiry year keeps only the characters after the first two, so a stored "2030" is sent as
     * "30".
     */
    public CreditCardInfo createCreditCardInfo() {
        if (!makeReservation && paymentMethod == 2) {
            CreditCardInfo creditCardInfo = new CreditCardInfo();
            creditCardInfo.setCardNo(cardNumber.trim());
            creditCardInfo.setName(cardNameInput.getText().toString().trim());
            creditCardInfo.setCvc(cvcInput.getText().toString());
            creditCardInfo.setExpireMonth(session.getCardExpireMonth());
            creditCardInfo.setExpireYear(session.getCardExpireYear().substring(2));
            return creditCardInfo;
        }

        return null;
    }

    /**
     * Maps the order sort mode to the installment payment code: 0 to 3, 1 to 4, 2 to 5, 3 to 7,
     * and any other mode to 0, which buildInstallmentRequest leaves without a payment type.
     */
    public int getPaymentTypeCode() {
        switch (session.getOrderSortMode()) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 2:
                return 5;
            case 3:
                return 7;
        }

        return 0;
    }

    public final InstallmentRequestModel buildInstallmentRequest(int code, String binNumbers, int requestedOfficeId, String currency) {
        InstallmentRequestModel request = new InstallmentRequestModel();
        request.setUserIpAddress(DeviceUtils.getUserIpAddress());
        // The BIN sent is the first six digits after removing spaces, so "4111 1111" sends
        // "411111"; the text must already hold at least six digits, which the card watcher ensures
        // by calling only at eight characters or more.
        request.setCcBinNumber(binNumbers.replace(" ", "").substring(0, 6));
        request.setRequestedOfficeId(requestedOfficeId);
        request.setCurrency(currency);

        switch (code) {
            case 2:
                request.setPaymentType(PaymentType.AGENCY_FREE_PAYMENT);
                break;
            case 3:
                request.setPaymentType(PaymentType.AGENCY_FLIGHT_PAYMENT);

                // Flight payments identify the price either by the existing order id or by
                // provider, search id and price detail id; the office id is then overwritten from
                // the price detail in AppState when one is present.
                if (orderBooking) {
                    request.setOrderId(orderDetail.getOrderId());
                } else {
                    request.setProviderId(settings.getProviderId());
                    request.setSearchId(AppState.getInstance().getFlightSearchResult().getSearchId());
                    request.setPriceDetailId(priceDetail.getId());
                }

                PriceDetailModel priceDetail = AppState.getInstance().getPriceDetail(); // flight provider office ID

                if (priceDetail != null) {
                    request.setRequestedOfficeId(priceDetail.getProviderOfficeId());
                }
                break;
            case 4:
                request.setPaymentType(PaymentType.AGENCY_HOTEL_PAYMENT);
                break;
            case 5:
                request.setPaymentType(PaymentType.AGENCY_TRANSFER_PAYMENT);
                break;
            case 7:
                request.setPaymentType(PaymentType.AGENCY_TOUR_PAYMENT);
                break;
            case 8:
                request.setPaymentType(PaymentType.AGENCY_BUS_PAYMENT);
                break;
        }

        return request;
    }

    /**
     * Only flights and transfers have a requested office id, taken from the price detail or the
     * transfer search detail; other modes send 0.
     */
    public int getRequestedOfficeId() {
        if (flightMode) {
            return priceDetail.getProviderOfficeId();
        } else if (transferMode) {
            return AppState.getInstance().getTransferSearchDetail().getTransfer().getRequestedOfficeId();
        }

        return 0;
    }

    /**
     * Cleans the number, then drops a leading "+", "00" and a single "0", and finally the country
     * code when the number starts with it. With code "90", "+90 (555) 000-11-22" becomes
     * "5550001122". An empty code falls back to the agent's country phone code, then "90".
     */
    public String normalizePhone(String number, String code) {
        String pNumber = "";

        if (!StringUtils.isEmpty(number)) { // cleaning phone number
            pNumber = cleanPhoneNumber(number);

            if (pNumber.startsWith("+")) {
                pNumber = pNumber.substring(1);
            }

            if (pNumber.startsWith("00")) {
                pNumber = pNumber.substring(2);
            }

            if (pNumber.startsWith("00 ")) {
                pNumber = pNumber.substring(3);
            }

            if (pNumber.startsWith("0")) {
                pNumber = pNumber.substring(1);
            }

            if (StringUtils.isEmpty(code)) {
                CountryModel country = session.findCountry(agentUser.getCountryCode(), "");

                if (country != null && country.getPhoneCode() != null) {
                    code = country.getPhoneCode();
                } else {
                    code = "90";
                }
            }

            if (pNumber.startsWith(code)) {
                pNumber = pNumber.substring(code.length());
            }

            pNumber = pNumber.trim();
        }

        return pNumber;
    }

    /**
     * Every passenger gets the same contact data: phone and mobile are the code followed by the
     * trimmed number, such as "90" plus "5550001122", and the client nationality is copied from
     * the passenger's own country code.
     */
    public void copyContactToPassengers() {
        for (PassengerModel person : session.getPassengers()) {
            person.setPhone(phoneCodeInput.getText().toString() + phoneNumberInput.getText().toString().trim());
            person.setMobilePhone(phoneCodeInput.getText().toString() + phoneNumberInput.getText().toString().trim());
            person.setCountryPhoneCode(phoneCodeInput.getText().toString());
            person.setClientNationality(person.getCountryCode());
            person.setEmail(emailInput.getText().toString());
        }
    }




    /**
     * Empty watcher whose editText field lets anonymous subclasses read the field they watch; most
     * subclasses here override only afterTextChanged.
     */
    public class TextWatcherAdapter implements TextWatcher {

        public EditText editText;

        public TextWatcherAdapter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Binds one row per session passenger; each field's listener writes into the passenger at the
     * holder's current adapter position, so edits follow the row even after items move.
     */
    public class PassengersAdapter extends RecyclerView.Adapter<PassengersAdapter.PassengerViewHolder> {

        public PassengersAdapter() {
        }

        /**
         * Lists the names of the price detail's VIP passenger types, separated by blank lines, in
         * one message dialog; nothing is shown when the list is null or empty.
         */
        public final void showVipPassengers() {
            if (priceDetail.getVipPassengerTypes() != null) {
                List<ExtraSpecialRequestTypeModel> vipTypes = priceDetail.getVipPassengerTypes();

                if (vipTypes != null && vipTypes.size() > 0) {
                    StringBuilder sBuilder = new StringBuilder();

                    for (ExtraSpecialRequestTypeModel request : vipTypes) {
                        sBuilder.append(request.getName());
                        sBuilder.append("\n\n");
                    }

                    showMessageDialog(sBuilder.toString(), false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return session.getPassengers().size();
        }

        /**
         * Numbers rows from one and switches between guest and passenger titles by hotel mode;
         * position 0 for an adult gives "1. " plus the title and the adult type title in
         * parentheses.
         */
        public final String buildPassengerTitle(int position, PassengerType personType) {
            String passengerTitle = String.format("%s. %s", String.valueOf(position + 1),
                    getString(hotelMode ? R.string.title_general_guest : R.string.title_general_passenger));
            passengerTitle += String.format(" (%s)", DisplayFormatter.getPassengerTypeTitle(personType, getBaseContext()));
            return passengerTitle;
        }

        @Override
        public void onBindViewHolder(final PassengerViewHolder holder, int position) {
            PassengerModel passenger = session.getPassengers().get(position);

            if (passenger != null) {
                holder.passengerTypeText.setText(buildPassengerTitle(position, passenger.getPersontype()));

                if (hotelMode && !StringUtils.isEmpty(passenger.getRoomTitle())) { // if it's hotel body and listed passenger has room title
                    holder.roomTitleText.setText(passenger.getRoomTitle());
                    holder.roomTitleText.setVisibility(View.VISIBLE);
                } else {
                    holder.roomTitleText.setVisibility(View.GONE);
                }

                //Initialize the genderSpinner.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                        PassengersPaymentBaseActivity.this, R.array.genders, R.layout.spinner_class_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                holder.genderSpinner.setAdapter(adapter);
                holder.genderSpinner.setFocusable(false);
                // Spinner index 0 maps to MALE and any other index to FEMALE, the same mapping the
                // selection listener below uses.
                holder.genderSpinner.setSelection(passenger.getGender().equals(GenderType.MALE) ? 0 : 1);

                // The wheelchair spinner and VIP section appear only for flights whose price
                // detail reports special requests available; the stored wheelchair value is the
                // spinner index.
                if (flightMode && priceDetail.isSrrAvailable()) {
                    ArrayAdapter<CharSequence> adapterWheel = ArrayAdapter.createFromResource(
                            PassengersPaymentBaseActivity.this, R.array.wheel_types, R.layout.spinner_request_item);
                    adapterWheel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    holder.wheelTypeSpinner.setAdapter(adapterWheel);
                    holder.wheelTypeSpinner.setFocusable(false);
                    holder.wheelTypeSpinner.setSelection(passenger.getWheelChairService());

                    holder.wheelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            session.getPassengers().get(holder.getAdapterPosition()).setWheelChairService(holder.wheelTypeSpinner.getSelectedItemPosition());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    holder.vipButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showVipPassengers();
                        }
                    });

                    holder.vipNoteInput.setOnFocusChangeListener(new FocusSoftInputListener());

                    // Each text field removes the watcher left from the row's previous binding
                    // before setText, so filling in this passenger's value does not write into the
                    // passenger the row showed before; a new watcher is attached afterwards.
                    holder.vipNoteInput.removeTextChangedListener(holder.vipNoteWatcher);
                    holder.vipNoteInput.setText(passenger.getVipPassengerDescription());

                    holder.vipNoteWatcher = new TextWatcherAdapter(holder.vipNoteInput) {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            session.getPassengers().get(holder.getAdapterPosition()).setVipPassengerDescription(getTrimmedText(editText));
                        }
                    };
                    holder.vipNoteInput.addTextChangedListener(holder.vipNoteWatcher);
                } else {
                    holder.extraSpecialLayout.setVisibility(View.GONE);
                }

                holder.genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        parent.getItemAtPosition(position);
                        session.getPassengers().get(holder.getAdapterPosition()).setGender(position == 0 ? GenderType.MALE : GenderType.FEMALE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

                holder.nameInput.setOnFocusChangeListener(new FocusSoftInputListener());
                holder.nameInput.removeTextChangedListener(holder.nameWatcher);
                holder.nameInput.setText(passenger.getName());
                String hintName = String.format("%s *", getString(R.string.title_general_name));
                holder.nameLayout.setHint(hintName);

                // Names and surnames are trimmed, uppercased with the activity locale and passed
                // through StringUtils.encodeEnglish before being stored, while the field keeps the
                // typed text.
                holder.nameWatcher = new TextWatcherAdapter(holder.nameInput) {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        String name = getTrimmedText(editText);
                        name = StringUtils.encodeEnglish(name.toUpperCase(locale), false);

                        session.getPassengers().get(holder.getAdapterPosition()).setName(name);
                    }
                };
                holder.nameInput.addTextChangedListener(holder.nameWatcher);

                holder.surnameInput.setOnFocusChangeListener(new FocusSoftInputListener());
                holder.surnameInput.removeTextChangedListener(holder.surnameWatcher);
                holder.surnameInput.setText(passenger.getSurname());
                String hintSurname = String.format("%s *", getString(R.string.title_general_surname));
                holder.surnameLayout.setHint(hintSurname);

                holder.surnameWatcher = new TextWatcherAdapter(holder.surnameInput) {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        String surname = getTrimmedText(editText);
                        surname = StringUtils.encodeEnglish(surname.toUpperCase(locale), false);

                        session.getPassengers().get(holder.getAdapterPosition()).setSurname(surname);
                    }
                };
                holder.surnameInput.addTextChangedListener(holder.surnameWatcher);

                holder.surnameInput.setOnKeyListener(new View.OnKeyListener() { // for keyboard
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Enter on the surname opens the birthdate picker for this row, unless the
                        // birthdate field is hidden, as in transfer mode.
                        if (holder.birthdateLayout.getVisibility() == View.GONE) return false;

                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            holder.surnameInput.clearFocus();
                            passengerIndex = holder.getAdapterPosition();
                            showBirthdatePicker();
                            return true;
                        }
                        return false;
                    }
                });

                if (transferMode) {
                    holder.birthdateLayout.setVisibility(View.GONE);
                } else {
                    holder.birthdateInput.setText(passenger.getBirthdate());
                    String hintBirthdate = getString(R.string.title_general_birthdate);

                    // The birthdate hint gets an asterisk for hotels, tours, and flights that
                    // either disallow an empty birthdate or use passport identity, matching the
                    // checks in validatePassengers.
                    if (hotelMode || dailyTourMode || (flightMode && (!passenger.isAllowEmptyBirthdate() || identityType == IdentityType.PASSPORT))) {
                        hintBirthdate += " *";
                    }

                    holder.birthdateLayout.setHint(hintBirthdate);
                    
                    holder.birthdateInput.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            passengerIndex = holder.getAdapterPosition();
                            showBirthdatePicker();
                        }
                    });
                }

                if ((flightMode && passenger.isVisibleTcNo()) || (dailyTourMode && tcMode)) { //if passenger required TC no is visible and flight mode, on daily tour if TC no is chosen
                    boolean irknNo = passenger.isIrknNo();
                    boolean cnicNo = passenger.isCnicNo();

                    holder.tcNoInput.setOnFocusChangeListener(new FocusSoftInputListener());
                    String hintTCNo;

                    if (irknNo) {
                        hintTCNo = getString(R.string.title_irkn_no); // IRKN_NO
                    } else if (cnicNo) {
                        hintTCNo = getString(R.string.title_cnic_no);
                    } else {
                        hintTCNo = getString(R.string.title_general_id_no); // TCNO
                    }

                    // The asterisk appears when the number is required and the passenger is not
                    // marked as a non-citizen, and always for daily tours.
                    if ((passenger.isRequiredTcNo() && !passenger.isNotTcCitizen()) || dailyTourMode) {
                        hintTCNo += " *";
                    }

                    holder.tcNoInputLayout.setHint(hintTCNo);

                    // Only the plain TC number is limited to 11 characters; IRKN and CNIC numbers
                    // keep the field without a length filter.
                    if (!irknNo && !cnicNo) {
                        holder.tcNoInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                    }

                    holder.tcNoInput.removeTextChangedListener(holder.tcNoWatcher);
                    holder.tcNoInput.setText(passenger.getTcKimlikNo());
                    holder.tcNoLayout.setVisibility(View.VISIBLE);

                    holder.tcNoWatcher = new TextWatcherAdapter(holder.tcNoInput) {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            session.getPassengers().get(holder.getAdapterPosition()).setTcKimlikNo(editText.getText().toString());
                        }
                    };
                    holder.tcNoInput.addTextChangedListener(holder.tcNoWatcher);

                    if (flightMode) {
                        String notTcCitizenText;

                        if (irknNo) {
                            notTcCitizenText = getString(R.string.title_not_ir_citizens);
                        } else if (cnicNo) {
                            notTcCitizenText = getString(R.string.title_not_pk_citizens);
                        } else {
                            notTcCitizenText = getString(R.string.title_not_tc_citizens);
                        }

                        holder.notTcCitizenCheckBox.setChecked(passenger.isNotTcCitizen());
                        holder.notTcCitizenCheckBox.setText(notTcCitizenText);

                        holder.notTcCitizenCheckBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ticking the non-citizen box clears the stored identity number
                                // and rebinds the list, which changes the hints and the passport
                                // section for this passenger.
                                int position = holder.getAdapterPosition();
                                boolean isChecked = holder.notTcCitizenCheckBox.isChecked();
                                session.getPassengers().get(position).setNotTcCitizen(isChecked);

                                if (isChecked) {
                                    session.getPassengers().get(position).setTcKimlikNo("");
                                }

                                refreshPassengerList();
                            }
                        });
                    } else {
                        holder.notTcCitizenCheckBox.setVisibility(View.GONE);
                    }
                } else {
                    holder.tcNoLayout.setVisibility(View.GONE);
                }

                // The HES code field shows only for flights that require it; the asterisk is
                // dropped for non-citizens, who validatePassengers also exempts.
                if (flightMode && passenger.isRequiredHesCode()) {
                    holder.hesCodeInput.setOnFocusChangeListener(new FocusSoftInputListener());
                    holder.hesCodeInput.removeTextChangedListener(holder.hesCodeWatcher);
                    holder.hesCodeInput.setText(passenger.getHesCode());

                    String hintHesCode = getString(R.string.title_hes_code);

                    if (!passenger.isNotTcCitizen()) {
                        hintHesCode += " *";
                    }

                    holder.hesCodeLayout.setHint(hintHesCode);

                    holder.hesCodeWatcher = new TextWatcherAdapter(holder.hesCodeInput) {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            String hesCode = getTrimmedText(editText);
                            session.getPassengers().get(holder.getAdapterPosition()).setHesCode(hesCode);
                        }
                    };
                    holder.hesCodeInput.addTextChangedListener(holder.hesCodeWatcher);
                } else {
                    holder.hesCodeLayout.setVisibility(View.GONE);
                }

                if (flightMode && passenger.isVisibleMileNo()) {
                    holder.milesNoInput.setOnFocusChangeListener(new FocusSoftInputListener());

                    String hintMilesNo = getString(R.string.title_general_mile_no);

                    if (passenger.isRequiredMilesNo()) {
                        hintMilesNo += " *";
                    }

                    holder.milesNoLayout.setHint(hintMilesNo);
                    // Miles entries are shown as airline code directly followed by miles code,
                    // entries separated by two spaces; tapping the field opens the miles editor
                    // with request code 7, which rebinds the list on return.
                    StringBuilder stringBuilder = new StringBuilder();

                    for (PersonMilesModel miles : passenger.getPersonMiles()) {
                        stringBuilder.append(String.format("%s%s  ", miles.getAirlineCode(), miles.getMilesCode()));
                    }

                    holder.milesNoInput.setText(stringBuilder.toString().trim());

                    holder.milesNoInput.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PassengersPaymentBaseActivity.this, AddMilesNoActivity.class);
                            intent.putExtra("personIndex", holder.getAdapterPosition());
                            startActivityForResult(intent, 7);
                        }
                    });
                } else {
                    holder.milesNoLayout.setVisibility(View.GONE);
                }

                // The passport section shows for flights with passport or FOID identity, for
                // passport-mode tours, and for IRKN or CNIC flight passengers marked as
                // non-citizens; its number always carries an asterisk.
                if ((flightMode && (identityType == IdentityType.PASSPORT || identityType == IdentityType.FOID)) ||
                        passportMode || (flightMode && (passenger.isIrknNo() || passenger.isCnicNo()) && passenger.isNotTcCitizen())) {
                    holder.passportInfoLayout.setVisibility(View.VISIBLE);

                    holder.passportNoInput.setOnFocusChangeListener(new FocusSoftInputListener());

                    String hintPassportFOIDNo = getString(R.string.title_passport_no);
                    hintPassportFOIDNo += " *";

                    holder.passportNoLayout.setHint(hintPassportFOIDNo);
                    holder.passportNoInput.removeTextChangedListener(holder.passportNoWatcher);
                    holder.passportNoInput.setText(passenger.getPassportNo());

                    holder.passportNoWatcher = new TextWatcherAdapter(holder.passportNoInput) {
                        @Override
                        public void afterTextChanged(Editable editable) {
                            session.getPassengers().get(holder.getAdapterPosition()).setPassportNo(getTrimmedText(editText));
                        }
                    };
                    holder.passportNoInput.addTextChangedListener(holder.passportNoWatcher);

                    holder.passportNoInput.setOnKeyListener(new View.OnKeyListener() { // for keyboard
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent event) {
                            // Enter on the passport number opens the expiry picker for this row
                            // unless the expiry field is hidden.
                            if (holder.passportExpireLayout.getVisibility() == View.GONE) return false;

                            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                                holder.passportNoInput.clearFocus();
                                passengerIndex = holder.getAdapterPosition();
                                showPassportDatePicker();
                                return true;
                            }
                            return false;
                        }
                    });

                    // FOID needs only the passport number, so the expiry and nationality fields
                    // are hidden for it; an international daily tour asks for both.
                    if (passportMode || (flightMode && identityType != IdentityType.FOID)) {
                        String hintPassportExpire = String.format("%s *", getString(R.string.title_passport_expire_date));

                        holder.passportExpireLayout.setHint(hintPassportExpire);

                        holder.passportExpireInput.setText(passenger.getPassportEndDate());

                        holder.passportExpireInput.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passengerIndex = holder.getAdapterPosition();
                                showPassportDatePicker();
                            }
                        });

                        String hintPassportNationality = String.format("%s *", getString(R.string.title_passport_nationality));

                        holder.nationalityLayout.setHint(hintPassportNationality);


                        holder.passportNationalityInput.setText(passenger.getPassportCitizenshipCountryName());

                        // Nationality is chosen in the country list opened with request code 3;
                        // onActivityResult writes the result into the passenger at passengerIndex,
                        // which is set here first.
                        holder.passportNationalityInput.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                passengerIndex = holder.getAdapterPosition();
                                Intent intent = new Intent(PassengersPaymentBaseActivity.this, CountriesActivity.class);
                                intent.putExtra("showPhoneCode", false);
                                startActivityForResult(intent, 3);
                            }
                        });
                    } else {
                        holder.passportExpireLayout.setVisibility(View.GONE);
                        holder.nationalityLayout.setVisibility(View.GONE);
                    }
                } else {
                    holder.passportInfoLayout.setVisibility(View.GONE);
                }

                holder.fillFromPassengersText.setOnClickListener(new View.OnClickListener() { // CUSTOMER SCREEN LAUNCH
                    @Override
                    public void onClick(View view) {
                        passengerPosition = holder.getAdapterPosition();
                        passengerIndex = holder.getAdapterPosition();
                        openCustomerList(passengerPosition);
                    }
                });

                //[ FOR CUSTOMER SAVE CHECK BOX ]
                holder.addPassengerCheckBox.setChecked(selectedPassengers.contains(String.valueOf(holder.getAdapterPosition())));

                // A ticked box adds the row position as a string and an unticked one removes that
                // string; submitSelectedPassengers uses these positions after a successful
                // booking.
                holder.addPassengerCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (holder.addPassengerCheckBox.isChecked()) {
                            selectedPassengers.add(String.valueOf(holder.getAdapterPosition()));
                        } else {
                            selectedPassengers.remove(String.valueOf(holder.getAdapterPosition()));
                        }
                    }
                });
            }
        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Every row uses the same passenger item layout; which parts are visible is decided in
            // onBindViewHolder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_passengers_payment_info, parent, false);
            return new PassengerViewHolder(v);
        }

        /**
         * Holds the row's views and the watchers currently attached to its text fields, so the
         * next bind can remove exactly those watchers.
         */
        public class PassengerViewHolder extends RecyclerView.ViewHolder {
            public AppCompatCheckBox addPassengerCheckBox, notTcCitizenCheckBox;
            public AppCompatSpinner genderSpinner, wheelTypeSpinner;
            public AppCompatEditText nameInput, surnameInput, birthdateInput, tcNoInput, passportNoInput,
                    passportExpireInput, passportNationalityInput, hesCodeInput, milesNoInput, vipNoteInput;
            public TextView passengerTypeText, fillFromPassengersText, roomTitleText;
            public LinearLayout passportInfoLayout, tcNoLayout, extraSpecialLayout;
            public AppCompatButton vipButton;
            public TextWatcher nameWatcher, surnameWatcher, tcNoWatcher, hesCodeWatcher, passportNoWatcher, vipNoteWatcher;
            public TextInputLayout nameLayout, surnameLayout, birthdateLayout, passportNoLayout, passportExpireLayout,
                    tcNoInputLayout, nationalityLayout, hesCodeLayout, milesNoLayout;

            public PassengerViewHolder(View v) {
                super(v);

                addPassengerCheckBox = v.findViewById(R.id.cb_addPassengersList);
                notTcCitizenCheckBox = v.findViewById(R.id.cb_notTCcitizens);
                passengerTypeText = v.findViewById(R.id.tv_passengerType);
                roomTitleText = v.findViewById(R.id.tv_roomTitle);
                fillFromPassengersText = v.findViewById(R.id.tv_fillFromPassengers);
                nameInput = v.findViewById(R.id.et_name);
                surnameInput = v.findViewById(R.id.et_surname);
                birthdateInput = v.findViewById(R.id.et_birthdate);
                tcNoInput = v.findViewById(R.id.et_TCNo);
                milesNoInput = v.findViewById(R.id.et_milesNo);
                passportNoInput = v.findViewById(R.id.et_passportNo);
                passportExpireInput = v.findViewById(R.id.et_passportExpireDate);
                passportNationalityInput = v.findViewById(R.id.et_passportNationality);
                hesCodeInput = v.findViewById(R.id.et_hesCode);
                genderSpinner = v.findViewById(R.id.spinnerGender);
                wheelTypeSpinner = v.findViewById(R.id.spinner_wheelTypes);
                vipButton = v.findViewById(R.id.btn_vip_passengers);
                passportInfoLayout = v.findViewById(R.id.ll_passportInfoView);
                tcNoLayout = v.findViewById(R.id.ll_tcNoView);
                extraSpecialLayout = v.findViewById(R.id.ll_extraSpecialView);
                vipNoteInput = v.findViewById(R.id.et_vip_note);
                nameLayout = v.findViewById(R.id.input_layout_name);
                surnameLayout = v.findViewById(R.id.input_layout_surname);
                birthdateLayout = v.findViewById(R.id.input_layout_birthdate);
                tcNoInputLayout = v.findViewById(R.id.input_layout_tcNo);
                milesNoLayout = v.findViewById(R.id.input_layout_mile);
                passportNoLayout = v.findViewById(R.id.input_layout_passportNo);
                passportExpireLayout = v.findViewById(R.id.input_layout_passportExpireDate);
                nationalityLayout = v.findViewById(R.id.input_layout_passportNationality);
                hesCodeLayout = v.findViewById(R.id.input_layout_hesCode);
            }
        }
        
    }


    /**
     * Shows one line per connection where the arrival and departure airports differ, formatting
     * both codes into the different-port warning text.
     */
    public class PortWarningsAdapter extends RecyclerView.Adapter<PortWarningsAdapter.PortWarningViewHolder> {

        public List<ArrivalDepartureAirportConnectingModel> connectionAirports;

        public PortWarningsAdapter(List<ArrivalDepartureAirportConnectingModel> connectionAirports) {
            this.connectionAirports = connectionAirports;
        }

        @Override
        public int getItemCount() {
            return connectionAirports.size();
        }

        @Override
        public void onBindViewHolder(PortWarningViewHolder holder, int i) {
            ArrivalDepartureAirportConnectingModel warnings = connectionAirports.get(i);

            if (warnings != null) {
                String warning = getResources().getString(R.string.warning_different_port, warnings.getArrival(), warnings.getDeparture());
                holder.warningText.setText(warning);
            }
        }

        @Override
        public PortWarningViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_flight_port_warnings, parent, false);
            return new PortWarningViewHolder(v);
        }

        public class PortWarningViewHolder extends RecyclerView.ViewHolder {
            public TextView warningText;

            public PortWarningViewHolder(View v) {
                super(v);

                warningText = v.findViewById(R.id.tv_differentPortWarning);
            }
        }
    }


    /**
     * Shows tour pickup points as radio buttons with time and place; the checked one is the row
     * whose position equals selectedPickupIndex.
     */
    public class TourMeetingPointAdapter extends BaseAdapter {

        public List<TourPickupPointModel> pickupPoints; // pickup points of the tour
        public LayoutInflater inflater;

        public TourMeetingPointAdapter(List<TourPickupPointModel> pickupPoints) {
            this.pickupPoints = pickupPoints;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return pickupPoints.size();
        }

        @Override
        public Object getItem(int i) {
            return pickupPoints.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MeetingPointHolder holder;

            // Reuses the row view and its holder through the view tag; a new row is inflated only
            // when no recycled view is given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_dailytour_meeting_point, parent, false);
                holder = new MeetingPointHolder();
                holder.radioButton = convertView.findViewById(R.id.rb_point);
                convertView.setTag(holder);
            } else {
                holder = (MeetingPointHolder) convertView.getTag();
            }

            TourPickupPointModel model = pickupPoints.get(position);

            if (model != null) {
                holder.radioButton.setText(String.format("%s  %s", model.getPickupTime(), model.getPickupPoint()));
                holder.radioButton.setChecked(selectedPickupIndex == position);
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPickupIndex = position; // set selected item index
                        // Reads the pickup point id and text from the activity's pickupPoints
                        // list, not this adapter's own list, so both lists must hold the same
                        // points in the same order; notifyDataSetChanged then unchecks the other
                        // rows.
                        pickupPointId = PassengersPaymentBaseActivity.this.pickupPoints.get(selectedPickupIndex).getPickupPointId();
                        bookingSession.getUserSelection().setMeetingPoint(String.format("%s  %s", PassengersPaymentBaseActivity.this.pickupPoints.get(position).getPickupTime(),
                                PassengersPaymentBaseActivity.this.pickupPoints.get(position).getPickupPoint()));
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        public class MeetingPointHolder {
            public AppCompatRadioButton radioButton;

            public MeetingPointHolder() {
            }
        }
    }





    // Shows the keyboard when a field gets focus
    public class FocusSoftInputListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Sets only the visible-keyboard state, replacing the whole soft-input mode set in
                // onCreate, including its pan flag.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }


}
