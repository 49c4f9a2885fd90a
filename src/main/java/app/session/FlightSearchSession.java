/*
 * Process-wide state of the flight booking flow, held in a lazily created singleton that screens
 * read and write directly. It builds the default passenger picker rows and blank passenger models
 * from FlightParameters limits, and keeps a counter per passenger type. Results, selections, fare
 * segments and filters are kept in maps keyed by an integer itinerary group. resetSearch clears
 * the per-search data but keeps passengers, counts and airports. Getters return the live objects,
 * so changes made through them change the session.
 */
package app.session;

import android.content.Context;

import com.drateno.models.enums.PassengerType;
import com.drateno.models.flight.DepartureorReturnItineraries;
import com.drateno.models.flight.FlightFilterModel;
import com.drateno.models.flight.FlightParameters;
import com.drateno.models.flight.FlightSelectedBrandsModel;
import com.drateno.models.flight.SearchDetailItineraryModel;
import com.drateno.models.flight.SelectedItineraryModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.passengers.PassengerSelectModel;
import com.drateno.service.models.airportsnearby.AirportModel;
import com.drateno.service.models.flightpricedetail.FareSearchSegmentModel;
import com.drateno.service.models.flightpricedetail.PriceDetailBaggageModel;
import com.drateno.service.models.flightsearch.BaggageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.res2.StringRes;

/**
 * The flight search the user is building and browsing: passengers, airports, the results and
 * filters of each itinerary group, and the choices made on them.
 * <p>
 * After the special-discount screen the adults without a discount and the discounted passengers
 * of each type are kept in their own counters.
 */
public class FlightSearchSession {

    private static FlightSearchSession instance;

    private List<PassengerSelectModel> passengerSelections;
    /**
     * Starts at 1 to match the picker's default adult row; createPassengerSelections sets it back
     * to 1.
     */
    private int adultCount = 1;
    private int childCount;
    private int infantCount;
    /**
     * Zero until the special-discount screen sets it; nothing in this class keeps it in step with
     * adultCount.
     */
    private int fullFareAdultCount;
    private int seniorCount;
    private int youngCount;
    private int studentCount;
    private int militaryCount;
    private int disabledCount;
    private int teacherCount;
    private int laborerCount;
    private int itxPersonCount;
    private int providerId;
    private AirportModel originAirport;
    private AirportModel destinationAirport;
    /**
     * Starts as an empty list, while the single origin and destination airports stay null until
     * set.
     */
    private List<AirportModel> multiCityAirports = new ArrayList<>();
    /**
     * Has no setter, so callers change it by adding to and removing from the list that
     * getDestinationAirports returns.
     */
    private List<AirportModel> destinationAirports = new ArrayList<>();
    /**
     * These maps are final and emptied in place by resetSearch, so a map reference obtained
     * earlier stays valid and sees the clearing.
     */
    private final Map<Integer, List<DepartureorReturnItineraries>> itineraryResults = new HashMap<>();
    private final Map<Integer, SelectedItineraryModel> selectedItineraries = new HashMap<>();
    private final Map<Integer, FareSearchSegmentModel> fareSegments = new HashMap<>();
    private final Map<Integer, FlightFilterModel> filterByGroup = new HashMap<>();
    /**
     * A group can have an entry in both filter maps at once, and resetSearch empties both.
     */
    private final Map<Integer, FlightFilterModel> priceFilterByGroup = new HashMap<>();
    private SearchDetailItineraryModel searchDetailItinerary;
    private List<BaggageModel> baggages;
    private List<PriceDetailBaggageModel> priceDetailBaggages;
    /**
     * Created eagerly and replaced by a new empty model in resetSearch, so it is non-null unless a
     * caller sets null.
     */
    private FlightSelectedBrandsModel selectedBrands = new FlightSelectedBrandsModel();
    private String searchKeyword;
    private String referenceId;

    /**
     * Synchronized so that concurrent first calls share one instance; the fields themselves are
     * accessed without locking.
     */
    public static synchronized FlightSearchSession getInstance() {
        if (instance == null) {
            instance = new FlightSearchSession();
        }
        return instance;
    }

