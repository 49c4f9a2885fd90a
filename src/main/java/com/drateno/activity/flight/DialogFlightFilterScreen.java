/*
 * Lets the user narrow flight results for one result group, picked by the integer stored under
 * "FCSG", through six tabs: airlines, airports, stops, class, price and times. Two
 * FlightFilterModel objects from the shared FlightSearchSession drive it. The one from
 * getFilterByGroup supplies every option, the price bounds and the time slider positions, while
 * the one from getPriceFilterByGroup holds what the user picked. onCreate must bind views and
 * create the time format before the lists and sliders are built, since both use them. Slider moves
 * reach the session at once, checked list items only when Apply runs saveSelections, and Reset
 * rewrites both models and restarts the screen.
 */
package com.drateno.activity.flight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import app.res2.ColorResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.FlightSearchSession;

import com.drateno.base.BaseActivity;
import com.drateno.customview.rangeseekbar.RangeSeekBar;
import com.drateno.models.flight.FilterItemsModel;
import com.drateno.models.flight.FilterSelectViewHolder;
import com.drateno.models.flight.FlightFilterModel;
import com.drateno.util.general.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs as a dialog-style activity; tab buttons, Apply, Reset, Close and select-all all arrive at
 * onClick, which dispatches by view id, while row taps go to the per-list item listeners set in
 * onCreate.
 */
