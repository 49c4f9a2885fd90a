/*
 * Runs the flight search form, in a single-route mode and a multi-city mode. onCreate binds views,
 * restores saved airports, falls back to the nearest known airport as origin, seeds default
 * passengers and builds the multi-city list; onResume then redraws everything from the shared
 * settings session and from the strings stored under "FFD" and "FTD". The search button runs
 * validateSearch, then launchSearchRequest, which hands the query to FlightSearchHandler;
 * startSearch takes a success flag and either warns or opens the results screen. Multi-city rows
 * are drawn by MultipleFlightAdapter from two lists in settings, multi-city origins and
 * destinations, paired by row index.
 */
package com.drateno.activity.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.res2.ArrayResources;
import app.res2.ColorResources;
import app.res2.DrawableIds;
import app.res2.ViewIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.filter.flight.FlightFilterCollector;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.session.FlightSearchSession;
import app.types.ResponseTypes;
import app.booking.callbacks.FlightSearchHandler;
import api.RequestManager;

import com.drateno.base.BaseActivity;
import com.drateno.models.flight.FlightSearchResultModel;
import com.drateno.models.passengers.PassengerSelectModel;
import com.drateno.service.models.airportsnearby.AirportModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * One click listener serves every fixed view of the form and routes the click by view id;
 * multi-city row views get their own listeners in the adapter.
 */
