/*
 * Part of the stand-in booking service: the shared lists (countries) and the agency's messages.
 */
package stubservice;

import com.google.gson.JsonObject;

public class Common {

    public static Common install(StubServer server) {
        Common common = new Common();
        server.securePath("/rest/common/getCountries/", (body, session) -> {
            JsonObject result = new JsonObject();
            result.add("countries", server.data.array("countries"));
            return result;
        });
        return common;
    }
}
