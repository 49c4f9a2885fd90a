/*
 * Part of the stand-in booking service: schedule and class change offers (SEGOP) for the
 * agency's PNRs, from data/segop.json. An offer that is accepted or refused leaves the list and
 * the choice is kept.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Segop {

    private final JsonArray offers;
    /**
     * The choices made, by offer id: true for accepted.
     */
    public final Map<Integer, Boolean> decisions = new LinkedHashMap<>();

    public Segop(StubServer server) {
        this.offers = server.data.array("segop");
    }

    public static Segop install(StubServer server) {
        Segop segop = new Segop(server);
        server.securePath("/rest/flight/segop/", (body, session) -> segop.list(session));
        server.securePath("/rest/flight/applySegop/", segop::apply);
        return segop;
    }

    private synchronized JsonObject list(Session session) {
        JsonArray list = new JsonArray();
        for (JsonElement element : offers) {
            JsonObject offer = element.getAsJsonObject();
            if (offer.get("agencyId").getAsInt() == session.agencyId() && !decisions.containsKey(offer.get("segopCheckId").getAsInt())) {
                JsonObject copy = offer.deepCopy();
                copy.remove("agencyId");
                list.add(copy);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        result.add("segopList", list);
        return result;
    }

    private synchronized JsonObject apply(JsonObject body, Session session) throws StubServer.StubError {
        int id = body.has("segopId") ? body.get("segopId").getAsInt() : 0;
        for (JsonElement element : offers) {
            JsonObject offer = element.getAsJsonObject();
            if (offer.get("segopCheckId").getAsInt() == id && offer.get("agencyId").getAsInt() == session.agencyId()
                    && !decisions.containsKey(id)) {
                if (!offer.get("pnr").getAsString().equals(Json.string(body, "pnr"))
                        || offer.get("orderId").getAsInt() != body.get("orderId").getAsInt()) {
                    throw new StubServer.StubError("SRV051", "The offer does not belong to this PNR.");
                }
                decisions.put(id, body.has("accepted") && body.get("accepted").getAsBoolean());
                return Json.success();
            }
        }
        throw new StubServer.StubError("SRV050", "There is no open offer " + id + ".");
    }
}
