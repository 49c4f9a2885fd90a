/*
 * Shows adult, child and infant counters with plus and minus steppers and writes the chosen counts
 * back to the store that matches the current order mode. onCreate uses session.getOrderSortMode()
 * to pick the mode and the source list: settings for flight, networkState's user selection for
 * transfer, and DailyTourSession for daily tour. It then seeds three counter fields from the first
 * three rows by position. The adapter's buttons call incrementCount or decrementCount with the
 * row's adapter position and then redraw every row. The counts stay in activity fields until OK
 * runs applySelectedCounts and the save method for the mode; only flight mode validates first.
 */
package com.drateno.activity.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.DailyTourSession;

import com.drateno.base.BaseActivity;
import com.drateno.models.dailytour.DailyTourUserSelectionModel;
import com.drateno.models.flight.FlightParameters;
import com.drateno.models.passengers.PassengerSelectModel;
import com.drateno.models.transfer.TransferUserSelectionModel;

import java.util.ArrayList;
import java.util.List;

public class DialogFlightPassengersSelect extends BaseActivity {

    /**
     * Rows shown in the list. Position 0 is adult, 1 is child and 2 is infant, as the index-based
     * counters, the binding and applySelectedCounts all assume.
     */
    public List<PassengerSelectModel> passengers;
    public PassengerAdapter adapter;

    /**
     * onCreate sets at most one of the three mode flags. If the order mode is not 0, 2 or 3, none
     * is set and OK does nothing. flightDeals comes from the intent extra and only decides whether
     * a result is set on save.
     */
    public boolean flightMode, transferMode, dailyTourMode, flightDeals;

    /**
     * Working counts that the steppers edit. The rows' own selected counts change only when OK
     * reaches applySelectedCounts.
     */
    public int adultCount;
    public int childCount;
    public int infantCount;

    /**
     * Daily tour session instance taken at construction. onCreate reads it and
     * saveDailyTourSelection writes to it.
     */
    public DailyTourSession dailyTourSelection = DailyTourSession.getInstance();

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_flight_passengers_select;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance closes at once, because the working counts live only in fields and
        // are not restored from the bundle.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // getExtras() returns null when the intent carries no extras, so the caller must pass at
        // least one extra or this line throws.
        flightDeals = getIntent().getExtras().getBoolean("isFlightDeals", false);

        // This message is hidden for transfer and daily tour and stays visible only in flight
        // mode.
        TextView tv_maxMessage = (TextView) findViewById(ViewIds.tv_maxMessage);

        passengers = new ArrayList<>();
        passengers.clear();

        // Selection type: 0 = flight, 2 = transfer, 3 = daily tour
        if (session.getOrderSortMode() == 0) {

            flightMode = true;
            if (flightDeals) {
                passengers.addAll(settings.getPassengerSelections());
            } else {
                passengers.addAll(settings.getPassengerSelections());
            }

        } else if (session.getOrderSortMode() == 2) {

            transferMode = true;

            tv_maxMessage.setVisibility(View.GONE);
            // addAll copies references, so the rows are the same objects held by the transfer
            // selection, and setSelectedCount later edits them directly.
            passengers.addAll(networkState.getUserSelection().getSelectedPassengersList());
        } else if (session.getOrderSortMode() == 3) {

            dailyTourMode = true;

            tv_maxMessage.setVisibility(View.GONE);
            passengers.addAll(dailyTourSelection.getUserSelection().getSelectedPassengersList());
        }

