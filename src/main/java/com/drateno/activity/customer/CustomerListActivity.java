package com.drateno.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.session.AppState;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.enums.GenderType;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.passengers.PersonMilesModel;
import com.drateno.service.models.customers.CustomerDetailModel;
import com.drateno.service.models.customers.CustomerDetailRequestModel;
import com.drateno.service.models.customers.CustomerDetailResponseModel;
import com.drateno.service.models.customers.CustomerListResponseModel;
import com.drateno.service.models.customers.CustomerMileModel;
import com.drateno.service.models.customers.CustomerModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Lists the agent's customers with a live name search; tapping a row either copies the customer
 * into a session passenger and closes (choose mode) or opens the update screen.
 */
public class CustomerListActivity extends BaseActivity {

    // instance fields
    public List<CustomerModel> allCustomers = new ArrayList<>();
    /**
     * This is the list the adapter shows, passed by reference; allCustomers is replaced by the
     * response list on each load.
     */
    public List<CustomerModel> filteredCustomers = new ArrayList<>();
    public ListView lv_userList;
    /**
     * -1 means no passenger slot was given, so only the first passenger's contact phone and email
     * are filled.
     */
    public int selectedPosition;
    public boolean isChosen;
    /**
     * Only mile cards whose airline code equals this value exactly are copied to a chosen
     * passenger.
     */
    public String airlineCode = "";

    // used to convert dates between API and display formats
    public SimpleDateFormat apiDateFormat;
    /**
     * Turns API timestamps into display dates, e.g. "1990-05-17T00:00:00" becomes "17/05/1990".
     */
    public SimpleDateFormat dateFormat;

    public class CustomerAdapter extends ArrayAdapter<CustomerModel> {

        public List<CustomerModel> customers;

        public CustomerAdapter(Context context, int layoutResourceId, List<CustomerModel> items) {
            super(context, layoutResourceId, items);
            // Holds the same list instance as filteredCustomers, so clearing or refilling that
            // list changes what this adapter reads.
            this.customers = items;
        }

        public final void selectCustomer(int position) {
            CustomerModel customerModel = customers.get(position);

            // A null row still triggers a detail request, with id 0.
            int customerId = customerModel != null ? customerModel.getCustomerId() : 0;
            requestCustomerDetail(customerId);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(LayoutIds.listitem_user_management_list, parent, false);
            }