    /**
     * The three passenger rows of the picker: one adult, no children and no infants.
     */
    public List<PassengerSelectModel> createPassengerSelections(Context context) {
        // Each call builds new rows without storing them, so callers keep them with
        // setPassengerSelections.
        List<PassengerSelectModel> selections = new ArrayList<>();
        // The age text is built from FlightParameters; a minimum adult age of 12, for example,
        // gives "(12+)".
        selections.add(createSelection(context.getString(StringRes.title_general_adult), PassengerType.ADULT,
                "(" + FlightParameters.minAdultAge + "+)", 1, FlightParameters.maxAdultCount));
        // The child and infant rows show a range such as "(2-11)" for limits 2 and 11, and start
        // at 0.
        selections.add(createSelection(context.getString(StringRes.title_general_child), PassengerType.CHILD,
                "(" + FlightParameters.minChildAge + "-" + FlightParameters.maxChildAge + ")", 0, FlightParameters.maxChildCount));
        selections.add(createSelection(context.getString(StringRes.title_general_infant), PassengerType.INFANT,
                "(" + FlightParameters.minInfantAge + "-" + FlightParameters.maxInfantAge + ")", 0, FlightParameters.maxInfantCount));
        // The counts are reset to match the new rows, so rebuilding the picker discards the
        // earlier counts, while the discount counters keep their values.
        adultCount = 1;
        childCount = 0;
        infantCount = 0;
        return selections;
    }

    /**
     * count is the row's starting selection, and maxCount is the upper bound for the row's
     * counter.
     */
    private PassengerSelectModel createSelection(String title, PassengerType type, String ageInfo, int count, int maxCount) {
        PassengerSelectModel selection = new PassengerSelectModel();
        selection.setTitle(title);
        selection.setPassengerType(type);
        selection.setAgeInfo(ageInfo);
        selection.setSelectedCount(count);
        selection.setMaxCount(maxCount);
        return selection;
    }

    /**
     * A blank passenger carries only its type and age limits, and its other fields keep
     * PassengerModel's defaults.
     */
    public PassengerModel createAdultPassenger() {
        return createPassenger(PassengerType.ADULT, FlightParameters.minAdultAge, FlightParameters.maxAdultAge);
    }

    public PassengerModel createChildPassenger() {
        return createPassenger(PassengerType.CHILD, FlightParameters.minChildAge, FlightParameters.maxChildAge);
    }

    public PassengerModel createInfantPassenger() {
        return createPassenger(PassengerType.INFANT, FlightParameters.minInfantAge, FlightParameters.maxInfantAge);
    }

    private PassengerModel createPassenger(PassengerType type, int minimumAge, int maximumAge) {
        PassengerModel passenger = new PassengerModel();
        passenger.setPersontype(type);
        passenger.setMinimumAge(minimumAge);
        passenger.setMaximumAge(maximumAge);
        return passenger;
    }

    /**
     * Forgets the results, filters and choices of the previous search before a new one, be it a
     * deals list (deals) or a multi-city search (multi).
     */
    public void resetSearch(boolean deals, boolean multi) {
        // Cleared in place rather than replaced, because the maps are final and may be held by
        // callers.
        itineraryResults.clear();
        selectedItineraries.clear();
        fareSegments.clear();
        filterByGroup.clear();
        priceFilterByGroup.clear();
        // Single results go back to null, so their getters return null until the next search fills
        // them.
        searchDetailItinerary = null;
        baggages = null;
        priceDetailBaggages = null;
        // A new empty model rather than null, so getSelectedBrands stays usable right after a
        // reset.
        selectedBrands = new FlightSelectedBrandsModel();
    }

    public List<PassengerSelectModel> getPassengerSelections() {
        return passengerSelections;
    }

    public void setPassengerSelections(List<PassengerSelectModel> passengerSelections) {
        this.passengerSelections = passengerSelections;
    }

    public int getAdultCount() {
        return adultCount;
    }

