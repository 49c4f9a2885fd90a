/*
 * Lets the user edit the frequent-flyer entries of one passenger, chosen by the "personIndex"
 * extra, as rows of airline and number fields. The airlines come from AppState, or from a fetch
 * when that cache is empty; in that case onAirlinesLoaded takes the outcome. Either path ends in
 * populateList, which builds a working copy of the passenger's entries plus parallel airline and
 * name arrays for the adapter. Row widgets write straight into that copy, and add and delete
 * change its length. OK validates the copy and stores it on the passenger before closing. Until
 * populateList runs, personMiles, airlines and milesAdapter stay null.
 */
package com.drateno.activity.payment;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.booking.callbacks.AirlineListHandler;
import api.RequestManager;
import app.session.AppState;
import app.session.UserSession;

import com.drateno.base.BaseActivity;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.passengers.PersonMilesModel;
import com.drateno.service.models.airlines.AirlineModel;
import com.drateno.util.general.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMilesNoActivity extends BaseActivity {

    /**
     * Index into the session's passenger list, read once from the extras in onCreate.
     */
    public int personIndex;
    /**
     * Working copy edited by the rows; null until populateList runs.
     */
    public List<PersonMilesModel> personMiles;
    /**
     * Kept index-aligned with airlineNames, so an index found among the names selects the airline
     * whose code is stored.
     */
    public List<AirlineModel> airlines;
    public MilesAdapter milesAdapter;
    public String[] airlineNames;
    public ListView milesList;

    @Override
    public String getScreenTitle() {
        return getString(StringRes.action_add_mile);
    }

    @Override
    public boolean isPortraitLocked() {
        // Phones are held in portrait; tablets may rotate.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_add_miles_no;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes at once instead of being rebuilt, so the screen only runs
        // from a fresh launch with its extras.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // A missing key yields 0, which selects the first passenger.
        this.personIndex = this.getIntent().getExtras().getInt("personIndex");

        // Tablets get a title bar with a close button in place of the header.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            this.findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
            this.findViewById(ViewIds.include_header_view).setVisibility(View.GONE);

            this.findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            this.findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
            this.findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
        }

        this.milesList = (ListView) this.findViewById(ViewIds.lv_milesList);

        // A non-empty cache is used directly; a null or empty one triggers a fetch, and the rows
        // are built later when onAirlinesLoaded is called with true.
        if (AppState.getInstance().getAirlines() != null && AppState.getInstance().getAirlines().size() > 0) {
            populateList();
        } else {
            loadAirlines();
        }
        this.findViewById(ViewIds.btnAddNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // personMiles is still null while airlines load, so the tap is ignored.
                if (getPersonMiles() == null) {
                    return;
                }
                // The blank entry shows as a new empty row and must be filled before OK passes
                // validation.
                getPersonMiles().add(new PersonMilesModel());
                getMilesAdapter().notifyDataSetChanged();
            }
        });

        this.findViewById(ViewIds.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy replaces the passenger's list only when every row has an airline code
                // and a number; otherwise a warning shows and the screen stays open.
                if (isMilesValid()) {
                    getBookingData().getPassengers().get(getPersonIndex()).setPersonMiles(getPersonMiles());
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        this.dismissProgress();
        // Cancels any airline request still pending under the same tag that loadAirlines gave its
        // progress.
        RequestManager.getInstance(this.getApplicationContext()).cancelPendingRequests("getAirlines");
        super.onDestroy();
    }

    /**
     * Stops at the first row whose airline code or number is null or empty, shows one warning and
     * returns false; an empty list passes. A name typed without picking it from the dropdown
     * leaves the code unset, so that row fails here.
     */
    public final boolean validateMilesFields() {

        for (PersonMilesModel miles : this.getPersonMiles()) {
            if (miles.getAirlineCode() == null || "".equals(miles.getAirlineCode()) || miles.getMilesCode() == null || "".equals(miles.getMilesCode())) {
                this.showMessageDialog(this.getString(StringRes.warning_mile_empty_fields), false);
                return false;
            }
        }

        return true;
    }

    /**
     * Hides the progress first; on success builds the rows from the airlines cached in AppState,
     * otherwise shows a generic error and leaves the list without an adapter.
     */
    public void onAirlinesLoaded(boolean result) {

        this.dismissProgress();

        if (result) {
            populateList();
        } else {
            showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
        }
    }

    public final void loadAirlines() {
        // The tag links this cancellable progress to the request cancelled in onDestroy.
        this.showCancellableProgress("getAirlines", true);
        new AirlineListHandler(this.getApplicationContext(), null, null, AddMilesNoActivity.this).fetchAirlines();

    }

    public final void populateList() {

        // Throws if personIndex is outside the session's passenger list.
        List<PersonMilesModel> savedMiles = this.getBookingData().getPassengers().get(this.personIndex).getPersonMiles();
        // The rows are copies, so the passenger's entries change only on OK.
        this.personMiles = new ArrayList<PersonMilesModel>();
        if (savedMiles != null) {
            for (PersonMilesModel saved : savedMiles) {
                PersonMilesModel miles = new PersonMilesModel();
                miles.setAirlineCode(saved.getAirlineCode());
                miles.setAirlineName(saved.getAirlineName());
                miles.setMilesCode(saved.getMilesCode());
                this.personMiles.add(miles);
            }
        }
        // With nothing saved, one blank row is added so there is always a field to fill; a
        // passenger with no entries opens with a single empty row.
        if (this.personMiles.size() == 0) {
            this.personMiles.add(new PersonMilesModel());
        }

        this.airlines = AppState.getInstance().getAirlines();
        // Names keep the airline order, so index i in the names maps back to airlines.get(i).
        this.airlineNames = new String[this.airlines.size()];

        for (int i = 0; i < this.airlines.size(); i++) {
            AirlineModel airline = this.airlines.get(i);
            this.airlineNames[i] = airline.getName();
        }

        // The adapter reads personMiles and airlineNames, so it is created only after both are
        // set.
        this.milesAdapter = new MilesAdapter();
        this.milesList.setAdapter(this.milesAdapter);
    }

    @Override
    public void onResume() {
        // Keeps the keyboard hidden on entry and pans the window rather than resizing it when a
        // field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onResume();
    }

    private List<PersonMilesModel> getPersonMiles() {
        return this.personMiles;
    }

    private boolean isMilesValid() {
        return this.validateMilesFields();
    }

    private int getPersonIndex() {
        return this.personIndex;
    }

    private UserSession getBookingData() {
        return this.session;
    }

    private List<AirlineModel> getAirlines() {
        return this.airlines;
    }

    private String[] getAirlineNames() {
        return this.airlineNames;
    }

    private MilesAdapter getMilesAdapter() {
        return this.milesAdapter;
    }


    public class MilesAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        /**
         * One dropdown over all airline names, shared by every row's airline field.
         */
        public ArrayAdapter<String> dropdownAdapter;

        public MilesAdapter() {
            this.inflater = (LayoutInflater) AddMilesNoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dropdownAdapter = new ArrayAdapter<String>(AddMilesNoActivity.this,
                    android.R.layout.simple_dropdown_item_1line, AddMilesNoActivity.this.getAirlineNames());
        }

        /**
         * Also holds the watcher currently on the number field, so it can be detached when the row
         * is reused.
         */
        public class MilesViewHolder {
            public AutoCompleteTextView airlineInput;
            public EditText milesInput;
            public ImageButton deleteButton;
            public TextWatcher milesWatcher;
        }

        @Override
        public int getCount() {
            return AddMilesNoActivity.this.getPersonMiles().size();
        }

        @Override
        public Object getItem(int i) {
            return AddMilesNoActivity.this.getPersonMiles().get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id; entries have no stable ids.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            MilesViewHolder holder = null;

            if (view == null) {
                holder = new MilesViewHolder();
                view = inflater.inflate(LayoutIds.listitem_add_milesno, viewGroup, false);

                holder.airlineInput = (AutoCompleteTextView) view.findViewById(ViewIds.autoComplete_airline);
                holder.milesInput = (EditText) view.findViewById(ViewIds.et_mileNo);

                holder.deleteButton = (ImageButton) view.findViewById(ViewIds.btn_delete);

                // Storing the holder in the tag lets a recycled view skip the lookups.
                view.setTag(holder);
            } else {
                holder = (MilesViewHolder) view.getTag();
            }

            PersonMilesModel miles = AddMilesNoActivity.this.getPersonMiles().get(position);

            if (miles != null) {

                // The row position is stored as the view id so the listeners can find their entry
                holder.airlineInput.setId(position);
                holder.milesInput.setId(position);
                holder.deleteButton.setId(position);

                holder.airlineInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
                // The field shows the stored name; the code is kept only in the model.
                holder.airlineInput.setText(miles.getAirlineName());
                holder.airlineInput.setAdapter(this.dropdownAdapter);
                holder.airlineInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {

                        String name = (String) parent.getItemAtPosition(position2);
                        int airlineIndex = -1;

                        // Linear scan taking the first equal name; with names [a, b], picking b
                        // gives index 1, and airlines.get(1) supplies the code and name stored for
                        // this row.
                        for (int i = 0; i < AddMilesNoActivity.this.getAirlineNames().length; i++) {
                            if (AddMilesNoActivity.this.getAirlineNames()[i].equals(name)) {
                                airlineIndex = i;
                                break;
                            }
                        }

                        if (airlineIndex != -1) {
                            // Uses the position captured when this row was bound.
                            AddMilesNoActivity.this.getPersonMiles().get(position).setAirlineCode(AddMilesNoActivity.this.getAirlines().get(airlineIndex).getCode());
                            AddMilesNoActivity.this.getPersonMiles().get(position).setAirlineName(AddMilesNoActivity.this.getAirlines().get(airlineIndex).getName());
                        }
                    }
                });

                // The old watcher is removed before setText, so filling a recycled row does not
                // write its new text into the entry it showed before.
                holder.milesInput.removeTextChangedListener(holder.milesWatcher);
                holder.milesInput.setText(miles.getMilesCode());
                holder.milesWatcher = new MilesTextWatcher(holder.milesInput) {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The entry is found through the field's id, which getView set to the row
                        // position.
                        AddMilesNoActivity.this.getPersonMiles().get(this.editText.getId()).setMilesCode(this.editText.getText().toString());
                    }
                };
                holder.milesInput.addTextChangedListener(holder.milesWatcher);

                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getId() is an int, so this removes by index; the entry at the row's
                        // position is dropped and the rows rebind with new ids.
                        AddMilesNoActivity.this.getPersonMiles().remove(v.getId());
                        AddMilesNoActivity.this.getMilesAdapter().notifyDataSetChanged();
                    }
                });
            }

            return view;
        }
    }

    /**
     * A TextWatcher that does nothing and carries the field it watches, so a subclass can read
     * that field's id and text in afterTextChanged.
     */
    public class MilesTextWatcher implements TextWatcher {

        public EditText editText;

        public MilesTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
