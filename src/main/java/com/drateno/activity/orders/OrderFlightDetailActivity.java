/*
 * Shows one flight order, either a reservation or an issued ticket, fetched from the server by the
 * order id passed in the launching intent. From this screen the agent can buy, void, send the
 * order by SMS or email, set an agency commission and read or add task notes. onCreate reads the
 * intent extras, then initViews lays out the screen from isReserved and statusId, then
 * loadOrderDetail starts the request. A successful response is stored in orderDetail and bound by
 * bindOrderDetail, which may start loadTaskList; after that the agency extra and net price are
 * computed. Most click handlers read orderDetail, so they depend on that first response having
 * arrived. onDestroy cancels the tagged requests and clears the saved order.
 */
package com.drateno.activity.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.res2.ColorResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.flight.adapters.FlightLegAdapter;
import app.flight.adapters.PassengerFareAdapter;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.booking.callbacks.OrderDetailSender;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.session.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.flight.DialogFlightBaggages;
import com.drateno.activity.payment.DailogProviderWarnings;
import com.drateno.base.BaseActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.base.SuccessResponseModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.orders.FlightOrderDetailResponse;
import com.drateno.service.models.orders.OrderCancelVoidRequest;
import com.drateno.service.models.orders.OrderCancelVoidResponse;
import com.drateno.service.models.orders.OrderDetailRequestModel;
import com.drateno.service.models.orderstask.AddAgentNoteTaskRequest;
import com.drateno.service.models.orderstask.OrderTaskModel;
import com.drateno.service.models.orderstask.OrderTaskNoteModel;
import com.drateno.service.models.orderstask.TaskListResponseModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Its fields are public and shared with the inner list adapters, which read the activity's date
 * formats and label helpers.
 */
