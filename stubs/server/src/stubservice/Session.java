/*
 * Part of the stand-in booking service: a logged-in agency user, found by its auth code.
 */
package stubservice;

import com.google.gson.JsonObject;

public class Session {

    public final String authCode;
    public final JsonObject user;

    public Session(String authCode, JsonObject user) {
        this.authCode = authCode;
        this.user = user;
    }

    public int agencyId() {
        return user.get("agencyId").getAsInt();
    }
}
