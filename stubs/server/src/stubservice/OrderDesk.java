/*
 * Part of the stand-in booking service: the agency's order lists, each order's detail, and what
 * can be done to an order afterwards (cancel, void, tasks, special requests). Orders are those of
 * Orders, which the bookings made. Status codes: 3 reserved, 4 ticketed or confirmed, 5 cancelled,
 * 6 void, 7 option expired, 8 pending, 11 error.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderDesk {

    private final StubServer server;
    /**
     * Per order, its tasks; the last open one is the active task.
     */
    private final Map<Integer, JsonArray> tasks = new HashMap<>();
    private int nextTaskId = 100;
    private final JsonObject catalogue;
    /**
     * Per order, its special requests by service type (1 wheelchair, 2 meal, 3 pet, 4 VIP, 9 mile
     * number).
     */
    private final Map<Integer, Map<Integer, JsonArray>> requests = new HashMap<>();

    public OrderDesk(StubServer server) {
        this.server = server;
        this.catalogue = server.data.load("special_requests").getAsJsonObject();
    }

    public static OrderDesk install(StubServer server) {
        OrderDesk desk = new OrderDesk(server);
        server.securePath("/rest/orders/flight/reserved/", (body, session) -> desk.flights(body, session, true));
        server.securePath("/rest/orders/flight/finalized/", (body, session) -> desk.flights(body, session, false));
        server.securePath("/rest/orders/flight/pnrsearch/", desk::pnrSearch);
        server.securePath("/rest/orders/flight/orderDetail/", desk::flightDetail);
        server.securePath("/rest/orders/hotel/", desk::hotels);
        server.securePath("/rest/orders/hotel/orderDetail/", desk::hotelDetail);
        server.securePath("/rest/orders/transfer/", desk::transfers);
        server.securePath("/rest/orders/transfer/orderDetail/", desk::transferDetail);
        server.securePath("/rest/orders/dailytour/", desk::tours);
        server.securePath("/rest/orders/dailytour/orderDetail/", desk::tourDetail);
        server.securePath("/rest/flight/cancelReservation/", (body, session) -> desk.end(body, session, "flight", 3, 5));
        server.securePath("/rest/flight/voidTicket/", (body, session) -> desk.end(body, session, "flight", 4, 6));
        server.securePath("/rest/hotel/voidOrder/", (body, session) -> desk.end(body, session, "hotel", 4, 6));
        server.securePath("/rest/transfer/voidOrder/", (body, session) -> desk.end(body, session, "transfer", 4, 6));
        server.securePath("/rest/dailytour/cancelReservation/", (body, session) -> desk.end(body, session, "dailytour", 3, 5));
        server.securePath("/rest/flight/extraSpecialRequests/", desk::specialRequests);
        server.securePath("/rest/flight/save/extraSpecialRequest/", desk::saveSpecialRequest);
        server.securePath("/rest/tasks/list/", desk::taskList);
        server.securePath("/rest/tasks/create/", desk::createTask);
        server.securePath("/rest/tasks/addAgentNote/", desk::addNote);
        return desk;
    }

    private static int status(JsonObject order) {
        return order.get("status").getAsInt();
    }

    private static LocalDate day(JsonObject body, String name, LocalDate otherwise) throws StubServer.StubError {
        String text = Json.string(body, name);
        try {
            return text.isEmpty() ? otherwise : LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeParseException e) {
            throw new StubServer.StubError("SRV190", "The dates of the filter are not valid.");
        }
    }

    /**
     * The agency's orders of a product made in the filter's dates, or whose service day
     * (yyyy-MM-dd) falls in them.
     */
    private List<JsonObject> inDates(JsonObject body, Session session, String product, String dayMember) throws StubServer.StubError {
        LocalDate from = day(body, "startDate", LocalDate.MIN);
        LocalDate to = day(body, "endDate", LocalDate.MAX);
        if (to.isBefore(from)) {
            throw new StubServer.StubError("SRV190", "The end of the filter is before its start.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : server.orders.all(session, product)) {
            LocalDate day = LocalDate.parse(Json.string(order, dayMember).substring(0, 10));
            if (!day.isBefore(from) && !day.isAfter(to)) {
                found.add(order);
            }
        }
        found.sort((a, b) -> b.get("creationDate").getAsString().compareTo(a.get("creationDate").getAsString()));
        return found;
    }

    private static JsonObject list(JsonArray orders) {
        JsonObject result = new JsonObject();
        result.add("orders", orders);
        return result;
    }

    static JsonArray legs(JsonObject order) {
        JsonArray legs = new JsonArray();
        legs.addAll(order.getAsJsonArray("legs"));
        if (order.has("returnLegs") && order.get("returnLegs").isJsonArray()) {
            legs.addAll(order.getAsJsonArray("returnLegs"));
        }
        return legs;
    }

    private JsonObject flights(JsonObject body, Session session, boolean reserved) throws StubServer.StubError {
        List<Integer> statuses = new ArrayList<>();
        if (body.has("statuses") && body.get("statuses").isJsonArray()) {
            for (JsonElement status : body.getAsJsonArray("statuses")) {
                statuses.add(status.getAsInt());
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject order : inDates(body, session, "flight", "creationDate")) {
            if (reserved ? status(order) != 3 : status(order) == 3 || (!statuses.isEmpty() && !statuses.contains(status(order)))) {
                continue;
            }
            JsonArray legs = legs(order);
            JsonObject first = legs.get(0).getAsJsonObject();
            JsonObject last = legs.get(legs.size() - 1).getAsJsonObject();
            JsonObject passenger = order.getAsJsonArray("passengers").get(0).getAsJsonObject();
            JsonObject row = Json.copy(order, "orderId", "status", "agencyExtra", "currency", "creationDate", "pnr");
            row.add("name", passenger.get("name"));
            row.add("surname", passenger.get("surname"));
            row.add("provider", order.get("providerKey"));
            row.addProperty("price", net(order, "agencyExtra"));
            row.addProperty("gsm", Json.string(order.getAsJsonObject("contact"), "mobilePhoneNumber"));
            row.add("firstLegDepartureAirport", first.get("departureAirport"));
            row.add("lastLegArrivalAirport", last.get("arrivalAirport"));
            row.addProperty("firstLegDepartureDate", Reports.departure(first).format(Flights.API_TIME));
            row.addProperty("lastLegArrivalDate", Reports.arrival(last).format(Flights.API_TIME));
            row.add("dueDate", order.get("dueTo"));
            row.add("referenceId", order.get("pnr"));
            rows.add(row);
        }
        return list(rows);
    }

    /**
     * Flight orders by e-ticket number, PNR, or passenger surname (in the filter's dates).
     */
    private JsonObject pnrSearch(JsonObject body, Session session) throws StubServer.StubError {
        String type = Json.string(body, "searchType").toLowerCase(Locale.ROOT);
        String query = Json.string(body, "query").trim().toUpperCase(Locale.ROOT);
        if (query.length() < 2) {
            throw new StubServer.StubError("SRV191", "Type what to search for.");
        }
        List<JsonObject> orders = type.contains("surname") ? inDates(body, session, "flight", "creationDate")
                : server.orders.all(session, "flight");
        JsonArray rows = new JsonArray();
        for (JsonObject order : orders) {
            boolean match = type.contains("pnr") && Json.string(order, "pnr").equalsIgnoreCase(query);
            StringBuilder pax = new StringBuilder();
            for (JsonElement element : order.getAsJsonArray("passengers")) {
                JsonObject passenger = element.getAsJsonObject();
                match |= type.contains("ticket") && Json.string(passenger, "eticketNumber").replace("-", "").equals(query.replace("-", ""));
                match |= type.contains("surname") && Json.string(passenger, "surname").toUpperCase(Locale.ROOT).equals(query);
                pax.append(pax.length() == 0 ? "" : ", ").append(Json.string(passenger, "name")).append(' ').append(Json.string(passenger, "surname"));
            }
            if (match) {
                JsonObject row = Json.copy(order, "orderId", "pnr", "creationDate");
                row.add("statusId", order.get("status"));
                row.addProperty("pax", pax.toString());
                row.add("providerName", order.get("providerKey"));
                row.add("people", order.get("passengers"));
                rows.add(row);
            }
        }
        return list(rows);
    }

    private JsonObject order(JsonObject body, Session session, String product) throws StubServer.StubError {
        JsonObject order = server.orders.order(session, body.has("orderId") ? body.get("orderId").getAsInt() : 0);
        if (!order.get("product").getAsString().equals(product)) {
            throw new StubServer.StubError("SRV100", "There is no " + product + " order " + order.get("orderId").getAsInt() + ".");
        }
        return order;
    }

    /**
     * The order's total without the agency's extra, which the app adds to it where it shows a price.
     */
    private static double net(JsonObject order, String extra) {
        return Flights.round(order.get("totalPrice").getAsDouble() - order.get(extra).getAsDouble());
    }

    private static boolean madeToday(JsonObject order) {
        return order.get("creationDate").getAsString().startsWith(LocalDate.now().toString());
    }

    private JsonObject flightDetail(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject order = order(body, session, "flight");
        JsonObject detail = Json.copy(order, "orderId", "totalPrice", "currency", "pnr", "baggages", "passengers");
        detail.add("providerOfficeId", server.accounts.agency(session.agencyId()).get("officeId"));
        detail.add("agencyExtra", order.get("agencyExtra"));
        detail.add("extraCurrency", order.get("currency"));
        detail.add("legs", legs(order));
        detail.addProperty("agencyNote", Json.string(order, "notes"));
        detail.add("statusId", order.get("status"));
        detail.add("referenceId", order.get("pnr"));
        if (order.has("dueTo")) {
            detail.add("validityDate", order.get("dueTo"));
        }
        detail.addProperty("canCancel", status(order) == 3);
        detail.addProperty("voidable", status(order) == 4 && madeToday(order));
        detail.addProperty("card", "CARD".equals(Json.string(order, "paymentType")));
        detail.add("contactInfo", order.get("contact"));
        return detail;
    }

    private static String contactName(JsonObject order, String member) {
        JsonArray people = order.getAsJsonArray(order.has("passengers") ? "passengers" : "people");
        return people.size() == 0 ? "" : Json.string(people.get(0).getAsJsonObject(), member);
    }

    private JsonObject hotels(JsonObject body, Session session) throws StubServer.StubError {
        JsonArray rows = new JsonArray();
        for (JsonObject order : inDates(body, session, "hotel", "creationDate")) {
            JsonObject stay = order.getAsJsonObject("priceDetail");
            JsonObject row = Json.copy(order, "orderId", "status", "hotelName", "agencyExtra", "creationDate");
            row.addProperty("contactName", contactName(order, "name"));
            row.addProperty("contactSurname", contactName(order, "surname"));
            row.addProperty("price", net(order, "agencyExtra"));
            row.add("currency", stay.get("currency"));
            row.addProperty("paxCount", String.valueOf(order.getAsJsonArray("people").size()));
            row.add("checkInDate", stay.get("checkin"));
            row.add("checkOutDate", stay.get("checkout"));
            row.add("rooms", rooms(stay));
            rows.add(row);
        }
        return list(rows);
    }

    private static JsonArray rooms(JsonObject stay) {
        JsonArray rooms = new JsonArray();
        for (JsonElement element : stay.getAsJsonArray("rooms")) {
            JsonObject room = new JsonObject();
            room.add("hotelRoomName", element.getAsJsonObject().get("roomName"));
            room.add("price", element.getAsJsonObject().get("roomPrice"));
            room.add("currency", stay.get("currency"));
            room.add("checkInDate", stay.get("checkin"));
            room.add("checkOutDate", stay.get("checkout"));
            rooms.add(room);
        }
        return rooms;
    }

    private JsonObject hotelDetail(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject order = order(body, session, "hotel");
        JsonObject stay = order.getAsJsonObject("priceDetail");
        JsonObject detail = Json.copy(order, "orderId", "creationDate", "agencyExtra");
        detail.add("pnr", order.get("voucher"));
        detail.addProperty("totalAmount", net(order, "agencyExtra"));
        detail.add("currency", stay.get("currency"));
        JsonObject payment = new JsonObject();
        payment.addProperty("paymentOptionType", "NONE".equals(Json.string(order, "paymentType")) ? 3 : 2);
        payment.add("amount", order.get("totalPrice"));
        detail.add("paymentModel", payment);
        detail.add("contactInfo", order.get("contact"));
        detail.addProperty("voidable", (status(order) == 3 || status(order) == 4 || status(order) == 8) && !stay.get("nonrefundable").getAsBoolean());
        JsonArray people = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("people")) {
            JsonObject person = Json.copy(element.getAsJsonObject(), "name", "surname", "gender");
            person.addProperty("personType", "CHILD".equals(Json.string(element.getAsJsonObject(), "personType")) ? 2 : 1);
            people.add(person);
        }
        detail.add("people", people);
        detail.add("rooms", rooms(stay));
        detail.add("nonRefundable", stay.get("nonrefundable"));
        detail.add("cancellationPolicies", stay.get("cancellationPolicy"));
        detail.add("boardType", stay.get("boardName"));
        detail.add("askSell", order.get("onRequest"));
        detail.addProperty("askSellStatus", status(order) == 8 ? 1 : 2);
        return detail;
    }

    private JsonObject transferRow(JsonObject order) {
        JsonArray people = order.getAsJsonArray("people");
        JsonObject first = people.get(0).getAsJsonObject();
        int[] counts = new int[3];
        for (JsonElement person : people) {
            String type = Json.string(person.getAsJsonObject(), "peopleType");
            counts[type.equals("CHILD") ? 1 : type.equals("INFANT") ? 2 : 0]++;
        }
        JsonObject agency = server.accounts.agency(order.get("agencyId").getAsInt());
        JsonObject row = Json.copy(order, "status", "creationDate", "agencyNote", "currency");
        row.add("transferOrderId", order.get("orderId"));
        row.add("contactName", first.get("name"));
        row.add("contactSurname", first.get("surname"));
        row.add("deprturePoint", order.getAsJsonObject("from").get("name"));
        row.add("arrivalPoint", order.getAsJsonObject("to").get("name"));
        row.addProperty("transferDate", order.get("fromDate").getAsString() + "T00:00:00");
        if (!Json.string(order, "returnDate").isEmpty()) {
            row.addProperty("returnDate", order.get("returnDate").getAsString() + "T00:00:00");
        }
        row.addProperty("adultPax", counts[0]);
        row.addProperty("childPax", counts[1]);
        row.addProperty("infantPax", counts[2]);
        row.addProperty("agencyNote", Json.string(order, "notes"));
        row.add("provider", order.getAsJsonObject("transfer").get("providerName"));
        row.add("gsm", first.get("gsm"));
        row.add("email", first.get("email"));
        row.add("agency", agency.get("agencyName"));
        row.add("agencyEmail", agency.get("agencyEmail"));
        row.add("agencyPhone", agency.get("agencyPhone"));
        row.addProperty("price", net(order, "agencyCommision"));
        row.add("agencyExtra", order.get("agencyCommision"));
        return row;
    }

    /**
     * Transfer orders by sold date (searchType 1) or by transfer date.
     */
    private JsonObject transfers(JsonObject body, Session session) throws StubServer.StubError {
        boolean sold = body.has("searchType") && body.get("searchType").getAsInt() == 1;
        JsonArray rows = new JsonArray();
        for (JsonObject order : inDates(body, session, "transfer", sold ? "creationDate" : "fromDate")) {
            rows.add(transferRow(order));
        }
        return list(rows);
    }

    private JsonObject transferDetail(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject order = order(body, session, "transfer");
        JsonObject detail = new JsonObject();
        detail.add("orderId", order.get("orderId"));
        detail.add("detail", transferRow(order));
        detail.addProperty("voidable", status(order) == 4 && LocalDate.now().isBefore(LocalDate.parse(order.get("fromDate").getAsString())));
        JsonArray people = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("people")) {
            JsonObject person = Json.copy(element.getAsJsonObject(), "name", "surname");
            String type = Json.string(element.getAsJsonObject(), "peopleType");
            person.addProperty("peopleType", type.equals("CHILD") ? "4" : type.equals("INFANT") ? "5" : "1");
            person.addProperty("gender", "MALE".equals(Json.string(element.getAsJsonObject(), "gender")) ? "E" : "K");
            people.add(person);
        }
        detail.add("people", people);
        boolean fromAirport = "AIRPORT".equals(Json.string(order.getAsJsonObject("from"), "type"));
        JsonArray legs = new JsonArray();
        JsonArray times = order.getAsJsonArray("times");
        for (int i = 0; i < times.size(); i++) {
            JsonObject time = times.get(i).getAsJsonObject();
            String date = order.get(i == 0 ? "fromDate" : "returnDate").getAsString();
            JsonObject leg = Json.copy(order.getAsJsonObject("transfer"), "transferType", "vehicleCategory");
            leg.addProperty("transferDate", date + "T00:00:00");
            leg.add("departurePoint", order.getAsJsonObject(i == 0 ? "from" : "to").get("name"));
            leg.add("arrivalPoint", order.getAsJsonObject(i == 0 ? "to" : "from").get("name"));
            leg.add("flightNumber", time.get("depFlightNo"));
            leg.add("arrflightNumber", time.get("arrFlightNo"));
            // A leg without a flight (no airport end) has no flight time. The booking keeps a
            // leg's flight time in the pair of the end that is the airport.
            if (!Json.string(time, i == 0 ? "depFlightNo" : "arrFlightNo").trim().isEmpty()) {
                String end = (i == 0) == fromAirport ? "dep" : "arr";
                String flightTime = String.format("%sT%02d:%02d:00", date, time.get(end + "hour").getAsInt(), time.get(end + "min").getAsInt());
                leg.addProperty("flightTime", flightTime);
                leg.addProperty("arrflightTime", flightTime);
            }
            legs.add(leg);
        }
        detail.add("transfers", legs);
        return detail;
    }

    private JsonObject tours(JsonObject body, Session session) throws StubServer.StubError {
        JsonArray rows = new JsonArray();
        for (JsonObject order : inDates(body, session, "dailytour", "creationDate")) {
            JsonObject row = Json.copy(order, "status", "tourName", "creationDate");
            row.addProperty("tourDate", order.get("tourDate").getAsString() + "T00:00:00");
            row.add("tourOrderId", order.get("orderId"));
            row.addProperty("contactName", contactName(order, "name") + " " + contactName(order, "surname"));
            row.add("price", order.get("totalPrice"));
            row.add("currencyCode", order.get("currency"));
            rows.add(row);
        }
        return list(rows);
    }

    private JsonObject tourDetail(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject order = order(body, session, "dailytour");
        int[] counts = new int[3];
        JsonArray people = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("people")) {
            JsonObject person = Json.copy(element.getAsJsonObject(), "name", "surname", "gender");
            String birthDate = Json.string(element.getAsJsonObject(), "birthDate");
            person.addProperty("birthDate", birthDate.length() == 10 ? birthDate + "T00:00:00" : birthDate);
            String type = Json.string(element.getAsJsonObject(), "personType");
            person.addProperty("passangerType", type);
            counts[type.equals("CHILD") ? 1 : type.equals("INFANT") ? 2 : 0]++;
            people.add(person);
        }
        JsonObject tour = Json.copy(order, "tourName", "currency", "status");
        tour.add("tourOrderId", order.get("orderId"));
        tour.addProperty("contactName", contactName(order, "name"));
        tour.addProperty("contactSurname", contactName(order, "surname"));
        tour.add("gsm", order.getAsJsonObject("contact").get("mobilePhoneNumber"));
        tour.add("email", order.getAsJsonObject("contact").get("email"));
        tour.add("price", order.get("totalPrice"));
        tour.add("note", order.get("notes"));
        tour.addProperty("tourDate", order.get("tourDate").getAsString() + "T00:00:00");
        tour.addProperty("adultCount", counts[0]);
        tour.addProperty("childCount", counts[1]);
        tour.addProperty("infantCount", counts[2]);
        JsonObject pickup = new JsonObject();
        pickup.add("pickupPoint", order.get("meetingPoint"));
        pickup.add("pickupTime", order.get("pickupTime"));
        JsonObject detail = new JsonObject();
        detail.add("order", tour);
        detail.add("pickupInfo", pickup);
        detail.add("people", people);
        return detail;
    }

    /**
     * Cancels a reservation or voids a sale: the order must have the status that allows it, a
     * sale must still be voidable, and what was paid is returned.
     */
    private JsonObject end(JsonObject body, Session session, String product, int from, int to) throws StubServer.StubError {
        JsonObject order = order(body, session, product);
        synchronized (server.orders) {
            boolean voidable = from == 4 && (product.equals("flight") ? madeToday(order) : product.equals("hotel")
                    ? !order.getAsJsonObject("priceDetail").get("nonrefundable").getAsBoolean()
                    : LocalDate.now().isBefore(LocalDate.parse(order.get("fromDate").getAsString())));
            boolean allowed = from == 3 ? status(order) == 3 : voidable && (status(order) == 4 || (product.equals("hotel") && status(order) == 8));
            if (!allowed) {
                throw new StubServer.StubError("SRV192", from == 3 ? "Only a reservation can be cancelled." : "This order can no longer be voided.");
            }
            order.addProperty("status", to);
            String reference = "Refund of order " + order.get("orderId").getAsInt();
            double paid = order.get("totalPrice").getAsDouble() - (order.has("agencyCommission") ? order.get("agencyCommission").getAsDouble() : 0);
            if ("ACCOUNT".equals(Json.string(order, "paymentType"))) {
                server.finance.record(session.agencyId(), "C", paid, reference, Json.string(order, "pnr"));
            } else if ("CARD".equals(Json.string(order, "paymentType"))) {
                server.payments.refund(session, paid, reference);
            }
        }
        return Json.success();
    }

    private JsonArray tasksOf(JsonObject body, Session session) throws StubServer.StubError {
        int orderId = server.orders.order(session, body.has("orderId") ? body.get("orderId").getAsInt() : 0).get("orderId").getAsInt();
        return tasks.computeIfAbsent(orderId, id -> new JsonArray());
    }

    private synchronized JsonObject taskList(JsonObject body, Session session) throws StubServer.StubError {
        JsonArray list = tasksOf(body, session);
        JsonObject result = new JsonObject();
        JsonArray earlier = new JsonArray();
        for (JsonElement task : list) {
            if (task.getAsJsonObject().get("status").getAsInt() == 1) {
                result.add("activeTask", task);
            } else {
                earlier.add(task);
            }
        }
        result.add("tasks", earlier);
        return result;
    }

    /**
     * A new task on the order (1 cancel, 2 change, 4 message); an open task is closed by it.
     */
    private synchronized JsonObject createTask(JsonObject body, Session session) throws StubServer.StubError {
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        if (type != 1 && type != 2 && type != 4) {
            throw new StubServer.StubError("SRV193", "Choose what the task is for.");
        }
        if (Json.string(body, "comment").trim().isEmpty()) {
            throw new StubServer.StubError("SRV194", "Write what should be done.");
        }
        JsonArray list = tasksOf(body, session);
        for (JsonElement task : list) {
            task.getAsJsonObject().addProperty("status", 2);
        }
        JsonObject task = new JsonObject();
        task.addProperty("taskId", nextTaskId++);
        task.addProperty("typeId", type);
        task.add("priority", body.get("priority"));
        task.addProperty("status", 1);
        task.addProperty("createUserName", Json.string(session.user, "name") + " " + Json.string(session.user, "surname"));
        task.addProperty("creationDate", LocalDateTime.now().withNano(0).format(Flights.API_TIME));
        task.addProperty("updateDate", LocalDateTime.now().withNano(0).format(Flights.API_TIME));
        task.add("notes", new JsonArray());
        list.add(task);
        addNote(task, session, Json.string(body, "comment"));
        return Json.success();
    }

    private static void addNote(JsonObject task, Session session, String text) {
        JsonObject note = new JsonObject();
        note.addProperty("note", text);
        note.add("name", session.user.get("name"));
        note.add("surname", session.user.get("surname"));
        note.addProperty("creationDate", LocalDateTime.now().withNano(0).format(Flights.API_TIME));
        task.getAsJsonArray("notes").add(note);
        task.addProperty("updateDate", LocalDateTime.now().withNano(0).format(Flights.API_TIME));
    }

    private synchronized JsonObject addNote(JsonObject body, Session session) throws StubServer.StubError {
        int taskId = body.has("taskId") ? body.get("taskId").getAsInt() : 0;
        for (JsonArray list : tasks.values()) {
            for (JsonElement task : list) {
                if (task.getAsJsonObject().get("taskId").getAsInt() == taskId) {
                    if (Json.string(body, "note").trim().isEmpty()) {
                        throw new StubServer.StubError("SRV194", "Write the note.");
                    }
                    addNote(task.getAsJsonObject(), session, Json.string(body, "note"));
                    return Json.success();
                }
            }
        }
        throw new StubServer.StubError("SRV195", "There is no such task.");
    }

    private Map<Integer, JsonArray> requestsOf(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject order = order(body, session, "flight");
        return requests.computeIfAbsent(order.get("orderId").getAsInt(), id -> new HashMap<>());
    }

    private static JsonObject section(String typesName, JsonElement types, String peopleName, JsonArray people) {
        JsonObject section = new JsonObject();
        if (typesName != null) {
            section.add(typesName, types);
        }
        section.add(peopleName, people);
        return section;
    }

    /**
     * The kinds of special request, with what the order's passengers have asked for already.
     */
    private synchronized JsonObject specialRequests(JsonObject body, Session session) throws StubServer.StubError {
        Map<Integer, JsonArray> made = requestsOf(body, session);
        JsonObject result = new JsonObject();
        result.add("wheelChairRequest", section("whellChairRequestTypes", catalogue.get("wheelChair"), "peopleRequestedWhellChair",
                made.getOrDefault(1, new JsonArray())));
        result.add("mealRequest", section("mealRequstTypes", catalogue.get("meal"), "peopleRequestedMeal", made.getOrDefault(2, new JsonArray())));
        result.add("petRequest", section("petRequestTypes", catalogue.get("pet"), "peopleRequestedPet", made.getOrDefault(3, new JsonArray())));
        result.add("vipPassengerRequest", section("vipPassengerTypes", catalogue.get("vip"), "peopleRequestedVip", made.getOrDefault(4, new JsonArray())));
        result.add("mileNoRequest", section(null, null, "peopleRequestedMileNo", made.getOrDefault(9, new JsonArray())));
        return result;
    }

    private synchronized JsonObject saveSpecialRequest(JsonObject body, Session session) throws StubServer.StubError {
        Map<Integer, JsonArray> made = requestsOf(body, session);
        if (status(order(body, session, "flight")) != 4) {
            throw new StubServer.StubError("SRV196", "Special requests are taken for ticketed orders only.");
        }
        int type = body.has("serviceType") ? body.get("serviceType").getAsInt() : 0;
        JsonArray people = body.has("people") ? body.getAsJsonArray("people") : new JsonArray();
        if (people.size() == 0) {
            throw new StubServer.StubError("SRV197", "Choose the passengers the request is for.");
        }
        int item = body.has("itemType") ? body.get("itemType").getAsInt() : 0;
        if (type == 1 || type == 2) {
            boolean known = false;
            for (JsonElement kind : catalogue.getAsJsonArray(type == 1 ? "wheelChair" : "meal")) {
                known |= kind.getAsJsonObject().get("id").getAsInt() == item;
            }
            if (!known) {
                throw new StubServer.StubError("SRV198", "Choose the kind of request.");
            }
        } else if (type == 3) {
            JsonObject pet = body.getAsJsonObject("petRequest");
            if (people.size() != 1 || pet == null || pet.get("petQuantity").getAsInt() < 1 || pet.get("petWeight").getAsInt() < 1
                    || (item != 1 && item != 2)) {
                throw new StubServer.StubError("SRV198", "A pet travels with one passenger, in the cabin or the hold, with its count and weight.");
            }
        } else if (type == 9) {
            JsonObject mile = body.getAsJsonObject("mileNoRequest");
            if (mile == null || Json.string(mile, "airlineCode").isEmpty() || Json.string(mile, "cardNumber").trim().length() < 5) {
                throw new StubServer.StubError("SRV198", "Choose the airline and type the card number.");
            }
        } else if (type != 4) {
            throw new StubServer.StubError("SRV198", "Choose the kind of request.");
        }
        JsonArray list = made.computeIfAbsent(type, t -> new JsonArray());
        for (JsonElement element : people) {
            JsonObject person = element.getAsJsonObject();
            for (JsonElement earlier : list) {
                if (earlier.getAsJsonObject().get("peopleId").getAsInt() == person.get("peopleId").getAsInt()
                        && (type == 9 || earlier.getAsJsonObject().get("legId").getAsInt() == person.get("legId").getAsInt())) {
                    throw new StubServer.StubError("SRV199", "This passenger has asked for this already.");
                }
            }
        }
        for (JsonElement element : people) {
            JsonObject request = Json.copy(element.getAsJsonObject(), "peopleId", "legId", "note");
            request.addProperty("requestStatus", "Requested");
            list.add(request);
        }
        return Json.success();
    }
}
