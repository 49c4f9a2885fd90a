/*
 * Collects what a transfer search needs (pickup point, drop-off point, departure date, optional
 * return date, passengers and vehicle class) and starts the search results screen. The selection
 * lives in one TransferUserSelectionModel that is shared through networkState and saved under the
 * key "TD". onCreate restores that model and fills in defaults. onResume re-reads the shared model
 * each time the screen returns, moves stale dates forward and redraws the labels. Clicks open the
 * point list, the calendar or the passenger dialog, and the search button runs validateSearch
 * before passing the chosen transfer type on.
 */
package com.drateno.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.core.R;
import app.types.ResponseTypes;
import app.session.ActivityNavigator;

import com.drateno.activity.flight.DialogFlightPassengersSelect;
import com.drateno.base.BaseActivity;
import com.drateno.models.flight.FlightParameters;
import com.drateno.models.passengers.PassengerSelectModel;
import com.drateno.models.transfer.TransferDestinationModel;
import com.drateno.models.transfer.TransferUserSelectionModel;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransferMainActivity extends BaseActivity implements View.OnClickListener {

	public TextView tv_cleanReturnDate, tv_passengersInfo, tv_fromDestination,
			tv_toDestination, tv_returnDate, tv_lblCheckoutMonth,
			tv_lblCheckoutDate, tv_lblCheckinMonth, tv_lblCheckinDate;
	public LinearLayout ll_returnDate;
	/**
	 * Starts as an empty model; restoreSavedModel replaces it with the saved copy, if one exists,
	 * and publishes whichever it keeps to networkState.
	 */
	public TransferUserSelectionModel userSelectionModel = new TransferUserSelectionModel();
	public SimpleDateFormat monthNameFormatter,
			dayOfMonthFormatter, dayNameFormatfer, dateFormat;
	/**
	 * Code sent as the "transferType" extra; 0 matches the spinner's first position, which is the
	 * class shown before any selection.
	 */
	public int transferType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views and formatters must exist before anything below calls updateCheckinDate or reads
		// dateFormat.
		initializeComponents();
		restoreSavedModel();
		// isEmpty covers both null and an empty string, so a fresh model gets tomorrow as its
		// departure date. Writing through networkState reaches userSelectionModel because
		// restoreSavedModel made them the same object.
		if (StringUtils.isEmpty(userSelectionModel.getFromDate()))
		{
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 1);
			String strDate = TransferMainActivity.this.dateFormat.format(c
					.getTime());
			Date date = c.getTime();
			updateCheckinDate(date);
			networkState.getUserSelection().setFromDate(strDate);
			saveObject(networkState.getUserSelection(), "TD");
		}
		Spinner spinner_classes = (Spinner) findViewById(R.id.spinner_classes);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.transfer_classes, R.layout.spinner_item_text);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_classes.setAdapter(adapter);
		spinner_classes
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Maps the spinner position to the transfer type code sent with the search
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View arg1, int arg2, long id) {

						// Positions do not map in order: 0 maps to 0, 1 to 3, 2 to 1 and 3 to 2.
						// Picking the second entry therefore sends 3, and any position past 3
						// keeps the previous code.
						if (arg2 == 0) 
						{
							transferType = 0;
						} 
						else if (arg2 == 1) 
						{
							transferType = 3;
						} 
						else if (arg2 == 2)
						{
							transferType = 1;
						} 
						else if (arg2 == 3) 
						{
							transferType = 2;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// Runs after the spinner setup so the shared model always has a passenger list before the
		// passenger dialog or the search can read it.
		ensurePassengers();
	}

	public final void initializeComponents() {

		// All four formatters use the activity locale, so month and day names follow it;
		// dateFormat's dd/MM/yyyy is the string form in which dates are stored in the model.
		monthNameFormatter = new SimpleDateFormat("MMMM", locale);
		dayOfMonthFormatter = new SimpleDateFormat("dd", locale);
		dayNameFormatfer = new SimpleDateFormat("EEEE", locale);
		dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);

		ll_returnDate = (LinearLayout) findViewById(R.id.ll_returnDate);
		tv_fromDestination = (TextView) findViewById(R.id.tv_fromDestination);
		tv_toDestination = (TextView) findViewById(R.id.tv_toDestination);
		tv_returnDate = (TextView) findViewById(R.id.tv_returnDate);
		tv_passengersInfo = (TextView) findViewById(R.id.tv_passengersInfo);

		tv_cleanReturnDate = (TextView) findViewById(R.id.tv_cleanReturnDate);
		tv_cleanReturnDate.setOnClickListener(this);
		ll_returnDate.setOnClickListener(this);

		tv_lblCheckinDate = (TextView) findViewById(R.id.tv_lblCheckinDate);
		tv_lblCheckinMonth = (TextView) findViewById(R.id.tv_lblCheckinMonth);
		tv_lblCheckoutDate = (TextView) findViewById(R.id.tv_lblCheckoutDate);
		tv_lblCheckoutMonth = (TextView) findViewById(R.id.tv_lblCheckoutMonth);

		findViewById(R.id.ll_transferFrom).setOnClickListener(this);
		findViewById(R.id.ll_transferTo).setOnClickListener(this);
		findViewById(R.id.iv_changePoints).setOnClickListener(this);
		findViewById(R.id.ll_fromDate).setOnClickListener(this);
		findViewById(R.id.ll_toDate).setOnClickListener(this);
		findViewById(R.id.ll_passengersInfo)
				.setOnClickListener(this);
		findViewById(R.id.btnSearchTransfer).setOnClickListener(this);

	}

	public final void restoreSavedModel() {

		// Resets the "FDS" flag to false each time this screen is created, before the saved
		// selection is loaded.
		saveBoolean(false, "FDS");

		TransferUserSelectionModel savedModel = (TransferUserSelectionModel) loadObject(
				ResponseTypes.transferUserSelectionType,
				"TD");
		if (savedModel != null) {
			userSelectionModel = savedModel;
		}
		// After this call, networkState.getUserSelection() and userSelectionModel are the same
		// object, which the rest of onCreate depends on.
		networkState.setUserSelection(userSelectionModel);
	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_transfer_main;
	}

	@Override
	public String getScreenTitle() {

		return getString(R.string.Search_Transfer);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Reloads the shared model because other screens may have replaced or changed it while
		// this one was paused.
		userSelectionModel = networkState.getUserSelection();
		// Only null is handled here; an empty-string date goes to the parse branch and ends in the
		// ParseException catch.
		if (userSelectionModel.getFromDate() == null)
		{
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, 1);
			String strDate = dateFormat.format(c.getTime());
			networkState.getUserSelection().setFromDate(strDate);
			Date date = c.getTime();
			updateCheckinDate(date);
			saveObject(networkState.getUserSelection(), "TD");
		}
		else 
		{
			try 
			{
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, 1);
	            // Formatting and then parsing drops the time of day, giving tomorrow at midnight.
	            // A stored date of today or earlier is "before" it and is reset to tomorrow, while
	            // tomorrow itself is kept.
	            Date currentDate = dateFormat.parse(dateFormat.format(calendar.getTime()));
	            Date fromDate = dateFormat.parse(userSelectionModel.getFromDate());
	            if(fromDate.before(currentDate))
	            {
	            	calendar = Calendar.getInstance();
	    			calendar.add(Calendar.DATE, 1);
	    			String strDate = dateFormat.format(calendar.getTime());
	    			networkState.getUserSelection().setFromDate(strDate);
	    			Date date = calendar.getTime();
	    			updateCheckinDate(date);
					saveObject(networkState.getUserSelection(), "TD");
	            }
	            else
	            {
		    		updateCheckinDate(fromDate);
				}

			} catch(ParseException e)
			{
				// On a date that cannot be parsed, the check-in labels are left as they were and
				// the model is not changed.
				e.printStackTrace();
			}
			
		}

		if (userSelectionModel.getToDate() != null)
		{
			try 
			{
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, 1);
				Date currentDate = dateFormat.parse(dateFormat.format(calendar.getTime()));   
				Date toDate = dateFormat.parse(userSelectionModel.getToDate());
				// A return date earlier than tomorrow is removed from the model and the saved
				// copy, and its labels are not filled in.
				if(toDate.before(currentDate))
				{
					userSelectionModel.setToDate(null);
					saveObject(userSelectionModel, "TD");
				}
				else
				{
					// The day number goes in one label, and "month, weekday" goes in the other,
					// matching updateCheckinDate's layout for the departure side.
					tv_lblCheckoutDate.setText(dayOfMonthFormatter.format(toDate));
					String strCheckoutMonth2 = monthNameFormatter.format(toDate) + ", " + dayNameFormatfer.format(toDate); 
					tv_lblCheckoutMonth.setText(strCheckoutMonth2);
					tv_returnDate.setVisibility(View.GONE);
					ll_returnDate.setVisibility(View.VISIBLE);
					tv_cleanReturnDate.setVisibility(View.VISIBLE);
				}

			}
			catch(ParseException e)
			{
				e.printStackTrace();
			}

		}
		
		if (userSelectionModel.getFromDestination() != null)
			tv_fromDestination.setText(userSelectionModel.getFromDestination().getTransferName());

		if (userSelectionModel.getToDestination() != null)
			tv_toDestination.setText(userSelectionModel.getToDestination().getTransferName());

		// The adult count is always shown, while child and infant parts appear only when non-zero.
		// Counts 2, 0 and 1, for example, give "2 adult, 1 infant" using the localized words.
		String paxInfo = userSelectionModel.getAdultCount() + " " + getString(R.string.title_general_adult);
		if (userSelectionModel.getChildCount() != 0)
			paxInfo += ", " + userSelectionModel.getChildCount() + " " + getString(R.string.title_general_child);
		if (userSelectionModel.getInfantCount() != 0)
			paxInfo += ", " + userSelectionModel.getInfantCount() + " " + getString(R.string.title_general_infant);

		tv_passengersInfo.setText(paxInfo);

	}

	/**
	 * Fills only the two departure labels; it never writes to the model, so callers store the date
	 * themselves.
	 */
	public final void updateCheckinDate(Date date) {
		
		tv_lblCheckinDate.setText(dayOfMonthFormatter.format(date));
		String strCheckinMonth = monthNameFormatter.format(date) + ", " + dayNameFormatfer.format(date); 
		tv_lblCheckinMonth.setText(strCheckinMonth); 	

	}

	public final void ensurePassengers() {	
		
		// Builds the default rows only when no list exists or the list is empty, so a list chosen
		// earlier survives recreation. The rows are adult (1 selected), child (0) and infant (0),
		// each capped by its FlightParameters maximum.
		if (networkState.getUserSelection().getSelectedPassengersList() == null || networkState.getUserSelection().getSelectedPassengersList().size() == 0)
		{
			List<PassengerSelectModel> passengerList = new ArrayList<PassengerSelectModel>();
	
			PassengerSelectModel pasifr = new PassengerSelectModel();
			pasifr.setTitle(getString(R.string.title_general_adult));
			pasifr.setAgeInfo("(" + FlightParameters.minAdultAge + "+)");
			pasifr.setSelectedCount(1);
			pasifr.setMaxCount(FlightParameters.maxTransferAdultCount);
			passengerList.add(pasifr);
	
			PassengerSelectModel autoMobil = new PassengerSelectModel();
			autoMobil.setTitle(getString(R.string.title_general_child));
			autoMobil.setAgeInfo("(" + FlightParameters.minChildAge + "-" + FlightParameters.maxChildAge + ")");
			autoMobil.setSelectedCount(0);
			autoMobil.setMaxCount(FlightParameters.maxChildCount);
			passengerList.add(autoMobil);
	
			PassengerSelectModel Hotel = new PassengerSelectModel();
			Hotel.setTitle(getString(R.string.title_general_infant));
			Hotel.setAgeInfo("(" + FlightParameters.minInfantAge + "-" + FlightParameters.maxInfantAge + ")");
			Hotel.setSelectedCount(0);
			Hotel.setMaxCount(FlightParameters.maxTransferInfantCount);
			passengerList.add(Hotel);
	
			networkState.getUserSelection().setSelectedPassengersList(passengerList);
		}
	}

	public final void swapDestinations()
	{
		// Nothing happens until both points are chosen. The from value is copied first because the
		// next line overwrites it.
		if (userSelectionModel.getFromDestination() != null && userSelectionModel.getToDestination() != null)
		{
			TransferDestinationModel cloneFromDestination = userSelectionModel.getFromDestination().clone();
			userSelectionModel.setFromDestination(userSelectionModel.getToDestination().clone());
			userSelectionModel.setToDestination(cloneFromDestination);
	
			tv_fromDestination.setText(userSelectionModel.getFromDestination().getTransferName());
			tv_toDestination.setText(userSelectionModel.getToDestination().getTransferName());
	
			// The swap is stored right away so the saved "TD" copy and the labels agree.
			saveObject(userSelectionModel, "TD");
		}
	}

	/**
	 * Hides the return-date panel and its clear button, shows the plain return prompt again, and
	 * removes the date from both the model and the saved copy.
	 */
	public final void clearReturnDate() {

		ll_returnDate.setVisibility(View.GONE);
		tv_cleanReturnDate.setVisibility(View.GONE);
		tv_returnDate.setVisibility(View.VISIBLE);

		userSelectionModel.setToDate(null);
		saveObject(userSelectionModel, "TD");
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.tv_cleanReturnDate)
			clearReturnDate();

		else if (id == R.id.ll_transferFrom)
			openTransferList(true);

		else if (id == R.id.ll_transferTo)
			openTransferList(false);

		else if (id == R.id.iv_changePoints)
			swapDestinations();

		else if (id == R.id.ll_fromDate)
			ActivityNavigator.startCalendar(this,true,-1);

		else if (id == R.id.ll_returnDate || id == R.id.ll_toDate)
			ActivityNavigator.startCalendar(this,false,-1);

		else if (id == R.id.ll_passengersInfo) {

			Intent passengersActivity = new Intent(this,
					DialogFlightPassengersSelect.class);
			passengersActivity.putExtra("isFlightDeals", false);
			startActivity(passengersActivity);
		}

		else if (id == R.id.btnSearchTransfer) {

			if (validateSearch()) {

				// Previously entered passenger details are dropped, and an empty string is stored
				// under "P_INFORMATIONS" before each new search.
				session.getPassengers().clear();
				saveString("", "P_INFORMATIONS");
				Intent searchResultsActivity = new Intent(this,
						TransferSearchResultActivity.class);
				
				searchResultsActivity.putExtra("transferType", transferType);
				startActivity(searchResultsActivity);
			}
		}

	}

	public final void openTransferList(boolean val) {

		Intent goTransferList = new Intent(this, TransferListActivity.class);
		goTransferList.putExtra("isFrom", val);
		startActivity(goTransferList);
	}

	/**
	 * The first failing check shows its message and returns false, so the user sees one error at a
	 * time, in this order: pickup missing, drop-off missing, both points with the same code,
	 * departure today, return before departure.
	 */
	public final boolean validateSearch() {

		if (userSelectionModel.getFromDestination() == null
				|| userSelectionModel.getFromDestination().getTransferCode() == null)
		{
			showMessageDialog(getResources().getString(R.string.error_transfer_choose_from_point), false);
			return false;
		}

		if (userSelectionModel.getToDestination() == null
				|| userSelectionModel.getToDestination().getTransferCode() == null) 
		{
			showMessageDialog(getResources().getString(R.string.error_transfer_choose_to_point), false);
			return false;
		}

		// Points count as equal when their transfer codes are equal, even if the two model objects
		// are different.
		if (userSelectionModel.getFromDestination().getTransferCode()
				.equals(userSelectionModel.getToDestination().getTransferCode())) 
		{
			showMessageDialog(getResources().getString(R.string.error_transfer_same_points), false);
			return false;
		}
		
		// With no departure date, every date check is skipped and the search passes.
		if(!StringUtils.isEmpty(userSelectionModel.getFromDate()))
		{
			try 
			{
				Date DepartDate = dateFormat.parse(userSelectionModel.getFromDate());
				// The format and parse round trip drops the time of day, so compareTo is 0 exactly
				// when the departure falls on today's date.
				Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
				if(DepartDate.compareTo(currentDate)==0)
				{
					showMessageDialog(getResources().getString(R.string.error_from_date_should_not_be_today), false);
					return false;
				}
				if(!StringUtils.isEmpty(userSelectionModel.getToDate()))
				{
					Date ArrivalDate;
					try 
					{
						ArrivalDate = dateFormat.parse(userSelectionModel.getToDate());
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
						// An unparseable date fails validation without showing any dialog.
						return false;
					}
					// Only a return before the departure is rejected; a return on the same day
					// passes.
					if (ArrivalDate.before(DepartDate)) 
					{
						showMessageDialog(getResources().getString(R.string.error_return_date_should_be_after_departure_date), false);
						return false;
					}
				}
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	@Override
	public void onBackPressed() {

		// The drawer is opened before the default back handling runs.
		openDrawer();
		super.onBackPressed();

	}

}
