/*
 * Gathers the distinct filter options and the price range from a list of flight results and writes
 * them into the two per-group filter models held by the search session. The constructor resets
 * both models for a group to empty lists, and a collect method then scans the results, sorts
 * airline and airport names, and stores the options. The first model takes the collector's own
 * list objects, while the price model gets copies appended to its lists. A collector keeps its
 * lists and bounds between calls, so repeated collect calls merge their results.
 */
package app.filter.flight;

import app.session.FlightSearchSession;

import com.drateno.models.flight.DepartureorReturnItineraries;
import com.drateno.models.flight.FlightFilterModel;
import com.drateno.service.models.flightdeals.CharterFlightModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FlightFilterCollector {

    //Collectors
    public List<String> operatorNames = new ArrayList<>();
    public List<String> airportNames = new ArrayList<>();
    public List<String> transferCounts = new ArrayList<>();
    public List<String> flightClasses = new ArrayList<>();

    /**
     * These start values let the first itinerary set both bounds. With no itineraries, the bounds
     * stay at Integer.MAX_VALUE and 0.
     */
    public int minPrice = Integer.MAX_VALUE, maxPrice = 0;

    //session
    public FlightSearchSession filterSession;

    /**
     * Replaces the group's lists in both session models with new empty ones, and creates a model
     * when the group has none. This is what lets the collect methods later append to the price
     * model's lists without null checks.
     */
    public FlightFilterCollector(int flightGroup) {

        filterSession = FlightSearchSession.getInstance();

        //initialize filter object
        FlightFilterModel filter = filterSession.getFilterByGroup().get(flightGroup);
        if (filter == null)
            filter = new FlightFilterModel();
        filter.setAirlines(new ArrayList<String>());
        filter.setAirports(new ArrayList<String>());
        filter.setStops(new ArrayList<String>());
        filter.setFlightClass(new ArrayList<String>());

        filterSession.getFilterByGroup().put(flightGroup, filter);

        //initialize price filter object
        FlightFilterModel priceFilter = filterSession.getPriceFilterByGroup().get(flightGroup);
        if (priceFilter == null)
            priceFilter = new FlightFilterModel();
        priceFilter.setAirlines(new ArrayList<String>());
        priceFilter.setAirports(new ArrayList<String>());
        priceFilter.setStops(new ArrayList<String>());
        priceFilter.setFlightClass(new ArrayList<String>());

        filterSession.getPriceFilterByGroup().put(flightGroup, priceFilter);


        //set empty lists
        operatorNames.clear();
        airportNames.clear();
        transferCounts.clear();
        flightClasses.clear();
    }

    public void collectFilters(List<DepartureorReturnItineraries> itineraries, int flightGroup) {

        for (DepartureorReturnItineraries itinerary : itineraries) {
            // Uniqueness comes from contains checks, which are linear scans, and entries keep
            // first-seen order until sorting. Departure and arrival airports share one list.
            if (!operatorNames.contains(itinerary.getOperatorName())) {
                operatorNames.add(itinerary.getOperatorName());
            }
            if (!airportNames.contains(itinerary.getDepartureAirportName())) {
                airportNames.add(itinerary.getDepartureAirportName());
            }
            if (!airportNames.contains(itinerary.getArrivalAirportName())) {
                airportNames.add(itinerary.getArrivalAirportName());
            }
            // Transfer counts are stored as strings, so 0 and 1 become "0" and "1". Transfer
            // counts and flight classes are left unsorted.
            if (!transferCounts.contains(String.valueOf(itinerary.getTransferCount()))) {
                transferCounts.add(String.valueOf(itinerary.getTransferCount()));
            }

            // Prices are widened to whole numbers: the minimum is floored and the maximum ceiled,
            // so totals of 120.4 and 310.2 give 120 and 311.
            if (minPrice > (int) Math.floor(itinerary.getTotalPrice()))
                minPrice = (int) Math.floor(itinerary.getTotalPrice());

            if (maxPrice < (int) Math.ceil(itinerary.getTotalPrice()))
                maxPrice = (int) Math.ceil(itinerary.getTotalPrice());

            if (!flightClasses.contains(itinerary.getType())) {
                flightClasses.add(itinerary.getType());
            }
        }

        //sort elements
        sortStrings(operatorNames);
        sortStrings(airportNames);

        //set values to filter model
        //initialize filter object
        FlightFilterModel filter = filterSession.getFilterByGroup().get(flightGroup);
        if (filter == null)
            filter = new FlightFilterModel();
        // The model receives these same list objects, so any later change to the collector's lists
        // also shows in it.
        filter.setAirlines(operatorNames);
        filter.setAirports(airportNames);
        filter.setStops(transferCounts);
        filter.setFlightClass(flightClasses);
        filter.setMinPrice(minPrice);
        filter.setMaxPrice(maxPrice);

        filterSession.getFilterByGroup().put(flightGroup, filter);

        //initialize price filter object
        FlightFilterModel priceFilter = filterSession.getPriceFilterByGroup().get(flightGroup);
        if (priceFilter == null)
            priceFilter = new FlightFilterModel();
        // addAll appends to the lists the constructor installed, so the price model holds its own
        // copies of the options.
        priceFilter.getAirlines().addAll(operatorNames);
        priceFilter.getAirports().addAll(airportNames);
        priceFilter.getStops().addAll(transferCounts);
        priceFilter.getFlightClass().addAll(flightClasses);
        priceFilter.setMinPrice(minPrice);
        priceFilter.setMaxPrice(maxPrice);

        filterSession.getPriceFilterByGroup().put(flightGroup, priceFilter);

    }

    public void collectCharterFilters(List<CharterFlightModel> itineraries, int flightGroup) {

        for (CharterFlightModel itinerary : itineraries) {
            if (!operatorNames.contains(itinerary.getOperatorName())) {
                operatorNames.add(itinerary.getOperatorName());
            }
            if (!airportNames.contains(itinerary.getDepartureAirportName())) {
                airportNames.add(itinerary.getDepartureAirportName());
            }
            if (!airportNames.contains(itinerary.getArrivalAirportName())) {
                airportNames.add(itinerary.getArrivalAirportName());
            }
            if (!transferCounts.contains(String.valueOf(itinerary.getTransferCount()))) {
                transferCounts.add(String.valueOf(itinerary.getTransferCount()));
            }

            // Only the first fare is read for both price and class, so every charter result needs
            // at least one fare or get(0) throws.
            double totalPrice = itinerary.getFares().get(0).getTotalPrice();

            if (minPrice > (int) Math.floor(totalPrice))
                minPrice = (int) Math.floor(totalPrice);

            if (maxPrice < (int) Math.ceil(totalPrice))
                maxPrice = (int) Math.ceil(totalPrice);

            if (!flightClasses.contains(itinerary.getFares().get(0).getType())) {
                flightClasses.add(itinerary.getFares().get(0).getType());
            }
        }

        //sort elements
        sortStrings(operatorNames);
        sortStrings(airportNames);

        //set values to filter model
        //initialize filter object
        FlightFilterModel filter = filterSession.getFilterByGroup().get(flightGroup);
        if (filter == null)
            filter = new FlightFilterModel();
        filter.setAirlines(operatorNames);
        filter.setAirports(airportNames);
        filter.setStops(transferCounts);
        filter.setFlightClass(flightClasses);
        filter.setMinPrice(minPrice);
        filter.setMaxPrice(maxPrice);

        filterSession.getFilterByGroup().put(flightGroup, filter);

        //initialize price filter object
        FlightFilterModel priceFilter = filterSession.getPriceFilterByGroup().get(flightGroup);
        if (priceFilter == null)
            priceFilter = new FlightFilterModel();
        priceFilter.getAirlines().addAll(operatorNames);
        priceFilter.getAirports().addAll(airportNames);
        priceFilter.getStops().addAll(transferCounts);
        priceFilter.getFlightClass().addAll(flightClasses);
        priceFilter.setMinPrice(minPrice);
        priceFilter.setMaxPrice(maxPrice);

        filterSession.getPriceFilterByGroup().put(flightGroup, priceFilter);

    }

    /**
     * Sorts in natural string order, with null values first.
     */
    public final void sortStrings(List<String> list) {
        // The list is sorted in place, so a session model that holds this same list object sees
        // the new order.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String v1, String v2) {
                if (v1 != null && v2 != null)
                    return v1.compareTo(v2);
                if (v1 == null)
                    return v2 == null ? 0 : -1;
                return 1;
            }
        });
    }

}
