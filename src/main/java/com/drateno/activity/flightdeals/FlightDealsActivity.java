/*
 * Shows charter flight deals fetched from the special-offers API, lets the user narrow them by
 * city and through the filter screen, sort them, and open a chosen charter's price detail.
 * onCreate starts loadSpecialOffers, and a non-empty result is stored in AppState as the
 * unfiltered source list. applyFilterModel rebuilds charterFlights from that source each time, and
 * the adapter displays that same list, so every filter or sort edits it in place and then calls
 * notifyListChanged. Tapping a row records its charterKey and opens passenger selection; an OK
 * result triggers requestPriceDetail, and a bookable price leads to passenger payment.
 */
package com.drateno.activity.flightdeals;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.core.R;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.session.FlightSearchSession;
import app.filter.flight.FlightFilterCollector;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.flight.DialogFlightFilterScreen;
import com.drateno.activity.flight.DialogFlightPassengersSelect;
import com.drateno.base.BaseActivity;
import com.drateno.models.enums.PassengerType;
import com.drateno.models.flight.FlightFilterModel;
import com.drateno.models.flight.FlightSearchResultModel;
import com.drateno.service.models.flightdeals.CharterFlightModel;
import com.drateno.service.models.flightdeals.CharterKey;
import com.drateno.service.models.flightdeals.SpecialOffersResponseModel;
import com.drateno.service.models.flightdealspricedetail.CharterPriceDetailRequestModel;
import com.drateno.service.models.flightpricedetail.PassengerCountModel;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.flightpricedetail.PriceDetailResponseModel;
import com.drateno.service.models.flightsearch.FareModelLight;
import com.drateno.service.models.general.RestError;
import com.drateno.util.general.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the from/to header views and for the filter and sorting buttons,
 * whose ids differ between tablet and phone layouts.
 */
