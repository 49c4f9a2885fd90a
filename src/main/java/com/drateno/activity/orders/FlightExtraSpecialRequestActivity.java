/*
 * Lets a user add extra special requests (wheelchair, meal, pet, VIP passenger or mileage number)
 * to one flight order. On create it reads the order id, fetches the request types the order offers
 * and the people who already hold each, builds passenger rows from the flight order detail cached
 * in AppState, and fills the type spinner. Choosing a type shows its form section and marks
 * passengers who already have that request. The save button validates the form and the checked
 * rows, posts one save call, and on success fetches everything again so the statuses refresh.
 * Mileage requests work per person; the other types work per person and leg.
 */
package com.drateno.activity.orders;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.booking.callbacks.AirlineListHandler;
import app.session.AppState;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.flight.CustomExtraSpecialRequestPassengerModel;
import com.drateno.service.models.airlines.AirlineModel;
import com.drateno.service.models.base.SuccessResponseModel;
import com.drateno.service.models.flightExtraSpecial.ExtraSpecialRequestPersonModel;
import com.drateno.service.models.flightExtraSpecial.ExtraSpecialRequestTypeModel;
import com.drateno.service.models.flightExtraSpecial.ExtraSpecialRequestsResponse;
import com.drateno.service.models.flightExtraSpecial.SaveExtraSpecialRequestModel;
import com.drateno.service.models.flightExtraSpecial.SaveMileNoRequestModel;
import com.drateno.service.models.flightExtraSpecial.SavePetRequestModel;
import com.drateno.service.models.flightsearch.FlightLegModel;
import com.drateno.service.models.orders.FlightOrderDetailResponse;
import com.drateno.service.models.orders.OrderDetailRequestModel;
import com.drateno.service.models.orders.OrderPassengersFareModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FlightExtraSpecialRequestActivity extends BaseActivity {
    public int orderId;

    // Extra Special Types: 0 none, 1 wheel chair, 2 meal, 3 pet, 4 VIP passenger, 9 mile number
    public int serviceType = 0;

    // Views
    public LinearLayout extraSpecialView, wheelChairView, vipView, mileNoView, petView, mealView;
    public AppCompatSpinner requestSpinner, wheelTypeSpinner, petTypeSpinner, petGenusSpinner, mealSpinner;
    public AppCompatEditText wheelReasonInput, mileNoInput, petQuantityInput, petBoxHeightInput, petBoxWidthInput, petBoxDepthInput, petWeightInput;
    public AutoCompleteTextView airlineInput;
    public AppCompatRadioButton cabinRadio;
    public RecyclerView passengersRecycler;
    public ProgressBar airlineProgress;

    /**
     * Null until the first fetch succeeds, and replaced on every later fetch. Each request-type
     * getter on it is non-null only when the order offers that type, and
     * populateRequestTypeSpinner relies on this.
     */
    public ExtraSpecialRequestsResponse requestsResponse;

    // Results
    public int wheelChairType, mealType, petBreedId;
    /**
     * Selections copied in by the spinner listeners and the airline dropdown. isValidRequest
     * treats an id of 0 or an empty airlineCode as nothing chosen. airlineCode stays null until an
     * airline is picked from the dropdown, because typing alone never sets it.
     */
    public String petSpecies, petBreed, airlineCode;
    /**
     * Read from the AppState cache by loadAirlinesIfNeeded or onAirlinesLoaded, before
     * setupAirlineDropdown builds items from it.
     */
    public List<AirlineModel> airlines;
    /**
     * Created anew by loadPassengers on each successful fetch, then filled and attached to the
     * recycler by applyServiceType.
     */
    public PassengerAdapter passengerAdapter;

    // Current spinner position
    public int requestIndex = 0;

    // Leg passengers
    public List<CustomExtraSpecialRequestPassengerModel> legPassengers = new ArrayList<>();
    // Not leg passengers
    public List<CustomExtraSpecialRequestPassengerModel> noLegPassengers = new ArrayList<>();

    /**
     * Mileage numbers (type 9) are per person, so they use the list with one row per passenger.
     * Every other type, including the placeholder 0, uses the list with one row per passenger and
     * leg.
     */
    public final List<CustomExtraSpecialRequestPassengerModel> getActivePassengers() {
        return serviceType == 9 ? noLegPassengers : legPassengers;
    }

    /**
     * Airline dropdown items, built once from airlines and reused by later setupAirlineDropdown
     * calls. The request-type spinners build their own lists instead.
     */
    public List<OptionItem> optionItems = new ArrayList<>();

    /**
     * Maps server request types to id-based spinner items and keeps their order, so position i in
     * the result matches index i in models.
     */
    public final List<OptionItem> toOptionItems(List<ExtraSpecialRequestTypeModel> models) {
        List<OptionItem> items = new ArrayList<>();

        for (ExtraSpecialRequestTypeModel model : models) {
            items.add(new OptionItem(model.getId(), model.getName()));
        }

        return items;
    }

    //region Override Methods
    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_request_extra_special);
    }

    @Override
    public boolean isPortraitLocked() {
        // Phones are held to portrait, while tablets may rotate.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_flight_extra_special_request;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance closes itself instead of restoring. The fetched data and the user's
        // selections live only in fields, so nothing would be there to rebuild from.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // Tablets show a title bar with a close button in place of the standard header; phones
        // show the header and no close button.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(ViewIds.include_header_view).setVisibility(View.GONE);

            findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
            findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
        }

        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when the key is absent, and that 0 is then sent as the order id.
        orderId = extras.getInt("orderId");

        // Views must be bound before the fetch, because its callback fills the spinners and the
        // passenger list through these fields.
        initViews();

        fetchExtraSpecialRequests();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes any progress still showing, then cancels in-flight calls by the same tags given
        // to showCancellableProgress, so Volley does not deliver their responses to a destroyed
        // screen.
        dismissProgress();

        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getExtraSpecial");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getAirlines");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("saveExtraSpecialRequest");
    }
    //endregion

    //region SubClasses
    public class OptionItem {
        /**
         * Each item sets only one of itemId and itemCode. Request types use the id and airlines
         * use the code, so the other stays 0 or null.
         */
        public int itemId;
        public String itemName, itemCode;

        /**
         * Used for airlines, whose code is the value that gets submitted.
         */
        public OptionItem(String code, String name) {
            this.itemCode = code;
            this.itemName = name;
        }

        /**
         * Used for request types and the placeholders, where id 0 marks a placeholder.
         */
        public OptionItem(int id, String name) {
            this.itemId = id;
            this.itemName = name;
        }

        public String getCode() {
            return itemCode;
        }

        public int getId() {
            return itemId;
        }

        public String getName() {
            return itemName;
        }

        /**
         * ArrayAdapter renders each item through toString, and the airline dropdown's filter
         * matches typed text against it, so both display and matching use the name.
         */
        @Override
        public String toString() {
            return itemName;
        }
    }

    /**
     * Shows one checkable row per active passenger and writes check and note changes straight back
     * to the model objects, which isValidRequest and getCheckedPeople later read. Rows are
     * recycled, so each bind stores its position as the view id, and listeners look up the model
     * by that id rather than by a captured position.
     */
    public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {
        /**
         * Holds the same model objects as the activity's lists, so edits made through a row are
         * seen there too.
         */
        public List<CustomExtraSpecialRequestPassengerModel> passengers = new ArrayList<>();

        public class PassengerViewHolder extends RecyclerView.ViewHolder {
            public TextView statusView, fromView, toView, flightNoView;
            public AppCompatEditText vipNoteInput;
            public AppCompatCheckBox passengerCheck;

            public PassengerViewHolder(View itemView) {
                super(itemView);

                statusView = (TextView) itemView.findViewById(ViewIds.tv_status);
                fromView = (TextView) itemView.findViewById(ViewIds.tv_from);
                toView = (TextView) itemView.findViewById(ViewIds.tv_to);
                flightNoView = (TextView) itemView.findViewById(ViewIds.tv_flightNo);
                vipNoteInput = (AppCompatEditText) itemView.findViewById(ViewIds.et_vip_note);
                passengerCheck = (AppCompatCheckBox) itemView.findViewById(ViewIds.cb_passenger);
            }
        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the RecyclerView attaches the row itself, while parent
            // still supplies the layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.listitem_request_passengers, parent, false);

            return new PassengerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final PassengerViewHolder holder, int position) {
            CustomExtraSpecialRequestPassengerModel passenger = passengers.get(position);

            holder.passengerCheck.setText(passenger.getName());
            holder.statusView.setText(passenger.getRequestStatus());

            // Mileage rows have no leg, so the flight fields are blanked. They must be cleared
            // rather than left alone, because a recycled holder may still show an earlier leg.
            if (serviceType != 9) {
                holder.fromView.setText(String.format("%s %s", passenger.getDepartureAirport(), passenger.getDepartureDate()));
                holder.toView.setText(String.format("%s %s", passenger.getArrivalAirport(), passenger.getArrivalDate()));
                holder.flightNoView.setText(String.format("%s\n%s", passenger.getFlightNo(), passenger.getClassCode()));
            } else {
                holder.fromView.setText("");
                holder.toView.setText("");
                holder.flightNoView.setText("");
            }

            if (serviceType == 4) {
                // Stores the row position on the view so the watcher below can find its model
                // after the holder is rebound.
                holder.vipNoteInput.setId(position);
                holder.vipNoteInput.setVisibility(View.VISIBLE);
                // The watcher from an earlier bind is removed before this passenger's note is shown.
                if (holder.vipNoteInput.getTag() instanceof TextWatcher) {
                    holder.vipNoteInput.removeTextChangedListener((TextWatcher) holder.vipNoteInput.getTag());
                }
                // The stored note is shown before the new watcher is added, so setting the text
                // does not write it back to the model.
                holder.vipNoteInput.setText(passenger.getNote());
                NoteWatcher noteWatcher = new NoteWatcher(holder.vipNoteInput) {
                    @Override
                    public void afterTextChanged(Editable s) {
                        CustomExtraSpecialRequestPassengerModel model =
                                passengers.get(holder.vipNoteInput.getId());

                        model.setNote(getTrimmedText(editText));
                    }
                };
                holder.vipNoteInput.addTextChangedListener(noteWatcher);
                // Kept in the tag so the next bind can detach it.
                holder.vipNoteInput.setTag(noteWatcher);
            } else {
                holder.vipNoteInput.setVisibility(View.GONE);
            }

            // Detached first, so the setChecked below, which restores the model's state, cannot
            // fire the previous binding's listener and change another passenger.
            holder.passengerCheck.setOnCheckedChangeListener(null);
            holder.passengerCheck.setChecked(passenger.isChecked());

            // Rows already holding this request type stay disabled and, since
            // applyPreviousRequests unchecks them, cannot be sent again.
            if (!passenger.isPreviousRequest()) {
                // Re-enabled explicitly, because a recycled holder may have been disabled for
                // another passenger.
                holder.passengerCheck.setEnabled(true);
                holder.passengerCheck.setId(position);
                holder.passengerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        CustomExtraSpecialRequestPassengerModel model =
                                passengers.get(holder.passengerCheck.getId());

                        model.setChecked(isChecked);
                    }
                });
            } else {
                // Disabled rows get no listener, so their checked state never changes from the
                // row.
                holder.passengerCheck.setEnabled(false);
            }
        }

        @Override
        public int getItemCount() {
            return passengers.size();
        }

        /**
         * Copies the given references into its own list and redraws every row. It is called each
         * time the request type changes.
         */
        public void setPassengers(List<CustomExtraSpecialRequestPassengerModel> passengers) {
            this.passengers.clear();
            this.passengers.addAll(passengers);
            notifyDataSetChanged();
        }
    }

    /**
     * Base watcher that keeps the field it watches. Subclasses supply afterTextChanged, the only
     * callback that does anything.
     */
    public abstract class NoteWatcher implements TextWatcher {
        public EditText editText;

        public NoteWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    //endregion

    //region Helper Methods
    public final void initViews() {
        // Binds every view field the other methods use, so it must run before any of them touch
        // views.
        extraSpecialView = (LinearLayout) findViewById(ViewIds.ll_extraSpecialView);
        wheelChairView = (LinearLayout) findViewById(ViewIds.ll_wheelChairView);
        vipView = (LinearLayout) findViewById(ViewIds.ll_vipPassengersView);
        mileNoView = (LinearLayout) findViewById(ViewIds.ll_milNoView);
        petView = (LinearLayout) findViewById(ViewIds.ll_petView);
        mealView = (LinearLayout) findViewById(ViewIds.ll_mealView);

        requestSpinner = (AppCompatSpinner) findViewById(ViewIds.spinner_requests);
        wheelTypeSpinner = (AppCompatSpinner) findViewById(ViewIds.spinner_wheelTypes);
        petTypeSpinner = (AppCompatSpinner) findViewById(ViewIds.spinner_pet_types);
        petGenusSpinner = (AppCompatSpinner) findViewById(ViewIds.spinner_pet_genus);
        mealSpinner = (AppCompatSpinner) findViewById(ViewIds.spinner_meals);

        wheelReasonInput = (AppCompatEditText) findViewById(ViewIds.et_wheel_reason);
        mileNoInput = (AppCompatEditText) findViewById(ViewIds.et_mil_no);
        petQuantityInput = (AppCompatEditText) findViewById(ViewIds.et_pet_quantity);
        petBoxHeightInput = (AppCompatEditText) findViewById(ViewIds.et_pet_box_height);
        petBoxWidthInput = (AppCompatEditText) findViewById(ViewIds.et_pet_box_width);
        petBoxDepthInput = (AppCompatEditText) findViewById(ViewIds.et_pet_box_dept);
        petWeightInput = (AppCompatEditText) findViewById(ViewIds.et_pet_weight);

        cabinRadio = (AppCompatRadioButton) findViewById(ViewIds.radioCabin);

        airlineProgress = (ProgressBar) findViewById(ViewIds.pb_airline);

        airlineInput = (AutoCompleteTextView) findViewById(ViewIds.autoComplete_airline);
        // Stays disabled until setupAirlineDropdown has airlines to offer.
        airlineInput.setEnabled(false);

        passengersRecycler = (RecyclerView) findViewById(ViewIds.recyclerview_requestPassengers);

        // A vertical, non-reversed list of passenger rows.
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        passengersRecycler.setLayoutManager(linearLayoutManager);

        // Shows the VIP type names read from requestsResponse.
        AppCompatButton vipPassengerButton = (AppCompatButton) findViewById(ViewIds.btn_vip_passengers);
        vipPassengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVipPassengerTypes();
            }
        });

        findViewById(ViewIds.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the placeholder chosen (type 0) the button does nothing. Otherwise the
                // request is sent only when validation passes, and validation shows its own toast
                // when it fails.
                if (serviceType > 0) {
                    if (isValidRequest()) {
                        submitRequest();
                    }
                }
            }
        });
    }

    /**
     * Lists the VIP type names one per line in a message dialog. It shows nothing when VIP
     * requests are not offered or have no types.
     */
    public final void showVipPassengerTypes() {
        if (requestsResponse.getVipPassengerRequest() != null) {
            List<ExtraSpecialRequestTypeModel> types =
                    requestsResponse.getVipPassengerRequest().getVipPassengerTypes();

            if (types != null && types.size() > 0) {
                StringBuilder builder = new StringBuilder();

                for (ExtraSpecialRequestTypeModel model : types) {
                    builder.append(model.getName());
                    builder.append("\n");
                }

                showMessageDialog(builder.toString(), false);
            }
        }
    }

    /**
     * Each argument is a View visibility constant for one section. applyServiceType passes VISIBLE
     * for at most one of them.
     */
    public final void setSectionVisibility(int wheelVisibility, int mealVisibility, int vipVisibility, int milNoVisibility, int petVisibility) {
        wheelChairView.setVisibility(wheelVisibility);
        mealView.setVisibility(mealVisibility);
        vipView.setVisibility(vipVisibility);
        mileNoView.setVisibility(milNoVisibility);
        petView.setVisibility(petVisibility);
    }

    /**
     * Uses airlines already cached in AppState when there are any. Otherwise loadAirlines shows
     * the airline progress and starts a fetch, and onAirlinesLoaded hides that progress and reads
     * the refreshed cache.
     */
    public final void loadAirlinesIfNeeded() {
        airlines = AppState.getInstance().getAirlines();

        if (airlines != null && airlines.size() > 0) {
            setupAirlineDropdown();
        } else {
            loadAirlines();
        }
    }

    public final void loadAirlines() {
        airlineProgress.setVisibility(View.VISIBLE);

        AirlineListHandler airlineListHandler = new AirlineListHandler(getApplicationContext(), null, this, null);
        airlineListHandler.fetchAirlines();
    }

    /**
     * Checks the active list and the current type's fields. It shows a toast for the first rule
     * that fails and returns false, and returns true only when every rule passes. The checks run
     * in this order: more than one pet passenger, no passenger checked, then the type's mandatory
     * fields. For example, the pet type with two rows checked gives the multiple-pet warning even
     * when every field is filled.
     */
    public final boolean isValidRequest() {
        boolean passengerChecked = false;
        int petPassengerCount = 0;

        for (CustomExtraSpecialRequestPassengerModel model : getActivePassengers()) {
            if (model.isChecked()) {
                passengerChecked = true;
                break;
            }
        }

        // Pet requests allow a single passenger, so checked rows are counted only for type 3. For
        // other types the count stays 0 and the check below never fires.
        if (serviceType == 3) {
            for (CustomExtraSpecialRequestPassengerModel model : getActivePassengers()) {
                if (model.isChecked()) {
                    petPassengerCount++;
                }
            }
        }

        if (petPassengerCount > 1) {
            showToast(getString(StringRes.warning_request_pet_multiple));
            return false;
        }

        if (!passengerChecked) {
            showToast(getString(StringRes.error_flight_passenger_count_min_limit));
            return false;
        }

        switch (serviceType) {
            case 1:
                // The reason must contain non-blank text, and a wheelchair type with a non-zero id
                // must be chosen.
                if (wheelReasonInput.getText().toString().trim().equals("") || wheelChairType == 0) {
                    showToast(getString(StringRes.error_mandatory_message));
                    return false;
                }

                break;
            case 2:
                if (mealType == 0) {
                    showToast(getString(StringRes.error_mandatory_message));
                    return false;
                }

                break;
            case 3:
                // petBreedId is 0 while the species placeholder, or a species with no sub-types,
                // is chosen. The box sizes, quantity and weight only have to be non-empty here,
                // and submitRequest parses them as integers.
                if (petBreedId == 0 || StringUtils.isEmpty(petBoxDepthInput.getText().toString())
                        || StringUtils.isEmpty(petBoxHeightInput.getText().toString()) ||
                        StringUtils.isEmpty(petBoxWidthInput.getText().toString())
                        || StringUtils.isEmpty(petQuantityInput.getText().toString())
                        || StringUtils.isEmpty(petWeightInput.getText().toString())) {

                    showToast(getString(StringRes.error_mandatory_message));
                    return false;
                }

                break;
            case 4:
                // Every checked VIP row needs a note.
                if (!areVipNotesFilled()) {
                    showToast(getString(StringRes.title_request_write_vip_passenger_note));
                    return false;
                }

                break;
            case 9:
                // airlineCode is set only by picking from the dropdown, so text that was typed but
                // never picked fails here.
                if (mileNoInput.getText().toString().trim().equals("") || StringUtils.isEmpty(airlineCode)) {
                    showToast(getString(StringRes.warning_mile_empty_fields));
                    return false;
                }

                break;
        }

        return true;
    }

    /**
     * Only checked rows are tested, so unchecked rows may have empty notes.
     */
    public final boolean areVipNotesFilled() {
        for (CustomExtraSpecialRequestPassengerModel model : getActivePassengers()) {
            if (model.isChecked() && StringUtils.isEmpty(model.getNote())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Called only when the wheelchair request exists. No placeholder is added, so the spinner
     * starts on the first type.
     */
    public final void setupWheelChairSpinner() {
        List<ExtraSpecialRequestTypeModel> types =
                requestsResponse.getWheelChairRequest().getWhellChairRequestTypes();

        if (types != null && types.size() > 0) {
            ArrayAdapter<OptionItem> adapter =
                    new ArrayAdapter<>(FlightExtraSpecialRequestActivity.this, LayoutIds.spinner_request_item, toOptionItems(types));

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            wheelTypeSpinner.setAdapter(adapter);

            wheelTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    OptionItem option = (OptionItem) wheelTypeSpinner.getSelectedItem();
                    wheelChairType = option.getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Position 0 is a choose placeholder with id 0, so spinner position p maps to server type
     * index p - 1. loadPetSubTypes relies on that offset.
     */
    public final void setupPetSpinner() {
        List<ExtraSpecialRequestTypeModel> typeModels = requestsResponse.getPetRequest().getPetRequestTypes();

        if (typeModels != null && typeModels.size() > 0) {
            List<OptionItem> petOptionItems = new ArrayList<>();
            petOptionItems.add(new OptionItem(0, getString(StringRes.title_general_choose)));
            petOptionItems.addAll(toOptionItems(typeModels));

            ArrayAdapter<OptionItem> speciesAdapter =
                    new ArrayAdapter<>(FlightExtraSpecialRequestActivity.this, LayoutIds.spinner_request_item, petOptionItems);

            speciesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            petTypeSpinner.setAdapter(speciesAdapter);

            petTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    OptionItem option = (OptionItem) petTypeSpinner.getSelectedItem();
                    petSpecies = option.getName();

                    // Passes the position, not the type id, because the breed list is picked by
                    // index. With the placeholder selected, petSpecies holds the placeholder text.
                    loadPetSubTypes(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Called only when the meal request exists. Like the wheelchair spinner it has no placeholder,
     * so it starts on the first meal type.
     */
    public final void setupMealSpinner() {
        List<ExtraSpecialRequestTypeModel> types =
                requestsResponse.getMealRequest().getMealRequstTypes();

        if (types != null && types.size() > 0) {
            ArrayAdapter<OptionItem> mealAdapter =
                    new ArrayAdapter<>(FlightExtraSpecialRequestActivity.this, LayoutIds.spinner_request_item, toOptionItems(types));

            mealAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mealSpinner.setAdapter(mealAdapter);

            mealSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    OptionItem optionItem = (OptionItem) mealSpinner.getSelectedItem();
                    mealType = optionItem.getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Example: with species types [A, B] the spinner shows [choose, A, B]. Choosing B gives
     * position 2, so the sub-types at index 1 (B) fill the breed spinner. Position 0 empties the
     * breed spinner and resets petBreedId, so validation fails until a species with breeds is
     * chosen.
     */
    public final void loadPetSubTypes(int parentServiceType) {
        if (parentServiceType == 0) {
            petGenusSpinner.setAdapter(null);

            petBreedId = 0;
        } else {
            // If the chosen species has no sub-types, the breed spinner and selection are
            // cleared as for the placeholder.
            List<ExtraSpecialRequestTypeModel> subTypeModels =
                    requestsResponse.getPetRequest().getPetRequestTypes().get(parentServiceType - 1).getSubTypes();

            if (subTypeModels != null && subTypeModels.size() > 0) {
                ArrayAdapter<OptionItem> genusAdapter =
                        new ArrayAdapter<>(FlightExtraSpecialRequestActivity.this, LayoutIds.spinner_request_item, toOptionItems(subTypeModels));

                genusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // The breed spinner has no placeholder of its own, and a breed is required because
                // validation rejects a petBreedId of 0.
                petGenusSpinner.setAdapter(genusAdapter);

                petGenusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        OptionItem optionItem = (OptionItem) petGenusSpinner.getSelectedItem();
                        petBreed = optionItem.getName();
                        petBreedId = optionItem.getId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                petGenusSpinner.setAdapter(null);

                petBreed = null;
                petBreedId = 0;
            }
        }
    }

    /**
     * Builds the type list from whichever request types the response offers, and sets up the
     * sub-spinners only for those present, so the getters applyServiceType calls are non-null.
     * Items are added in the order wheelchair, meal, VIP, mileage, pet, so spinner position and
     * type id differ. With all five present, position 5 is the pet type, id 3.
     */
    public final void populateRequestTypeSpinner() {
        final List<OptionItem> items = new ArrayList<>();
        // Position 0 is the placeholder with id 0, which hides the whole form.
        items.add(new OptionItem(0, getString(StringRes.title_request_choose)));

        if (requestsResponse.getWheelChairRequest() != null) {
            items.add(new OptionItem(1, getString(StringRes.title_request_wheel_chair)));
            setupWheelChairSpinner();
        }

        if (requestsResponse.getMealRequest() != null) {
            items.add(new OptionItem(2, getString(StringRes.title_request_meal)));
            setupMealSpinner();
        }

        if (requestsResponse.getVipPassengerRequest() != null) {
            items.add(new OptionItem(4, getString(StringRes.title_request_vip_passenger)));
        }

        if (requestsResponse.getMileNoRequest() != null) {
            items.add(new OptionItem(9, getString(StringRes.title_request_mil_no)));
        }

        if (requestsResponse.getPetRequest() != null) {
            items.add(new OptionItem(3, getString(StringRes.title_request_pet)));
            setupPetSpinner();
        }

        ArrayAdapter<OptionItem> verticalRequestAdapter =
                new ArrayAdapter<>(FlightExtraSpecialRequestActivity.this, LayoutIds.spinner_request_item, items);

        verticalRequestAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        requestSpinner.setAdapter(verticalRequestAdapter);

        // Restores the position from the previous fill, such as the one before a save's refetch.
        // On first load it is 0.
        requestSpinner.setSelection(requestIndex);

        requestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped back to the item's type id, because positions and ids
                // differ.
                requestIndex = position;
                applyServiceType(items.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the order's request options and earlier requests. On success it rebuilds the
     * passengers before filling the spinner, because a spinner selection leads to
     * applyServiceType, which needs passengerAdapter. It also runs again after each successful
     * save.
     */
    public final void fetchExtraSpecialRequests() {
        // This tag matches the one cancelled in onDestroy.
        showCancellableProgress("getExtraSpecial", true);

        OrderDetailRequestModel requestModel = new OrderDetailRequestModel();
        requestModel.setOrderId(orderId);

        ApiRequests apiRequests = new ApiRequests(getApplicationContext());

        apiRequests.getExtraSpecialRequests(requestModel, new Response.Listener<ExtraSpecialRequestsResponse.Response>() {
            @Override
            public void onResponse(ExtraSpecialRequestsResponse.Response response) {
                dismissProgress();

                if (response != null) {
                    // The secure check is applied for any non-null response, whether it carries a
                    // result or an error.
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }

                if (response != null && response.getResult() != null) {
                    requestsResponse = response.getResult();

                    loadPassengers();

                    populateRequestTypeSpinner();
                } else if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), true);
                } else {
                    showMessageDialog(getResources().getString(StringRes.warning_general_no_result), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
            }
        });
    }

    /**
     * Switches the form to one type: it shows that type's section, marks passengers who already
     * hold the type, and reloads the rows from the matching list. Type 0 hides every section but
     * still refreshes the rows.
     */
    public final void applyServiceType(int currentServiceType) {
        serviceType = currentServiceType;

        // Container for all type sections and the passenger rows, hidden for the placeholder.
        extraSpecialView.setVisibility(serviceType == 0 ? View.GONE : View.VISIBLE);

        switch (serviceType) {
            case 0:
                setSectionVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
                break;
            case 1:
                setSectionVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);

                applyPreviousRequests(requestsResponse.getWheelChairRequest().getPeopleRequestedWhellChair());
                break;
            case 2:
                setSectionVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);

                applyPreviousRequests(requestsResponse.getMealRequest().getPeopleRequestedMeal());
                break;
            case 3:
                setSectionVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);

                applyPreviousRequests(requestsResponse.getPetRequest().getPeopleRequestedPet());
                break;
            case 4:
                setSectionVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);

                applyPreviousRequests(requestsResponse.getVipPassengerRequest().getPeopleRequestedVip());
                break;
            case 9:
                // Reuses or starts loading the airline list before the section shows. The airline
                // input stays disabled until the list is ready.
                loadAirlinesIfNeeded();
                setSectionVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);

                applyPreviousRequests(requestsResponse.getMileNoRequest().getPeopleRequestedMileNo());
                break;
        }

        // Runs after applyPreviousRequests so the rows show the updated statuses and enabled
        // states. Check marks and notes live on the shared models, so they carry over when
        // switching between the per-leg types, apart from rows already holding the new type.
        passengerAdapter.setPassengers(getActivePassengers());
        passengersRecycler.setAdapter(passengerAdapter);
    }

    /**
     * Builds the people for the save payload from the checked rows of the active list. Each entry
     * carries the person and leg ids (leg 0 for mileage rows), plus the note for VIP requests
     * only.
     */
    public final List<ExtraSpecialRequestPersonModel> getCheckedPeople() {
        List<ExtraSpecialRequestPersonModel> peopleModels = new ArrayList<>();

        for (CustomExtraSpecialRequestPassengerModel passenger : getActivePassengers()) {
            if (passenger.isChecked()) {
                ExtraSpecialRequestPersonModel model = new ExtraSpecialRequestPersonModel();

                model.setPeopleId(passenger.getPeopleId());
                model.setLegId(passenger.getLegId());

                if (serviceType == 4) {
                    model.setNote(passenger.getNote());
                }

                peopleModels.add(model);
            }
        }

        return peopleModels;
    }

    /**
     * Clears every active row's earlier-request mark and status, then marks the rows matching each
     * earlier request with its status and unchecks them. A match needs the same person and, except
     * for mileage, the same leg. The inner break stops at the first matching row, so each earlier
     * entry marks at most one row. A null or empty list leaves all rows unmarked.
     */
    public final void applyPreviousRequests(List<ExtraSpecialRequestPersonModel> previousRequestPeople) {
        for (CustomExtraSpecialRequestPassengerModel passenger : getActivePassengers()) {
            passenger.setPreviousRequest(false);
            passenger.setRequestStatus("");
        }

        if (previousRequestPeople != null && previousRequestPeople.size() > 0) {
            for (ExtraSpecialRequestPersonModel previousRequestModel : previousRequestPeople) {
                for (CustomExtraSpecialRequestPassengerModel passenger : getActivePassengers()) {
                    if (previousRequestModel.getPeopleId() == passenger.getPeopleId()
                            && (serviceType == 9 || previousRequestModel.getLegId() == passenger.getLegId())) {

                        passenger.setPreviousRequest(true);
                        passenger.setRequestStatus(previousRequestModel.getRequestStatus());
                        passenger.setChecked(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds two lists from the cached flight order detail. legPassengers has one row per leg and
     * passenger, with legs as the outer loop, so 2 legs and 3 passengers give 6 rows: the three
     * passengers of leg 1, then the three of leg 2. noLegPassengers has one row per passenger with
     * leg id 0. Rebuilding drops earlier check marks and notes, and with no cached detail both
     * lists stay empty.
     */
    public final void loadPassengers() {
        legPassengers.clear();
        noLegPassengers.clear();

        FlightOrderDetailResponse detailResponse = AppState.getInstance().getFlightOrderDetail();

        if (detailResponse != null) {
            List<FlightLegModel> legs = detailResponse.getLegs();
            List<OrderPassengersFareModel> passengers = detailResponse.getPassengers();

            if (legs != null && legs.size() > 0) {
                if (passengers != null && passengers.size() > 0) {
                    for (FlightLegModel leg : legs) {
                        for (OrderPassengersFareModel passenger : passengers) {
                            CustomExtraSpecialRequestPassengerModel model = new CustomExtraSpecialRequestPassengerModel();
                            model.setPeopleId(passenger.getPersonId());
                            model.setLegId(leg.getLegId());
                            model.setName(String.format("%s %s", passenger.getName(), passenger.getSurname()));

                            model.setFlightNo(leg.getFlightNo());
                            model.setClassCode(leg.getClassCode());
                            model.setDepartureAirport(leg.getDepartureAirport());
                            // Date and time are joined as date, a dash, then time, for the row's
                            // from and to text.
                            model.setDepartureDate(String.format("%s - %s", leg.getDepartureDate(), leg.getDepartureTime()));
                            model.setArrivalAirport(leg.getArrivalAirport());
                            model.setArrivalDate(String.format("%s - %s", leg.getArrivalDate(), leg.getArrivalTime()));

                            legPassengers.add(model);
                        }
                    }
                }
            }

            if (passengers != null && passengers.size() > 0) {
                for (OrderPassengersFareModel passenger : passengers) {
                    CustomExtraSpecialRequestPassengerModel model = new CustomExtraSpecialRequestPassengerModel();
                    model.setPeopleId(passenger.getPersonId());
                    model.setLegId(0);
                    model.setName(String.format("%s %s", passenger.getName(), passenger.getSurname()));

                    noLegPassengers.add(model);
                }
            }
        }

        // A fresh adapter on each fetch, which applyServiceType fills and attaches.
        passengerAdapter = new PassengerAdapter();
    }

    /**
     * Enables the airline input and attaches a dropdown of every airline, shown by name and
     * widened to the full screen width in pixels. Picking an airline stores its code.
     */
    public final void setupAirlineDropdown() {
        airlineInput.setEnabled(true);

        // Items are built only while the list is empty, so later calls reuse them instead of
        // adding duplicates.
        if (optionItems.size() == 0) {
            for (AirlineModel model : airlines) {
                optionItems.add(new OptionItem(model.getCode(), model.getName()));
            }
        }

        ArrayAdapter<OptionItem> airlineAdapter =
                new ArrayAdapter<>(FlightExtraSpecialRequestActivity.this, android.R.layout.simple_dropdown_item_1line, optionItems);

        airlineInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
        airlineInput.setAdapter(airlineAdapter);

        airlineInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OptionItem selectedItem = (OptionItem) parent.getItemAtPosition(position);
                airlineCode = selectedItem.getCode();
            }
        });
    }

    /**
     * Builds one save payload from the current type's selections and checked people, then posts
     * it. The pet item type is 1 when the cabin radio is checked and 2 otherwise. Mileage sends
     * the airline code and the trimmed card number in its own sub-model, and VIP adds nothing
     * beyond the per-person notes.
     */
    public final void submitRequest() {
        showCancellableProgress("saveExtraSpecialRequest", false);

        SaveExtraSpecialRequestModel model = new SaveExtraSpecialRequestModel();
        model.setServiceType(serviceType);
        model.setOrderId(orderId);
        model.setPeople(getCheckedPeople());

        if (serviceType == 1) {
            model.setItemType(wheelChairType);
            model.setNote(wheelReasonInput.getText().toString().trim());
        } else if (serviceType == 2) {
            model.setItemType(mealType);
        } else if (serviceType == 3) {
            model.setItemType(cabinRadio.isChecked() ? 1 : 2);

            SavePetRequestModel petModel = new SavePetRequestModel();
            petModel.setSpeciesOfAnimal(petSpecies);
            petModel.setBreedOfAnimal(petBreed);
            petModel.setBreedOfAnimalId(petBreedId);
            petModel.setPetBoxDepth(Integer.parseInt(petBoxDepthInput.getText().toString()));
            petModel.setPetBoxHeight(Integer.parseInt(petBoxHeightInput.getText().toString()));
            petModel.setPetBoxWidth(Integer.parseInt(petBoxWidthInput.getText().toString()));
            petModel.setPetQuantity(Integer.parseInt(petQuantityInput.getText().toString()));
            petModel.setPetWeight(Integer.parseInt(petWeightInput.getText().toString()));

            model.setPetRequest(petModel);
        } else if (serviceType == 9) {
            SaveMileNoRequestModel mileNoModel = new SaveMileNoRequestModel();
            mileNoModel.setAirlineCode(airlineCode);
            mileNoModel.setCardNumber(mileNoInput.getText().toString().trim());

            model.setMileNoRequest(mileNoModel);
        }

        ApiRequests apiRequests = new ApiRequests(getApplicationContext());

        apiRequests.saveExtraSpecialRequest(model, new Response.Listener<SuccessResponseModel.Response>() {
            @Override
            public void onResponse(SuccessResponseModel.Response response) {
                dismissProgress();

                if (response != null) {
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }

                if (response != null && response.getResult() != null && response.getResult().isSuccess()) {
                    showToast(getString(StringRes.msg_request_save_successfull));

                    // Refetching rebuilds the passengers and the spinner. Newly saved rows then
                    // show as earlier requests with their status, and the spinner returns to the
                    // same position.
                    fetchExtraSpecialRequests();
                } else if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    // On failure the form and its selections are left unchanged.
                    showMessageDialog(response.getError().getUserMessage(), false);
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
            }
        });
    }

    /**
     * Hides the airline progress that loadAirlines showed. On success it reads the now-cached
     * airlines and builds the dropdown; otherwise it shows a generic error and the airline input
     * stays disabled.
     */
    public void onAirlinesLoaded(boolean result) {
        airlineProgress.setVisibility(View.GONE);

        if (result) {
            airlines = AppState.getInstance().getAirlines();
            setupAirlineDropdown();
        } else {
            showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
        }
    }
    //endregion
}
