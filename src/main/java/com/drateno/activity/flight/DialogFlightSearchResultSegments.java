/*
 * Shows the flight legs of a search result with the seat classes offered on each, and lets the
 * user pick one class per leg for the fare segment chosen by a stored index. On create,
 * populateLegList turns each leg's segments into CustomSegmentModel rows tagged with a leg index,
 * then binds the legs to LegAdapter, which gives every leg row a nested SegmentAdapter. A tap on a
 * class row writes its class and flight number into the matching FareSearchLegModel in the shared
 * settings through applySegmentSelection. It then refreshes the leg list so the rows rebuild and
 * highlight the stored choice. The continue button checks those stored choices with
 * allLegsSelected and returns RESULT_OK only when every leg has one.
 */
package com.drateno.activity.flight;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import com.drateno.base.BaseActivity;
import com.drateno.customview.nestedlistview.NestedListView;
import com.drateno.models.flight.CustomSegmentModel;
import com.drateno.models.flight.SearchDetailItineraryModel;
import com.drateno.service.models.flightpricedetail.FareSearchLegModel;
import com.drateno.service.models.flightpricedetail.FareSearchSegmentModel;
import com.drateno.service.models.flightsearch.FlightLegModel;
import com.drateno.service.models.flightsearch.LegSegmentModel;

import java.util.ArrayList;
import java.util.List;

public class DialogFlightSearchResultSegments extends BaseActivity {
    /**
     * Key into settings.getFareSegments() for the fare segment being edited; read once in onCreate
     * and used by every selection lookup and write.
     */
    public int segmentIndex;
    /**
     * Kept so class rows can call notifyDataSetChanged on the outer list after a tap; stays null
     * when populateLegList finds no legs to bind.
     */
    public LegAdapter legAdapter;

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_flight_search_segments;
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
        // Any recreation that hands back saved state closes the screen instead of rebuilding it,
        // so the lists are only ever built on a fresh launch.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // Must run before populateLegList, since each SegmentAdapter reads the fare segment at
        // this index in its constructor.
        segmentIndex = loadInt("FCSG");