    /**
     * No range check is made: negative counts or counts above the picker's maximum are stored as
     * given.
     */
    public void setAdultCount(int adultCount) {
        this.adultCount = adultCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getInfantCount() {
        return infantCount;
    }

    public void setInfantCount(int infantCount) {
        this.infantCount = infantCount;
    }

    public int getFullFareAdultCount() {
        return fullFareAdultCount;
    }

    public void setFullFareAdultCount(int fullFareAdultCount) {
        this.fullFareAdultCount = fullFareAdultCount;
    }

    public int getSeniorCount() {
        return seniorCount;
    }

    public void setSeniorCount(int seniorCount) {
        this.seniorCount = seniorCount;
    }

    public int getYoungCount() {
        return youngCount;
    }

    public void setYoungCount(int youngCount) {
        this.youngCount = youngCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public int getMilitaryCount() {
        return militaryCount;
    }

    public void setMilitaryCount(int militaryCount) {
        this.militaryCount = militaryCount;
    }

    public int getDisabledCount() {
        return disabledCount;
    }

    public void setDisabledCount(int disabledCount) {
        this.disabledCount = disabledCount;
    }

    public int getTeacherCount() {
        return teacherCount;
    }

    public void setTeacherCount(int teacherCount) {
        this.teacherCount = teacherCount;
    }

    public int getLaborerCount() {
        return laborerCount;
    }

    public void setLaborerCount(int laborerCount) {
        this.laborerCount = laborerCount;
    }

    public int getItxPersonCount() {
        return itxPersonCount;
    }

    public void setItxPersonCount(int itxPersonCount) {
        this.itxPersonCount = itxPersonCount;
    }

    public int getProviderId() {
        return providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public AirportModel getOriginAirport() {
        return originAirport;
    }

    public void setOriginAirport(AirportModel originAirport) {
        this.originAirport = originAirport;
    }

    public AirportModel getDestinationAirport() {
        return destinationAirport;
    }

    public void setDestinationAirport(AirportModel destinationAirport) {
        this.destinationAirport = destinationAirport;
    }

    public List<AirportModel> getMultiCityAirports() {
        return multiCityAirports;
    }

    /**
     * Replaces the list reference, so lists fetched earlier still point at the old one.
     */
    public void setMultiCityAirports(List<AirportModel> multiCityAirports) {
        this.multiCityAirports = multiCityAirports;
    }

    public List<AirportModel> getDestinationAirports() {
        return destinationAirports;
    }

    /**
     * There is no setter, so results enter only through put on this live map.
     */
    public Map<Integer, List<DepartureorReturnItineraries>> getItineraryResults() {
        return itineraryResults;
    }

    public Map<Integer, SelectedItineraryModel> getSelectedItineraries() {
        return selectedItineraries;
    }

    public Map<Integer, FareSearchSegmentModel> getFareSegments() {
        return fareSegments;
    }

    public Map<Integer, FlightFilterModel> getFilterByGroup() {
        return filterByGroup;
    }

    public Map<Integer, FlightFilterModel> getPriceFilterByGroup() {
        return priceFilterByGroup;
    }

    public SearchDetailItineraryModel getSearchDetailItinerary() {
        return searchDetailItinerary;
    }

    public void setSearchDetailItinerary(SearchDetailItineraryModel searchDetailItinerary) {
        this.searchDetailItinerary = searchDetailItinerary;
    }

    public List<BaggageModel> getBaggages() {
        return baggages;
    }

    /**
     * Null after resetSearch until set again.
     */
    public void setBaggages(List<BaggageModel> baggages) {
        this.baggages = baggages;
    }

    public List<PriceDetailBaggageModel> getPriceDetailBaggages() {
        return priceDetailBaggages;
    }

    /**
     * Null after resetSearch until set again.
     */
    public void setPriceDetailBaggages(List<PriceDetailBaggageModel> priceDetailBaggages) {
        this.priceDetailBaggages = priceDetailBaggages;
    }

    public FlightSelectedBrandsModel getSelectedBrands() {
        return selectedBrands;
    }

    /**
     * A null set here stays until the next resetSearch creates a new model.
     */
    public void setSelectedBrands(FlightSelectedBrandsModel selectedBrands) {
        this.selectedBrands = selectedBrands;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}
