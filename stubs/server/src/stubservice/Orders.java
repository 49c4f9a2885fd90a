/*
 * Part of the stand-in booking service: the orders that bookings make, kept in memory with the
 * seed orders of data/orders.json, and the messages sent about them.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Orders {

    private final JsonArray orders;
    /**
     * What was sent about orders: "orderId email|sms address".
     */
    public final List<String> sent = new ArrayList<>();
    private int nextOrderId = 8000;
    private final Random random = new Random();

    public Orders(StubServer server) {
        this.orders = server.data.array("orders");
    }

    public static Orders install(StubServer server) {
        Orders orders = new Orders(server);
        for (String product : new String[]{"flight", "hotel", "transfer"}) {
            server.securePath("/rest/orders/" + product + "/sendDetails/", (body, session) -> orders.send(body, session));
        }
        return orders;
    }

    /**
     * A new order of the agency's user, with its id and creation time.
     */
    public synchronized JsonObject create(String product, Session session) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", nextOrderId++);
        order.addProperty("product", product);
        order.addProperty("agencyId", session.agencyId());
        order.add("userId", session.user.get("userId"));
        order.addProperty("userName", Json.string(session.user, "name") + " " + Json.string(session.user, "surname"));
        order.addProperty("creationDate", LocalDateTime.now().withNano(0).format(Flights.API_TIME));
        orders.add(order);
        return order;
    }

    public synchronized JsonObject order(Session session, int orderId) throws StubServer.StubError {
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("orderId").getAsInt() == orderId && order.get("agencyId").getAsInt() == session.agencyId()) {
                return order;
            }
        }
        throw new StubServer.StubError("SRV100", "There is no order " + orderId + ".");
    }

    public synchronized List<JsonObject> all(Session session, String product) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("agencyId").getAsInt() == session.agencyId() && order.get("product").getAsString().equals(product)) {
                list.add(order);
            }
        }
        return list;
    }

    /**
     * A booking reference of six letters and digits.
     */
    public synchronized String reference() {
        String characters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder reference = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            reference.append(characters.charAt(random.nextInt(characters.length())));
        }
        return reference.toString();
    }

    private synchronized JsonObject send(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject order = order(session, body.has("orderId") ? body.get("orderId").getAsInt() : 0);
        boolean email = body.has("sendEmail") && body.get("sendEmail").getAsBoolean();
        String address = email ? Json.string(body, "email") : Json.string(body, "gsm");
        if (email ? !address.contains("@") : address.replaceAll("[^0-9]", "").length() < 7) {
            throw new StubServer.StubError("SRV101", email ? "The e-mail address is not valid." : "The phone number is not valid.");
        }
        sent.add(order.get("orderId").getAsInt() + " " + (email ? "email" : "sms") + " " + address);
        return Json.success();
    }
}
