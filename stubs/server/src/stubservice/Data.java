/*
 * Part of the stand-in booking service: the data files it starts from, and its state in memory.
 */
package stubservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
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
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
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
