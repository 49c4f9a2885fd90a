/*
 * Part of the stand-in booking service: transfers. Points (data/transfers.json) with their place,
 * and vehicles priced by the road distance between two points of one destination. A search offers
 * each vehicle of the class asked for that seats the passengers; a detail holds one offer, and a
 * booking takes it with the flight times, makes the order and takes the payment.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Transfers {

    /**
     * A search's route, dates and passengers, with the offers made for it.
     */
    private static class Search {
        Session session;
        JsonObject from;
        JsonObject to;
        LocalDate fromDate;
        LocalDate returnDate;
        int adults;
        int children;
        int infants;
        final List<JsonObject> offers = new ArrayList<>();
    }

    private static class Detail {
        Search search;
        JsonObject offer;
    }

    private final StubServer server;
    private final JsonArray points;
    private final JsonArray vehicles;
    private final Map<String, Search> searches = new HashMap<>();
    private final Map<String, Detail> details = new HashMap<>();

    public Transfers(StubServer server) {
        this.server = server;
        JsonObject inventory = server.data.load("transfers").getAsJsonObject();
        this.points = inventory.getAsJsonArray("points");
        this.vehicles = inventory.getAsJsonArray("vehicles");
    }

    public static Transfers install(StubServer server) {
        Transfers transfers = new Transfers(server);
        server.securePath("/rest/transfer/autocomplete/", transfers::autocomplete);
        server.securePath("/rest/transfer/search/", transfers::search);
        server.securePath("/rest/transfer/searchDetail/", transfers::detail);
        server.securePath("/rest/transfer/makeBooking/", transfers::book);
        server.securePath("/rest/transfer/makeBooking/3d/forward/", (body, session) -> server.payments.forward(body));
        return transfers;
    }

    private JsonObject point(int id) {
        for (JsonElement point : points) {
            if (point.getAsJsonObject().get("id").getAsInt() == id) {
                return point.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Points whose name or destination holds the query.
     */
    private JsonObject autocomplete(JsonObject body, Session session) throws StubServer.StubError {
        String query = Json.string(body, "query").trim().toLowerCase(Locale.ROOT);
        if (query.length() < 3) {
            throw new StubServer.StubError("SRV170", "Type at least three letters.");
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : points) {
            JsonObject point = element.getAsJsonObject();
            if (Json.string(point, "name").toLowerCase(Locale.ROOT).contains(query)
                    || Json.string(point, "destinationName").toLowerCase(Locale.ROOT).contains(query)) {
                found.add(Json.copy(point, "id", "type", "name", "countryName", "destinationName"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("points", found);
        return result;
    }

    /**
     * The road distance in km, taken as the straight line stretched by a quarter.
     */
    private static double distance(JsonObject from, JsonObject to) {
        double lat1 = Math.toRadians(from.get("lat").getAsDouble());
        double lat2 = Math.toRadians(to.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.get("lon").getAsDouble() - from.get("lon").getAsDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 1.25 * 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Whether a vehicle is of the class asked for: 0 any, 1 individual, 2 shuttle, 3 VIP.
     */
    private static boolean inClass(JsonObject vehicle, int transferClass) {
        String type = Json.string(vehicle, "transferType");
        switch (transferClass) {
            case 1:
                return type.equals("INDIVIDUAL") || type.equals("GROUP");
            case 2:
                return type.equals("SHUTTLE");
            case 3:
                return type.equals("VIP") || type.equals("PREMIUM_VIP");
            default:
                return true;
        }
    }

    private static LocalDate date(JsonObject body, String name) throws StubServer.StubError {
        try {
            return LocalDate.parse(Json.string(body, name));
        } catch (DateTimeParseException e) {
            throw new StubServer.StubError("SRV171", "The transfer date is not valid.");
        }
    }

    private JsonObject search(JsonObject body, Session session) throws StubServer.StubError {
        Search search = new Search();
        search.session = session;
        search.from = point(body.has("fromPointId") ? body.get("fromPointId").getAsInt() : 0);
        search.to = point(body.has("toPointId") ? body.get("toPointId").getAsInt() : 0);
        if (search.from == null || search.to == null || search.from == search.to) {
            throw new StubServer.StubError("SRV172", "Choose two different transfer points.");
        }
        search.fromDate = date(body, "fromDate");
        if (!search.fromDate.isAfter(LocalDate.now())) {
            throw new StubServer.StubError("SRV171", "Transfers can be booked from tomorrow on.");
        }
        if (!Json.string(body, "returnDate").isEmpty()) {
            search.returnDate = date(body, "returnDate");
            if (search.returnDate.isBefore(search.fromDate)) {
                throw new StubServer.StubError("SRV171", "The return can't be before the departure.");
            }
        }
        search.adults = body.has("adult") ? body.get("adult").getAsInt() : 0;
        search.children = body.has("child") ? body.get("child").getAsInt() : 0;
        search.infants = body.has("infant") ? body.get("infant").getAsInt() : 0;
        if (search.adults < 1) {
            throw new StubServer.StubError("SRV173", "At least one adult travels.");
        }
        int transferClass = body.has("chkPersonal") ? body.get("chkPersonal").getAsInt() : 0;
        JsonArray transfers = new JsonArray();
        if (Json.string(search.from, "destinationName").equals(Json.string(search.to, "destinationName"))) {
            double km = distance(search.from, search.to);
            int legs = search.returnDate == null ? 1 : 2;
            int seats = search.adults + search.children + search.infants;
            for (JsonElement element : vehicles) {
                JsonObject vehicle = element.getAsJsonObject();
                if (!inClass(vehicle, transferClass) || vehicle.get("maxper").getAsInt() < seats) {
                    continue;
                }
                double price = vehicle.has("perSeat")
                        ? (search.adults + search.children) * (vehicle.get("perSeat").getAsDouble() + km * vehicle.get("perSeatKm").getAsDouble())
                        : vehicle.get("base").getAsDouble() + km * vehicle.get("perKm").getAsDouble();
                JsonObject offer = Json.copy(vehicle, "vehicleCategoryId", "vehicleCategory", "transferType", "maxper", "providerLogo");
                offer.addProperty("id", search.offers.size() + 1);
                offer.addProperty("price", Flights.round(price * legs));
                offer.addProperty("currency", Flights.CURRENCY);
                offer.addProperty("deplat", search.from.get("lat").getAsString());
                offer.addProperty("deplon", search.from.get("lon").getAsString());
                offer.addProperty("arlat", search.to.get("lat").getAsString());
                offer.addProperty("arlon", search.to.get("lon").getAsString());
                offer.add("providerName", vehicle.get("providerName"));
                search.offers.add(offer);
                transfers.add(offer);
            }
        }
        String searchId = UUID.randomUUID().toString();
        synchronized (this) {
            searches.put(searchId, search);
        }
        JsonObject result = new JsonObject();
        result.addProperty("searchId", searchId);
        result.add("transfers", transfers);
        return result;
    }

    private JsonObject detail(JsonObject body, Session session) throws StubServer.StubError {
        Search search;
        synchronized (this) {
            search = searches.get(Json.string(body, "searchId"));
        }
        if (search == null || search.session.agencyId() != session.agencyId()) {
            throw new StubServer.StubError("SRV174", "The search has expired, please search again.");
        }
        int id = body.has("id") ? body.get("id").getAsInt() : 0;
        if (id < 1 || id > search.offers.size()
                || search.offers.get(id - 1).get("vehicleCategoryId").getAsInt() != body.get("vehicleCategoryId").getAsInt()) {
            throw new StubServer.StubError("SRV175", "This transfer is not one of the search's.");
        }
        Detail detail = new Detail();
        detail.search = search;
        detail.offer = search.offers.get(id - 1);
        String detailId = UUID.randomUUID().toString();
        synchronized (this) {
            details.put(detailId, detail);
        }
        JsonObject transfer = Json.copy(detail.offer, "transferType", "vehicleCategory", "providerName", "price", "currency");
        transfer.add("requestedOfficeId", server.accounts.agency(session.agencyId()).get("officeId"));
        JsonObject result = new JsonObject();
        result.addProperty("searchDetailId", detailId);
        result.add("transfer", transfer);
        return result;
    }

    /**
     * Whether a leg from or to an airport carries the flight number and a time.
     */
    private static boolean hasFlight(JsonObject times, String flightNo, String hour, String minute) {
        return !Json.string(times, flightNo).trim().isEmpty()
                && (times.get(hour).getAsInt() != 0 || times.get(minute).getAsInt() != 0);
    }

    private JsonObject book(JsonObject body, Session session) throws StubServer.StubError {
        Detail detail;
        synchronized (this) {
            detail = details.get(Json.string(body, "searchDetailId"));
        }
        if (detail == null || detail.search.session.agencyId() != session.agencyId()) {
            throw new StubServer.StubError("SRV174", "The search has expired, please search again.");
        }
        Search search = detail.search;
        JsonArray people = body.has("people") ? body.getAsJsonArray("people") : new JsonArray();
        if (people.size() != search.adults + search.children + search.infants) {
            throw new StubServer.StubError("SRV176", "The passengers must be the " + (search.adults + search.children + search.infants) + " searched for.");
        }
        for (JsonElement element : people) {
            JsonObject person = element.getAsJsonObject();
            if (Json.string(person, "name").trim().isEmpty() || Json.string(person, "surname").trim().isEmpty()) {
                throw new StubServer.StubError("SRV162", "Every passenger needs a name and a surname.");
            }
        }
        if (!Json.string(people.get(0).getAsJsonObject(), "email").contains("@")) {
            throw new StubServer.StubError("SRV133", "A contact e-mail address is required.");
        }
        JsonArray times = body.has("times") ? body.getAsJsonArray("times") : new JsonArray();
        if (times.size() != (search.returnDate == null ? 1 : 2)) {
            throw new StubServer.StubError("SRV177", "Each leg needs its times.");
        }
        boolean fromAirport = Json.string(search.from, "type").equals("AIRPORT");
        boolean toAirport = Json.string(search.to, "type").equals("AIRPORT");
        JsonObject outbound = times.get(0).getAsJsonObject();
        if ((fromAirport && !hasFlight(outbound, "depFlightNo", "dephour", "depmin"))
                || (!fromAirport && toAirport && !hasFlight(outbound, "depFlightNo", "arrhour", "arrmin"))) {
            throw new StubServer.StubError("SRV178", "The flight number and time of the airport end are required.");
        }
        if (times.size() == 2) {
            JsonObject back = times.get(1).getAsJsonObject();
            if ((toAirport && !hasFlight(back, "arrFlightNo", "dephour", "depmin"))
                    || (!toAirport && fromAirport && !hasFlight(back, "arrFlightNo", "arrhour", "arrmin"))) {
                throw new StubServer.StubError("SRV178", "The flight number and time of the airport end are required.");
            }
        }
        double commission = body.has("agencyCommision") ? body.get("agencyCommision").getAsDouble() : 0;
        double total = Flights.round(detail.offer.get("price").getAsDouble() + commission);

        JsonObject order = server.orders.create("transfer", session);
        order.add("from", Json.copy(search.from, "id", "type", "name"));
        order.add("to", Json.copy(search.to, "id", "type", "name"));
        order.addProperty("fromDate", search.fromDate.toString());
        order.addProperty("returnDate", search.returnDate == null ? "" : search.returnDate.toString());
        order.add("transfer", Json.copy(detail.offer, "transferType", "vehicleCategory", "providerName"));
        order.add("times", times);
        order.add("people", people);
        order.addProperty("notes", Json.string(body, "agencyNote"));
        order.addProperty("agencyCommision", commission);
        order.addProperty("totalPrice", total);
        order.addProperty("currency", Flights.CURRENCY);
        order.addProperty("status", 8);
        synchronized (this) {
            details.remove(Json.string(body, "searchDetailId"));
        }
        return server.payments.pay(session, Payments.charge(body), total, "TR" + order.get("orderId").getAsInt(), () -> {
            order.addProperty("status", 4);
            order.addProperty("paymentType", Json.string(body, "payFromCC").equals("true") ? "CARD" : "ACCOUNT");
            JsonObject result = new JsonObject();
            result.addProperty("continueWith3d", false);
            result.add("orderId", order.get("orderId"));
            result.addProperty("paymentGuid", "");
            return result;
        }, () -> order.addProperty("status", 11));
    }
}
