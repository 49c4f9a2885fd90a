/*
 * Part of the stand-in booking service: registers installations. Each registration records the
 * application key the app sends and answers with a new application hash.
 */
package stubservice;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Registration {

    public final List<String> appKeys = new ArrayList<>();
    public final List<String> hashes = new ArrayList<>();
    private int refusals;

    public static Registration install(StubServer server) {
        Registration registration = new Registration();
        server.registration = registration;
        server.publicPath("/rest/nonsecure/register", (body, session) -> registration.register(body));
        return registration;
    }

    /**
     * The next count registrations are refused, as by a service that does not know the app.
     */
    public synchronized void refuseNext(int count) {
        refusals = count;
    }

    private synchronized JsonObject register(JsonObject body) throws StubServer.StubError {
        JsonObject baseRequest = body.getAsJsonObject("baseRequest");
        String appKey = baseRequest != null && baseRequest.has("appKey") ? baseRequest.get("appKey").getAsString() : "";
        if (appKey.isEmpty()) {
            throw new StubServer.StubError("SRV010", "An application key is required.");
        }
        if (refusals > 0) {
            refusals--;
            throw new StubServer.StubError("SRV011", "This application is not allowed.");
        }
        String hash = UUID.randomUUID().toString().replace("-", "");
        appKeys.add(appKey);
        hashes.add(hash);
        JsonObject result = new JsonObject();
        result.addProperty("applicationHash", hash);
        return result;
    }
}