public class OrderFlightDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent extras. It picks the reservation or ticket layout, the shape of the
     * void request, and the text of the void dialogs.
     */
    public boolean isReserved = false;
    /**
     * Status id taken from the intent extras. It drives initViews and PassengerFareAdapter.
     * bindOrderDetail reads the server's status from orderDetail instead, and the two may differ.
     */
    public int statusId;
    /**
     * Order id from the extras, defaulting to 0. It is used for the detail request, the task list
     * request and the activities started from here. Other handlers use orderDetail.getOrderId()
     * instead.
     */
    public int orderId;
    public LinearLayout agencyExtraLayout;
    public TextView agencyExtraPriceText;
    public TextView installmentRateText;
    /**
     * Upper limit for the agency commission the agent may enter. calculateAgencyExtra sets it as a
     * percentage of the order total.
     */
    public double agencyExtraAmount;
    /**
     * Last commission accepted by the add-commission button. It is added to netPrice to show the
     * total and stays 0 until that button succeeds.
     */
    public double agencyCommission;
    /**
     * Order total minus the agency extra already on the order. It stays 0 until calculateNetPrice
     * runs after the detail loads.
     */
    public double netPrice;
    public TextView agencyNoteText;
    public TextView airlineNoteText;

    public TextView orderIdText;
    public TextView pnrText;
    public TextView expireDateText;
    public TextView totalPriceText;
    public TextView contactPhoneText;
    public TextView contactEmailText;
    public EditText gsmInput;
    public EditText emailInput;
    public EditText agencyCommInput;
    public Button okButton;
    public Button cancelButton;

    public EditText agencyNoteInput;

    public ProgressBar progressBar;
    public ListView previousTaskList;
    public LinearLayout taskListLayout;
    public LinearLayout activeTaskLayout;
    /**
     * Formatted limit, such as the amount followed by the currency, shown in the warning when an
     * entered commission is too high.
     */
    public String agencyExtraText;
    public LinearLayout baggageLayout;
    public Button ticketOperationsButton;
    public ListView departureList;
    public ListView passengerList;

    /**
     * Formats the server's task dates for display as day/month and hour:minute.
     */
    public SimpleDateFormat displayDateFormat;
    /**
     * Formats the reservation's validity date, including the year.
     */
    public SimpleDateFormat validityDateFormat;
    /**
     * Parses the server's date strings. The pattern has no zone field, so strings are read in the
     * device's default time zone.
     */
    public SimpleDateFormat apiDateFormat;
    /**
     * Null until loadOrderDetail succeeds. The note, rules, void and send actions all dereference
     * it.
     */
    public FlightOrderDetailResponse orderDetail;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_flight_success;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_general_details);
    }


    /**
     * Closes any progress indicator before showing the message, so the spinner does not stay on
     * screen behind the dialog.
     */
    public void showErrorMessage(String errorMessage) {
        dismissProgress();
        showMessageDialog(errorMessage, false);
    }

    /**
     * Maps task type ids to labels. Only 1, 2 and 4 have labels; any other id, 3 included, gives
     * an empty string.
     */
    public final String getMessageTypeLabel(int type) {
        switch (type) {
            case 1:
                return getString(StringRes.title_task_message_type_cancel);
            case 2:
                return getString(StringRes.title_task_message_type_change);
            case 4:
                return getString(StringRes.title_task_message_type_message);
            default:
                return "";
        }
    }

    /**
     * Builds "start - end" from two server date strings. If the start does not parse, the result
     * starts out empty, so a parsed end alone gives a string that begins with " - ".
     */
    public final String formatDateRange(String startDate, String endDate) {
        String result = "";
        try {
            Date startTime = apiDateFormat.parse(startDate);
            result = displayDateFormat.format(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An empty or missing end date leaves only the formatted start.
        if (!StringUtils.isEmpty(endDate)) {
            try {
                Date endTime = apiDateFormat.parse(endDate);
                result += " - " + displayDateFormat.format(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // All clicks registered with this activity as listener are dispatched here by view id.
        int id = view.getId();
        if (id == ViewIds.btnOk) {
            ActivityNavigator.startPassengersPayment(this, true, false);
        } else if (id == ViewIds.tv_agencyNote) {
            // On phones this listener is attached only in bindOrderDetail, and only when the note
            // is non-empty, so orderDetail is set by then.
            showMessageDialog(orderDetail.getAgencyNote(), false);
        } else if (id == ViewIds.tv_flightRules) {
            AppState.getInstance().setFlightRules(null);
            Intent intent = new Intent(this, DailogProviderWarnings.class);
            intent.putExtra("orderId", orderDetail.getOrderId());
            intent.putExtra("isFlightRules", true);
            startActivity(intent);
        } else if (id == ViewIds.tv_airlineNote) {
            showMessageDialog(orderDetail.getProviderNote(), false);
        } else if (id == ViewIds.ll_baggageAllowance) {
            // The intent carries no baggage data. bindOrderDetail has already stored the order's
            // baggages in settings before this row becomes visible.
            Intent baggageIntent = new Intent(this, DialogFlightBaggages.class);
            baggageIntent.putExtra("isPriceDetail", true);
            startActivity(baggageIntent);
        } else if (id == ViewIds.btn_sendSms) {
            // The trimmed number must be 7 to 19 characters long. For example, "12345" (5
            // characters) is rejected and "5551234567" (10 characters) is sent. No digit check is
            // made here.
            if (!StringUtils.isEmpty(getTrimmedText(gsmInput)) && getTrimmedText(gsmInput).length() >= 7 && getTrimmedText(gsmInput).length() <= 19) {
                sendOrderNotification(false, getTrimmedText(gsmInput));
            } else {
                showMessageDialog(getResources().getString(StringRes.error_invalid_phone_format), false);
            }
        } else if (id == ViewIds.btn_sendEmail) {
            if (!StringUtils.isEmpty(getTrimmedText(emailInput)) && VerificationUtils.isValidEmailAddress(getTrimmedText(emailInput))) {
                sendOrderNotification(true, getTrimmedText(emailInput));
            } else {
                showMessageDialog(getResources().getString(StringRes.error_invalid_email_format), false);
            }
        } else if (id == ViewIds.btnCancel) {
            // Voiding is asked for in a dialog first; the request starts only on "yes".
            confirmVoid();
        } else if (id == ViewIds.btnTicketOperations) {
            Intent ticketOperationIntent = new Intent(this, DialogOrdersTicketOperations.class);
            ticketOperationIntent.putExtra("orderId", orderId);
            // Request code 1 is matched in onActivityResult, which reloads the task list when the
            // operations screen returns RESULT_OK.
            startActivityForResult(ticketOperationIntent, 1);
        } else if (id == ViewIds.ll_extraSpecialView) {
            Intent specialRequestIntent = new Intent(this, FlightExtraSpecialRequestActivity.class);
            specialRequestIntent.putExtra("orderId", orderId);
            startActivity(specialRequestIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three formats use the locale from the base class.
        displayDateFormat = new SimpleDateFormat("dd/MM HH:mm", locale);
        validityDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);

        // Requires the launching intent to carry extras; getExtras() returns null otherwise and
        // the next line would throw.
        Bundle extras = getIntent().getExtras();
        isReserved = extras.getBoolean("isReserved", false);
        statusId = extras.getInt("statusId", 0);
        orderId = extras.getInt("orderId", 0);

        // The extras must be read before initViews, which branches on isReserved and statusId.
        // initViews must also run before loadOrderDetail, because the response callbacks write
        // into the views it finds.
        initViews();
        loadOrderDetail();
        setPhoneHint();

        // Keeps the soft keyboard closed on entry even though the screen has several input fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Inner, not static, so rows can use the activity's date formats and system services. It
     * builds the note rows for one task.
     */
    public class TaskNoteAdapter extends BaseAdapter {

        public List<OrderTaskNoteModel> notes;
        public LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public TaskNoteAdapter(List<OrderTaskNoteModel> notes) {
            this.notes = notes;
        }

        @Override
        public int getCount() {
            // The list must be non-null; both callers create this adapter only with a non-empty
            // list.
            return notes.size();
        }

        @Override
        public Object getItem(int i) {
            return notes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: views are looked up once when a row is inflated, then reused
            // from the tag when the row is recycled.
            View v = convertView;
            TaskNoteViewHolder holder;
            if (v == null) {
                holder = new TaskNoteViewHolder();
                v = inflater.inflate(LayoutIds.listitem_orders_task, parent, false);
                holder.titleView = v.findViewById(ViewIds.tv_messageTitle);
                holder.messageView = v.findViewById(ViewIds.tv_message);
                v.setTag(holder);
            } else {
                holder = (TaskNoteViewHolder) v.getTag();
            }

            OrderTaskNoteModel noteModel = notes.get(position);
            if (noteModel != null) {
                // Assumes each note's text is non-null, since it is trimmed straight away.
                holder.messageView.setText(noteModel.getNote().trim());

                // The title reads "name surname", plus " (dd/MM HH:mm)" when the creation date
                // parses. A parse failure only drops that suffix.
                String title = String.format("%s %s", noteModel.getName(), noteModel.getSurname());
                if (!StringUtils.isEmpty(noteModel.getCreationDate())) {
                    try {
                        Date time = apiDateFormat.parse(noteModel.getCreationDate());
                        title += String.format(" (%s)", displayDateFormat.format(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                holder.titleView.setText(title);
            }

            return v;
        }

        public class TaskNoteViewHolder {
            public TextView titleView;
            public TextView messageView;
        }
    }

    /**
     * Builds the rows for past tasks. Each row holds its own nested list of notes, built with
     * TaskNoteAdapter.
     */
    public class PreviousTaskAdapter extends BaseAdapter {

        public List<OrderTaskModel> tasks;
        public LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public PreviousTaskAdapter(List<OrderTaskModel> tasks) {
            this.tasks = tasks;
        }

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int i) {
            return tasks.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            PreviousTaskViewHolder holder;
            if (v == null) {
                holder = new PreviousTaskViewHolder();
                v = inflater.inflate(LayoutIds.listitem_orders_task_previous, parent, false);

                holder.messageTypeView = v.findViewById(ViewIds.tv_messageType);
                holder.dateView = v.findViewById(ViewIds.tv_date);
                holder.nameView = v.findViewById(ViewIds.tv_name);
                holder.statusView = v.findViewById(ViewIds.tv_status);
                holder.notesList = v.findViewById(ViewIds.lv_previousTaskList);
                v.setTag(holder);
            } else {
                holder = (PreviousTaskViewHolder) v.getTag();
            }

            OrderTaskModel activeTask = tasks.get(position);
            if (activeTask != null) {
                holder.nameView.setText(activeTask.getCreateUserName());
                holder.messageTypeView.setText(getMessageTypeLabel(activeTask.getTypeId()));
                holder.dateView.setText(formatDateRange(activeTask.getCreationDate(), activeTask.getUpdateDate()));
                // Status 2 shows the "modified" label; any other status clears it, which also
                // resets recycled rows.
                holder.statusView.setText((activeTask.getStatus() == 2) ? getString(StringRes.title_modified) : "");

                // A fresh note adapter is built for every bind, because a recycled row may have
                // shown another task's notes.
                if (activeTask.getNotes() != null && activeTask.getNotes().size() > 0) {
                    holder.notesList.setVisibility(View.VISIBLE);
                    TaskNoteAdapter adapter = new TaskNoteAdapter(activeTask.getNotes());
                    holder.notesList.setAdapter(adapter);
                    HelperScrollView.getListViewSize(holder.notesList);
                } else {
                    // Must be hidden explicitly, because a recycled row may still show the list
                    // from an earlier task.
                    holder.notesList.setVisibility(View.GONE);
                }
            }

            return v;
        }

        public class PreviousTaskViewHolder {
            public TextView messageTypeView;
            public TextView dateView;
            public TextView nameView;
            public TextView statusView;
            public ListView notesList;
        }
    }

    /**
     * Finds the views, registers the click handlers and sets visibility from the intent's
     * isReserved and statusId. This runs before any order data exists.
     */
    public final void initViews() {
        findViewById(ViewIds.ll_orderButtons).setVisibility(View.VISIBLE);

        findViewById(ViewIds.ll_contactInfoView).setVisibility(View.VISIBLE);

        findViewById(ViewIds.tv_flightRules).setOnClickListener(OrderFlightDetailActivity.this);

        TextView pnrHeaderText = findViewById(ViewIds.tvPnrHeader);
        TextView successMessageText = findViewById(ViewIds.tv_successMessage);
        orderIdText = findViewById(ViewIds.tv_orderId);
        pnrText = findViewById(ViewIds.tv_pnr);
        expireDateText = findViewById(ViewIds.tv_expireDate);
        totalPriceText = findViewById(ViewIds.tv_totalPrice);
        installmentRateText = findViewById(ViewIds.tv_installmentRate);
        contactPhoneText = findViewById(ViewIds.tv_contactPhone);
        contactEmailText = findViewById(ViewIds.tv_contactEmail);
        agencyExtraPriceText = findViewById(ViewIds.tv_agencyExtraPrice);

        TextView pendingMessage = findViewById(ViewIds.tv_pending_message);
        // Only statusId 15 makes the pending message visible. In every other case it is left as
        // the layout defines it.
        if (statusId == 15)
            pendingMessage.setVisibility(View.VISIBLE);
        agencyNoteText = findViewById(ViewIds.tv_agencyNote);
        airlineNoteText = findViewById(ViewIds.tv_airlineNote);

        LinearLayout expireDateLayout = findViewById(ViewIds.ll_expireDate);
        taskListLayout = findViewById(ViewIds.ll_taskList);
        activeTaskLayout = findViewById(ViewIds.ll_activeTask);
        progressBar = findViewById(ViewIds.progress_bar_task);

        agencyExtraLayout = findViewById(ViewIds.ll_agencyExtraView);
        LinearLayout agencyCommLayout = findViewById(ViewIds.ll_agencyCommisionChange);

        baggageLayout = findViewById(ViewIds.ll_baggageAllowance);
        baggageLayout.setOnClickListener(this);

        LinearLayout extraSpecialLayout = findViewById(ViewIds.ll_extraSpecialView);
        // The special-request row is shown and clickable only for statusId 4.
        if (statusId == 4) {
            extraSpecialLayout.setVisibility(View.VISIBLE);
            extraSpecialLayout.setOnClickListener(this);
        } else
            extraSpecialLayout.setVisibility(View.GONE);

        departureList = findViewById(ViewIds.lv_departure);
        passengerList = findViewById(ViewIds.lv_passengerInfo);
        previousTaskList = findViewById(ViewIds.lv_previousTaskMainList);
        gsmInput = findViewById(ViewIds.et_gsmNo);
        emailInput = findViewById(ViewIds.et_email);
        agencyCommInput = findViewById(ViewIds.et_agencyComm);
        findViewById(ViewIds.btn_sendSms).setOnClickListener(this);
        findViewById(ViewIds.btn_sendEmail).setOnClickListener(this);

        okButton = findViewById(ViewIds.btnOk);
        okButton.setOnClickListener(this);
        okButton.setText(getString(StringRes.action_title_buy));

        cancelButton = findViewById(ViewIds.btnCancel);
        cancelButton.setOnClickListener(this);

        // An empty field resets the commission to 0. A value above agencyExtraAmount is refused
        // with a warning. Any other value is stored and saved under "AGENCYCOM". For example, with
        // a total of 1000 and a 5% limit the cap is 50: entering 60 warns, and entering 30 shows
        // netPrice + 30.
        findViewById(ViewIds.btn_addComm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!"".equals(getTrimmedText(agencyCommInput))) {
                    try {
                        // Double.parseDouble trims surrounding spaces itself; text such as "1,5"
                        // throws and shows the error toast.
                        double commission = Double.parseDouble(agencyCommInput.getText().toString());
                        if (commission > agencyExtraAmount) {
                            showMessageDialog(getResources().getString(StringRes.warning_add_agency_comm_description, agencyExtraText), false);
                        } else {
                            agencyCommission = commission;
                            saveFloat((float) agencyCommission, "AGENCYCOM");
                        }
                    } catch (NumberFormatException e) {
                        showToast(getString(StringRes.error_incorrect_entry));
                    }

                } else {
                    agencyCommission = 0;
                    saveFloat(0, "AGENCYCOM");
                }

                // netPrice is 0 before the detail loads, and showTotalPrice dereferences
                // orderDetail, so this guard avoids using it early. After a refused value the
                // total is redrawn with the previous commission.
                if (netPrice != 0)
                    showTotalPrice(netPrice + agencyCommission);
            }
        });

        ticketOperationsButton = findViewById(ViewIds.btnTicketOperations);
        ticketOperationsButton.setOnClickListener(this);

        // Reservations can be bought and show an expiry date and the commission field. Tickets
        // hide those and show the agency extra price instead.
        if (isReserved) {
            okButton.setVisibility(View.VISIBLE);
            expireDateLayout.setVisibility(View.VISIBLE);
            pnrHeaderText.setText(getResources().getString(StringRes.title_flight_reservation_no));
            successMessageText.setText(getString(StringRes.msg_reservation_is_successfull));
            agencyCommLayout.setVisibility(View.VISIBLE);
            agencyExtraPriceText.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.GONE);
            expireDateLayout.setVisibility(View.GONE);
            airlineNoteText.setVisibility(View.GONE);
            agencyCommLayout.setVisibility(View.GONE);
            agencyExtraPriceText.setVisibility(View.VISIBLE);

            // For tickets the header message follows the intent's statusId. Unlisted ids clear the
            // header.
            switch (statusId) {
                case 2:
                    successMessageText.setText(getString(StringRes.status_inserted));
                    break;

                case 15:
                    successMessageText.setText(getString(StringRes.status_pending));
                    break;

                case 5:
                case 6:
                case 9:
                    // Statuses 5, 6 and 9 share one cancelled text, upper-cased in the default
                    // locale and shown in red.
                    successMessageText.setText(getResources().getString(StringRes.status_cancelled).toUpperCase());
                    successMessageText.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.Red));
                    break;

                case 4:
                    successMessageText.setText(getString(StringRes.msg_booking_result_successfully));
                    break;

                case 7:
                    successMessageText.setText(getString(StringRes.status_error));
                    break;

                case 11:
                    successMessageText.setText(getString(StringRes.status_option_expired));
                    break;

                default:
                    successMessageText.setText("");
                    break;

            }
        }
    }

    /**
     * Runs on each task list load and fills the active-task panel. Setting the listeners again
     * replaces the earlier ones, so the send button always posts to the latest active task's id.
     */
    public final void bindActiveTask(final OrderTaskModel activeTask) {
        TextView messageTypeText = findViewById(ViewIds.tv_messageType);
        TextView dateText = findViewById(ViewIds.tv_date);
        TextView nameText = findViewById(ViewIds.tv_name);
        TextView statusText = findViewById(ViewIds.tv_status);
        agencyNoteInput = findViewById(ViewIds.et_agencyNote);
        ListView notesListView = findViewById(ViewIds.lv_activeTaskList);
        agencyNoteInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard only for a hardware Enter key event. Editor actions from the
                // soft keyboard arrive with a null event and are ignored. Returning false lets the
                // default handling continue.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(agencyNoteInput.getWindowToken(), 0);

                }
                return false;
            }
        });

        nameText.setText(activeTask.getCreateUserName());
        messageTypeText.setText(getMessageTypeLabel(activeTask.getTypeId()));
        statusText.setText((activeTask.getStatus() == 2) ? getString(StringRes.title_modified) : "");
        dateText.setText(formatDateRange(activeTask.getCreationDate(), activeTask.getUpdateDate()));
        if (activeTask.getNotes() != null && activeTask.getNotes().size() > 0) {
            notesListView.setVisibility(View.VISIBLE);
            TaskNoteAdapter adapter = new TaskNoteAdapter(activeTask.getNotes());
            notesListView.setAdapter(adapter);
            HelperScrollView.getListViewSize(notesListView);
        } else {
            notesListView.setVisibility(View.GONE);
        }

        findViewById(ViewIds.btnSendNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank or whitespace-only note shows a toast and sends nothing.
                if (StringUtils.isEmpty(getTrimmedText(agencyNoteInput))) {
                    showToast(getString(StringRes.warning_write_a_note));
                } else {
                    addAgentNote(activeTask.getTaskId(), getTrimmedText(agencyNoteInput));
                }
            }
        });
    }

    /**
     * The task section is made visible here, because loadTaskList hides it while loading.
     */
    public final void bindTaskList(final TaskListResponseModel responseModel) {
        taskListLayout.setVisibility(View.VISIBLE);

        if (responseModel.getActiveTask() != null) {
            activeTaskLayout.setVisibility(View.VISIBLE);
            // An open task hides ticket operations. This response arrives after bindOrderDetail
            // has set the button's visibility, so this hide takes effect.
            ticketOperationsButton.setVisibility(View.GONE);
            bindActiveTask(responseModel.getActiveTask());
        } else {
            activeTaskLayout.setVisibility(View.GONE);
        }

        if (responseModel.getTasks() != null && responseModel.getTasks().size() > 0) {
            previousTaskList.setVisibility(View.VISIBLE);
            bindPreviousTasks(responseModel.getTasks());
        } else {
            previousTaskList.setVisibility(View.GONE);
        }
    }

    /**
     * Not cancelable, so the only way out is OK, which returns RESULT_OK to the caller and closes
     * this screen.
     */
    public final void showVoidSuccessDialog() {
        dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);

        if (isReserved) {
            dialog.setMessage(getString(StringRes.msg_void_reservation_success));
        } else {
            dialog.setMessage(getString(StringRes.msg_void_ticket_success));
        }

        dialog.setPositiveButton(getResources().getString(StringRes.action_title_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });

        // Showing a dialog on an activity that is finishing would fail, so it is skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Voids the loaded order. It requires orderDetail to be set, which holds whenever the cancel
     * button is visible.
     */
    public final void cancelOrder() {
        showProgress();

        OrderCancelVoidRequest request = new OrderCancelVoidRequest();
        request.setOrderId(orderDetail.getOrderId());

        // The status id is sent only for reservations. The second argument of voidTicketOption is
        // true for tickets.
        if (isReserved) {
            request.setStatusId(orderDetail.getStatusId());
        }

        // The second argument is true for tickets and false for reservations.
        new ApiRequests(getApplicationContext()).voidTicketOption(request, !isReserved,
                new Response.Listener<OrderCancelVoidResponse.Response>() {
                    @Override
                    public void onResponse(OrderCancelVoidResponse.Response response) {
                        dismissProgress();
                        if (response != null) {
                            // Each response in this screen is passed to applySecureCheck when it
                            // is non-null, before any error or result is checked.
                            AppState.getInstance()
                                    .applySecureCheck(getApplicationContext(), response.getSecureCheck());
                        }

                        // Checked in order: a user message from the server wins, then an explicit
                        // success flag, and anything else shows the generic error.
                        if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                            showMessageDialog(response.getError().getUserMessage(), false);
                        } else if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                            // After a successful void the cached session data is refreshed before
                            // the success dialog appears.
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
                        // A null error still closes the progress indicator but shows no message.
                        if (error != null) {
                            showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
                        }
                    }
                });
    }

    /**
     * The warning text depends on isReserved. "Yes" starts cancelOrder and "no" just closes the
     * dialog.
     */
    public final void confirmVoid() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringRes.title_general_warning));

        String messageRes = isReserved ? getString(StringRes.warning_void_reservation_message) :
                getString(StringRes.warning_void_ticket_message);
        builder.setMessage(messageRes);
        builder.setPositiveButton(getString(StringRes.action_title_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                cancelOrder();
            }
        });

        builder.setNegativeButton(getString(StringRes.action_title_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Repeats the non-empty check made by bindTaskList, so a direct call with null or an empty
     * list does nothing.
     */
    public final void bindPreviousTasks(final List<OrderTaskModel> tasks) {
        if (tasks != null && tasks.size() > 0) {
            PreviousTaskAdapter adapter = new PreviousTaskAdapter(tasks);
            previousTaskList.setAdapter(adapter);
            HelperScrollView.getListViewSize(previousTaskList);
        }
    }

    /**
     * Shows the small progress bar and hides the task section until a result arrives. On an error
     * or a null result the section stays hidden.
     */
    public final void loadTaskList() {
        progressBar.setVisibility(View.VISIBLE);
        taskListLayout.setVisibility(View.GONE);

        OrderDetailRequestModel requestModel = new OrderDetailRequestModel();
        requestModel.setOrderId(orderId);
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.getFlightTaskList(requestModel,
                new Response.Listener<TaskListResponseModel.Response>() {
                    @Override
                    public void onResponse(TaskListResponseModel.Response response) {
                        progressBar.setVisibility(View.GONE);

                        if (response != null) {
                            AppState.getInstance()
                                    .applySecureCheck(getApplicationContext(), response.getSecureCheck());
                        }

                        // A response without a result leaves the task section hidden.
                        if (response != null && response.getResult() != null) {
                            bindTaskList(response.getResult());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Uses the tag "addAgentNoteTask", which onDestroy cancels. On success the input is cleared
     * and the task list reloaded, which rebinds the active task with the new note.
     */
    public final void addAgentNote(final int taskId, final String orderNote) {
        showCancellableProgress("addAgentNoteTask", false);

        AddAgentNoteTaskRequest request = new AddAgentNoteTaskRequest();
        request.setNote(orderNote);
        request.setTaskId(taskId);

        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.addAgentNote(request, new Response.Listener<SuccessResponseModel.Response>() {
                    @Override
                    public void onResponse(SuccessResponseModel.Response response) {
                        dismissProgress();

                        if (response != null) {
                            AppState.getInstance()
                                    .applySecureCheck(getApplicationContext(), response.getSecureCheck());
                        }

                        if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                            showMessageDialog(response.getError().getUserMessage(), false);
                        } else if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                            agencyNoteInput.setText("");
                            loadTaskList();
                        } else {
                            showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        if (error != null) {
                            showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
                        }
                    }
                }
        );
    }

    /**
     * Uses the tag "getFlightOrderDetail", which onDestroy cancels. Errors here pass true to
     * showMessageDialog, while the other requests in this screen pass false.
     */
    public final void loadOrderDetail() {
        showCancellableProgress("getFlightOrderDetail", true);

        OrderDetailRequestModel requestModel = new OrderDetailRequestModel();
        requestModel.setOrderId(orderId);
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.getFlightOrderDetail(requestModel,
            new Response.Listener<FlightOrderDetailResponse.Response>() {
                @Override
                public void onResponse(FlightOrderDetailResponse.Response response) {
                    dismissProgress();
                    if (response != null) {
                        AppState.getInstance()
                                .applySecureCheck(getApplicationContext(), response.getSecureCheck());
                    }

                    if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                        showMessageDialog(response.getError().getUserMessage(), true);
                    } else if (response != null && response.getResult() != null) {
                        // Saved under "FOD", which onDestroy clears, and put in AppState. Binding
                        // must come first, because both calculations read orderDetail, which
                        // bindOrderDetail sets.
                        saveObject(response.getResult(), "FOD");
                        AppState.getInstance().setFlightOrderDetail(response.getResult());
                        bindOrderDetail(response.getResult());
                        calculateAgencyExtra();
                        calculateNetPrice();
                    } else {
                        showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    if (error != null) {
                        showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
                    }
                }
            });
    }

    /**
     * Fills the screen from the server detail and sets orderDetail, which most other methods need.
     */
    public final void bindOrderDetail(FlightOrderDetailResponse response) {
        orderDetail = response;
        orderIdText.setText(String.valueOf(response.getOrderId()));

        // A reservation shows its reference id and expiry; a ticket shows its PNR. A reservation
        // without a validity date shows an empty expiry.
        if (isReserved) {
            pnrText.setText(orderDetail.getReferenceId());
            if (orderDetail.getValidityDate() != null) {
                expireDateText.setText(validityDateFormat.format(orderDetail.getValidityDate()));
            } else {
                expireDateText.setText("");
            }
        } else {
            pnrText.setText(orderDetail.getPnr());
        }

        // Uses the server status, not the intent's statusId. Above 2 the task list is loaded and
        // ticket operations are offered, except for status 5.
        if (orderDetail.getStatusId() > 2) {
            loadTaskList();

            if (orderDetail.getStatusId() != 5) {
                ticketOperationsButton.setVisibility(View.VISIBLE);
            } else {
                ticketOperationsButton.setVisibility(View.GONE);
            }

        } else {
            ticketOperationsButton.setVisibility(View.GONE);
        }

        // Tablets show both notes inline. Phones show a tappable row only for a non-empty note,
        // and tapping it opens the note in a dialog through onClick.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            agencyNoteText.setText(orderDetail.getAgencyNote());
            airlineNoteText.setText(orderDetail.getProviderNote());
        } else {
            if (!StringUtils.isEmpty(orderDetail.getProviderNote())) {
                airlineNoteText.setOnClickListener(OrderFlightDetailActivity.this);
                airlineNoteText.setVisibility(View.VISIBLE);
            } else {
                airlineNoteText.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(orderDetail.getAgencyNote())) {
                agencyNoteText.setOnClickListener(OrderFlightDetailActivity.this);
                agencyNoteText.setVisibility(View.VISIBLE);
            } else {
                agencyNoteText.setVisibility(View.GONE);
            }
        }

        // Stored for DialogFlightBaggages, which is opened from the baggage row with no data in
        // its intent.
        settings.setPriceDetailBaggages(orderDetail.getBaggages());
        if (orderDetail.getBaggages() != null && orderDetail.getBaggages().size() > 0) {
            baggageLayout.setVisibility(View.VISIBLE);
        } else {
            baggageLayout.setVisibility(View.GONE);
        }

        // Voiding is offered if the order can be cancelled or voided.
        if (orderDetail.isCanCancel() || orderDetail.isVoidable()) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        if (orderDetail.isCard()) {
            // Example: a total of 1200, a rate of 5 and 3 installments give an interest of 60, so
            // 420 per installment. The label shows 3 x 420 and the total shown is 1260.
            if (orderDetail.getInstallmentCount() > 1) {
                double installmentRatePrice = ((orderDetail.getTotalPrice() * orderDetail.getInstallmentRate()) / 100);
                double installmentPrice = ((orderDetail.getTotalPrice()) + installmentRatePrice) / orderDetail.getInstallmentCount();
                String installmentFormattedPrice = String.format("( %s x %s %s )",
                        String.valueOf(orderDetail.getInstallmentCount()), priceFormat.format(installmentPrice), orderDetail.getCurrency());

                installmentRateText.setText(installmentFormattedPrice);
                // The total shown includes the installment interest, unlike the plain total below.
                showTotalPrice(installmentPrice * orderDetail.getInstallmentCount());

            } else {
                showTotalPrice(orderDetail.getTotalPrice());
                installmentRateText.setText(getString(StringRes.title_installment_single_payment));
            }

            installmentRateText.setVisibility(View.VISIBLE);
        } else {
            showTotalPrice(orderDetail.getTotalPrice());
            installmentRateText.setVisibility(View.GONE);
        }

        // Only for tickets: a zero agency extra hides its whole row, while a non-zero one is shown
        // with its own currency.
        if (!isReserved) {
            if (orderDetail.getAgencyExtra() != 0) {
                String extraPriceFormat = String.format("%s %s", priceFormat.format(orderDetail.getAgencyExtra()), orderDetail.getExtraCurrency());
                agencyExtraPriceText.setText(extraPriceFormat);
            } else {
                agencyExtraLayout.setVisibility(View.GONE);
            }
        }

        if (orderDetail.getContactInfo() != null) {
            // Falls back to the landline when the mobile number is empty.
            String contactPhoneNumber = orderDetail.getContactInfo().getMobilePhoneNumber();
            if (StringUtils.isEmpty(contactPhoneNumber)) {
                contactPhoneNumber = orderDetail.getContactInfo().getPhoneNumber();
            }
            contactPhoneText.setText(contactPhoneNumber);
            contactEmailText.setText(orderDetail.getContactInfo().getEmail());
        }

        departureList.setVisibility(View.VISIBLE);
        FlightLegAdapter adapter = new FlightLegAdapter(getApplicationContext(), orderDetail.getLegs());
        departureList.setAdapter(adapter);
        HelperScrollView.getListViewSize(departureList);

        // Passes the intent's statusId, not the server's status.
        PassengerFareAdapter paxFareAdapter = new PassengerFareAdapter(this, isReserved,
                orderDetail.getPassengers(), statusId);
        passengerList.setAdapter(paxFareAdapter);
        HelperScrollView.getListViewSize(passengerList);
        passengerList.setVisibility(View.VISIBLE);

        // Checked last so it overrides the visibility set above. An expired reservation, including
        // one without a validity date, can no longer be bought or operated on.
        if (isReserved && isExpired()) {
            okButton.setVisibility(View.GONE);
            ticketOperationsButton.setVisibility(View.GONE);
        }
    }
    /**
     * sendByMail is true from the email button and false from the SMS button, and content is the
     * address or number typed in. The tag "sensSmsOrEmail" matches the one cancelled in onDestroy.
     */
    public final void sendOrderNotification(boolean sendByMail, String content) {
        showCancellableProgress("sensSmsOrEmail", false);

        OrderDetailSender orderDetailSender = new OrderDetailSender(getApplicationContext(),
                1, sendByMail, orderDetail.getOrderId(), content,
                null, this, null,null);
        orderDetailSender.sendOrderDetails();
    }

    /**
     * Builds a hint such as "+" followed by the country's phone code and "xxxxxxxxxx", from the
     * stored agency user's country. If no country matches, no hint is set.
     */
    public final void setPhoneHint() {
        CustomAgentUserModel userModel = session.getStoredAgencyUser(getApplicationContext());
        CountryModel countryModel = session.findCountry(userModel.getCountryCode(), "");
        if (countryModel != null) {
            gsmInput.setHint("+" + countryModel.getPhoneCode() + "xxxxxxxxxx");
        }
    }

    /**
     * Removes the agency extra already on the order. For example, 1000 - 50 = 950, and a
     * commission of 30 then shows 980.
     */
    public final void calculateNetPrice() {
        if (orderDetail != null)
            netPrice = orderDetail.getTotalPrice() - orderDetail.getAgencyExtra();
    }

    /**
     * The commission cap is the total times the user's extra percentage over 100, so 1000 at 5%
     * gives 50. A non-zero existing extra pre-fills the input. The existing extra, even 0, is
     * saved as "AGENCYCOM", while the agencyCommission field itself is left unchanged.
     */
    public final void calculateAgencyExtra() {
        if (orderDetail != null) {
            CustomAgentUserModel userModel = session.getStoredAgencyUser(getApplicationContext());
            double extraCommPercentage = userModel.getAgencyExtraPercent();
            agencyExtraAmount = (orderDetail.getTotalPrice() * extraCommPercentage) / 100;
            agencyExtraText = priceFormat.format(agencyExtraAmount) + " " + orderDetail.getCurrency();

            if (orderDetail.getAgencyExtra() != 0)
                agencyCommInput.setText(String.valueOf(orderDetail.getAgencyExtra()));
            saveFloat((float) orderDetail.getAgencyExtra(), "AGENCYCOM");
        }
    }

    /**
     * Requires orderDetail, since the currency comes from it.
     */
    public final void showTotalPrice(double price) {
        totalPriceText.setText(String.format("%s %s", priceFormat.format(price), orderDetail.getCurrency()));
    }

    /**
     * With no validity date the order counts as expired. Otherwise it is expired once the current
     * time is after that date.
     */
    public final boolean isExpired() {
        if (orderDetail.getValidityDate() != null) {
            Date now = new Date();
            return now.after(orderDetail.getValidityDate());
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches request code 1 from the ticket operations button.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            loadTaskList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Writes an empty string under "FOD" in place of the order saved when the detail loaded.
        saveString("", "FOD");
        // Only these three tags are cancelled.
        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("getFlightOrderDetail");
        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("sensSmsOrEmail");
        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("addAgentNoteTask");
    }
}