public class FlightMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both dates are "dd/MM/yyyy" strings produced by dateFormat; an empty returnDate means no
	 * return leg is set.
	 */
	public String departureDate, returnDate;
	/**
	 * Chooses which validation branch runs, which result group startSearch picks and which extras
	 * go to the results screen; only the two tab-switch methods change it.
	 */
	public boolean isMultiWay = false;
	public ListView multipleDestinationsList;
	public LinearLayout oneLineLayout, multipleLineLayout, returnDateLayout, agencyCommLayout;
	public MultipleFlightAdapter adapter;
	/**
	 * itemHeight is one measured multi-city row plus the list divider, the step by which the list
	 * grows or shrinks; selectedClassIndex mirrors the class spinner position.
	 */
	public int itemHeight, selectedClassIndex = 0;

	/**
	 * All four formats are built in initViews with the activity locale, so initViews must run
	 * before any restore or show method uses them.
	 */
	public SimpleDateFormat monthNameFormat, dayNameFormat, dayFormat, dateFormat;
	public SwitchCompat directSwitch, definedAgencyCommSwitch;

	//LAYOUT OBJECTS================
	public TextView oneLineTab;
	public TextView multipleLineTab;
	public TextView fromWhereText;
	public TextView toWhereText;
	public TextView fromCodeText;
	public TextView fromCityText;
	public TextView toCodeText;
	public TextView toCityText;
	public TextView fromDayText;
	public TextView fromMonthText;
	public TextView toDayText;
	public TextView toMonthText;
	public TextView returnDateHint;
	public TextView passengersInfoText;
	public TextView clearReturnDateView;
	//LAYOUTS FOR TABLETS
	public LinearLayout checkinOutDatesLayout;
	public LinearLayout invisibleLayout;
	//END LAYOUT OBJECTS	================


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: views and formats come first because later steps use them, and
		// restoreAirports runs before preloadAirports so a stored origin wins over the nearest
		// airport. Passengers are seeded before onResume formats them, and the adapter is built
		// here because onResume invalidates it.
		initViews();
		restoreAirports();
		setupClassSpinner();
		preloadAirports();
		initPassengers();
		setupMultipleList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so values put into the session or under the date
		// keys while another screen was on top are shown here.
		refreshPassengersText();
		refreshDepartureView();
		refreshArrivalView();
		restoreDepartureDate();
		restoreReturnDate();
		// Makes every multi-city row rebind from the current settings lists.
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgress();
		// The tag matches the one given to showCancellableProgress in launchSearchRequest, so a
		// search still in flight is dropped with the screen.
		RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("SearchResult");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openDrawer();
	}

	@Override
	public int getLayoutId() {
		return LayoutIds.activity_flight_main;
	}

	@Override
	public String getScreenTitle() {
		return getString(StringRes.Search_Flights);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.btn_searchFlight) {
			if(validateSearch()){
				launchSearchRequest();
			}
		} else if (id == ViewIds.btn_addFlight) {
			// Caps the multi-city list at ten rows: nine rows allow one more, and a tap at ten is
			// ignored.
			if (settings.getMultiCityAirports().size() < 10) {
				addFlightRow();
			}
		} else if (id == ViewIds.tv_oneLine) {
			switchToOneLine();
		} else if (id == ViewIds.tv_multipleLine) {
			switchToMultipleLine();
		} else if (id == ViewIds.ll_departureAirport) {
			// -1 as the row index marks the single-route selection rather than a multi-city row.
			openAirportSearch(true, -1);
		} else if (id == ViewIds.iv_changeAirports) {
			swapAirports();
		} else if (id == ViewIds.ll_arrivalAirport) {
			openAirportSearch(false, -1);
		} else if (id == ViewIds.ll_departureDateView) {
			// true opens the departure calendar and false the return one; -1 again means no
			// multi-city row.
			ActivityNavigator.startCalendar(this, true, -1);
		} else if (id == ViewIds.ll_returnDateView) {
			ActivityNavigator.startCalendar(this, false, -1);
		} else if (id == ViewIds.ll_passengersInfo) {
			Intent passengerIntent = new Intent(this, DialogFlightPassengersSelect.class);
			passengerIntent.putExtra("isFlightDeals", false);
			startActivity(passengerIntent);
		} else if (id == ViewIds.tv_cleanReturnDate) {
			clearReturnDate();
		}
	}

	/**
	 * Shows the code and a "name, city, country" line when the destination has a non-empty code;
	 * otherwise only the placeholder text stays visible.
	 */
	public final void refreshArrivalView(){
		AirportModel airport = settings.getDestinationAirport();
		if(airport != null && !StringUtils.isEmpty(airport.getCode())){
			toCodeText.setText(airport.getCode());
			toCityText.setText(String.format("%s, %s, %s", airport.getName(), airport.getCityName(), airport.getCountryCode()));
			toWhereText.setVisibility(View.GONE);
			toCodeText.setVisibility(View.VISIBLE);
			toCityText.setVisibility(View.VISIBLE);
		}else{
			toWhereText.setVisibility(View.VISIBLE);
			toCodeText.setVisibility(View.GONE);
			toCityText.setVisibility(View.GONE);
		}
	}

	public final void refreshDepartureView(){
		AirportModel airport = settings.getOriginAirport();
		if(airport != null && !StringUtils.isEmpty(airport.getCode())){
			fromCodeText.setText(airport.getCode());
			fromCityText.setText(String.format("%s, %s, %s", airport.getName(), airport.getCityName(), airport.getCountryCode()));
			fromWhereText.setVisibility(View.GONE);
			fromCodeText.setVisibility(View.VISIBLE);
			fromCityText.setVisibility(View.VISIBLE);
		}else{
			fromCodeText.setVisibility(View.GONE);
			fromCityText.setVisibility(View.GONE);
			fromWhereText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets pre selected airport from the loaded airports list, if available
	 */
	public final void preloadAirports(){
		// Only acts when the session has no origin yet. Sorting happens in place on the list that
		// getAirports returns, so index 0 is the nearest airport.
		List<AirportModel> userAirports = AppState.getInstance().getAirports();

		if(userAirports != null && userAirports.size() > 0){

			if(settings.getOriginAirport() == null){
				sortByDistance(userAirports);

				AirportModel airport = userAirports.get(0);
				settings.setOriginAirport(airport);
				// Stored under the same key that restoreAirports reads, so the choice survives a
				// restart.
				saveObject(airport, "AFROMD");
			}
		}
	}

	// Sorts list by closest distance
	public final void sortByDistance(List<AirportModel> list){
		// Ascending distance; Double.compare also gives NaN a fixed order instead of breaking the
		// sort contract.
		Collections.sort(list, new Comparator<AirportModel>() {
			@Override
			public int compare(AirportModel x, AirportModel y) {
				return Double.compare(x.getDistance(), y.getDistance());
			}
		});
	}

	public final void setupMultipleList(){
		// Seeds two empty rows only when there is no multi-city list. An empty destination goes in
		// with each origin so the rows stay paired by index, which validateSearch and getView
		// depend on.
		if(settings.getMultiCityAirports() == null || settings.getMultiCityAirports().size() == 0)
		{
			settings.setMultiCityAirports(new ArrayList<>());

			//create two rows by default
			int defaultRows = 2;
			for (int i = 0; i < defaultRows; i++) {
				settings.getMultiCityAirports().add(new AirportModel());
				settings.getDestinationAirports().add(new AirportModel());
			}
		}

		multipleDestinationsList = (ListView) findViewById(ViewIds.lv_multipleDestinations);
		adapter = new MultipleFlightAdapter();
		multipleDestinationsList.setAdapter(adapter);

		HelperScrollView.getListViewSize(multipleDestinationsList);
		// Measures the first row with an unspecified size to get its natural height; the seeding
		// above guarantees row 0 exists when the list was empty.
		View v = adapter.getView(0, null, multipleDestinationsList);
		v.measure(0, 0);

		// For example, a 120 px row with a 2 px divider gives a step of 122 px.
		itemHeight = v.getMeasuredHeight() + multipleDestinationsList.getDividerHeight();
	}

	public final void showDepartureDate(Date date){
		fromDayText.setText(dayFormat.format(date));
		// Builds the line under the day number as month name, comma, weekday name, in the activity
		// locale.
		String monthAndDay = monthNameFormat.format(date) + ", " + dayNameFormat.format(date);
		fromMonthText.setText(monthAndDay);
	}

	/**
	 * Falls back to today and stores it under "FFD", so the next restoreDepartureDate finds a
	 * valid date.
	 */
	public final void setDefaultDepartureDate(){
		Date now = new Date();
		showDepartureDate(now);

		departureDate = dateFormat.format(now);
		saveString(departureDate, "FFD");
	}

	public final void restoreAirports(){
		// Storage is read only when the session is empty, so an airport picked earlier in this
		// process beats the stored one.
		if(settings.getOriginAirport() == null) {
			AirportModel from = (AirportModel) loadObject(ResponseTypes.airportType, "AFROMD");
			if(from != null)
				settings.setOriginAirport(from);
		}

		if(settings.getDestinationAirport() == null) {
			AirportModel to = (AirportModel) loadObject(ResponseTypes.airportType, "ATOD");
			if(to != null)
				settings.setDestinationAirport(to);
		}
	}

	/**
	 * Empty storage or a past date both reset to today. On a ParseException nothing is redrawn,
	 * and departureDate keeps the unparsable string.
	 */
	public final void restoreDepartureDate(){
		departureDate = loadString("FFD");

		if(StringUtils.isEmpty(departureDate))
			setDefaultDepartureDate();
		else{
			//show old date, if it is today or later
			try {
				// Formatting and re-parsing today drops the time of day, so a stored date equal to
				// today is not before it and is kept.
				Date today = dateFormat.parse(dateFormat.format(new Date()));
				Date oldDate = dateFormat.parse(departureDate);

				if(oldDate.before(today)){
					setDefaultDepartureDate();
				}
				else{
					showDepartureDate(oldDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empty storage shows only the hint. A past date is wiped from the field and from storage
	 * through clearReturnDate, and a valid date is shown with its clear button.
	 */
	public final void restoreReturnDate(){
		returnDate = loadString("FTD");

		if(StringUtils.isEmpty(returnDate)){
			returnDateHint.setVisibility(View.VISIBLE);
		}

		else{
			try {
				Date today = dateFormat.parse(dateFormat.format(new Date()));
				Date oldDate = dateFormat.parse(returnDate);

				if(oldDate.before(today)){
					clearReturnDate();
				}
				else{
					toDayText.setText(dayFormat.format(oldDate));
					String monthAndDay = monthNameFormat.format(oldDate) + ", " + dayNameFormat.format(oldDate);
					toMonthText.setText(monthAndDay);

					returnDateLayout.setVisibility(View.VISIBLE);
					clearReturnDateView.setVisibility(View.VISIBLE);
					returnDateHint.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	public final void initPassengers(){
		// Defaults are created only when there are none, so passenger counts chosen earlier
		// survive the screen being recreated.
		if(settings.getPassengerSelections() == null || settings.getPassengerSelections().size() == 0){
			//create default passenger models
			settings.setPassengerSelections(settings.createPassengerSelections(getApplicationContext()));
		}
	}

	public final void initViews(){
		dayNameFormat = new SimpleDateFormat("EEEE", locale);
		monthNameFormat = new SimpleDateFormat("MMMM", locale);
		dayFormat = new SimpleDateFormat("dd", locale);
		// "dd/MM/yyyy" is the form in which all date strings here are stored and parsed, including
		// the dates on multi-city row models.
		dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);

		//========initiate views=============

		oneLineTab = (TextView) findViewById(ViewIds.tv_oneLine);
		multipleLineTab = (TextView) findViewById(ViewIds.tv_multipleLine);
		oneLineTab.setOnClickListener(this);
		multipleLineTab.setOnClickListener(this);


		fromWhereText = (TextView) findViewById(ViewIds.tv_fromWhere);
		fromCodeText = (TextView) findViewById(ViewIds.tv_fromCode);
		fromCityText = (TextView) findViewById(ViewIds.tv_fromCity);

		toWhereText = (TextView) findViewById(ViewIds.tv_toWhere);
		toCodeText = (TextView) findViewById(ViewIds.tv_toCode);
		toCityText = (TextView) findViewById(ViewIds.tv_toCity);

		returnDateHint = (TextView) findViewById(ViewIds.tv_returnDate);

		fromDayText = (TextView) findViewById(ViewIds.tv_fromDay);
		fromMonthText = (TextView) findViewById(ViewIds.tv_fromMonth);

		toDayText = (TextView) findViewById(ViewIds.tv_toDay);
		toMonthText = (TextView) findViewById(ViewIds.tv_toMonth);

		passengersInfoText = (TextView) findViewById(ViewIds.tv_passengersInfo);

		clearReturnDateView = (TextView) findViewById(ViewIds.tv_cleanReturnDate);
		clearReturnDateView.setOnClickListener(this);

		oneLineLayout = (LinearLayout) findViewById(ViewIds.ll_oneLineView);
		multipleLineLayout = (LinearLayout) findViewById(ViewIds.ll_multipleLineView);
		agencyCommLayout = (LinearLayout) findViewById(ViewIds.ll_agencyComm);
		returnDateLayout = (LinearLayout) findViewById(ViewIds.ll_returnDate);

		directSwitch = (SwitchCompat) findViewById(ViewIds.switch_direct);
		definedAgencyCommSwitch = (SwitchCompat) findViewById(ViewIds.switch_definedAgencyComm);

		findViewById(ViewIds.btn_searchFlight).setOnClickListener(this);
		findViewById(ViewIds.btn_addFlight).setOnClickListener(this);
		findViewById(ViewIds.ll_departureAirport).setOnClickListener(this);
		findViewById(ViewIds.ll_arrivalAirport).setOnClickListener(this);
		findViewById(ViewIds.iv_changeAirports).setOnClickListener(this);
		findViewById(ViewIds.ll_departureDateView).setOnClickListener(this);
		findViewById(ViewIds.ll_returnDateView).setOnClickListener(this);
		findViewById(ViewIds.ll_passengersInfo).setOnClickListener(this);

		if(DeviceUtils.isTablet(getApplicationContext())){
			checkinOutDatesLayout = (LinearLayout) findViewById(ViewIds.ll_checkinOutDatesView);
			invisibleLayout = (LinearLayout) findViewById(ViewIds.ll_invisibleView);
		}
	}


	public final void setupClassSpinner(){
		Spinner classSpinner = (Spinner) findViewById(ViewIds.spinner_classes);
		// Entries come from the flight_classes array resource; the chosen position is later passed
		// to the search handler and to the results screen.
		ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(FlightMainActivity.this, ArrayResources.flight_classes, LayoutIds.spinner_item_text);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); //layout for spinner items
		classSpinner.setAdapter(spinnerAdapter);

		classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

				// Positions 0 to 4 map to the same index; any other position leaves the previous
				// value in place.
				switch (position){

				case 0:
					selectedClassIndex = 0;
					break;

				case 1:
					selectedClassIndex = 1;
					break;

				case 2:
					selectedClassIndex = 2;
					break;

				case 3:
					selectedClassIndex = 3;
					break;

				case 4:
					selectedClassIndex = 4;
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Shows the first failed rule in a dialog and returns false at once; true means the search may
	 * be sent.
	 */
	public final boolean validateSearch(){

		if(isMultiWay){
			// Each multi-city row needs an origin code, a destination code and a date, and the two
			// codes must differ. The destination list is read at the same index, so it must be at
			// least as long as the origin list.
			for (int i = 0; i < settings.getMultiCityAirports().size(); i++) {
				AirportModel fromRow = settings.getMultiCityAirports().get(i);
				AirportModel toRow = settings.getDestinationAirports().get(i);

				// Only null counts as missing here; row dates are not compared with today in this
				// branch.
				if(fromRow.getCode() == null || toRow.getCode() == null || fromRow.getDate() == null){
					showMessageDialog(getResources().getString(StringRes.error_mandatory_message), false);
					return false;
				}
				// if they are the same airport
				if(fromRow.getCode().equals(toRow.getCode())){
					showMessageDialog(getResources().getString(StringRes.error_flight_same_airport), false);
					return false;
				}
			}
		}

		else {
			// Single-route checks run in order: origin, destination, dates, then the same-airport
			// test.
			if(settings.getOriginAirport() == null || settings.getOriginAirport().getCode() == null){
				showMessageDialog(getResources().getString(StringRes.error_flight_choose_departure_airport), false);
				return false;
			}
			else if(settings.getDestinationAirport() == null || settings.getDestinationAirport().getCode() == null){
				showMessageDialog(getResources().getString(StringRes.error_flight_choose_arrival_airport), false);
				return false;
			}

			else if(settings.getOriginAirport() != null && settings.getDestinationAirport() != null){
				AirportModel fromAirport = settings.getOriginAirport();
				AirportModel toAirport = settings.getDestinationAirport();

				try {
					Date today = dateFormat.parse(dateFormat.format(new Date())); //strips time of day from current date
					Date from = dateFormat.parse(departureDate); //departureDate doesn't have time of day portion


					if(from.before(today)){
						showMessageDialog(getResources().getString(StringRes.error_from_date_should_not_before_today), false);
						return false;
					}
					else if(!StringUtils.isEmpty(returnDate)){
						try {
							Date returnDateTime = dateFormat.parse(returnDate);
							if(returnDateTime.before(from)){
								showMessageDialog(getResources().getString(StringRes.error_return_date_should_be_after_departure_date), false);
								return false;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}


				// if they are the same airport
				if(toAirport.getCode().equals(fromAirport.getCode())){
					showMessageDialog(getResources().getString(StringRes.error_flight_same_airport), false);
					return false;
				}
			}//end if
		}//end else

		return true;
	}

	public final void launchSearchRequest(){
		//set preferences
		saveBoolean(definedAgencyCommSwitch.isChecked(), "FDAC");

		//clear old participants
		session.getPassengers().clear();
		// Clears the passengers held in the session and the stored passenger details, so details
		// from an earlier search are not reused.
		saveString("", "P_INFORMATIONS");
		// The "SearchResult" tag ties this progress to the request cancellation in onDestroy.
		showCancellableProgress("SearchResult", false);

		// The handler receives the mode and this activity; the class index is passed to search.
		FlightSearchHandler searchHandler = new FlightSearchHandler(getApplicationContext(), isMultiWay, this, null);
		searchHandler.search(selectedClassIndex);
	}

	public void startSearch(boolean searchWasSuccessful){
		// The progress from launchSearchRequest is dismissed first, whatever the outcome.
		dismissProgress();

		// A failed call, a missing result or an empty itinerary list all end in the same
		// no-results warning.
		if(!searchWasSuccessful || 
				AppState.getInstance().getFlightSearchResult() == null || AppState.getInstance().getFlightSearchResult().getItineraries() == null ||
				AppState.getInstance().getFlightSearchResult().getItineraries().size() == 0) {
			showMessageDialog(getString(StringRes.warning_flight_no_results_for_date), false);
			return;
		}

		settings.resetSearch(false, isMultiWay);

		// Multi-city searches open on the multiple-start group and single-route searches on the
		// departure group; the choice is stored under "FCSG".
		int group = isMultiWay ?
				FlightSearchResultModel.itineraryGroup_MultipleStart : FlightSearchResultModel.itineraryGroup_Departure;
		
		saveInt(group, "FCSG");
		FlightSearchResultActivity.cloneItinerariesForGroup(group);

		// A result that has no list for the chosen group falls back to the same no-results
		// warning.
		if(settings.getItineraryResults().get(group) != null) {
			//collect the filters of the result group
			FlightFilterCollector collector = new FlightFilterCollector(group);
			// Filters are collected from that group's itineraries before the results screen opens.
			List itineraries = (List) settings.getItineraryResults().get(group);
			collector.collectFilters(itineraries, group);

			Intent resultIntent = new Intent(this, FlightSearchResultActivity.class);
			resultIntent.putExtra("nonStop", directSwitch.isChecked());
			resultIntent.putExtra("multiWaySearch", isMultiWay);
			resultIntent.putExtra("selectedFlightClass", selectedClassIndex);
			startActivity(resultIntent);
		}
		else{
			showMessageDialog(getString(StringRes.warning_flight_no_results_for_date), false);
		}
	}

	/*****PASSENGERS TEXT*****/
	public final void refreshPassengersText(){
		// Builds "count title, " for each selection with a positive count and then cuts the
		// trailing two characters; for example, two adults and one child give "2 Adult, 1 Child".
		// At least one selection must have a positive count for the cut to be valid.
		StringBuilder passengerInfo = new StringBuilder();
		for (PassengerSelectModel passengerSelection : settings.getPassengerSelections()){
			if(passengerSelection.getSelectedCount() > 0){
				String temp = String.format("%s %s, ", 
						String.valueOf(passengerSelection.getSelectedCount()), passengerSelection.getTitle());
				passengerInfo.append(temp);
			}
		}
		StringBuilder stringBuilder = new StringBuilder(passengerInfo.substring(0, passengerInfo.length() - 2));
		passengersInfoText.setText(stringBuilder.toString());
	}

	/**
	 * The second argument is either -1 for the single-route fields or the row index that the
	 * adapter stores as the view id.
	 */
	public final void openAirportSearch(boolean fromWhere, int multiWayChildHashCode){
		Intent intent = new Intent(this, AirportSearchActivity.class);
		intent.putExtra("multiIndex", multiWayChildHashCode); //used when choosing airport for a multi-way row
		intent.putExtra("isFrom", fromWhere);
		intent.putExtra("isFlightTracker", false);
		startActivity(intent);
	}

	//switch arrival and departure airports
	public final void swapAirports(){
		// Needs both airports set; each side is swapped as a clone, saved under its key, and both
		// views are redrawn.
		if(settings.getOriginAirport() == null || settings.getDestinationAirport() == null)
			return;

		AirportModel fromRow = settings.getOriginAirport().clone();
		settings.setOriginAirport(settings.getDestinationAirport().clone());
		settings.setDestinationAirport(fromRow.clone());

		saveObject(settings.getOriginAirport(), "AFROMD");
		saveObject(settings.getDestinationAirport(), "ATOD");

		refreshDepartureView();
		refreshArrivalView();
	}

	//adds a row to the multi-city list
	public final synchronized void addFlightRow(){
		// Appends a paired empty origin and destination, grows the list by one itemHeight, then
		// redraws.
		settings.getMultiCityAirports().add(new AirportModel());
		settings.getDestinationAirports().add(new AirportModel());

		HelperScrollView.increaseListViewSize(multipleDestinationsList, itemHeight);
		adapter.notifyDataSetChanged();
	}

	public final synchronized void removeFlightRow(int index){
		// Removes the pair at the same index so the two lists stay aligned, then shrinks the list
		// by one itemHeight.
		settings.getMultiCityAirports().remove(index);
		settings.getDestinationAirports().remove(index);
		HelperScrollView.increaseListViewSize(multipleDestinationsList, -itemHeight);

		adapter.notifyDataSetChanged();
	}

	public final void clearReturnDate(){
		// Hides the date and its clear button and empties both the field and "FTD", so validation
		// skips the return check and restoreReturnDate shows the hint.
		returnDateLayout.setVisibility(View.GONE);
		clearReturnDateView.setVisibility(View.GONE);
		returnDateHint.setVisibility(View.VISIBLE);

		returnDate = "";
		saveString("", "FTD");
	}

	/**
	 * Enters multi-city mode: swaps the two form layouts, highlights this tab and hides the agency
	 * commission row. On tablets the other tab gets a bordered background, the dates layout is
	 * hidden and the spacer layout is shown.
	 */
	public final void switchToMultipleLine(){
		isMultiWay = true;
		oneLineLayout.setVisibility(View.GONE);
		multipleLineLayout.setVisibility(View.VISIBLE);
		multipleLineTab.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.White));
		multipleLineTab.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorAccent));
		agencyCommLayout.setVisibility(View.GONE);

		if(DeviceUtils.isTablet(getApplicationContext())){
			oneLineTab.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorPrimary));
			oneLineTab.setBackgroundResource(DrawableIds.frame_border_color_accent_bg);
			checkinOutDatesLayout.setVisibility(View.GONE);
			if(invisibleLayout != null)
				invisibleLayout.setVisibility(View.VISIBLE);
		}
		else{
			oneLineTab.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorPrimary));
			oneLineTab.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.White));
		}
	}

	/**
	 * Mirror of switchToMultipleLine: single-route layout and agency commission row shown; on
	 * tablets the dates layout comes back and the spacer is hidden.
	 */
	public final void switchToOneLine(){
		isMultiWay = false;
		oneLineLayout.setVisibility(View.VISIBLE);
		multipleLineLayout.setVisibility(View.GONE);
		oneLineTab.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.White));
		oneLineTab.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorAccent));
		agencyCommLayout.setVisibility(View.VISIBLE);

		if(DeviceUtils.isTablet(getApplicationContext())){
			multipleLineTab.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorPrimary));
			multipleLineTab.setBackgroundResource(DrawableIds.frame_border_color_accent_bg);
			checkinOutDatesLayout.setVisibility(View.VISIBLE);
			if(invisibleLayout != null)
				invisibleLayout.setVisibility(View.GONE);
		}
		else{
			multipleLineTab.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorPrimary));
			multipleLineTab.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.White));
		}
	}

	/************MULTIPLE DESTINATIONS ADAPTER*************/
	public class MultipleFlightAdapter extends BaseAdapter{
		/**
		 * A holder is inserted at its position each time a new row view is inflated; getItem reads
		 * from this list.
		 */
		public List<FlightRowHolder> holders = new ArrayList<>();
		public LayoutInflater inflater;

		public MultipleFlightAdapter(){
			inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return getSearchForCount(FlightMainActivity.this).getMultiCityAirports().size();
		}

		@Override
		public Object getItem(int position) {
			return holders.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FlightRowHolder holder;

			// A view is inflated only when no recycled view is passed in; its holder is cached in
			// the tag so recycled views skip the lookups.
			if(convertView == null){
				holder = new FlightRowHolder();
				convertView = inflater.inflate(LayoutIds.listitem_flight_main_screen_multiple, parent, false);

				holder.fromCodeText = (TextView) convertView.findViewById(ViewIds.tv_fromCode);
				holder.fromCityText = (TextView) convertView.findViewById(ViewIds.tv_fromCity);

				holder.toCodeText = (TextView) convertView.findViewById(ViewIds.tv_toCode);
				holder.toCityText = (TextView) convertView.findViewById(ViewIds.tv_toCity);

				holder.deleteFlightText = (TextView) convertView.findViewById(ViewIds.tv_deleteFlight);

				holder.departureImage = (ImageView) convertView.findViewById(ViewIds.img_departure);
				holder.arrivalImage = (ImageView) convertView.findViewById(ViewIds.img_arrival);
				holder.dateImage = (ImageView) convertView.findViewById(ViewIds.img_date);

				holder.flightDayText = (TextView) convertView.findViewById(ViewIds.tv_flightDay);
				holder.flightMonthText = (TextView) convertView.findViewById(ViewIds.tv_flightMonth);

				holder.departureAirportLayout = (LinearLayout) convertView.findViewById(ViewIds.ll_departureAirport);
				holder.arrivalAirportLayout = (LinearLayout) convertView.findViewById(ViewIds.ll_arrivalAirport);
				holder.flightDateLayout = (LinearLayout) convertView.findViewById(ViewIds.ll_flightDate);

				convertView.setTag(holder);

				holders.add(position, holder);
			}

			else
				holder = (FlightRowHolder) convertView.getTag();

			// the first two rows can't be deleted
			if(position < 2){
				holder.deleteFlightText.setVisibility(View.GONE);
			}
			else{
				holder.deleteFlightText.setVisibility(View.VISIBLE);
			}

			// the row index is carried as the view id for the click listeners
			holder.departureAirportLayout.setId(position);
			holder.arrivalAirportLayout.setId(position);
			holder.flightDateLayout.setId(position);

			// A null origin model is replaced by inserting an empty one at this index, which
			// shifts later entries; nothing is drawn for that row on this pass.
			if(getSearchForDepartures(FlightMainActivity.this).getMultiCityAirports().size() > position){
				AirportModel model = getSearchForDepartureItem(FlightMainActivity.this).getMultiCityAirports().get(position);

				if(model == null){
					//create an empty item for this row
					getSearchForDepartureAdd(FlightMainActivity.this).getMultiCityAirports().add(position, new AirportModel());
				}

				else{

					if(model.getCode() != null){
						holder.fromCodeText.setText(model.getCode());
						holder.fromCityText.setText(String.format("%s, %s, %s", model.getName(), model.getCityName(), model.getCountryCode()));
						holder.departureImage.setVisibility(View.GONE);
						holder.fromCodeText.setVisibility(View.VISIBLE);
						holder.fromCityText.setVisibility(View.VISIBLE);
					}
					else{
						holder.departureImage.setVisibility(View.VISIBLE);
						holder.fromCodeText.setVisibility(View.GONE);
						holder.fromCityText.setVisibility(View.GONE);
					}

					// Row dates use the same "dd/MM/yyyy" parsing and the same month and weekday
					// line as the single-route departure date.
					if(model.getDate() != null){
						try {
							Date date = getDateFormat(FlightMainActivity.this).parse(model.getDate());
							holder.flightDayText.setText(getDayFormat(FlightMainActivity.this).format(date));
							String monthAndDay = getMonthNameFormat(FlightMainActivity.this).format(date) + ", " + getDayNameFormat(FlightMainActivity.this).format(date);
							holder.flightMonthText.setText(monthAndDay);
							holder.dateImage.setVisibility(View.GONE);
							holder.flightDayText.setVisibility(View.VISIBLE);
							holder.flightMonthText.setVisibility(View.VISIBLE);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					else{
						holder.dateImage.setVisibility(View.VISIBLE);
						holder.flightDayText.setVisibility(View.GONE);
						holder.flightMonthText.setVisibility(View.GONE);
					}
				}
			}

			// Destinations follow the same pattern as origins but carry no date.
			if(getSearchForArrivalItem(FlightMainActivity.this).getDestinationAirports().size() > position){
				AirportModel model = getSearchForArrivals(FlightMainActivity.this).getDestinationAirports().get(position);
				if(model == null){
					getSearchForArrivalAdd(FlightMainActivity.this).getDestinationAirports().add(position, new AirportModel());
				}
				else{
					if(model.getCode() != null){
						holder.toCodeText.setText(model.getCode());
						holder.toCityText.setText(String.format("%s, %s, %s", model.getName(), model.getCityName(), model.getCountryCode()));
						holder.arrivalImage.setVisibility(View.GONE);
						holder.toCodeText.setVisibility(View.VISIBLE);
						holder.toCityText.setVisibility(View.VISIBLE);
					}
					else{
						holder.arrivalImage.setVisibility(View.VISIBLE);
						holder.toCodeText.setVisibility(View.GONE);
						holder.toCityText.setVisibility(View.GONE);
					}
				}
			}

			// Listeners are set again on every bind, and each reads the row index back from the
			// view id at click time.
			holder.departureAirportLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAirportSearchStatic(FlightMainActivity.this, true, v.getId());
				}
			});

			holder.arrivalAirportLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAirportSearchStatic(FlightMainActivity.this, false, v.getId());
				}
			});

			holder.flightDateLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.startCalendar(FlightMainActivity.this, true, v.getId());
				}
			});

			// The position is captured at bind time; the redraw after removeFlightRow rebinds the
			// rows, so later clicks carry the new positions.
			holder.deleteFlightText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFlightStatic(FlightMainActivity.this, position);
				}
			});

			return convertView;
		}

		/**
		 * Caches one row's subviews so a recycled view can be refilled without repeated
		 * findViewById calls.
		 */
		public class FlightRowHolder{
			public TextView fromCodeText, fromCityText, toCodeText, toCityText, flightDayText, flightMonthText, deleteFlightText;
			public LinearLayout departureAirportLayout, arrivalAirportLayout, flightDateLayout;
			public ImageView departureImage, arrivalImage, dateImage;
		}
	}	

	//Outter class references============
	public static void openAirportSearchStatic(FlightMainActivity context, boolean fromWhere, int multiWayChildHashCode){
		context.openAirportSearch(fromWhere, multiWayChildHashCode);
	}

	public static void removeFlightStatic(FlightMainActivity context, int index){
		context.removeFlightRow(index);
	}

	/**
	 * This and the next six accessors all return the same settings object of the given activity;
	 * only their names differ.
	 */
	public static FlightSearchSession getSearchForDepartures(FlightMainActivity context){
		return context.settings;
	}

	public static FlightSearchSession getSearchForDepartureItem(FlightMainActivity context){
		return context.settings;
	}

	public static FlightSearchSession getSearchForArrivalItem(FlightMainActivity context){
		return context.settings;
	}

	public static FlightSearchSession getSearchForDepartureAdd(FlightMainActivity context){
		return context.settings;
	}

	public static FlightSearchSession getSearchForArrivalAdd(FlightMainActivity context){
		return context.settings;
	}

	public static FlightSearchSession getSearchForArrivals(FlightMainActivity context){
		return context.settings;
	}

	public static FlightSearchSession getSearchForCount(FlightMainActivity context){
		return context.settings;
	}

	/**
	 * Returns the activity's "dd/MM/yyyy" format, used by the adapter to parse row dates.
	 */
	public static SimpleDateFormat getDateFormat(FlightMainActivity context){
		return context.dateFormat;
	}

	public static SimpleDateFormat getDayFormat(FlightMainActivity context){
		return context.dayFormat;
	}

	public static SimpleDateFormat getMonthNameFormat(FlightMainActivity context){
		return context.monthNameFormat;
	}

	public static SimpleDateFormat getDayNameFormat(FlightMainActivity context){
		return context.dayNameFormat;
	}

	/**
	 * Writes the index without any range check and returns it unchanged.
	 */
	public static int setSelectedClassIndex(FlightMainActivity context, int index){
		context.selectedClassIndex = index;
		return index;
	}
	//===================================
}