public class DialogFlightFilterScreen extends BaseActivity
        implements View.OnClickListener
{
    /**
     * originalFilter is the group's full filter: all airlines, airports, stops and classes, the
     * price bounds, and the minute positions of the time sliders. currentFilter is the user's
     * choice within it, including the HH:mm time strings. Both are put back into the session under
     * filterPosition after edits.
     */
    public FlightFilterModel currentFilter, originalFilter;
    /**
     * Each adapter is replaced by a new FilterItemAdapter whenever its tab is shown, but always
     * over the same item list, so check marks persist across tab switches.
     */
    public ArrayAdapter<FilterItemsModel> airlinesAdapter, airportsAdapter, stopsAdapter, classAdapter;

    /**
     * HH:mm in the base activity's locale; used both to parse the 00:00 and 23:59 anchors and to
     * format slider minutes as clock times.
     */
    public SimpleDateFormat timeFormat;

    /**
     * Each list has three collections: the row models with their checked flags, every option name
     * from originalFilter, and the names currentFilter had selected when the rows were built. The
     * class, airport and stop groups below follow the same pattern.
     */
    public ArrayList<FilterItemsModel> items4Airline = new ArrayList<>();
    public List<String> listItems4Airline = new ArrayList<>(), itemsSelected4Airline = new ArrayList<>();

    public ArrayList<FilterItemsModel> items4Class = new ArrayList<>();
    public List<String> listItems4Class = new ArrayList<>(), itemsSelected4Class = new ArrayList<>();

    public ArrayList<FilterItemsModel> items4Airport = new ArrayList<>();
    public List<String> listItems4Airport = new ArrayList<>(), itemsSelected4Airport = new ArrayList<>();

    public ArrayList<FilterItemsModel> items4Stop = new ArrayList<>();
    public List<String> listItems4Stop = new ArrayList<>(), itemsSelected4Stop = new ArrayList<>();

    public ImageView airlineTab, airportTab, stopTab, priceTab, timesTab, classTab;
    public TextView tvTabTitle, tvMinPrice, tvMaxPrice, tvMinTakeoffTime, tvMaxTakeoffTime, tvMinLandingTime, tvMaxLandingTime;
    public CheckBox cb_selectAll;

    public LinearLayout tabTimes, tabPrice;
    public ListView lv_airlines, lv_stops, lv_airports, lv_class;

    /**
     * Key into both filter maps of the session; loaded once in onCreate and used for every get and
     * put.
     */
    public int filterPosition;

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance that has saved state closes instead of rebuilding, so the screen
        // only ever starts fresh from the filters held in the session.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // Phones get a full-width window that is only as tall as its content; on tablets the
        // window size is left unchanged.
        if (!DeviceUtils.isTablet(getApplicationContext()))
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Must exist before setupTimeRanges runs, because its calls to setTakeoffTimeRange and
        // setLandingTimeRange parse and format with it.
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        // Views must be bound first, because the item listeners, the tab methods and the slider
        // setup below all use the fields set there.
        bindViews();

        filterPosition = loadInt("FCSG");
        // The same position indexes both maps, so the option lists and the selection always belong
        // to one result group.
        originalFilter = settings.getFilterByGroup().get(filterPosition);
        currentFilter = settings.getPriceFilterByGroup().get(filterPosition);

        // Tapping a row flips the item's checked flag and mirrors it on the row's checkbox and
        // text colour. The row's tag is the FilterSelectViewHolder that FilterItemAdapter.getView
        // attached when it inflated the row. The listeners for airports, class and stops below
        // work the same way.
        lv_airlines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterItemsModel item = (FilterItemsModel) getAirlinesAdapter(DialogFlightFilterScreen.this).getItem(position);
                item.toggleChecked();
                FilterSelectViewHolder tabsHolder = (FilterSelectViewHolder)view.getTag();
                tabsHolder.getCheckBox().setChecked(item.isChecked());
                updateTabTextColor(DialogFlightFilterScreen.this, tabsHolder.getTextView(), item.isChecked());
            }
        });

        lv_airports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterItemsModel item = (FilterItemsModel) getAirportsAdapter(DialogFlightFilterScreen.this).getItem(position);
                item.toggleChecked();
                FilterSelectViewHolder tabsHolder = (FilterSelectViewHolder)view.getTag();
                tabsHolder.getCheckBox().setChecked(item.isChecked());
                updateTabTextColor(DialogFlightFilterScreen.this, tabsHolder.getTextView(), item.isChecked());
            }
        });

        lv_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterItemsModel item = (FilterItemsModel) getClassAdapter(DialogFlightFilterScreen.this).getItem(position);
                item.toggleChecked();
                FilterSelectViewHolder tabsHolder = (FilterSelectViewHolder)view.getTag();
                tabsHolder.getCheckBox().setChecked(item.isChecked());
                updateTabTextColor(DialogFlightFilterScreen.this, tabsHolder.getTextView(), item.isChecked());
            }
        });

        lv_stops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterItemsModel item = (FilterItemsModel) getStopsAdapter(DialogFlightFilterScreen.this).getItem(position);
                item.toggleChecked();
                FilterSelectViewHolder tabsHolder = (FilterSelectViewHolder)view.getTag();
                tabsHolder.getCheckBox().setChecked(item.isChecked());
                updateTabTextColor(DialogFlightFilterScreen.this, tabsHolder.getTextView(), item.isChecked());
            }
        });

        // Opens on the airlines tab, which also builds the airline rows. Building the other three
        // lists now means saveSelections finds all four lists filled even if a tab is never
        // opened; an unbuilt list would be saved as empty.
        showAirlinesTab();
        setupAirportsList();
        setupStopsList();
        setupClassList();

        // Each slider is created and added to its container only here, once per screen instance.
        setupPriceRange();
        setupTimeRanges();
    }

    /**
     * True only while the stops tab is shown; FilterItemAdapter reads it to label stop counts. The
     * price and times tabs leave it as it was.
     */
    public boolean stopsMode;
    /**
     * Checked items are drawn in the primary colour, unchecked ones in grey; the row tap, checkbox
     * and adapter paths all colour rows through this method.
     */
    public final void updateTextColor(TextView tv_listItemName, boolean isChecked) {
        if(isChecked)
            tv_listItemName.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorPrimary));
        else
            tv_listItemName.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.grey));
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_flight_filter;
    }

    /**
     * Wires every button, tab and the select-all checkbox to onClick, and stores the text views,
     * panels and lists that later methods use.
     */
    public final void bindViews(){
        findViewById(ViewIds.btn_reset).setOnClickListener(this);
        findViewById(ViewIds.btn_apply).setOnClickListener(this);
        findViewById(ViewIds.btn_close).setOnClickListener(this);

        cb_selectAll = findViewById(ViewIds.cb_selectAll);
        airlineTab = findViewById(ViewIds.btn_airline);
        timesTab = findViewById(ViewIds.btn_times);
        stopTab = findViewById(ViewIds.btn_stops);
        airportTab = findViewById(ViewIds.btn_airports);
        priceTab = findViewById(ViewIds.btn_price);
        classTab = findViewById(ViewIds.btn_class);

        airlineTab.setOnClickListener(this);
        timesTab.setOnClickListener(this);
        stopTab.setOnClickListener(this);
        airportTab.setOnClickListener(this);
        priceTab.setOnClickListener(this);
        classTab.setOnClickListener(this);
        cb_selectAll.setOnClickListener(this);

        tvMinPrice = findViewById(ViewIds.tv_minPrice);
        tvMaxPrice = findViewById(ViewIds.tv_maxPrice);

        tvTabTitle = findViewById(ViewIds.tv_tabTitle);

        tvMinTakeoffTime = findViewById(ViewIds.tv_minTakeoffTime);
        tvMaxTakeoffTime = findViewById(ViewIds.tv_maxTakeoffTime);
        tvMinLandingTime = findViewById(ViewIds.tv_minLandingTime);
        tvMaxLandingTime = findViewById(ViewIds.tv_maxLandingTime);

        tabTimes = findViewById(ViewIds.ll_tabTimes);
        tabPrice = findViewById(ViewIds.ll_tabPrice);

        lv_airlines = findViewById(ViewIds.lv_airlines);

        lv_stops = findViewById(ViewIds.lv_stops);
        lv_airports = findViewById(ViewIds.lv_airports);
        lv_class = findViewById(ViewIds.lv_class);
    }

    /**
     * Each show*Tab method marks only its own tab button as selected, sets the title, and shows
     * one panel while hiding the other five. Outside this tab select-all is INVISIBLE rather than
     * GONE, so it still takes up its space. Airlines is the only tab that offers select-all.
     */
    public final void showAirlinesTab() {
        tvTabTitle.setText(getString(StringRes.title_flight_airlines));
        airlineTab.setSelected(true);timesTab.setSelected(false);
        stopTab.setSelected(false);airportTab.setSelected(false);
        priceTab.setSelected(false);classTab.setSelected(false);
        stopsMode = false;
        //----------------------------
        cb_selectAll.setVisibility(View.VISIBLE);
        lv_airlines.setVisibility(View.VISIBLE);
        lv_airports.setVisibility(View.GONE);
        lv_class.setVisibility(View.GONE);
        lv_stops.setVisibility(View.GONE);
        tabTimes.setVisibility(View.GONE);
        tabPrice.setVisibility(View.GONE);

        // Attaches a new adapter over the rows; the rows themselves are built only on the first
        // call.
        setupAirlinesList();
    }

    public final void showStopsTab() {
        tvTabTitle.setText(getString(StringRes.title_flight_stops));
        airlineTab.setSelected(false);timesTab.setSelected(false);
        stopTab.setSelected(true);airportTab.setSelected(false);
        priceTab.setSelected(false);classTab.setSelected(false);
        // Must be set before setupStopsList attaches the adapter, so rows drawn afterwards show
        // stop labels instead of raw names.
        stopsMode = true;
        //----------------------------
        cb_selectAll.setVisibility(View.INVISIBLE);
        lv_airlines.setVisibility(View.GONE);
        lv_airports.setVisibility(View.GONE);
        lv_class.setVisibility(View.GONE);
        lv_stops.setVisibility(View.VISIBLE);
        tabTimes.setVisibility(View.GONE);
        tabPrice.setVisibility(View.GONE);

        setupStopsList();
    }

    public final void showAirportsTab() {
        tvTabTitle.setText(getString(StringRes.title_flight_airports));
        airlineTab.setSelected(false);timesTab.setSelected(false);
        stopTab.setSelected(false);airportTab.setSelected(true);
        priceTab.setSelected(false);classTab.setSelected(false);
        stopsMode = false;
        //----------------------------
        cb_selectAll.setVisibility(View.INVISIBLE);
        lv_airlines.setVisibility(View.GONE);
        lv_airports.setVisibility(View.VISIBLE);
        lv_class.setVisibility(View.GONE);
        lv_stops.setVisibility(View.GONE);
        tabTimes.setVisibility(View.GONE);
        tabPrice.setVisibility(View.GONE);

        setupAirportsList();
    }

    /**
     * The price and times tabs only switch panels, because their sliders were built once in
     * onCreate; stopsMode is left unchanged.
     */
    public final void showPriceTab() {
        tvTabTitle.setText(getString(StringRes.title_general_price));
        airlineTab.setSelected(false);timesTab.setSelected(false);
        stopTab.setSelected(false);airportTab.setSelected(false);
        priceTab.setSelected(true);classTab.setSelected(false);
        //----------------------------
        cb_selectAll.setVisibility(View.INVISIBLE);
        lv_airlines.setVisibility(View.GONE);
        lv_airports.setVisibility(View.GONE);
        lv_class.setVisibility(View.GONE);
        lv_stops.setVisibility(View.GONE);
        tabTimes.setVisibility(View.GONE);
        tabPrice.setVisibility(View.VISIBLE);
    }

    public final void showTimesTab() {
        tvTabTitle.setText(getString(StringRes.title_general_times));
        airlineTab.setSelected(false);timesTab.setSelected(true);
        stopTab.setSelected(false);airportTab.setSelected(false);
        priceTab.setSelected(false);classTab.setSelected(false);
        //----------------------------
        cb_selectAll.setVisibility(View.INVISIBLE);
        lv_airlines.setVisibility(View.GONE);
        lv_airports.setVisibility(View.GONE);
        lv_class.setVisibility(View.GONE);
        lv_stops.setVisibility(View.GONE);
        tabTimes.setVisibility(View.VISIBLE);
        tabPrice.setVisibility(View.GONE);
    }

    public final void showClassTab() {
        tvTabTitle.setText(getString(StringRes.title_flight_class));
        airlineTab.setSelected(false);timesTab.setSelected(false);
        stopTab.setSelected(false);airportTab.setSelected(false);
        priceTab.setSelected(false);classTab.setSelected(true);
        stopsMode = false;
        //----------------------------
        cb_selectAll.setVisibility(View.INVISIBLE);
        lv_airlines.setVisibility(View.GONE);
        lv_airports.setVisibility(View.GONE);
        lv_class.setVisibility(View.VISIBLE);
        lv_stops.setVisibility(View.GONE);
        tabTimes.setVisibility(View.GONE);
        tabPrice.setVisibility(View.GONE);

        setupClassList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Copies the checkbox's new state onto every airline row, then notifies the adapter so the
        // visible rows redraw with the new check marks and colours.
        if (id == ViewIds.cb_selectAll) {
            CheckBox cb = (CheckBox)view;
            for(FilterItemsModel model : items4Airline)
                model.setChecked(cb.isChecked());
            airlinesAdapter.notifyDataSetChanged();
        }
        else if (id == ViewIds.btn_close) {
            // Closing skips saveSelections, so list ticks made here are dropped. Price and time
            // changes stay, because the slider listeners already wrote them to the session.
            finish();
        }
        else if (id == ViewIds.btn_reset) {
            resetFilters();
        }
        else if (id == ViewIds.btn_apply) {
            // Writes the checked rows into the session before the screen closes.
            saveSelections();
            finish();
        }
        else if (id == ViewIds.btn_airline) {
            showAirlinesTab();
        }
        else if (id == ViewIds.btn_times) {
            showTimesTab();
        }
        else if (id == ViewIds.btn_stops) {
            showStopsTab();
        }
        else if (id == ViewIds.btn_airports) {
            showAirportsTab();
        }
        else if (id == ViewIds.btn_price) {
            showPriceTab();
        }
        else if (id == ViewIds.btn_class) {
            showClassTab();
        }
    }

    /**
     * These static accessors give the anonymous listeners and the adapter access to the activity's
     * fields. The plain, takeoff and landing filter-store getters all return the same session.
     */
    public static FlightFilterModel getCurrentFilter(DialogFlightFilterScreen activity) {
        return activity.currentFilter;
    }

    public static TextView getMinPriceView(DialogFlightFilterScreen activity) {
        return activity.tvMinPrice;
    }

    public static TextView getMaxPriceView(DialogFlightFilterScreen activity) {
        return activity.tvMaxPrice;
    }

    /**
     * Builds the price slider over the group's full price range, shows the user's current range,
     * and keeps currentFilter and the session in step with every move.
     */
    public final void setupPriceRange() {
        int minimum, maximum, step;

        // Bounds come from originalFilter. A current price of 0 counts as unset and is seeded from
        // them, so original 120..980 with current 0..0 becomes current 120..980.
        minimum = originalFilter.getMinPrice();
        maximum = originalFilter.getMaxPrice();
        //On Memory
        if (currentFilter.getMinPrice() == 0)
            currentFilter.setMinPrice(minimum);
        if (currentFilter.getMaxPrice() == 0)
            currentFilter.setMaxPrice(maximum);

        minimum = currentFilter.getMinPrice();
        maximum = currentFilter.getMaxPrice();

        // Stores the possibly seeded currentFilter back, so the session holds real bounds even if
        // the slider is never moved.
        settings.getPriceFilterByGroup().put(filterPosition, currentFilter);
        // One tenth of the full range, using integer division: 120..980 gives (980-120)/10 = 86,
        // and any range narrower than 10 gives 0.
        step = (originalFilter.getMaxPrice() - originalFilter.getMinPrice()) / 10;

        // Setup the new range sliderFilter
        RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<>(originalFilter.getMinPrice(),
                originalFilter.getMaxPrice(), 10, step, getBaseContext());

        // Immediate sliderFilter update
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            // Each move updates both labels, currentFilter and the session at once, so the range
            // is kept even if the user closes without Apply.
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                getMinPriceView(DialogFlightFilterScreen.this).setText(String.valueOf(minValue));
                getMaxPriceView(DialogFlightFilterScreen.this).setText(String.valueOf(maxValue));

                getCurrentFilter(DialogFlightFilterScreen.this).setMinPrice(minValue);
                getCurrentFilter(DialogFlightFilterScreen.this).setMaxPrice(maxValue);
                getFilterStore(DialogFlightFilterScreen.this).getPriceFilterByGroup().put(getFilterPosition(DialogFlightFilterScreen.this), getCurrentFilter(DialogFlightFilterScreen.this));
            }
        });

        rangeSeekBar.setSelectedMinValue(minimum);
        // After the seeding above, maximum is 0 only when originalFilter's max is also 0. In that
        // case the slider keeps its default max and the label shows originalFilter's max.
        if (maximum != 0) {
            rangeSeekBar.setSelectedMaxValue(maximum);
            tvMaxPrice.setText(String.valueOf(maximum));
        }
        else
            tvMaxPrice.setText(String.valueOf(originalFilter.getMaxPrice()));

        // Same fallback for the minimum label; the slider itself already received minimum above.
        if (minimum != 0)
            tvMinPrice.setText(String.valueOf(minimum));
        else
            tvMinPrice.setText(String.valueOf(originalFilter.getMinPrice()));

        // The bar is added to this container in code rather than declared in the layout, which is
        // why setupPriceRange runs only once per screen instance.
        ViewGroup layoutRangeSeekbar = findViewById(ViewIds.rangerPrice);
        layoutRangeSeekbar.addView(rangeSeekBar);
    }

    public static int getFilterPosition(DialogFlightFilterScreen activity) {
        return activity.filterPosition;
    }

    public static FlightSearchSession getFilterStore(DialogFlightFilterScreen activity) {
        return activity.settings;
    }

    public static FlightFilterModel getOriginalFilter(DialogFlightFilterScreen activity) {
        return activity.originalFilter;
    }

    public static FlightSearchSession getTakeoffFilterStore(DialogFlightFilterScreen activity) {
        return activity.settings;
    }

    public static FlightSearchSession getLandingFilterStore(DialogFlightFilterScreen activity) {
        return activity.settings;
    }

    public static boolean isStopsMode(DialogFlightFilterScreen activity) {
        return activity.stopsMode;
    }

    public static void updateTabTextColor(DialogFlightFilterScreen activity, TextView tv_listItemName, boolean isChecked) {
        activity.updateTextColor(tv_listItemName, isChecked);
    }

    public static ArrayAdapter getAirlinesAdapter(DialogFlightFilterScreen activity) {
        return activity.airlinesAdapter;
    }

    public static ArrayAdapter getAirportsAdapter(DialogFlightFilterScreen activity) {
        return activity.airportsAdapter;
    }

    public static ArrayAdapter getStopsAdapter(DialogFlightFilterScreen activity) {
        return activity.stopsAdapter;
    }

    public static ArrayAdapter getClassAdapter(DialogFlightFilterScreen activity) {
        return activity.classAdapter;
    }

    public static void applyTakeoffTimeRange(DialogFlightFilterScreen activity, int minValue, int maxValue) {
        activity.setTakeoffTimeRange(minValue, maxValue);
    }

    public static void applyLandingTimeRange(DialogFlightFilterScreen activity, int minValue, int maxValue) {
        activity.setLandingTimeRange(minValue, maxValue);
    }

    /**
     * Builds the takeoff and landing sliders over the 0..1440 minutes of a day, starting from the
     * minute positions saved on originalFilter.
     */
    public final void setupTimeRanges() {
        int minTakeoffTime, maxTakeoffTime, minLandingTime, maxLandingTime;

        minTakeoffTime = originalFilter.getMinTakeoffTimeSliderInt();
        maxTakeoffTime = originalFilter.getMaxTakeoffTimeSliderInt();
        minLandingTime = originalFilter.getMinLandingTimeSliderInt();
        maxLandingTime = originalFilter.getMaxLandingTimeSliderInt();

        // Setup the new range sliderFilter
        RangeSeekBar<Integer> takeoffSeekBar = new RangeSeekBar<>(0, 1440, 10, 120, getBaseContext());
        // The bar spans 0..1440 minutes and takes 120 in the argument position where the price bar
        // takes its step.
        takeoffSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                // Formats the range into the labels and currentFilter, then saves the raw minutes
                // on originalFilter in the session, so the next opening restores the slider from
                // them. The landing listener does the same for landing times.
                applyTakeoffTimeRange(DialogFlightFilterScreen.this, minValue, maxValue);
                //On Memory
                getOriginalFilter(DialogFlightFilterScreen.this).setMinTakeoffTimeSliderInt(minValue);
                getOriginalFilter(DialogFlightFilterScreen.this).setMaxTakeoffTimeSliderInt(maxValue);
                getTakeoffFilterStore(DialogFlightFilterScreen.this).getFilterByGroup().put(getFilterPosition(DialogFlightFilterScreen.this), getOriginalFilter(DialogFlightFilterScreen.this));
            }
        });

        // A saved max of 0 means no position was stored. The slider then keeps its default max,
        // and neither the labels nor currentFilter's takeoff strings are set at start.
        takeoffSeekBar.setSelectedMinValue(minTakeoffTime);
        if (maxTakeoffTime != 0) {
            takeoffSeekBar.setSelectedMaxValue(maxTakeoffTime);
            setTakeoffTimeRange(minTakeoffTime, maxTakeoffTime);
        }

        ViewGroup layoutTakeoffSeekbar = findViewById(ViewIds.rangerTakeoffTime);
        layoutTakeoffSeekbar.addView(takeoffSeekBar);


        // Same setup as takeoff, bound to the landing labels and to the landing fields of both
        // filters.
        RangeSeekBar<Integer> landingSeekBar = new RangeSeekBar<>(0, 1440, 10, 120, getBaseContext());
        landingSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                applyLandingTimeRange(DialogFlightFilterScreen.this, minValue, maxValue);
                //On Memory
                getOriginalFilter(DialogFlightFilterScreen.this).setMinLandingTimeSliderInt(minValue);
                getOriginalFilter(DialogFlightFilterScreen.this).setMaxLandingTimeSliderInt(maxValue);
                getLandingFilterStore(DialogFlightFilterScreen.this).getFilterByGroup().put(getFilterPosition(DialogFlightFilterScreen.this), getOriginalFilter(DialogFlightFilterScreen.this));
            }
        });

        landingSeekBar.setSelectedMinValue(minLandingTime);
        if (maxLandingTime != 0) {
            landingSeekBar.setSelectedMaxValue(maxLandingTime);
            setLandingTimeRange(minLandingTime, maxLandingTime);
        }
        ViewGroup layoutLandingSeekbar = findViewById(ViewIds.rangerLandingTime);
        layoutLandingSeekbar.addView(landingSeekBar);

    }

    /**
     * Rows are built only while the list is empty, so later calls keep the user's ticks; an item
     * starts checked when currentFilter already lists its name.
     */
    public final void setupAirlinesList() {
        if(items4Airline.size() == 0) {
            listItems4Airline.clear();
            // If either filter is null, the name lists stay empty and no rows are built.
            if(originalFilter != null && currentFilter != null) {
                listItems4Airline.addAll(originalFilter.getAirlines());
                itemsSelected4Airline.addAll(currentFilter.getAirlines());
            }
            items4Airline.clear();
            for (String item : listItems4Airline) {
                items4Airline.add(new FilterItemsModel(item, itemsSelected4Airline.contains(item)));
            }
        }

        // Checked when as many names were selected as exist, such as 5 of 5 airlines. It compares
        // the loaded name lists, not the rows' current flags.
        cb_selectAll.setChecked(itemsSelected4Airline.size() == listItems4Airline.size());

        // A fresh adapter over the same items4Airline list, so the rows' flags carry over.
        airlinesAdapter = new FilterItemAdapter(this, items4Airline);
        lv_airlines.setAdapter(airlinesAdapter);
        lv_airlines.setFastScrollEnabled(true);
    }

    /**
     * Same build-once pattern as the airline list, without select-all or fast scroll.
     */
    public final void setupAirportsList() {
        if(items4Airport.size() == 0) {
            listItems4Airport.clear();
            if(originalFilter != null && currentFilter != null) {
                listItems4Airport.addAll(originalFilter.getAirports());
                itemsSelected4Airport.addAll(currentFilter.getAirports());
            }
            items4Airport.clear();
            for(String item: listItems4Airport){
                items4Airport.add(new FilterItemsModel(item, itemsSelected4Airport.contains(item)));
            }
        }

        airportsAdapter = new FilterItemAdapter(this, items4Airport);
        lv_airports.setAdapter(airportsAdapter);
    }

    /**
     * Same build-once pattern; while stopsMode is set, the adapter shows the name "0" as non-stop
     * and appends the stops title to any other name.
     */
    public final void setupStopsList() {
        if(items4Stop.size() == 0) {
            listItems4Stop.clear();
            if(originalFilter != null && currentFilter != null) {
                listItems4Stop.addAll(originalFilter.getStops());
                itemsSelected4Stop.addAll(currentFilter.getStops());
            }
            items4Stop.clear();
            for (String item: listItems4Stop){
                items4Stop.add(new FilterItemsModel(item, itemsSelected4Stop.contains(item)));
            }
        }

        stopsAdapter = new FilterItemAdapter(this, items4Stop);
        lv_stops.setAdapter(stopsAdapter);
    }

    public final void setupClassList() {
        if(items4Class.size() == 0) {
            listItems4Class.clear();
            if(originalFilter != null && currentFilter != null) {
                listItems4Class.addAll(originalFilter.getFlightClass());
                itemsSelected4Class.addAll(currentFilter.getFlightClass());
            }
            items4Class.clear();
            for (String item: listItems4Class){
                items4Class.add(new FilterItemsModel(item, itemsSelected4Class.contains(item)));
            }
        }

        classAdapter = new FilterItemAdapter(this, items4Class);
        lv_class.setAdapter(classAdapter);
    }

    /**
     * Restores currentFilter to the full option lists and price bounds, and sets both filters'
     * time sliders to the whole day, 0 to 60*24 = 1440 minutes.
     */
    public final void resetFilters() {
        originalFilter = settings.getFilterByGroup().get(filterPosition);
        currentFilter = settings.getPriceFilterByGroup().get(filterPosition);

        // The values go into new lists, so later edits to currentFilter's lists don't reach
        // originalFilter's lists.
        currentFilter.setAirlines(new ArrayList<>(originalFilter.getAirlines()));
        currentFilter.setAirports(new ArrayList<>(originalFilter.getAirports()));
        currentFilter.setFlightClass(new ArrayList<>(originalFilter.getFlightClass()));
        currentFilter.setStops(new ArrayList<>(originalFilter.getStops()));
        currentFilter.setMinPrice(originalFilter.getMinPrice());
        currentFilter.setMaxPrice(originalFilter.getMaxPrice());
        // Only the slider minutes are set on currentFilter here. Its HH:mm strings are rewritten
        // when the restarted screen's setupTimeRanges calls setTakeoffTimeRange(0, 1440) and
        // setLandingTimeRange(0, 1440), giving 00:00 and 23:59.
        currentFilter.setMinTakeoffTimeSliderInt(0);currentFilter.setMaxTakeoffTimeSliderInt(60*24);
        currentFilter.setMinLandingTimeSliderInt(0);currentFilter.setMaxLandingTimeSliderInt(60*24);

        originalFilter.setMinTakeoffTimeSliderInt(0);originalFilter.setMaxTakeoffTimeSliderInt(60*24);
        originalFilter.setMinLandingTimeSliderInt(0);originalFilter.setMaxLandingTimeSliderInt(60*24);

        // Both models are put back before the restart, so the new instance reads the reset values.
        settings.getFilterByGroup().put(filterPosition, originalFilter);
        settings.getPriceFilterByGroup().put(filterPosition, currentFilter);

        // Reset views
        // Sliders are added to their containers in code and list items are built only once, so the
        // screen is restarted from its own intent to rebuild every view from the reset values. The
        // restarted screen answers the caller in this one's place.
        startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        // Closes this instance. The new one starts without saved state, so its onCreate check
        // doesn't finish it.
        finish();
    }

    /**
     * For each of the four lists, collects the names of checked rows in list order and sets them
     * on the group's entry in the price map.
     */
    public final void saveSelections() {
        // One buffer is reused and cleared between lists, so each setter receives its own copy;
        // passing selected itself would let the next clear() empty the list just stored.
        List<String> selected = new ArrayList<>();
        //Save airline selections
        for(int i=0;i<items4Airline.size();i++){
            FilterItemsModel item = items4Airline.get(i);
            if(item.isChecked()){
                selected.add(item.getName());
            }
        }
        settings.getPriceFilterByGroup().get(filterPosition).setAirlines(new ArrayList<>(selected));

        //Save airport selections
        selected.clear();
        for(int i=0;i<items4Airport.size();i++){
            FilterItemsModel item = items4Airport.get(i);
            if(item.isChecked()){
                selected.add(item.getName());
            }
        }
        settings.getPriceFilterByGroup().get(filterPosition).setAirports(new ArrayList<>(selected));

        //Save stop selections
        selected.clear();
        for(int i=0;i<items4Stop.size();i++){
            FilterItemsModel item = items4Stop.get(i);
            if(item.isChecked()){
                selected.add(item.getName());
            }
        }
        settings.getPriceFilterByGroup().get(filterPosition).setStops(new ArrayList<>(selected));

        //Save class selections
        selected.clear();
        for(int i=0;i<items4Class.size();i++){
            FilterItemsModel item = items4Class.get(i);
            if(item.isChecked()){
                selected.add(item.getName());
            }
        }
        settings.getPriceFilterByGroup().get(filterPosition).setFlightClass(new ArrayList<>(selected));
    }

    /**
     * Shows the given minutes of the day as HH:mm takeoff times
     * and stores them in the current filter.
     * @param minTime  minutes passed since 00:00
     * @param maxTime  minutes added to 23:59
     */
    @SuppressLint("SetTextI18n")
    public final void setTakeoffTimeRange(int minTime, int maxTime) {
        Calendar minTimeC, maxTimeC;
        minTimeC = Calendar.getInstance();
        maxTimeC = Calendar.getInstance();

        try {
            // Parsing the anchors gives times on the format's base day. If parsing throws, the
            // error is only printed and both calendars stay at the current time.
            minTimeC.setTime(timeFormat.parse("00:00"));
            maxTimeC.setTime(timeFormat.parse("23:59"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        minTimeC.add(Calendar.MINUTE, minTime);
        // Adding past midnight rolls into the next day, which HH:mm hides. For example, min 90
        // gives 01:30, max 1440 gives 23:59, and max 720 gives 11:59, one minute before the
        // slider's clock time.
        maxTimeC.add(Calendar.MINUTE, maxTime);// add given passed minute to the calendar object => time

        tvMinTakeoffTime.setText(timeFormat.format(minTimeC.getTime()));
        tvMaxTakeoffTime.setText(timeFormat.format(maxTimeC.getTime())); // formatted as HH:mm
        // The strings stored on currentFilter are read back from the labels, so the filter and the
        // display always match.
        currentFilter.setMinTakeoffTime(tvMinTakeoffTime.getText().toString());
        currentFilter.setMaxTakeoffTime(tvMaxTakeoffTime.getText().toString());
        settings.getPriceFilterByGroup().put(filterPosition, currentFilter);
    }

    /**
     * Shows the given minutes of the day as HH:mm landing times
     * and stores them in the current filter.
     * @param minTime  minutes passed since 00:00
     * @param maxTime  minutes added to 23:59
     */
    @SuppressLint("SetTextI18n")
    public final void setLandingTimeRange(int minTime, int maxTime) {
        Calendar minTimeC, maxTimeC;
        minTimeC = Calendar.getInstance();
        maxTimeC = Calendar.getInstance();

        try {
            minTimeC.setTime(timeFormat.parse("00:00"));
            maxTimeC.setTime(timeFormat.parse("23:59"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Same arithmetic as takeoff: min 0 shows 00:00, and max 600 shows 23:59 + 600 minutes =
        // 09:59.
        minTimeC.add(Calendar.MINUTE, minTime);
        maxTimeC.add(Calendar.MINUTE, maxTime);// add given passed minute to the calendar object => time

        tvMinLandingTime.setText(timeFormat.format(minTimeC.getTime()));
        tvMaxLandingTime.setText(timeFormat.format(maxTimeC.getTime())); // formatted as HH:mm
        currentFilter.setMinLandingTime(tvMinLandingTime.getText().toString());
        currentFilter.setMaxLandingTime(tvMaxLandingTime.getText().toString());
        settings.getPriceFilterByGroup().put(filterPosition, currentFilter);
    }


    /**
     * Adapter shared by all four lists. It is an inner class so it can read stopsMode and colour
     * rows through the activity.
     */
    public class FilterItemAdapter extends ArrayAdapter<FilterItemsModel> {

        public LayoutInflater inflater;

        public FilterItemAdapter(Context context,
                          List<FilterItemsModel> items) {
            super(context, LayoutIds.listitem_filter, items);
            inflater = LayoutInflater.from(context);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            final FilterItemsModel item = getItem(position);

            AppCompatCheckBox checkBox;
            TextView tv_list;

            // Reuse views
            if (itemView == null) {
                // A row is inflated only when the list has no view to recycle. The holder set as
                // its tag lets recycled rows reach their widgets without findViewById.
                itemView = inflater.inflate(LayoutIds.listitem_filter, parent, false);

                tv_list = itemView.findViewById(ViewIds.tv_listItemName);
                checkBox = itemView.findViewById(ViewIds.checkBoxList);
                itemView.setTag(new FilterSelectViewHolder(tv_list, checkBox));

                final TextView itemNameView = tv_list;
                // The listener is created once per inflated row, so it reads the item from the
                // checkbox tag, which every bind resets, instead of capturing one item. The
                // captured text view stays the row's own for its whole life.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppCompatCheckBox cb = (AppCompatCheckBox) v;
                        FilterItemsModel model = (FilterItemsModel)cb.getTag();
                        model.setChecked(cb.isChecked());
                        updateTabTextColor(DialogFlightFilterScreen.this, itemNameView, cb.isChecked());
                    }
                });
            } else {
                // Recycled row: its checkbox and text view come from the holder.
                FilterSelectViewHolder tabsHolder = (FilterSelectViewHolder) itemView.getTag();
                checkBox = tabsHolder.getCheckBox();
                tv_list = tabsHolder.getTextView();
            }

            // A null item leaves the recycled row as it was.
            if (item != null) {
                checkBox.setTag(item);
                checkBox.setChecked(item.isChecked());

                if(isStopsMode(DialogFlightFilterScreen.this)) {
                    // In stops mode the name "0" shows the non-stop title, and any other name is
                    // followed by a space and the stops title, so "1" becomes "1 " plus that
                    // title.
                    tv_list.setText(item.getName().equals("0") ?
                            getResources().getString(StringRes.title_flight_nonstop)
                            : item.getName() + " " + getResources().getString(StringRes.title_flight_stops));
                } else {
                    tv_list.setText(item.getName());
                }
                // Colour is set again on every bind, because a recycled row may still carry the
                // previous item's colour.
                updateTabTextColor(DialogFlightFilterScreen.this, tv_list, item.isChecked());
            }
            return itemView;
        }
    }
}
