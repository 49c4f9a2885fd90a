/*
 * Shows one itinerary group at a time (the departure, the return or a multi-city leg) and lets the
 * user filter, sort, shift the day and pick a flight. groupIndex, mirrored under the stored int
 * "FCSG", selects the group. loadItineraries reads that group's rows from settings,
 * filterItineraries and a sort fill the itineraries field, and ItineraryAdapter draws it. A pick
 * in selectItinerary either clones and opens the next group or, on the last leg, asks for
 * passenger-type discounts, then price detail, then opens passenger payment. A Timer offers to
 * renew stale results, and child screens answer through onActivityResult codes 1 to 4.
 */
package com.drateno.activity.flight;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.res2.ArrayResources;
import app.res2.ColorResources;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.filter.flight.FlightFilterCollector;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import api.VolleyManager;
import app.booking.callbacks.FlightSearchHandler;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.session.FlightSearchSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drateno.base.BaseActivity;
import com.drateno.customview.verticaltextview.VerticalTextView;
import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.PassengerType;
import com.drateno.models.flight.DepartureorReturnItineraries;
import com.drateno.models.flight.FlightFilterModel;
import com.drateno.models.flight.FlightParameters;
import com.drateno.models.flight.FlightSearchResultModel;
import com.drateno.models.flight.FlightSelectedBrandsModel;
import com.drateno.models.flight.SearchDetailItineraryModel;
import com.drateno.models.flight.SelectedItineraryModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.service.models.airportsnearby.AirportModel;
import com.drateno.service.models.flightpassengertypediscounts.PassengerTypeDefinitionModel;
import com.drateno.service.models.flightpassengertypediscounts.PassengerTypeDiscountsRequestModel;
import com.drateno.service.models.flightpassengertypediscounts.PassengerTypeDiscountsResponseModel;
import com.drateno.service.models.flightpassengertypediscounts.ProviderPeopleRestrictionModel;
import com.drateno.service.models.flightpricedetail.BasePriceDetailRequestModel;
import com.drateno.service.models.flightpricedetail.FareSearchLegModel;
import com.drateno.service.models.flightpricedetail.FareSearchRequestModel;
import com.drateno.service.models.flightpricedetail.FareSearchSegmentModel;
import com.drateno.service.models.flightpricedetail.PassengerCountModel;
import com.drateno.service.models.flightpricedetail.PassengerTypeRestriction;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.flightpricedetail.PriceDetailResponseModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FlightSearchResultActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Dates of the shown departure day, its neighbouring days and the return day. They are set by
     * updateDateHeaders and the moveTo methods and read by onClick and openMonthlyPrices, so they
     * stay null until a header with a parsable date has been drawn.
     */
    public Date previousDayDate, selectedReturnDate, selectedDepartureDate,
            nextDayDate;
    /**
     * Read from the "nonStop" extra; when true, applyStopFilter narrows the group's stop filter to
     * zero transfers before rows are filtered.
     */
    public boolean nonStopOnly;
    public SimpleDateFormat timeFormat, dateFormat, displayDateFormat;
    public ImageLoader imageLoader;
    public LinearLayout filterSortingLayout, returnFlightsLayout,
            departureFlightsLayout, previousDateLayout, nextDateLayout;
    /**
     * Filtered, sorted rows of the current group. The adapter reads this list directly, and
     * selectItinerary, openSegmentDetail and the row listeners index it by list position. It is
     * therefore changed only in place, by clear and addAll or Collections.sort, and the adapter is
     * then notified or replaced.
     */
    public List<DepartureorReturnItineraries> itineraries = new ArrayList<>();
    public ListView resultListView;
    public TextView departureDateView, returnDateView, returnTitleView,
            departureTitleView;
    public String returnDepartureDateTime, arrivalDateTime;
    public ItineraryAdapter resultAdapter;
    /**
     * Index of the chosen sort as handled by applySortingMode: 0 price, 1 departure time, 2
     * arrival time, 3 operator name, 4 duration. requestSearchResults resets it to 0 because
     * loadItineraries puts new results in price order.
     */
    public int sortingMode = 0;
    public boolean multiWaySearch;
    /**
     * groupIndex picks the entry in the per-group maps of settings. It is saved under "FCSG"
     * whenever it changes here, because onActivityResult, openSegmentDetail and onClick read the
     * stored value rather than the field. flightClass comes from the "selectedFlightClass" extra
     * and is passed to every new search.
     */
    public int groupIndex, flightClass;
    /**
     * Only one timer and task pair is live at a time: startRefreshTimer cancels the previous pair
     * before creating a new one, and a cancelled Timer cannot be scheduled again, so each start
     * needs a fresh Timer.
     */
    public Timer pollTimer;
    public TimerTask pollTask;

    /**
     * run is called on the Timer's background thread. The Handler is built when the task is
     * constructed, so it posts to the thread that called startRefreshTimer, the UI thread in
     * onCreate and onActivityResult, where the dialog may be shown.
     */
    public class RefreshTask extends TimerTask {
        public Handler handler = new Handler();

        @Override
        public void run() {

            new Thread(new Runnable() {

                @Override
                public void run() {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling the timer on the first run stops the repeat period from
                            // firing again, so the renew dialog appears once per start. The
                            // isFinishing check skips the dialog while the activity is closing.
                            if (pollTimer != null) {
                                pollTimer.cancel();
                                if (!isFinishing())
                                    showRenewSearchDialog();
                            }
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * Request codes map to the screens started here: 1 the filter screen from onClick, 2 the
     * passenger-type discount screen from applyPassengerTypeDiscountsResult, 3 the segment detail
     * dialog from openSegmentDetail, 4 the monthly prices screen from openMonthlyPrices.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Code 1 acts on any result code. The poll timer was cancelled before the filter
                // screen opened, so it is restarted; then the stored group index is read again,
                // and the list is refiltered and resorted with the current sortingMode.
                startRefreshTimer();
                groupIndex = loadInt("FCSG");
                filterItineraries();
                applySortingMode(sortingMode);
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK from the discount screen continues to pricing. Any other result
                    // leaves the user on this list, with the poll timer still stopped by
                    // selectItinerary.
                    requestPriceDetail();
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {

                    // openSegmentDetail stored a fare segment under the stored group and put the
                    // row position in the search detail model. While that segment is present the
                    // same row is selected, and requestPriceDetail later uses the stored segment
                    // instead of building one from the selection.
                    FareSearchSegmentModel flightSegment = settings
                            .getFareSegments().get(loadInt("FCSG"));
                    if (flightSegment != null) {
                        selectItinerary(settings.getSearchDetailItinerary()
                                .getItineraryIndex());
                    }
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    // An OK from monthly prices starts a new search, whose outcome arrives in
                    // onItineraryDetailResult.
                    requestSearchResults();
                }
                break;
        }
    }

    /**
     * The item checked at first is sortingMode, and the tapped position goes straight to
     * applySortingMode, so the order of the flight_sorting array must match that method's cases 0
     * to 4. Cancel only closes the dialog.
     */
    public final void showSortingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.action_title_sorting);
        builder.setSingleChoiceItems(ArrayResources.flight_sorting,
                sortingMode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applySortingMode(which);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(
                StringRes.action_title_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alrt = builder.create();
        alrt.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is finished instead of restored, so none of the state set below has
        // to survive a configuration change.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // All three formats use the base class locale. timeFormat parses "HH:mm" filter and row
        // times, dateFormat is the day format for stored dates and extras, and displayDateFormat
        // is used only for header text.
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        displayDateFormat = new SimpleDateFormat("dd MMMM yyyy", locale);

        Intent intent = getIntent();
        // A missing extras Bundle would throw on the next line; missing keys read as false or 0
        // through the Bundle defaults.
        Bundle bundle = intent.getExtras();
        nonStopOnly = bundle.getBoolean("nonStop");
        multiWaySearch = bundle.getBoolean("multiWaySearch");
        flightClass = bundle.getInt("selectedFlightClass");

        imageLoader = VolleyManager.getInstance(getApplicationContext())
                .getImageLoader();
        // The stop filter is applied before the first load so that a non-stop search shows only
        // direct rows from the start.
        groupIndex = loadInt("FCSG");
        applyStopFilter(groupIndex);
        departureFlightsLayout = (LinearLayout) findViewById(ViewIds.ll_departureFlights);
        returnFlightsLayout = (LinearLayout) findViewById(ViewIds.ll_returnFlights);
        previousDateLayout = (LinearLayout) findViewById(ViewIds.ll_previousDate);
        nextDateLayout = (LinearLayout) findViewById(ViewIds.ll_nextDate);

        departureFlightsLayout.setOnClickListener(this);
        returnFlightsLayout.setOnClickListener(this);
        // Day shifting is wired only for searches that are not multi-city; for multi-city legs
        // updateDateHeaders also hides these layouts.
        if (!multiWaySearch) {
            previousDateLayout.setOnClickListener(this);
            nextDateLayout.setOnClickListener(this);
        }

        // Tablet and phone layouts use different controls for sort, filter and monthly prices.
        // filterSortingLayout is looked up only on tablets, and setResultsVisibility touches it
        // only there. Monthly prices are hidden for multi-city searches.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            filterSortingLayout = (LinearLayout) findViewById(ViewIds.ll_filterSortingView);
            findViewById(ViewIds.vtv_sorting).setOnClickListener(this);
            findViewById(ViewIds.vtv_filter).setOnClickListener(this);
            VerticalTextView monthLyPrices = (VerticalTextView) findViewById(ViewIds.vtv_monthly_calendar);
            monthLyPrices.setOnClickListener(this);
            monthLyPrices.setVisibility(multiWaySearch ? View.GONE
                    : View.VISIBLE);
        } else {
            findViewById(ViewIds.btnSorting).setOnClickListener(this);
            findViewById(ViewIds.btnFilter).setOnClickListener(this);
            Button monthlyPrices = (Button) findViewById(ViewIds.btnMonthlyCalendar);
            monthlyPrices.setOnClickListener(this);
            monthlyPrices.setVisibility(multiWaySearch ? View.GONE
                    : View.VISIBLE);
        }
        departureDateView = (TextView) findViewById(ViewIds.tv_departureDate);
        returnDateView = (TextView) findViewById(ViewIds.tv_returnDate);
        returnTitleView = (TextView) findViewById(ViewIds.tv_returnTitle);
        departureTitleView = (TextView) findViewById(ViewIds.tv_departureTitle);

        resultListView = (ListView) findViewById(ViewIds.lv_searchResult);
        // false keeps the filter state already in settings instead of passing the results to
        // FlightFilterCollector.
        loadItineraries(false);

        startRefreshTimer();
        // Clears the value under "FPD", the key where handlePriceDetail later saves the priced
        // detail, so a fresh screen starts without one.
        saveString("", "FPD");
    }

    /**
     * The local list is the group's unfiltered results from settings, not the itineraries field.
     * With settingsVisible true it is passed to FlightFilterCollector for the group, the non-stop
     * rule is applied again on top, and the group's selection is reset to the initial model. An
     * empty or missing group shows the no-results message and hides the list.
     */
    public final void loadItineraries(boolean settingsVisible) {
        List<DepartureorReturnItineraries> itineraries = settings
                .getItineraryResults().get(groupIndex);
        if (itineraries != null && itineraries.size() > 0) {
            if (settingsVisible) {
                new FlightFilterCollector(groupIndex).collectFilters(
                        itineraries, groupIndex);
                applyStopFilter(groupIndex);
                settings.getSelectedItineraries().put(groupIndex,
                        SelectedItineraryModel.initialModel());
            }
            filterItineraries();
            // sortByPrice runs before the new adapter exists, which is why it does not call
            // notifyDataSetChanged itself; on the first load resultAdapter is still null at this
            // point.
            sortByPrice();
            resultAdapter = new ItineraryAdapter();
            resultListView.setAdapter(resultAdapter);
            resultListView.setFastScrollEnabled(true);
            updateDateHeaders();
            setResultsVisibility(true);
        } else {
            showMessageDialog(getResources().getString(
                    StringRes.warning_flight_no_results_for_date), true);
            setResultsVisibility(false);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_flight_search_result;
    }

    /**
     * On tablets the filter and sort strip is shown and hidden together with the list; on phones
     * only the list is toggled.
     */
    public final void setResultsVisibility(boolean visibility) {
        if (DeviceUtils.isTablet(getApplicationContext())) {

            if (visibility) {
                resultListView.setVisibility(View.VISIBLE);
                filterSortingLayout.setVisibility(View.VISIBLE);

            } else {
                filterSortingLayout.setVisibility(View.GONE);
                resultListView.setVisibility(View.GONE);
            }
        } else {
            if (visibility) {
                resultListView.setVisibility(View.VISIBLE);
            } else {
                resultListView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Picks the airports for the current group and takes the leg dates from those airports in
     * multi-city mode, or from the stored "FFD" and "FTD" strings otherwise, then parses them with
     * dateFormat. An empty departure string skips parsing altogether, and an empty return string
     * hides the return section. Only the departure group sets selectedDepartureDate and its
     * neighbouring days.
     */
    public final void updateDateHeaders() {
        AirportModel departureAirport = null;
        AirportModel destinationAirport = null;
        String strDepatureDate = "";
        String strReturnDate = "";
        Date departureDate = null;
        Date arrivalDate = null;
        boolean isDepatureTitle = false;
        boolean isReturnTitle = false;

        // The departure and return groups read the same origin and destination. Multi-city groups
        // index the per-leg airport lists by their offset from itineraryGroup_MultipleStart: the
        // constant itself reads entry 0 and the group one above it reads entry 1.
        if (FlightSearchResultModel.itineraryGroup_Departure == groupIndex) {
            departureAirport = settings.getOriginAirport();
            destinationAirport = settings.getDestinationAirport();
            isDepatureTitle = true;
            isReturnTitle = false;
        } else if (FlightSearchResultModel.itineraryGroup_Return == groupIndex) {
            departureAirport = settings.getOriginAirport();
            destinationAirport = settings.getDestinationAirport();
            isDepatureTitle = false;
            isReturnTitle = true;
        } else {
            departureAirport = settings.getMultiCityAirports().get(
                    groupIndex - FlightSearchResultModel.itineraryGroup_MultipleStart);
            destinationAirport = settings.getDestinationAirports().get(
                    groupIndex - FlightSearchResultModel.itineraryGroup_MultipleStart);
            isDepatureTitle = false;
            isReturnTitle = false;
        }
        // In multi-city mode the first date comes from the leg's departure airport and the second
        // from its destination airport entry.
        if (multiWaySearch) {
            strDepatureDate = departureAirport.getDate();
            strReturnDate = destinationAirport.getDate();
        } else {
            strDepatureDate = loadString("FFD");
            strReturnDate = loadString("FTD");
        }
        // A parse failure is only logged; the affected dates stay null and their views keep their
        // earlier text.
        try {
            if (!StringUtils.isEmpty(strDepatureDate)) {
                departureDate = dateFormat.parse(strDepatureDate);

                if (!StringUtils.isEmpty(strReturnDate)) {
                    arrivalDate = dateFormat.parse(strReturnDate);
                    selectedReturnDate = arrivalDate;
                    returnDateView.setText(displayDateFormat
                            .format(arrivalDate));
                } else {
                    returnFlightsLayout.setVisibility(View.GONE);
                }

            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (isDepatureTitle) {
            departureTitleView.setText(getResources().getString(
                    StringRes.title_general_departure));
            if (departureDate != null) {
                departureDateView.setText(displayDateFormat
                        .format(departureDate));
                selectedDepartureDate = departureDate;

                // Neighbouring days come from Calendar arithmetic, so month and year ends roll
                // over: a departure on the last day of a month gives the first day of the next
                // month as nextDayDate.
                Calendar cal = Calendar.getInstance();
                cal.setTime(selectedDepartureDate);
                cal.add(Calendar.DATE, 1);
                nextDayDate = cal.getTime();

                cal.setTime(selectedDepartureDate);
                cal.add(Calendar.DATE, -1);
                previousDayDate = cal.getTime();
            }
        } else if (isReturnTitle) {
            // The return group shows the departure day and the return day parsed above, and makes
            // the return date visible.
            departureDateView.setText(displayDateFormat.format(departureDate));
            returnDateView
                    .setText(displayDateFormat.format(selectedReturnDate));
            returnDateView.setVisibility(View.VISIBLE);
        } else {
            // The title is the leg's number, counted from 1, followed by the flight title, for
            // example "1. " then that text.
            departureTitleView.setText(String.format("%s. %s",
                    String.valueOf(groupIndex - FlightSearchResultModel.itineraryGroup_MultipleStart + 1),
                    getResources().getString(StringRes.title_general_flight)));
            // Multi-city legs have no return date and no day shifting, so those views are hidden.
            departureDateView.setText(displayDateFormat.format(departureDate));
            returnDateView.setVisibility(View.GONE);
            previousDateLayout.setVisibility(View.GONE);
            nextDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The null checks let this run before any timer was started, as onDestroy may do. purge drops
     * cancelled tasks from the timer's queue, and the task is cancelled as well.
     */
    public final void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
        }
        if (pollTask != null) {
            pollTask.cancel();
        }
    }

    /**
     * Stores the new departure day under "FFD", hides the list and starts a search whose result
     * comes back in onItineraryDetailResult. The header fields change at once: the calendar stands
     * on the new day, steps back one for previousDayDate, then forward two for nextDayDate, so a
     * move to day D leaves D-1 and D+1.
     */
    public final void moveToNextDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nextDayDate);
        saveString(dateFormat.format(calendar.getTime()),
                "FFD");
        setResultsVisibility(false);
        requestSearchResults();

        selectedDepartureDate = calendar.getTime();
        calendar.add(Calendar.DATE, -1);
        previousDayDate = calendar.getTime();
        calendar.add(Calendar.DATE, 2);
        nextDayDate = calendar.getTime();
        departureDateView.setText(displayDateFormat.format(selectedDepartureDate));

    }


    /**
     * Mirror of moveToNextDay that starts from previousDayDate; onClick calls it only when
     * isDepartureDateBeforeToday returns false.
     */
    public final void moveToPreviousDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(previousDayDate);
        saveString(dateFormat.format(calendar.getTime()),
                "FFD");
        setResultsVisibility(false);
        requestSearchResults();
        selectedDepartureDate = calendar.getTime();
        calendar.add(Calendar.DATE, -1);
        previousDayDate = calendar.getTime();
        calendar.add(Calendar.DATE, 2);
        nextDayDate = calendar.getTime();
        departureDateView.setText(displayDateFormat.format(selectedDepartureDate));

    }


    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_search_results);
    }


    /**
     * index is a position in the filtered, sorted itineraries field. The passenger limits count
     * adults and children only, not infants: more than four with provider id 13, or more than
     * seven with PROVIDER_THY or PROVIDER_THY_DOM, stops here with a message. The provider id is
     * written to settings even when a limit blocks the choice.
     */
    public final void selectItinerary(int index) {
        DepartureorReturnItineraries selectedItinerary = itineraries.get(index);

        int providerId = selectedItinerary.getProviderId();
        int totalPassengers = settings.getAdultCount() + settings.getChildCount();
        settings.setProviderId(providerId);
        if (providerId == 13 && totalPassengers > 4) {
            showMessageDialog(
                    getString(StringRes.error_passengers_max_number4), false);
        } else if ((providerId == FlightParameters.PROVIDER_THY || providerId == FlightParameters.PROVIDER_THY_DOM)
                && totalPassengers > 7) {
            showMessageDialog(
                    getString(StringRes.error_passengers_max_number7), false);
        } else {
            // The selection copies the row's id, type, package, provider key, position and fare
            // legs into the group's slot; requestPriceDetail builds a segment from it when no
            // stored fare segment exists.
            SelectedItineraryModel selectedIti = new SelectedItineraryModel();
            selectedIti.setId(selectedItinerary.getId());
            selectedIti.setClassType(selectedItinerary.getType());
            selectedIti.setPackageId(selectedItinerary.getPackageId());
            selectedIti.setProviderKey(selectedItinerary.getProviderKey());
            selectedIti.setIndex(index);
            selectedIti.setLegs(selectedItinerary.getFareLegs());

            settings.getSelectedItineraries().put(groupIndex, selectedIti);
            // A choice already made for the following group is reset to the initial model, so
            // changing this leg does not keep an old follow-up flight.
            if (settings.getSelectedItineraries().get(groupIndex + 1) != null) {
                settings.getSelectedItineraries().put(groupIndex + 1,
                        SelectedItineraryModel.initialModel());
            }
            // These strings hold "date time" text that is parsed below with "dd/MM/yyyy HH:mm".
            // The departure group records when its flight lands, and the return group records when
            // its flight takes off.
            if (FlightSearchResultModel.itineraryGroup_Departure == groupIndex) {
                arrivalDateTime = String.format("%s %s",
                        selectedItinerary.getArrivalDate(),
                        selectedItinerary.getArrivalTime());
            } else if (FlightSearchResultModel.itineraryGroup_Return == groupIndex) {
                returnDepartureDateTime = String.format("%s %s",
                        selectedItinerary.getDepartureDate(),
                        selectedItinerary.getDepartureTime());
            }
            String arrivalDate = loadString("FTD");
            // && binds tighter than ||, so this is the last leg when the group is the return
            // group; or when the next group is the return group and no return date is stored; or
            // when groupIndex is above 0 and the multi-city airport count is at most the leg
            // offset plus one. With three multi-city airports, the leg at
            // itineraryGroup_MultipleStart + 2 gives 3 <= 3 and is last.
            if (FlightSearchResultModel.itineraryGroup_Return == groupIndex
                    || FlightSearchResultModel.itineraryGroup_Return == groupIndex + 1
                    && (StringUtils.isEmpty(arrivalDate))
                    || groupIndex > 0
                    && settings.getMultiCityAirports().size() <= groupIndex
                    - FlightSearchResultModel.itineraryGroup_MultipleStart + 1) {

                // Booking is blocked only when both times are known and the return leaves strictly
                // before the outbound lands. Equal times pass, and a parse failure is logged and
                // lets booking go on.
                boolean canBook = true;
                if (!StringUtils.isEmpty(arrivalDateTime)
                        && !StringUtils.isEmpty(returnDepartureDateTime)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "dd/MM/yyyy HH:mm", locale);
                    try {
                        Date arrivalDate_ = dateFormat.parse(arrivalDateTime);
                        Date returnDepartureDate_ = dateFormat
                                .parse(returnDepartureDateTime);

                        if (returnDepartureDate_.before(arrivalDate_)) {
                            canBook = false;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (!canBook) {
                    showMessageDialog(
                            getString(StringRes.error_flight_return_not_before_departure_flight),
                            false);
                } else {
                    // The poll timer is stopped before pricing starts so the renew dialog does not
                    // appear while it runs; nothing here starts it again if the discount screen
                    // returns without OK.
                    cancelPollTimer();
                    requestPassengerTypeDiscounts(providerId);
                }
            } else {
                // Not the last leg: the next group's list is cloned from the full results,
                // narrowed to this choice's package when it has one, and the screen moves on only
                // if that list is non-empty.
                cloneItinerariesForGroup(groupIndex + 1);
                if (settings.getItineraryResults().get(groupIndex + 1) != null
                        && settings.getItineraryResults().get(groupIndex + 1)
                        .size() > 0) {
                    goToNextGroup(true);
                } else {
                    showMessageDialog(getString(StringRes.warning_flight_no_results_for_date),
                            false);
                }
            }
        }
    }

    /**
     * The route sent covers the whole trip: for multi-city, the first leg's departure airport and
     * the last destination airport; otherwise, origin and destination. The progress tag is the
     * same string cancelled in onDestroy.
     */
    public final void requestPassengerTypeDiscounts(int providerId) {
        showCancellableProgress("passengerTypeProviderDiscounts", false);
        PassengerTypeDiscountsRequestModel request = new PassengerTypeDiscountsRequestModel();
        if (multiWaySearch) {
            AirportModel departure = settings.getMultiCityAirports().get(0);
            AirportModel destination = settings.getDestinationAirports().get(
                    settings.getDestinationAirports().size() - 1);
            request.setFromAirport(departure.getCode());
            request.setToAirport(destination.getCode());
        } else {
            request.setFromAirport(settings.getOriginAirport().getCode());
            request.setToAirport(settings.getDestinationAirport().getCode());
        }

        request.setProviderId(providerId);
        ApiRequests apiRequests = new ApiRequests(
                getApplicationContext());
        apiRequests.getPassengerTypeDiscounts(request,
                new Response.Listener<PassengerTypeDiscountsResponseModel.Response>() {
                    @Override
                    public void onResponse(
                            PassengerTypeDiscountsResponseModel.Response response) {
                        // Any non-null response has its secure check applied first. A user-facing
                        // error wins over a result. A result is saved in AppState before
                        // applyPassengerTypeDiscountsResult runs, because findPassengerRestriction
                        // reads it from there; anything else shows the generic error.
                        dismissProgress();
                        if (response != null)
                            AppState.getInstance().applySecureCheck(
                                    getApplicationContext(), response.getSecureCheck());
                        if (response != null && response.getError() != null
                                && response.getError().getUserMessage() != null) {
                            showMessageDialog(response.getError()
                                    .getUserMessage(), false);
                        } else if (response != null && response.getResult() != null) {
                            AppState.getInstance().setPassengerTypeDiscounts(
                                    response.getResult());
                            applyPassengerTypeDiscountsResult(response.getResult());
                        } else {
                            showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred),
                                    false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A message is shown only for a non-null error; the progress is dismissed
                        // either way.
                        dismissProgress();
                        if (error != null) {
                            showMessageDialog(
                                    ErrorMessages.getErrorMessage(error,
                                            getApplicationContext()), false);
                        }
                    }
                });
    }

    /**
     * The request draws on passenger counts for all eleven types from settings, the search id of
     * the stored flight search result, and one fare segment per selected group. Zero counts are
     * still sent. The adult entry uses the full-fare adult count, which
     * applyPassengerTypeDiscountsResult first sets to the adult count.
     */
    public final void requestPriceDetail() {
        showCancellableProgress("flightPriceDetail", false);
        BasePriceDetailRequestModel baseRequestModel = new BasePriceDetailRequestModel();
        baseRequestModel.setBaseRequest(AppState.getInstance().getBaseRequest());

        baseRequestModel.setCip(false);
        List<PassengerCountModel> passengers = new ArrayList<PassengerCountModel>();
        passengers.add(createPassengerCount(settings.getFullFareAdultCount(),
                PassengerType.ADULT));
        passengers.add(createPassengerCount(settings.getChildCount(),
                PassengerType.CHILD));
        passengers.add(createPassengerCount(settings.getInfantCount(),
                PassengerType.INFANT));
        passengers.add(createPassengerCount(settings.getYoungCount(),
                PassengerType.YOUNG));
        passengers.add(createPassengerCount(settings.getStudentCount(),
                PassengerType.STUDENT));


        passengers.add(createPassengerCount(settings.getSeniorCount(),
                PassengerType.SENIOR));
        passengers.add(createPassengerCount(settings.getMilitaryCount(),
                PassengerType.MILITARY));
        passengers.add(createPassengerCount(settings.getDisabledCount(),
                PassengerType.DISABLED));
        passengers.add(createPassengerCount(settings.getTeacherCount(),
                PassengerType.TEACHER));
        passengers.add(createPassengerCount(settings.getLaborerCount(),
                PassengerType.LABORER));
        passengers.add(createPassengerCount(settings.getItxPersonCount(),
                PassengerType.ITXPERSON));

        baseRequestModel.setPassengers(passengers);
        baseRequestModel.setSearchId(AppState.getInstance()
                .getFlightSearchResult().getSearchId());

        List<FareSearchSegmentModel> fareSegments = new ArrayList<FareSearchSegmentModel>();
        // Segments follow the key order of the selection map. A stored fare segment from
        // openSegmentDetail is used as it is; otherwise one is built from the selection. Group -2
        // always ends in slot 0, group -1 in slot 1, and other groups are appended.
        for (Integer group : settings.getSelectedItineraries().keySet()) {
            FareSearchSegmentModel flightSearchSegment = settings
                    .getFareSegments().get(group);
            if (flightSearchSegment != null) {
                if (group == -2) {
                    if (fareSegments.size() == 0) {
                        fareSegments.add(new FareSearchSegmentModel());
                    }
                    fareSegments.set(0, flightSearchSegment);

                } else if (group == -1) {
                    // Trace for group -1: from an empty list, two placeholders are added and slot
                    // 1 is set, leaving slot 0 for group -2; after group -2 the list holds one
                    // entry, one placeholder is added and slot 1 is set.
                    fareSegments.add(new FareSearchSegmentModel());
                    if (fareSegments.size() == 1) {
                        fareSegments.add(new FareSearchSegmentModel());
                    }
                    fareSegments.set(1, flightSearchSegment);

                } else {
                    fareSegments.add(flightSearchSegment);
                }

            } else {
                SelectedItineraryModel selectedItiModel = settings
                        .getSelectedItineraries().get(group);

                // Selections whose legs are null produce no segment at all.
                if (selectedItiModel != null && selectedItiModel.getLegs() != null) {
                    FareSearchSegmentModel flightSearchSegment_ = new FareSearchSegmentModel();
                    flightSearchSegment_.setItineraryId(selectedItiModel
                            .getId());
                    flightSearchSegment_.setLegs(selectedItiModel.getLegs());
                    // Only the group equal to itineraryGroup_Return is flagged as a return
                    // itinerary.
                    if (group == FlightSearchResultModel.itineraryGroup_Return) {
                        flightSearchSegment_.setReturnItinerary(true);
                    } else {
                        flightSearchSegment_.setReturnItinerary(false);
                    }
                    if (group == -2) {
                        if (fareSegments.size() == 0) {
                            fareSegments.add(new FareSearchSegmentModel());
                        }
                        fareSegments.set(0, flightSearchSegment_);
                    } else if (group == -1) {
                        fareSegments.add(new FareSearchSegmentModel());
                        if (fareSegments.size() == 1) {
                            fareSegments.add(new FareSearchSegmentModel());
                        }
                        fareSegments.set(1, flightSearchSegment_);
                    } else {
                        fareSegments.add(flightSearchSegment_);
                    }
                }
            }
        }

        FareSearchRequestModel requestModel = new FareSearchRequestModel(baseRequestModel);
        requestModel.setSegments(fareSegments);
        requestModel.setDiscardAgencyCommision(loadBoolean("FDAC"));
        ApiRequests apiRequests = new ApiRequests(
                getApplicationContext());
        apiRequests.getFlightPriceDetail(requestModel,
                new Response.Listener<PriceDetailResponseModel.Response>() {
                    @Override
                    public void onResponse(
                            PriceDetailResponseModel.Response response) {
                        // Handling matches requestPassengerTypeDiscounts, except that the price
                        // detail itself is required: a result without one shows the generic error.
                        // The discard-commission flag sent above comes from the stored boolean
                        // "FDAC".
                        dismissProgress();
                        if (response != null)
                            AppState.getInstance().applySecureCheck(
                                    getApplicationContext(), response.getSecureCheck());
                        if (response != null && response.getError() != null
                                && response.getError().getUserMessage() != null) {
                            showMessageDialog(response.getError()
                                    .getUserMessage(), false);
                        } else if (response != null
                                && response.getResult() != null
                                && response.getResult().getPriceDetail() != null) {
                            handlePriceDetail(response.getResult()
                                    .getPriceDetail());
                        } else {
                            showMessageDialog(
                                    getResources().getString(
                                            StringRes.error_unexpected_error_has_occurred),
                                    false);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        if (error != null) {
                            showMessageDialog(
                                    ErrorMessages.getErrorMessage(error,
                                            getApplicationContext()), false);
                        }
                    }
                });
    }

    /**
     * priceDetail must be non-null, which the response listener checks. Booking stops if the
     * provider's can-book flag is false, or if no travelling passenger type may fly alone. On
     * success, old flight rules are cleared and brand choices reset. The detail is then kept in
     * AppState and saved under "FPD", with its recommended extra under "AGENCYCOM", before the
     * payment screen opens.
     */
    public final void handlePriceDetail(PriceDetailModel priceDetail) {
        if (!priceDetail.isCanBook()) {
            showMessageDialog(getString(StringRes.error_flight_can_not_book), false);
        } else if (!canAllPassengersFlyAlone(priceDetail)) {
            showMessageDialog(getString(StringRes.error_flight_no_flying_alone),
                    false);
        } else {
            AppState.getInstance().setFlightRules(null);
            FlightSearchSession.getInstance().setSelectedBrands(
                    new FlightSelectedBrandsModel());
            AppState.getInstance().setPriceDetail(priceDetail);

            saveObject(priceDetail, "FPD");
            saveFloat((float) priceDetail.getRecommendedExtra(), "AGENCYCOM");
            ActivityNavigator.startPassengersPayment(this, false, false);
        }
    }

    /**
     * Checks the detail held in AppState, which handlePriceDetail sets before opening payment.
     */
    public final boolean canAllPassengersFlyAlone() {
        return canAllPassengersFlyAlone(AppState.getInstance().getPriceDetail());
    }

    /**
     * Compares the names of passenger types with a non-zero count to the restriction types by
     * their toString text. Returns true when there is no detail or no restriction list, true on
     * the first matching restriction that allows flying alone, and false otherwise. Example: only
     * children travel and the CHILD restriction forbids flying alone, so the result is false.
     */
    private boolean canAllPassengersFlyAlone(PriceDetailModel priceDetail) {
        boolean canFlyAlone = false;
        ArrayList<String> passengerTypes = getPassengerTypeNames();
        if (priceDetail != null
                && priceDetail.getPassengerTypeRestrictions() != null) {
            for (String passengerType : passengerTypes) {
                for (PassengerTypeRestriction restriction : priceDetail
                        .getPassengerTypeRestrictions()) {
                    if (passengerType
                            .equals(restriction.getPassengerType().toString())) {
                        if (restriction.isCanFlyAlone()) {
                            // found at least one passenger can fly alone
                            return true;
                        }
                    }
                }
            }
        } else {
            canFlyAlone = true;
        }
        return canFlyAlone;
    }

    /**
     * Works only through the two singletons, not the activity. The previous group's selection
     * decides the copy: with a package id of 0 or more and a provider key, only rows sharing both
     * are kept, so package 3 with key K keeps only package 3 rows with key K; otherwise every row
     * is kept. Each kept row is added as its clone(). If the full results lack this group, null is
     * stored, which callers treat as no results.
     */
    public static void cloneItinerariesForGroup(int index) {
        FlightSearchSession session = FlightSearchSession
                .getInstance();
        AppState info = AppState.getInstance();
        SelectedItineraryModel selectedItinerary = session
                .getSelectedItineraries().get(index - 1);
        Map<Integer, List<DepartureorReturnItineraries>> allItineraries = info
                .getFlightSearchResult().getItineraries();
        List<DepartureorReturnItineraries> clonedItineraries = null;
        if (allItineraries != null
                && allItineraries.get(index) != null) {
            clonedItineraries = new ArrayList<DepartureorReturnItineraries>();
            if (selectedItinerary != null
                    && selectedItinerary.getPackageId() >= 0
                    && selectedItinerary.getProviderKey() != null) {
                for (DepartureorReturnItineraries itinerary : allItineraries
                        .get(index)) {
                    if (selectedItinerary.getProviderKey().equals(
                            itinerary.getProviderKey())
                            && selectedItinerary.getPackageId() == itinerary
                            .getPackageId()) {
                        clonedItineraries
                                .add((DepartureorReturnItineraries) itinerary.clone());
                    }
                }
            } else {
                for (DepartureorReturnItineraries itinerary : allItineraries
                        .get(index)) {
                    clonedItineraries
                            .add((DepartureorReturnItineraries) itinerary.clone());
                }
            }
        }
        session.getItineraryResults().put(index, clonedItineraries);
    }


    /**
     * Stops the poll timer so the renew dialog cannot fire after the screen is gone, and cancels
     * pending requests by the same tags used when they started: "SearchResult" in
     * requestSearchResults and the other two in the pricing requests.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPollTimer();
        dismissProgress();
        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("SearchResult");
        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("flightPriceDetail");

        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("passengerTypeProviderDiscounts");
    }

    /**
     * Draws the activity's itineraries field, so activity-side sorting and filtering show up after
     * notifyDataSetChanged. The agency currency is read once per adapter, and loadItineraries
     * builds a new adapter on each load.
     */
    public class ItineraryAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public String currencyCode;

        /**
         * Cached row views, kept as the row's tag so recycled rows skip findViewById. Tablet rows
         * fill the combined code and time views; phone rows fill the separate ones.
         */
        public class ItemViewHolder {
            public TextView departureAirportCodeView;
            public TextView takeOffTimeView;
            public TextView operatorNameView;
            public TextView operatedByView;
            public TextView providerNameView;
            public TextView arrivalAirportCodeView;
            public TextView classTypeView;
            public TextView landingTimeView;
            public TextView tripDurationView;
            public TextView transferCountView;
            public TextView totalPriceView;
            public TextView departureReturnPriceView;
            public TextView currencyView;
            public TextView classDetailView;
            public TextView baggageView;
            public TextView depArrAirportCodeView;
            public TextView takeOffLandingTimeView;
            public TextView hasStopView;
            public NetworkImageView operatorLogoView;
        }

        public ItineraryAdapter() {
            super();
            inflater = (LayoutInflater) FlightSearchResultActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currencyCode = getAgencyCurrency();
        }

        /**
         * The detail model carries the row's legs and position. The fare segment carries the row
         * id, a return flag from the stored group, and new legs holding only each fare leg's
         * flight class. It is stored under the stored group, so if the dialog returns OK,
         * onActivityResult selects the same row and requestPriceDetail uses this segment.
         */
        public final void openSegmentDetail(int itinerayIndex) {
            SearchDetailItineraryModel itineraryModel = new SearchDetailItineraryModel();
            itineraryModel.setLegs(itineraries.get(itinerayIndex).getLegs());
            itineraryModel.setItineraryIndex(itinerayIndex);
            settings.setSearchDetailItinerary(itineraryModel);

            FareSearchSegmentModel fareSegmentModel = new FareSearchSegmentModel();
            fareSegmentModel.setItineraryId(itineraries.get(itinerayIndex)
                    .getId());
            if (FlightSearchResultModel.itineraryGroup_Return == loadInt(
                    "FCSG")) {
                fareSegmentModel.setReturnItinerary(true);
            } else {
                fareSegmentModel.setReturnItinerary(false);
            }
            List<FareSearchLegModel> flightItineraryModels = new ArrayList<FareSearchLegModel>();
            for (FareSearchLegModel fareLeg : itineraries.get(itinerayIndex)
                    .getFareLegs()) {
                FareSearchLegModel itineraryModel_ = new FareSearchLegModel();
                itineraryModel_.setFlightClass(fareLeg.getFlightClass());
                flightItineraryModels.add(itineraryModel_);
            }

            fareSegmentModel.setLegs(flightItineraryModels);
            settings.getFareSegments().put(loadInt("FCSG"), fareSegmentModel);
            Intent intent = new Intent(getApplicationContext(),
                    DialogFlightSearchResultSegments.class);
            startActivityForResult(intent, 3);
        }

        /**
         * Null parts are skipped. With hour "2" and minute "15" the text is "2", the hour label, "
         * 15" and the minute label; with a null hour the result starts with a space.
         */
        public final String formatDuration(String hour, String minute) {
            String duration = "";
            if (hour != null) {
                duration += String.format("%s %s", hour,
                        getString(StringRes.title_general_hour_short));
            }
            if (minute != null) {
                duration += String.format(" %s %s", minute,
                        getString(StringRes.title_general_minute_short));
            }
            return duration;
        }

        @Override
        public int getCount() {
            return itineraries.size();
        }


        @Override
        public Object getItem(int index) {
            return itineraries.get(index);
        }

        /**
         * The position serves as the id, since rows have no id of their own here.
         */
        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Joins each fare leg's flight class with commas, drops the trailing comma, then adds "-"
         * and the itinerary type if present. Classes A and B with type T give "A,B-T"; no legs
         * with type T give "-T"; no legs and no type give an empty string.
         */
        public String buildClassSummary(DepartureorReturnItineraries itinerary) {
            StringBuilder classTypes = new StringBuilder();
            if (itinerary.getFareLegs() != null
                    && itinerary.getFareLegs().size() > 0) {
                for (FareSearchLegModel fareLeg : itinerary.getFareLegs()) {
                    classTypes.append(fareLeg.getFlightClass());
                    classTypes.append(",");
                }
            }
            if (classTypes.length() > 0) {
                classTypes = new StringBuilder(classTypes.substring(0,
                        classTypes.length() - 1));
            }
            if (itinerary.getType() != null) {
                classTypes.append("-");
                classTypes.append(itinerary.getType());
            }
            return classTypes.toString();
        }

        /**
         * A new cell is inflated and its views cached only when no recycled cell is passed in.
         * Listeners are set on every bind because they capture position; otherwise a recycled cell
         * would act on its old row.
         */
        @Override
        public View getView(final int position, View itineraryCell,
                            ViewGroup parent) {
            final ItemViewHolder itemViewHolder;
            if (itineraryCell == null) {
                itemViewHolder = new ItemViewHolder();
                itineraryCell = inflater.inflate(LayoutIds.listitem_flight_search_result,
                        parent, false);
                itemViewHolder.departureAirportCodeView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_departureAirportCode);
                itemViewHolder.takeOffTimeView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_takeOffTime);
                itemViewHolder.operatorNameView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_operatorName);
                itemViewHolder.providerNameView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_providerName);
                itemViewHolder.operatedByView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_operatingBy);
                itemViewHolder.arrivalAirportCodeView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_arrivalAirportCode);
                itemViewHolder.classTypeView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_classType);
                itemViewHolder.landingTimeView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_landingTime);
                itemViewHolder.tripDurationView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_tripDurationHour);
                itemViewHolder.transferCountView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_transferCount);
                itemViewHolder.totalPriceView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_totalPrice);
                itemViewHolder.departureReturnPriceView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_depRetPrice);
                itemViewHolder.currencyView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_currency);
                itemViewHolder.depArrAirportCodeView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_depArrAirportCode);
                itemViewHolder.takeOffLandingTimeView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_takeOffLandingTime);
                itemViewHolder.classDetailView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_classDetail);
                itemViewHolder.operatorLogoView = (NetworkImageView) itineraryCell
                        .findViewById(ViewIds.iv_operatorLogo);
                itemViewHolder.baggageView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_baggage);
                itemViewHolder.hasStopView = (TextView) itineraryCell
                        .findViewById(ViewIds.tv_hasStop);

                itineraryCell.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) itineraryCell.getTag();
            }

            ((LinearLayout) itineraryCell).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The group's stored fare segment is cleared first, so requestPriceDetail
                    // builds the segment from the selection rather than reusing one left by
                    // openSegmentDetail.
                    settings.getFareSegments().put(loadInt("FCSG"), null);
                    selectItinerary(position);
                }
            });

            DepartureorReturnItineraries itinerary = itineraries.get(position);
            if (itinerary != null) {
                // Recycled cells keep their previous image, so rows without a logo code are set to
                // transparent explicitly.
                if (!StringUtils.isEmpty(itinerary.getAirlineLogoCode())) {
                    itemViewHolder.operatorLogoView
                            .setImageUrl(
                                    session.buildFlightLogoUrl(itinerary
                                            .getAirlineLogoCode()),
                                    imageLoader);
                } else {
                    itemViewHolder.operatorLogoView
                            .setImageResource(android.R.color.transparent);
                }

                if (itinerary.getOperatedByAirlineName() != null
                        && !itinerary.getOperatedByAirlineName().equals("")) {
                    itemViewHolder.operatedByView.setText(String.format("%s %s",
                            getString(StringRes.title_flight_operated_by),
                            itinerary.getOperatedByAirlineName()));
                    itemViewHolder.operatedByView.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.operatedByView.setVisibility(View.GONE);
                }
                // Tablet cells join codes and times into "DEP - ARR" style pairs; phone cells fill
                // four separate views.
                if (DeviceUtils.isTablet(getApplicationContext())) {
                    itemViewHolder.depArrAirportCodeView.setText(String.format(
                            "%s - %s", itinerary.getDepartureAirportCode(),
                            itinerary.getArrivalAirportCode()));
                    itemViewHolder.takeOffLandingTimeView.setText(String.format(
                            "%s - %s", itinerary.getDepartureTime(),
                            itinerary.getArrivalTime()));
                } else {
                    itemViewHolder.departureAirportCodeView.setText(itinerary
                            .getDepartureAirportCode());
                    itemViewHolder.arrivalAirportCodeView.setText(itinerary
                            .getArrivalAirportCode());
                    itemViewHolder.takeOffTimeView.setText(itinerary
                            .getDepartureTime());
                    itemViewHolder.landingTimeView.setText(itinerary
                            .getArrivalTime());
                }

                itemViewHolder.operatorNameView.setText(itinerary
                        .getOperatorName());
                itemViewHolder.providerNameView.setText(itinerary
                        .getProviderDisplayName());

                // The price is rounded up to a whole number: 149.2 shows as 150, while 150.0 stays
                // 150.
                itemViewHolder.totalPriceView.setText(String.valueOf((int) Math
                        .ceil(itinerary.getTotalPrice())));

                itemViewHolder.tripDurationView.setText(formatDuration(
                        itinerary.getTripDurationHour(),
                        itinerary.getTripDurationMinute()));
                itemViewHolder.currencyView.setText(currencyCode);
                itemViewHolder.classTypeView
                        .setText(buildClassSummary(itinerary));
                itemViewHolder.hasStopView.setVisibility(itinerary
                        .isHasStops() ? View.VISIBLE : View.GONE);

                // Zero transfers show the direct label; otherwise the count is followed by the
                // stop label, as in "2 " then that text.
                if (itinerary.getTransferCount() == 0) {
                    itemViewHolder.transferCountView.setText(getResources()
                            .getString(StringRes.title_flight_direct));
                } else {
                    itemViewHolder.transferCountView
                            .setText(String.format(
                                    "%s %s",
                                    String.valueOf(itinerary.getTransferCount()),
                                    getResources()
                                            .getString(
                                                    StringRes.title_flight_stop)));
                }

                // A package id above 0 marks a package price, labelled as the multi-city package
                // total or as a round-trip total on two lines.
                if (itinerary.getPackageId() > 0) {
                    itemViewHolder.departureReturnPriceView
                            .setVisibility(View.VISIBLE);
                    if (multiWaySearch) {
                        itemViewHolder.departureReturnPriceView
                                .setText(getString(StringRes.title_total_package_price));
                    } else {
                        itemViewHolder.departureReturnPriceView
                                .setText(String.format("%s\n%s",
                                        getString(StringRes.title_flight_round_trip),
                                        getString(StringRes.title_total_price)));
                    }
                } else {
                    itemViewHolder.departureReturnPriceView
                            .setVisibility(View.GONE);
                }

                itemViewHolder.classDetailView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openSegmentDetail(position);

                            }
                        });

                // The baggage link shows only for rows with baggage entries; its click copies that
                // row's baggage list into settings before opening the baggage dialog.
                if (itinerary.getBaggages() != null
                        && itinerary.getBaggages().size() > 0) {
                    itemViewHolder.baggageView.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.baggageView.setVisibility(View.GONE);
                }
                itemViewHolder.baggageView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                settings.setBaggages(itineraries.get(
                                        position).getBaggages());
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        DialogFlightBaggages.class);
                                intent.putExtra("isPriceDetail", false);
                                startActivity(intent);
                            }
                        });

            }
            return itineraryCell;
        }
    }

    /**
     * Used when the response has no type definitions. It adds one default passenger per unit of
     * getAdultCount(), getChildCount() and getInfantCount(), in that order, and stores them
     * under "P_INFORMATIONS".
     */
    public final void buildDefaultPassengerInfo() {
        session.getPassengers().clear();
        for (int i = 0; i < settings.getAdultCount(); i++) {
            session.getPassengers().add(settings.createAdultPassenger());
        }
        for (int i = 0; i < settings.getChildCount(); i++) {
            session.getPassengers().add(settings.createChildPassenger());
        }
        for (int i = 0; i < settings.getInfantCount(); i++) {
            session.getPassengers().add(settings.createInfantPassenger());
        }
        saveObject(session.getPassengers(), "P_INFORMATIONS");
    }

    /**
     * Adds one passenger per adult, child and infant in that order, like
     * buildDefaultPassengerInfo. Where a provider restriction exists for the type, the passenger
     * carries its age limits and flying-alone flag; otherwise the default factory from settings is
     * used. The lookup returns the same result for every passenger of one type.
     */
    public final void buildPassengerInfoList() {
        session.getPassengers().clear();
        for (int i = 0; i < settings.getAdultCount(); i++) {
            ProviderPeopleRestrictionModel restriction = findPassengerRestriction(PassengerType.ADULT);
            if (restriction != null) {
                session.getPassengers().add(
                        createPassengerModel(restriction, PassengerType.ADULT));
            } else {
                session.getPassengers().add(settings.createAdultPassenger());
            }
        }
        for (int i = 0; i < settings.getChildCount(); i++) {
            ProviderPeopleRestrictionModel restriction = findPassengerRestriction(PassengerType.CHILD);
            if (restriction != null) {
                session.getPassengers().add(
                        createPassengerModel(restriction, PassengerType.CHILD));
            } else {
                session.getPassengers().add(settings.createChildPassenger());
            }
        }
        for (int i = 0; i < settings.getInfantCount(); i++) {
            ProviderPeopleRestrictionModel restriction = findPassengerRestriction(PassengerType.INFANT);
            if (restriction != null) {
                session.getPassengers().add(
                        createPassengerModel(restriction, PassengerType.INFANT));
            } else {
                session.getPassengers().add(settings.createInfantPassenger());
            }
        }

        saveObject(session.getPassengers(), "P_INFORMATIONS");
    }

    public final PassengerCountModel createPassengerCount(int count,
                                                          PassengerType type) {
        PassengerCountModel pcModel = new PassengerCountModel();
        pcModel.setType(type);
        pcModel.setCount(count);

        return pcModel;
    }

    /**
     * Gender starts as MALE; the age limits, empty-birthdate permission and flying-alone flag are
     * copied from the restriction.
     */
    public final PassengerModel createPassengerModel(
            ProviderPeopleRestrictionModel restriction, PassengerType type) {
        PassengerModel pModel = new PassengerModel();
        pModel.setGender(GenderType.MALE);
        pModel.setPersontype(type);
        pModel.setMinimumAge(restriction.getMinimumAge());
        pModel.setMaximumAge(restriction.getMaximumAge());
        pModel.setAllowEmptyBirthdate(restriction.isAllowEmptyBirthdate());
        pModel.setCanFlyAlone(restriction.isCanFlyAlone());
        return pModel;
    }

    /**
     * Returns the first restriction whose type equals the requested one, or null when no discount
     * response is stored, it has no restriction list, or nothing matches.
     */
    public final ProviderPeopleRestrictionModel findPassengerRestriction(
            PassengerType type) {
        PassengerTypeDiscountsResponseModel discounts = AppState.getInstance()
                .getPassengerTypeDiscounts();
        if (discounts != null
                && discounts.getPassengerTypeRestrictions() != null) {
            for (ProviderPeopleRestrictionModel restriction : discounts
                    .getPassengerTypeRestrictions()) {
                if (restriction.getPassengerType().equals(type)) {
                    return restriction;
                }
            }
        }

        return null;
    }

    /**
     * Every counter is reset to 0 except the one set from getAdultCount(), before anything else
     * runs, so the price request that follows starts from that state. If any special passenger
     * type is offered, the user picks counts in the discount screen first, and result 2 then sends
     * the price request.
     */
    public final void applyPassengerTypeDiscountsResult(
            PassengerTypeDiscountsResponseModel result) {
        settings.setFullFareAdultCount(settings.getAdultCount());
        settings.setSeniorCount(0);
        settings.setStudentCount(0);
        settings.setYoungCount(0);
        settings.setMilitaryCount(0);
        settings.setDisabledCount(0);
        settings.setTeacherCount(0);
        settings.setLaborerCount(0);
        settings.setItxPersonCount(0);

        if (result != null && result.getPassengertTypeDefinitions() != null) {
            PassengerTypeDefinitionModel passengerTypeDefinition = result
                    .getPassengertTypeDefinitions();
            if (passengerTypeDefinition.isStudent()
                    || passengerTypeDefinition.isSenior()
                    || passengerTypeDefinition.isYoung()
                    || passengerTypeDefinition.isMilitary()
                    || passengerTypeDefinition.isDisable()
                    || passengerTypeDefinition.isTeacher()
                    || passengerTypeDefinition.isLaborer()
                    || passengerTypeDefinition.isItxperson()) {
                Intent intent = new Intent(getApplicationContext(),
                        DialogFlightProviderTypeDiscounts.class);
                startActivityForResult(intent, 2);
            } else {
                // No special type is offered, so passengers are built with provider restrictions
                // read from the response that the listener saved in AppState just before this
                // call.
                buildPassengerInfoList();
                requestPriceDetail();
            }
        } else {
            // Without type definitions, the passengers come only from the default factories in
            // settings.
            buildDefaultPassengerInfo();
            requestPriceDetail();
        }

    }

    /**
     * Lists the toString names of types with a non-zero count; for adults only the full-fare count
     * is checked. canAllPassengersFlyAlone matches these names against restriction types, so an
     * empty list makes it return false when restrictions exist.
     */
    public final ArrayList<String> getPassengerTypeNames() {
        ArrayList<String> passengersInformation = new ArrayList<String>();
        if (settings.getFullFareAdultCount() != 0) {
            passengersInformation.add(PassengerType.ADULT.toString());
        }
        if (settings.getChildCount() != 0) {
            passengersInformation.add(PassengerType.CHILD.toString());
        }
        if (settings.getInfantCount() != 0) {
            passengersInformation.add(PassengerType.INFANT.toString());
        }

        if (settings.getSeniorCount() != 0) {
            passengersInformation.add(PassengerType.SENIOR.toString());
        }
        if (settings.getYoungCount() != 0) {
            passengersInformation.add(PassengerType.YOUNG.toString());
        }
        if (settings.getMilitaryCount() != 0) {
            passengersInformation.add(PassengerType.MILITARY.toString());
        }
        if (settings.getStudentCount() != 0) {
            passengersInformation.add(PassengerType.STUDENT.toString());
        }
        if (settings.getDisabledCount() != 0) {
            passengersInformation.add(PassengerType.DISABLED.toString());
        }
        if (settings.getTeacherCount() != 0) {
            passengersInformation.add(PassengerType.TEACHER.toString());
        }
        if (settings.getLaborerCount() != 0) {
            passengersInformation.add(PassengerType.LABORER.toString());
        }
        if (settings.getItxPersonCount() != 0) {
            passengersInformation.add(PassengerType.ITXPERSON.toString());
        }
        return passengersInformation;
    }

    /**
     * Back steps to the previous group when that group has rows in the results map, and closes the
     * screen when the entry is missing or empty. Stepping back reloads without rebuilding filters.
     */
    @Override
    public void onBackPressed() {
        if (settings.getItineraryResults().get(groupIndex - 1) == null
                || settings.getItineraryResults().get(groupIndex - 1).size() <= 0) {
            finish();
        } else {
            goToPreviousGroup();

            if (!multiWaySearch) {
                highlightDepartureSection();
            }
        }
    }

    /**
     * The new index is saved before loading because other methods read the stored value; the
     * earlier group's filters and selection are left as they were.
     */
    public void goToPreviousGroup() {
        groupIndex -= 1;
        saveInt(groupIndex, "FCSG");
        loadItineraries(false);
    }

    /**
     * Cancelling first means repeated calls, such as returning from the filter screen, never leave
     * two timers running.
     */
    public final void startRefreshTimer() {
        cancelPollTimer();
        pollTimer = new Timer();
        pollTask = new RefreshTask();
        // after 7 minutes the user is offered to renew the search
        pollTimer.schedule(pollTask, 420000, 420000);
    }

    /**
     * showSettings goes to loadItineraries: true, from selectItinerary, passes the rows to
     * FlightFilterCollector and resets the group's selection; false, from the return tab, keeps
     * both. Searches that are not multi-city then highlight the return section.
     */
    public void goToNextGroup(boolean showSettings) {
        groupIndex += 1;
        saveInt(groupIndex, "FCSG");
        loadItineraries(showSettings);
        if (!multiWaySearch) {
            highlightReturnSection();
        }
    }

    /**
     * Orders by total duration in seconds, minutes times 60 plus hours times 3600: hour "2" and
     * minute "15" give 8100. Both strings must be numeric, since Integer.parseInt throws on null
     * or other text.
     */
    public class DurationComparator implements
            Comparator<DepartureorReturnItineraries> {
        @Override
        public int compare(DepartureorReturnItineraries lhs,
                           DepartureorReturnItineraries rhs) {
            int lhl = Integer.parseInt(lhs.getTripDurationMinute()) * 60 + Integer.parseInt(lhs.getTripDurationHour()) * 60 * 60;
            int rhl = Integer.parseInt(rhs.getTripDurationMinute()) * 60 + Integer.parseInt(rhs.getTripDurationHour()) * 60 * 60;

            if (lhl > rhl)
                return 1;
            if (lhl == rhl)
                return 0;
            return -1;
        }
    }

    /**
     * Double.compare puts the lowest total price first.
     */
    public class PriceComparator implements
            Comparator<DepartureorReturnItineraries> {
        @Override
        public int compare(DepartureorReturnItineraries lhs,
                           DepartureorReturnItineraries rhs) {
            return Double.compare(lhs.getTotalPrice(), rhs.getTotalPrice());
        }
    }

    /**
     * String.compareTo is case-sensitive, so upper-case initials sort before lower-case ones.
     * Collections.sort is stable, so rows with equal names keep their earlier relative order.
     */
    public void sortByOperatorName() {
        Collections.sort(this.itineraries,
                new Comparator<DepartureorReturnItineraries>() {
                    @Override
                    public int compare(DepartureorReturnItineraries source,
                                       DepartureorReturnItineraries target) {
                        return source.getOperatorName().compareTo(
                                target.getOperatorName());
                    }
                });
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Times compare as strings, which matches clock order for zero-padded "HH:mm" text such as
     * "09:30" before "10:05".
     */
    public void sortByArrivalTime() {
        Collections.sort(this.itineraries,
                new Comparator<DepartureorReturnItineraries>() {
                    @Override
                    public int compare(DepartureorReturnItineraries source,
                                       DepartureorReturnItineraries target) {
                        return source.getArrivalTime().compareTo(
                                target.getArrivalTime());
                    }
                });
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Same string ordering as sortByArrivalTime, applied to departure times.
     */
    public void sortByDepartureTime() {
        Collections.sort(this.itineraries,
                new Comparator<DepartureorReturnItineraries>() {
                    @Override
                    public int compare(DepartureorReturnItineraries source,
                                       DepartureorReturnItineraries target) {
                        return source.getDepartureTime().compareTo(
                                target.getDepartureTime());
                    }
                });
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other sorts, this one does not notify the adapter: applySortingMode does so for
     * case 0, and loadItineraries attaches a new adapter.
     */
    public void sortByPrice() {
        Collections.sort(this.itineraries, new PriceComparator());

    }

    public void sortByDuration() {
        Collections.sort(this.itineraries, new DurationComparator());
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the departure side as active: accent background and white text there, primary-coloured
     * text on the return side, and the day-shift buttons shown because they change the departure
     * day. Tablets outline the inactive side with a bordered drawable, while phones paint it
     * white.
     */
    public final void highlightDepartureSection() {
        previousDateLayout.setVisibility(View.VISIBLE);
        nextDateLayout.setVisibility(View.VISIBLE);
        departureFlightsLayout.setBackgroundColor(ContextCompat.getColor(
                getApplicationContext(), ColorResources.colorAccent));
        departureDateView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                ColorResources.White));
        departureTitleView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                ColorResources.White));
        returnTitleView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                ColorResources.colorPrimary));
        returnDateView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                ColorResources.colorPrimary));

        if (DeviceUtils.isTablet(getApplicationContext())) {
            returnFlightsLayout
                    .setBackgroundResource(DrawableIds.frame_border_color_accent_bg);
        } else {
            returnFlightsLayout.setBackgroundColor(ContextCompat.getColor(
                    getApplicationContext(),
                    ColorResources.White));
        }
    }

    /**
     * Inverse of highlightDepartureSection; day shifting is hidden while the return group is
     * active.
     */
    public final void highlightReturnSection() {
        previousDateLayout.setVisibility(View.GONE);
        nextDateLayout.setVisibility(View.GONE);
        returnFlightsLayout.setBackgroundColor(ContextCompat.getColor(
                getApplicationContext(), ColorResources.colorAccent));
        returnTitleView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                ColorResources.White));
        returnDateView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                ColorResources.White));
        departureDateView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                ColorResources.colorPrimary));
        departureTitleView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                ColorResources.colorPrimary));

        if (DeviceUtils.isTablet(getApplicationContext())) {
            departureFlightsLayout
                    .setBackgroundResource(DrawableIds.frame_border_color_accent_bg);
        } else {
            departureFlightsLayout.setBackgroundColor(ContextCompat.getColor(
                    getApplicationContext(),
                    ColorResources.White));
        }
    }


    /**
     * For non-stop searches the group's stop filter is replaced by the single value "0".
     * filterItineraries compares it with the transfer count as text, so only rows with 0 transfers
     * pass. The group must already have a filter model in settings.
     */
    public final void applyStopFilter(int selectedGroupIndex) {
        if (nonStopOnly) {
            FlightFilterModel flightFilterModel = settings
                    .getPriceFilterByGroup().get(selectedGroupIndex);
            flightFilterModel.getStops().clear();
            flightFilterModel.getStops().add("0");
            settings.getPriceFilterByGroup().put(selectedGroupIndex,
                    flightFilterModel);
        }
    }

    /**
     * Iterates one copy while removing from another, which avoids ConcurrentModificationException,
     * then replaces the field's contents. The first pass keeps a row only if its operator, arrival
     * airport name, transfer count as text and type are all in the filter lists, and its price,
     * cut to an int, lies within min and max inclusive. A price of 149.9 becomes 149 and passes a
     * maximum of 149.
     */
    public void filterItineraries() {
        List<DepartureorReturnItineraries> filteredItineraries = new ArrayList<DepartureorReturnItineraries>(
                settings.getItineraryResults().get(groupIndex));
        FlightFilterModel priceFilter = settings.getPriceFilterByGroup().get(
                groupIndex);
        List<String> airlineFilters = new ArrayList<String>(
                priceFilter.getAirlines());
        List<String> airports = new ArrayList<String>(
                priceFilter.getAirports());
        List<String> stopCounts = new ArrayList<String>(
                priceFilter.getStops());
        List<String> classTypes = new ArrayList<String>(
                priceFilter.getFlightClass());
        int minPrice = priceFilter.getMinPrice();
        int maxPrice = priceFilter.getMaxPrice();
        String minTakeoffTime = priceFilter.getMinTakeoffTime();
        String maxTakeoffTime = priceFilter.getMaxTakeoffTime();
        String minLandingTime = priceFilter.getMinLandingTime();
        String maxLandingTime = priceFilter.getMaxLandingTime();

        List<DepartureorReturnItineraries> allItineraries = new ArrayList<DepartureorReturnItineraries>(
                filteredItineraries);
        for (DepartureorReturnItineraries itinerary : allItineraries) {
            if (airlineFilters.contains(itinerary.getOperatorName())
                    && airports.contains(itinerary.getArrivalAirportName())
                    && stopCounts
                    .contains(String.valueOf(itinerary.getTransferCount()))
                    && classTypes.contains(itinerary.getType())
                    && ((int) itinerary.getTotalPrice() >= minPrice && (int) itinerary
                    .getTotalPrice() <= maxPrice)) {
                continue;
            } else {
                filteredItineraries.remove(itinerary);
            }
        }

        allItineraries.clear();
        allItineraries.addAll(filteredItineraries);

        // Times parsed with "HH:mm" fall on the same day, so only clock time is compared. before
        // and after are strict, which makes both bounds inclusive: a take-off at "06:00" passes a
        // minimum of "06:00". If any time fails to parse, the loop stops there; rows removed so
        // far stay removed and the rest are kept.
        try {
            Date minTakeoffTime_ = timeFormat.parse(minTakeoffTime);
            Date maxTakeoffTime_ = timeFormat.parse(maxTakeoffTime);
            Date minLandingTime_ = timeFormat.parse(minLandingTime);
            Date maxLandingTime_ = timeFormat.parse(maxLandingTime);
            for (DepartureorReturnItineraries itinerary : allItineraries) {

                Date timeOfTakeoff = timeFormat.parse(itinerary
                        .getDepartureTime());
                Date timeOfLanding = timeFormat.parse(itinerary
                        .getArrivalTime());
                if (timeOfTakeoff.before(minTakeoffTime_)
                        || timeOfTakeoff.after(maxTakeoffTime_)
                        || timeOfLanding.before(minLandingTime_)
                        || timeOfLanding.after(maxLandingTime_)) {
                    filteredItineraries.remove(itinerary);
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        itineraries.clear();
        itineraries.addAll(filteredItineraries);
    }

    /**
     * The mode is stored first so the dialog and later refilters reuse it; a value outside 0 to 4
     * only stores the mode and leaves the order unchanged.
     */
    public final void applySortingMode(int index) {
        this.sortingMode = index;
        switch (index) {
            case 0:
                sortByPrice();
                resultAdapter.notifyDataSetChanged();
                break;
            case 1:
                sortByDepartureTime();
                break;
            case 2:
                sortByArrivalTime();
                break;
            case 3:
                sortByOperatorName();
                break;
            case 4:
                sortByDuration();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: a new search closes this screen,
     * while renew hides the list and runs the same search again.
     */
    public final void showRenewSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(StringRes.warning_research_results));
        builder.setPositiveButton(getResources()
                .getString(StringRes.title_general_new_search),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setNegativeButton(getResources()
                .getString(StringRes.action_title_renew),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        setResultsVisibility(false);
                        requestSearchResults();
                    }
                });
        builder.show();
    }

    /**
     * selectedDepartureDate must already be set, by the departure header or a day shift. The
     * return day is sent only when one was parsed, and an OK under code 4 starts a new search.
     */
    public final void openMonthlyPrices() {
        Intent intent = new Intent(FlightSearchResultActivity.this,
                MonthlyPricesActivity.class);
        intent.putExtra("fromDate", dateFormat.format(selectedDepartureDate));
        if (selectedReturnDate != null
                && !StringUtils.isEmpty(dateFormat.format(selectedReturnDate))) {
            intent.putExtra("toDate", dateFormat.format(selectedReturnDate));
        }
        startActivityForResult(intent, 4);
    }

    /**
     * Formatting and reparsing both dates through dateFormat drops the time of day, so whole days
     * are compared. The check uses previousDayDate: with departure today, the previous day is
     * yesterday, so the result is true and onClick refuses to go back; with departure tomorrow it
     * is false. A parse failure gives false.
     */
    public boolean isDepartureDateBeforeToday() {
        String departureDate = dateFormat.format(previousDayDate);
        String todayDate = dateFormat.format(new Date());
        try {
            return dateFormat.parse(departureDate).before(
                    dateFormat.parse(todayDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The handler receives this activity and reports back through onItineraryDetailResult, which
     * dismisses the progress shown here.
     */
    public final void requestSearchResults() {
        sortingMode = 0;
        showCancellableProgress("SearchResult", true);
        FlightSearchHandler flightSearchRequest = new FlightSearchHandler(
                getApplicationContext(), multiWaySearch, null, this);
        flightSearchRequest.search(flightClass);
    }

    /**
     * Called back by FlightSearchHandler, which was given this activity. A new search restarts on
     * the departure side. From the return group, the index steps back and is stored first; then
     * the list is rebuilt with filters and selection reset.
     */
    public void onItineraryDetailResult(boolean isSuccess, String errorMessage) {
        dismissProgress();
        if (isSuccess) {
            if (FlightSearchResultModel.itineraryGroup_Return == groupIndex) {
                groupIndex -= 1;
                saveInt(groupIndex, "FCSG");
            }
            // Copies this group's rows from the full results into the session map that
            // loadItineraries reads, narrowed to the previous group's package when that choice has
            // one.
            cloneItinerariesForGroup(groupIndex);
            loadItineraries(true);
            if (!multiWaySearch) {
                highlightDepartureSection();
            }
        } else {
            showMessageDialog(errorMessage, true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.ll_previousDate) {
            if(!isDepartureDateBeforeToday())
                moveToPreviousDay();


        } else if (id == ViewIds.ll_nextDate) {

            // Moving forward is refused only when the new day would fall strictly after the return
            // day; landing on the return day itself is allowed.
            if (selectedReturnDate != null && nextDayDate.after(selectedReturnDate)) {
                showMessageDialog(getResources().getString(
                        StringRes.error_return_date_should_be_after_departure_date), false);
            } else moveToNextDay();

        } else if (id ==ViewIds.ll_returnFlights) {
            // The return tab works only from the departure group, and only once a departure row
            // has been chosen, judged by a selection with both a class type and an id.
            if (FlightSearchResultModel.itineraryGroup_Departure == loadInt("FCSG")) {
                SelectedItineraryModel selectedItineraryModel = settings
                        .getSelectedItineraries()
                        .get(loadInt("FCSG"));
                if (selectedItineraryModel == null
                        || selectedItineraryModel.getClassType() == null
                        || selectedItineraryModel.getId() == null) {
                    showMessageDialog(getResources().getString(
                            StringRes.error_flight_choose_departure_flight), false);

                } else {
                    goToNextGroup(false);
                    highlightReturnSection();
                }
            }

        } else if (id ==ViewIds.ll_departureFlights) {
            // The departure tab acts only while the return group is shown.
            if (FlightSearchResultModel.itineraryGroup_Return == loadInt("FCSG")) {
                goToPreviousGroup();
                highlightDepartureSection();
            }

        } else if (id ==ViewIds.btnSorting || id ==ViewIds.vtv_sorting) {
            showSortingDialog();

        } else if (id ==ViewIds.btnFilter || id ==ViewIds.vtv_filter) {
            // The poll timer is paused while filtering; onActivityResult code 1 restarts it and
            // refilters.
            cancelPollTimer();
            startActivityForResult(new Intent(getApplicationContext(),
                    DialogFlightFilterScreen.class), 1);

        } else if (id ==ViewIds.btnMonthlyCalendar
                || id ==ViewIds.vtv_monthly_calendar) {
            openMonthlyPrices();

        }
    }

}
