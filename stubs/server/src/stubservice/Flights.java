/*
 * Part of the stand-in booking service: the flight schedule (data/airports.json,
 * data/flights.json, data/providers.json, data/charters.json) and what is computed from it:
 * airport lookups, searches, the cheapest fare per day, passenger-type discounts, price quotes
 * and charter offers. Seats that bookings take are counted in memory.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Flights {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter SHORT_DAY = DateTimeFormatter.ofPattern("dd/MM/yy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter API_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter API_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String CURRENCY = "EUR";
    static final double TAX_PER_FLIGHT = 18.0;
    static final double SERVICE_FEE = 5.0;
    static final String[] SEAT_TYPES = {"", "ECONOMY", "BUSINESS", "FIRST", "ECONOMY"};

    private final StubServer server;
    private final JsonArray airports;
    private final JsonArray schedule;
    private final JsonObject providers;
    private final JsonArray charters;
    /**
     * Seats taken by bookings, by flight number, date and class.
     */
    private final Map<String, Integer> seatsTaken = new HashMap<>();
    private final Map<String, Map<Integer, Option>> searches = new HashMap<>();
    /**
     * Quotes by id, with what was quoted.
     */
    public final Map<Integer, Quote> quotes = new HashMap<>();
    private int nextId = 1;

    /**
     * One flight on one day, in one booking class.
     */
    public static class Hop {
        JsonObject flight;
        LocalDateTime departure;
        LocalDateTime arrival;
        JsonObject bookingClass;

        String key() {
            return flight.get("flightNo").getAsString() + "|" + departure.toLocalDate() + "|" + bookingClass.get("code").getAsString();
        }
    }

    /**
     * One itinerary: its flights, and the passengers it was searched for.
     */
    public static class Option {
        int id;
        List<Hop> hops = new ArrayList<>();
        Map<String, Integer> passengers = new LinkedHashMap<>();
        boolean returnItinerary;
    }

    /**
     * A price quote: the itineraries and passengers it prices, its total and its data.
     */
    public static class Quote {
        public final List<Option> options = new ArrayList<>();
        public final Map<String, Integer> passengers = new LinkedHashMap<>();
        public JsonObject priceDetail;
        public String charterId;
    }

    public Flights(StubServer server) {
        this.server = server;
        this.airports = server.data.array("airports");
        this.schedule = server.data.array("flights");
        this.providers = server.data.load("providers").getAsJsonObject();
        this.charters = server.data.array("charters");
    }

    public static Flights install(StubServer server) {
        Flights flights = new Flights(server);
        server.securePath("/rest/flight/autocomplete/", (body, session) -> flights.autocomplete(body));
        server.securePath("/rest/flight/airportsNearby/", (body, session) -> flights.nearby(body));
        server.securePath("/rest/flight/search/", (body, session) -> flights.search(body));
        server.securePath("/rest/flight/searchMultiway/", (body, session) -> flights.searchMultiway(body));
        server.securePath("/rest/flight/minPrice/", (body, session) -> flights.minPrice(body));
        server.securePath("/rest/flight/passengerTypeProviderDiscounts/", (body, session) -> flights.discounts(body));
        server.securePath("/rest/flight/fareDetail/", flights::fareDetail);
        server.securePath("/rest/flight/spo/", (body, session) -> flights.specialOffers());
        server.securePath("/rest/flight/charter/priceDetail/", flights::charterPriceDetail);
        return flights;
    }

    // ---------------------------------------------------------------- airports

    JsonObject airport(String code) throws StubServer.StubError {
        for (JsonElement element : airports) {
            if (element.getAsJsonObject().get("code").getAsString().equals(code)) {
                return element.getAsJsonObject();
            }
        }
        throw new StubServer.StubError("SRV070", "Unknown airport " + code + ".");
    }

    private JsonObject airportModel(JsonObject airport, double distance) {
        JsonObject model = Json.copy(airport, "code", "name", "cityName", "cityCode", "countryCode", "countryName");
        model.add("referanceCity", airport.get("cityCode"));
        model.addProperty("city", false);
        model.addProperty("distance", Math.round(distance));
        return model;
    }

    /**
     * Airports whose code, name or city starts a word with the query, and each city with more
     * than one airport, as a city entry.
     */
    private JsonObject autocomplete(JsonObject body) {
        String query = Json.string(body, "query").trim().toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        Map<String, Integer> airportsPerCity = new HashMap<>();
        for (JsonElement element : airports) {
            airportsPerCity.merge(element.getAsJsonObject().get("cityCode").getAsString(), 1, Integer::sum);
        }
        List<String> citiesAdded = new ArrayList<>();
        for (JsonElement element : airports) {
            JsonObject airport = element.getAsJsonObject();
            String text = (airport.get("code").getAsString() + " " + airport.get("name").getAsString() + " "
                    + airport.get("cityName").getAsString()).toLowerCase(Locale.ROOT);
            if (query.length() < 2 || !(" " + text).contains(" " + query)) {
                continue;
            }
            String cityCode = airport.get("cityCode").getAsString();
            if (airportsPerCity.get(cityCode) > 1 && !citiesAdded.contains(cityCode)) {
                citiesAdded.add(cityCode);
                JsonObject city = airportModel(airport, 0);
                city.addProperty("code", cityCode);
                city.addProperty("name", airport.get("cityName").getAsString() + " (all airports)");
                city.addProperty("city", true);
                result.add(city);
            }
            result.add(airportModel(airport, 0));
        }
        JsonObject answer = new JsonObject();
        answer.add("airports", result);
        return answer;
    }

    static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /**
     * Airports within the distance of the position, nearest first, with their distance in the
     * unit asked for.
     */
    private JsonObject nearby(JsonObject body) {
        double lat = body.get("lat").getAsDouble();
        double lon = body.get("lon").getAsDouble();
        boolean miles = "MILE".equals(Json.string(body, "distanceUnit"));
        double limit = body.has("distance") ? body.get("distance").getAsDouble() : 200;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : airports) {
            JsonObject airport = element.getAsJsonObject();
            double distance = kilometres(lat, lon, airport.get("lat").getAsDouble(), airport.get("lon").getAsDouble());
            if (miles) {
                distance = distance / 1.609344;
            }
            if (distance <= limit) {
                found.add(airportModel(airport, distance));
            }
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        JsonObject answer = new JsonObject();
        answer.add("airports", result);
        return answer;
    }

    /**
     * The airport codes that a code stands for: a city's airports, or the airport itself.
     */
    private List<String> codes(String code, boolean city) throws StubServer.StubError {
        List<String> codes = new ArrayList<>();
        for (JsonElement element : airports) {
            JsonObject airport = element.getAsJsonObject();
            if (city ? airport.get("cityCode").getAsString().equals(code) : airport.get("code").getAsString().equals(code)) {
                codes.add(airport.get("code").getAsString());
            }
        }
        if (codes.isEmpty()) {
            throw new StubServer.StubError("SRV070", "Unknown airport " + code + ".");
        }
        return codes;
    }

    // ---------------------------------------------------------------- schedule

    private static boolean flies(JsonObject flight, LocalDate day) {
        for (JsonElement weekday : flight.getAsJsonArray("days")) {
            if (weekday.getAsInt() == day.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }

    private static Hop hop(JsonObject flight, LocalDate day) {
        Hop hop = new Hop();
        hop.flight = flight;
        hop.departure = LocalDateTime.of(day, LocalTime.parse(flight.get("dep").getAsString(), TIME));
        hop.arrival = hop.departure.plusMinutes(flight.get("minutes").getAsInt());
        return hop;
    }

    /**
     * The fare of a class on a day: the schedule's fare, 10 % lower to 10 % higher by day.
     */
    static double fare(JsonObject flight, JsonObject bookingClass, LocalDate day) {
        int number = Integer.parseInt(flight.get("flightNo").getAsString().replaceAll("[^0-9]", ""));
        double factor = 0.9 + 0.05 * ((day.getDayOfMonth() + number) % 5);
        return Math.round(bookingClass.get("fare").getAsDouble() * factor * 10) / 10.0;
    }

    synchronized int freeSeats(Hop hop) {
        return hop.bookingClass.get("seats").getAsInt() - seatsTaken.getOrDefault(hop.key(), 0);
    }

    /**
     * Takes seats on every flight of the options, or none when one lacks them.
     */
    public synchronized boolean takeSeats(List<Option> options, int seats) {
        for (Option option : options) {
            for (Hop hop : option.hops) {
                if (freeSeats(hop) < seats) {
                    return false;
                }
            }
        }
        for (Option option : options) {
            for (Hop hop : option.hops) {
                seatsTaken.merge(hop.key(), seats, Integer::sum);
            }
        }
        return true;
    }

    public synchronized void releaseSeats(List<Option> options, int seats) {
        for (Option option : options) {
            for (Hop hop : option.hops) {
                seatsTaken.merge(hop.key(), -seats, Integer::sum);
            }
        }
    }

    /**
     * The cheapest class of the cabin asked for (0 for any) with enough free seats.
     */
    private JsonObject cheapestClass(Hop hop, int classType, int seats) {
        JsonObject best = null;
        for (JsonElement element : hop.flight.getAsJsonArray("classes")) {
            JsonObject bookingClass = element.getAsJsonObject();
            Hop candidate = new Hop();
            candidate.flight = hop.flight;
            candidate.departure = hop.departure;
            candidate.bookingClass = bookingClass;
            boolean cabin = classType <= 0 || classType >= SEAT_TYPES.length
                    || SEAT_TYPES[classType].equals(bookingClass.get("seatType").getAsString());
            if (cabin && freeSeats(candidate) >= seats
                    && (best == null || bookingClass.get("fare").getAsDouble() < best.get("fare").getAsDouble())) {
                best = bookingClass;
            }
        }
        return best;
    }

    /**
     * Direct flights on the day, and connections on the same airline through one airport with
     * 1 to 6 hours between them, each in the cheapest class with seats.
     */
    private List<Option> options(List<String> from, List<String> to, LocalDate day, int classType, Map<String, Integer> passengers) {
        int seats = seats(passengers);
        List<List<Hop>> routes = new ArrayList<>();
        for (JsonElement first : schedule) {
            JsonObject flight = first.getAsJsonObject();
            if (!from.contains(flight.get("from").getAsString()) || !flies(flight, day)) {
                continue;
            }
            Hop start = hop(flight, day);
            if (to.contains(flight.get("to").getAsString())) {
                routes.add(new ArrayList<>(List.of(start)));
                continue;
            }
            for (JsonElement second : schedule) {
                JsonObject next = second.getAsJsonObject();
                if (!next.get("from").getAsString().equals(flight.get("to").getAsString())
                        || !to.contains(next.get("to").getAsString())
                        || !next.get("airline").getAsString().equals(flight.get("airline").getAsString())) {
                    continue;
                }
                for (LocalDate connectionDay = start.arrival.toLocalDate(); !connectionDay.isAfter(start.arrival.toLocalDate().plusDays(1));
                     connectionDay = connectionDay.plusDays(1)) {
                    if (!flies(next, connectionDay)) {
                        continue;
                    }
                    Hop connection = hop(next, connectionDay);
                    long wait = java.time.Duration.between(start.arrival, connection.departure).toMinutes();
                    if (wait >= 60 && wait <= 360) {
                        routes.add(new ArrayList<>(List.of(start, connection)));
                    }
                }
            }
        }
        List<Option> options = new ArrayList<>();
        for (List<Hop> route : routes) {
            Option option = new Option();
            option.passengers.putAll(passengers);
            String seatType = null;
            for (Hop hop : route) {
                Hop copy = hop(hop.flight, hop.departure.toLocalDate());
                copy.bookingClass = cheapestClass(copy, classType, seats);
                if (copy.bookingClass == null
                        || (seatType != null && !seatType.equals(copy.bookingClass.get("seatType").getAsString()))) {
                    option = null;
                    break;
                }
                seatType = copy.bookingClass.get("seatType").getAsString();
                option.hops.add(copy);
            }
            if (option != null) {
                options.add(option);
            }
        }
        return options;
    }

    static int seats(Map<String, Integer> passengers) {
        int seats = 0;
        for (Map.Entry<String, Integer> entry : passengers.entrySet()) {
            if (!"INFANT".equals(entry.getKey())) {
                seats += entry.getValue();
            }
        }
        return seats;
    }

    /**
     * What each passenger type pays of the adult fare.
     */
    static double share(String passengerType) {
        switch (passengerType) {
            case "CHILD":
                return 0.75;
            case "INFANT":
                return 0.1;
            case "DISABLED":
                return 0.7;
            case "STUDENT":
            case "SENIOR":
                return 0.8;
            case "YOUNG":
            case "MILITARY":
                return 0.85;
            case "TEACHER":
            case "LABORER":
            case "ITXPERSON":
                return 0.9;
            default:
                return 1.0;
        }
    }

    /**
     * One passenger's base fare and taxes over the option's flights.
     */
    private static double[] passengerFare(Option option, String passengerType) {
        double base = 0;
        double tax = 0;
        for (Hop hop : option.hops) {
            base += fare(hop.flight, hop.bookingClass, hop.departure.toLocalDate()) * share(passengerType);
            tax += "INFANT".equals(passengerType) ? 0 : TAX_PER_FLIGHT;
        }
        return new double[]{Math.round(base * 100) / 100.0, tax};
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private double total(Option option) {
        double total = 0;
        for (Map.Entry<String, Integer> entry : option.passengers.entrySet()) {
            double[] fare = passengerFare(option, entry.getKey());
            total += entry.getValue() * (fare[0] + fare[1] + SERVICE_FEE);
        }
        return round(total);
    }

    private JsonObject provider(Option option) throws StubServer.StubError {
        JsonObject first = option.hops.get(0).flight;
        JsonObject provider = providers.getAsJsonObject(first.get("airline").getAsString()).deepCopy();
        boolean domestic = true;
        for (Hop hop : option.hops) {
            domestic &= "TR".equals(airport(hop.flight.get("from").getAsString()).get("countryCode").getAsString())
                    && "TR".equals(airport(hop.flight.get("to").getAsString()).get("countryCode").getAsString());
        }
        if (domestic && provider.has("domesticProviderId")) {
            provider.add("providerId", provider.get("domesticProviderId"));
        }
        return provider;
    }

    private String airlineName(String code) {
        for (JsonElement element : server.data.array("airlines")) {
            if (element.getAsJsonObject().get("code").getAsString().equals(code)) {
                return element.getAsJsonObject().get("name").getAsString();
            }
        }
        return code;
    }

    JsonObject leg(Hop hop, int legId, boolean departure, boolean firstLeg) throws StubServer.StubError {
        JsonObject flight = hop.flight;
        JsonObject from = airport(flight.get("from").getAsString());
        JsonObject to = airport(flight.get("to").getAsString());
        String airline = flight.get("airline").getAsString();
        JsonObject leg = new JsonObject();
        leg.addProperty("legId", legId);
        leg.addProperty("departure", departure);
        leg.addProperty("firstLeg", firstLeg);
        leg.add("departureAirport", from.get("code"));
        leg.add("departureAirportName", from.get("name"));
        leg.add("departureCityName", from.get("cityName"));
        leg.add("arrivalAirport", to.get("code"));
        leg.add("arrivalAirportName", to.get("name"));
        leg.add("arrivalCityName", to.get("cityName"));
        leg.addProperty("departureDate", hop.departure.format(DAY));
        leg.addProperty("departureTime", hop.departure.format(TIME));
        leg.addProperty("arrivalDate", hop.arrival.format(DAY));
        leg.addProperty("arrivalTime", hop.arrival.format(TIME));
        leg.add("flightNo", flight.get("flightNo"));
        leg.addProperty("operatorCode", airline);
        leg.addProperty("airlineLogoCode", airline);
        leg.addProperty("operatorName", airlineName(airline));
        leg.addProperty("displayAirlineName", airlineName(airline));
        leg.addProperty("operatedByAirlineName", airlineName(airline));
        leg.add("classCode", hop.bookingClass.get("code"));
        leg.addProperty("classChanged", false);
        leg.addProperty("timeChanged", false);
        leg.addProperty("stopList", "");
        leg.addProperty("via", "");
        JsonArray segments = new JsonArray();
        for (JsonElement element : flight.getAsJsonArray("classes")) {
            JsonObject bookingClass = element.getAsJsonObject();
            Hop other = new Hop();
            other.flight = flight;
            other.departure = hop.departure;
            other.bookingClass = bookingClass;
            JsonObject segment = new JsonObject();
            segment.add("name", bookingClass.get("code"));
            segment.add("seatType", bookingClass.get("seatType"));
            segment.addProperty("freeSeats", freeSeats(other));
            segment.addProperty("price", fare(flight, bookingClass, hop.departure.toLocalDate()));
            segment.addProperty("currency", CURRENCY);
            segments.add(segment);
        }
        leg.add("segments", segments);
        return leg;
    }

    private JsonObject itinerary(Option option, boolean departure) throws StubServer.StubError {
        Hop first = option.hops.get(0);
        Hop last = option.hops.get(option.hops.size() - 1);
        JsonObject provider = provider(option);
        String airline = first.flight.get("airline").getAsString();
        JsonObject itinerary = new JsonObject();
        itinerary.addProperty("id", option.id);
        itinerary.add("providerId", provider.get("providerId"));
        itinerary.add("providerKey", provider.get("providerKey"));
        itinerary.add("providerDisplayName", provider.get("providerDisplayName"));
        itinerary.addProperty("packageId", -1);
        itinerary.add("type", first.bookingClass.get("seatType"));
        itinerary.addProperty("departureDate", first.departure.format(DAY));
        itinerary.addProperty("departureTime", first.departure.format(TIME));
        itinerary.addProperty("arrivalDate", last.arrival.format(DAY));
        itinerary.addProperty("arrivalTime", last.arrival.format(TIME));
        itinerary.add("departureAirportCode", first.flight.get("from"));
        itinerary.add("departureAirportName", airport(first.flight.get("from").getAsString()).get("name"));
        itinerary.add("arrivalAirportCode", last.flight.get("to"));
        itinerary.add("arrivalAirportName", airport(last.flight.get("to").getAsString()).get("name"));
        itinerary.addProperty("airlineLogoCode", airline);
        itinerary.addProperty("operatorName", airlineName(airline));
        itinerary.addProperty("operatedByAirlineName", airlineName(airline));
        long minutes = java.time.Duration.between(first.departure, last.arrival).toMinutes();
        itinerary.addProperty("tripDurationHour", String.valueOf(minutes / 60));
        itinerary.addProperty("tripDurationMinute", String.format(Locale.ROOT, "%02d", minutes % 60));
        itinerary.addProperty("hasStops", option.hops.size() > 1);
        itinerary.addProperty("transferCount", option.hops.size() - 1);
        itinerary.addProperty("totalPrice", total(option));
        JsonArray legs = new JsonArray();
        JsonArray fareLegs = new JsonArray();
        JsonArray baggages = new JsonArray();
        for (int i = 0; i < option.hops.size(); i++) {
            Hop hop = option.hops.get(i);
            legs.add(leg(hop, i + 1, departure, i == 0));
            JsonObject fareLeg = new JsonObject();
            fareLeg.add("flightClass", hop.bookingClass.get("code"));
            fareLeg.add("flightNumber", hop.flight.get("flightNo"));
            fareLegs.add(fareLeg);
            JsonObject baggage = new JsonObject();
            baggage.add("flightNumber", hop.flight.get("flightNo"));
            baggage.add("departureAirport", hop.flight.get("from"));
            baggage.add("arrivalAirport", hop.flight.get("to"));
            baggage.add("amount", hop.flight.get("baggageKg"));
            baggage.addProperty("type", "KG");
            baggages.add(baggage);
        }
        itinerary.add("legs", legs);
        itinerary.add("fareLegs", fareLegs);
        itinerary.add("baggages", baggages);
        JsonArray fares = new JsonArray();
        for (Map.Entry<String, Integer> entry : option.passengers.entrySet()) {
            if (entry.getValue() > 0) {
                double[] fare = passengerFare(option, entry.getKey());
                JsonObject light = new JsonObject();
                light.addProperty("type", entry.getKey());
                light.addProperty("totalPrice", round(fare[0] + fare[1] + SERVICE_FEE));
                light.addProperty("currency", CURRENCY);
                fares.add(light);
            }
        }
        itinerary.add("fares", fares);
        return itinerary;
    }

    // ---------------------------------------------------------------- searches

    private static Map<String, Integer> passengers(JsonObject body) throws StubServer.StubError {
        Map<String, Integer> passengers = new LinkedHashMap<>();
        int adults = body.has("adult") ? body.get("adult").getAsInt() : 0;
        int children = body.has("child") ? body.get("child").getAsInt() : 0;
        int infants = body.has("infant") ? body.get("infant").getAsInt() : 0;
        if (adults < 1 || adults + children > 9 || infants > adults) {
            throw new StubServer.StubError("SRV071", "Search for 1 to 9 seats with at least one adult, and no more infants than adults.");
        }
        passengers.put("ADULT", adults);
        passengers.put("CHILD", children);
        passengers.put("INFANT", infants);
        return passengers;
    }

    private static LocalDate day(String text) throws StubServer.StubError {
        try {
            LocalDate day = LocalDate.parse(text, API_DAY);
            if (day.isBefore(LocalDate.now())) {
                throw new StubServer.StubError("SRV072", "The date " + text + " has passed.");
            }
            return day;
        } catch (java.time.format.DateTimeParseException e) {
            throw new StubServer.StubError("SRV073", "The date " + text + " is not a date.");
        }
    }

    private synchronized JsonArray searchGroup(Map<Integer, Option> found, List<Option> options, boolean departure) throws StubServer.StubError {
        JsonArray group = new JsonArray();
        for (Option option : options) {
            option.id = nextId++;
            option.returnItinerary = !departure;
            found.put(option.id, option);
            group.add(itinerary(option, departure));
        }
        return group;
    }

    private JsonObject search(JsonObject body) throws StubServer.StubError {
        Map<String, Integer> passengers = passengers(body);
        int classType = body.has("classType") ? body.get("classType").getAsInt() : 0;
        List<String> from = codes(Json.string(body, "fromAirport"), body.has("allinFromCity") && body.get("allinFromCity").getAsBoolean());
        List<String> to = codes(Json.string(body, "toAirport"), body.has("allinToCity") && body.get("allinToCity").getAsBoolean());
        LocalDate departureDay = day(Json.string(body, "fromDate"));
        String searchId = UUID.randomUUID().toString();
        Map<Integer, Option> found = new HashMap<>();
        JsonObject result = new JsonObject();
        result.addProperty("searchId", searchId);
        result.add("departureItineraries", searchGroup(found, options(from, to, departureDay, classType, passengers), true));
        String returnText = Json.string(body, "returnDate");
        if (!returnText.isEmpty()) {
            LocalDate returnDay = day(returnText);
            if (returnDay.isBefore(departureDay)) {
                throw new StubServer.StubError("SRV074", "The return date is before the departure date.");
            }
            result.add("returnItineraries", searchGroup(found, options(to, from, returnDay, classType, passengers), false));
        }
        synchronized (this) {
            searches.put(searchId, found);
        }
        return result;
    }

    private JsonObject searchMultiway(JsonObject body) throws StubServer.StubError {
        Map<String, Integer> passengers = passengers(body);
        int classType = body.has("classType") ? body.get("classType").getAsInt() : 0;
        JsonArray hops = body.getAsJsonArray("hops");
        if (hops == null || hops.size() < 2 || hops.size() > 10) {
            throw new StubServer.StubError("SRV075", "A multi-city search has 2 to 10 flights.");
        }
        String searchId = UUID.randomUUID().toString();
        Map<Integer, Option> found = new HashMap<>();
        JsonArray legItineraries = new JsonArray();
        JsonArray names = new JsonArray();
        LocalDate previous = null;
        for (JsonElement element : hops) {
            JsonObject hop = element.getAsJsonObject();
            JsonObject from = hop.getAsJsonObject("from");
            JsonObject to = hop.getAsJsonObject("to");
            LocalDate day = day(Json.string(hop, "date"));
            if (previous != null && day.isBefore(previous)) {
                throw new StubServer.StubError("SRV076", "Each flight of a multi-city search must be on or after the one before.");
            }
            previous = day;
            List<Option> options = options(codes(Json.string(from, "code"), from.has("city") && from.get("city").getAsBoolean()),
                    codes(Json.string(to, "code"), to.has("city") && to.get("city").getAsBoolean()), day, classType, passengers);
            legItineraries.add(searchGroup(found, options, true));
            names.add(Json.string(from, "code") + "-" + Json.string(to, "code") + " " + day.format(API_DAY));
        }
        synchronized (this) {
            searches.put(searchId, found);
        }
        JsonObject result = new JsonObject();
        result.addProperty("searchId", searchId);
        result.add("legItineraries", legItineraries);
        result.add("itineraries", names);
        return result;
    }

    /**
     * The cheapest fare per day for the rest of the month of each date asked for, for one
     * adult, over direct flights and connections.
     */
    private JsonObject minPrice(JsonObject body) throws StubServer.StubError {
        List<String> from = codes(Json.string(body, "fromAirportCode"), body.has("fromAirportCity") && body.get("fromAirportCity").getAsBoolean());
        List<String> to = codes(Json.string(body, "toAirportCode"), body.has("toAirportCity") && body.get("toAirportCity").getAsBoolean());
        JsonObject result = new JsonObject();
        result.add("departures", cheapestPerDay(from, to, day(Json.string(body, "fromDate"))));
        if (!Json.string(body, "toDate").isEmpty()) {
            result.add("returns", cheapestPerDay(to, from, day(Json.string(body, "toDate"))));
        }
        return result;
    }

    private JsonArray cheapestPerDay(List<String> from, List<String> to, LocalDate day) {
        Map<String, Integer> oneAdult = new LinkedHashMap<>();
        oneAdult.put("ADULT", 1);
        JsonArray days = new JsonArray();
        LocalDate first = day.withDayOfMonth(1).isBefore(LocalDate.now()) ? LocalDate.now() : day.withDayOfMonth(1);
        for (LocalDate current = first; current.getMonth() == day.getMonth(); current = current.plusDays(1)) {
            double cheapest = Double.MAX_VALUE;
            for (Option option : options(from, to, current, 0, oneAdult)) {
                cheapest = Math.min(cheapest, total(option));
            }
            if (cheapest < Double.MAX_VALUE) {
                JsonObject price = new JsonObject();
                price.addProperty("date", current.atStartOfDay().format(API_TIME));
                price.addProperty("amount", cheapest);
                days.add(price);
            }
        }
        return days;
    }

    // ---------------------------------------------------------------- quotes

    private static boolean domestic(JsonObject fromAirport, JsonObject toAirport) {
        return "TR".equals(fromAirport.get("countryCode").getAsString()) && "TR".equals(toAirport.get("countryCode").getAsString());
    }

    private static JsonObject restriction(String type, int minimumAge, int maximumAge, boolean canFlyAlone) {
        JsonObject restriction = new JsonObject();
        restriction.addProperty("passengerType", type);
        restriction.addProperty("minimumAge", minimumAge);
        restriction.addProperty("maximumAge", maximumAge);
        restriction.addProperty("allowEmptyBirthdate", false);
        restriction.addProperty("canFlyAlone", canFlyAlone);
        return restriction;
    }

    private static JsonArray restrictions(boolean discounts) {
        JsonArray restrictions = new JsonArray();
        restrictions.add(restriction("ADULT", 12, 150, true));
        restrictions.add(restriction("CHILD", 2, 11, false));
        restrictions.add(restriction("INFANT", 0, 1, false));
        if (discounts) {
            restrictions.add(restriction("YOUNG", 12, 24, true));
            restrictions.add(restriction("STUDENT", 12, 26, true));
            restrictions.add(restriction("SENIOR", 65, 150, true));
        }
        return restrictions;
    }

    /**
     * Turkish Airlines offers young, student and senior fares on domestic routes; no one else
     * offers special passenger types.
     */
    private JsonObject discounts(JsonObject body) throws StubServer.StubError {
        int providerId = body.has("providerId") ? body.get("providerId").getAsInt() : 0;
        boolean offered = (providerId == 1 || providerId == 2)
                && domestic(airport(Json.string(body, "fromAirport")), airport(Json.string(body, "toAirport")));
        JsonObject definitions = new JsonObject();
        for (String type : new String[]{"student", "senior", "young"}) {
            definitions.addProperty(type, offered);
        }
        for (String type : new String[]{"military", "disable", "teacher", "laborer", "itxperson"}) {
            definitions.addProperty(type, false);
        }
        JsonObject result = new JsonObject();
        result.add("passengerTypeRestrictions", restrictions(offered));
        result.add("passengertTypeDefinitions", definitions);
        return result;
    }

    private static Map<String, Integer> quotedPassengers(JsonObject body) throws StubServer.StubError {
        Map<String, Integer> passengers = new LinkedHashMap<>();
        for (JsonElement element : body.has("passengers") ? body.getAsJsonArray("passengers") : new JsonArray()) {
            JsonObject count = element.getAsJsonObject();
            if (count.has("type") && count.get("count").getAsInt() > 0) {
                passengers.merge(count.get("type").getAsString(), count.get("count").getAsInt(), Integer::sum);
            }
        }
        if (seats(passengers) < 1) {
            throw new StubServer.StubError("SRV077", "A price needs at least one passenger with a seat.");
        }
        return passengers;
    }

    /**
     * Prices the itineraries chosen from a search, in the classes chosen for each flight, for the
     * passengers sent.
     */
    private JsonObject fareDetail(JsonObject body, Session session) throws StubServer.StubError {
        Map<Integer, Option> found;
        synchronized (this) {
            found = searches.get(Json.string(body, "searchId"));
        }
        if (found == null) {
            throw new StubServer.StubError("SRV078", "The search has expired, please search again.");
        }
        Quote quote = new Quote();
        quote.passengers.putAll(quotedPassengers(body));
        for (JsonElement element : body.getAsJsonArray("segments")) {
            JsonObject segment = element.getAsJsonObject();
            Option searched = found.get(segment.has("itineraryId") ? segment.get("itineraryId").getAsInt() : -1);
            if (searched == null) {
                throw new StubServer.StubError("SRV079", "The chosen flight is no longer offered.");
            }
            Option option = new Option();
            option.id = searched.id;
            option.returnItinerary = segment.has("returnItinerary") && segment.get("returnItinerary").getAsBoolean();
            option.passengers.putAll(quote.passengers);
            JsonArray legs = segment.getAsJsonArray("legs");
            for (int i = 0; i < searched.hops.size(); i++) {
                Hop hop = hop(searched.hops.get(i).flight, searched.hops.get(i).departure.toLocalDate());
                String classCode = legs != null && i < legs.size() ? Json.string(legs.get(i).getAsJsonObject(), "flightClass") : "";
                for (JsonElement bookingClass : hop.flight.getAsJsonArray("classes")) {
                    if (bookingClass.getAsJsonObject().get("code").getAsString().equals(classCode)) {
                        hop.bookingClass = bookingClass.getAsJsonObject();
                    }
                }
                if (hop.bookingClass == null) {
                    throw new StubServer.StubError("SRV080", "Flight " + hop.flight.get("flightNo").getAsString() + " has no class " + classCode + ".");
                }
                option.hops.add(hop);
            }
            quote.options.add(option);
        }
        boolean discard = body.has("discardAgencyCommision") && body.get("discardAgencyCommision").getAsBoolean();
        return priceDetail(quote, session, discard);
    }

    private synchronized JsonObject priceDetail(Quote quote, Session session, boolean discardCommission) throws StubServer.StubError {
        int seats = seats(quote.passengers);
        boolean canBook = true;
        JsonArray departureLegs = new JsonArray();
        JsonArray returnLegs = new JsonArray();
        JsonArray baggages = new JsonArray();
        Hop first = quote.options.get(0).hops.get(0);
        boolean domestic = true;
        for (Option option : quote.options) {
            for (int i = 0; i < option.hops.size(); i++) {
                Hop hop = option.hops.get(i);
                canBook &= freeSeats(hop) >= seats;
                domestic &= domestic(airport(hop.flight.get("from").getAsString()), airport(hop.flight.get("to").getAsString()));
                (option.returnItinerary ? returnLegs : departureLegs).add(leg(hop, i + 1, !option.returnItinerary, i == 0));
                JsonObject baggage = new JsonObject();
                baggage.add("flightNumber", hop.flight.get("flightNo"));
                baggage.add("departureAirport", hop.flight.get("from"));
                baggage.add("arrivalAirport", hop.flight.get("to"));
                JsonArray perPassenger = new JsonArray();
                for (String type : quote.passengers.keySet()) {
                    JsonObject allowance = new JsonObject();
                    allowance.addProperty("passangerType", type);
                    allowance.addProperty("type", "KG");
                    allowance.addProperty("amount", "INFANT".equals(type) ? 10 : hop.flight.get("baggageKg").getAsInt());
                    perPassenger.add(allowance);
                }
                baggage.add("passengerBaggageModel", perPassenger);
                baggages.add(baggage);
            }
        }
        double agencyPercent = discardCommission ? 0
                : server.accounts.agency(session.agencyId()).get("agencyExtraPercent").getAsDouble();
        JsonArray fares = new JsonArray();
        double total = 0;
        double baseTotal = 0;
        for (Map.Entry<String, Integer> entry : quote.passengers.entrySet()) {
            double base = 0;
            double tax = 0;
            for (Option option : quote.options) {
                double[] fare = passengerFare(option, entry.getKey());
                base += fare[0];
                tax += fare[1];
            }
            JsonObject fare = new JsonObject();
            fare.addProperty("passangerType", entry.getKey());
            fare.addProperty("passengerCount", entry.getValue());
            fare.addProperty("baseFare", round(base));
            fare.addProperty("tax", round(tax));
            fare.addProperty("supplement", 0.0);
            fare.addProperty("serviceFee", SERVICE_FEE);
            fare.addProperty("agencyCommission", 0.0);
            fare.addProperty("total", round(base + tax + SERVICE_FEE));
            fares.add(fare);
            total += entry.getValue() * (base + tax + SERVICE_FEE);
            baseTotal += entry.getValue() * base;
        }
        JsonObject provider = provider(quote.options.get(0));
        JsonObject detail = new JsonObject();
        int id = nextId++;
        detail.addProperty("id", id);
        detail.addProperty("providerOfficeId", server.accounts.agency(session.agencyId()).get("officeId").getAsInt());
        detail.add("providerKey", provider.get("providerKey"));
        detail.addProperty("currency", CURRENCY);
        detail.addProperty("totalPrice", round(total));
        detail.addProperty("recommendedExtra", round(baseTotal * agencyPercent / 100));
        detail.addProperty("canBook", canBook);
        detail.addProperty("canReserve", first.departure.isAfter(LocalDateTime.now().plusDays(2)));
        detail.addProperty("srrAvailable", !domestic);
        detail.addProperty("itinChanged", false);
        detail.addProperty("timeChanged", false);
        if (!domestic) {
            detail.addProperty("identityType", "PASSPORT");
        }
        detail.add("departureLegs", departureLegs);
        detail.add("returnLegs", returnLegs);
        detail.add("baggages", baggages);
        detail.add("fares", fares);
        detail.add("passengerTypeRestrictions", restrictions(quote.passengers.keySet().stream()
                .anyMatch(type -> List.of("YOUNG", "STUDENT", "SENIOR").contains(type))));
        JsonArray requirements = new JsonArray();
        for (String type : quote.passengers.keySet()) {
            JsonObject requirement = new JsonObject();
            requirement.addProperty("personType", type);
            // Domestic flights need the Turkish identity number; on others a mile card may be given.
            requirement.addProperty("requirementType", domestic ? 2 : 1);
            requirement.addProperty("mandatory", domestic);
            requirement.addProperty("irknNo", false);
            requirement.addProperty("cnicNo", false);
            requirements.add(requirement);
        }
        detail.add("passengerRequirements", requirements);
        JsonArray warnings = new JsonArray();
        if (!domestic) {
            JsonObject warning = new JsonObject();
            warning.addProperty("warning", "Passports must be valid for at least six months after the return date.");
            warnings.add(warning);
        }
        detail.add("providerWarnings", warnings);
        quote.priceDetail = detail;
        quotes.put(id, quote);
        JsonObject result = new JsonObject();
        result.add("priceDetail", detail);
        return result;
    }

    // ---------------------------------------------------------------- charter offers

    private JsonObject charterFlight(JsonObject charter, String from, String to, int daysAhead, String departure) throws StubServer.StubError {
        JsonObject fromAirport = airport(from);
        JsonObject toAirport = airport(to);
        LocalDateTime start = LocalDateTime.of(LocalDate.now().plusDays(daysAhead), LocalTime.parse(departure, TIME));
        LocalDateTime end = start.plusMinutes(charter.get("minutes").getAsInt());
        JsonObject flight = new JsonObject();
        flight.addProperty("operatorName", airlineName(charter.get("airline").getAsString()));
        flight.add("departureAirportName", fromAirport.get("name"));
        flight.add("departureCityName", fromAirport.get("cityName"));
        flight.add("arrivalAirportName", toAirport.get("name"));
        flight.add("arrivalCityName", toAirport.get("cityName"));
        flight.addProperty("departureDate", start.format(SHORT_DAY));
        flight.addProperty("departureTime", start.format(TIME));
        flight.addProperty("arrivalTime", end.format(TIME));
        flight.addProperty("transferCount", 0);
        return flight;
    }

    /**
     * The charter offers with seats left, dated from today.
     */
    private synchronized JsonObject specialOffers() throws StubServer.StubError {
        JsonArray list = new JsonArray();
        for (JsonElement element : charters) {
            JsonObject charter = element.getAsJsonObject();
            int seatsLeft = charter.get("seats").getAsInt() - seatsTaken.getOrDefault(charter.get("id").getAsString(), 0);
            if (seatsLeft <= 0) {
                continue;
            }
            JsonObject flight = charterFlight(charter, charter.get("from").getAsString(), charter.get("to").getAsString(),
                    charter.get("daysAhead").getAsInt(), charter.get("dep").getAsString());
            boolean roundTrip = charter.get("returnDaysAhead").getAsInt() > 0;
            if (roundTrip) {
                flight.add("returnItinerary", charterFlight(charter, charter.get("to").getAsString(), charter.get("from").getAsString(),
                        charter.get("returnDaysAhead").getAsInt(), charter.get("returnDep").getAsString()));
            }
            JsonArray fares = new JsonArray();
            for (Map.Entry<String, JsonElement> fare : charter.getAsJsonObject("fares").entrySet()) {
                JsonObject light = new JsonObject();
                light.addProperty("type", fare.getKey());
                light.addProperty("totalPrice", fare.getValue().getAsDouble() * (roundTrip ? 2 : 1));
                light.addProperty("currency", CURRENCY);
                fares.add(light);
            }
            flight.add("fares", fares);
            JsonObject key = new JsonObject();
            key.add("id", charter.get("id"));
            flight.add("charterKey", key);
            list.add(flight);
        }
        JsonObject result = new JsonObject();
        result.add("charterList", list);
        return result;
    }

    private synchronized JsonObject charterPriceDetail(JsonObject body, Session session) throws StubServer.StubError {
        String id = body.has("charterKey") ? Json.string(body.getAsJsonObject("charterKey"), "id") : "";
        JsonObject charter = null;
        for (JsonElement element : charters) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                charter = element.getAsJsonObject();
            }
        }
        if (charter == null) {
            throw new StubServer.StubError("SRV081", "The offer " + id + " is no longer available.");
        }
        Map<String, Integer> passengers = quotedPassengers(body);
        int seatsLeft = charter.get("seats").getAsInt() - seatsTaken.getOrDefault(id, 0);
        boolean roundTrip = charter.get("returnDaysAhead").getAsInt() > 0;
        JsonArray fares = new JsonArray();
        double total = 0;
        for (Map.Entry<String, Integer> entry : passengers.entrySet()) {
            JsonElement price = charter.getAsJsonObject("fares").get(entry.getKey());
            if (price == null) {
                throw new StubServer.StubError("SRV082", "The offer has no fare for " + entry.getKey() + ".");
            }
            double base = price.getAsDouble() * (roundTrip ? 2 : 1);
            double tax = "INFANT".equals(entry.getKey()) ? 0 : TAX_PER_FLIGHT * (roundTrip ? 2 : 1);
            JsonObject fare = new JsonObject();
            fare.addProperty("passangerType", entry.getKey());
            fare.addProperty("passengerCount", entry.getValue());
            fare.addProperty("baseFare", base);
            fare.addProperty("tax", tax);
            fare.addProperty("supplement", 0.0);
            fare.addProperty("serviceFee", SERVICE_FEE);
            fare.addProperty("agencyCommission", 0.0);
            fare.addProperty("total", round(base + tax + SERVICE_FEE));
            fares.add(fare);
            total += entry.getValue() * (base + tax + SERVICE_FEE);
        }
        JsonArray departureLegs = new JsonArray();
        departureLegs.add(charterLeg(charter, charter.get("from").getAsString(), charter.get("to").getAsString(),
                charter.get("daysAhead").getAsInt(), charter.get("dep").getAsString(), true));
        JsonArray returnLegs = new JsonArray();
        if (roundTrip) {
            returnLegs.add(charterLeg(charter, charter.get("to").getAsString(), charter.get("from").getAsString(),
                    charter.get("returnDaysAhead").getAsInt(), charter.get("returnDep").getAsString(), false));
        }
        Quote quote = new Quote();
        quote.passengers.putAll(passengers);
        quote.charterId = id;
        JsonObject detail = new JsonObject();
        int quoteId = nextId++;
        detail.addProperty("id", quoteId);
        detail.addProperty("providerOfficeId", server.accounts.agency(session.agencyId()).get("officeId").getAsInt());
        detail.addProperty("providerKey", "CHARTER");
        detail.addProperty("currency", CURRENCY);
        detail.addProperty("totalPrice", round(total));
        detail.addProperty("recommendedExtra", 0.0);
        detail.addProperty("canBook", seatsLeft >= seats(passengers));
        detail.addProperty("canReserve", false);
        detail.addProperty("identityType", "PASSPORT");
        detail.add("departureLegs", departureLegs);
        detail.add("returnLegs", returnLegs);
        detail.add("fares", fares);
        detail.add("passengerTypeRestrictions", restrictions(false));
        detail.add("baggages", new JsonArray());
        detail.add("providerWarnings", new JsonArray());
        quote.priceDetail = detail;
        quotes.put(quoteId, quote);
        JsonObject result = new JsonObject();
        result.add("priceDetail", detail);
        return result;
    }

    /**
     * Takes seats on a charter, or reports that there are too few.
     */
    public synchronized boolean takeCharterSeats(String charterId, int seats) {
        for (JsonElement element : charters) {
            JsonObject charter = element.getAsJsonObject();
            if (charter.get("id").getAsString().equals(charterId)) {
                int taken = seatsTaken.getOrDefault(charterId, 0);
                if (charter.get("seats").getAsInt() - taken < seats) {
                    return false;
                }
                seatsTaken.put(charterId, taken + seats);
                return true;
            }
        }
        return false;
    }

    private JsonObject charterLeg(JsonObject charter, String from, String to, int daysAhead, String departure, boolean outbound) throws StubServer.StubError {
        Hop hop = new Hop();
        hop.departure = LocalDateTime.of(LocalDate.now().plusDays(daysAhead), LocalTime.parse(departure, TIME));
        hop.arrival = hop.departure.plusMinutes(charter.get("minutes").getAsInt());
        JsonObject flight = new JsonObject();
        flight.addProperty("flightNo", charter.get("airline").getAsString() + "C" + Math.abs(charter.get("id").getAsString().hashCode() % 1000));
        flight.add("airline", charter.get("airline"));
        flight.addProperty("from", from);
        flight.addProperty("to", to);
        JsonArray classes = new JsonArray();
        JsonObject bookingClass = new JsonObject();
        bookingClass.addProperty("code", "Y");
        bookingClass.addProperty("seatType", "ECONOMY");
        bookingClass.add("fare", charter.getAsJsonObject("fares").get("ADULT"));
        bookingClass.add("seats", charter.get("seats"));
        classes.add(bookingClass);
        flight.add("classes", classes);
        hop.flight = flight;
        hop.bookingClass = bookingClass;
        return leg(hop, 1, outbound, true);
    }
}
