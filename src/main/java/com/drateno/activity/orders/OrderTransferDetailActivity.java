/*
 * Shows one transfer order, fetched by the id passed in the launching intent, and lets the user
 * void it or send its details by SMS or email. onCreate binds the views and then starts the detail
 * request. The request's callback hands the result to populateDetail, which fills the header
 * fields and attaches the passenger and transfer list adapters. The provider and the time
 * formatter are activity fields that TransferInfoAdapter reads while drawing rows, so both must be
 * set before that adapter is attached. Voiding goes through a confirmation dialog, then the refund
 * request, then a success dialog that finishes the screen with RESULT_OK.
 */
package com.drateno.activity.orders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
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
import app.session.AppState;
import app.session.UserSession;
import app.format.DisplayFormatter;
import app.booking.callbacks.OrderDetailSender;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.orders.OrderCancelVoidRequest;
import com.drateno.service.models.orders.OrderCancelVoidResponse;
import com.drateno.service.models.orders.OrderDetailRequestModel;
import com.drateno.service.models.orders.TransferInfoModel;
import com.drateno.service.models.orders.TransferOrderDetailResponse;
import com.drateno.service.models.orders.TransferOrderModel;
import com.drateno.service.models.orders.TransferPeopleModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Activity for showing transfer order details to user.
 *
 */

