/*
 * Part of the stand-in booking service: the data files it starts from, and its state in memory.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Data {

    private final File dir;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    public Data(File dir) {
        this.dir = dir;
    }

    /**
     * The parsed contents of data/name.json; each caller gets its own copy to change.
     */
    public JsonElement load(String name) {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, name + ".json")), StandardCharsets.UTF_8)) {
            return datesFromToday(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    /**
     * Seed files give their dates from today: "{yyyy-MM-dd+3}" is three days from today in that
     * pattern, "{yyyy-MM-dd'T'HH:mm:ss-2}" two days ago at this time.
     */
    private static JsonElement datesFromToday(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                member.setValue(datesFromToday(member.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, datesFromToday(array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsString().matches("\\{[^}]+[+-]\\d+}")) {
            String text = element.getAsString();
            int sign = Math.max(text.lastIndexOf('+'), text.lastIndexOf('-'));
            return new JsonPrimitive(LocalDateTime.now().withNano(0).plusDays(Integer.parseInt(text.substring(sign, text.length() - 1)))
                    .format(DateTimeFormatter.ofPattern(text.substring(1, sign))));
        }
        return element;
    }

    public JsonArray array(String name) {
        return load(name).getAsJsonArray();
    }

    public void addSession(Session session) {
        sessions.put(session.authCode, session);
    }

    public java.util.Collection<Session> sessions() {
        return sessions.values();
    }

    public Session session(String authCode) {
        return sessions.get(authCode);
    }
}
