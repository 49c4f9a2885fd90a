/*
 * Drives the daily-tour search form: the user picks a country, a city, a guest nationality, a tour
 * name, start and end dates and passengers, and then starts a search screen. The choices live in a
 * DailyTourUserSelectionModel that is shared through DailyTourSession and stored under the "DTUS"
 * key, so they survive leaving and reopening the screen. Countries come from the AppState cache or
 * from a CountriesHandler fetch. Picking a country fires an asynchronous cities request, and its
 * replies are dropped once the user has moved on to another country. onResume takes the session's
 * selection again and clamps its dates before showing them.
 */
package com.drateno.activity.dailytour;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.session.DailyTourSession;
import api.ApiRequests;
import app.booking.callbacks.CountriesHandler;
import app.types.ResponseTypes;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.flight.DialogFlightPassengersSelect;
import com.drateno.base.BaseActivity;
import com.drateno.models.dailytour.DailyTourUserSelectionModel;
import com.drateno.models.flight.FlightParameters;
import com.drateno.models.passengers.PassengerSelectModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.getCities.CitiesOfCountryRequestModel;
import com.drateno.service.models.getCities.CitiesOfCountryResponseModel;
import com.drateno.service.models.getCities.CityModel;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every tappable view it finds in onCreate, and dispatches on the
 * view id in onClick.
 */