        // Seeds the counters by position. For example, rows with selected counts 2, 1 and 0 give
        // adultCount 2, childCount 1 and infantCount 0. Rows past index 2 are ignored, and a
        // shorter list leaves the missing counters at 0.
        int count = passengers.size();
        for (int i = 0; i < count; i++) {

            if (i == 0) {
                adultCount = passengers.get(i).getSelectedCount();
            } else if (i == 1) {
                childCount = passengers.get(i).getSelectedCount();
            } else if (i == 2) {
                infantCount = passengers.get(i).getSelectedCount();
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView rv_passengerList = (RecyclerView) findViewById(ViewIds.recyclerView_passengersList);
        rv_passengerList.setLayoutManager(layoutManager);
        // The adapter is kept in a field so the row click handlers can call notifyDataSetChanged
        // on it.
        rv_passengerList.setAdapter(adapter = new PassengerAdapter(passengers));

        findViewById(ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If validateCounts fails, the dialog stays open showing its message. Transfer and
                // daily tour save whatever the stepper limits allowed.
                if (flightMode) {

                    if (validateCounts()) {
                        saveFlightSelection();
                        finish();
                    }
                } else if (transferMode) {

                    saveTransferSelection();
                    finish();
                } else if (dailyTourMode) {

                    saveDailyTourSelection();
                    finish();
                }
            }
        });
    }

    /**
     * Passenger Adapter
     */
    public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder> {

        /**
         * This is the activity's passengers list. The adapter reads only title and age info from
         * it, and the counts shown come from the activity fields.
         */
        public List<PassengerSelectModel> passengers;

        public PassengerAdapter(List<PassengerSelectModel> models) {

            this.passengers = models;
        }

        public class PassengerViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView, ageInfoView, minusView, countView, plusView;

            public PassengerViewHolder(View view) {
                super(view);

                titleView = (TextView) view.findViewById(ViewIds.tv_title);
                ageInfoView = (TextView) view.findViewById(ViewIds.tv_ageInfo);
                countView = (TextView) view.findViewById(ViewIds.tv_count);
                minusView = (TextView) view.findViewById(ViewIds.tv_minus);
                plusView = (TextView) view.findViewById(ViewIds.tv_plus);
            }
        }

        @Override
        public int getItemCount() {

            return passengers.size();
        }

        @Override
        public void onBindViewHolder(final PassengerViewHolder holder, final int position) {

            PassengerSelectModel model = passengers.get(position);

            holder.titleView.setText(model.getTitle());
            holder.ageInfoView.setText(model.getAgeInfo());

            // The count text comes from the activity counter for the row's position, not from the
            // row model. Rows past position 2 get no count set here.
            if (position == 0) {

                holder.countView.setText(String.valueOf(adultCount));

            } else if (position == 1) {

                holder.countView.setText(String.valueOf(childCount));

            } else if (position == 2) {

                holder.countView.setText(String.valueOf(infantCount));
            }

            holder.plusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind. During a
                    // pending layout it is NO_POSITION (-1), which matches no case in
                    // incrementCount and so changes nothing.
                    incrementCount(holder.getAdapterPosition());

                    // Every row is refreshed because the shown counts come from fields, not from
                    // the changed row.
                    adapter.notifyDataSetChanged();
                }
            });

            holder.minusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    decrementCount(holder.getAdapterPosition());

                    adapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.listitem_flight_passengers_select, parent, false);
            return new PassengerViewHolder(view);
        }
    }

    /**
     * Checks the rules in order, and the first failure shows its message and returns false: total
     * over 9, total under 1, no adult, more infants than adults. For example, 2 adults and 3
     * infants total 5 and pass the first three checks, but 3 > 2 fails the infant check.
     */
    public final boolean validateCounts() {

        int passengerCount = adultCount + childCount + infantCount;

        if (passengerCount > 9) {
            showMessageDialog(getString(StringRes.error_flight_passenger_count_limit), false);
            return false;
        }

        if (passengerCount < 1) {
            showMessageDialog(getString(StringRes.error_flight_passenger_count_min_limit), false);
            return false;
        }

        if (adultCount == 0) {
            showMessageDialog(getResources().getString(StringRes.error_flight_no_flying_alone), false);
            return false;
        }

        if (infantCount > adultCount) {
            showMessageDialog(getResources().getString(StringRes.error_flight_infant_count), false);
            return false;
        }

        return true;
    }

    /**
     * flightMode picks between the flight and transfer caps in FlightParameters for adults and
     * infants, so daily tour mode uses the transfer caps. The child cap is the same in every mode.
     * Any position outside 0 to 2 does nothing.
     */
    public final void incrementCount(int position) {

        switch (position) {

            case 0:
                //  Adult
                if (adultCount < (flightMode ? FlightParameters.maxAdultCount : FlightParameters.maxTransferAdultCount))
                    adultCount = adultCount + 1;
                break;

            case 1:
                //  Child
                if (childCount < FlightParameters.maxChildCount)
                    childCount = childCount + 1;
                break;

            case 2:
                //  Infant
                if (infantCount < (flightMode ? FlightParameters.maxInfantCount : FlightParameters.maxTransferInfantCount))
                    infantCount = infantCount + 1;
                break;
        }
    }

    /**
     * The minus button stops adults at 1 and children and infants at 0.
     */
    public final void decrementCount(int position) {

        switch (position) {

            case 0:
                //  Adult
                if (adultCount > 1) {
                    adultCount = adultCount - 1;
                }
                break;

            case 1:
                //  Child
                if (childCount > 0) {
                    childCount = childCount - 1;
                }
                break;

            case 2:
                //  Infant
                if (infantCount > 0) {
                    infantCount = infantCount - 1;
                }
                break;
        }
    }

    /**
     * Copies the working counters into the first three rows. It needs at least three rows, or get
     * throws IndexOutOfBoundsException. Each save method calls it first so the stored list matches
     * the stored counts.
     */
    public final void applySelectedCounts() {

        passengers.get(0).setSelectedCount(adultCount);
        passengers.get(1).setSelectedCount(childCount);
        passengers.get(2).setSelectedCount(infantCount);
    }

    /**
     * Writes the row list and all three counts to settings. Only the flightDeals path calls
     * setResult, so otherwise the caller receives the default RESULT_CANCELED.
     */
    public final void saveFlightSelection() {

        applySelectedCounts();

        if (flightDeals) {
            settings.setPassengerSelections(passengers);
            settings.setAdultCount(adultCount);
            settings.setChildCount(childCount);
            settings.setInfantCount(infantCount);
            setResult(RESULT_OK, new Intent());
        } else {

            settings.setPassengerSelections(passengers);
            settings.setAdultCount(adultCount);
            settings.setChildCount(childCount);
            settings.setInfantCount(infantCount);
        }

    }

    /**
     * Updates the transfer selection object in place and then persists it with saveObject under
     * the key "TD".
     */
    public final void saveTransferSelection() {
        applySelectedCounts();

        TransferUserSelectionModel model = networkState.getUserSelection();
        model.setSelectedPassengersList(passengers);
        model.setAdultCount(adultCount);
        model.setChildCount(childCount);
        model.setInfantCount(infantCount);

        saveObject(model, "TD");
    }

    /**
     * Updates the daily tour session's selection in place. It makes no saveObject call, so the
     * change lives only in that session object.
     */
    public final void saveDailyTourSelection() {
        applySelectedCounts();

        DailyTourUserSelectionModel model = dailyTourSelection.getUserSelection();
        model.setSelectedPassengersList(passengers);
        model.setAdultCount(adultCount);
        model.setChildCount(childCount);
        model.setInfantCount(infantCount);
    }

}
