/*
 * Part of the stand-in booking service: daily tours. Tours (data/tours.json) run in a city on some
 * days of the week, at a price per adult, child and infant. A search lists each tour's days in the
 * dates asked for; a price detail holds one day for the guests with its pickup points, and a
 * booking takes it, reserving or paying, and makes the order.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Tours {

    private static final String IMAGE_HOST = "https://img.tour-provider.example";

    /**
     * A search's guests: adults, children and infants.
     */
    private static class Search {
        Session session;
        int[] guests;
    }

    /**
     * A price detail: one tour on one day for a search's guests.
     */
    private static class Quote {
        Search search;
        JsonObject tour;
        LocalDate day;
        double total;
        double commission;
    }

    private final StubServer server;
    private final JsonArray tours;
    private final Map<String, Search> searches = new HashMap<>();
    private final Map<Integer, Quote> quotes = new HashMap<>();
    private int nextQuote = 1;

    public Tours(StubServer server) {
        this.server = server;
        this.tours = server.data.array("tours");
    }

    public static Tours install(StubServer server) {
        Tours tours = new Tours(server);
        server.securePath("/rest/common/getCities/", tours::cities);
        server.securePath("/rest/dailytour/autocomplete/", tours::autocomplete);
        server.securePath("/rest/dailytour/search/", tours::search);
        server.securePath("/rest/dailytour/searchdetail/", tours::detail);
        server.securePath("/rest/dailytour/pricedetail/", tours::priceDetail);
        server.securePath("/rest/dailytour/makeBooking/", tours::book);
        server.securePath("/rest/dailytour/makeBooking/3d/forward/", (body, session) -> server.payments.forward(body));
        return tours;
    }

    private JsonObject tour(String code) {
        for (JsonElement tour : tours) {
            if (tour.getAsJsonObject().get("code").getAsString().equals(code)) {
                return tour.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject cities(JsonObject body, Session session) {
        int countryId = body.has("countryId") ? body.get("countryId").getAsInt() : 0;
        JsonArray list = new JsonArray();
        for (JsonElement city : server.data.array("cities")) {
            if (city.getAsJsonObject().get("countryId").getAsInt() == countryId) {
                list.add(Json.copy(city.getAsJsonObject(), "cityId", "cityName"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("cities", list);
        return result;
    }

    private JsonObject autocomplete(JsonObject body, Session session) throws StubServer.StubError {
        String query = Json.string(body, "query").trim().toLowerCase(Locale.ROOT);
        if (query.length() < 3) {
            throw new StubServer.StubError("SRV180", "Type at least three letters.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : tours) {
            JsonObject tour = element.getAsJsonObject();
            if (Json.string(tour, "tourName").toLowerCase(Locale.ROOT).contains(query)) {
                JsonObject item = new JsonObject();
                item.add("tourName", tour.get("tourName"));
                item.add("tourKey", tour.get("code"));
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("tours", list);
        return result;
    }

    private static LocalDate date(String text) throws StubServer.StubError {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw new StubServer.StubError("SRV181", "The tour dates are not valid.");
        }
    }

    private static double price(JsonObject tour, int[] guests) {
        return Flights.round(guests[0] * tour.get("adult").getAsDouble() + guests[1] * tour.get("child").getAsDouble()
                + guests[2] * tour.get("infant").getAsDouble());
    }

    private static boolean runsOn(JsonObject tour, LocalDate day) {
        for (JsonElement weekday : tour.getAsJsonArray("days")) {
            if (weekday.getAsInt() == day.getDayOfWeek().getValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tours of a city, of a country's cities, or the one tour asked for, each with its days in
     * the dates.
     */
    private JsonObject search(JsonObject body, Session session) throws StubServer.StubError {
        if (!server.common.isCountry(Json.string(body, "nationality"))) {
            throw new StubServer.StubError("SRV182", "Choose the guests' nationality.");
        }
        Search search = new Search();
        search.session = session;
        search.guests = new int[]{body.get("adultCount").getAsInt(), body.get("childCount").getAsInt(), body.get("infantCount").getAsInt()};
        if (search.guests[0] < 1) {
            throw new StubServer.StubError("SRV183", "At least one adult takes part.");
        }
        LocalDate from = date(Json.string(body, "fromDate"));
        LocalDate to = date(Json.string(body, "toDate"));
        if (to.isBefore(from) || from.plusDays(31).isBefore(to)) {
            throw new StubServer.StubError("SRV181", "Search at most a month of tour days.");
        }
        boolean byTour = body.has("searchByTour") && body.get("searchByTour").getAsBoolean();
        String cityId = Json.string(body, "cityId");
        String countryId = Json.string(body, "countryId");
        String searchId = UUID.randomUUID().toString();
        JsonArray list = new JsonArray();
        for (JsonElement element : tours) {
            JsonObject tour = element.getAsJsonObject();
            JsonObject city = server.hotels.city(tour.get("cityId").getAsInt());
            boolean wanted = byTour ? Json.string(tour, "code").equals(Json.string(body, "tourId"))
                    : cityId.isEmpty() ? city.get("countryId").getAsString().equals(countryId) : city.get("cityId").getAsString().equals(cityId);
            if (!wanted) {
                continue;
            }
            JsonArray prices = new JsonArray();
            for (LocalDate day = from.isAfter(LocalDate.now()) ? from : LocalDate.now().plusDays(1); !day.isAfter(to); day = day.plusDays(1)) {
                if (runsOn(tour, day)) {
                    JsonObject price = new JsonObject();
                    price.addProperty("startDate", day + "T00:00:00");
                    price.addProperty("totalPrice", price(tour, search.guests));
                    price.addProperty("currency", Flights.CURRENCY);
                    price.addProperty("tourPriceKey", tour.get("code").getAsString() + "|" + day);
                    prices.add(price);
                }
            }
            if (prices.size() > 0) {
                JsonObject info = Json.copy(tour, "tourName", "tourType", "tourProviderId", "tourProviderName", "tourDescription");
                info.addProperty("imageUrl", tour.getAsJsonArray("images").size() == 0 ? null
                        : IMAGE_HOST + tour.getAsJsonArray("images").get(0).getAsString());
                info.add("prices", prices);
                list.add(info);
            }
        }
        synchronized (this) {
            searches.put(searchId, search);
        }
        JsonObject result = new JsonObject();
        result.addProperty("searchId", searchId);
        result.add("tours", list);
        return result;
    }

    private Search search(JsonObject body, Session session, String member) throws StubServer.StubError {
        Search search;
        synchronized (this) {
            search = searches.get(Json.string(body, member));
        }
        if (search == null || search.session.agencyId() != session.agencyId()) {
            throw new StubServer.StubError("SRV184", "The search has expired, please search again.");
        }
        return search;
    }

    /**
     * A price key's tour, or an error.
     */
    private JsonObject tourOfKey(String key) throws StubServer.StubError {
        JsonObject tour = tour(key.contains("|") ? key.substring(0, key.indexOf('|')) : key);
        if (tour == null) {
            throw new StubServer.StubError("SRV185", "There is no such tour.");
        }
        return tour;
    }

    private JsonObject cancelPolicy(JsonObject tour, LocalDate day) {
        JsonObject policy = new JsonObject();
        policy.addProperty("freeCancelDate", day.minusDays(tour.get("freeCancelDays").getAsInt()) + "T00:00:00");
        policy.addProperty("cancelDate", day + "T00:00:00");
        policy.add("cancelFeePercent", tour.get("cancelFeePercent"));
        policy.add("noshowFeePercent", tour.get("noshowFeePercent"));
        return policy;
    }

    private JsonObject detail(JsonObject body, Session session) throws StubServer.StubError {
        search(body, session, "searchId");
        String key = Json.string(body, "tourId");
        JsonObject tour = tourOfKey(key);
        JsonObject result = Json.copy(tour, "tourName", "informationByLang");
        JsonArray images = new JsonArray();
        for (JsonElement image : tour.getAsJsonArray("images")) {
            JsonObject url = new JsonObject();
            url.addProperty("url", IMAGE_HOST + image.getAsString());
            images.add(url);
        }
        result.add("imageList", images);
        if (key.contains("|")) {
            result.add("cancelPolicy", cancelPolicy(tour, date(key.substring(key.indexOf('|') + 1))));
        }
        return result;
    }

    private JsonObject priceDetail(JsonObject body, Session session) throws StubServer.StubError {
        Search search = search(body, session, "searchId");
        String key = Json.string(body, "tourPriceKey");
        JsonObject tour = tourOfKey(key);
        LocalDate day = date(key.substring(key.indexOf('|') + 1));
        if (!runsOn(tour, day) || !day.isAfter(LocalDate.now())) {
            throw new StubServer.StubError("SRV185", "The tour doesn't run on that day.");
        }
        String[] types = {"ADULT", "CHILD", "INFANT"};
        for (JsonElement element : body.getAsJsonArray("personList")) {
            JsonObject person = element.getAsJsonObject();
            for (int i = 0; i < types.length; i++) {
                if (types[i].equals(Json.string(person, "personType")) && person.get("count").getAsInt() != search.guests[i]) {
                    throw new StubServer.StubError("SRV186", "The guests differ from the search's.");
                }
            }
        }
        Quote quote = new Quote();
        quote.search = search;
        quote.tour = tour;
        quote.day = day;
        quote.total = price(tour, search.guests);
        quote.commission = Flights.round(quote.total * tour.get("commissionPercent").getAsDouble() / 100);
        int id;
        synchronized (this) {
            id = nextQuote++;
            quotes.put(id, quote);
        }
        JsonObject commission = new JsonObject();
        commission.addProperty("agencyCommission", quote.commission);
        commission.addProperty("currency", Flights.CURRENCY);
        JsonObject price = Json.copy(tour, "maxChildAge", "maxInfantAge");
        price.addProperty("totalPrice", quote.total);
        price.addProperty("currency", Flights.CURRENCY);
        price.add("commission", commission);
        price.addProperty("tourPriceKey", key);
        price.addProperty("startDate", day + "T00:00:00");
        JsonArray prices = new JsonArray();
        prices.add(price);
        JsonObject result = Json.copy(tour, "tourName", "pickupType", "pickupPoints");
        result.addProperty("priceDetailId", id);
        result.addProperty("international", tour.has("international") && tour.get("international").getAsBoolean());
        result.addProperty("requiredTcNo", false);
        result.add("prices", prices);
        result.add("cancelPolicy", cancelPolicy(tour, day));
        return result;
    }

    /**
     * The pickup point that a booking names: the chosen meeting point, or the one of the chosen
     * hotel's zone.
     */
    private JsonObject pickup(JsonObject tour, JsonObject body) throws StubServer.StubError {
        int type = tour.get("pickupType").getAsInt();
        if (type == 0) {
            return null;
        }
        int wanted = body.has("pickupPointId") ? body.get("pickupPointId").getAsInt() : 0;
        if (type == 2) {
            JsonObject hotel = server.hotels.hotelById(body.has("hotelId") ? body.get("hotelId").getAsInt() : 0);
            wanted = hotel == null ? 0 : hotel.get("zoneId").getAsInt();
        }
        for (JsonElement point : tour.getAsJsonArray("pickupPoints")) {
            if (point.getAsJsonObject().get("pickupPointId").getAsInt() == wanted) {
                return point.getAsJsonObject();
            }
        }
        throw new StubServer.StubError("SRV187", type == 2 ? "The tour doesn't pick up from that hotel." : "Choose a meeting point.");
    }

    private JsonObject book(JsonObject body, Session session) throws StubServer.StubError {
        Quote quote;
        synchronized (this) {
            quote = quotes.get(body.has("priceDetailId") ? body.get("priceDetailId").getAsInt() : 0);
        }
        if (quote == null || quote.search.session.agencyId() != session.agencyId()) {
            throw new StubServer.StubError("SRV184", "The price has expired, please search again.");
        }
        JsonObject tour = quote.tour;
        boolean international = tour.has("international") && tour.get("international").getAsBoolean();
        JsonArray people = body.has("passengers") ? body.getAsJsonArray("passengers") : new JsonArray();
        int[] counted = new int[3];
        for (JsonElement element : people) {
            JsonObject person = element.getAsJsonObject();
            if (Json.string(person, "name").trim().isEmpty() || Json.string(person, "surname").trim().isEmpty()
                    || (international && Json.string(person, "passportNo").trim().isEmpty())) {
                throw new StubServer.StubError("SRV162", international ? "Every guest needs a name, a surname and a passport."
                        : "Every guest needs a name and a surname.");
            }
            int type = "CHILD".equals(Json.string(person, "personType")) ? 1 : "INFANT".equals(Json.string(person, "personType")) ? 2 : 0;
            counted[type]++;
            if (type > 0) {
                int age = Period.between(date(Json.string(person, "birthDate")), quote.day).getYears();
                if (age > tour.get(type == 1 ? "maxChildAge" : "maxInfantAge").getAsInt()) {
                    throw new StubServer.StubError("SRV188", Json.string(person, "name") + " is too old to be a "
                            + (type == 1 ? "child" : "infant") + " on the tour day.");
                }
            }
        }
        if (counted[0] != quote.search.guests[0] || counted[1] != quote.search.guests[1] || counted[2] != quote.search.guests[2]) {
            throw new StubServer.StubError("SRV186", "The guests differ from the search's.");
        }
        JsonObject contact = body.getAsJsonObject("contactInfo");
        if (!Json.string(contact, "email").contains("@")) {
            throw new StubServer.StubError("SRV133", "A contact e-mail address is required.");
        }
        JsonObject pickup = pickup(tour, body);
        boolean reserve = body.has("reserve") && body.get("reserve").getAsBoolean();
        if (reserve && !LocalDate.now().isBefore(quote.day.minusDays(tour.get("freeCancelDays").getAsInt()))) {
            throw new StubServer.StubError("SRV189", "The free cancellation time is over; this tour can only be paid.");
        }

        JsonObject order = server.orders.create("dailytour", session);
        order.add("tourName", tour.get("tourName"));
        order.addProperty("tourDate", quote.day.toString());
        order.addProperty("meetingPoint", pickup == null ? "" : Json.string(pickup, "pickupPoint"));
        order.addProperty("pickupTime", pickup == null ? "" : Json.string(pickup, "pickupTime"));
        order.add("people", people);
        order.add("contact", contact);
        order.addProperty("notes", Json.string(body, "agencyNotes"));
        order.addProperty("totalPrice", quote.total);
        order.addProperty("agencyCommission", quote.commission);
        order.addProperty("currency", Flights.CURRENCY);
        synchronized (this) {
            quotes.remove(body.get("priceDetailId").getAsInt());
        }
        JsonObject result = new JsonObject();
        result.addProperty("continueWith3d", false);
        result.add("orderId", order.get("orderId"));
        result.addProperty("paymentGuid", "");
        if (reserve) {
            order.addProperty("status", 3);
            order.addProperty("paymentType", "NONE");
            return result;
        }
        order.addProperty("status", 8);
        return server.payments.pay(session, Payments.charge(body), quote.total - quote.commission, "DT" + order.get("orderId").getAsInt(), () -> {
            order.addProperty("status", 4);
            order.addProperty("paymentType", Json.string(body, "payFromCC").equals("true") ? "CARD" : "ACCOUNT");
            return result;
        }, () -> order.addProperty("status", 11));
    }
}