            LinearLayout linear = (LinearLayout) v;
            // The listener is set on every bind because rows are recycled and the captured
            // position must match the current row.
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCustomer(position);
                }
            });

            CustomerModel customerModel = customers.get(position);
            if (customerModel != null) {
                TextView tv_nameSurname = (TextView) v.findViewById(ViewIds.tv_nameSurname);
                TextView tv_birthDate = (TextView) v.findViewById(ViewIds.tv_birthdate);

                tv_nameSurname.setText(String.format("%s %s", customerModel.getName(), customerModel.getSurname()));
                tv_birthDate.setText("");

                if (customerModel.getBirthDate() != null) {
                    Date date;
                    try {
                        // A birth date that fails to parse is only logged; the date view is left
                        // empty.
                        date = apiDateFormat.parse(customerModel.getBirthDate());
                        tv_birthDate.setText(String.format("(%s)", dateFormat.format(date)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            return v;
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_customers;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_customer_list);
    }

    @Override
    public boolean isPortraitLocked() {
        // Portrait is locked on phones only; tablets may rotate.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    public final void loadCustomers() {
        // clear customer lists
        allCustomers.clear();
        // Both lists are emptied and the list hidden before the request, so showAllCustomers can
        // add to filteredCustomers without duplicating rows.
        filteredCustomers.clear();

        // hide customer listview
        lv_userList.setVisibility(View.GONE);

        // show progress dialog
        showCancellableProgress("getCustomers", true);

        // create request
        ApiRequests request = new ApiRequests(getApplicationContext());

        request.getCustomers(new Response.Listener<CustomerListResponseModel.Response>() {
            @Override
            public void onResponse(CustomerListResponseModel.Response response) {
                // dismiss progress dialog
                dismissProgress();

                // parse & apply security information
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

                // handle response
                if ((response != null) && (response.getError() != null) && (response.getError().getUserMessage() != null)) {
                    // An error message in the response takes precedence over any result it also
                    // carries.
                    showMessageDialog(response.getError().getUserMessage(), true);
                } else if ((response != null) && (response.getResult() != null) && (response.getResult().getCustomers() != null)) {
                    // save customers
                    allCustomers = response.getResult().getCustomers();

                    // show customers
                    showAllCustomers();
                } else {
                    // Reached for a null response or one with neither a user message nor a
                    // customer list.
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // dismiss progress dialog
                dismissProgress();

                // handle error
                if (error != null) {
                    // A null error shows nothing and the list stays hidden.
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
                }
            }
        });
    }

    /**
     * Sorts by name only, case-sensitively with String.compareTo; a customer with a null name
     * throws here.
     */
    public final void sortCustomersByName() {
        Collections.sort(allCustomers, new Comparator<CustomerModel>() {
            @Override
            public int compare(CustomerModel s1, CustomerModel s2) {
                return s1.getName().compareTo(s2.getName());
            }
        });
    }

    /**
     * An empty result shows nothing and leaves the list hidden.
     */
    public final void showAllCustomers() {
        // show all customers
        if ((allCustomers != null) && (allCustomers.size() > 0)) {
            sortCustomersByName();
            filteredCustomers.addAll(allCustomers);

            refreshList();
        }
    }

    /**
     * searchText must already be uppercased; a customer matches when it is a substring of the
     * uppercased name or surname.
     */
    public final void filterByName(String searchText) {
        // clear list
        filteredCustomers.clear();

        // add customer to list if name or surname contains search text
        for (CustomerModel customer : allCustomers) {
            if (customer.getName().toUpperCase().contains(searchText) || customer.getSurname().toUpperCase().contains(searchText)) {
                filteredCustomers.add(customer);
            }
        }

        // refresh list
        refreshList();
    }

    /**
     * The progress tag must match the one cancelled in onDestroy.
     */
    public final void requestCustomerDetail(int customerId) {
        // show progress dialog
        showCancellableProgress("getCustomerDetail", true);

        // create request model
        CustomerDetailRequestModel requestModel = new CustomerDetailRequestModel(customerId);

        // create request
        ApiRequests request = new ApiRequests(getApplicationContext());

        request.getCustomerDetail(requestModel, new Response.Listener<CustomerDetailResponseModel.Response>() {
            @Override
            public void onResponse(CustomerDetailResponseModel.Response response) {
                // dismiss progress dialog
                dismissProgress();

                // parse & apply security information
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

                // handle response
                if ((response != null) && (response.getError() != null) && (response.getError().getUserMessage() != null)) {
                    // With a user message present, neither the passenger nor the stored customer
                    // detail is changed.
                    showMessageDialog(response.getError().getUserMessage(), true);
                } else if ((response != null) && (response.getResult() != null) && (response.getResult().getCustomer() != null)) {
                    // if this activity is opened to choose a customer
                    if (isChosen) {
                        // fill selected passenger info
                        fillPassengerFromCustomer(response.getResult());

                        // finish activity
                        finish();
                    } else {
                        // save user detail
                        AppState.getInstance().setCustomerDetail(response.getResult());

                        // open add/update customer
                        openAddUpdateActivity(false);
                    }
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // dismiss progress dialog
                dismissProgress();

                // handle error
                if (error != null) {
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
                }
            }
        });
    }

    // called after returning add/update activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one openAddUpdateActivity uses; any other result leaves the
        // current list in place.
        super.onActivityResult(requestCode, resultCode, data);

        // if request code set & it's okay, load customers
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            // load customers from web service
            loadCustomers();
        }
    }

    /**
     * fill passenger information from retrieved customer detail
     */
    public final void fillPassengerFromCustomer(CustomerDetailResponseModel model) {
        // get customer model
        CustomerDetailModel customerModel = model.getCustomer();

        // if position number is set, set passenger in given position otherwise set as booking contact
        if(selectedPosition != -1) {
            // selectedPosition must be a valid index into the session passengers. Gender "e" in
            // any case maps to male, every other value, including empty, to female.
            PassengerModel passengerModel = session.getPassengers().get(selectedPosition);

            // set passenger information
            passengerModel.setGender(customerModel.getGender().equalsIgnoreCase("e") ? GenderType.MALE : GenderType.FEMALE);
            passengerModel.setName(customerModel.getName());
            passengerModel.setSurname(customerModel.getSurname());

            // set passenger tc kimlik no
            if(VerificationUtils.isValidTcNo(customerModel.getIdNo())) {
                // An id number that fails validation is not copied, so the passenger keeps any
                // earlier value.
                passengerModel.setTcKimlikNo(customerModel.getIdNo());
            }

            // if birth date is set, set passenger birth date
            if(!StringUtils.isEmpty(customerModel.getBirthDate())) {
                try {
                    // parse birth date string to Date object
                    Date birthDate = apiDateFormat.parse(customerModel.getBirthDate());

                    // set birth date
                    passengerModel.setBirthdate(dateFormat.format(birthDate));
                } catch (ParseException e) {
                    // On a parse failure the passenger's previous birth date is kept.
                    e.printStackTrace();
                }
            }

            // if passport number is set, set passport number
            String passportNo = "";
            // The stored passport number is number plus serial joined, e.g. "U12" and "345" give
            // "U12345"; when both are empty, "" overwrites the old value.
            if(!StringUtils.isEmpty(customerModel.getPassNo())) {
                passportNo = customerModel.getPassNo();
            }
            if(!StringUtils.isEmpty(customerModel.getPassSerial())) {
                passportNo += customerModel.getPassSerial();
            }

            // set passenger passport number
            passengerModel.setPassportNo(passportNo);

            // if passport expire date is set, set passport expire date
            if(!StringUtils.isEmpty(customerModel.getPassExpireDate())) {
                try {
                    // parse passport expire date string to Date object
                    Date expireDate = apiDateFormat.parse(customerModel.getPassExpireDate());

                    // set passport expire date
                    passengerModel.setPassportEndDate(dateFormat.format(expireDate));
                } catch (ParseException e) {
                    // On a parse failure the previous passport end date is kept.
                    e.printStackTrace();
                }
            }

            // set passport citizenship information
            passengerModel.setPassportCitizenshipCountryCode(customerModel.getCitizenshipCountryCode());
            passengerModel.setPassportCitizenshipCountryName(customerModel.getCitizenshipCountryName());

            // set passenger phone number
            String phoneNumber = "";
            // The mobile number wins over the landline; the chosen number fills both phone fields,
            // and "" is stored when neither is set.
            if(!StringUtils.isEmpty(customerModel.getGsm())) {
                phoneNumber = customerModel.getGsm();
            } else if(!StringUtils.isEmpty(customerModel.getPhone())) {
                phoneNumber = customerModel.getPhone();
            }

            passengerModel.setPhone(phoneNumber);
            passengerModel.setMobilePhone(phoneNumber);

            // set passenger email
            passengerModel.setEmail(customerModel.getEmail());

            // set passenger miles if customer has any miles
            if (model.getMiles() != null && model.getMiles().size() > 0) {
                // Miles are replaced only when the customer has some; the result can still be
                // empty if none match airlineCode.
                passengerModel.setPersonMiles(buildPersonMiles(model.getMiles()));
            }
        } else {
            // set first passenger as contact person
            PassengerModel passengerModel = session.getPassengers().get(0);

            // set passenger phone number
            String phoneNumber = "";
            // Contact mode changes only the first passenger's phones and email, so the session
            // must hold at least one passenger.
            if(!StringUtils.isEmpty(customerModel.getGsm())) {
                phoneNumber = customerModel.getGsm();
            } else if(!StringUtils.isEmpty(customerModel.getPhone())) {
                phoneNumber = customerModel.getPhone();
            }

            passengerModel.setPhone(phoneNumber);
            passengerModel.setMobilePhone(phoneNumber);

            // set passenger email
            passengerModel.setEmail(customerModel.getEmail());
        }
    }

    /**
     * open add/update customer activity
     *
     * @param isAddNew <code>true</code> to open add customer<br/><code>false</code> to open update customer
     *
     */
    public final void openAddUpdateActivity(boolean isAddNew) {
        // open add/update customer activity
        Intent intent = new Intent(getApplicationContext(), AddUpdateCustomerActivity.class);

        // put if add new with intent extra
        intent.putExtra("isAddNew", isAddNew);

        // start activities with request code
        startActivityForResult(intent, 1);
    }

    /**
     * Keeps only entries whose airline code equals airlineCode; a null code in an entry throws.
     * With the default "", only entries with an empty code are kept.
     */
    public final List<PersonMilesModel> buildPersonMiles(List<CustomerMileModel> customerMileModels) {
        // create person miles list
        List<PersonMilesModel> personMiles = new ArrayList<>();

        // loop through customer mile models
        for (int i = 0; i < customerMileModels.size(); i++) {
            // create person miles model
            PersonMilesModel personMilesModel = new PersonMilesModel();

            // if airline code matches
            if (customerMileModels.get(i).getAirlineCode().equals(airlineCode)) {
                personMilesModel.setAirlineCode(customerMileModels.get(i).getAirlineCode());
                personMilesModel.setAirlineName(customerMileModels.get(i).getAirlineName());
                personMilesModel.setMilesCode(customerMileModels.get(i).getMileCardNo());
                personMiles.add(personMilesModel);
            }
        }

        return personMiles;
    }

    /**
     * A new adapter is set on every refresh, and the list is made visible even when no customer
     * matched.
     */
    public final void refreshList() {
        // create adapter for list
        CustomerAdapter adapter = new CustomerAdapter(this, LayoutIds.listitem_user_management_list, filteredCustomers);

        // show list view
        lv_userList.setVisibility(View.VISIBLE);

        // set adapter to list view
        lv_userList.setAdapter(adapter);

        // enable fast scroll for list view
        lv_userList.setFastScrollEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // dismiss progress
        dismissProgress();

        // cancel all pending requests
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getCustomers");
        // These tags match the ones passed to showCancellableProgress in the two requests.
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getCustomerDetail");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get selected passenger position
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras; without them getExtras returns null and this
        // line throws.
        selectedPosition = bundle.getInt("passengerPosition", -1);
        isChosen = bundle.getBoolean("isChoosen", false);
        airlineCode = bundle.getString("airlineCode","");


        // create instances for date formatting
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        // Both formats use the activity's locale field.
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);


        // initialize views
        lv_userList = (ListView) findViewById(ViewIds.lv_userList);
        // Touching the list hides the soft keyboard.
        lv_userList.setOnTouchListener(hideKeyboardOnTouch);
        Button btn_addNew = (Button) findViewById(ViewIds.btn_addNew);

        if (DeviceUtils.isTablet(getApplicationContext())) {
            // show close view for tablets
            findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);

            // hide header view for tablets
            findViewById(ViewIds.include_header_view).setVisibility(View.GONE);

            // set title for tablets
            TextView title = (TextView) findViewById(ViewIds.tv_title);
            title.setText(getString(StringRes.title_customer_list));

            // set listener for close button
            findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish activity for tablets
                    finish();
                }
            });
        } else {
            // hide close view for telephones
            findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);

            // show header view for telephones
            findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
        }

        if (isChosen) {
            // Adding a customer is not offered while choosing one for a passenger.
            btn_addNew.setVisibility(View.GONE);
        } else {
            btn_addNew.setVisibility(View.VISIBLE);
        }

        // set listener for add new button
        btn_addNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open add customer activity
                openAddUpdateActivity(true);
            }
        });

        // initialize search box and add text change listener
        EditText et_searchBox = (EditText) findViewById(ViewIds.et_search_box);
        et_searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Length is checked before trimming, so text of only spaces trims to "" and, since
                // contains("") is always true, still shows every customer.
                int length = charSequence.length();

                // if search box is empty, show all customers
                if(length < 1) {
                    filteredCustomers.clear();
                    filteredCustomers.addAll(allCustomers);
                    refreshList();
                } else {
                    // filter customers by search text
                    String searchText = charSequence.toString().trim();
                    searchText = searchText.toUpperCase();
                    // The search text is uppercased with the default locale and then passed
                    // through encodeEnglish; names are only uppercased before matching.
                    searchText = StringUtils.encodeEnglish(searchText, false);

                    filterByName(searchText);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // by default, set soft keyboard invisible
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // load customers from web service
        loadCustomers();
    }
}
