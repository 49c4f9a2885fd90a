/*
 * Shows, in a dialog-styled screen, the baggage allowance for each flight leg, read from lists
 * held in settings. The "isPriceDetail" extra picks the list: price-detail entries, which give one
 * line per passenger type, or search-result entries, which show a single adult line. Both adapters
 * inflate the same row layout and share getBaggageTypeLabel for the type code, and the OK button
 * closes the screen.
 */
package com.drateno.activity.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.format.DisplayFormatter;

import com.drateno.base.BaseActivity;
import com.drateno.service.models.flightpricedetail.PriceDetailBaggageModel;
import com.drateno.service.models.flightpricedetail.PriceDetailPassengerBaggageModel;
import com.drateno.service.models.flightsearch.BaggageModel;

import java.util.List;

public class DialogFlightBaggages extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the system recreates the screen, for example after a rotation that isPortraitLocked
        // allows, it closes instead of rebuilding the list.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        boolean isPriceDetail = false;

        //parameters
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras must not be null; a missing key selects the search-result mode.
        isPriceDetail = extras.getBoolean("isPriceDetail", false);

        RecyclerView recyclerView = (RecyclerView)findViewById(ViewIds.recyclerView_baggages);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // Vertical list with a divider line between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

        if (isPriceDetail) {
            // A null list leaves the view without an adapter, so no rows are shown.
            if (settings.getPriceDetailBaggages() != null) {
                recyclerView.setAdapter(new PriceDetailBaggageAdapter(settings.getPriceDetailBaggages()));
            }
        }
        else {
            if (settings.getBaggages() != null) {
                recyclerView.setAdapter(new BaggageAdapter(settings.getBaggages()));
            }
        }

        View btnOk = findViewById(ViewIds.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_flight_baggege;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    /**
     * Maps a baggage type code to display text: null gives an empty string, the codes P, K and L
     * match ignoring case and get their localized labels, and any other code is returned
     * unchanged.
     */
    public final String getBaggageTypeLabel(String type) {
        if (type == null) {
            return "";
        }

        String label = type;

        if (type.equalsIgnoreCase("P")) {
            label = getString(StringRes.title_flight_baggage_type_P);
        }
        else if (type.equalsIgnoreCase("K")) {
            label = getString(StringRes.title_flight_baggage_type_K);
        }
        else if (type.equalsIgnoreCase("L")) {
            label = getString(StringRes.title_flight_baggage_type_L);
        }

        return label;
    }

    /**
     * Binds one row per BaggageModel: route, flight number and a single passenger line.
     */
    public class BaggageAdapter extends RecyclerView.Adapter<BaggageAdapter.BaggageViewHolder> {

        public List<BaggageModel> baggages;

        public BaggageAdapter(List<BaggageModel> baggages) {
            this.baggages = baggages;
        }

        @Override
        public BaggageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.listitem_flight_baggage, parent, false);

            return new BaggageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BaggageViewHolder holder, int position) {
            BaggageModel baggage = baggages.get(position);

            holder.destinationView.setText(String.format("%s - %s", baggage.getDepartureAirport(), baggage.getArrivalAirport()));
            holder.flightNumberView.setText(baggage.getFlightNumber());
            // The passenger text always uses the adult title; amount 1 with type "p" gives the
            // adult title followed by "(1 ", the P label and ")".
            holder.passengersView.setText(String.format("%s (%s %s)",
                    getString(StringRes.title_general_adult), String.valueOf(baggage.getAmount()), getBaggageTypeLabel(baggage.getType())));
        }

        @Override
        public int getItemCount() {
            return baggages.size();
        }

        /**
         * Caches the three text views once per inflated row so that binding repeats no lookups.
         */
        public class BaggageViewHolder extends RecyclerView.ViewHolder {

            public TextView destinationView, flightNumberView, passengersView;

            public BaggageViewHolder(View itemView) {
                super(itemView);

                destinationView = (TextView)itemView.findViewById(ViewIds.tv_destination);
                flightNumberView = (TextView)itemView.findViewById(ViewIds.tv_flightNumber);
                passengersView = (TextView)itemView.findViewById(ViewIds.tv_passengers);
            }
        }
    }

    /**
     * Binds one row per price-detail baggage entry and lists each passenger type in that entry on
     * its own line.
     */
    public class PriceDetailBaggageAdapter extends RecyclerView.Adapter<PriceDetailBaggageAdapter.PriceDetailViewHolder> {

        public List<PriceDetailBaggageModel> priceDetailBaggages;

        public PriceDetailBaggageAdapter(List<PriceDetailBaggageModel> priceDetailBaggages) {
            this.priceDetailBaggages = priceDetailBaggages;
        }

        @Override
        public PriceDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.listitem_flight_baggage, parent, false);

            return new PriceDetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PriceDetailViewHolder holder, int position) {
            PriceDetailBaggageModel priceDetailBaggage = priceDetailBaggages.get(position);

            holder.destinationView.setText(String.format("%s - %s", priceDetailBaggage.getDepartureAirport(), priceDetailBaggage.getArrivalAirport()));
            holder.flightNumberView.setText(priceDetailBaggage.getFlightNumber());

            // Each passenger entry adds a "type (amount label)" line ending in a newline; trim
            // removes the last newline, so two entries give "A (1 x)\nC (1 x)", and an empty
            // passenger list leaves the text empty.
            String passengers = "";

            for (PriceDetailPassengerBaggageModel p : priceDetailBaggage.getPassengerBaggageModel()) {
                // The passenger type code becomes a readable title through DisplayFormatter with
                // the activity's base context.
                String passengerType = DisplayFormatter.getPassengerTypeTitle(p.getPassangerType(), getBaseContext());
                String baggageType = DialogFlightBaggages.this.getBaggageTypeLabel(p.getType());
                String passengersFormat = "%s (%s %s)\n";
                passengers += String.format(passengersFormat, passengerType, String.valueOf(p.getAmount()), baggageType);
            }

            holder.passengersView.setText(passengers.trim());
        }

        @Override
        public int getItemCount() {
            return priceDetailBaggages.size();
        }

        /**
         * Holds the same three text views as BaggageViewHolder, since both adapters use one row
         * layout.
         */
        public class PriceDetailViewHolder extends RecyclerView.ViewHolder {

            public TextView destinationView, flightNumberView, passengersView;

            public PriceDetailViewHolder(View itemView) {
                super(itemView);

                destinationView = (TextView)itemView.findViewById(ViewIds.tv_destination);
                flightNumberView = (TextView)itemView.findViewById(ViewIds.tv_flightNumber);
                passengersView = (TextView)itemView.findViewById(ViewIds.tv_passengers);
            }
        }
    }
}