        findViewById(ViewIds.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the activity's default result,
                // RESULT_CANCELED.
                finish();
            }
        });

        findViewById(ViewIds.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On an incomplete selection a warning is shown and the screen stays open so the
                // user can keep choosing.
                if (allLegsSelected()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showWarning(getString(StringRes.warning_select_segment_for_each_flight), false);
                }
            }
        });

        populateLegList();
    }

    // True when every leg of the current fare segment has both a class and a flight number chosen
    public final boolean allLegsSelected() {
        List<FareSearchLegModel> legs = settings.getFareSegments().get(segmentIndex).getLegs();
        // Reads the picks straight from the shared fare segment, so it reflects every
        // applySegmentSelection call; an empty legs list passes the loop and counts as fully
        // selected.
        for (FareSearchLegModel leg : legs) {
            if (leg.getFlightClass() == null || leg.getFlightNumber() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one CustomSegmentModel per class offered on each leg and copies the leg's flight
     * number into every model, so a later pick carries both class and flight; nothing is bound
     * when the itinerary is null or has no legs.
     */
    public void populateLegList() {
        SearchDetailItineraryModel searchModel = settings.getSearchDetailItinerary();
        if (searchModel != null
                && searchModel.getLegs() != null
                && searchModel.getLegs().size() > 0) {
            // Advances only for legs that have segments, so it is the leg's position among
            // non-empty legs: for legs A (two segments), B (none), C (one), A's models get 0 and
            // C's get 1 while C sits at list position 2. This index later addresses the fare
            // segment's leg list.
            int legIndex = 0;
            List<FlightLegModel> legs = searchModel.getLegs();
            for (FlightLegModel leg : legs) {
                if (leg.getSegments() != null && leg.getSegments().size() > 0) {
                    List<CustomSegmentModel> customSegmentModels = new ArrayList<>();
                    for (LegSegmentModel segment : leg.getSegments()) {
                        CustomSegmentModel customSegmentModel = new CustomSegmentModel();
                        customSegmentModel.setClassCode(segment.getName());
                        customSegmentModel.setCurrency(segment.getCurrency());
                        customSegmentModel.setFlightNum(leg.getFlightNo());
                        customSegmentModel.setFreeSeats(segment.getFreeSeats());
                        customSegmentModel.setSeatType(segment.getSeatType());
                        customSegmentModel.setTotal(segment.getPrice());
                        customSegmentModel.setLegIndex(legIndex);
                        customSegmentModels.add(customSegmentModel);
                    }
                    // The models are attached to the loop leg; legIndex is kept on each model.
                    leg.setCustomSegmentModels(customSegmentModels);
                    ++legIndex;
                }
            }
            ListView lvLegs = (ListView) findViewById(ViewIds.lv_legList);
            // The adapter receives the full leg list, including legs without segments, which show
            // their header with an empty nested list.
            legAdapter = new LegAdapter(searchModel.getLegs());
            lvLegs.setAdapter(legAdapter);
        }
    }

    // Stores the chosen class and flight number on the matching leg of the current fare segment
    public final void applySegmentSelection(CustomSegmentModel segment) {
        FareSearchSegmentModel fareSearchSegmentModel = settings.getFareSegments().get(segmentIndex);
        List<FareSearchLegModel> fareSearchLegModels = fareSearchSegmentModel.getLegs();
        FareSearchLegModel fareSearchLegModel = fareSearchLegModels.get(segment.getLegIndex());
        fareSearchLegModel.setFlightClass(segment.getClassCode());
        fareSearchLegModel.setFlightNumber(segment.getFlightNum());
        // Stores the updated leg and segment back at the same positions, so the choice sits in
        // settings where allLegsSelected and every SegmentAdapter read it.
        fareSearchLegModels.set(segment.getLegIndex(), fareSearchLegModel);
        fareSearchSegmentModel.setLegs(fareSearchLegModels);
        settings.getFareSegments().put(segmentIndex,fareSearchSegmentModel);
    }

    /**
     * Binds one row per FlightLegModel; every bind creates a fresh SegmentAdapter, which is how a
     * notifyDataSetChanged after a tap re-reads the current selection.
     */
    public class LegAdapter extends BaseAdapter {
        public List<FlightLegModel> legs;
        public LayoutInflater inflater;

        public LegAdapter(List<FlightLegModel> legs) {
            this.legs = legs;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return legs.size();
        }

        @Override
        public Object getItem(int position) {
            return legs.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LegHolder legHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.listitem_flight_search_detail_leg, parent, false);
                legHolder = new LegHolder();
                legHolder.segmentList = (NestedListView) convertView.findViewById(ViewIds.lvSegments);
                legHolder.operatorText = (TextView) convertView.findViewById(ViewIds.tv_operatorName);
                legHolder.departureCityText = (TextView) convertView.findViewById(ViewIds.tvDepartureAirportCity);
                legHolder.arrivalCityText = (TextView) convertView.findViewById(ViewIds.tvArrivalAirportCity);
                legHolder.flightNoText = (TextView) convertView.findViewById(ViewIds.tv_flightNo);
                legHolder.departureTimeText = (TextView) convertView.findViewById(ViewIds.tv_departureTime);
                legHolder.arrivalTimeText = (TextView) convertView.findViewById(ViewIds.tv_arrivalTime);
                convertView.setTag(legHolder);
            } else {
                legHolder = (LegHolder) convertView.getTag();
            }
            FlightLegModel leg = legs.get(position);
            if (leg != null) {
                // Clearing the adapter for a leg without segments keeps a recycled row from
                // showing the classes of the leg it displayed before.
                if (leg.getCustomSegmentModels() != null && leg.getCustomSegmentModels().size() > 0) {
                    SegmentAdapter segmentAdapter = new SegmentAdapter(leg.getCustomSegmentModels());
                    legHolder.segmentList.setAdapter(segmentAdapter);
                } else {
                    legHolder.segmentList.setAdapter(null);
                }
                legHolder.operatorText.setText(leg.getDisplayAirlineName());
                legHolder.flightNoText.setText(leg.getFlightNo());
                legHolder.departureTimeText.setText(leg.getDepartureTime());
                legHolder.arrivalTimeText.setText(leg.getArrivalTime());
                // Joins code, name and city with ", " and skips null parts: code "ABC", name null,
                // city "Dee" gives "ABC, Dee"; a null code with a non-null name gives a text that
                // starts with ", ".
                String departureText = "";
                if (leg.getDepartureAirport() != null) departureText = leg.getDepartureAirport();
                if (leg.getDepartureAirportName() != null)
                    departureText += ", " + leg.getDepartureAirportName();
                if (leg.getDepartureCityName() != null)
                    departureText += ", " + leg.getDepartureCityName();
                legHolder.departureCityText.setText(departureText);

                String arrivalText = "";
                if (leg.getArrivalAirport() != null) arrivalText = leg.getArrivalAirport();
                if (leg.getArrivalAirportName() != null)
                    arrivalText += ", " + leg.getArrivalAirportName();
                if (leg.getArrivalCityName() != null)
                    arrivalText += ", " + leg.getArrivalCityName();
                legHolder.arrivalCityText.setText(arrivalText);
            }
            return convertView;
        }

        public class LegHolder {
            public TextView operatorText, departureCityText, arrivalCityText, flightNoText, departureTimeText, arrivalTimeText;
            public NestedListView segmentList;
        }
    }

    /**
     * Lists the class options of one leg. fareSegment is captured once at construction, so a
     * single instance never sees later picks, and the refresh depends on LegAdapter building a new
     * instance per bind.
     */
    public class SegmentAdapter extends BaseAdapter {
        public List<CustomSegmentModel> segments;
        public FareSearchSegmentModel fareSegment;
        public LayoutInflater inflater;

        public SegmentAdapter(List<CustomSegmentModel> segments) {
            this.segments = segments;
            this.fareSegment = settings.getFareSegments().get(segmentIndex);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return segments.size();
        }

        @Override
        public Object getItem(int position) {
            return segments.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SegmentHolder segmentHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.listitem_flight_search_detail_leg_segments, parent, false);
                segmentHolder = new SegmentHolder();
                segmentHolder.rootLayout = (LinearLayout) convertView;
                segmentHolder.classText = (TextView) convertView.findViewById(ViewIds.tvClass);
                segmentHolder.seatText = (TextView) convertView.findViewById(ViewIds.tvSeat);
                segmentHolder.priceText = (TextView) convertView.findViewById(ViewIds.tvPrice);
                segmentHolder.currencyText = (TextView) convertView.findViewById(ViewIds.tvCurrency);
                segmentHolder.checkImage = (ImageView) convertView.findViewById(ViewIds.iv_selectedSegment);
                convertView.setTag(segmentHolder);
            } else {
                segmentHolder = (SegmentHolder) convertView.getTag();
            }
            // The views are found through their layout ids before these ids are overwritten with
            // the position, and recycled rows reach them through the tag, so the id lookups are
            // never repeated.
            segmentHolder.rootLayout.setId(position);
            segmentHolder.checkImage.setId(position);
            final CustomSegmentModel segment = segments.get(position);
            if (segment != null) {
                if (fareSegment != null) {
                    if (fareSegment.getLegs() != null && fareSegment.getLegs().size() > 0) {
                        // legIndex picks the fare leg this option belongs to and must be within
                        // the fare segment's leg list.
                        FareSearchLegModel leg = fareSegment.getLegs().get(segment.getLegIndex());
                        // Highlight the segment whose class is already chosen for this leg
                        if (leg != null && leg.getFlightClass() != null && leg.getFlightClass().equals(segment.getClassCode())) {
                            segmentHolder.checkImage.setImageResource(DrawableIds.ic_checkbox_checked);
                            segmentHolder.classText.setTypeface(null, Typeface.BOLD);
                            segmentHolder.seatText.setTypeface(null, Typeface.BOLD);
                            segmentHolder.priceText.setTypeface(null, Typeface.BOLD);
                            // Re-applying during bind writes this option's flight number next to
                            // the class already stored, so a leg whose class was set earlier also
                            // gets a flight number.
                            applySegmentSelection(segment);
                        } else {
                            segmentHolder.classText.setTypeface(null, Typeface.NORMAL);
                            segmentHolder.seatText.setTypeface(null, Typeface.NORMAL);
                            segmentHolder.priceText.setTypeface(null, Typeface.NORMAL);
                        }
                    }
                }
                segmentHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes the pick, then refreshes the outer list; each leg row rebuilds
                        // its SegmentAdapter, so the new choice turns bold and the old one goes
                        // back to normal text.
                        applySegmentSelection(segment);
                        legAdapter.notifyDataSetChanged();
                    }
                });
                // Shows the seat type, then the class code, separated by one space; the total is
                // formatted with priceFormat and the free seats as a plain number.
                segmentHolder.classText.setText(String.format("%s %s", segment.getSeatType(), segment.getClassCode()));
                segmentHolder.seatText.setText(String.valueOf(segment.getFreeSeats()));
                segmentHolder.priceText.setText(priceFormat.format(segment.getTotal()));
                if (segment.getCurrency() != null)
                    segmentHolder.currencyText.setText(segment.getCurrency());
            }
            return convertView;
        }

        public class SegmentHolder {
            public LinearLayout rootLayout;
            public TextView classText, seatText, priceText, currencyText;
            public ImageView checkImage;
        }
    }
}
