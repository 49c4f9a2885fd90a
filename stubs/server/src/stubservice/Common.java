/*
 * Part of the stand-in booking service: the shared lists (countries), the agency's messages and
 * notifications, push registrations and the published app version.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Common {

    private final StubServer server;
    private final JsonArray messages;
    /**
     * Per agency, the ids of the messages that it has read.
     */
    private final Map<Integer, Set<Integer>> readMessages = new HashMap<>();
    /**
     * Per auth code, the push store id that the app registered.
     */
    public final Map<String, String> pushRegistrations = new HashMap<>();

    public Common(StubServer server) {
        this.server = server;
        this.messages = server.data.array("messages");
    }

    public static Common install(StubServer server) {
        Common common = new Common(server);
        server.securePath("/rest/common/getCountries/", (body, session) -> {
            JsonObject result = new JsonObject();
            result.add("countries", server.data.array("countries"));
            return result;
        });
        server.securePath("/rest/common/notifications/", (body, session) -> common.notifications(session));
        server.securePath("/rest/common/messages/", (body, session) -> common.messages(session));
        server.securePath("/rest/common/messages/detail/", common::messageDetail);
        server.securePath("/rest/common/messages/setRead/", common::setRead);
        server.securePath("/rest/gcm/register/", common::registerPush);
        server.plainPath("/rest/nonsecure/appVersion", (body, session) -> common.appVersion(body));
        return common;
    }

    /**
     * Whether the code is one of the countries' codes.
     */
    public boolean isCountry(String code) {
        for (JsonElement country : server.data.array("countries")) {
            if (country.getAsJsonObject().get("countryCode").getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject notifications(Session session) {
        JsonArray list = new JsonArray();
        for (JsonElement element : server.data.array("notifications")) {
            JsonObject notification = element.getAsJsonObject();
            if (notification.get("agencyId").getAsInt() == session.agencyId()) {
                notification.remove("agencyId");
                list.add(notification);
            }
        }
        JsonObject result = new JsonObject();
        result.add("notifications", list);
        return result;
    }

    /**
     * A message for this agency (agency 0 means every agency), with its read state.
     */
    private synchronized JsonObject message(Session session, int id) throws StubServer.StubError {
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            int agencyId = message.get("agencyId").getAsInt();
            if ((id == 0 || message.get("id").getAsInt() == id) && (agencyId == 0 || agencyId == session.agencyId())) {
                JsonObject copy = Json.copy(message, "id", "creationDate", "subject", "content");
                copy.addProperty("read", readMessages.getOrDefault(session.agencyId(), new HashSet<>()).contains(message.get("id").getAsInt()));
                return copy;
            }
        }
        throw new StubServer.StubError("SRV040", "There is no message " + id + ".");
    }

    private synchronized JsonObject messages(Session session) throws StubServer.StubError {
        JsonArray list = new JsonArray();
        for (JsonElement element : messages) {
            int agencyId = element.getAsJsonObject().get("agencyId").getAsInt();
            if (agencyId == 0 || agencyId == session.agencyId()) {
                list.add(message(session, element.getAsJsonObject().get("id").getAsInt()));
            }
        }
        JsonObject result = new JsonObject();
        result.add("messages", list);
        return result;
    }

    private JsonObject messageDetail(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject result = new JsonObject();
        result.add("message", message(session, body.has("messageId") ? body.get("messageId").getAsInt() : -1));
        return result;
    }

    private synchronized JsonObject setRead(JsonObject body, Session session) throws StubServer.StubError {
        int id = message(session, body.has("messageId") ? body.get("messageId").getAsInt() : -1).get("id").getAsInt();
        readMessages.computeIfAbsent(session.agencyId(), agency -> new HashSet<>()).add(id);
        JsonObject result = new JsonObject();
        result.addProperty("read", true);
        return result;
    }

    private synchronized JsonObject registerPush(JsonObject body, Session session) throws StubServer.StubError {
        String storeId = Json.string(body, "storeId");
        if (storeId.isEmpty()) {
            throw new StubServer.StubError("SRV041", "A push store id is required.");
        }
        if (body.has("register") && !body.get("register").getAsBoolean()) {
            pushRegistrations.remove(session.authCode);
        } else {
            pushRegistrations.put(session.authCode, storeId);
        }
        return new JsonObject();
    }

    private JsonObject appVersion(JsonObject body) throws StubServer.StubError {
        JsonObject versions = server.data.load("app_versions").getAsJsonObject();
        String packageName = Json.string(body, "packageName");
        if (!versions.has(packageName)) {
            throw new StubServer.StubError("SRV042", "Unknown app " + packageName + ".", 404);
        }
        return versions.getAsJsonObject(packageName);
    }
}
