/*
 * Part of the stand-in booking service: the agency's customers and their mile cards, from
 * data/customers.json, changed in memory; and the airline list that mile cards name.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Customers {

    private final StubServer server;
    private final JsonArray customers;
    private final JsonArray airlines;
    private int nextCustomerId = 1000;
    private int nextMileCardId = 100;

    public Customers(StubServer server) {
        this.server = server;
        this.customers = server.data.array("customers");
        this.airlines = server.data.array("airlines");
    }

    public static Customers install(StubServer server) {
        Customers customers = new Customers(server);
        server.securePath("/rest/flight/airlines/", (body, session) -> {
            JsonObject result = new JsonObject();
            result.add("airlines", customers.airlines.deepCopy());
            return result;
        });
        server.securePath("/rest/customers/list/", (body, session) -> customers.list(session));
        server.securePath("/rest/customers/details/", customers::details);
        server.securePath("/rest/customers/addOrEdit/", customers::addOrEdit);
        server.securePath("/rest/customers/delete/", customers::delete);
        server.securePath("/rest/customers/mile/add/", customers::addMile);
        server.securePath("/rest/customers/mile/delete/", customers::deleteMile);
        return customers;
    }

    public synchronized JsonArray all() {
        return customers.deepCopy();
    }

    public synchronized JsonObject customer(Session session, int customerId) throws StubServer.StubError {
        for (JsonElement element : customers) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.get("customerId").getAsInt() == customerId && customer.get("agencyId").getAsInt() == session.agencyId()) {
                return customer;
            }
        }
        throw new StubServer.StubError("SRV060", "There is no customer " + customerId + ".");
    }

    private synchronized JsonObject list(Session session) {
        JsonArray list = new JsonArray();
        for (JsonElement element : customers) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.get("agencyId").getAsInt() == session.agencyId()) {
                list.add(Json.copy(customer, "customerId", "name", "surname", "birthDate"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("customers", list);
        return result;
    }

    private synchronized JsonObject details(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject customer = customer(session, body.has("customerId") ? body.get("customerId").getAsInt() : 0).deepCopy();
        JsonObject result = new JsonObject();
        result.add("miles", customer.remove("miles"));
        customer.remove("agencyId");
        customer.addProperty("citizenshipCountryName", countryName(Json.string(customer, "citizenshipCountryCode")));
        result.add("customer", customer);
        return result;
    }

    private String countryName(String code) {
        for (JsonElement element : server.data.array("countries")) {
            if (element.getAsJsonObject().get("countryCode").getAsString().equals(code)) {
                return element.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /**
     * A customer id of 0 adds a customer with the mile cards sent; otherwise the fields sent
     * replace the customer's, and a field left out keeps its value.
     */
    private synchronized JsonObject addOrEdit(JsonObject body, Session session) throws StubServer.StubError {
        int customerId = body.has("customerId") ? body.get("customerId").getAsInt() : 0;
        JsonObject customer;
        if (customerId == 0) {
            if (Json.string(body, "name").isEmpty() || Json.string(body, "surname").isEmpty() || !Json.string(body, "email").contains("@")) {
                throw new StubServer.StubError("SRV061", "Name, surname and e-mail address are required.");
            }
            customer = new JsonObject();
            customer.addProperty("customerId", nextCustomerId++);
            customer.addProperty("agencyId", session.agencyId());
            JsonArray miles = new JsonArray();
            for (JsonElement element : body.has("miles") ? body.getAsJsonArray("miles") : new JsonArray()) {
                miles.add(mileCard(Json.string(element.getAsJsonObject(), "airlineCode"), Json.string(element.getAsJsonObject(), "mileCardNo")));
            }
            customer.add("miles", miles);
            customers.add(customer);
        } else {
            customer = customer(session, customerId);
        }
        Json.copyInto(body, customer, "name", "surname", "email", "gsm", "phone", "idNo", "passNo", "citizenshipCountryCode");
        if (body.has("gender")) {
            customer.addProperty("gender", "MALE".equals(Json.string(body, "gender")) ? "E" : "K");
        }
        for (String date : new String[]{"birthDate", "passExpireDate"}) {
            if (body.has(date)) {
                customer.addProperty(date, Json.string(body, date) + "T00:00:00");
            }
        }
        return Json.success();
    }

    private synchronized JsonObject delete(JsonObject body, Session session) throws StubServer.StubError {
        customers.remove(customer(session, body.has("customerId") ? body.get("customerId").getAsInt() : 0));
        return Json.success();
    }

    private JsonObject mileCard(String airlineCode, String number) throws StubServer.StubError {
        for (JsonElement element : airlines) {
            JsonObject airline = element.getAsJsonObject();
            if (airline.get("code").getAsString().equals(airlineCode)) {
                if (number.isEmpty()) {
                    throw new StubServer.StubError("SRV063", "A mile card number is required.");
                }
                JsonObject card = new JsonObject();
                card.addProperty("mileCardId", nextMileCardId++);
                card.addProperty("airlineCode", airlineCode);
                card.add("airlineName", airline.get("name"));
                card.addProperty("mileCardNo", number);
                return card;
            }
        }
        throw new StubServer.StubError("SRV062", "Unknown airline " + airlineCode + ".");
    }

    private synchronized JsonObject addMile(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject customer = customer(session, body.has("customerId") ? body.get("customerId").getAsInt() : 0);
        JsonArray miles = customer.getAsJsonArray("miles");
        miles.add(mileCard(Json.string(body, "airlineCode"), Json.string(body, "mileCardCode")));
        JsonObject result = Json.success();
        result.add("miles", miles.deepCopy());
        return result;
    }

    private synchronized JsonObject deleteMile(JsonObject body, Session session) throws StubServer.StubError {
        int mileCardId = body.has("mileCardId") ? body.get("mileCardId").getAsInt() : 0;
        for (JsonElement element : customers) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.get("agencyId").getAsInt() != session.agencyId()) {
                continue;
            }
            JsonArray miles = customer.getAsJsonArray("miles");
            for (JsonElement card : miles) {
                if (card.getAsJsonObject().get("mileCardId").getAsInt() == mileCardId) {
                    miles.remove(card);
                    return Json.success();
                }
            }
        }
        throw new StubServer.StubError("SRV064", "There is no mile card " + mileCardId + ".");
    }
}
