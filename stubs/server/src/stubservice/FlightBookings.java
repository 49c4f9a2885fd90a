/*
 * Part of the stand-in booking service: flight reservations and tickets made from price quotes,
 * tickets bought for reservations, and fare rules. A booking takes the seats, makes the order
 * with its PNR and e-tickets, and takes the payment.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class FlightBookings {

    private final StubServer server;
    private final Random random = new Random();

    public FlightBookings(StubServer server) {
        this.server = server;
    }

    public static FlightBookings install(StubServer server) {
        FlightBookings bookings = new FlightBookings(server);
        server.securePath("/rest/flight/makeReservation/", (body, session) -> bookings.book(body, session, true));
        server.securePath("/rest/flight/makeTicket/", (body, session) -> bookings.book(body, session, false));
        server.securePath("/rest/flight/makeTicket/3d/forward/", (body, session) -> server.payments.forward(body));
        server.securePath("/rest/flight/makeTicketFromReservation/", bookings::ticketReservation);
        server.securePath("/rest/flight/makeTicketFromReservation/3d/forward/", (body, session) -> server.payments.forward(body));
        server.securePath("/rest/flight/fareRules/", bookings::fareRules);
        return bookings;
    }

    /**
     * The passengers sent must be the ones quoted: the same number of each type, each named,
     * with a birth date.
     */
    private static void checkPassengers(JsonArray passengers, Map<String, Integer> quoted) throws StubServer.StubError {
        Map<String, Integer> sent = new LinkedHashMap<>();
        for (JsonElement element : passengers) {
            JsonObject passenger = element.getAsJsonObject();
            if (Json.string(passenger, "name").trim().isEmpty() || Json.string(passenger, "surname").trim().isEmpty()
                    || Json.string(passenger, "birthDate").isEmpty()) {
                throw new StubServer.StubError("SRV130", "Every passenger needs a name, a surname and a birth date.");
            }
            sent.merge(Json.string(passenger, "personType"), 1, Integer::sum);
        }
        if (!sent.equals(quoted)) {
            throw new StubServer.StubError("SRV131", "The passengers do not match the price quote: " + quoted + ".");
        }
    }

    private JsonObject book(JsonObject body, Session session, boolean reservation) throws StubServer.StubError {
        Flights.Quote quote;
        synchronized (server.flights) {
            quote = server.flights.quotes.get(body.has("priceDetailId") ? body.get("priceDetailId").getAsInt() : 0);
        }
        if (quote == null) {
            throw new StubServer.StubError("SRV132", "The price has expired, please search again.");
        }
        JsonArray passengers = body.has("passengers") ? body.getAsJsonArray("passengers") : new JsonArray();
        checkPassengers(passengers, quote.passengers);
        JsonObject contact = body.getAsJsonObject("contactInfo");
        if (contact == null || !Json.string(contact, "email").contains("@")) {
            throw new StubServer.StubError("SRV133", "A contact e-mail address is required.");
        }
        if (reservation && !quote.priceDetail.get("canReserve").getAsBoolean()) {
            throw new StubServer.StubError("SRV134", "This flight cannot be reserved, only ticketed.");
        }
        int seats = Flights.seats(quote.passengers);
        boolean taken = quote.charterId != null ? server.flights.takeCharterSeats(quote.charterId, seats)
                : server.flights.takeSeats(quote.options, seats);
        if (!taken) {
            throw new StubServer.StubError("SRV135", "There are no longer enough seats.");
        }
        JsonObject order = server.orders.create("flight", session);
        order.addProperty("pnr", server.orders.reference());
        order.add("priceDetailId", quote.priceDetail.get("id"));
        order.add("providerKey", quote.priceDetail.get("providerKey"));
        order.add("currency", quote.priceDetail.get("currency"));
        order.add("legs", quote.priceDetail.get("departureLegs"));
        order.add("returnLegs", quote.priceDetail.get("returnLegs"));
        order.add("baggages", quote.priceDetail.get("baggages"));
        order.add("contact", contact);
        order.addProperty("notes", Json.string(body, "notes"));
        double agencyExtra = body.has("agencyExtra") ? body.get("agencyExtra").getAsDouble() : 0;
        order.addProperty("agencyExtra", agencyExtra);
        order.addProperty("totalPrice", Flights.round(quote.priceDetail.get("totalPrice").getAsDouble() + agencyExtra));
        order.add("passengers", orderPassengers(passengers, quote.priceDetail.getAsJsonArray("fares")));
        if (reservation) {
            order.addProperty("status", 3);
            LocalDateTime departure = LocalDateTime.of(LocalDate.parse(quote.priceDetail.getAsJsonArray("departureLegs").get(0)
                    .getAsJsonObject().get("departureDate").getAsString(), Flights.DAY), LocalTime.parse(quote.priceDetail
                    .getAsJsonArray("departureLegs").get(0).getAsJsonObject().get("departureTime").getAsString(), Flights.TIME));
            LocalDateTime dueTo = LocalDateTime.now().plusHours(24).isBefore(departure.minusHours(3))
                    ? LocalDateTime.now().plusHours(24) : departure.minusHours(3);
            order.addProperty("dueTo", dueTo.withNano(0).format(Flights.API_TIME));
            order.addProperty("paymentType", "NONE");
            JsonObject result = new JsonObject();
            result.add("orderId", order.get("orderId"));
            result.add("referenceId", order.get("pnr"));
            result.add("dueTo", order.get("dueTo"));
            result.add("passengers", order.get("passengers"));
            JsonArray remarks = new JsonArray();
            remarks.add("Issue the ticket before the option time, or the seats are released.");
            result.add("vendorRemarks", remarks);
            return result;
        }
        order.addProperty("status", 8);
        return pay(body, session, order, () -> {
            if (quote.charterId == null) {
                server.flights.releaseSeats(quote.options, seats);
            }
        });
    }

    /**
     * Takes the payment for the order; when it goes through the order is ticketed.
     */
    private JsonObject pay(JsonObject body, Session session, JsonObject order, Runnable release) throws StubServer.StubError {
        return server.payments.pay(session, body, order.get("totalPrice").getAsDouble(), order.get("pnr").getAsString(),
                () -> ticket(order, body), () -> {
                    order.addProperty("status", 11);
                    release.run();
                });
    }

    private JsonObject ticket(JsonObject order, JsonObject body) {
        synchronized (server.orders) {
            order.addProperty("status", 4);
            order.addProperty("paymentType", body.has("payFromCC") && body.get("payFromCC").getAsBoolean() ? "CARD" : "ACCOUNT");
            for (JsonElement element : order.getAsJsonArray("passengers")) {
                JsonObject passenger = element.getAsJsonObject();
                String number = "235-" + (1000000000L + Math.abs(random.nextLong() % 8999999999L));
                passenger.addProperty("eticketNumber", number);
                passenger.addProperty("eticketUrl", "https://" + server.address() + "/eticket/" + number);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("continueWith3d", false);
        result.addProperty("orderPending", false);
        result.add("orderId", order.get("orderId"));
        result.add("pnr", order.get("pnr"));
        result.add("passengers", order.get("passengers"));
        result.addProperty("paymentGuid", "");
        return result;
    }

    private static JsonArray orderPassengers(JsonArray passengers, JsonArray fares) {
        JsonArray result = new JsonArray();
        int personId = 1;
        for (JsonElement element : passengers) {
            JsonObject sent = element.getAsJsonObject();
            JsonObject passenger = Json.copy(sent, "name", "surname", "gender");
            passenger.addProperty("personId", personId++);
            passenger.add("passangerType", sent.get("personType"));
            String birthDate = Json.string(sent, "birthDate");
            passenger.addProperty("birthdate", birthDate.length() == 10 ? birthDate + "T00:00:00" : birthDate);
            Json.copyInto(sent, passenger, "identityNo", "passportNo");
            for (JsonElement fare : fares) {
                JsonObject typeFare = fare.getAsJsonObject();
                if (typeFare.get("passangerType").getAsString().equals(Json.string(sent, "personType"))) {
                    Json.copyInto(typeFare, passenger, "baseFare", "tax", "supplement", "serviceFee", "agencyCommission", "total");
                }
            }
            passenger.addProperty("currency", Flights.CURRENCY);
            result.add(passenger);
        }
        return result;
    }

    /**
     * Buys the ticket for a reservation that has not run out.
     */
    private JsonObject ticketReservation(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject order = server.orders.order(session, body.has("orderId") ? body.get("orderId").getAsInt() : 0);
        synchronized (server.orders) {
            if (order.get("status").getAsInt() != 3) {
                throw new StubServer.StubError("SRV136", "Only a reservation can be ticketed.");
            }
            if (LocalDateTime.parse(order.get("dueTo").getAsString(), Flights.API_TIME).isBefore(LocalDateTime.now())) {
                order.addProperty("status", 7);
                throw new StubServer.StubError("SRV137", "The reservation's option time has passed.");
            }
            double agencyExtra = body.has("agencyExtra") ? body.get("agencyExtra").getAsDouble() : 0;
            order.addProperty("totalPrice", Flights.round(order.get("totalPrice").getAsDouble() - order.get("agencyExtra").getAsDouble() + agencyExtra));
            order.addProperty("agencyExtra", agencyExtra);
            order.addProperty("status", 8);
        }
        return pay(body, session, order, () -> order.addProperty("status", 3));
    }

    /**
     * The fare rules of each flight of a quote or an order.
     */
    private JsonObject fareRules(JsonObject body, Session session) throws StubServer.StubError {
        JsonArray legs = new JsonArray();
        if (body.has("orderId") && body.get("orderId").getAsInt() > 0) {
            JsonObject order = server.orders.order(session, body.get("orderId").getAsInt());
            legs.addAll(order.getAsJsonArray("legs"));
            legs.addAll(order.getAsJsonArray("returnLegs"));
        } else {
            Flights.Quote quote = server.flights.quotes.get(body.has("priceDetailId") ? body.get("priceDetailId").getAsInt() : 0);
            if (quote == null) {
                throw new StubServer.StubError("SRV132", "The price has expired, please search again.");
            }
            legs.addAll(quote.priceDetail.getAsJsonArray("departureLegs"));
            legs.addAll(quote.priceDetail.getAsJsonArray("returnLegs"));
        }
        JsonArray rules = new JsonArray();
        for (JsonElement element : legs) {
            JsonObject leg = element.getAsJsonObject();
            JsonObject rule = Json.copy(leg, "departureAirport", "arrivalAirport");
            rule.addProperty("departureDate", LocalDateTime.of(LocalDate.parse(leg.get("departureDate").getAsString(), Flights.DAY),
                    LocalTime.parse(leg.get("departureTime").getAsString(), Flights.TIME)).format(Flights.API_TIME));
            rule.add("flightNumber", leg.get("flightNo"));
            boolean flexible = !"V".equals(Json.string(leg, "classCode"));
            JsonArray sections = new JsonArray();
            sections.add(section("CHG", "Changes", flexible ? "Changes are allowed up to 24 hours before departure for a fee of 50 EUR."
                    : "Changes are not allowed."));
            sections.add(section("RFN", "Refunds", flexible ? "Refundable less a fee of 75 EUR." : "Not refundable; taxes are refunded."));
            sections.add(section("NSH", "No show", "A passenger who does not fly loses the fare."));
            rule.add("fareRuleSections", sections);
            rules.add(rule);
        }
        JsonObject result = new JsonObject();
        result.add("flightRules", rules);
        return result;
    }

    private static JsonObject section(String code, String name, String text) {
        JsonObject section = new JsonObject();
        section.addProperty("code", code);
        section.addProperty("name", name);
        JsonArray lines = new JsonArray();
        lines.add(text);
        section.add("rules", lines);
        return section;
    }
}
