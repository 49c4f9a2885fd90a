/*
 * Part of the stand-in booking service: hotels. A small inventory (data/hotels.json, with the
 * cities of data/cities.json) of hotels with stars, boards, room types with their counts, nightly
 * prices that change by season, and cancellation rules. Searches price every board of each hotel
 * for the nights and guests asked for; a price detail holds the chosen rooms, and a booking takes
 * them, makes the order with its voucher and takes the payment.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Hotels {

    private static final String IMAGE_HOST = "img.hotelimages.example";

    /**
     * A search: the hotel inventory asked for, with the rooms priced for it.
     */
    private static class Search {
        Session session;
        LocalDate checkin;
        LocalDate checkout;
        String nationality;
        int adults;
        int children;
        int roomCount;
        int commissionRate;
        final Map<String, JsonObject> rooms = new HashMap<>();
    }

    /**
     * The rooms that a price detail holds for a booking.
     */
    private static class Quote {
        Search search;
        JsonObject hotel;
        String boardName;
        final List<JsonObject> rooms = new ArrayList<>();
        double net;
        boolean nonRefundable;
        boolean onRequest;
        JsonObject priceDetail;
    }

    private final StubServer server;
    private final JsonArray cities;
    private final JsonArray districts;
    private final JsonArray hotels;
    private final Map<String, Search> searches = new HashMap<>();
    private final Map<String, Quote> quotes = new HashMap<>();
    /**
     * Rooms booked: "hotel|room|night" to the count taken.
     */
    private final Map<String, Integer> booked = new HashMap<>();

    public Hotels(StubServer server) {
        this.server = server;
        this.cities = server.data.array("cities");
        JsonObject inventory = server.data.load("hotels").getAsJsonObject();
        this.districts = inventory.getAsJsonArray("districts");
        this.hotels = inventory.getAsJsonArray("hotels");
    }

    public static Hotels install(StubServer server) {
        Hotels hotels = new Hotels(server);
        server.securePath("/rest/hotel/autocomplete/", hotels::autocomplete);
        server.securePath("/rest/hotel/search/", hotels::search);
        server.securePath("/rest/hotel/hotelDetail/", hotels::detail);
        server.securePath("/rest/hotel/priceDetail/", hotels::priceDetail);
        server.securePath("/rest/hotel/makebooking/", hotels::book);
        server.securePath("/rest/hotel/makebooking/3d/forward/", (body, session) -> server.payments.forward(body));
        return hotels;
    }

    JsonObject city(int cityId) {
        for (JsonElement city : cities) {
            if (city.getAsJsonObject().get("cityId").getAsInt() == cityId) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject district(int districtId) {
        for (JsonElement district : districts) {
            if (district.getAsJsonObject().get("districtId").getAsInt() == districtId) {
                return district.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject hotel(String code) {
        for (JsonElement hotel : hotels) {
            if (hotel.getAsJsonObject().get("code").getAsString().equals(code)) {
                return hotel.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject hotelById(int hotelId) {
        for (JsonElement hotel : hotels) {
            if (hotel.getAsJsonObject().get("hotelId").getAsInt() == hotelId) {
                return hotel.getAsJsonObject();
            }
        }
        return null;
    }

    String districtName(JsonObject hotel) {
        return district(hotel.get("districtId").getAsInt()).get("name").getAsString();
    }

    String cityName(JsonObject hotel) {
        return city(district(hotel.get("districtId").getAsInt()).get("cityId").getAsInt()).get("cityName").getAsString();
    }

    private static JsonObject suggestion(String id, String type, String label, int zoneId) {
        JsonObject item = new JsonObject();
        item.addProperty("autoCompleteId", id);
        item.addProperty("type", type);
        item.addProperty("label", label);
        item.addProperty("zoneId", zoneId);
        return item;
    }

    /**
     * Cities, districts and hotels whose name holds the query.
     */
    private JsonObject autocomplete(JsonObject body, Session session) throws StubServer.StubError {
        String query = Json.string(body, "query").trim().toLowerCase(Locale.ROOT);
        if (query.length() < 3) {
            throw new StubServer.StubError("SRV150", "Type at least three letters.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            if (city.get("cityName").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                list.add(suggestion("C" + city.get("cityId").getAsInt(), "CITY", city.get("cityName").getAsString(), 0));
            }
        }
        for (JsonElement element : districts) {
            JsonObject district = element.getAsJsonObject();
            if (district.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                list.add(suggestion("D" + district.get("districtId").getAsInt(), "DISTRICT", district.get("name").getAsString() + ", "
                        + city(district.get("cityId").getAsInt()).get("cityName").getAsString(), 0));
            }
        }
        for (JsonElement element : hotels) {
            JsonObject hotel = element.getAsJsonObject();
            if (hotel.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                list.add(suggestion(hotelKey(hotel), "HOTEL", hotel.get("name").getAsString() + ", "
                        + districtName(hotel), hotel.get("zoneId").getAsInt()));
            }
        }
        JsonObject result = new JsonObject();
        result.add("autocompleteList", list);
        return result;
    }

    /**
     * A hotel's autocomplete id: "H" and its id in hexadecimal.
     */
    static String hotelKey(JsonObject hotel) {
        return "H" + Integer.toHexString(hotel.get("hotelId").getAsInt()).toUpperCase(Locale.ROOT);
    }

    /**
     * The hotels that an autocomplete id stands for: a city's, a district's or one hotel.
     */
    private List<JsonObject> hotelsFor(String autoCompleteId) throws StubServer.StubError {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : hotels) {
            JsonObject hotel = element.getAsJsonObject();
            JsonObject district = district(hotel.get("districtId").getAsInt());
            if (autoCompleteId.equals(hotelKey(hotel))
                    || autoCompleteId.equals("D" + district.get("districtId").getAsInt())
                    || autoCompleteId.equals("C" + district.get("cityId").getAsInt())) {
                found.add(hotel);
            }
        }
        if (found.isEmpty()) {
            throw new StubServer.StubError("SRV151", "Choose a city, district or hotel from the list.");
        }
        return found;
    }

    private static LocalDate day(JsonObject body, String name) throws StubServer.StubError {
        try {
            return LocalDate.parse(Json.string(body, name), Flights.API_DAY);
        } catch (DateTimeParseException e) {
            throw new StubServer.StubError("SRV152", "The check-in and check-out dates are needed.");
        }
    }

    private static double seasonFactor(JsonObject hotel, LocalDate night) {
        MonthDay day = MonthDay.from(night);
        for (JsonElement element : hotel.getAsJsonArray("seasons")) {
            JsonObject season = element.getAsJsonObject();
            if (!day.isBefore(MonthDay.parse("--" + season.get("from").getAsString()))
                    && !day.isAfter(MonthDay.parse("--" + season.get("to").getAsString()))) {
                return season.get("factor").getAsDouble();
            }
        }
        return 1;
    }

    /**
     * The net price of a room of a board for the stay: its nightly price by season, and the
     * board's price for each adult and half of it for each child, every night.
     */
    private static double netPrice(JsonObject hotel, JsonObject room, JsonObject board, LocalDate checkin, LocalDate checkout) {
        double price = 0;
        for (LocalDate night = checkin; night.isBefore(checkout); night = night.plusDays(1)) {
            price += room.get("price").getAsDouble() * seasonFactor(hotel, night)
                    + board.get("perPerson").getAsDouble() * (room.get("adults").getAsInt() + room.get("children").getAsInt() / 2.0);
        }
        return Flights.round(price);
    }

    /**
     * How many rooms of the type are free on every night of the stay.
     */
    private synchronized int available(JsonObject hotel, JsonObject room, LocalDate checkin, LocalDate checkout) {
        int free = room.get("count").getAsInt();
        for (LocalDate night = checkin; night.isBefore(checkout); night = night.plusDays(1)) {
            free = Math.min(free, room.get("count").getAsInt() - booked.getOrDefault(key(hotel, room, night), 0));
        }
        return free;
    }

    private static String key(JsonObject hotel, JsonObject room, LocalDate night) {
        return hotel.get("code").getAsString() + "|" + room.get("code").getAsString() + "|" + night;
    }

    private synchronized boolean take(Quote quote, int sign) {
        if (sign > 0) {
            Map<String, Integer> wanted = new HashMap<>();
            for (JsonObject room : quote.rooms) {
                wanted.merge(room.get("code").getAsString(), 1, Integer::sum);
            }
            for (JsonObject room : quote.rooms) {
                if (available(quote.hotel, room, quote.search.checkin, quote.search.checkout) < wanted.get(room.get("code").getAsString())) {
                    return false;
                }
            }
        }
        for (JsonObject room : quote.rooms) {
            for (LocalDate night = quote.search.checkin; night.isBefore(quote.search.checkout); night = night.plusDays(1)) {
                booked.merge(key(quote.hotel, room, night), sign, Integer::sum);
            }
        }
        return true;
    }

    private static double withCommission(double net, int rate) {
        return Flights.round(net * (1 + rate / 100.0));
    }

    private synchronized JsonObject search(JsonObject body, Session session) throws StubServer.StubError {
        Search search = new Search();
        search.session = session;
        search.checkin = day(body, "checkInDate");
        search.checkout = day(body, "checkOutDate");
        long nights = ChronoUnit.DAYS.between(search.checkin, search.checkout);
        if (search.checkin.isBefore(LocalDate.now()) || nights < 1 || nights > 30) {
            throw new StubServer.StubError("SRV153", "Check-in must be today or later, and the stay from 1 to 30 nights.");
        }
        search.nationality = Json.string(body, "clientNationality");
        if (!server.common.isCountry(search.nationality)) {
            throw new StubServer.StubError("SRV154", "Choose the guests' nationality.");
        }
        JsonArray requested = body.has("rooms") ? body.getAsJsonArray("rooms") : new JsonArray();
        if (requested.size() == 0) {
            throw new StubServer.StubError("SRV155", "Add at least one room.");
        }
        for (JsonElement element : requested) {
            JsonObject room = element.getAsJsonObject();
            search.adults += room.get("adultCount").getAsInt();
            search.children += room.has("childAges") ? room.getAsJsonArray("childAges").size() : 0;
        }
        search.roomCount = requested.size();
        search.commissionRate = (int) server.accounts.agency(session.agencyId()).get("hotelAgencyExtraPercent").getAsDouble();
        String searchId = UUID.randomUUID().toString();
        searches.put(searchId, search);

        JsonArray results = new JsonArray();
        for (JsonObject hotel : hotelsFor(Json.string(body, "autoCompleteId"))) {
            JsonArray boards = new JsonArray();
            JsonArray hotelBoards = hotel.getAsJsonArray("boards");
            for (int b = 0; b < hotelBoards.size(); b++) {
                JsonObject board = priceBoard(searchId, search, hotel, hotelBoards.get(b).getAsJsonObject(), b, requested);
                if (board != null) {
                    boards.add(board);
                }
            }
            if (boards.size() == 0) {
                continue;
            }
            List<JsonElement> sorted = new ArrayList<>();
            boards.forEach(sorted::add);
            sorted.sort((x, y) -> Double.compare(x.getAsJsonObject().get("minRefPrice").getAsDouble(), y.getAsJsonObject().get("minRefPrice").getAsDouble()));
            boards = new JsonArray();
            sorted.forEach(boards::add);
            double cheapest = boards.get(0).getAsJsonObject().get("minRefPrice").getAsDouble();

            JsonObject summary = new JsonObject();
            summary.add("channelId", hotel.get("channelId"));
            summary.add("providerCode", hotel.get("code"));
            summary.add("hotelName", hotel.get("name"));
            summary.add("hotelStars", hotel.get("stars"));
            summary.add("recomendedHotel", hotel.get("recommended"));
            summary.addProperty("districtName", districtName(hotel));
            summary.addProperty("cityName", cityName(hotel));
            summary.add("imageUrl", hotel.get("image"));
            JsonObject reviews = new JsonObject();
            reviews.add("score", hotel.get("score"));
            summary.add("hotelReviews", reviews);
            summary.add("lat", hotel.get("lat"));
            summary.add("lon", hotel.get("lon"));
            JsonObject result = new JsonObject();
            result.add("hotel", summary);
            result.add("boards", boards);
            result.addProperty("agencyCommission", Flights.round(cheapest - cheapest / (1 + search.commissionRate / 100.0)));
            results.add(result);
        }
        JsonObject searchInfo = new JsonObject();
        searchInfo.addProperty("id", searchId);
        JsonObject result = new JsonObject();
        result.add("search", searchInfo);
        result.add("hotels", results);
        return result;
    }

    /**
     * A board's free rooms, and for each room asked for the cheapest free room that holds its
     * guests; null when some room asked for can't be had.
     */
    private JsonObject priceBoard(String searchId, Search search, JsonObject hotel, JsonObject board, int boardIndex, JsonArray requested) {
        JsonArray rooms = new JsonArray();
        List<int[]> free = new ArrayList<>();
        JsonArray types = hotel.getAsJsonArray("rooms");
        for (JsonElement element : types) {
            JsonObject type = element.getAsJsonObject();
            int count = available(hotel, type, search.checkin, search.checkout);
            if (count <= 0) {
                continue;
            }
            String roomKey = searchId + "|" + hotel.get("code").getAsString() + "|" + boardIndex + "|" + type.get("code").getAsString();
            JsonObject room = new JsonObject();
            room.addProperty("roomKey", roomKey);
            room.addProperty("roomName", type.get("name").getAsString());
            room.addProperty("roomAvailable", true);
            room.addProperty("availableCount", count);
            room.add("adultCount", type.get("adults"));
            room.add("childCount", type.get("children"));
            room.addProperty("roomPrice", withCommission(netPrice(hotel, type, board, search.checkin, search.checkout), search.commissionRate));
            room.addProperty("currency", Flights.CURRENCY);
            room.addProperty("nonRefundable", type.has("nonRefundable") && type.get("nonRefundable").getAsBoolean());
            room.addProperty("onRequest", type.has("onRequest") && type.get("onRequest").getAsBoolean());
            room.add("boardName", board.get("name"));
            rooms.add(room);
            free.add(new int[]{count});
            JsonObject held = type.deepCopy();
            held.addProperty("boardIndex", boardIndex);
            held.add("boardName", board.get("name"));
            held.add("roomPrice", room.get("roomPrice"));
            held.addProperty("net", netPrice(hotel, type, board, search.checkin, search.checkout));
            search.rooms.put(roomKey, held);
        }
        JsonArray refIndexes = new JsonArray();
        double total = 0;
        for (JsonElement element : requested) {
            JsonObject wanted = element.getAsJsonObject();
            int adults = wanted.get("adultCount").getAsInt();
            int children = wanted.has("childAges") ? wanted.getAsJsonArray("childAges").size() : 0;
            int best = -1;
            for (int i = 0; i < rooms.size(); i++) {
                JsonObject room = rooms.get(i).getAsJsonObject();
                if (free.get(i)[0] > 0 && room.get("adultCount").getAsInt() >= adults && room.get("childCount").getAsInt() >= children
                        && (best < 0 || room.get("roomPrice").getAsDouble() < rooms.get(best).getAsJsonObject().get("roomPrice").getAsDouble())) {
                    best = i;
                }
            }
            if (best < 0) {
                return null;
            }
            free.get(best)[0]--;
            refIndexes.add(best);
            total += rooms.get(best).getAsJsonObject().get("roomPrice").getAsDouble();
        }
        JsonObject result = new JsonObject();
        result.add("description", board.get("name"));
        result.add("rooms", rooms);
        result.add("refIndexes", refIndexes);
        result.addProperty("minRefPrice", Flights.round(total));
        result.addProperty("currency", Flights.CURRENCY);
        return result;
    }

    private static JsonArray names(JsonArray from, String member) {
        JsonArray list = new JsonArray();
        for (JsonElement name : from) {
            JsonObject item = new JsonObject();
            item.add(member, name);
            list.add(item);
        }
        return list;
    }

    private JsonObject detail(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject hotel = hotel(Json.string(body, "providerHotelCode"));
        if (hotel == null || hotel.get("channelId").getAsInt() != (body.has("channelId") ? body.get("channelId").getAsInt() : 0)) {
            throw new StubServer.StubError("SRV156", "There is no such hotel.");
        }
        JsonObject facts = hotel.getAsJsonObject("detail");
        JsonObject detail = new JsonObject();
        detail.add("hotelName", hotel.get("name"));
        detail.add("address", hotel.get("address"));
        detail.add("stars", hotel.get("stars"));
        detail.add("concepts", names(facts.getAsJsonArray("concepts"), "name"));
        detail.add("payments", names(facts.getAsJsonArray("payments"), "name"));
        detail.add("buildingInfo", facts.get("buildingInfo"));
        detail.add("hotelFacilities", names(facts.getAsJsonArray("hotelFacilities"), "name"));
        detail.add("roomFacilities", names(facts.getAsJsonArray("roomFacilities"), "name"));
        detail.add("properties", names(facts.getAsJsonArray("properties"), "propertyName"));
        JsonArray sections = new JsonArray();
        for (JsonElement element : facts.getAsJsonArray("sections")) {
            JsonObject section = new JsonObject();
            section.add("name", element.getAsJsonObject().get("name"));
            section.add("facts", names(element.getAsJsonObject().getAsJsonArray("facts"), "name"));
            sections.add(section);
        }
        detail.add("sections", sections);
        Json.copyInto(facts, detail, "description", "location", "roomDescription", "distances");
        JsonArray images = new JsonArray();
        for (JsonElement path : facts.getAsJsonArray("images")) {
            images.add(IMAGE_HOST + path.getAsString());
        }
        detail.add("images", names(images, "url"));
        JsonObject location = new JsonObject();
        location.add("lat", hotel.get("lat"));
        location.add("lon", hotel.get("lon"));
        detail.add("loc", location);
        JsonObject result = new JsonObject();
        result.add("hotelFullDetail", detail);
        return result;
    }

    /**
     * Prices the rooms chosen from one board of one hotel of a search, when they are free and
     * hold the guests searched for.
     */
    private synchronized JsonObject priceDetail(JsonObject body, Session session) throws StubServer.StubError {
        Search search = searches.get(Json.string(body, "searchId"));
        if (search == null || search.session.agencyId() != session.agencyId()) {
            throw new StubServer.StubError("SRV157", "The search has expired, please search again.");
        }
        Quote quote = new Quote();
        quote.search = search;
        Integer boardIndex = null;
        int adults = 0;
        int children = 0;
        for (JsonElement element : body.has("rooms") ? body.getAsJsonArray("rooms") : new JsonArray()) {
            JsonObject request = element.getAsJsonObject();
            String roomKey = Json.string(request, "roomKey");
            JsonObject room = search.rooms.get(roomKey);
            JsonObject hotel = room == null ? null : hotel(roomKey.split("\\|")[1]);
            if (room == null || (quote.hotel != null && quote.hotel != hotel)
                    || (boardIndex != null && boardIndex != room.get("boardIndex").getAsInt())) {
                throw new StubServer.StubError("SRV158", "Choose rooms of one board of one hotel.");
            }
            quote.hotel = hotel;
            boardIndex = room.get("boardIndex").getAsInt();
            quote.boardName = room.get("boardName").getAsString();
            for (int i = 0; i < request.get("num").getAsInt(); i++) {
                quote.rooms.add(room);
                quote.net += room.get("net").getAsDouble();
                adults += room.get("adults").getAsInt();
                children += room.get("children").getAsInt();
                quote.nonRefundable |= room.has("nonRefundable") && room.get("nonRefundable").getAsBoolean();
                quote.onRequest |= room.has("onRequest") && room.get("onRequest").getAsBoolean();
            }
        }
        if (quote.rooms.size() != search.roomCount || adults < search.adults || children < search.children) {
            throw new StubServer.StubError("SRV159", "The rooms must be " + search.roomCount + " and hold every guest.");
        }
        if (!take(quote, 1)) {
            throw new StubServer.StubError("SRV160", "These rooms are no longer free.");
        }
        take(quote, -1);

        double total = withCommission(quote.net, search.commissionRate);
        JsonObject detail = new JsonObject();
        String responseId = UUID.randomUUID().toString();
        detail.addProperty("responseId", responseId);
        detail.add("hotelName", quote.hotel.get("name"));
        detail.addProperty("districtName", districtName(quote.hotel));
        detail.addProperty("cityName", cityName(quote.hotel));
        detail.addProperty("checkin", search.checkin.atStartOfDay().format(Flights.API_TIME));
        detail.addProperty("checkout", search.checkout.atStartOfDay().format(Flights.API_TIME));
        detail.addProperty("boardName", quote.boardName);
        detail.addProperty("currency", Flights.CURRENCY);
        detail.addProperty("totalAmount", total);
        detail.addProperty("agencyCommission", Flights.round(total - quote.net));
        detail.addProperty("nonrefundable", quote.nonRefundable);
        JsonArray rooms = new JsonArray();
        for (JsonObject room : quote.rooms) {
            JsonObject booked = new JsonObject();
            booked.add("roomName", room.get("name"));
            booked.add("roomPrice", room.get("roomPrice"));
            booked.addProperty("currency", Flights.CURRENCY);
            booked.addProperty("onRequest", room.has("onRequest") && room.get("onRequest").getAsBoolean());
            rooms.add(booked);
        }
        detail.add("rooms", rooms);
        JsonArray remarks = new JsonArray();
        for (JsonElement element : quote.hotel.getAsJsonArray("remarks")) {
            for (JsonObject room : quote.rooms) {
                if (room.get("code").getAsString().equals(element.getAsJsonObject().get("room").getAsString())) {
                    JsonObject remark = new JsonObject();
                    remark.add("roomName", room.get("name"));
                    remark.add("remarks", element.getAsJsonObject().get("text"));
                    remarks.add(remark);
                    break;
                }
            }
        }
        detail.add("hotelRoomRemarks", remarks);
        JsonArray services = new JsonArray();
        for (JsonElement element : quote.hotel.getAsJsonArray("paidServices")) {
            JsonObject service = new JsonObject();
            service.add("facilityName", element.getAsJsonObject().get("name"));
            service.add("facilityGroupName", element.getAsJsonObject().get("group"));
            services.add(service);
        }
        detail.add("facilities", services);
        detail.add("reservationInfo", names(quote.hotel.getAsJsonArray("reservationInfo"), "message"));
        detail.add("cancellationPolicy", cancellationPolicy(quote.hotel, search.checkin, total, quote.nonRefundable));
        quote.priceDetail = detail;
        quotes.put(responseId, quote);

        JsonArray options = new JsonArray();
        options.add(paymentOption(2, total));
        if (!quote.nonRefundable && reservable(quote)) {
            options.add(paymentOption(3, total));
        }
        JsonObject result = new JsonObject();
        result.add("priceDetail", detail);
        result.add("paymentOptions", options);
        result.addProperty("definedAgencyCommRate", search.commissionRate);
        return result;
    }

    /**
     * A stay may be reserved without paying while it can still be cancelled free of charge.
     */
    private static boolean reservable(Quote quote) {
        return LocalDate.now().isBefore(quote.search.checkin.minusDays(quote.hotel.get("freeCancellationDays").getAsInt()));
    }

    private static JsonObject paymentOption(int type, double amount) {
        JsonObject option = new JsonObject();
        option.addProperty("paymentOptionType", type);
        option.addProperty("amount", amount);
        return option;
    }

    /**
     * Free until the hotel's free cancellation days before check-in, then its fee; a
     * non-refundable stay costs the whole price from the booking on.
     */
    static JsonArray cancellationPolicy(JsonObject hotel, LocalDate checkin, double total, boolean nonRefundable) {
        JsonArray policy = new JsonArray();
        LocalDate feeFrom = checkin.minusDays(hotel.get("freeCancellationDays").getAsInt());
        if (nonRefundable || !feeFrom.isAfter(LocalDate.now())) {
            policy.add(fee(LocalDate.now(), checkin, nonRefundable ? total : total * hotel.get("cancellationFeePercent").getAsDouble() / 100));
            return policy;
        }
        policy.add(fee(LocalDate.now(), feeFrom.minusDays(1), 0));
        policy.add(fee(feeFrom, checkin, total * hotel.get("cancellationFeePercent").getAsDouble() / 100));
        return policy;
    }

    private static JsonObject fee(LocalDate from, LocalDate to, double amount) {
        JsonObject fee = new JsonObject();
        fee.addProperty("feeType", "AMOUNT");
        fee.addProperty("feeAmount", Flights.round(amount));
        fee.addProperty("currency", Flights.CURRENCY);
        fee.addProperty("fromDate", from.atStartOfDay().format(Flights.API_TIME));
        fee.addProperty("toDate", to.atStartOfDay().format(Flights.API_TIME));
        return fee;
    }

    /**
     * Books the rooms of a price detail for its guests: a reservation to pay later, or a paid
     * booking by account or card. Rooms on request wait for the hotel's answer.
     */
    private JsonObject book(JsonObject body, Session session) throws StubServer.StubError {
        Quote quote;
        synchronized (this) {
            quote = quotes.get(Json.string(body, "responseId"));
        }
        if (quote == null || quote.search.session.agencyId() != session.agencyId()) {
            throw new StubServer.StubError("SRV161", "The price has expired, please search again.");
        }
        JsonArray people = body.has("people") ? body.getAsJsonArray("people") : new JsonArray();
        int adults = 0;
        int children = 0;
        for (JsonElement element : people) {
            JsonObject person = element.getAsJsonObject();
            if (Json.string(person, "name").trim().isEmpty() || Json.string(person, "surname").trim().isEmpty()) {
                throw new StubServer.StubError("SRV162", "Every guest needs a name and a surname.");
            }
            if ("CHILD".equals(Json.string(person, "personType"))) {
                children++;
            } else {
                adults++;
            }
        }
        if (adults != quote.search.adults || children != quote.search.children) {
            throw new StubServer.StubError("SRV163", "The guests must be the " + quote.search.adults + " adults and "
                    + quote.search.children + " children searched for.");
        }
        JsonObject contact = body.getAsJsonObject("contactInfo");
        if (contact == null || !Json.string(contact, "email").contains("@")) {
            throw new StubServer.StubError("SRV133", "A contact e-mail address is required.");
        }
        JsonObject paymentType = body.getAsJsonObject("paymentType");
        boolean reservation = paymentType != null && paymentType.get("paymentOptionType").getAsInt() == 3;
        if (reservation && (quote.nonRefundable || !reservable(quote))) {
            throw new StubServer.StubError("SRV164", "This stay can't be reserved, only paid.");
        }
        if (!take(quote, 1)) {
            throw new StubServer.StubError("SRV160", "These rooms are no longer free.");
        }
        int rate = body.has("agencyCommRate") ? body.get("agencyCommRate").getAsInt() : quote.search.commissionRate;
        double agencyExtra = body.has("agencyExtra") ? body.get("agencyExtra").getAsDouble() : 0;
        double total = Flights.round(withCommission(quote.net, rate) + agencyExtra);

        JsonObject order = server.orders.create("hotel", session);
        order.addProperty("voucher", "HV" + server.orders.reference());
        order.add("hotelCode", quote.hotel.get("code"));
        order.add("hotelName", quote.hotel.get("name"));
        order.add("priceDetail", quote.priceDetail);
        order.add("people", people);
        order.add("contact", contact);
        order.addProperty("notes", Json.string(body, "agencyNotes"));
        order.addProperty("agencyCommRate", rate);
        order.addProperty("agencyExtra", agencyExtra);
        order.addProperty("totalPrice", total);
        order.addProperty("onRequest", quote.onRequest);
        synchronized (this) {
            quotes.remove(Json.string(body, "responseId"));
        }
        if (reservation) {
            order.addProperty("status", quote.onRequest ? 8 : 3);
            order.addProperty("paymentType", "NONE");
            return booked(order, new JsonObject());
        }
        order.addProperty("status", 8);
        return server.payments.pay(session, Payments.charge(body), total, order.get("voucher").getAsString(), () -> {
            order.addProperty("status", quote.onRequest ? 8 : 4);
            order.addProperty("paymentType", Json.string(body, "payFromCC").equals("true") ? "CARD" : "ACCOUNT");
            return booked(order, new JsonObject());
        }, () -> {
            order.addProperty("status", 11);
            take(quote, -1);
        });
    }

    private static JsonObject booked(JsonObject order, JsonObject result) {
        result.addProperty("continueWith3d", false);
        result.add("orderId", order.get("orderId"));
        result.add("voucher", order.get("voucher"));
        result.addProperty("paymentGuid", "");
        return result;
    }
}
