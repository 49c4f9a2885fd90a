/*
 * Defines a Volley POST request whose body is the JSON form of a given object and whose JSON
 * response is decoded into a given class, then delivered to the listener. Decoding uses a Gson
 * built with DATE_FORMAT and null serialization. Headers and the timeout can be set by callers:
 * headers per request after construction, and the timeout through the static field before
 * construction.
 */
package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class JsonBodyRequest<T> extends JsonRequest<T> {
    /**
     * Response dates are parsed with this pattern, which has no time zone and no fractional
     * seconds.
     */
    public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    public final Class<T> clazz;


    public Gson gson = null;
    public final Response.Listener<T> listener;
    /**
     * This field is not final, so a caller may assign a map after construction, and getHeaders
     * then sends that map instead of the base headers.
     */
    public Map<String, String> headers;


    public static int TIMEOUT_MS = 180000; // = 3 min

    /**
     * The timeout of the requests built from now on. Long running calls raise it.
     */
    public static int socketTimeout = TIMEOUT_MS;

    @SuppressWarnings("deprecation")
    public JsonBodyRequest(String i_Url, Class<T> i_Type, Object body, Response.Listener<T> i_Listener, Response.ErrorListener errorListener) {
        // The body is produced by a fresh Gson in the super call, not by the gson field
        // configured below.
        super(Method.POST, i_Url, new Gson().toJson(body), i_Listener, errorListener);
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat(DATE_FORMAT);
        builder.serializeNulls();
        gson = builder.create();
        this.clazz = i_Type;
        this.headers = null;
        this.listener = i_Listener;
        // socketTimeout is read here, so raising it affects only requests built afterwards. Each
        // attempt waits that long, with Volley's default retry count and back-off.
        this.setRetryPolicy(
                new DefaultRetryPolicy(
                        socketTimeout, // request timeout
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // nbr retries
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // back-off multiplier
                        )
        );
    }

    @Override
    public void deliverResponse(T response) {
        listener.onResponse(response);
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        // Decoding works as in the GET request but goes through the configured gson. A date field
        // that doesn't match DATE_FORMAT fails the parse and is delivered as a ParseError.
        try {
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

}
