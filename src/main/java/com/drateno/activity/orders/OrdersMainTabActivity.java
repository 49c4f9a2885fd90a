/*
 * Shows the signed-in user's orders in six swipeable pages: reserved flights, finalized flights,
 * hotels, a PNR/e-ticket/surname search, transfers and daily tours. A TabLayout and a ViewPager
 * mirror each other, and the selected position is kept in tabIndex, which every filter and load
 * method switches on. Each page's fragment is created once by the pager adapter and cached in a
 * field so that loadOrdersForTab can call it directly. On tablets the date and search filter is
 * edited inline and written back into a per-tab OrderFilterModel from the session before the page
 * reloads. On phones the filter opens as a separate activity whose RESULT_OK triggers the same
 * reload.
 */
package com.drateno.activity.orders;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;


import app.res2.ArrayResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.RequestManager;
import app.orders.list.FlightListFragment;
import app.orders.list.FlightSearchOrdersFragment;
import app.orders.list.HotelOrdersFragment;
import app.orders.list.SalesTourListFragment;
import app.orders.list.TransferOrdersFragment;
import app.session.AppState;
import app.session.UserSession;
import app.ui.dialog.DateSelectionDialog;

import com.drateno.base.BaseActivity;
import com.drateno.models.notification.CustomNotificationModel;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OrdersMainTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page indexes 0 to 5 match the order in which onCreate adds the tabs. Each page's fragment is
     * created once and cached in the outer activity's fields.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {

        /**
         * Set from the tab count in onCreate, so the pager shows exactly as many pages as there
         * are tabs.
         */
        private int pageCount;

        public OrderPagerAdapter(FragmentManager fm, int pages) {
            // With this behavior, only the page on screen reaches the resumed state. Neighbouring
            // pages kept by the pager stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pageCount = pages;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int i) {
            // Stays null for any position outside 0 to 5. getCount keeps the pager from asking for
            // those.
            Fragment f = null;
            switch (i) {
                case 0:
                    // Builds the fragment only when no page instance has been cached yet, so
                    // repeated calls return the same object.
                    if (reservedFragment == null) {
                        reservedFragment = createOrderListFragment(true);
                    }
                    f = reservedFragment;
                    break;
                case 1:
                    if (finalizedFragment == null) {
                        finalizedFragment = createOrderListFragment(false);
                    }
                    f = finalizedFragment;
                    break;
                case 2:
                    if (hotelFragment == null) {
                        hotelFragment = new HotelOrdersFragment();
                    }
                    f = hotelFragment;
                    break;
                case 3:
                    if (pnrSearchFragment == null) {
                        pnrSearchFragment = new FlightSearchOrdersFragment();
                    }
                    f = pnrSearchFragment;
                    break;
                case 4: {
                    if (transferFragment == null) {
                        transferFragment = new TransferOrdersFragment();
                    }
                    f = transferFragment;
                    break;
                }
                case 5: {
                    if (dailyTourFragment == null) {
                        dailyTourFragment = new SalesTourListFragment();
                    }
                    f = dailyTourFragment;
                    break;
                }
            }

            return f;
        }

        /**
         * Keeps the page fields pointing at the fragment actually shown, including fragments the
         * fragment manager restored without calling getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The casts rely on each position holding the fragment type that getItem creates for
            // it. A reordered switch in one method must be mirrored in the other.
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    reservedFragment = (FlightListFragment) item;
                    break;
                case 1:
                    finalizedFragment = (FlightListFragment) item;
                    break;
                case 2:
                    hotelFragment = (HotelOrdersFragment) item;
                    break;
                case 3:
                    pnrSearchFragment = (FlightSearchOrdersFragment) item;
                    break;
                case 4:
                    transferFragment = (TransferOrdersFragment) item;
                    break;
                case 5:
                    dailyTourFragment = (SalesTourListFragment) item;
                    break;
            }
            return item;
        }

    }

    /**
     * Position of the selected tab and page. It starts at 0 and is updated only by onTabSelected.
     */
    private int tabIndex = 0;
    /**
     * These three formats split a parsed date into day, month and year strings, which
     * showDatePicker turns into picker numbers.
     */
    private SimpleDateFormat dayFormat, monthFormat, yearFormat;
    /**
     * apiDateFormat (yyyy-MM-dd, fixed US locale) is the form stored in OrderFilterModel.
     * displayDateFormat (dd/MM/yyyy) is what the date TextViews hold. pickerParseFormat reads the
     * unpadded d/M/yyyy string built in dateSetListener.
     */
    private SimpleDateFormat apiDateFormat, displayDateFormat, pickerParseFormat;
    AppCompatRadioButton eTicketRadio, pnrRadio, surnameRadio;
    private LinearLayout filterOptions1Layout, filterOptions2Layout;
    private TextView fromDateView, toDateView;
    private RadioGroup datesRadioGroup;
    private RadioButton soldDateRadio;
    private EditText searchEditText;
    /**
     * Tells dateSetListener which TextView receives the picked date. onClick sets it before
     * opening the picker.
     */
    private boolean fromDateSelected;
    /**
     * These are filled by getItem or instantiateItem and are null until the pager has created that
     * page. loadOrdersForTab dereferences them without a null check.
     */
    private FlightListFragment reservedFragment, finalizedFragment;
    private HotelOrdersFragment hotelFragment;
    private SalesTourListFragment dailyTourFragment;
    private FlightSearchOrdersFragment pnrSearchFragment;
    private TransferOrdersFragment transferFragment;
    private Spinner finalizedSpinner;
    /**
     * Selected row of the finalized-status spinner. It is restored from the tab 1 filter and saved
     * back by applyFilterInputs.
     */
    private int spinnerIndex;
    /**
     * Empty until the spinner reports a selection. applyFilterInputs stores it into the tab 1
     * filter as is.
     */
    private int[] statusArray = new int[0];
    /**
     * The session filter for the current tab, picked by loadFilterIntoViews. applyFilterInputs
     * writes into this same object.
     */
    private OrderFilterModel orderFilter;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_orders_main;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_menu_myorders);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the current page only when the filter screen returns RESULT_OK. instantiateItem
        // sets the page's field also for a page restored before the pager is laid out.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ViewPager pager = findViewById(ViewIds.pager);
                pager.getAdapter().instantiateItem(pager, tabIndex);
                // Runs only after the page field has been set by the instantiateItem call above.
                loadOrdersForTab();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the drawer, then lets the default back handling run.
        openDrawer();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back button opens the drawer and finishes, the same as onBackPressed.
        if (id == ViewIds.ll_backBtn) {
            openDrawer();
            finish();
        } else if (id == ViewIds.btn_filter) {
            openFilterDialog();
        } else if (id == ViewIds.ll_fromDate) {
            // Records which date field the picker should write before it opens.
            fromDateSelected = true;
            showDatePicker();
        } else if (id == ViewIds.ll_toDate) {
            fromDateSelected = false;
            showDatePicker();
        } else if (id == ViewIds.btnShow) {
            // The order matters. Inputs are checked first, then copied into orderFilter, and only
            // then is the page asked to load. A failed check leaves the filter unchanged.
            if (validateFilterInputs()) {
                applyFilterInputs();
                loadOrdersForTab();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TabLayout tabLayout = findViewById(ViewIds.tab_layout);

        // The order in which tabs are added defines indexes 0 to 5. Those indexes are used in the
        // adapter, openFilterDialog, loadFilterIntoViews, applyFilterInputs and the notification
        // switch.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(getResources().getString(StringRes.title_tab_reserve));
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getResources().getString(StringRes.title_tab_finalized));
        tabLayout.addTab(tab2);

        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(getResources().getString(StringRes.title_hotel));
        tabLayout.addTab(tab3);

        TabLayout.Tab tab4 = tabLayout.newTab();
        tab4.setText(getResources().getString(StringRes.title_tab_pnr_search));
        tabLayout.addTab(tab4);

        TabLayout.Tab tab5 = tabLayout.newTab();
        tab5.setText(getResources().getString(StringRes.title_menu_transfer));
        tabLayout.addTab(tab5);

        TabLayout.Tab tab6 = tabLayout.newTab();
        tab6.setText(getResources().getString(StringRes.title_menu_daily_tour));
        tabLayout.addTab(tab6);

        dayFormat = new SimpleDateFormat("dd", locale);
        monthFormat = new SimpleDateFormat("MM", locale);
        yearFormat = new SimpleDateFormat("yyyy", locale);
        pickerParseFormat = new SimpleDateFormat("d/M/yyyy", locale);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);

        final ViewPager pager = findViewById(ViewIds.pager);
        // Passing the tab count keeps the page count equal to the six tabs added above.
        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(pagerAdapter);

        // Swiping the pager selects the matching tab. The tab listener below then points the pager
        // at the same position, so both stay in step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // tabIndex is updated before anything else so that the filter methods below read
                // the new tab.
                tabIndex = tab.getPosition();
                pager.setCurrentItem(tabIndex);

                // Only tablets have the inline filter views, so the tab's saved filter and the
                // visible filter rows are refreshed only there.
                if (DeviceUtils.isTablet(getApplicationContext())) {
                    loadFilterIntoViews();
                    updateFilterVisibility();
                }

            }
        });

        // Must run before loadFilterIntoViews. Otherwise the session getters can return null and
        // orderFilter.getStartDate() would fail.
        initDefaultFilters();

        // The inline filter views exist only in the tablet layout, so these fields stay null on
        // phones. Every method that touches them runs only on the tablet path.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            fromDateView = (TextView) findViewById(ViewIds.tv_fromDate);
            toDateView = (TextView) findViewById(ViewIds.tv_toDate);
            filterOptions1Layout = (LinearLayout) findViewById(ViewIds.ll_filterOptions1);
            filterOptions2Layout = (LinearLayout) findViewById(ViewIds.ll_filterOptions2);
            finalizedSpinner = (Spinner) findViewById(ViewIds.spinnerFinalized);
            datesRadioGroup = (RadioGroup) findViewById(ViewIds.rg_dates);
            soldDateRadio = (RadioButton) findViewById(ViewIds.rb_soldDate);
            searchEditText = (EditText) findViewById(ViewIds.et_pnrsearch);
            eTicketRadio = (AppCompatRadioButton) findViewById(ViewIds.rb_Eticket);
            pnrRadio = (AppCompatRadioButton) findViewById(ViewIds.rb_Pnr);
            surnameRadio = (AppCompatRadioButton) findViewById(ViewIds.rb_Surname);
            // Checking the surname option shows filterOptions1Layout, and unchecking it hides it.
            // This happens independently of updateFilterVisibility.
            surnameRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    filterOptions1Layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });

            findViewById(ViewIds.btnShow).setOnClickListener(this);
            findViewById(ViewIds.ll_fromDate).setOnClickListener(this);
            findViewById(ViewIds.ll_toDate).setOnClickListener(this);

            // Views must be bound first. loadFilterIntoViews also sets spinnerIndex for tab 1,
            // which setupFinalizedSpinner then uses as the initial selection.
            loadFilterIntoViews();
            setupFinalizedSpinner();
            updateFilterVisibility();
        } else {
            // Phones edit filters in a separate activity opened by this button instead.
            findViewById(ViewIds.btn_filter).setOnClickListener(this);
        }

        findViewById(ViewIds.ll_backBtn).setOnClickListener(this);

        // A pending notification decides the starting page. Service type 1 with status 3 opens
        // reserved flights (0) and any other status opens finalized (1); type 2 opens hotels (2),
        // type 3 transfers (4) and type 5 daily tours (5). Other types stay on page 0.
        CustomNotificationModel notification = UserSession.getInstance().getNotification();
        if (notification != null) {
            switch (notification.getServiceTypeId()) {
                case 1: {
                    // This local shadows the field. The field is set only through the tab listener
                    // once the pager change reaches the tab layout.
                    int tabIndex = (notification.getStatus() == 3 ? 0 : 1);
                    pager.setCurrentItem(tabIndex);
                    break;
                }
                case 2:
                    pager.setCurrentItem(2);
                    break;
                case 3:
                    pager.setCurrentItem(4);
                    break;
                case 5:
                    pager.setCurrentItem(5);
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Clears the order lists held in the shared AppState so they don't outlive this screen.
        AppState.getInstance().setFlightOrders(null);
        AppState.getInstance().setPendingFlightOrders(null);
        AppState.getInstance().setHotelOrders(null);
        AppState.getInstance().setOrderSearches(null);
        AppState.getInstance().setTransferOrders(null);
        AppState.getInstance().setSalesTours(null);
        // Cancels in-flight requests by tag for each order type so their callbacks don't arrive
        // after the activity is gone.
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getFlightOrders");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getHotelOrders");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getOrdersPnrSearch");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getTransferOrders");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getDailyTourOrders");
    }

    private void openFilterDialog() {
        Intent i;

        // Tab 3 searches by PNR, e-ticket or surname and gets its own dialog. Every other tab gets
        // the date filter, with extras telling it which order type it is filtering.
        if (tabIndex != 3) {
            i = new Intent(this, DialogOrderDateFilter.class);

            switch (tabIndex) {
                case 0:
                    i.putExtra("isFlight", true);
                    i.putExtra("isReserved", true);
                    break;
                case 1:
                    i.putExtra("isFlight", true);
                    i.putExtra("isReserved", false);
                    break;
                case 2:
                    i.putExtra("isHotel", true);
                    break;
                case 4:
                    i.putExtra("isTransfer", true);
                    break;
                case 5:
                    i.putExtra("isDailyTour", true);
                    break;
            }
        } else {
            i = new Intent(this, DialogOrderPnrSearchFilter.class);
        }

        // Request code 1 is the one onActivityResult checks before reloading the page.
        startActivityForResult(i, 1);
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();

        // Opens the picker on the date already shown in the chosen field. An empty field falls
        // back to today.
        String currentDate = fromDateSelected ? fromDateView.getText().toString() : toDateView.getText().toString();

        int year;
        int month;
        int day;

        if (StringUtils.isEmpty(currentDate)) {
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            Date date = null;
            try {
                // A parse failure leaves date null, and the picker then also opens on today.
                date = displayDateFormat.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                year = Integer.parseInt(yearFormat.format(date));
                // Picker months are zero-based, so a formatted month of 03 becomes 2.
                month = Integer.parseInt(monthFormat.format(date)) - 1;
                day = Integer.parseInt(dayFormat.format(date));
            } else {
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        }

        DateSelectionDialog dpd = new DateSelectionDialog(this,
                dateSetListener, year, month,
                day);

        dpd.show();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // The picker's zero-based month is shifted back. Day 5 with month index 2 becomes the
            // string 5/3/ plus the year. Reformatting then produces 05/03/ plus the year, so the
            // TextView always holds the padded display form.
            String date = String.format("%s/%s/%s", Integer.toString(dayOfMonth), Integer.toString(month + 1), Integer.toString(year));
            try {
                Date d = pickerParseFormat.parse(date);
                date = displayDateFormat.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed, the unpadded d/M/yyyy string is shown as is.
            if (fromDateSelected) fromDateView.setText(date);
            else toDateView.setText(date);
        }
    };

    private boolean validateFilterInputs() {
        // On the search tab an empty query is rejected before any date check. Whitespace-only
        // input counts as empty.
        if (tabIndex == 3 && searchEditText.getText().toString().trim().equals("")) {
            showToast(getResources().getString(StringRes.warning_fill_pnr_surname));
            return false;
        }

        Date startDate = null;
        Date endDate = null;
        try {
            // If either field fails to parse, the catch below skips all range checks and the
            // method still returns true.
            startDate = displayDateFormat.parse(fromDateView.getText().toString());
            endDate = displayDateFormat.parse(toDateView.getText().toString());
            if (startDate.after(endDate)) {
                showMessageDialog(getString(StringRes.error_enddate_should_beafter_startdate), false);
                return false;
            } else {
                long difference = endDate.getTime() - startDate.getTime();
                // The day count is truncated. A gap of 32 × 86,400,000 ms gives 32 days, which
                // fails the 31-day limit on tab 1. A gap a few hours short of 32 days gives 31 and
                // passes.
                int days = (int) (difference / (1000 * 60 * 60 * 24));
                if (tabIndex == 1 && days > 31) {
                    showMessageDialog(getString(StringRes.error_order_flight_finalized_max_day), false);
                    return false;
                }
                // This limit applies to every tab, including tab 1 after its tighter limit has
                // passed.
                if (days > 365) {
                    showMessageDialog(getString(StringRes.error_order_search_max_day), false);
                    return false;
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    private OrderFilterModel createOrderFilterModel(Date from, Date to) {
        // Stores both dates in the API's yyyy-MM-dd form, the form that loadFilterIntoViews and
        // applyFilterInputs parse and write.
        OrderFilterModel filter = new OrderFilterModel();
        filter.setStartDate(apiDateFormat.format(from));
        filter.setEndDate(apiDateFormat.format(to));
        return filter;
    }

    private FlightListFragment createOrderListFragment(boolean isReserved) {
        Bundle arguments = new Bundle();
        // FlightListFragment reads this flag to tell the reserved page from the finalized page.
        // Both pages share one fragment class.
        arguments.putBoolean("isReserved", isReserved);

        FlightListFragment fragment = new FlightListFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void loadOrdersForTab() {
        switch (tabIndex) {
            case 0:
                // Each page loads only when its isLoaded reports false. The page's own fragment
                // decides what that means.
                if (!reservedFragment.isLoaded()) {
                    reservedFragment.loadFlights();
                }
                break;
            case 1:
                if (!finalizedFragment.isLoaded()) {
                    finalizedFragment.loadFlights();
                }
                break;
            case 2:
                if (!hotelFragment.isLoaded()) {
                    hotelFragment.loadOrders();
                }
                break;
            case 3:
                if (!pnrSearchFragment.isLoaded()) {
                    pnrSearchFragment.loadOrders();
                }
                break;
            case 4:
                if (!transferFragment.isLoaded()) {
                    transferFragment.loadOrders();
                }
                break;
            case 5:
                if (!dailyTourFragment.isLoaded()) {
                    dailyTourFragment.loadTours();
                }
                break;
        }
    }

    private void loadFilterIntoViews() {
        switch (tabIndex) {
            case 0:
                // Picks the session filter object for each tab index. Only tab 1 also restores the
                // status spinner position.
                orderFilter = session.getFlightFilter();
                break;
            case 1:
                orderFilter = session.getFlightRefundFilter();
                spinnerIndex = orderFilter.getSpinnerIndex();
                break;
            case 2:
                orderFilter = session.getFlightReissueFilter();
                break;
            case 3:
                orderFilter = session.getSalesTourFilter();
                break;
            case 4:
                orderFilter = session.getHotelOrderFilter();
                break;
            case 5:
                orderFilter = session.getTransferFilter();
                break;
        }

        String fromDate = orderFilter.getStartDate();
        String endDate = orderFilter.getEndDate();

        try {
            // Stored dates are converted from yyyy-MM-dd to dd/MM/yyyy for display. Empty values
            // leave the TextView as it was, so it can still show the previous tab's date.
            if (!StringUtils.isEmpty(fromDate))
                fromDateView.setText(displayDateFormat.format(apiDateFormat.parse(fromDate)));
            if (!StringUtils.isEmpty(endDate))
                toDateView.setText(displayDateFormat.format(apiDateFormat.parse(endDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void initDefaultFilters() {
        Calendar c = Calendar.getInstance();
        // Every filter except the finalized one defaults to the last 90 days up to now. Existing
        // session filters are never overwritten.
        c.add(Calendar.DAY_OF_MONTH, -90);
        Date from = c.getTime();
        Date to = new Date();

        if (session.getFlightFilter() == null) {
            session.setFlightFilter(createOrderFilterModel(from, to));
        }

        if (session.getSalesTourFilter() == null) {
            session.setSalesTourFilter(createOrderFilterModel(from, to));
        }

        if (session.getFlightReissueFilter() == null) {
            session.setFlightReissueFilter(createOrderFilterModel(from, to));
        }

        if (session.getHotelOrderFilter() == null) {
            session.setHotelOrderFilter(createOrderFilterModel(from, to));
        }

        if (session.getTransferFilter() == null) {
            session.setTransferFilter(createOrderFilterModel(from, to));
        }

        if (session.getFlightRefundFilter() == null) {
            // The finalized filter gets a 30-day default, which is inside the 31-day limit that
            // validateFilterInputs enforces on tab 1.
            Calendar c2 = Calendar.getInstance();
            c2.add(Calendar.DAY_OF_MONTH, -30);
            from = c2.getTime();
            to = new Date();
            session.setFlightRefundFilter(createOrderFilterModel(from, to));
        }
    }

    private void updateFilterVisibility() {
        // Tab 3 swaps the date rows for the search rows. The status spinner is shown only on tab
        // 1, and the date-type radio group only on tab 4.
        filterOptions1Layout.setVisibility(tabIndex != 3 ? View.VISIBLE : View.GONE);
        filterOptions2Layout.setVisibility(tabIndex == 3 ? View.VISIBLE : View.GONE);
        finalizedSpinner.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
        datesRadioGroup.setVisibility(tabIndex == 4 ? View.VISIBLE : View.GONE);
    }

    private void applyFilterInputs() {
        if (tabIndex == 3) {
            // Stays null if no search option is checked, and is then saved as a null search type.
            String searchType = null;
            if (eTicketRadio.isChecked())
                searchType = "eticket";
            else if (pnrRadio.isChecked())
                searchType = "pnr";
            else if (surnameRadio.isChecked())
                searchType = "surname";

            orderFilter.setSearchType(searchType);
            orderFilter.setQuery(searchEditText.getText().toString().trim());
        }

        // If either date fails to parse, both fields keep the empty string. Empty dates are then
        // written into the filter.
        String startDate = "", endDate = "";
        try {
            // Converts the displayed dd/MM/yyyy back into the yyyy-MM-dd form stored in the
            // filter.
            startDate = apiDateFormat.format(displayDateFormat.parse(fromDateView.getText().toString()));
            endDate = apiDateFormat.format(displayDateFormat.parse(toDateView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        orderFilter.setStartDate(startDate);
        orderFilter.setEndDate(endDate);

        // Tab 1 also saves the status codes and spinner row, so loadFilterIntoViews can restore
        // the row next time.
        if (tabIndex == 1) {
            orderFilter.setStatusArray(statusArray);
            orderFilter.setSpinnerIndex(spinnerIndex);
        } else if (tabIndex == 4) {
            // On tab 4, writes 1 when the sold-date option is checked and 0 otherwise. The value
            // goes into the session's hotel-order filter, the same object loadFilterIntoViews
            // reads for tab 4.
            session.getHotelOrderFilter().setTransferSearchType(soldDateRadio.isChecked() ? 1 : 0);
        }
    }

    private void setupFinalizedSpinner() {
        // Spinner rows come from a string array resource. Their positions must line up with the
        // status codes chosen below.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                ArrayResources.myorders_finalized, LayoutIds.spinner_item_text);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        finalizedSpinner.setAdapter(adapter);
        // Restores the row saved in the tab 1 filter, as loaded by loadFilterIntoViews in
        // onCreate.
        finalizedSpinner.setSelection(spinnerIndex);
        finalizedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerIndex = position;
                // Row 0 selects all five codes together and rows 1 to 3 select one code each. Any
                // other position keeps the previous statusArray but still records spinnerIndex.
                switch (position) {
                    case 0:
                        statusArray = new int[]{4, 5, 6, 9, 15};
                        break;
                    case 1:
                        statusArray = new int[]{4};
                        break;
                    case 2:
                        statusArray = new int[]{5};
                        break;
                    case 3:
                        statusArray = new int[]{6};
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

}