public class OrderTransferDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays hidden until a detail response reports the order as voidable; clicks on it open the
     * void confirmation.
     */
    public Button btnVoid;

    /**
     * timeFormat renders flight times inside TransferInfoAdapter rows; dateTimeFormat renders the
     * order creation date. Both are built in onCreate with the inherited locale, so nothing may
     * use them before onCreate runs.
     */
    public SimpleDateFormat timeFormat, dateTimeFormat;

    public LinearLayout agencyNoteLayout;

    /**
     * Header views filled by populateDetail. They are null until bindViews runs, so bindViews must
     * come first.
     */
    public TextView tvOrderId, tvCreationDate, tvEmail, tvPhone, tvAgencyName, tvAgencyPhone, tvAgencyEmail,
            tvAgencyNote, tvExtra, tvTotalPrice;
    /**
     * Contact inputs read by onClick when the send buttons are pressed. The SMS field also gets
     * its hint from setPhoneHint.
     */
    public EditText etSmsNo, etEmail;
    /**
     * Set from the order detail in populateDetail and shown on every transfer row. populateDetail
     * assigns it before attaching TransferInfoAdapter, so rows never draw it as null.
     */
    public String provider;

    /**
     * Order id from the intent extras, sent in the detail, void and send requests. It stays 0 if
     * the extra is absent.
     */
    public int orderId;

    @Override
    public String getScreenTitle() {
        return (getString(StringRes.title_general_details));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() must not be null here, so the launching intent has to carry extras. getInt
        // falls back to 0 when the "orderId" key is missing.
        orderId = getIntent().getExtras().getInt("orderId", 0);

        timeFormat = new SimpleDateFormat("HH:mm", locale);
        dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);

        // Must run before setPhoneHint and before any response arrives, because both write into
        // the views bound here.
        bindViews();

        requestOrderDetail();

        setPhoneHint();

        // On tablets one header cell carries both flight labels, stacked on two lines by the
        // newline in the format string.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            TextView tvFlightNoTime = (TextView) findViewById(ViewIds.tv_flightNoTime);
            tvFlightNoTime.setText(String.format("%s\n%s", getString(StringRes.title_flight_number),
                    getString(StringRes.title_flight_time)));
        }
        
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any open progress indicator is closed and the requests are cancelled by the same tags
        // given to showCancellableProgress. This keeps late callbacks from reaching a destroyed
        // activity.
        dismissProgress();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getTransferOrderDetail");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("sensSmsOrEmail");

    }

    /**
     * Looks up every view that other methods use and registers this activity as click listener for
     * the void, SMS and email buttons. The caller must have already set the content layout.
     */
    public final void bindViews() {
        btnVoid = (Button) findViewById(ViewIds.btnVoid);
        btnVoid.setOnClickListener(this);

        agencyNoteLayout = (LinearLayout) findViewById(ViewIds.ll_agencyNote);
        tvOrderId = (TextView) findViewById(ViewIds.tv_orderId);
        tvCreationDate = (TextView) findViewById(ViewIds.tv_creationDate);
        tvEmail = (TextView) findViewById(ViewIds.tv_emailAddress);
        tvPhone = (TextView) findViewById(ViewIds.tv_phoneNumber);
        tvAgencyName = (TextView) findViewById(ViewIds.tv_agencyName);
        tvAgencyPhone = (TextView) findViewById(ViewIds.tv_agencyPhone);
        tvAgencyEmail = (TextView) findViewById(ViewIds.tv_agencyEmail);
        tvAgencyNote = (TextView) findViewById(ViewIds.tv_agencyNote);
        tvExtra = (TextView) findViewById(ViewIds.tv_extra);
        tvTotalPrice = (TextView) findViewById(ViewIds.tv_totalPrice);

        etSmsNo = (EditText) findViewById(ViewIds.et_gsmNo);
        etEmail = (EditText) findViewById(ViewIds.et_email);

        findViewById(ViewIds.btn_sendSms).setOnClickListener(this);
        findViewById(ViewIds.btn_sendEmail).setOnClickListener(this);
    }

    /**
     * Copies a detail response into the views. Only the order id is set when the response has no
     * detail object. The people and transfer lists are attached only when they are non-null and
     * non-empty.
     */
    public final void populateDetail(TransferOrderDetailResponse response) {
        tvOrderId.setText(String.valueOf(response.getOrderId()));

        if (response.getDetail() != null) {
            TransferOrderModel detail = response.getDetail();

            TextView tvSuccess = (TextView) findViewById(ViewIds.tv_successMessage);

            int status = detail.getStatus();
            tvSuccess.setText(DisplayFormatter.getStatusText(status, getBaseContext()).toUpperCase());

            // Status codes 5, 6 and 9 turn the status text red; every other status keeps the
            // layout's default color.
            if (status == 5 || status == 6 || status == 9)
                tvSuccess.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.Red));

            if (response.isVoidable())
                btnVoid.setVisibility(View.VISIBLE);

            if (detail.getCreationDate() != null)
                tvCreationDate.setText(dateTimeFormat.format(detail.getCreationDate()));

            // A missing agency note hides the whole note row instead of leaving an empty label.
            if (detail.getAgencyNote() != null) {
                tvAgencyNote.setText(detail.getAgencyNote());
            } else
                agencyNoteLayout.setVisibility(View.GONE);

            provider = detail.getProvider();

            tvPhone.setText(detail.getGsm());
            tvEmail.setText(detail.getEmail());

            tvAgencyName.setText(detail.getAgency());
            tvAgencyEmail.setText(detail.getAgencyEmail());

            // Builds a two-line agency contact from the GSM and landline numbers. Example: GSM
            // "555" and phone "212" give "555\n212". A null GSM with phone "212" gives "\n212",
            // and when both are null the text is empty.
            String agencyGsm = "";
            if (detail.getAgencyGsm() != null)
                agencyGsm = detail.getAgencyGsm();


            if (detail.getAgencyPhone() != null)
                agencyGsm += ("\n" + detail.getAgencyPhone());

            tvAgencyPhone.setText(agencyGsm);

            // The total adds the agency extra to the base price before formatting. Example: price
            // 100 and extra 15 in EUR show "115 EUR" as the total, with "15 EUR" in the extra
            // field.
            tvTotalPrice.setText(String.format("%s %s", priceFormat.format(detail.getPrice() + detail.getAgencyExtra()),
                    detail.getCurrency()));
            tvExtra.setText(String.format("%s %s", priceFormat.format(detail.getAgencyExtra()), detail.getCurrency()));

            if (response.getPeople() != null && response.getPeople().size() > 0) {
                ListView peopleList = (ListView) findViewById(ViewIds.lv_passengersInfo);

                // Tablets use the wider passenger row and hide the birthdate column header;
                // PassengerDetailAdapter hides each row's birthdate view to match. Phones use the
                // compact two-line row.
                if (DeviceUtils.isTablet(getApplicationContext())) {
                    TextView tvTitle = (TextView) findViewById(ViewIds.tv_title_birthdate);
                    tvTitle.setVisibility(View.GONE);

                    peopleList.setAdapter(new PassengerDetailAdapter(response.getPeople()));
                } else {
                    peopleList.setAdapter(new PassengerAdapter(response.getPeople()));
                }

                // Runs only after the adapter is set, so it works on the final list contents.
                HelperScrollView.getListViewSize(peopleList);
            }

            if (response.getTransfers() != null && response.getTransfers().size() > 0) {
                ListView transferList = (ListView) findViewById(ViewIds.lv_transferInfo);

                // provider was assigned earlier in this method, so every row can read it.
                transferList.setAdapter(new TransferInfoAdapter(this, LayoutIds.listitem_order_transfer_info,
                        response.getTransfers()));

                HelperScrollView.getListViewSize(transferList);
            }
        }
    }

    /**
     * Changes view with given parameters when an error occurred during a request.
     */
    public void showErrorAndDismiss(String errorMessage) {
        // Closes the progress indicator first, so the message dialog is not shown over it.
        dismissProgress();

        showMessageDialog(errorMessage, false);
    }

    /**
     * Creates the request of order detail.
     */
    public final void requestOrderDetail() {
        // The tag given here is the one onDestroy cancels, so an unfinished detail request is
        // dropped when the screen closes.
        showCancellableProgress("getTransferOrderDetail", true);

        final OrderDetailRequestModel request = new OrderDetailRequestModel();
        request.setOrderId(orderId);

        ApiRequests requests = new ApiRequests(getApplicationContext());
        requests.getTransferOrderDetail(request, new Response.Listener<TransferOrderDetailResponse.Response>() {
            @Override
            public void onResponse(TransferOrderDetailResponse.Response response) {
                dismissProgress();

                if (response != null) {
                    // The secure check is applied whenever a response body exists, before deciding
                    // whether it holds an error or a result.
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }

                // A server error message takes precedence over a result. With neither an error
                // message nor a result, the generic unexpected-error text is shown.
                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), true);
                } else if (response != null && response.getResult() != null) {
                    populateDetail(response.getResult());
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();

                // A null error only dismisses the progress indicator and shows no message.
                if (error != null) {
                    showMessageDialog(ErrorMessages.getErrorMessage((error), getApplicationContext()), true);
                }
            }
        });
    }

    /**
     * Attempts to cancel the order.
     */
    public final void requestVoidOrder() {
        // Uses the plain progress indicator, without the tag that onDestroy cancels by. The order
        // id is the one loaded from the intent.
        showProgress();

        OrderCancelVoidRequest requestModel = new OrderCancelVoidRequest();
        requestModel.setOrderId(orderId);

        ApiRequests requests = new ApiRequests(getApplicationContext());
        requests.refundOrder(requestModel, new Response.Listener<OrderCancelVoidResponse.Response>() {
            @Override
            public void onResponse(OrderCancelVoidResponse.Response response) {
                dismissProgress();

                if (response != null) {
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }

                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), false);
                } else if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                    UserSession.getInstance().refreshCache(getApplicationContext());

                    showVoidSuccessDialog();
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();

                if (error != null) {
                    showMessageDialog(ErrorMessages.getErrorMessage((error), getApplicationContext()), false);
                }
            }
        });
    }

    /**
     * Opens a cancellable progress indicator under the tag that onDestroy cancels, then delegates
     * the send to OrderDetailSender. The sender gets the order id, the target address or number, a
     * flag choosing email over SMS, and this activity as its last argument.
     */
    public final void sendSmsOrEmail(boolean isEmail, String contactValue) {
        showCancellableProgress("sensSmsOrEmail", false);

        OrderDetailSender detailSender = new OrderDetailSender(getApplicationContext(), 3, isEmail, orderId,
                contactValue, null, null, null, this);
        detailSender.sendOrderDetails();
    }

    /**
     * Reads the stored agency user's country code and looks up its country. Example: phone code 44
     * gives the hint "+44xxxxxxxxxx". When no country is found the layout's hint is kept.
     */
    public final void setPhoneHint() {
        CustomAgentUserModel agentUserModel = session.getStoredAgencyUser(getApplicationContext());

        CountryModel countryModel = session.findCountry(agentUserModel.getCountryCode(), "");

        if (countryModel != null)
            etSmsNo.setHint("+" + countryModel.getPhoneCode() + "xxxxxxxxxx");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Buttons are told apart by view id. The void button only opens a confirmation; the send
        // buttons validate their fields before any request is made.
        if (id == ViewIds.btnVoid) {
            showVoidConfirmDialog();
        } else if (id == ViewIds.btn_sendSms) {
            // Accepts a trimmed number of 7 to 19 characters. "12345" (5 characters) is rejected,
            // while "+447700900123" (13 characters) is sent.
            if (StringUtils.isEmpty(getTrimmedText(etSmsNo)) || getTrimmedText(etSmsNo).length() < 7
                    || getTrimmedText(etSmsNo).length() > 19) {
                showMessageDialog(getResources().getString(StringRes.error_invalid_phone_format), false);
                return;
            }

            sendSmsOrEmail(false, getTrimmedText(etSmsNo));
        } else if (id == ViewIds.btn_sendEmail) {
            // An empty field, or one that fails the address check, shows the format error, and
            // nothing is sent.
            if (StringUtils.isEmpty(getTrimmedText(etEmail)) || !VerificationUtils.isValidEmailAddress(getTrimmedText(etEmail))) {
                showMessageDialog(getResources().getString(StringRes.error_invalid_email_format), false);
                return;
            }

            sendSmsOrEmail(true, getTrimmedText(etEmail));
        }
    }

    /**
     * Shows the dialog informing that the order was voided.
     */
    public final void showVoidSuccessDialog() {
        // Builds into the inherited dialog field. The dialog is non-cancelable, so OK is the only
        // way out, and OK returns RESULT_OK to the caller before finishing.
        dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(StringRes.msg_void_reservation_success));

        dialog.setPositiveButton(getResources().getString(StringRes.action_title_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });

        // Skips showing when the activity is already finishing, since the window the dialog would
        // attach to is going away.
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Asks before voiding. Only the positive button starts requestVoidOrder; the negative button
     * just closes the dialog.
     */
    public final void showVoidConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(StringRes.title_general_warning));
        alertDialogBuilder.setMessage(getString(StringRes.warning_void_reservation_message));

        alertDialogBuilder.setPositiveButton(getString(StringRes.action_title_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestVoidOrder();
                    }
                });

        alertDialogBuilder.setNegativeButton(getString(StringRes.action_title_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_order_transfer_detail;
    }

    /**
     * Compact passenger row used on phones: full name on one line, and gender followed by the
     * passenger type in parentheses on the next.
     */
    public class PassengerAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<TransferPeopleModel> people;

        public PassengerAdapter(List<TransferPeopleModel> people) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.people = people;
        }

        @Override
        public int getCount() {
            return people.size();
        }

        @Override
        public Object getItem(int position) {
            return people.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, because the models carry no id that the adapter uses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PassengerViewHolder holder = null;
            View vi = convertView;

            // Views are inflated and looked up once. Recycled rows reuse the holder stored in the
            // view tag.
            if (convertView == null) {
                holder = new PassengerViewHolder();

                vi = inflater.inflate(LayoutIds.listitem_order_transfer_passengers, parent, false);

                holder.gender = (TextView) vi.findViewById(ViewIds.tv_gender);
                holder.nameSurname = (TextView) vi.findViewById(ViewIds.tv_nameSurname);

                vi.setTag(holder);

            } else {
                holder = (PassengerViewHolder) vi.getTag();
            }

            final TransferPeopleModel person = people.get(position);

            if (person != null) {
                holder.nameSurname.setText(String.format("%s %s", person.getName(), person.getSurname()));

                // Type codes "1", "4" and "5" map to the adult, child and infant labels. Any other
                // code leaves the parentheses empty, for example "(  )". Type "4" gives "( " +
                // child label + " )".
                String paxType = "( ";

                switch (person.getPeopleType()) {
                    case "1":
                        paxType += getString(StringRes.title_general_adult);
                        break;
                    case "4":
                        paxType += getString(StringRes.title_general_child);
                        break;
                    case "5":
                        paxType += getString(StringRes.title_general_infant);
                        break;
                }

                paxType += " )";

                // Only the gender code "E" gives the male label. Any other value, including null,
                // gives the female label.
                if ("E".equals(person.getGender())) {
                    holder.gender.setText(String.format("%s %s", getResources().getString(StringRes.title_general_male),
                            paxType));
                } else {
                    holder.gender.setText(String.format("%s %s", getResources().getString(StringRes.title_general_female),
                            paxType));
                }
            }

            return vi;
        }

        public class PassengerViewHolder {

            public TextView nameSurname;
            public TextView gender;

        }
    }

    /**
     * Wider passenger row used on tablets. Type, gender and name go into separate cells, and the
     * birthdate cell is hidden.
     */
    public class PassengerDetailAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<TransferPeopleModel> people;

        public PassengerDetailAdapter(List<TransferPeopleModel> people) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.people = people;
        }

        @Override
        public int getCount() {
            return people.size();
        }

        @Override
        public Object getItem(int position) {
            return people.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PassengerDetailViewHolder holder = null;
            View vi = convertView;

            if (convertView == null) {
                holder = new PassengerDetailViewHolder();

                vi = inflater.inflate(LayoutIds.listitem_general_passengers_info, parent, false);

                holder.passengerType = (TextView) vi.findViewById(ViewIds.tv_passengerType);
                holder.gender = (TextView) vi.findViewById(ViewIds.tv_passengerGender);
                holder.nameSurname = (TextView) vi.findViewById(ViewIds.tv_passengerNameSurname);
                holder.birthdate = (TextView) vi.findViewById(ViewIds.tv_passengerBirthdate);

                vi.setTag(holder);

            } else {
                holder = (PassengerDetailViewHolder) vi.getTag();
            }

            final TransferPeopleModel person = people.get(position);

            if (person != null) {
                String midText = "";

                // Uses the same type codes as PassengerAdapter but without parentheses. An unknown
                // code leaves the type cell empty.
                switch (person.getPeopleType()) {
                    case "1":
                        midText += getString(StringRes.title_general_adult);
                        break;
                    case "4":
                        midText += getString(StringRes.title_general_child);
                        break;
                    case "5":
                        midText += getString(StringRes.title_general_infant);
                        break;
                }

                holder.passengerType.setText(midText);

                holder.nameSurname.setText(String.format("%s %s", person.getName(), person.getSurname()));

                // Matches "E" ignoring case here, and a null gender gives an empty cell instead of
                // the female label.
                if (person.getGender() != null)
                    holder.gender.setText(person.getGender().equalsIgnoreCase("E") ? getString(StringRes.title_general_male)
                            : getString(StringRes.title_general_female));
                else
                    holder.gender.setText("");

                holder.birthdate.setVisibility(View.GONE);
            }

            return vi;
        }

        public class PassengerDetailViewHolder {

            public TextView passengerType;
            public TextView nameSurname;
            public TextView gender;
            public TextView birthdate;

        }
    }

    /**
     * Transfer leg rows. The list is kept in a field so getView can index it directly, and the
     * date format shows the transfer day without a time.
     */
    public class TransferInfoAdapter extends ArrayAdapter<TransferInfoModel> {
        public List<TransferInfoModel> transfers;
        public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);
        public LayoutInflater inflater;

        public TransferInfoAdapter(final Context context, final int tvResId,
                            final List<TransferInfoModel> transfers) {
            // The resource id passed to the superclass is only forwarded; getView inflates the row
            // layout itself.
            super(context, tvResId, transfers);
            this.transfers = transfers;

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                v = inflater.inflate(LayoutIds.listitem_order_transfer_info, parent, false);
            }

            final TransferInfoModel transferInfo = transfers.get(position);

            if (transferInfo != null) {
                TextView tvDate = (TextView) v.findViewById(ViewIds.tv_date);
                TextView tvFrom = (TextView) v.findViewById(ViewIds.tv_from);
                TextView tvTo = (TextView) v.findViewById(ViewIds.tv_to);
                TextView tvTransferType = (TextView) v.findViewById(ViewIds.tv_transferType);
                TextView tvVehicleType = (TextView) v.findViewById(ViewIds.tv_vehicleType);
                TextView tvProviderName = (TextView) v.findViewById(ViewIds.tv_providerName);
                TextView tvFlightNumber = (TextView) v.findViewById(ViewIds.tv_flightNumber);
                TextView tvFlightTime = (TextView) v.findViewById(ViewIds.tv_flightTime);

                // Uses this adapter's date-only format. Flight times below use the activity's
                // timeFormat.
                tvDate.setText(dateFormat.format(transferInfo.getTransferDate()));
                tvFrom.setText(transferInfo.getDeparturePoint());
                tvTo.setText(transferInfo.getArrivalPoint());
                tvTransferType.setText(transferInfo.getTransferType());
                tvVehicleType.setText(transferInfo.getVehicleCategory());
                tvProviderName.setText(provider);

                Date flightInfo;
                String flightCode;

                // The first row shows the outbound flight fields and every later row shows the
                // arrival flight fields. With two legs, row 0 gets the flight number and time, and
                // row 1 gets the arrival flight number and time.
                if (position == 0) {
                    flightCode = transferInfo.getFlightNumber();
                    flightInfo = transferInfo.getFlightTime();
                } else {
                    flightCode = transferInfo.getArrflightNumber();
                    flightInfo = transferInfo.getArrflightTime();
                }

                tvFlightNumber.setText(flightCode);

                // A null flight time leaves the time text as it is; only non-null times are
                // formatted as hours and minutes.
                if (flightInfo != null)
                    tvFlightTime.setText(timeFormat.format(flightInfo));
            }
            return v;
        }
    }
}
