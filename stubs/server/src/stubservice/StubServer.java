/*
 * Stand-in for the agency booking service, which cannot be had here: an HTTPS server on 127.0.0.1
 * that answers the REST paths the app calls. Each path computes its answer from the request, the
 * data files in stubs/server/data and the state it keeps in memory. Answers have the service's
 * envelope: {"result": ...} on success, {"error": {code, userMessage, description}} otherwise.
 */
package stubservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /**
     * A path's answer: the result object, or a StubError.
     */
    public interface Handler {
        JsonElement handle(JsonObject body, Session session) throws StubError;
    }

    /**
     * A refusal with the service's error code and message. httpStatus 200 puts the error in the
     * answer's envelope; any other status sends it as an HTTP error.
     */
    public static class StubError extends Exception {
        public final String code;
        public final int httpStatus;

        public StubError(String code, String message, int httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }

        public StubError(String code, String message) {
            this(code, message, 200);
        }
    }

    public static final File BASE_DIR = new File(System.getProperty("stub.dir", "stubs/server"));

    private final Map<String, Handler> publicPaths = new LinkedHashMap<>();
    private final Map<String, Handler> securePaths = new LinkedHashMap<>();
    private final Map<String, Handler> plainPaths = new LinkedHashMap<>();
    private final List<String> calls = new ArrayList<>();
    private final List<JsonObject> bodies = new ArrayList<>();
    public final Data data;
    public Registration registration;
    public Accounts accounts;
    public Common common;
    public Segop segop;
    public Customers customers;
    public Flights flights;
    public Orders orders;
    public Payments payments;
    public Finance finance;
    public Hotels hotels;
    public Transfers transfers;
    public Tours tours;
    private HttpsServer server;

    public StubServer() throws IOException {
        data = new Data(new File(BASE_DIR, "data"));
        Registration.install(this);
        accounts = Accounts.install(this);
        common = Common.install(this);
        segop = Segop.install(this);
        customers = Customers.install(this);
        flights = Flights.install(this);
        orders = Orders.install(this);
        payments = Payments.install(this);
        finance = Finance.install(this);
        hotels = Hotels.install(this);
        transfers = Transfers.install(this);
        tours = Tours.install(this);
        OrderDesk.install(this);
        Reports.install(this);
        FlightBookings.install(this);
    }

    /**
     * A path answered without an auth code.
     */
    public void publicPath(String path, Handler handler) {
        publicPaths.put(path, handler);
    }

    /**
     * A path answered without an auth code whose answer is sent as it is, with no envelope.
     * Query parameters arrive as members of the body.
     */
    public void plainPath(String path, Handler handler) {
        plainPaths.put(path, handler);
    }

    /**
     * A path whose last segment is the auth code of a logged-in user.
     */
    public void securePath(String path, Handler handler) {
        securePaths.put(path, handler);
    }

    /**
     * The paths called so far, in order.
     */
    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /**
     * The body of the last call to the path (for a secure path, the path up to the auth code),
     * or null.
     */
    public synchronized JsonObject lastBody(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            String call = calls.get(i);
            if (call.equals(path) || call.substring(0, call.lastIndexOf('/') + 1).equals(path)) {
                return bodies.get(i);
            }
        }
        return null;
    }

    public String start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Host and port, as the service names itself to the app.
     */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(BASE_DIR, "server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            JsonObject body = readBody(exchange);
            synchronized (this) {
                calls.add(path);
                bodies.add(body.deepCopy());
            }
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] parts = pair.split("=", 2);
                body.addProperty(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
            if (plainPaths.containsKey(path)) {
                send(exchange, 200, plainPaths.get(path).handle(body, null));
                return;
            }
            Handler handler = publicPaths.get(path);
            Session session = null;
            if (handler == null) {
                int cut = path.lastIndexOf('/');
                handler = securePaths.get(path.substring(0, cut + 1));
                if (handler == null) {
                    throw new StubError("SRV404", "Unknown path " + path, 404);
                }
                session = data.session(path.substring(cut + 1));
                if (session == null) {
                    throw new StubError("SRV401", "Your session has ended, please log in again.", 401);
                }
            }
            JsonElement result = handler.handle(body, session);
            answer.add("result", result);
        } catch (StubError e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", e.code);
            error.addProperty("userMessage", e.getMessage());
            error.addProperty("description", e.getMessage());
            answer.add("error", error);
            status = e.httpStatus;
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", "SRV500");
            error.addProperty("userMessage", "The request could not be read: " + e.getMessage());
            error.addProperty("description", String.valueOf(e));
            answer.add("error", error);
            status = 500;
        }
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        boolean page = answer.isJsonPrimitive();
        byte[] bytes = (page ? answer.getAsString() : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A JSON body, or the fields of a posted form.
     */
    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject body = new JsonObject();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        for (String pair : text.isEmpty() ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            body.addProperty(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return body;
    }

    /**
     * Runs the service on the given port (default 8443) until the process ends.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        System.out.println("stub service at " + new StubServer().start(port));
    }
}
