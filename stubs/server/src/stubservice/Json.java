/*
 * Part of the stand-in booking service: small helpers over Gson's JSON tree.
 */
package stubservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Json {

    private Json() {
    }

    /**
     * The named string member, or "" when it is missing or null.
     */
    public static String string(JsonObject object, String name) {
        if (object == null) {
            return "";
        }
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    public static JsonObject copy(JsonObject from, String... names) {
        JsonObject to = new JsonObject();
        copyInto(from, to, names);
        return to;
    }

    public static void copyInto(JsonObject from, JsonObject to, String... names) {
        for (String name : names) {
            if (from.has(name)) {
                to.add(name, from.get(name).deepCopy());
            }
        }
    }

    public static JsonObject success() {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return result;
    }
}
