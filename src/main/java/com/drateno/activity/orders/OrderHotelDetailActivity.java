/*
 * Shows the details of one hotel order and lets the user void it, email it, or open its
 * cancellation policy. onCreate reads statusId and orderId from the launching intent, sets the
 * status heading and email section from statusId, and then requests the order detail. When the
 * detail arrives it is kept in orderDetail and AppState, and bindOrderDetailViews fills the views,
 * using the inner adapters for guests and rooms. orderDetail stays null until that response
 * succeeds, and the void request, the policy click and the room rows all read it, so they depend
 * on the load having finished. Voiding runs confirmVoidReservation, then
 * cancelVoidReservationRequest, then showVoidSuccessMessage, which ends the screen with RESULT_OK.
 */
package com.drateno.activity.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.res2.ColorResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.booking.callbacks.OrderDetailSender;
import app.session.AppState;
import app.session.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.hotel.DialogHotelSummary;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.orders.HotelOrderDetailResponseModel;
import com.drateno.service.models.orders.HotelOrderRoomModel;
import com.drateno.service.models.orders.HotelPeopleModel;
import com.drateno.service.models.orders.OrderCancelVoidRequest;
import com.drateno.service.models.orders.OrderCancelVoidResponse;
import com.drateno.service.models.orders.OrderDetailRequestModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class OrderHotelDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Server timestamp pattern with no zone, so SimpleDateFormat parses it in the device's default
     * time zone; room check-in and check-out strings go through it and are then re-rendered with
     * dateFormat.
     */
    public SimpleDateFormat apiDateFormat;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat dateFormat;

    /**
     * Null until a successful detail response; it is assigned once in loadOrderDetail's listener
     * and read by binding, clicks and the room adapter.
     */
    public HotelOrderDetailResponseModel orderDetail;

    public EditText emailInput;
    public Button cancelButton;

    public TextView orderIdText, voucherText, creationDateText, emailText, phoneText, paymentTypeText, totalPriceText,
            cancelPolicyText, extraText, statusText, statusDateText, statusNoteText;
    public LinearLayout reservationInfoLayout;

    /**
     * Taken from the intent extras, defaulting to 0 when the key is absent; used for the detail
     * request and for emailing, while voiding uses the id inside orderDetail instead.
     */
    public int orderId;

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_general_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the launching intent to carry extras; each key falls back to 0, and statusId 0
        // reaches the default branch below, which leaves the heading blank.
        Bundle extras = getIntent().getExtras();
        int statusId = extras.getInt("statusId", 0);
        orderId = extras.getInt("orderId", 0);

        // All three formats share the activity's locale; dateTimeFormat is for creation and
        // ask-sell timestamps, dateFormat for check-in, check-out and birth dates.
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);

        emailInput = (EditText) findViewById(ViewIds.et_email);
        orderIdText = (TextView) findViewById(ViewIds.tv_hotel_orderid);
        voucherText = (TextView) findViewById(ViewIds.tv_hotel_voucher);
        creationDateText = (TextView) findViewById(ViewIds.tv_hotel_creationdate);
        emailText = (TextView) findViewById(ViewIds.tv_emailAddress);
        phoneText = (TextView) findViewById(ViewIds.tv_phoneNumber);
        paymentTypeText = (TextView) findViewById(ViewIds.tv_paymentType);
        totalPriceText = (TextView) findViewById(ViewIds.tv_hotelTotalPrice);
        cancelPolicyText = (TextView) findViewById(ViewIds.tv_hotelCancellationPolicy);
        extraText = (TextView) findViewById(ViewIds.tv_hotelExtra);

        reservationInfoLayout = (LinearLayout) findViewById(ViewIds.ll_reservationInfo);
        statusText = (TextView) findViewById(ViewIds.tv_reservationStatus);
        statusDateText = (TextView) findViewById(ViewIds.tv_reservationDate);
        statusNoteText = (TextView) findViewById(ViewIds.tv_reservationNote);

        // These three visibilities are fixed for every status, before any order data is known.
        findViewById(ViewIds.ll_creationDate).setVisibility(View.VISIBLE);
        findViewById(ViewIds.btnOk).setVisibility(View.GONE);
        findViewById(ViewIds.tv_hotelName).setVisibility(View.GONE);
        TextView statusTitle = (TextView) findViewById(ViewIds.tv_statusTitle);

        // Status 3 and 4 both show the success message, while 5, 6 and 9 show the cancelled label
        // upper-cased in red. 12 shows the penalty label in red, 2 and 7 get their own labels, and
        // any other value, including a missing extra, clears the heading.
        switch (statusId) {
            case 2:
                statusTitle.setText(getString(StringRes.status_inserted));
                break;
            case 3:
                statusTitle.setText(getString(StringRes.msg_reservation_is_successfull));
                break;
            case 4:
                statusTitle.setText(getString(StringRes.msg_reservation_is_successfull));
                break;
            case 5:
                statusTitle.setText(getResources().getString(StringRes.status_cancelled).toUpperCase());
                statusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.Red));
                break;
            case 6:
                statusTitle.setText(getResources().getString(StringRes.status_cancelled).toUpperCase());
                statusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.Red));
                break;
            case 7:
                statusTitle.setText(getString(StringRes.status_error));
                break;
            case 9:
                statusTitle.setText(getResources().getString(StringRes.status_cancelled).toUpperCase());
                statusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.Red));
                break;
            case 12:
                statusTitle.setText(getString(StringRes.status_penalty_cancelled));
                statusTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.Red));
                break;
            default:
                statusTitle.setText("");
                break;
        }

        LinearLayout emailLayout = (LinearLayout) findViewById(ViewIds.ll_emailView);

        // Only the two success statuses, 3 and 4, offer the email form; every other status hides
        // it.
        if (statusId == 3 || statusId == 4)
            emailLayout.setVisibility(View.VISIBLE);
        else
            emailLayout.setVisibility(View.GONE);

        // The activity is the single click listener for these three views, and onClick tells them
        // apart by view id.
        cancelButton = (Button) findViewById(ViewIds.btnCancel);
        cancelButton.setOnClickListener(this);
        cancelPolicyText.setOnClickListener(this);
        findViewById(ViewIds.btn_sendEmail).setOnClickListener(this);

        // The request is asynchronous, so the order views are filled later in
        // bindOrderDetailViews, not during onCreate.
        loadOrderDetail();

        // Keeps the keyboard closed on entry even though the email field may be visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress still shown, then cancels outstanding requests by the same tags
        // given to showCancellableProgress; the void request is started through showProgress and
        // gets no tag, so it is not cancelled here.
        dismissProgress();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getHotelOrderDetail");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("sensSmsOrEmail");
    }

    /**
     * Shows a cancellable progress tagged "getHotelOrderDetail", sends the order id and handles
     * the reply in one of two listeners; each of them dismisses the progress first.
     */
    public final void loadOrderDetail() {
        showCancellableProgress("getHotelOrderDetail", true);
        OrderDetailRequestModel request = new OrderDetailRequestModel();
        request.setOrderId(orderId);

        new ApiRequests(getApplicationContext()).getHotelOrderDetail(request, new Response.Listener<HotelOrderDetailResponseModel.Response>() {

            @Override
            public void onResponse(HotelOrderDetailResponseModel.Response response) {
                dismissProgress();
                // The secure check is applied for any non-null response, before the error or
                // result is looked at.
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                // Precedence is a server user message first, then a result, then a generic error;
                // an error object whose user message is null falls through to the result check.
                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), true);
                } else if (response != null && response.getResult() != null) {
                    // The result is stored both globally and in the field before binding, so
                    // bindOrderDetailViews can rely on orderDetail being set.
                    AppState.getInstance().setHotelOrderDetail(response.getResult());
                    orderDetail = response.getResult();
                    bindOrderDetailViews();
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // A null VolleyError shows no dialog, but the progress has already been dismissed.
                if (error != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
            }
        });
    }

    /**
     * Needs orderDetail to be non-null; it is called only from the successful branch of
     * loadOrderDetail.
     */
    public final void bindOrderDetailViews() {
        orderIdText.setText(String.valueOf(orderDetail.getOrderId()));
        voucherText.setText(orderDetail.getPnr());

        if (orderDetail.getCreationDate() != null)
            creationDateText.setText(dateTimeFormat.format(orderDetail.getCreationDate()));

        // The total shown adds the agency extra to the order amount, for example 100 plus 15
        // formats as 115 followed by the currency code, while the extra alone is shown on the next
        // line.
        totalPriceText.setText(String.format("%s %s", priceFormat.format(orderDetail.getTotalAmount() + orderDetail.getAgencyExtra()), orderDetail.getCurrency()));
        extraText.setText(String.format("%s %s", priceFormat.format(orderDetail.getAgencyExtra()), orderDetail.getCurrency()));

        if (orderDetail.getPaymentModel() != null) {
            // Option types 1, 2 and 3 map to the three payment labels; any other value leaves the
            // text as the layout sets it.
            switch (orderDetail.getPaymentModel().getPaymentOptionType()) {
                case 1:
                    paymentTypeText.setText(getResources().getString(StringRes.title_hotel_pre_payment));
                    break;
                case 2:
                    paymentTypeText.setText(getResources().getString(StringRes.title_hotel_full_payment));
                    break;
                case 3:
                    paymentTypeText.setText(getResources().getString(StringRes.title_hotel_book_now_pay_later));
                    break;
            }
        }

        if (orderDetail.getContactInfo() != null) {
            emailText.setText(orderDetail.getContactInfo().getEmail());
            phoneText.setText(orderDetail.getContactInfo().getMobilePhoneNumber());
        }

        // The void button appears only for orders the server marks voidable.
        if (orderDetail.isVoidable())
            cancelButton.setVisibility(View.VISIBLE);
        else
            cancelButton.setVisibility(View.GONE);

        ListView hotelGuests = (ListView) findViewById(ViewIds.lv_hotelGuests);
        // Tablets get the detail adapter with separate type and gender columns, while phones get
        // the summary adapter that appends the type to the name; a null or empty list hides the
        // view.
        if (orderDetail.getPeople() != null && orderDetail.getPeople().size() > 0) {
            if (DeviceUtils.isTablet(getApplicationContext()))
                hotelGuests.setAdapter(new PassengerDetailAdapter(orderDetail.getPeople()));
            else
                hotelGuests.setAdapter(new PassengerSummaryAdapter(orderDetail.getPeople()));
            HelperScrollView.getListViewSize(hotelGuests);
        } else {
            hotelGuests.setVisibility(View.GONE);
        }

        ListView hotelRooms = (ListView) findViewById(ViewIds.lv_hotelRooms);
        // Rooms follow the same rule as guests, so a null or empty room list hides the list.
        if (orderDetail.getRooms() != null && orderDetail.getRooms().size() > 0) {
            hotelRooms.setAdapter(new HotelRoomAdapter(orderDetail.getRooms()));
            HelperScrollView.getListViewSize(hotelRooms);
        } else {
            hotelRooms.setVisibility(View.GONE);
        }

        // The policy link is hidden only when all three hold: the order is refundable, there is no
        // cancellation date, and the policy list is null or empty. For example, a non-refundable
        // order keeps the link even with no policies.
        if (!orderDetail.isNonRefundable() && orderDetail.getCancellationDate() == null && (orderDetail.getCancellationPolicies() == null || orderDetail.getCancellationPolicies().size() == 0))
            cancelPolicyText.setVisibility(View.GONE);

        // The reservation info block is shown only for ask-sell orders; status 1, 2 and 3 map to
        // pending, approved and cancelled, and other values leave the status text untouched.
        if (orderDetail.isAskSell()) {
            reservationInfoLayout.setVisibility(View.VISIBLE);
            switch (orderDetail.getAskSellStatus()) {
                case 1:
                    statusText.setText(getString(StringRes.status_pending));
                    break;
                case 2:
                    statusText.setText(getString(StringRes.status_approved));
                    break;
                case 3:
                    statusText.setText(getString(StringRes.status_cancelled));
                    break;
            }
            // A missing date or note is shown as an empty string, not left unset.
            statusDateText.setText(orderDetail.getAskSellDate() != null ? dateTimeFormat.format(orderDetail.getAskSellDate()) : "");
            statusNoteText.setText(orderDetail.getAskSellNote() != null ? orderDetail.getAskSellNote() : "");
        } else {
            reservationInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses any progress and shows the message, passing false as the second argument, as the
     * void flow does.
     */
    public void onLoadError(String message) {
        dismissProgress();
        showMessageDialog(message, false);
    }

    /**
     * Builds the dialog into the shared dialog field; it cannot be dismissed by back or an outside
     * tap, so the only way out is OK, which returns RESULT_OK to the starting activity and
     * finishes this one.
     */
    public final void showVoidSuccessMessage() {
        dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(StringRes.msg_void_reservation_success));
        dialog.setPositiveButton(getResources().getString(StringRes.action_title_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Skips showing the dialog when the activity is already finishing, so no dialog is
        // attached to a window that is going away.
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Sends the id taken from orderDetail, so this must run only after the detail has loaded; the
     * confirm dialog is reachable only through the cancel button, which binding shows for voidable
     * orders.
     */
    public final void cancelVoidReservationRequest() {
        showProgress();

        OrderCancelVoidRequest request = new OrderCancelVoidRequest();
        request.setOrderId(orderDetail.getOrderId());

        new ApiRequests(getApplicationContext()).voidOrder(request, new Response.Listener<OrderCancelVoidResponse.Response>() {

            @Override
            public void onResponse(OrderCancelVoidResponse.Response response) {
                dismissProgress();
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                // Uses the same precedence as the detail load, but success also requires isSuccess
                // on the result; a result with isSuccess false ends in the generic error.
                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), false);
                } else if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                    // The session cache is refreshed before the success dialog, whose OK then
                    // closes the screen.
                    UserSession.getInstance().refreshCache(getApplicationContext());
                    showVoidSuccessMessage();
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                if (error != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id among the cancel button, the send-email button and the policy
        // link; any other id does nothing.
        final int i = v.getId();
        if (i == ViewIds.btnCancel) {
            confirmVoidReservation();
        } else if (i == ViewIds.btn_sendEmail) {
            // The trimmed input must be non-empty and pass the address check; either failure shows
            // the invalid-format message and sends nothing.
            if (StringUtils.isEmpty(getTrimmedText(emailInput)) || !VerificationUtils.isValidEmailAddress(getTrimmedText(emailInput))) {
                showMessageDialog(getResources().getString(StringRes.error_invalid_email_format), false);
            } else {
                // The progress tag matches the one cancelled in onDestroy; the sender gets the
                // extras orderId and the trimmed address, and this activity is passed to it.
                showCancellableProgress("sensSmsOrEmail", false);
                new OrderDetailSender(getApplicationContext(), 2, true, orderId, getTrimmedText(emailInput), null, null, this, null).sendOrderDetails();
            }
        } else if (i == ViewIds.tv_hotelCancellationPolicy) {
            // Non-refundable orders open popup 4 and all others popup 1; orderDetail must already
            // be loaded here.
            if (orderDetail.isNonRefundable())
                openCancellationPolicy(4);
            else
                openCancellationPolicy(1);
        }
    }

    /**
     * Opens DialogHotelSummary as an order-detail popup; the cancellationDate extra is added only
     * when a date exists, so when there is none the key is simply missing.
     */
    public final void openCancellationPolicy(int popupId) {
        Intent intent = new Intent(this, DialogHotelSummary.class);
        intent.putExtra("popupId", popupId);
        intent.putExtra("isOrderDetail", true);
        if (orderDetail.getCancellationDate() != null)
            intent.putExtra("cancellationDate", true);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; Yes starts the void request and No only cancels the dialog.
     */
    public final void confirmVoidReservation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringRes.title_general_warning));
        builder.setMessage(getString(StringRes.warning_void_reservation_message));
        builder.setPositiveButton(getString(StringRes.action_title_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelVoidReservationRequest();
            }
        });
        builder.setNegativeButton(getString(StringRes.action_title_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Feeds the rooms list using the view-holder pattern; the price comes from each room, while
     * the board type comes from the whole order and is the same on every row.
     */
    public class HotelRoomAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<HotelOrderRoomModel> rooms;

        public HotelRoomAdapter(List<HotelOrderRoomModel> rooms) {
            this.rooms = rooms;
            // The inflater comes from the enclosing activity's system services.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class RoomViewHolder {
            public TextView roomTypeText;
            public TextView boardTypeText;
            public TextView roomPriceText;
            public TextView checkInDateText;
            public TextView checkOutDateText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored as the view tag; a recycled row gets its
            // holder back from that tag, which avoids repeating the id lookups.
            RoomViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new RoomViewHolder();
                convertView = inflater.inflate(LayoutIds.listitem_hotel_success_rooms, parent, false);
                viewHolder.roomTypeText = (TextView) convertView.findViewById(ViewIds.tv_roomType);
                viewHolder.boardTypeText = (TextView) convertView.findViewById(ViewIds.tv_boardType);
                TextView roomDateText = (TextView) convertView.findViewById(ViewIds.tv_roomDate);
                viewHolder.roomPriceText = (TextView) convertView.findViewById(ViewIds.tv_roomPrice);
                viewHolder.checkInDateText = (TextView) convertView.findViewById(ViewIds.tv_roomCheckinDate);
                viewHolder.checkOutDateText = (TextView) convertView.findViewById(ViewIds.tv_roomCheckoutDate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RoomViewHolder) convertView.getTag();
            }

            // A null entry leaves a recycled row showing its previous content, since nothing is
            // reset.
            HotelOrderRoomModel room = rooms.get(position);
            if (room != null) {
                viewHolder.roomPriceText.setText(String.format("%s %s", priceFormat.format(room.getPrice()), room.getCurrency()));

                // Both dates start empty and stay empty when their source string is empty. If
                // parsing the check-in string throws, the check-out parse is skipped, so both
                // remain empty and the exception is only printed.
                String checkInDate = "", checkOutDate = "";
                try {
                    if (!StringUtils.isEmpty(room.getCheckInDate()))
                        checkInDate = dateFormat.format(apiDateFormat.parse(room.getCheckInDate()));
                    if (!StringUtils.isEmpty(room.getCheckOutDate()))
                        checkOutDate = dateFormat.format(apiDateFormat.parse(room.getCheckOutDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // On tablets the board type is added in parentheses to the room name and both
                // dates are shown; on phones the board type goes in its own view, hidden when
                // null, and the dates are computed but not displayed.
                if (DeviceUtils.isTablet(getApplicationContext())) {
                    String roomTypeText = room.getHotelRoomName();
                    if (orderDetail.getBoardType() != null)
                        roomTypeText += String.format(" (%s)", orderDetail.getBoardType());
                    viewHolder.roomTypeText.setText(roomTypeText);
                    viewHolder.checkInDateText.setText(checkInDate);
                    viewHolder.checkOutDateText.setText(checkOutDate);
                } else {
                    viewHolder.roomTypeText.setText(room.getHotelRoomName());

                    if (orderDetail.getBoardType() != null) {
                        viewHolder.boardTypeText.setText(orderDetail.getBoardType());
                        viewHolder.boardTypeText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.boardTypeText.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

    }

    /**
     * Phone guest list, with one row per person showing the name with an adult or child suffix and
     * the birth date; rows are recycled through the holder tag.
     */
    public class PassengerSummaryAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<HotelPeopleModel> passengers;

        public PassengerSummaryAdapter(List<HotelPeopleModel> passengers) {
            this.passengers = passengers;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return passengers.size();
        }

        @Override
        public Object getItem(int position) {
            return passengers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class PassengerSummaryViewHolder {
            public TextView nameText, birthDateText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PassengerSummaryViewHolder holder = null;
            if (convertView == null) {
                holder = new PassengerSummaryViewHolder();
                convertView = inflater.inflate(LayoutIds.listitem_hotel_success_passengerinfo, parent, false);
                holder.nameText = (TextView) convertView.findViewById(ViewIds.tv_passenderName);
                holder.birthDateText = (TextView) convertView.findViewById(ViewIds.tv_passenderBirthdate);
                convertView.setTag(holder);
            } else {
                holder = (PassengerSummaryViewHolder) convertView.getTag();
            }

            HotelPeopleModel passenger = passengers.get(position);
            if (passenger != null) {
                // Builds the name, a space and the surname, then a suffix: person type 1 becomes
                // adult and any other value child, for example a name and surname followed by the
                // adult label in parentheses.
                String nameSurname = passenger.getName() + (" ") + passenger.getSurname();

                if (passenger.getPersonType() == 1)
                    nameSurname += String.format(" (%s)", getString(StringRes.title_general_adult));
                else
                    nameSurname += String.format(" (%s)", getString(StringRes.title_general_child));

                holder.nameText.setText(nameSurname);

                // A missing birth date clears the text, so a recycled row cannot keep a previous
                // guest's date.
                if (passenger.getBirthDate() != null)
                    holder.birthDateText.setText(dateFormat.format(passenger.getBirthDate()));
                else
                    holder.birthDateText.setText("");
            }

            return convertView;
        }
    }

    /**
     * Tablet guest list, with separate columns for type, gender, full name and birth date; rows
     * are recycled through the holder tag.
     */
    public class PassengerDetailAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<HotelPeopleModel> passengers;

        public PassengerDetailAdapter(List<HotelPeopleModel> passengers) {
            this.passengers = passengers;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return passengers.size();
        }

        @Override
        public Object getItem(int position) {
            return passengers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class PassengerDetailViewHolder {
            public TextView passengerTypeText, genderText, nameSurnameText, birthDateText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PassengerDetailViewHolder holder = null;
            if (convertView == null) {
                holder = new PassengerDetailViewHolder();
                convertView = inflater.inflate(LayoutIds.listitem_general_passengers_info, parent, false);
                holder.passengerTypeText = (TextView) convertView.findViewById(ViewIds.tv_passengerType);
                holder.genderText = (TextView) convertView.findViewById(ViewIds.tv_passengerGender);
                holder.nameSurnameText = (TextView) convertView.findViewById(ViewIds.tv_passengerNameSurname);
                holder.birthDateText = (TextView) convertView.findViewById(ViewIds.tv_passengerBirthdate);
                convertView.setTag(holder);
            } else {
                holder = (PassengerDetailViewHolder) convertView.getTag();
            }

            HotelPeopleModel passenger = passengers.get(position);
            if (passenger != null) {
                // Person type 1 is shown as adult and every other value as child, the same rule as
                // the summary adapter.
                holder.passengerTypeText.setText(passenger.getPersonType() == 1 ? getString(StringRes.title_general_adult) : getString(StringRes.title_general_child));
                holder.nameSurnameText.setText(String.format("%s %s", passenger.getName(), passenger.getSurname()));
                // Gender code "E" marks a male passenger, anything else a female one
                if (passenger.getGender() != null)
                    holder.genderText.setText(passenger.getGender().equalsIgnoreCase("E") ? getString(StringRes.title_general_male) : getString(StringRes.title_general_female));
                else
                    holder.genderText.setText("");

                // Cleared when null for the same recycling reason as in the summary adapter.
                if (passenger.getBirthDate() != null)
                    holder.birthDateText.setText(dateFormat.format(passenger.getBirthDate()));
                else
                    holder.birthDateText.setText("");
            }

            return convertView;
        }

    }

    /**
     * Supplies the screen's layout, which is expected to contain every view id looked up in
     * onCreate and in bindOrderDetailViews.
     */
    @Override
    public int getLayoutId() {
        return LayoutIds.activity_hotel_success;
    }
}
