/*
 * Activity that edits a hotel filter: price range, chosen hotels, star ratings, board types, a
 * score range and two on/off switches. It reads the available options and bounds from
 * appParams.getHotelFilter() and the current choices from appParams.getMapFilter(), turns them
 * into checkable FilterItemsModel rows, and shows one tab panel at a time, picked by the tab
 * buttons. Seek bars and switches write into the current filter as soon as they change, while
 * hotel, star and board checks stay in the row models until Apply copies them into the current
 * filter and stores it with setMapFilter. Reset copies the defaults over the current filter and
 * relaunches the screen; tapping a row in the search tab sets a single hotel and closes without
 * Apply. bindViews has to run before the setup methods, because they use the fields it fills.
 */
package com.drateno.activity.hotel;

import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.core.ui.rating.RatingStyler;

import com.drateno.base.BaseActivity;
import com.drateno.customview.rangeseekbar.RangeSeekBar;
import com.drateno.models.flight.FilterItemsModel;
import com.drateno.models.flight.FilterSelectViewHolder;
import com.drateno.models.hotel.HotelFilterModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One click listener serves the reset, apply and select-all controls and all six tab buttons;
 * onClick tells them apart by view id.
 */
public class DialogHotelFilterScreen extends BaseActivity implements View.OnClickListener {
    private ListView hotelList;
    private ListView hotelSearchList;
    private ListView starsList;
    private ListView boardsList;
    private CheckBox selectAllCheckBox;
    private EditText searchText;
    private TextView tabTitle;
    private LinearLayout priceTab;
    private LinearLayout searchHotelTab;
    private LinearLayout scoreRangeLayout;
    private TextView minScoreText;
    private TextView maxScoreText;
    private LinearLayout otherLayout;
    /**
     * Hold the score range in stored units, which the labels divide by 10; kept in step with the
     * filter by the score bar's listener.
     */
    private double minScore = 0;
    private double maxScore = 0;
    private ImageView priceButton;
    private ImageView hotelsButton;
    private ImageView searchHotelButton;
    private ImageView starButton;
    private ImageView boardButton;
    private ImageView otherButton;
    /**
     * Rows currently shown in both hotel lists, narrowed by the search text; allHotelItems holds
     * the same row objects unfiltered, so a check set in a filtered view survives clearing the
     * search.
     */
    private ArrayList<FilterItemsModel> hotelItems = new ArrayList<>();
    private ArrayList<FilterItemsModel> allHotelItems = new ArrayList<>();
    private ArrayAdapter<FilterItemsModel> hotelAdapter;
    private ArrayAdapter<FilterItemsModel> hotelSearchAdapter;
    private ArrayAdapter<FilterItemsModel> boardAdapter;
    private TextView minPriceText;
    private TextView maxPriceText;
    private List<String> hotelNames = new ArrayList<>();
    private List<String> selectedHotelNames = new ArrayList<>();
    /**
     * currentFilter is the selection being edited; defaultFilter supplies the full option lists
     * and the price bounds.
     */
    private HotelFilterModel currentFilter;
    private HotelFilterModel defaultFilter;
    private List<FilterItemsModel> starItems = new ArrayList<>();
    /**
     * Star values offered by the default filter and those already chosen; the boards lists below
     * follow the same pattern with strings.
     */
    private List<Integer> defaultStars = new ArrayList<>();
    private List<Integer> selectedStars = new ArrayList<>();

    private List<FilterItemsModel> boardItems = new ArrayList<>();
    private List<String> defaultBoards = new ArrayList<>();
    private List<String> selectedBoards = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes itself instead of rebuilding its lists and bars from saved
        // state.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // On phones the window spans the full width and is only as tall as its content; tablets
        // keep the theme's size.
        if (!DeviceUtils.isTablet(this.getApplicationContext()))
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        defaultFilter = appParams.getHotelFilter();
        currentFilter = appParams.getMapFilter();

        // Views must be bound first, since every setup method writes into the fields bindViews
        // assigns.
        bindViews();
        setupPriceRange();
        setupHotelList();
        setupStarFilter();
        setupScoreRange();