public class DailyTourMainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Singleton session object; its user selection is the copy that onResume reads back into
     * userSelection.
     */
    public DailyTourSession sessionManager;
    /**
     * Labels for the country and nationality dialogs, in the same order as countries, so a dialog
     * position is also an index into countries.
     */
    public String[] countryNames;
    /**
     * Labels for the city dialog, in the same order as cities; stays an empty array until a cities
     * reply with results arrives.
     */
    public String[] cityNames;
    public EditText countriesEdit;
    public EditText citiesEdit;
    public EditText tourNameEdit;
    public ProgressBar countriesProgress;
    public ProgressBar citiesProgress;
    public TextView passengersInfoText;
    /**
     * The four formats are created in onCreate with the activity's locale; dateFormat
     * ("dd/MM/yyyy") is the string form in which the selection stores its dates.
     */
    public SimpleDateFormat dayNameFormat;
    public SimpleDateFormat monthFormat;
    public SimpleDateFormat dayNumberFormat;
    public SimpleDateFormat dateFormat;
    public TextView startMonthText;
    public TextView startDateText;
    public TextView endMonthText;
    public TextView endDateText;
    public TextView countryNameText;
    public List<CountryModel> countries;
    public Button clearTourNameButton;
    /**
     * Country code of the chosen nationality, sent as the "nationality" extra when a search
     * starts.
     */
    public String nationalityCode;
    public List<CityModel> cities;
    public int nationalityIndex;
    /**
     * Id of the country whose cities were last requested; cities replies are compared against it
     * to drop stale ones.
     */
    public int countryId;
    /**
     * Zero until a city is picked, and reset to zero by every country change.
     */
    public int cityId;
    /**
     * The three index fields use -1 for "nothing chosen", which is also the value that AlertDialog
     * single-choice lists take for "no item checked".
     */
    public int countryIndex;
    public int cityIndex;

    public DailyTourUserSelectionModel userSelection;

    public DailyTourMainActivity() {
        this.sessionManager = DailyTourSession.getInstance();
        this.countries = new ArrayList<>();
        this.cities = new ArrayList<>();
        // validateInputs blocks the search while nationalityIndex is still -1, so a nationality
        // must be chosen or matched first.
        this.nationalityIndex = -1;
        this.countryIndex = -1;
        this.cityIndex = -1;
        this.userSelection = new DailyTourUserSelectionModel();
    }

    /*
    *****************************************************************************
    ***                         BaseActivity Overrides                         **
    *****************************************************************************
    */

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_daily_tour_main;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_menu_daily_tour);
    }

    /*
    *****************************************************************************
    ***                         Activity Overrides                             **
    *****************************************************************************
    */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dayNameFormat = new SimpleDateFormat("EEEE", locale);
        this.monthFormat = new SimpleDateFormat("MMMM", locale);
        this.dayNumberFormat = new SimpleDateFormat("dd", locale);
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        this.countriesProgress = (ProgressBar) findViewById(ViewIds.progressBarCountries);
        this.citiesProgress = (ProgressBar) findViewById(ViewIds.progressBarCities);
        this.countriesEdit = (EditText) findViewById(ViewIds.et_countries);
        this.citiesEdit = (EditText) findViewById(ViewIds.et_cities);
        this.tourNameEdit = (EditText) findViewById(ViewIds.et_tourName);
        this.passengersInfoText = (TextView) findViewById(ViewIds.tv_passengersInfo);
        this.countryNameText = (TextView) findViewById(ViewIds.tv_countryName);
        this.startDateText = (TextView) findViewById(ViewIds.tv_lblStartDate);
        this.startMonthText = (TextView) findViewById(ViewIds.tv_lblStartMonth);
        this.endDateText = (TextView) findViewById(ViewIds.tv_lblEndDate);
        this.endMonthText = (TextView) findViewById(ViewIds.tv_lblEndMonth);
        this.clearTourNameButton = (Button) findViewById(ViewIds.btn_clearTourName);
        findViewById(ViewIds.btn_search_daily_tour).setOnClickListener(this);
        findViewById(ViewIds.ll_startDate).setOnClickListener(this);
        findViewById(ViewIds.ll_endDate).setOnClickListener(this);
        this.clearTourNameButton.setOnClickListener(this);
        this.countriesEdit.setOnClickListener(this);
        this.citiesEdit.setOnClickListener(this);
        this.tourNameEdit.setOnClickListener(this);
        LinearLayout passengersLayout = (LinearLayout) findViewById(ViewIds.ll_passangers);
        LinearLayout nationalityLayout = (LinearLayout) findViewById(ViewIds.ll_guestNationality);
        passengersLayout.setOnClickListener(this);
        nationalityLayout.setOnClickListener(this);
        // Order matters here: loadUserSelection puts the stored selection into the session, and
        // ensureDefaultPassengers then reads the session's copy, so swapping the two calls would
        // seed passengers into a model that is then replaced.
        this.loadUserSelection();
        this.ensureDefaultPassengers();
        // Use the cached countries if present, otherwise request them
        if ((AppState.getInstance().getCountries() != null) && (AppState.getInstance().getCountries().size() > 0)) {
            this.populateCountries();
        } else {
            CountriesHandler countriesHandler = new CountriesHandler(this.getApplicationContext(), this);
            countriesHandler.fetchCountries();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the field with the session's selection, so changes other screens made to that
        // shared model are picked up before the dates and passengers are redrawn.
        this.userSelection = this.sessionManager.getUserSelection();
        // updateDates may move the dates (clamping to today, or pushing the end date forward), so
        // the selection is saved afterwards to keep the stored copy in step.
        this.updateDates();
        this.updatePassengersInfo();
        if (!StringUtils.isEmpty(this.userSelection.getAutoCompleteTourName())) {
            this.clearTourNameButton.setVisibility(View.VISIBLE);
            this.tourNameEdit.setText(this.userSelection.getAutoCompleteTourName());
        }
        this.saveObject(this.userSelection, "DTUS");
    }

    /*
    *****************************************************************************
    ***                          Public API                                    **
    *****************************************************************************
    */

    /**
     * Validate user input before searching.
     *
     * @return true when validation succeeded; false otherwise (dialog shown to user).
     */
    public final boolean validateInputs() {
        // The end date is compared with a strict before(), so an end date on the same day as the
        // start passes this check.
        boolean isValid = true;
        try {
            Date startDate = this.dateFormat.parse(this.userSelection.getStartDate());
            Date endDate = this.dateFormat.parse(this.userSelection.getEndDate());
            if (endDate.before(startDate)) {
                isValid = false;
                this.showMessageDialog(this.getResources().getString(StringRes.error_enddate_should_beafter_startdate), false);
            } else if (this.nationalityIndex == -1) {
                isValid = false;
                this.showMessageDialog(this.getResources().getString(StringRes.error_hotel_choose_guest_nationality), false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }

    public final void loadUserSelection() {
        // Writes false under the "FDS" key each time the form's selection is loaded.
        this.saveBoolean(false, "FDS");
        DailyTourUserSelectionModel savedSelection = (DailyTourUserSelectionModel) this.loadObject(ResponseTypes.dailyTourUserSelectionType, "DTUS");
        // When nothing was stored, the empty model made in the constructor is kept and published
        // to the session instead.
        if (savedSelection != null) {
            this.userSelection = savedSelection;
        }
        this.sessionManager.setUserSelection(this.userSelection);
    }

    public final void populateCountries() {
        this.countriesProgress.setVisibility(View.GONE);
        this.countryNameText.setVisibility(View.VISIBLE);
        this.countries = AppState.getInstance().getCountries();
        // The logged-in agency user's country code picks the default country and nationality.
        String countryCode = this.session.getStoredAgencyUser(this.getApplicationContext()).getCountryCode();
        if ((this.countries != null) && (this.countries.size() > 0)) {
            this.countryNames = new String[this.countries.size()];
            int i = 0;
            while (i < this.countryNames.length) {
                this.countryNames[i] = this.countries.get(i).getName();
                // The match sets both indices. If several countries share the code, the last one
                // in the list wins.
                if (countryCode.equalsIgnoreCase(this.countries.get(i).getCountryCode())) {
                    this.nationalityIndex = i;
                    this.countryIndex = i;
                }
                ++i;
            }
            if (this.nationalityIndex != -1) {
                this.updateNationalityLabel(this.nationalityIndex);
            }
            // applyCountrySelection reads countryIndex as well as its argument; the two are equal
            // here because both come from the same loop index.
            if (this.countryIndex != -1) {
                this.applyCountrySelection(this.countryIndex);
            }
        }
    }

    /**
     * Hides the countries progress and fills in the countries on success.
     *
     * @param isSuccess true when fetching was successful.
     */
    public void onCountriesFetched(boolean isSuccess) {
        // The progress bar is hidden on failure too, so a failed fetch leaves the country label
        // hidden and no countries loaded.
        this.countriesProgress.setVisibility(View.GONE);
        if (isSuccess) {
            this.populateCountries();
        }
    }

    public final void loadCities() {
        // Clears the previous country's cities and the city choice at once, so a city from the old
        // country can never be sent with the new country.
        this.cities.clear();
        this.cityNames = new String[0];
        this.citiesEdit.setText("");
        this.cityId = 0;
        this.cityIndex = -1;
        this.citiesProgress.setVisibility(View.VISIBLE);
        CitiesOfCountryRequestModel requestModel = new CitiesOfCountryRequestModel();
        // Reads countryIndex, not a position argument, so callers must set countryIndex before the
        // call.
        final int requestedCountryId = this.countries.get(this.countryIndex).getCountryId();
        requestModel.setCountryId(requestedCountryId);
        ApiRequests apiRequests = new ApiRequests(this.getApplicationContext());
        Response.Listener<CitiesOfCountryResponseModel.Response> response = new Response.Listener<CitiesOfCountryResponseModel.Response>() {

            @Override
            public void onResponse(CitiesOfCountryResponseModel.Response response) {
                // Volley delivers replies on the main thread after applyCountrySelection has
                // already set countryId. For example, picking a country with id 10 and then one
                // with id 20 leaves countryId at 20, so the late reply for 10 returns here without
                // touching the list or the progress bar.
                if (requestedCountryId != DailyTourMainActivity.this.countryId) {
                    return;
                }
                DailyTourMainActivity.this.citiesProgress.setVisibility(View.GONE);
                if (response != null) {
                    // The secure-check value is passed on whenever a reply object arrives, even if
                    // it carries no cities.
                    AppState.getInstance().applySecureCheck(DailyTourMainActivity.this.getApplicationContext(), response.getSecureCheck());
                }
                if ((response != null) && (response.getResult() != null) && (response.getResult().getCities() != null)) {
                    // Cleared again because loadCities cleared the list before the request went
                    // out, and the list is shared with the city dialog.
                    DailyTourMainActivity.this.cities.clear();
                    DailyTourMainActivity.this.cities.addAll(response.getResult().getCities());
                    DailyTourMainActivity.this.buildCityNameList();
                }
            }

        };
        Response.ErrorListener error = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestedCountryId != DailyTourMainActivity.this.countryId) {
                    return;
                }
                // A failure for the current country only hides the progress bar, leaving the city
                // list empty.
                DailyTourMainActivity.this.citiesProgress.setVisibility(View.GONE);
            }

        };
        apiRequests.getCitiesOfCountry(requestModel, response, error);
    }

    public final void buildCityNameList() {
        // With an empty result the cityNames array keeps the empty value that loadCities set.
        if (this.cities.size() > 0) {
            this.cityNames = new String[this.cities.size()];
            for (int i = 0; i < this.cities.size(); ++i) {
                this.cityNames[i] = this.cities.get(i).getCityName();
            }
        }
    }

    /**
     * Precondition: countryIndex must already equal position, because the name shown is read
     * through countryIndex while the id is read through position.
     */
    public final void applyCountrySelection(final int position) {
        // loadCities runs before countryId is updated, but its request is asynchronous, so the new
        // countryId is in place before any reply is checked against it.
        this.loadCities();
        this.countryId = this.countries.get(position).getCountryId();
        this.countriesEdit.setText(this.countries.get(this.countryIndex).getName());
    }

    /**
     * The end date is always set from the given date rather than from the selection. For example,
     * a start on the 28th of a 30-day month gives an end on the 5th of the next month, because
     * Calendar.add rolls the month over.
     */
    public final void updateEndDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Add one week to the given date
        calendar.add(Calendar.DATE, 7);
        date = calendar.getTime();
        this.endDateText.setText(this.dayNumberFormat.format(date));
        String month = this.monthFormat.format(date);
        this.endMonthText.setText(String.format("%s, %s", month, this.dayNameFormat.format(date)));
        // Only the "dd/MM/yyyy" string is stored; the two text views show the day number and
        // "month, weekday".
        this.userSelection.setEndDate(this.dateFormat.format(date));
    }

    public final void updateNationalityLabel(final int position) {
        // The code comes from position and the label from nationalityIndex, so callers set
        // nationalityIndex to position first.
        this.nationalityCode = this.countries.get(position).getCountryCode();
        this.countryNameText.setText(this.countries.get(this.nationalityIndex).getName());
    }

    public final void ensureDefaultPassengers() {
        // Seeds passengers only when the list is null or empty, so a stored list (and counts
        // changed later) is never overwritten.
        if ((this.sessionManager.getUserSelection().getSelectedPassengersList() == null) || (this.sessionManager.getUserSelection().getSelectedPassengersList().size() == 0)) {
            List<PassengerSelectModel> passengers = new ArrayList<PassengerSelectModel>();
            PassengerSelectModel adultPassengerModel = new PassengerSelectModel();
            adultPassengerModel.setTitle(this.getString(StringRes.title_general_adult));
            adultPassengerModel.setAgeInfo("(" + String.valueOf(FlightParameters.minAdultAge) + "+)");
            // The default party is one adult, no children and no infants. The adult and infant
            // limits use the transfer maximums, while the child limit uses the general child
            // maximum.
            adultPassengerModel.setSelectedCount(1);
            adultPassengerModel.setMaxCount(FlightParameters.maxTransferAdultCount);
            passengers.add(adultPassengerModel);
            PassengerSelectModel childPassengerModel = new PassengerSelectModel();
            childPassengerModel.setTitle(this.getString(StringRes.title_general_child));
            childPassengerModel.setAgeInfo("(" + String.valueOf(FlightParameters.minChildAge) + "-" + String.valueOf(FlightParameters.maxChildAge) + ")");
            childPassengerModel.setSelectedCount(0);
            childPassengerModel.setMaxCount(FlightParameters.maxChildCount);
            passengers.add(childPassengerModel);
            PassengerSelectModel infantPassengerModel = new PassengerSelectModel();
            infantPassengerModel.setTitle(this.getString(StringRes.title_general_infant));
            infantPassengerModel.setAgeInfo("(" + String.valueOf(FlightParameters.minInfantAge) + "-" + String.valueOf(FlightParameters.maxInfantAge) + ")");
            infantPassengerModel.setSelectedCount(0);
            infantPassengerModel.setMaxCount(FlightParameters.maxTransferInfantCount);
            passengers.add(infantPassengerModel);
            this.sessionManager.getUserSelection().setSelectedPassengersList(passengers);
        }
    }

    public final void updatePassengersInfo() {
        // The adult part is always shown, even for zero; children and infants are added only when
        // non-zero. For example, counts 2, 0, 1 give "2 <adult>, 1 <infant>" using the singular
        // title strings.
        String passengersInfo = String.format("%s %s", String.valueOf(this.userSelection.getAdultCount()), this.getString(StringRes.title_general_adult));
        if (this.userSelection.getChildCount() != 0) {
            passengersInfo += String.format(", %s %s", String.valueOf(this.userSelection.getChildCount()), this.getString(StringRes.title_general_child));
        }
        if (this.userSelection.getInfantCount() != 0) {
            passengersInfo += String.format(", %s %s", String.valueOf(this.userSelection.getInfantCount()), this.getString(StringRes.title_general_infant));
        }
        this.passengersInfoText.setText(passengersInfo);
    }

    public final void updateStartDate(Date date) {
        this.startDateText.setText(this.dayNumberFormat.format(date));
        String month = this.monthFormat.format(date);
        this.startMonthText.setText(String.format("%s, %s", month, this.dayNameFormat.format(date)));
        // Stores the start date in the same "dd/MM/yyyy" form that validateInputs and updateDates
        // parse back.
        this.userSelection.setStartDate(this.dateFormat.format(date));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.btn_search_daily_tour) {
            // The search starts only when validation passes; validateInputs shows its own dialog
            // on failure.
            if (this.validateInputs()) {
                this.startSearch();
            }
        } else if (view.getId() == ViewIds.et_countries) {
            this.showCountryDialog();
        } else if (view.getId() == ViewIds.et_cities) {
            this.showCityDialog();
        } else if (view.getId() == ViewIds.et_tourName) {
            this.startActivity(new Intent(this, DailyTourAutocompleteActivity.class));
        } else if (view.getId() == ViewIds.ll_startDate) {
            // The boolean tells the calendar whether the start date (true) or the end date (false)
            // is being picked; both calls pass -1 as the third argument.
            ActivityNavigator.startCalendar(this, true, -1);
        } else if (view.getId() == ViewIds.ll_endDate) {
            ActivityNavigator.startCalendar(this, false, -1);
        } else if (view.getId() == ViewIds.ll_passangers) {
            Intent intent = new Intent(DailyTourMainActivity.this, DialogFlightPassengersSelect.class);
            // The passengers dialog is shared with the flight screens; the "isFlightDeals" extra
            // is set to false here.
            intent.putExtra("isFlightDeals", false);
            DailyTourMainActivity.this.startActivity(intent);
        } else if (view.getId() == ViewIds.ll_guestNationality) {
            this.showNationalityDialog();
        } else if (view.getId() == ViewIds.btn_clearTourName) {
            this.tourNameEdit.setText("");
            this.userSelection.setAutoCompleteTourName("");
            this.userSelection.setTourId("");
            this.clearTourNameButton.setVisibility(View.GONE);
            // Saved at once so that the cleared tour name and tour id are also what the next
            // loadUserSelection reads.
            this.saveObject(this.userSelection, "DTUS");
        }
    }

    /**
     * Draws both dates from the selection while enforcing that the start is not in the past and
     * the end is not before the start. A missing start becomes now and a missing end becomes now
     * plus seven days.
     */
    public final void updateDates() {
        Date startDateModel = null;
        if (!StringUtils.isEmpty(this.userSelection.getStartDate())) {
            try {
                // Formatting and parsing "now" drops the time of day, so a stored start of today
                // is not seen as before it.
                Date currentDate = this.dateFormat.parse(this.dateFormat.format(new Date()));
                startDateModel = this.dateFormat.parse(this.userSelection.getStartDate());
                // A stored start from an earlier day is moved to today, and the moved date is
                // written back into the selection.
                if (startDateModel.before(currentDate)) {
                    startDateModel = currentDate;
                    this.updateStartDate(currentDate);
                } else {
                    this.updateStartDate(startDateModel);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            this.updateStartDate(new Date());
        }
        if (!StringUtils.isEmpty(this.userSelection.getEndDate())) {
            try {
                Date endDate = this.dateFormat.parse(this.userSelection.getEndDate());
                // The end date is checked against the clamped start date, so an end before it is
                // moved as well.
                if ((startDateModel == null) || !endDate.before(startDateModel)) {
                    // A valid stored end date is only drawn; the selection string is already
                    // correct and is not rewritten.
                    this.endDateText.setText(this.dayNumberFormat.format(endDate));
                    String month = this.monthFormat.format(endDate);
                    this.endMonthText.setText(String.format("%s, %s", month, this.dayNameFormat.format(endDate)));
                } else {
                    // An end date before the (possibly clamped) start is replaced by start plus
                    // seven days.
                    this.updateEndDate(startDateModel);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // Here startDateModel may be set, but the new end date is taken from now plus seven
            // days rather than from it.
            this.updateEndDate(new Date());
        }
    }

    public final void showCityDialog() {
        AlertDialog.Builder cityDialog = new AlertDialog.Builder(this);
        cityDialog.setTitle(StringRes.title_general_city);
        // cityIndex -1 opens the list with no item checked; a picked position indexes both
        // cityNames and cities, which buildCityNameList keeps aligned.
        cityDialog.setSingleChoiceItems(this.cityNames, this.cityIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                dialogInterface.dismiss();
                DailyTourMainActivity.this.cityIndex = item;
                DailyTourMainActivity.this.citiesEdit.setText(DailyTourMainActivity.this.cityNames[item]);
                // The city id comes from the model at the same position, and startSearch sends it.
                DailyTourMainActivity.this.cityId = DailyTourMainActivity.this.cities.get(item).getCityId();
            }

        });
        cityDialog.setNegativeButton(this.getResources().getString(StringRes.action_title_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                dialogInterface.dismiss();
            }

        });
        cityDialog.create().show();
    }

    public final void showCountryDialog() {
        AlertDialog.Builder countryDialog = new AlertDialog.Builder(this);
        countryDialog.setTitle(StringRes.title_general_country);
        // The same countryNames array backs both this dialog and the nationality dialog, but each
        // keeps its own checked index.
        countryDialog.setSingleChoiceItems(this.countryNames, this.countryIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                dialogInterface.dismiss();
                // Set before applyCountrySelection, which together with loadCities reads
                // countryIndex.
                DailyTourMainActivity.this.countryIndex = item;
                DailyTourMainActivity.this.applyCountrySelection(item);
            }

        });
        countryDialog.setNegativeButton(this.getResources().getString(StringRes.action_title_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                dialogInterface.dismiss();
            }

        });
        countryDialog.create().show();
    }

    public final void startSearch() {
        // Clears the session's passenger list and the "P_INFORMATIONS" value before the new search
        // opens.
        this.session.getPassengers().clear();
        this.saveString("", "P_INFORMATIONS");
        Intent intent = new Intent(this, DailyTourSearchActivity.class);
        // cityId is 0 when no city has been picked since the last country change; validateInputs
        // does not check for a city.
        intent.putExtra("cityId", this.cityId);
        intent.putExtra("countryId", this.countryId);
        intent.putExtra("nationality", this.nationalityCode);
        this.startActivity(intent);
    }

    public final void showNationalityDialog() {
        AlertDialog.Builder nationalityDialog = new AlertDialog.Builder(this);
        nationalityDialog.setTitle(StringRes.title_guest_nationality);
        nationalityDialog.setSingleChoiceItems(this.countryNames, this.nationalityIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                // Assigned before updateNationalityLabel, which reads the label through
                // nationalityIndex and the code through item.
                DailyTourMainActivity.this.nationalityIndex = item;
                DailyTourMainActivity.this.updateNationalityLabel(item);
            }

        });
        nationalityDialog.setNegativeButton(this.getResources().getString(StringRes.action_title_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        nationalityDialog.create().show();
    }

}