public class FlightDealsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the charter whose row was tapped last. openPassengerSelect sets it and
     * requestPriceDetail sends it, so it must be set before a REQUEST_PASSENGERS result arrives.
     */
    public CharterKey charterKey;
    /**
     * Index into the session's per-group price filters. It is fixed to the deal group, so
     * applyFilterModel always reads the filter for charters.
     */
    public int itineraryGroupIndex = FlightSearchResultModel.itineraryGroup_Deal;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static int REQUEST_PASSENGERS = 2;
    public static int REQUEST_FILTER = 1;
    public TextView fromView;
    public TextView toView;
    /**
     * Stored as the city selection when the user picks the leading "all" entry. filterByCities
     * matches it like null but shows the "all" label instead of the from/to placeholder.
     */
    public static String ALL_FILTER_VALUE = "ALL";
    /**
     * Distinct city names gathered from the loaded charters and sorted alphabetically. The picker
     * shows them after an "all" entry, so picker row i maps to index i - 1 here.
     */
    public List<String> departureCities = new ArrayList<>();
    public List<String> arrivalCities = new ArrayList<>();
    /**
     * Current sort: 0 is price, 1 is departure date and 2 is operator, matching both applySort and
     * the item pre-checked in the sorting dialog.
     */
    public int sortOption = 0;
    /**
     * timeFormat reads "HH:mm" times for the takeoff and landing filter; dateTimeFormat reads a
     * date and time joined by a space into departureCustomDate.
     */
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat dateTimeFormat;
    /**
     * The filtered and sorted list on screen. The adapter keeps this same instance, so it is
     * always changed with clear/addAll and never reassigned.
     */
    public List<CharterFlightModel> charterFlights = new ArrayList<>();
    public ListView listView;
    /**
     * Created lazily by the first notifyListChanged call.
     */
    public CharterFlightAdapter adapter;


    /**
     * Charters with a null operator name sort after those that have one. After sorting, the list is
     * refreshed here.
     */
    public final void sortByOperator() {
        // Sorts in place by the natural String order of the operator names.
        Collections.sort(charterFlights, new Comparator<CharterFlightModel>() {
            @Override
            public int compare(CharterFlightModel leftItinerary, CharterFlightModel rightItinerary) {
                if (leftItinerary.getOperatorName() != null && rightItinerary.getOperatorName() != null) {
                    return leftItinerary.getOperatorName().compareTo(rightItinerary.getOperatorName());
                } else {
                    // Here at most one name is non-null. (null, "X") returns 1 and ("X", null)
                    // returns -1, which pushes nulls to the end; two nulls count as equal.
                    return leftItinerary.getOperatorName() == null ? (rightItinerary.getOperatorName() == null ? 0 : 1) : -1;
                }
            }
        });
        notifyListChanged();
    }

    /**
     * Orders by departureCustomDate, which parseDepartureDates fills in, and charters without a
     * parsed date go last. It does not refresh the list itself, so applySort calls
     * notifyListChanged afterwards.
     */
    public final void sortByDate() {
        Collections.sort(charterFlights, new Comparator<CharterFlightModel>() {
            @Override
            public int compare(CharterFlightModel leftItinerary, CharterFlightModel rightItinerary) {
                if (leftItinerary.getDepartureCustomDate() != null && rightItinerary.getDepartureCustomDate() != null) {
                    return leftItinerary.getDepartureCustomDate().compareTo(rightItinerary.getDepartureCustomDate());
                } else {
                    return leftItinerary.getDepartureCustomDate() == null ? (rightItinerary.getDepartureCustomDate() == null ? 0 : 1) : -1;
                }
            }
        });
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.title_menu_flight_deals);
    }

    /**
     * Joins each charter's date and time with a space to match the "dd/MM/yy HH:mm" pattern. A
     * parse failure is only logged and leaves that charter's custom date unchanged.
     */
    public final void parseDepartureDates() {
        for (CharterFlightModel i : charterFlights) {
            try {
                i.setDepartureCustomDate(dateTimeFormat.parse(i.getDepartureDate() + " " + i.getDepartureTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a list dialog whose first row is the "all" label followed by the given cities, so the
     * click index is one ahead of the city index.
     */
    public final void showCityPicker(String title, final List<String> cities, final boolean isDeparture) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FlightDealsActivity.this);
        builder.setTitle(title);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(FlightDealsActivity.this, android.R.layout.simple_list_item_1);
        arrayAdapter.add(getResources().getString(R.string.title_general_all));
        for (String s : cities) {
            arrayAdapter.add(s);
        }
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first entry stands for all cities
                if (isDeparture) {
                    // A click on row 0 stores ALL_FILTER_VALUE, and a click on row 3 stores
                    // cities.get(2). The departure pick goes into the search keyword; the arrival
                    // pick at 137 goes into the reference id. filterByCities later reads those two
                    // fields.
                    String text = which > 0 ? cities.get(which - 1) : ALL_FILTER_VALUE;
                    getFilterSession(FlightDealsActivity.this).setSearchKeyword(text);
                } else {
                    String text = which > 0 ? cities.get(which - 1) : ALL_FILTER_VALUE;
                    getSearchSession(FlightDealsActivity.this).setReferenceId(text);
                }
                // Re-filters from the full cached list, then re-applies the current sort (which
                // refreshes the list for every known option), then refreshes the list again.
                applyFilters(FlightDealsActivity.this);
                setSortOption(FlightDealsActivity.this, getSortOption(FlightDealsActivity.this));
                refreshList(FlightDealsActivity.this);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * The passengers screen only counts on RESULT_OK. A filter-screen return is handled whatever
     * its result code: it re-filters from the session, re-sorts with the current option and
     * refreshes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSENGERS && resultCode == RESULT_OK) {
            requestPriceDetail();
        } else if (requestCode == REQUEST_FILTER) {
            applyFilterModel();
            applySort(sortOption);
            notifyListChanged();
        }
    }

    @Override
    public void onBackPressed() {
        openDrawer();
        super.onBackPressed();
    }

    // Filters by departure and arrival city and updates the city header views to match
    public final List<CharterFlightModel> filterByCities(List<CharterFlightModel> charters, String departure, String arrival) {
        List<CharterFlightModel> result = new ArrayList<>();
        // Neither city is specific, so every charter passes. Each header shows its placeholder
        // when null or the "all" label when ALL_FILTER_VALUE, and both use the primary color,
        // which marks an inactive city filter.
        if ((departure == null || ALL_FILTER_VALUE.equals(departure)) && (arrival == null || ALL_FILTER_VALUE.equals(arrival))) {
            result.addAll(charters);
            if (departure == null) {
                fromView.setText(getResources().getString(R.string.title_flight_from));
            } else {
                fromView.setText(getResources().getString(R.string.title_general_all));
            }
            if (arrival == null) {
                toView.setText(getResources().getString(R.string.title_flight_to));
            } else {
                toView.setText(getResources().getString(R.string.title_general_all));
            }
            fromView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            toView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        } else if (departure != null && !ALL_FILTER_VALUE.equals(departure) && (arrival != null && !ALL_FILTER_VALUE.equals(arrival))) {
            for (CharterFlightModel c : charters) {
                if (departure.equals(c.getDepartureCityName()) && arrival.equals(c.getArrivalCityName())) {
                    result.add(c);
                }
            }
            fromView.setText(departure);
            toView.setText(arrival);
            fromView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
            toView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        } else if (departure != null && !ALL_FILTER_VALUE.equals(departure) && (arrival == null || ALL_FILTER_VALUE.equals(arrival))) {
            for (CharterFlightModel c : charters) {
                if (departure.equals(c.getDepartureCityName())) {
                    result.add(c);
                }
            }
            fromView.setText(departure);
            fromView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
            toView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            if (arrival == null) {
                toView.setText(getResources().getString(R.string.title_flight_to));
            } else {
                toView.setText(getResources().getString(R.string.title_general_all));
            }
        } else {
            for (CharterFlightModel c : charters) {
                if (arrival.equals(c.getArrivalCityName())) {
                    result.add(c);
                }
            }
            if (departure == null) {
                fromView.setText(getResources().getString(R.string.title_flight_from));
            } else {
                fromView.setText(getResources().getString(R.string.title_general_all));
            }
            toView.setText(arrival);
            fromView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            toView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
        return result;
    }

    /**
     * Starts from the unfiltered list in AppState on every call, so the results of earlier calls
     * never stack. It narrows a copy in three passes: filter-model attributes, then takeoff and
     * landing windows, then cities. The result replaces the contents of charterFlights without a
     * refresh, so callers call notifyListChanged.
     */
    public final void applyFilterModel() {
        FlightFilterModel flightFilter = getFilterSession(this).getPriceFilterByGroup().get(itineraryGroupIndex);
        List<CharterFlightModel> cachedCharterList = new ArrayList<>(AppState.getInstance().getCharterFlights());
        // The allowed values are copied into local lists. An empty list rejects every charter,
        // because contains never matches.
        List<String> flightCompanies = new ArrayList<>(flightFilter.getAirlines());
        List<String> airports = new ArrayList<>(flightFilter.getAirports());
        List<String> stopCounts = new ArrayList<>(flightFilter.getStops());
        List<String> flightClasses = new ArrayList<>(flightFilter.getFlightClass());
        int minPrice = flightFilter.getMinPrice();
        int maxPrice = flightFilter.getMaxPrice();
        String minTakeoffTime = flightFilter.getMinTakeoffTime();
        String maxTakeoffTime = flightFilter.getMaxTakeoffTime();
        String minLandingTime = flightFilter.getMinLandingTime();
        String maxLandingTime = flightFilter.getMaxLandingTime();

        // Loops over a snapshot while removing from cachedCharterList. Removing from the list
        // being iterated would throw ConcurrentModificationException.
        List<CharterFlightModel> filterList = new ArrayList<>(cachedCharterList);
        for (CharterFlightModel charter : filterList) {
            // A charter stays only if its operator, departure airport, transfer count as text and
            // first fare type are all allowed, and its first fare total, truncated to int, lies in
            // [minPrice, maxPrice]. For example, a total of 199.9 counts as 199 and is dropped
            // when minPrice is 200.
            if (!flightCompanies.contains(charter.getOperatorName()) || !airports.contains(charter.getDepartureAirportName()) ||
                    !stopCounts.contains(String.valueOf(charter.getTransferCount())) || !flightClasses.contains(charter.getFares().get(0).getType()) ||
                    ((int) charter.getFares().get(0).getTotalPrice()) < minPrice || ((int) charter.getFares().get(0).getTotalPrice()) > maxPrice) {
                cachedCharterList.remove(charter);
            }
        }

        // Resyncs the snapshot with the survivors of the first pass before the time pass iterates
        // over it.
        filterList.clear();
        filterList.addAll(cachedCharterList);
        // The time pass runs only when all four bounds are set; if any of them is null the pass is
        // skipped entirely.
        if (minTakeoffTime == null || maxTakeoffTime == null || minLandingTime == null || maxLandingTime == null) {
        } else {
            // If any bound fails to parse, the outer catch ends the pass before removing anything,
            // so the first pass's result stands.
            try {
                Date minTakeoffDate = timeFormat.parse(minTakeoffTime);
                Date maxTakeoffDate = timeFormat.parse(maxTakeoffTime);
                Date minLandingDate = timeFormat.parse(minLandingTime);
                Date maxLandingDate = timeFormat.parse(maxLandingTime);
                for (CharterFlightModel charter : filterList) {
                    try {
                        // Only "HH:mm" is parsed, so the bounds compare time of day and are
                        // inclusive: with takeoff bounds 06:00 to 12:00, a 12:00 takeoff stays and
                        // a 12:01 takeoff goes. A charter whose own time fails to parse is kept.
                        Date itineraryTakeoff = timeFormat.parse(charter.getDepartureTime());
                        Date itineraryLanding = timeFormat.parse(charter.getArrivalTime());
                        if (itineraryTakeoff.getTime() < minTakeoffDate.getTime() || itineraryTakeoff.getTime() > maxTakeoffDate.getTime()
                                || itineraryLanding.getTime() < minLandingDate.getTime() || itineraryLanding.getTime() > maxLandingDate.getTime()) {
                            cachedCharterList.remove(charter);
                            continue;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        filterList.clear();
        filterList.addAll(cachedCharterList);

        // The city pass reads the departure from the search keyword and the arrival from the
        // reference id. As a side effect it updates the header texts and colors.
        filterList = filterByCities(filterList, this.settings.getSearchKeyword(), this.settings.getReferenceId());
        // Refills the adapter's list in place rather than replacing it.
        charterFlights.clear();
        charterFlights.addAll(filterList);
    }

    /**
     * An empty or null list only shows the no-result message. Otherwise the charters become the
     * unfiltered source, passenger state and search settings are reset, filter collection for the
     * deal group runs before applyFilterModel reads that group's filter, and passenger selections
     * are rebuilt.
     */
    public final void onCharterListLoaded(List<CharterFlightModel> charters) {
        if (charters != null && charters.size() > 0) {
            AppState.getInstance().setCharterFlights(charters);
            saveInt(FlightSearchResultModel.itineraryGroup_Deal, "FCSG");
            this.session.getPassengers().clear();
            this.saveString("", "P_INFORMATIONS");
            this.settings.resetSearch(true, false);
            FlightFilterCollector filterCollector = new FlightFilterCollector(FlightSearchResultModel.itineraryGroup_Deal);
            filterCollector.collectCharterFilters(charters, FlightSearchResultModel.itineraryGroup_Deal);
            this.settings.setPassengerSelections(this.settings.createPassengerSelections(getApplicationContext()));
            applyFilterModel();
            // The contains checks keep each city name once even when many charters share it.
            for (CharterFlightModel c : charters) {
                if (!departureCities.contains(c.getDepartureCityName())) {
                    departureCities.add(c.getDepartureCityName());
                }
                if (!arrivalCities.contains(c.getArrivalCityName())) {
                    arrivalCities.add(c.getArrivalCityName());
                }
            }
            Collections.sort(departureCities);
            Collections.sort(arrivalCities);
            // Departure dates are parsed before any sort by date. The list then starts in price
            // order, which matches the initial sortOption of 0.
            parseDepartureDates();
            sortByPrice();
            notifyListChanged();
        } else {
            showMessageDialog(getString(R.string.warning_general_no_result), true);
        }
    }

    /**
     * The first call creates the adapter over charterFlights and attaches it. Later calls only
     * notify, since the adapter reads the same list instance.
     */
    public final void notifyListChanged() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter = new CharterFlightAdapter(this.charterFlights);
            this.listView.setAdapter(this.adapter);
            this.listView.setFastScrollEnabled(true);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_flight_deals;
    }

    /**
     * Requests the price of the last tapped charter. It always sends three passenger entries, for
     * adults, children and infants, taken from the session, including entries whose count is zero.
     */
    public final void requestPriceDetail() {
        showCancellableProgress("flightDealsPriceDetail", false);
        CharterPriceDetailRequestModel charterRequest = new CharterPriceDetailRequestModel();
        charterRequest.setCip(false);
        charterRequest.setCharterKey(this.charterKey);

        List<PassengerCountModel> passengers = new ArrayList<>();
        PassengerCountModel adult = new PassengerCountModel();
        adult.setType(PassengerType.ADULT);
        adult.setCount(this.settings.getAdultCount());
        passengers.add(adult);
        PassengerCountModel child = new PassengerCountModel();
        child.setType(PassengerType.CHILD);
        child.setCount(this.settings.getChildCount());
        passengers.add(child);
        PassengerCountModel baby = new PassengerCountModel();
        baby.setType(PassengerType.INFANT);
        baby.setCount(this.settings.getInfantCount());
        passengers.add(baby);
        charterRequest.setPassengers(passengers);

        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        // For any non-null response the secure check is applied before the error is examined. An
        // error takes precedence over a result, and a null response or a missing result falls back
        // to the generic unexpected-error message.
        apiRequests.getCharterPriceDetail(charterRequest, new Response.Listener<PriceDetailResponseModel.Response>() {
            @Override
            public void onResponse(PriceDetailResponseModel.Response response) {
                hidePriceLoading(FlightDealsActivity.this);
                if (response != null) {
                    AppState.getInstance().applySecureCheck(
                            getApplicationContext(),
                            response.getSecureCheck());
                }
                if (response != null && response.getError() != null) {
                    showPriceError(FlightDealsActivity.this, response.getError(), false);
                } else if (response != null && response.getResult() != null) {
                    showPriceDetail(FlightDealsActivity.this, response.getResult().getPriceDetail());
                } else {
                    showPriceMessage(FlightDealsActivity.this, getResources().getString(R.string.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            // Progress is dismissed on a transport failure, but a message appears only when the
            // error object is non-null.
            @Override
            public void onErrorResponse(VolleyError error) {
                hidePriceLoadingOnError(FlightDealsActivity.this);
                if (error != null) {
                    showPriceErrorMessage(FlightDealsActivity.this, ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
                }
            }
        });
    }

    /**
     * Fetches the deal list. A result goes to onCharterListLoaded through showDeals, and server or
     * transport errors are shown in message dialogs.
     */
    public final void loadSpecialOffers() {
        showCancellableProgress("flightDeals", true);
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.getSpecialOffers(new Response.Listener<SpecialOffersResponseModel.Response>() {
            @Override
            public void onResponse(SpecialOffersResponseModel.Response response) {
                hideDealsLoadingOnSuccess(FlightDealsActivity.this);
                if (response != null) {
                    AppState.getInstance().applySecureCheck(
                            getApplicationContext(),
                            response.getSecureCheck());
                }
                // Same precedence as the price request: an error beats a result, and a response
                // with neither gets the generic message.
                if (response != null && response.getError() != null) {
                    handleDealsError(FlightDealsActivity.this, response.getError(), true);
                } else if (response != null && response.getResult() != null) {
                    showDeals(FlightDealsActivity.this, response.getResult().getCharterList());
                } else {
                    showDealsMessage(FlightDealsActivity.this, getResources().getString(R.string.error_unexpected_error_has_occurred), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDealsLoading(FlightDealsActivity.this);
                if (error != null) {
                    showDealsError(FlightDealsActivity.this, ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
                }
            }
        });
    }

    /**
     * A charter that cannot be booked only produces a message, and the user stays on the list.
     * Otherwise the price detail is put in AppState and persisted, the recommended extra is saved
     * as a float, and passenger data is cleared before the payment screen opens.
     */
    public final void onPriceDetailLoaded(PriceDetailModel priceDetail) {
        if (!priceDetail.isCanBook()) {
            showMessageDialog(getString(R.string.error_flight_can_not_book), false);
        } else {
            AppState.getInstance().setPriceDetail(priceDetail);
            this.saveObject(priceDetail, "FPD");
            this.saveFloat((float) priceDetail.getRecommendedExtra(), "AGENCYCOM");
            this.session.getPassengers().clear();
            this.saveString("", "P_INFORMATIONS");
            ActivityNavigator.startPassengersPayment(this, false, true);
        }
    }

    /**
     * Handles both the tablet and the phone button ids, although onCreate wires only the pair that
     * exists in the current layout.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_from) {
            showCityPicker(getResources().getString(R.string.msg_choose_city), departureCities, true);
        } else if (view.getId() == R.id.tv_to) {
            showCityPicker(getResources().getString(R.string.msg_choose_city), arrivalCities, false);
        } else if (view.getId() == R.id.btnFilter || view.getId() == R.id.vtv_filter) {
            // Opens the filter screen with REQUEST_FILTER, whose return in onActivityResult
            // re-runs the filters.
            startActivityForResult(new Intent(getApplicationContext(), DialogFlightFilterScreen.class), REQUEST_FILTER);
        } else if (view.getId() == R.id.btnSorting || view.getId() == R.id.vtv_sorting) {
            showSortingDialog();
        }
    }

    /**
     * The date formats, list view and header views are set before loadSpecialOffers. Its callbacks
     * parse dates and bind the adapter, and filterByCities writes to the header views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        dateTimeFormat = new SimpleDateFormat("dd/MM/yy HH:mm", locale);
        this.listView = (ListView) findViewById(R.id.lv_flightDeals);
        fromView = (TextView) findViewById(R.id.tv_from);
        toView = (TextView) findViewById(R.id.tv_to);

        fromView.setOnClickListener(this);
        toView.setOnClickListener(this);

        // Tablet and phone layouts supply different ids for the sorting and filter controls.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            findViewById(R.id.vtv_sorting).setOnClickListener(this);
            findViewById(R.id.vtv_filter).setOnClickListener(this);
        } else {
            findViewById(R.id.btnSorting).setOnClickListener(this);
            findViewById(R.id.btnFilter).setOnClickListener(this);
        }
        loadSpecialOffers();
    }

    /**
     * Cancels pending work under the same names that loadSpecialOffers and requestPriceDetail pass
     * to showCancellableProgress.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("flightDeals");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("flightDealsPriceDetail");
    }

    /**
     * The current sortOption is pre-checked. Picking an item applies it at once through applySort
     * and closes the dialog; Cancel keeps the current order.
     */
    public final void showSortingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(FlightDealsActivity.this);
        builder.setTitle(R.string.action_title_sorting);
        builder.setSingleChoiceItems(R.array.flight_sorting_deals, sortOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setSortOption(FlightDealsActivity.this, which);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.action_title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Stores the option before sorting, so the sorting dialog and the filter paths reuse it. An
     * index other than 0, 1 or 2 is stored but changes nothing. Case 2 needs no explicit refresh
     * because sortByOperator refreshes itself.
     */
    public final void applySort(int index) {
        sortOption = index;
        switch (index) {
            case 0:
                sortByPrice();
                notifyListChanged();
                break;
            case 1:
                sortByDate();
                notifyListChanged();
                break;
            case 2:
                sortByOperator();
                break;
        }
    }

    /**
     * Ascending by first fare total. It does not refresh, so callers call notifyListChanged.
     */
    public final void sortByPrice() {
        Collections.sort(charterFlights, new FarePriceComparator());
    }

    /**
     * Compares only the first fare's total price with Double.compare, so every charter needs at
     * least one fare.
     */
    public class FarePriceComparator implements Comparator<CharterFlightModel> {
        @Override
        public int compare(CharterFlightModel outbound1, CharterFlightModel outbound2) {
            return Double.compare(outbound1.getFares().get(0).getTotalPrice(), outbound2.getFares().get(0).getTotalPrice());
        }
    }

    /**
     * Holds the same list object as charterFlights, so filtering and sorting show up after
     * notifyDataSetChanged without a new adapter.
     */
    public class CharterFlightAdapter extends BaseAdapter {

        public List<CharterFlightModel> charterList;
        public boolean isTablet;
        public LayoutInflater inflater;

        public class ViewHolder {
            public TextView priceTotalView;
            public TextView currencyView;
            public TextView tripTypeView;
            public TextView departureCityView;
            public TextView operatorNameView;
            public TextView arrivalCityView;
            public TextView departureDateView;
            public TextView returnDepartureCityView;
            public TextView returnOperatorNameView;
            public TextView returnArrivalCityView;
            public TextView returnDepartureDateView;
            public LinearLayout returnFlightLayout;
        }

        public CharterFlightAdapter(List<CharterFlightModel> charters) {
            charterList = charters;
            // Evaluated once per adapter and used to decide how times are laid out in each row.
            isTablet = DeviceUtils.isTablet(getApplicationContext());
            inflater = (LayoutInflater) FlightDealsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return charterList.size();
        }

        @Override
        public Object getItem(int position) {
            return charterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through a ViewHolder stored as the view tag. The click listener is
         * set on every bind because a recycled row can now stand for a different position.
         */
        @Override
        public View getView(final int position, View itemLayout, ViewGroup parent) {
            ViewHolder viewHolder;
            if (itemLayout == null) {
                viewHolder = new ViewHolder();
                itemLayout = inflater.inflate(R.layout.listitem_flight_deals, parent, false);
                viewHolder.priceTotalView = (TextView) itemLayout.findViewById(R.id.tvMinPriceTotal);
                viewHolder.currencyView = (TextView) itemLayout.findViewById(R.id.tvCurrency);
                viewHolder.tripTypeView = (TextView) itemLayout.findViewById(R.id.tvReturnFlight);
                viewHolder.departureCityView = (TextView) itemLayout.findViewById(R.id.tvDepartureCity);
                viewHolder.operatorNameView = (TextView) itemLayout.findViewById(R.id.tvOperatorName);
                viewHolder.arrivalCityView = (TextView) itemLayout.findViewById(R.id.tvArrivalCity);
                viewHolder.departureDateView = (TextView) itemLayout.findViewById(R.id.tvDepartureDate);
                viewHolder.returnDepartureCityView = (TextView) itemLayout.findViewById(R.id.tv_returnDepartureCity);
                viewHolder.returnOperatorNameView = (TextView) itemLayout.findViewById(R.id.tv_returnOperatorName);
                viewHolder.returnArrivalCityView = (TextView) itemLayout.findViewById(R.id.tv_returnArrivalCity);
                viewHolder.returnDepartureDateView = (TextView) itemLayout.findViewById(R.id.tv_returnDepartureDate);
                viewHolder.returnFlightLayout = (LinearLayout) itemLayout.findViewById(R.id.ll_returnFlight);
                itemLayout.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) itemLayout.getTag();
            }

            ((LinearLayout) itemLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPassengerSelect(position);
                }
            });

            final CharterFlightModel charter = charterList.get(position);
            // A null entry returns the row without binding any data.
            if (charter == null) {
                return itemLayout;
            }

            // Resets the label to one-way on every bind so a recycled round-trip row loses its old
            // label. The return-leg branch below overrides it.
            viewHolder.tripTypeView.setText(getString(R.string.title_flight_oneway));

            List<FareModelLight> fareList = charter.getFares();
            // Price and currency come from the first fare and are set only when the fare list is
            // non-empty.
            if (fareList != null && !fareList.isEmpty()) {
                viewHolder.priceTotalView.setText(String.valueOf(fareList.get(0).getTotalPrice()));
                viewHolder.currencyView.setText(fareList.get(0).getCurrency());
            }

            viewHolder.departureCityView.setText(charter.getDepartureCityName());
            viewHolder.operatorNameView.setText(charter.getOperatorName());
            viewHolder.arrivalCityView.setText(charter.getArrivalCityName());
            String departureDate = charter.getDepartureDate();

            // Tablets show "departure / arrival" times in their own view, looked up on each bind
            // rather than kept in the holder. Phones append the departure time to the date
            // instead.
            if (isTablet) {
                TextView departureArrTime = (TextView) itemLayout.findViewById(R.id.tvDepartureArrTime);
                departureArrTime.setText(String.format("%s / %s", charter.getDepartureTime(), charter.getArrivalTime()));
            } else {
                departureDate += " " + charter.getDepartureTime();
            }
            viewHolder.departureDateView.setText(departureDate);

            // The return leg reuses the outbound cities in reverse order. Visibility is set in
            // both branches because a recycled row may come from the other kind of charter.
            if (charter.getReturnItinerary() != null) {
                viewHolder.returnFlightLayout.setVisibility(View.VISIBLE);
                viewHolder.tripTypeView.setText(getString(R.string.title_flight_round_trip));
                viewHolder.returnDepartureCityView.setText(charter.getArrivalCityName());
                viewHolder.returnOperatorNameView.setText(charter.getReturnItinerary().getOperatorName());
                viewHolder.returnArrivalCityView.setText(charter.getDepartureCityName());
                String returnDepartureDate = charter.getReturnItinerary().getDepartureDate();
                if (isTablet) {
                    TextView returnArrTime = (TextView) itemLayout.findViewById(R.id.tv_returnArrTime);
                    returnArrTime.setText(String.format("%s / %s",
                            charter.getReturnItinerary().getDepartureTime(),
                            charter.getReturnItinerary().getArrivalTime()));
                } else {
                    returnDepartureDate += " " + charter.getReturnItinerary().getDepartureTime();
                }
                viewHolder.returnDepartureDateView.setText(returnDepartureDate);
            } else {
                viewHolder.returnFlightLayout.setVisibility(View.GONE);
            }
            return itemLayout;
        }

        /**
         * Reads the charter from charterFlights, the list this adapter shows, so the position
         * matches. The key is stored before passenger selection starts so that the
         * REQUEST_PASSENGERS result can price that charter.
         */
        public final void openPassengerSelect(int position) {
            setCharterKey(FlightDealsActivity.this, ((CharterFlightModel) getCharterFlights(FlightDealsActivity.this).get(position)).getCharterKey());

            Intent passengerSelect = new Intent(FlightDealsActivity.this, DialogFlightPassengersSelect.class);
            passengerSelect.putExtra("isFlightDeals", true);
            FlightDealsActivity.this.startActivityForResult(passengerSelect, getPassengersRequestCode());
        }
    }

    /**
     * Both session accessors return the same settings object, so departure and arrival picks land
     * in one session under different fields.
     */
    public static FlightSearchSession getFilterSession(FlightDealsActivity activity) {
        return activity.settings;
    }

    public static FlightSearchSession getSearchSession(FlightDealsActivity activity) {
        return activity.settings;
    }

    /**
     * These static helpers forward to instance methods and let the anonymous listeners and the
     * adapter reach the activity.
     */
    public static void applyFilters(FlightDealsActivity activity) {
        activity.applyFilterModel();
    }

    public static void setSortOption(FlightDealsActivity activity, int index) {
        activity.applySort(index);
    }

    public static int getSortOption(FlightDealsActivity activity) {
        return activity.sortOption;
    }

    public static void refreshList(FlightDealsActivity instance) {
        instance.notifyListChanged();
    }

    public static void hideDealsLoading(FlightDealsActivity instance) {
        instance.dismissProgress();
    }

    public static void hideDealsLoadingOnSuccess(FlightDealsActivity instance) {
        instance.dismissProgress();
    }

    public static void showDealsError(FlightDealsActivity instance, String message, boolean param) {
        instance.showMessageDialog(message, param);
    }

    public static void showDealsMessage(FlightDealsActivity instance, String message, boolean param) {
        instance.showMessageDialog(message, param);
    }

    /**
     * Stores the key on the activity and returns the same key.
     */
    public static CharterKey setCharterKey(FlightDealsActivity instance, CharterKey key) {
        instance.charterKey = key;
        return key;
    }

    /**
     * Returns the displayed list itself, untyped, so callers must cast its elements to
     * CharterFlightModel.
     */
    public static List getCharterFlights(FlightDealsActivity instance) {
        return instance.charterFlights;
    }

    public static int getPassengersRequestCode() {
        return FlightDealsActivity.REQUEST_PASSENGERS;
    }

    /**
     * Routes the server's charter list into onCharterListLoaded, which handles the empty and null
     * cases.
     */
    public static void showDeals(FlightDealsActivity instance, List charterList) {
        instance.onCharterListLoaded(charterList);
    }

    public static void handleDealsError(FlightDealsActivity instance, RestError error, boolean param) {
        instance.showError(error, param);
    }

    public static void showPriceMessage(FlightDealsActivity instance, String message, boolean param) {
        instance.showMessageDialog(message, param);
    }

    public static void showPriceErrorMessage(FlightDealsActivity instance, String message, boolean param) {
        instance.showMessageDialog(message, param);
    }

    public static void showPriceError(FlightDealsActivity instance, RestError error, boolean param) {
        instance.showError(error, param);
    }

    public static void hidePriceLoading(FlightDealsActivity instance) {
        instance.dismissProgress();
    }

    public static void hidePriceLoadingOnError(FlightDealsActivity instance) {
        instance.dismissProgress();
    }

    /**
     * Routes the server's price detail into onPriceDetailLoaded, which checks whether the charter
     * can be booked.
     */
    public static void showPriceDetail(FlightDealsActivity instance, PriceDetailModel priceDetail) {
        instance.onPriceDetailLoaded(priceDetail);
    }
}