        // The price panel is the tab shown when the screen opens.
        showPriceTab();

        hotelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //handle item selection
                FilterItemsModel item = hotelAdapter.getItem(i);
                // Tapping the row outside the box does not change the check box, so the model is
                // toggled and the box is then synced from it through the holder stored on the row.
                item.toggleChecked();

                FilterSelectViewHolder viewHolder = (FilterSelectViewHolder) view
                        .getTag();


                viewHolder.getCheckBox().setChecked(item.isChecked());
            }
        });

        hotelSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //handle item selection
                appParams.getMapFilter().getHotelList().clear();
                // hotelItems is the filtered list the search adapter shows, so position i names
                // the tapped hotel. This path replaces the chosen hotels with that one name and
                // closes without applyFilter, so pending star, board and hotel checks are not
                // copied.
                appParams.getMapFilter().getHotelList().add(hotelItems.get(i).getName());
                finish();
            }
        });

        boardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //handle item selection
                FilterItemsModel item = boardAdapter.getItem(i);
                // Same toggle and sync as for the hotel list, applied to board rows.
                item.toggleChecked();

                FilterSelectViewHolder viewHolder = (FilterSelectViewHolder) view
                        .getTag();


                viewHolder.getCheckBox().setChecked(item.isChecked());
            }
        });
    }


    private void setupStarFilter() {
        defaultStars.clear();
        selectedStars.clear();
        starItems.clear();
        // One star row is built for each value the default filter offers, checked when the current
        // filter already contains it.
        defaultStars.addAll(appParams.getHotelFilter().getStars());

        selectedStars.addAll(appParams.getMapFilter().getStars());

        for (Integer item : defaultStars) {
            // The star value is stored as text and parsed back to an int by updateStarSelection
            // and the star adapter; for example, 4 becomes the name "4".
            starItems.add(new FilterItemsModel(String.valueOf(item), selectedStars.contains(item)));
        }


        StarFilterAdapter mAdapter = new StarFilterAdapter(starItems);

        starsList.setAdapter(mAdapter);


    }


    private void setupHotelList() {
        hotelNames.clear();
        if (defaultFilter != null && currentFilter != null) {
            // Hotel names are loaded only when both filters exist; otherwise both hotel lists stay
            // empty.
            hotelNames.addAll(defaultFilter.getHotelList());
            selectedHotelNames.addAll(currentFilter.getHotelList());
        }


        hotelItems.clear();
        for (String item : hotelNames) {
            hotelItems.add(new FilterItemsModel(item, selectedHotelNames.contains(item)));
        }
        allHotelItems.clear();
        // Copies references, not rows, so allHotelItems and hotelItems share the same check state.
        allHotelItems.addAll(hotelItems);
        /**boards*/

        defaultBoards.clear();
        selectedBoards.clear();
        boardItems.clear();

        defaultBoards.addAll(new ArrayList<>(appParams.getHotelFilter().getBoards()));

        selectedBoards.addAll(new ArrayList<>(appParams.getMapFilter().getBoards()));

        for (String item : defaultBoards) {
            boardItems.add(new FilterItemsModel(item, selectedBoards.contains(item) ));
        }

        // Boards are sorted alphabetically, while hotels keep the order of the default filter.
        sortByName(boardItems);

        // Select-all starts checked when any hotel is already chosen, not only when all of them
        // are.
        selectAllCheckBox.setChecked(selectedHotelNames.size() > 0);
        hotelAdapter = new FilterItemAdapter(this, hotelItems, false);
        // Both hotel adapters are backed by the same hotelItems list, so a search narrows both;
        // the search adapter hides its check boxes because tapping a row there chooses that single
        // hotel.
        hotelSearchAdapter = new FilterItemAdapter(this, hotelItems, true);

        boardAdapter = new FilterItemAdapter(this,boardItems,false);

        boardsList.setAdapter(boardAdapter);
        hotelList.setAdapter(hotelAdapter);
        hotelSearchList.setAdapter(hotelSearchAdapter);

        hotelList.setFastScrollEnabled(true);
        hotelSearchList.setFastScrollEnabled(true);
    }

    private void sortByName(List<FilterItemsModel> list )
    {
        Collections.sort(list,new Comparator<FilterItemsModel>() {
            @Override
            public int compare(FilterItemsModel o1, FilterItemsModel o2) {
                // When either name is null the pair compares as equal, so such rows get no defined
                // place in the order.
                if(o1.getName()!= null && o2.getName()!=null )
                return o1.getName().compareTo(o2.getName());

                return 0;
            }
        });
    }


    private void bindViews() {
        findViewById(ViewIds.btn_reset).setOnClickListener(this);
        findViewById(ViewIds.btn_apply).setOnClickListener(this);

        tabTitle = (TextView) findViewById(ViewIds.tv_tabTitle);
        priceTab = (LinearLayout) findViewById(ViewIds.ll_tabPrice);
        searchHotelTab = (LinearLayout) findViewById(ViewIds.ll_tabSearchHotel);
        otherLayout = (LinearLayout) findViewById(ViewIds.ll_otherView);

        minPriceText = (TextView) findViewById(ViewIds.tv_minPrice);
        maxPriceText = (TextView) findViewById(ViewIds.tv_maxPrice);
        minScoreText = (TextView) findViewById(ViewIds.tv_minScore);
        maxScoreText = (TextView) findViewById(ViewIds.tv_maxScore);

        hotelList = (ListView) findViewById(ViewIds.lv_hotelList);
        hotelSearchList = (ListView) findViewById(ViewIds.lv_hotelSearchList);
        starsList = (ListView) findViewById(ViewIds.lv_filter_stars);
        boardsList =(ListView) findViewById(ViewIds.lv_filter_boards);
        selectAllCheckBox = (CheckBox) findViewById(ViewIds.cb_selectAll);
        selectAllCheckBox.setOnClickListener(this);

        scoreRangeLayout = (LinearLayout) findViewById(ViewIds.ll_rangerScore);

        TextView currencyText = (TextView) findViewById(ViewIds.tv_currency);
        // The currency label comes from getAgencyCurrency; the price values themselves carry no
        // unit.
        currencyText.setText(getAgencyCurrency());

        priceButton = (ImageView) findViewById(ViewIds.btn_price);
        hotelsButton = (ImageView) findViewById(ViewIds.btn_hotels);
        searchHotelButton = (ImageView) findViewById(ViewIds.btn_searchHotel);
        starButton = (ImageView) findViewById(ViewIds.btn_star);
        boardButton = (ImageView) findViewById(ViewIds.btn_board);
        otherButton = (ImageView) findViewById(ViewIds.btn_other);

        priceButton.setOnClickListener(this);
        hotelsButton.setOnClickListener(this);
        searchHotelButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
        boardButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        searchText = (EditText) findViewById(ViewIds.et_searchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke re-filters the hotel list; the text is lowercased here with the
                // activity's locale and lowercased again inside filterHotelList.
                filterHotelList(charSequence.toString().toLowerCase(locale));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        SwitchCompat cancelationSwitch = (SwitchCompat) findViewById(ViewIds.switch_freeCancelation);
        final SwitchCompat availableHotelSwitch = (SwitchCompat) findViewById(ViewIds.switch_availableHotels);

        // Both switches start from the current filter and write to the object returned by
        // getMapFilter() as they toggle, not at Apply.
        cancelationSwitch.setChecked(appParams.getMapFilter().isFreeCancelation());

        cancelationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                appParams.getMapFilter().setFreeCancelation(b);
            }
        });

        availableHotelSwitch.setChecked(appParams.getMapFilter().isAvailableHotel());

        availableHotelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                appParams.getMapFilter().setAvailableHotel(b);
            }
        });
    }

    private void filterHotelList(String contains) {
        // This runs on every search keystroke. It refills hotelItems from the full hotel item
        // list, keeping check states, then removes non-matching names.
        hotelItems.clear();
        hotelItems.addAll(allHotelItems);

        // Iterates a copy, because removing from hotelItems while iterating it would throw
        // ConcurrentModificationException.
        for (FilterItemsModel item : new ArrayList<>(hotelItems)) {
            // An empty query keeps every row, and so does an empty hotel name; for example, the
            // query "sea" keeps "Seaside Inn" and drops "Harbor Hotel".
            if (!StringUtils.isEmpty(item.getName()) && !StringUtils.isEmpty(contains))
                if (!item.getName().toLowerCase().contains(contains.toLowerCase())) {
                    hotelItems.remove(item);
                }
        }
        // Both adapters are notified because they share hotelItems.
        hotelSearchAdapter.notifyDataSetChanged();
        hotelAdapter.notifyDataSetChanged();

    }

    private void setupPriceRange() {
        int defaultMinPrice = defaultFilter.getMinPrice();
        int defaultMaxPrice = defaultFilter.getMaxPrice();

        // A zero bound in the current filter counts as unset and is replaced by the default; for
        // example, a current min of 0 with a default of 50 becomes 50.
        if (currentFilter.getMinPrice() == 0)
            currentFilter.setMinPrice(defaultMinPrice);
        if (currentFilter.getMaxPrice() == 0)
            currentFilter.setMaxPrice(defaultMaxPrice);

        int currentMinPrice = currentFilter.getMinPrice();
        int currentMaxPrice = currentFilter.getMaxPrice();

        // Integer division: bounds 50 to 1050 give a step of 100, and a range narrower than 10
        // gives 0.
        int step = (defaultMaxPrice - defaultMinPrice) / 10;
        RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<>(defaultMinPrice, defaultMaxPrice, 10, step, getBaseContext());

        rangeSeekBar
                .setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(
                            RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                        minPriceText.setText(String.valueOf(minValue));
                        maxPriceText.setText(String.valueOf(maxValue));


                        // The current filter follows the thumbs on every change, so a moved price
                        // range is stored even if Apply is never pressed.
                        currentFilter.setMinPrice(minValue);
                        currentFilter.setMaxPrice(maxValue);
                    }
                });

        rangeSeekBar.setSelectedMinValue(currentMinPrice);

        // After the substitution above, the max is 0 here only when the default max is also 0, in
        // which case the label shows that default.
        if (currentMaxPrice != 0) {
            rangeSeekBar.setSelectedMaxValue(currentMaxPrice);
            maxPriceText.setText(String.valueOf(currentMaxPrice));
        } else {
            maxPriceText.setText(String.valueOf(defaultMaxPrice));
        }

        if (currentMinPrice != 0) {
            minPriceText.setText(String.valueOf(currentMinPrice));
        } else {
            minPriceText.setText(String.valueOf(defaultMinPrice));
        }

        ViewGroup rankerPrice = (ViewGroup) findViewById(ViewIds.rangerPrice);
        rankerPrice.addView(rangeSeekBar);
    }

    private void setupScoreRange() {
        double defaultMinScore = appParams.getHotelFilter().getMinScore();
        double defaultMaxScore = appParams.getHotelFilter().getMaxScore();

        HotelFilterModel mapFilter = appParams.getMapFilter();

        // As with prices, a zero score bound in the filter is treated as unset and replaced by the
        // default.
        if (mapFilter.getMinScore() == 0)
            mapFilter.setMinScore(defaultMinScore);
        if (mapFilter.getMaxScore() == 0)
            mapFilter.setMaxScore(defaultMaxScore);

        minScore = mapFilter.getMinScore();
        maxScore = mapFilter.getMaxScore();

        RangeSeekBar<Double> rangeSeekBar = new RangeSeekBar<>(defaultMinScore,
                defaultMaxScore, 0.1, 0.5, getApplicationContext());

        rangeSeekBar
                .setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Double>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(
                            RangeSeekBar<?> bar, Double minValue, Double maxValue) {
                        // Only the max is rounded to two decimals before it is shown and stored;
                        // the min is passed through unrounded.
                        maxValue = roundScore(maxValue);
                        setMinScoreLabel(minValue);
                        setMaxScoreLabel(maxValue);

                        // The filter and the minScore and maxScore fields are updated together on
                        // every change of the bar.
                        mapFilter.setMinScore(minValue);
                        mapFilter.setMaxScore(maxValue);
                        minScore = minValue;
                        maxScore = maxValue;
                    }
                });

        rangeSeekBar.setSelectedMinValue(minScore);

        if (maxScore != 0) {
            rangeSeekBar.setSelectedMaxValue(maxScore);
            setMaxScoreLabel(maxScore);
        } else {
            setMaxScoreLabel(defaultMaxScore);
        }

        // Picks the default min only when the stored min is 0, mirroring the max branch above.
        double minValue = minScore != 0 ? minScore : defaultMinScore;
        setMinScoreLabel(minValue);
        scoreRangeLayout.addView(rangeSeekBar);

    }

    /**
     * Rounds to two decimals: 7.456 becomes 745.6, rounds to 746 and returns 7.46; Math.round
     * rounds halves up.
     */
    private double roundScore(double value) {
        long factor = (long) Math.pow(10, 2);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    private void setMinScoreLabel(double minScore) {
        // Stored scores are ten times the shown value: 85 is displayed as 8.5, formatted with
        // priceFormat.
        double score = minScore / 10;
        minScoreText.setText(priceFormat.format(score));
    }

    private void setMaxScoreLabel(double maxScore) {
        double score = maxScore / 10;
        maxScoreText.setText(priceFormat.format(score));
    }

    private void showPriceTab() {
        // Each show method clears every tab first, so exactly one panel is visible and one tab
        // button is selected.
        hideAllTabs();
        tabTitle.setText(getString(StringRes.title_general_price));
        priceTab.setVisibility(View.VISIBLE);
        priceButton.setSelected(true);
    }

    private void showHotelsTab() {
        hideAllTabs();
        tabTitle.setText(getString(StringRes.title_hotel_hotels));
        selectAllCheckBox.setVisibility(View.VISIBLE);
        hotelList.setVisibility(View.VISIBLE);
        hotelsButton.setSelected(true);
    }

    private void showSearchTab() {
        hideAllTabs();
        tabTitle.setText(getString(StringRes.title_hotel_hotels));
        searchText.setVisibility(View.VISIBLE);
        searchHotelTab.setVisibility(View.VISIBLE);
        hotelSearchList.setVisibility(View.VISIBLE);
        searchHotelButton.setSelected(true);
    }

    private void showStarTab() {
        hideAllTabs();
        tabTitle.setText(getString(StringRes.title_general_star));
        starButton.setSelected(true);
        starsList.setVisibility(View.VISIBLE);
    }
    private void showBoardTab() {
        hideAllTabs();
        tabTitle.setText(getString(StringRes.title_hotel_board));
        boardButton.setSelected(true);
        boardsList.setVisibility(View.VISIBLE);
    }

    private void showOtherTab() {
        hideAllTabs();
        tabTitle.setText(getString(StringRes.title_general_other));
        otherButton.setSelected(true);
        otherLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Resets the selected state of all six tab buttons and hides every panel, including select-all
     * and the search field, which only some tabs show.
     */
    private void hideAllTabs() {
        priceButton.setSelected(false);
        hotelsButton.setSelected(false);
        searchHotelButton.setSelected(false);
        starButton.setSelected(false);
        otherButton.setSelected(false);
        boardButton.setSelected(false);

        selectAllCheckBox.setVisibility(View.GONE);
        priceTab.setVisibility(View.GONE);
        searchHotelTab.setVisibility(View.GONE);
        hotelList.setVisibility(View.GONE);
        searchText.setVisibility(View.GONE);
        starsList.setVisibility(View.GONE);
        boardsList.setVisibility(View.GONE);
        otherLayout.setVisibility(View.GONE);
    }


    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_hotel_filter_screen;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.cb_selectAll) {
            CheckBox checkBox = (CheckBox) view;
            // Only the rows in hotelItems change, which are the ones matching the current search;
            // for example, after searching "sea", select-all leaves hidden hotels as they were.
            for (FilterItemsModel item : hotelItems) {
                item.setChecked(checkBox.isChecked());
            }
            hotelAdapter.notifyDataSetChanged();
        } else if (id == ViewIds.btn_reset) {
            resetFilter();
        } else if (id == ViewIds.btn_apply) {
            // The filter is stored before finish so the choices are in place when the previous
            // screen resumes.
            applyFilter();
            finish();
        } else if (id == ViewIds.btn_price) {
            showPriceTab();
        } else if (id == ViewIds.btn_hotels) {
            showHotelsTab();
        } else if (id == ViewIds.btn_searchHotel) {
            showSearchTab();
        } else if (id == ViewIds.btn_star) {
            showStarTab();
        }else if (id == ViewIds.btn_board) {
            showBoardTab();
        } else if (id == ViewIds.btn_other) {
            showOtherTab();
        }
    }

    private void resetFilter() {
        // These locals shadow the fields and re-read both filters from appParams.
        HotelFilterModel currentFilter = appParams.getMapFilter();
        HotelFilterModel defaultFilter = appParams.getHotelFilter();

        if (currentFilter.getHotelList() != null)
            currentFilter.getHotelList().clear();
        // The current hotel list is refilled with every default hotel, so after a reset all hotels
        // count as chosen.
        currentFilter.getHotelList().addAll(defaultFilter.getHotelList());
        currentFilter.setMinPrice(defaultFilter.getMinPrice());
        currentFilter.setMaxPrice(defaultFilter.getMaxPrice());
        currentFilter.setStars(defaultFilter.getStars());
        currentFilter.setBoards(defaultFilter.getBoards());
        currentFilter.setMaxScore(defaultFilter.getMaxScore());
        currentFilter.setMinScore(defaultFilter.getMinScore());
        // The two switch flags are cleared on both the current and the default filter.
        currentFilter.setAvailableHotel(false);
        defaultFilter.setAvailableHotel(false);
        defaultFilter.setFreeCancelation(false);
        currentFilter.setFreeCancelation(false);

        // Closing and relaunching with the same intent rebuilds every view, bar and list from the
        // reset filters. The relaunched screen answers the results screen in this one's place.
        // The showPriceTab call below acts on the instance that is closing.
        startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
        showPriceTab();
    }

    private void applyFilter() {
        List<String> items = new ArrayList<>();
        items.clear();
        // Reads allHotelItems rather than hotelItems, so checked hotels hidden by the search text
        // are still kept.
        for (int i = 0; i < allHotelItems.size(); i++) {
            FilterItemsModel item = allHotelItems.get(i);
            if (item.isChecked())
                items.add(item.getName());
        }

        updateStarSelection();
        updateBoardSelection();


        // The checked hotels replace the current filter's list, and the filter is then stored back
        // into appParams.
        currentFilter.setHotelList(items);
        appParams.setMapFilter(currentFilter);
    }

    private void updateStarSelection() {
        List<Integer> stars = new ArrayList<>();

        for (int i = 0; i < starItems.size(); i++) {
            FilterItemsModel item = starItems.get(i);
            if (item.isChecked())
                stars.add(Integer.parseInt((item.getName())));
        }

        currentFilter.setStars(stars);
    }
    private void updateBoardSelection() {
        List<String> boards = new ArrayList<>();

        for (int i = 0; i < boardItems.size(); i++) {
            FilterItemsModel item = boardItems.get(i);
            if (item.isChecked())
                boards.add(item.getName());
        }

        currentFilter.setBoards(boards);
    }


    //Adapter class
    private class FilterItemAdapter extends ArrayAdapter<FilterItemsModel> {


        private LayoutInflater inflater;
        private boolean hideCheckBox;

        /**
         * hideCheckBox is true only for the search list, whose rows are chosen by tapping instead
         * of checking.
         */
        private FilterItemAdapter(Context context, List<FilterItemsModel> lists, boolean hideCheckBox) {
            super(context, LayoutIds.listitem_filter, lists);

            this.inflater = LayoutInflater.from(context);

            this.hideCheckBox = hideCheckBox;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterItemsModel item = getItem(position);
            final TextView textView;
            AppCompatCheckBox checkBox;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.listitem_filter, parent, false);

                textView = (TextView) convertView.findViewById(ViewIds.tv_listItemName);
                checkBox = (AppCompatCheckBox) convertView.findViewById(ViewIds.checkBoxList);

                // The holder is stored on the row so recycled rows and the activity's item-click
                // handlers can reach its text and check box.
                convertView.setTag(new FilterSelectViewHolder(textView, checkBox));

                if (hideCheckBox)
                    checkBox.setVisibility(View.GONE);

                // Made once per inflated row; it reads the item from the check box tag, so after
                // recycling it updates whichever item the row shows now.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (AppCompatCheckBox) view;
                        FilterItemsModel contact = (FilterItemsModel) checkBox.getTag();

                        contact.setChecked(checkBox.isChecked());

                    }
                });


            } else {
                FilterSelectViewHolder viewHolder = (FilterSelectViewHolder) convertView
                        .getTag();
                checkBox = viewHolder.getCheckBox();
                textView = viewHolder.getTextView();
            }

            // A null item leaves the row with whatever a previous item put there.
            if (item != null) {
                // The tag is refreshed on every bind, which is what lets the shared click listener
                // find the current item.
                checkBox.setTag(item);
                checkBox.setChecked(item.isChecked());
                textView.setText(item.getName());
            }
            return convertView;

        }
    }


    //Adapter For Star Rating
    public class StarFilterAdapter extends BaseAdapter {

        private List<FilterItemsModel> items;
        private LayoutInflater inflater;
        private RatingStyler ratingHelper;

        public StarFilterAdapter(List<FilterItemsModel> data) {
            // Rows are inflated with the system inflater, and the rating bars are styled by
            // RatingStyler.
            ratingHelper = new RatingStyler(getApplicationContext());
            this.items = data;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position doubles as the id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView; // reused views
            StarViewHolder holder;
            FilterItemsModel item = items.get(position);

            if (convertView == null) {

                holder = new StarViewHolder();
                rowView = inflater.inflate(LayoutIds.listitem_filter_hotel_star, parent, false);
                holder.checkBox = (AppCompatCheckBox) rowView.findViewById(ViewIds.checkBox);
                holder.ratingBar = (AppCompatRatingBar) rowView.findViewById(ViewIds.ratingbarStar);
                rowView.setTag(holder);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (AppCompatCheckBox) view;
                        FilterItemsModel contact = (FilterItemsModel) checkBox.getTag();

                        contact.setChecked(checkBox.isChecked());
                    }
                });


            } else {
                holder = (StarViewHolder) convertView.getTag();
            }


            // The check box tag carries the current row model, as in FilterItemAdapter, so the
            // listener made at inflation updates the right star item.
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(item.isChecked());

            // The value "0" marks the row for hotels without a star rating; it is labelled "other"
            // and its rating bar is hidden.
            if (item.getName().equals("0")) {
                holder.checkBox.setText(getString(StringRes.title_general_other));
                holder.ratingBar.setVisibility(View.GONE);
            } else {
                holder.ratingBar.setRating(Integer.parseInt(item.getName()));
                holder.ratingBar.setVisibility(View.VISIBLE);
                ratingHelper.applyStyle(holder.ratingBar);
                // The label is cleared because a recycled row may still show the "other" text.
                holder.checkBox.setText("");
            }


            return rowView;
        }

        /**
         * Holds one star row's check box and rating bar so recycled rows skip findViewById.
         */
        public class StarViewHolder {
            public AppCompatCheckBox checkBox;
            public AppCompatRatingBar ratingBar;
        }
    }
}
