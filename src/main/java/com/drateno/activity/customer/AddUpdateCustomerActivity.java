/*
 * Add-or-edit screen for one customer: a form with gender, dates and nationality, plus a list of
 * airline mile cards. The "isAddNew" extra read in onCreate splits the behaviour. In add mode no
 * customer id exists, mile cards stay in `miles` and travel inside the PassengerModel on save. In
 * edit mode the customer and its miles come from AppState's customer detail, and each mile add or
 * delete is sent to the server at once, with `miles` replaced or trimmed only after success.
 * `newMile` is a scratch record filled by the airline autocomplete and card-number watchers and
 * checked by isMileInputValid before any add.
 */
package com.drateno.activity.customer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import app.res2.ArrayResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.booking.callbacks.AirlineListHandler;
import app.booking.callbacks.CustomerSaver;
import app.session.AppState;
import app.ui.dialog.DateSelectionDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.country.CountriesActivity;
import com.drateno.base.BaseActivity;
import com.drateno.models.enums.GenderType;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.passengers.PersonMilesModel;
import com.drateno.service.models.airlines.AirlineModel;
import com.drateno.service.models.base.SuccessResponseModel;
import com.drateno.service.models.customers.AddNewMileCardCodeToCustomerRequestModel;
import com.drateno.service.models.customers.AddNewMileCardCodeToCustomerResponseModel;
import com.drateno.service.models.customers.CustomerDeleteRequestModel;
import com.drateno.service.models.customers.CustomerDetailModel;
import com.drateno.service.models.customers.CustomerMileModel;
import com.drateno.service.models.customers.DeleteCustomerMileCardCodeRequestModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddUpdateCustomerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set once in onCreate; when true, `customer` is never assigned, so buildAddMileRequest and
     * deleteCustomer, which read its id, are reached only in edit mode.
     */
    public boolean isAddNew;


    //----------------- controls --------------------------//

    public AppCompatSpinner genderSpinner;
    public EditText nameEdit;
    public EditText surnameEdit;
    public EditText emailEdit;
    public EditText gsmEdit;
    public EditText birthdateEdit;
    public EditText tcNoEdit;
    public EditText passportNoEdit;
    public EditText passportExpireEdit;
    public EditText nationalityEdit;
    public ListView mileListView;
    public AutoCompleteTextView airlineAutoComplete;
    public EditText mileNoEdit;

    //---------------- values -----------------------------//
    public CustomerDetailModel customer;
    /**
     * Written by the spinner listener (position 0 male, anything else female) and by
     * populateCustomerFields, then read by buildPassengerModel.
     */
    public GenderType gender;
    /**
     * Backing list for MileAdapter; in edit mode the whole reference is swapped for the server's
     * list, and the adapter reads this field on every call, so it follows the swap after
     * renderMiles.
     */
    public List<CustomerMileModel> miles = new ArrayList<CustomerMileModel>();
    public List<AirlineModel> airlines;
    /**
     * Scratch mile being typed: the card-number watcher writes its number, a dropdown pick writes
     * airline code and name, and any later airline text edit clears both; add mode copies it into
     * `miles` rather than storing this instance.
     */
    public CustomerMileModel newMile = new CustomerMileModel();
    /**
     * Comes from the loaded customer or from the CountriesActivity result; nationalityEdit shows
     * only the country name, while this code is what buildPassengerModel sends.
     */
    public String citizenshipCountryCode;

    //------------------ adapters ----------------------------//
    public MileAdapter milesAdapter;

    //------------------ strings ----------------------------//
    public String[] airlineNames;

    //------------------ dates ----------------------------//
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    /**
     * Month fields hold zero-based months, as Calendar and date pickers use them, while the day
     * and year fields hold plain calendar values.
     */
    public int passportYear;
    public int passportMonth;
    public int passportDay;
    /**
     * dd/MM/yyyy is the form shown in the date fields, and buildPassengerModel sends it unchanged,
     * so the server receives dates in this form.
     */
    public SimpleDateFormat displayDateFormat;
    /**
     * Parses the unpadded day/month/year string built by the date listeners, e.g. "5/1/2000".
     */
    public SimpleDateFormat dmyDateFormat;
    /**
     * Form of dates coming from the server's customer detail, converted to the display form in
     * populateCustomerFields.
     */
    public SimpleDateFormat apiDateFormat;
    /**
     * The three single-part formats split a parsed display date back into year, month and day
     * numbers for the pickers.
     */
    public SimpleDateFormat monthFormat;
    public SimpleDateFormat yearFormat;
    public SimpleDateFormat dayFormat;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_customer_add_update;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All formats are built before anything parses or formats a date; they use the `locale`
        // available to this class.
        dayFormat = new SimpleDateFormat("dd", locale);
        monthFormat = new SimpleDateFormat("MM", locale);
        yearFormat = new SimpleDateFormat("yyyy", locale);
        dmyDateFormat = new SimpleDateFormat("d/M/yyyy", locale);
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        // Read before the branches below that depend on it: airline loading and field population.
        isAddNew = getIntent().getExtras().getBoolean("isAddNew");

        // Tablets show a title bar whose close button finishes the screen; phones show the normal
        // header instead (see isPortraitLocked).
        if (DeviceUtils.isTablet(getApplicationContext())) {
            findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(ViewIds.include_header_view).setVisibility(View.GONE);
            findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
            findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
        }

        genderSpinner = (AppCompatSpinner) findViewById(ViewIds.spinnerGender);
        nameEdit = (EditText) findViewById(ViewIds.et_name);
        surnameEdit = (EditText) findViewById(ViewIds.et_surname);
        emailEdit = (EditText) findViewById(ViewIds.et_email);
        gsmEdit = (EditText) findViewById(ViewIds.et_gsm);
        birthdateEdit = (EditText) findViewById(ViewIds.et_birthdate);
        tcNoEdit = (EditText) findViewById(ViewIds.et_tcno);
        passportNoEdit = (EditText) findViewById(ViewIds.et_passportNo);
        passportExpireEdit = (EditText) findViewById(ViewIds.et_passportExpireDate);
        nationalityEdit = (EditText) findViewById(ViewIds.et_passportNationality);
        mileListView = (ListView) findViewById(ViewIds.lv_miles);

        TextView tv_name = (TextView) findViewById(ViewIds.tv_title_name);
        TextView tv_surname = (TextView) findViewById(ViewIds.tv_title_surname);
        TextView tv_email = (TextView) findViewById(ViewIds.tv_title_email);
        TextView tv_gsm = (TextView) findViewById(ViewIds.tv_title_gsm);
        // The asterisk marks exactly the four fields that isCustomerFormValid requires.
        tv_name.setText(String.format("%s *", getString(StringRes.title_general_name)));
        tv_surname.setText(String.format("%s *", getString(StringRes.title_general_surname)));
        tv_email.setText(String.format("%s *", getString(StringRes.title_general_email)));
        tv_gsm.setText(String.format("%s *", getString(StringRes.title_general_gsm)));

        // Spinner items come from the genders array; the listener and populateCustomerFields both
        // assume index 0 is male and index 1 female.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, ArrayResources.genders, LayoutIds.spinner_class_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);
        // Not focusable, so tapping it opens the list directly.
        genderSpinner.setFocusable(false);

        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position);
                // Any index other than 0 counts as female.
                if (position == 0) {
                    gender = GenderType.MALE;
                } else {
                    gender = GenderType.FEMALE;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

        Button deleteButton = (Button) findViewById(ViewIds.btn_delete);
        Button saveButton = (Button) findViewById(ViewIds.btn_saveUpdate);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        airlineAutoComplete = (AutoCompleteTextView) findViewById(ViewIds.autoComplete_airline);
        mileNoEdit = (EditText) findViewById(ViewIds.et_mileNo);

        findViewById(ViewIds.btn_addMile).setOnClickListener(this);

        // Updates the card number on every text change, so newMile always matches the field; an
        // emptied field leaves "" and isMileInputValid rejects it.
        mileNoEdit.addTextChangedListener(new EditTextWatcher(mileNoEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                newMile.setMileCardNo(editText.getText().toString());
            }
        });
        // The airline list must be present before the autocomplete can be built: an empty or
        // missing cache triggers a fetch whose callback, onAirlinesLoaded, then runs
        // loadAirlinesAndMiles; otherwise it runs right away.
        if (AppState.getInstance().getAirlines() == null || AppState.getInstance().getAirlines().size() <= 0)
            fetchAirlines();
        else
            loadAirlinesAndMiles();

        // Add mode starts with an empty list and renders it so the adapter exists for later adds,
        // and hides delete since no stored customer exists; edit mode fills the form from
        // AppState.
        if (isAddNew) {
            miles = new ArrayList<CustomerMileModel>();
            renderMiles();
            newMile = new CustomerMileModel();
            deleteButton.setVisibility(View.GONE);
        } else {
            populateCustomerFields();
        }

        // These fields open pickers or the country screen through onClick instead of being typed
        // into.
        birthdateEdit.setOnClickListener(this);
        passportExpireEdit.setOnClickListener(this);
        nationalityEdit.setOnClickListener(this);

        // Keeps the keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    /**
     * Checks trimmed name, surname, email and GSM for emptiness, then the email format; it stops
     * at the first failure, shows its message and returns false. Dates, ID numbers and nationality
     * are optional here.
     */
    public final boolean isCustomerFormValid() {
        if (StringUtils.isEmpty(getTrimmedText(nameEdit)) ||
                StringUtils.isEmpty(getTrimmedText(surnameEdit)) ||
                StringUtils.isEmpty(getTrimmedText(emailEdit)) ||
                StringUtils.isEmpty(getTrimmedText(gsmEdit))) {
            showMessageDialog(getString(StringRes.warning_mandatory_field), false);
            return false;
        }
        if (!VerificationUtils.isValidEmailAddress(getTrimmedText(emailEdit))) {
            showMessageDialog(getString(StringRes.error_invalid_email_format), false);
            return false;
        }
        return true;
    }

    /**
     * Requires an airline code, which is set only by picking from the dropdown, and a non-empty
     * card number. A duplicate means the same airline and the same number: with (TK, 123) listed,
     * (TK, 123) is refused but (PC, 123) passes. A null newMile passes.
     */
    public final boolean isMileInputValid() {
        if (newMile != null) {
            if (newMile.getAirlineCode() == null || newMile.getMileCardNo() == null || newMile.getMileCardNo().equals("")) {
                showMessageDialog(getString(StringRes.warning_mile_empty_fields), false);
                return false;
            } else if (miles != null && miles.size() > 0) {
                for (int i = 0; i < miles.size(); i++) {
                    CustomerMileModel mile = miles.get(i);
                    if (mile.getAirlineCode().equals(newMile.getAirlineCode()) && mile.getMileCardNo().equals(newMile.getMileCardNo())) {
                        showMessageDialog(getString(StringRes.warning_mile_same_fields), false);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Clearing the airline text fires its watcher, which also clears newMile's airline; clearing
     * the number sets newMile's card number to "".
     */
    public final void clearMileFields() {
        airlineAutoComplete.getText().clear();
        mileNoEdit.getText().clear();
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_customer_list);
    }


    /**
     * The GSM text fills both phone and mobile phone; dates go out in dd/MM/yyyy form; the
     * customer id is set only when editing, and miles are attached only when adding, since edit
     * mode saves each mile separately.
     */
    public final PassengerModel buildPassengerModel() {
        PassengerModel model = new PassengerModel();

        if (!isAddNew)
            model.setCustomerId(customer.getCustomerId());

        model.setName(getTrimmedText(nameEdit));
        model.setSurname(getTrimmedText(surnameEdit));
        model.setGender(gender);
        model.setEmail(getTrimmedText(emailEdit));
        model.setPhone(getTrimmedText(gsmEdit));
        model.setMobilePhone(getTrimmedText(gsmEdit));
        model.setBirthdate(getTrimmedText(birthdateEdit));
        model.setTcKimlikNo(getTrimmedText(tcNoEdit));
        model.setPassportNo(getTrimmedText(passportNoEdit));
        model.setPassportEndDate(getTrimmedText(passportExpireEdit));
        model.setPassportCitizenshipCountryCode(citizenshipCountryCode);

        if (isAddNew)
            model.setPersonMiles(buildPersonMiles());

        return model;
    }

    /**
     * Reads customer's id, so it must only be used in edit mode, where populateCustomerFields has
     * set `customer`.
     */
    public final AddNewMileCardCodeToCustomerRequestModel buildAddMileRequest(CustomerMileModel mile) {
        AddNewMileCardCodeToCustomerRequestModel request = new AddNewMileCardCodeToCustomerRequestModel();
        request.setAirlineCode(mile.getAirlineCode());
        request.setMileCardCode(mile.getMileCardNo());
        request.setCustomerId(customer.getCustomerId());
        return request;
    }

    /**
     * Maps each CustomerMileModel to a PersonMilesModel with its card number, airline name and
     * code; a null or empty list gives an empty result.
     */
    public final List<PersonMilesModel> buildPersonMiles() {
        List<PersonMilesModel> list = new ArrayList<PersonMilesModel>();
        if (miles != null && miles.size() > 0) {
            for (CustomerMileModel mile : miles) {
                PersonMilesModel model = new PersonMilesModel();
                model.setMilesCode(mile.getMileCardNo());
                model.setAirlineName(mile.getAirlineName());
                model.setAirlineCode(mile.getAirlineCode());
                list.add(model);
            }
        }
        return list;
    }

    /**
     * The first call creates and attaches the adapter; later calls only notify it.
     * HelperScrollView.getListViewSize runs after every change so it sees the current item count.
     */
    public final void renderMiles() {
        if (milesAdapter == null) {
            milesAdapter = new MileAdapter();
            mileListView.setAdapter(milesAdapter);
        } else
            milesAdapter.notifyDataSetChanged();

        HelperScrollView.getListViewSize(mileListView);
    }

    /**
     * Called by CustomerSaver, which receives this activity in saveCustomer. Success returns
     * RESULT_OK and closes; failure shows the message and keeps the form as typed.
     */
    public void onSaveCustomerResult(boolean success, String message) {
        dismissProgress();
        if (success) {
            clearMileFields();
            finishWithResultOk();
        } else {
            showMessageDialog(message, false);
        }
    }


    /**
     * Called back after fetchAirlines; on success AppState now holds the list that
     * loadAirlinesAndMiles reads.
     */
    public void onAirlinesLoaded(boolean success) {
        dismissProgress();
        if (success)
            loadAirlinesAndMiles();
        else
            showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
    }


    /**
     * RESULT_OK tells the calling screen that a save or delete went through.
     */
    public final void finishWithResultOk() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Edit mode only. The server's answer is checked in this order: a user message wins and is
     * shown; otherwise a success flag replaces `miles` with the list returned by the server and
     * re-renders; anything else shows the generic error.
     */
    public final void addMileToCustomer(CustomerMileModel mile) {
        showCancellableProgress("addCustomerMile", false);
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.addCustomerMileCard(buildAddMileRequest(mile),
                new Response.Listener<AddNewMileCardCodeToCustomerResponseModel.Response>() {
                    @Override
                    public void onResponse(
                            AddNewMileCardCodeToCustomerResponseModel.Response response) {
                        dismissProgress();
                        // Applied for any non-null response, before the result is examined.
                        if (response != null)
                            AppState.getInstance().applySecureCheck(
                                    getApplicationContext(), response.getSecureCheck());
                        if (response != null && response.getError() != null
                                && response.getError().getUserMessage() != null) {
                            showMessageDialog(response.getError().getUserMessage(), false);
                        } else if (response != null && response.getResult() != null
                                && response.getResult().isSuccess()) {
                            if (miles == null)
                                miles = new ArrayList<CustomerMileModel>();
                            clearMileFields();
                            // The server's list replaces the local one wholesale, so the new card
                            // and any server-side changes appear together.
                            miles = response.getResult().getMiles();
                            renderMiles();
                        } else {
                            showMessageDialog(
                                    getResources().getString(
                                            StringRes.error_unexpected_error_has_occurred), false);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        // A null error only dismisses the progress, with no message.
                        if (error != null) {
                            showMessageDialog(
                                    ErrorMessages.getErrorMessage(error,
                                            getApplicationContext()), false);
                        }
                    }
                });
    }

    /**
     * The model is built from the current form at submit time; the result arrives in
     * onSaveCustomerResult.
     */
    public final void saveCustomer() {
        showCancellableProgress("addEditCustomer", false);
        CustomerSaver saver = new CustomerSaver(getApplicationContext(), buildPassengerModel(), this);
        saver.submit();
    }

    /**
     * Reached only through the confirmation dialog's yes button; success closes the screen with
     * RESULT_OK.
     */
    public final void deleteCustomer() {
        showCancellableProgress("deleteCustomer", false);
        CustomerDeleteRequestModel requestModel = new CustomerDeleteRequestModel();
        requestModel.setCustomerId(customer.getCustomerId());
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.deleteCustomer(requestModel, new Response.Listener<SuccessResponseModel.Response>() {
            @Override
            public void onResponse(SuccessResponseModel.Response response) {
                dismissProgress();
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), false);
                } else if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                    finishWithResultOk();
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
        });
    }

    /**
     * mileId identifies the card on the server, and position is its index in `miles`; the local
     * row is removed only after the server reports success, so a failed call leaves the list
     * unchanged.
     */
    public final void deleteMileCardRequest(int mileId, final int position) {
        showCancellableProgress("deleteCustomerMile", false);
        DeleteCustomerMileCardCodeRequestModel requestModel = new DeleteCustomerMileCardCodeRequestModel();
        requestModel.setMileCardId(mileId);
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.deleteCustomerMileCard(requestModel, new Response.Listener<SuccessResponseModel.Response>() {
            @Override
            public void onResponse(SuccessResponseModel.Response response) {
                dismissProgress();
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), false);
                } else if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                    removeMileAtPosition(position);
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
        });

    }

    /**
     * Removes by index, then re-renders so positions bound to the rows are renumbered.
     */
    public final void removeMileAtPosition(int positon) {
        miles.remove(positon);
        renderMiles();
    }

    /**
     * AirlineListHandler receives this activity and reports back through onAirlinesLoaded, which
     * dismisses the progress shown here.
     */
    public final void fetchAirlines() {
        showCancellableProgress("getAirlines", true);
        AirlineListHandler airlineListHandler = new AirlineListHandler(getApplicationContext(), this, null, null);
        airlineListHandler.fetchAirlines();
    }

    //------------------ airline autocomplete ---------------------//
    public final void setupAirlineAutoComplete() {
        // Dropdown items are the names in airlineNames, shown as plain text.
        ArrayAdapter<String> airlineAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, airlineNames);
        // The dropdown spans the full screen width instead of the field's width.
        airlineAutoComplete.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        airlineAutoComplete.setAdapter(airlineAdapter);
        airlineAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click gives only the displayed name, so its index is searched in
                // airlineNames, the first match winning; that index selects the airline in
                // `airlines`. If no name matches, newMile keeps no airline and validation will
                // refuse it.
                int i = -1;
                String airlineName = (String) parent.getItemAtPosition(position);
                for (int j = 0; j < airlineNames.length; j++) {
                    if (airlineNames[j].equals(airlineName)) {
                        i = j;
                        break;
                    }
                }
                if (i != -1) {
                    newMile.setAirlineCode(airlines.get(i).getCode());
                    newMile.setAirlineName(airlines.get(i).getName());
                }
            }
        });

        // any edit invalidates the airline chosen from the list
        airlineAutoComplete.addTextChangedListener(new EditTextWatcher(airlineAutoComplete) {
            @Override
            public void afterTextChanged(Editable s) {
                // AutoCompleteTextView replaces the text before calling the item click listener,
                // so a pick clears here first and then sets the airline in onItemClick; typing
                // alone never sets an airline.
                newMile.setAirlineCode(null);
                newMile.setAirlineName(null);
            }
        });
    }

    /**
     * Rebuilds the name array from AppState's airlines in the same order, wires the autocomplete,
     * and in edit mode takes the customer's miles from AppState, rendering only if there is at
     * least one.
     */
    public final void loadAirlinesAndMiles() {
        airlines = AppState.getInstance().getAirlines();
        airlineNames = new String[airlines.size()];
        for (int i = 0; i < airlines.size(); i++) {
            AirlineModel model = airlines.get(i);
            airlineNames[i] = model.getName();
        }
        setupAirlineAutoComplete();
        if (!isAddNew && AppState.getInstance().getCustomerDetail() != null) {
            miles = AppState.getInstance().getCustomerDetail().getMiles();
            if (miles != null && miles.size() > 0)
                renderMiles();
        }
    }

    /**
     * Fills the form from the stored customer detail; server dates become display dates, e.g.
     * "1985-03-07T00:00:00" becomes "07/03/1985". A date that fails to parse leaves its field
     * empty.
     */
    public final void populateCustomerFields() {
        customer = AppState.getInstance().getCustomerDetail().getCustomer();
        if (customer != null) {
            // "E" marks a male customer
            if (customer.getGender().equalsIgnoreCase("E")) {
                // setSelection can also fire the spinner listener, which sets the same gender for
                // index 0.
                genderSpinner.setSelection(0);
                gender = GenderType.MALE;
            } else {
                genderSpinner.setSelection(1);
                gender = GenderType.FEMALE;
            }
            nameEdit.setText(customer.getName());
            surnameEdit.setText(customer.getSurname());
            emailEdit.setText(customer.getEmail());
            gsmEdit.setText(customer.getGsm());
            tcNoEdit.setText(customer.getIdNo());
            passportNoEdit.setText(customer.getPassNo());
            nationalityEdit.setText(customer.getCitizenshipCountryName());
            citizenshipCountryCode = customer.getCitizenshipCountryCode();

            if (!StringUtils.isEmpty(customer.getBirthDate())) {
                try {
                    birthdateEdit.setText(displayDateFormat.format(apiDateFormat.parse(customer.getBirthDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (!StringUtils.isEmpty(customer.getPassExpireDate())) {
                try {
                    passportExpireEdit.setText(displayDateFormat.format(apiDateFormat.parse(customer.getPassExpireDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //------------- mile list adapter ----------------------//
    public class MileAdapter extends BaseAdapter {
        /**
         * Reads `miles` directly on every call instead of holding its own copy, so a list replaced
         * by the server shows after notifyDataSetChanged.
         */
        public LayoutInflater inflater = null;

        public MileAdapter() {
            super();
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return miles.size();
        }

        @Override
        public Object getItem(int position) {
            return miles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows carry no stable identity.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // A fresh row is inflated only when no recycled view is passed; recycled rows reuse
            // the holder saved in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(LayoutIds.listitem_add_customer_mileno, parent, false);
                holder.mileNoText = (TextView) vi.findViewById(ViewIds.tv_mileNo);
                holder.deleteButton = (Button) vi.findViewById(ViewIds.btn_deleteMile);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            final CustomerMileModel mile = miles.get(position);

            if (mile != null) {
                // Airline code directly followed by card number: code "TK" and number "123456"
                // show as "TK123456".
                holder.mileNoText.setText(String.format("%s%s", mile.getAirlineCode(), mile.getMileCardNo()));
                // The listener is set on every bind, so a recycled button always acts on this
                // row's mile and position.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Edit mode deletes on the server by card id and removes locally after
                        // success; add mode only removes from the local list.
                        if (!isAddNew) {
                            deleteMileCardRequest(mile.getMileCardId(), position);
                        } else {
                            removeMileAtPosition(position);
                        }
                    }
                });
            }
            return vi;
        }

        /**
         * Holds the row's views so recycled rows skip the lookups.
         */
        public class ViewHolder {
            public TextView mileNoText;
            public Button deleteButton;
        }

    }

    /**
     * An empty field starts the picker at today; otherwise the text is parsed as dd/MM/yyyy and
     * split, e.g. "07/03/1985" gives year 1985, month 2, day 7, with one subtracted from the month
     * for the zero-based picker. A parse failure leaves the previous values in place.
     */
    public final void initBirthdateDate() {
        Calendar c = Calendar.getInstance();
        if (birthdateEdit.getText().toString().equals("")) {
            birthYear = c.get(Calendar.YEAR);
            birthMonth = c.get(Calendar.MONTH);
            birthDay = c.get(Calendar.DAY_OF_MONTH);
        } else {
            Date dateValue = null;
            try {
                dateValue = displayDateFormat.parse(birthdateEdit.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (dateValue != null) {
                birthYear = Integer.parseInt(yearFormat.format(dateValue));
                birthMonth = Integer.parseInt(monthFormat.format(dateValue)) - 1;
                birthDay = Integer.parseInt(dayFormat.format(dateValue));
            }
        }
    }

    /**
     * Same as initBirthdateDate, applied to the passport expiry field and fields.
     */
    public final void initPassportDate() {
        Calendar c = Calendar.getInstance();
        if (passportExpireEdit.getText().toString().equals("")) {
            passportYear = c.get(Calendar.YEAR);
            passportMonth = c.get(Calendar.MONTH);
            passportDay = c.get(Calendar.DAY_OF_MONTH);
        } else {
            Date dateValue = null;
            try {
                dateValue = displayDateFormat.parse(passportExpireEdit.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (dateValue != null) {
                passportYear = Integer.parseInt(yearFormat.format(dateValue));
                passportMonth = Integer.parseInt(monthFormat.format(dateValue)) - 1;
                passportDay = Integer.parseInt(dayFormat.format(dateValue));
            }
        }
    }

    /**
     * Turns the picker's zero-based month into a calendar month, builds d/M/yyyy, then pads it:
     * (2000, 0, 5) becomes "5/1/2000" and then "05/01/2000". Only a date strictly before today is
     * written; today or later is ignored with no message.
     */
    public DatePickerDialog.OnDateSetListener birthdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthAdding, int day) {
            int month = monthAdding + 1;
            String dateString = day + "/" + month + "/" + year;
            try {
                Date date = dmyDateFormat.parse(dateString);
                String dateStringValue = displayDateFormat.format(date);
                Date dateValue = displayDateFormat.parse(dateStringValue);
                // Formatting and reparsing today drops the time of day, so the comparison is by
                // date alone.
                Date dateNowValue = displayDateFormat.parse(displayDateFormat.format(new Date()));
                if (dateValue.before(dateNowValue)) {
                    birthdateEdit.setText(dateStringValue);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Mirrors the birthdate listener with the opposite rule: a date before today shows an error
     * and is not written, while today or any later date is accepted.
     */
    public DatePickerDialog.OnDateSetListener passportDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthAdding, int day) {
            int month = monthAdding + 1;
            String dateString = day + "/" + month + "/" + year;
            try {
                Date date = dmyDateFormat.parse(dateString);
                String dateStringValue = displayDateFormat.format(date);
                Date dateValue = displayDateFormat.parse(dateStringValue);
                Date dateNowValue = displayDateFormat.parse(displayDateFormat.format(new Date()));
                if (dateValue.before(dateNowValue)) {
                    showMessageDialog(getResources().getString(
                            StringRes.error_passport_date_should_not_before_today), false);
                } else {
                    passportExpireEdit.setText(dateStringValue);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Seeds the picker from the field's current date, or today, before showing it.
     */
    public final void showBirthdatePicker() {
        initBirthdateDate();
        DateSelectionDialog dialog = new DateSelectionDialog(this, birthdateListener, birthYear, birthMonth, birthDay);
        dialog.show();
    }

    public final void showPassportDatePicker() {
        initPassportDate();
        DateSelectionDialog dialog = new DateSelectionDialog(this, passportDateListener, passportYear, passportMonth, passportDay);
        dialog.show();
    }

    /**
     * Yes runs deleteCustomer; no only cancels the dialog.
     */
    public final void confirmDeleteCustomer() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(StringRes.title_general_warning));
        alertDialog.setMessage(StringRes.warning_customer_delete);
        alertDialog.setPositiveButton(getString(StringRes.action_title_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCustomer();
            }
        });
        alertDialog.setNegativeButton(getString(StringRes.action_title_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Request code 1 matches the country screen started from onClick; its "country" extra is the
     * shown name and "code" the value sent on save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            nationalityEdit.setText(data.getStringExtra("country"));
            citizenshipCountryCode = data.getStringExtra("code");
        }
    }

    /**
     * Single handler for the buttons and date/nationality fields registered in onCreate,
     * dispatched by view id; save first runs isCustomerFormValid.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_delete) {
            confirmDeleteCustomer();

        } else if (id == ViewIds.btn_saveUpdate) {
            if (isCustomerFormValid()) {
                saveCustomer();
            }
        } else if (id == ViewIds.et_birthdate) {
            showBirthdatePicker();
        } else if (id == ViewIds.et_passportExpireDate) {
            showPassportDatePicker();
        } else if (id == ViewIds.et_passportNationality) {
            Intent i = new Intent(AddUpdateCustomerActivity.this, CountriesActivity.class);
            // The country screen is opened without phone codes.
            i.putExtra("showPhoneCode", false);
            startActivityForResult(i, 1);

        } else if (id == ViewIds.btn_addMile) {
            // Edit mode sends newMile to the server; add mode appends a copy so the list entry is
            // unaffected by later edits to newMile.
            if (isMileInputValid()) {
                if (!isAddNew) {
                    addMileToCustomer(newMile);
                } else {
                    CustomerMileModel mile = new CustomerMileModel();
                    mile.setAirlineCode(newMile.getAirlineCode());
                    mile.setMileCardNo(newMile.getMileCardNo());
                    mile.setAirlineName(newMile.getAirlineName());
                    miles.add(mile);
                    renderMiles();
                }
            }
        }
    }

    /**
     * Base watcher with empty before and during hooks; each subclass supplies afterTextChanged and
     * reads the field through `editText`.
     */
    public abstract class EditTextWatcher implements TextWatcher {
        public EditText editText;

        public EditTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    /**
     * Cancels pending requests for each tag name used in this screen's progress calls, after
     * dismissing any visible progress.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("addEditCustomer");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("deleteCustomer");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getAirlines");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("deleteCustomerMile");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("addCustomerMile");
    }


    /**
     * Phones are locked to portrait; tablets may rotate.
     */
    @Override
    public boolean isPortraitLocked() {
        return !DeviceUtils.isTablet(getApplicationContext());
    }
}
