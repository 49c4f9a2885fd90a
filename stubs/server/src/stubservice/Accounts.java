/*
 * Part of the stand-in booking service: agency users, logging in, the agency's balance and
 * location, and the agency's user management. Users and agencies start from data/users.json and
 * data/agencies.json and change in memory.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

public class Accounts {

    private final StubServer server;
    private final JsonArray users;
    private final JsonArray agencies;

    public Accounts(StubServer server) {
        this.server = server;
        this.users = server.data.array("users");
        this.agencies = server.data.array("agencies");
    }

    public static Accounts install(StubServer server) {
        Accounts accounts = new Accounts(server);
        server.publicPath("/rest/authenticate", (body, session) -> accounts.authenticate(body));
        server.securePath("/rest/balance/", accounts::balance);
        server.securePath("/rest/setAgencyLocation/", accounts::setAgencyLocation);
        server.securePath("/rest/users/list/", (body, session) -> accounts.listUsers(session));
        server.securePath("/rest/users/add/", accounts::addUser);
        server.securePath("/rest/users/updateUserRole/", (body, session) -> accounts.changeUser(body, session, "roleAdmin", "roleSale", "roleFinance"));
        server.securePath("/rest/users/changeUserPassword/", (body, session) -> accounts.changeUser(body, session, "password"));
        server.securePath("/rest/users/setUserPaymentPriv/", (body, session) -> accounts.changeUser(body, session, "paymentByAccount", "paymentByCC"));
        return accounts;
    }

    public synchronized JsonObject agency(int agencyId) {
        for (JsonElement element : agencies) {
            if (element.getAsJsonObject().get("agencyId").getAsInt() == agencyId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonObject user(String email) {
        for (JsonElement element : users) {
            if (element.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized JsonObject authenticate(JsonObject body) throws StubServer.StubError {
        JsonObject user = user(Json.string(body, "email"));
        if (user == null || !user.get("password").getAsString().equals(Json.string(body, "password"))) {
            throw new StubServer.StubError("SRV003", "The e-mail address or the password is wrong.");
        }
        JsonObject agency = agency(user.get("agencyId").getAsInt());
        String minVersion = agency.get("minAppVersion").getAsString();
        String appVersion = Json.string(body.getAsJsonObject("baseRequest"), "appVersion");
        if (!minVersion.isEmpty() && compareVersions(appVersion, minVersion) < 0) {
            throw new StubServer.StubError("SRV058", "Please install version " + minVersion + " of the app to go on.", 426);
        }
        JsonObject result = new JsonObject();
        String token = user.get("token").getAsString();
        if (!token.isEmpty()) {
            String sent = Json.string(body, "token");
            if (sent.isEmpty()) {
                result.addProperty("requiredToken", true);
                return result;
            }
            if (!sent.equals(token)) {
                throw new StubServer.StubError("SRV004", "The token is wrong.");
            }
        }
        String authCode = UUID.randomUUID().toString().replace("-", "");
        server.data.addSession(new Session(authCode, user));
        result.addProperty("authCode", authCode);
        result.addProperty("requiredToken", false);
        result.add("callCenterPhone", agency.get("callCenterPhone"));
        result.add("callCenterEmail", agency.get("callCenterEmail"));
        JsonObject agencyUser = Json.copy(agency, "lat", "lon", "agencyName", "countryCode", "agencyCurrency",
                "agencyPhone", "agencyEmail", "agencyExtraPercent", "hotelAgencyExtraPercent");
        Json.copyInto(user, agencyUser, "name", "surname", "userPhone", "roleAdmin", "roleSale", "roleFinance");
        agencyUser.addProperty("defaultSrvUrl", server.address());
        agencyUser.addProperty("paymentByAccount", agency.get("paymentByAccount").getAsBoolean() && user.get("paymentByAccount").getAsBoolean());
        agencyUser.addProperty("paymentByCC", agency.get("paymentByCC").getAsBoolean() && user.get("paymentByCC").getAsBoolean());
        JsonObject applicationUser = Json.copy(agency, "agencyId", "officeId", "applicationId");
        applicationUser.add("userId", user.get("userId"));
        agencyUser.add("applicationUser", applicationUser);
        result.add("user", agencyUser);
        return result;
    }

    /**
     * Negative when version a is older than version b, comparing dotted numbers part by part.
     */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length && !left[i].isEmpty() ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length && !right[i].isEmpty() ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private synchronized JsonObject balance(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject agency = agency(session.agencyId());
        int officeId = body.has("requestedOfficeId") ? body.get("requestedOfficeId").getAsInt() : 0;
        if (officeId > 0 && officeId != agency.get("officeId").getAsInt()) {
            throw new StubServer.StubError("SRV020", "Office " + officeId + " is not one of this agency's offices.");
        }
        JsonObject result = new JsonObject();
        result.add("balance", agency.get("balance"));
        result.add("currency", agency.get("agencyCurrency"));
        return result;
    }

    private synchronized JsonObject setAgencyLocation(JsonObject body, Session session) throws StubServer.StubError {
        JsonObject baseRequest = body.getAsJsonObject("baseRequest");
        if (baseRequest == null || !baseRequest.has("lat") || !baseRequest.has("lon")
                || (baseRequest.get("lat").getAsDouble() == 0 && baseRequest.get("lon").getAsDouble() == 0)) {
            throw new StubServer.StubError("SRV021", "The device's location is not known.");
        }
        JsonObject agency = agency(session.agencyId());
        agency.add("lat", baseRequest.get("lat"));
        agency.add("lon", baseRequest.get("lon"));
        return Json.success();
    }

    private synchronized JsonObject listUsers(Session session) {
        JsonArray list = new JsonArray();
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("agencyId").getAsInt() == session.agencyId()) {
                list.add(Json.copy(user, "userId", "name", "surname", "email", "roleAdmin", "roleSale", "roleFinance",
                        "paymentByAccount", "paymentByCC"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("users", list);
        return result;
    }

    private synchronized JsonObject addUser(JsonObject body, Session session) throws StubServer.StubError {
        requireAdmin(session);
        String email = Json.string(body, "email");
        if (Json.string(body, "name").isEmpty() || Json.string(body, "surname").isEmpty() || !email.contains("@")) {
            throw new StubServer.StubError("SRV030", "Name, surname and a valid e-mail address are required.");
        }
        if (Json.string(body, "password").length() < 6) {
            throw new StubServer.StubError("SRV031", "The password must have at least 6 characters.");
        }
        if (user(email) != null) {
            throw new StubServer.StubError("SRV032", "A user with this e-mail address already exists.");
        }
        int userId = 0;
        for (JsonElement element : users) {
            userId = Math.max(userId, element.getAsJsonObject().get("userId").getAsInt());
        }
        JsonObject user = Json.copy(body, "email", "password", "name", "surname", "roleAdmin", "roleSale", "roleFinance");
        user.addProperty("userId", userId + 1);
        user.addProperty("agencyId", session.agencyId());
        user.addProperty("token", "");
        user.addProperty("userPhone", "");
        user.addProperty("paymentByAccount", false);
        user.addProperty("paymentByCC", false);
        users.add(user);
        return Json.success();
    }

    /**
     * Copies the named fields of the request onto the agency's user that it names.
     */
    private synchronized JsonObject changeUser(JsonObject body, Session session, String... fields) throws StubServer.StubError {
        requireAdmin(session);
        int userId = body.has("userId") ? body.get("userId").getAsInt() : 0;
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("userId").getAsInt() == userId && user.get("agencyId").getAsInt() == session.agencyId()) {
                if (body.has("password") && Json.string(body, "password").length() < 6) {
                    throw new StubServer.StubError("SRV031", "The password must have at least 6 characters.");
                }
                Json.copyInto(body, user, fields);
                return Json.success();
            }
        }
        throw new StubServer.StubError("SRV033", "There is no user " + userId + " in this agency.");
    }

    private static void requireAdmin(Session session) throws StubServer.StubError {
        if (!session.user.get("roleAdmin").getAsBoolean()) {
            throw new StubServer.StubError("SRV034", "Only an agency administrator can manage users.");
        }
    }
}
