/*
 * Part of the stand-in booking service: the agency's flight reports, made from the flight orders
 * that it holds. The sales report lists each passenger of each order by agency; the commission
 * and endorsement reports list each order with the agency's extra and the amount sold. Filters:
 * dates of sale (date type 1) or of the first flight (2), status (0 all), user and provider (0
 * all).
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

public class Reports {

    private final StubServer server;
    private final JsonObject providers;

    public Reports(StubServer server) {
        this.server = server;
        this.providers = server.data.load("providers").getAsJsonObject();
    }

    public static Reports install(StubServer server) {
        Reports reports = new Reports(server);
        server.securePath("/rest/reports/salereport/", reports::sales);
        server.securePath("/rest/reports/commission/", (body, session) -> reports.perOrder(body, session, "commisions", "finalCommission"));
        server.securePath("/rest/reports/revenue/", (body, session) -> reports.perOrder(body, session, "revenues", "revenue"));
        return reports;
    }

    /**
     * The provider of a provider key: its id and display name.
     */
    private JsonObject provider(String key) {
        for (String code : providers.keySet()) {
            JsonObject provider = providers.getAsJsonObject(code);
            if (provider.get("providerKey").getAsString().equals(key)) {
                return provider;
            }
        }
        JsonObject unknown = new JsonObject();
        unknown.addProperty("providerId", 0);
        unknown.addProperty("providerDisplayName", key);
        return unknown;
    }

    static LocalDateTime departure(JsonObject leg) {
        return LocalDateTime.of(LocalDate.parse(leg.get("departureDate").getAsString(), Flights.DAY),
                java.time.LocalTime.parse(leg.get("departureTime").getAsString(), Flights.TIME));
    }

    static LocalDateTime arrival(JsonObject leg) {
        return LocalDateTime.of(LocalDate.parse(leg.get("arrivalDate").getAsString(), Flights.DAY),
                java.time.LocalTime.parse(leg.get("arrivalTime").getAsString(), Flights.TIME));
    }

    /**
     * The agency's flight orders that the filter lets through.
     */
    private List<JsonObject> orders(JsonObject body, Session session) throws StubServer.StubError {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(Json.string(body, "fromDate").substring(0, 10));
            to = LocalDate.parse(Json.string(body, "toDate").substring(0, 10));
        } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
            throw new StubServer.StubError("SRV145", "Choose the dates of the report.");
        }
        int status = body.has("status") ? body.get("status").getAsInt() : 0;
        int userId = body.has("userId") ? body.get("userId").getAsInt() : 0;
        int providerId = body.has("provider") ? body.get("provider").getAsInt() : 0;
        boolean byFlight = body.has("dateType") && body.get("dateType").getAsInt() == 2;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : server.orders.all(session, "flight")) {
            LocalDate day = byFlight ? departure(order.getAsJsonArray("legs").get(0).getAsJsonObject()).toLocalDate()
                    : LocalDate.parse(order.get("creationDate").getAsString().substring(0, 10));
            if (!day.isBefore(from) && !day.isAfter(to) && (status == 0 || order.get("status").getAsInt() == status)
                    && (userId == 0 || order.get("userId").getAsInt() == userId)
                    && (providerId == 0 || provider(Json.string(order, "providerKey")).get("providerId").getAsInt() == providerId)) {
                found.add(order);
            }
        }
        return found;
    }

    /**
     * The users and providers that the report's filter offers.
     */
    private JsonObject withChoices(JsonObject result, Session session) {
        JsonArray users = new JsonArray();
        for (JsonElement element : server.data.array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("agencyId").getAsInt() == session.agencyId()) {
                JsonObject choice = Json.copy(user, "name", "surname");
                choice.add("id", user.get("userId"));
                users.add(choice);
            }
        }
        JsonArray offered = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (String code : providers.keySet()) {
            JsonObject provider = providers.getAsJsonObject(code);
            if (!seen.contains(provider.get("providerId").getAsInt())) {
                seen.add(provider.get("providerId").getAsInt());
                JsonObject choice = new JsonObject();
                choice.add("name", provider.get("providerDisplayName"));
                choice.add("id", provider.get("providerId"));
                offered.add(choice);
            }
        }
        result.add("users", users);
        result.add("providers", offered);
        return result;
    }

    private JsonObject user(int userId) {
        for (JsonElement user : server.data.array("users")) {
            if (user.getAsJsonObject().get("userId").getAsInt() == userId) {
                return user.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonObject sales(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject byAgency = new JsonObject();
        for (JsonObject order : orders(body, session)) {
            JsonObject agency = server.accounts.agency(order.get("agencyId").getAsInt());
            JsonArray legs = OrderDesk.legs(order);
            JsonObject first = legs.get(0).getAsJsonObject();
            JsonObject last = legs.get(legs.size() - 1).getAsJsonObject();
            JsonObject seller = user(order.get("userId").getAsInt());
            JsonArray passengers = order.getAsJsonArray("passengers");
            for (JsonElement element : passengers) {
                JsonObject passenger = element.getAsJsonObject();
                JsonObject line = Json.copy(passenger, "name", "surname", "tax", "serviceFee", "currency");
                line.add("fare", passenger.get("baseFare"));
                line.addProperty("agencyCommission", Flights.round(passenger.get("agencyCommission").getAsDouble()
                        + order.get("agencyExtra").getAsDouble() / passengers.size()));
                line.add("providerName", provider(Json.string(order, "providerKey")).get("providerDisplayName"));
                line.add("creationDate", order.get("creationDate"));
                line.addProperty("eticket", Json.string(passenger, "eticketNumber"));
                line.add("pnr", order.get("pnr"));
                line.add("orderId", order.get("orderId"));
                line.add("status", order.get("status"));
                line.addProperty("route", first.get("departureAirport").getAsString() + "-" + last.get("arrivalAirport").getAsString());
                line.add("agencyUserName", seller.get("name"));
                line.add("agencyUserSurname", seller.get("surname"));
                line.addProperty("depTime", departure(first).format(Flights.API_TIME));
                line.addProperty("arrTime", arrival(last).format(Flights.API_TIME));
                line.add("agencyName", agency.get("agencyName"));
                String name = agency.get("agencyName").getAsString();
                if (!byAgency.has(name)) {
                    byAgency.add(name, new JsonArray());
                }
                byAgency.getAsJsonArray(name).add(line);
            }
        }
        JsonObject result = new JsonObject();
        result.add("peopleMapByAgencyName", byAgency);
        return withChoices(result, session);
    }

    /**
     * One line per order: the agency's extra (commission) or the amount sold (endorsement).
     */
    private JsonObject perOrder(JsonObject body, Session session, String listName, String amountName) throws StubServer.StubError {
        JsonArray lines = new JsonArray();
        for (JsonObject order : orders(body, session)) {
            JsonObject line = Json.copy(order, "status", "currency", "pnr");
            line.add("loginname", user(order.get("userId").getAsInt()).get("email"));
            line.add("providerName", provider(Json.string(order, "providerKey")).get("providerDisplayName"));
            line.addProperty(amountName, String.valueOf(amountName.equals("revenue") ? order.get("totalPrice").getAsDouble()
                    : order.get("agencyExtra").getAsDouble()));
            line.add("date", order.get("creationDate"));
            lines.add(line);
        }
        JsonObject result = new JsonObject();
        result.add(listName, lines);
        return withChoices(result, session);
    }
}
