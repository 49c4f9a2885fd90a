/*
 * Defines a Volley GET request that decodes the JSON response body into an instance of a given
 * class, using a default Gson, and hands that object to the success listener. Parse failures
 * become ParseErrors, which Volley sends to the error listener.
 */
package api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonGetRequest<T> extends Request<T> {

    /**
     * The value is in milliseconds and is read each time a request is built, so changing it
     * affects only requests created afterwards.
     */
    public static int TIMEOUT_MS = 180000; // = 3 min

    public final Gson gson = new Gson();
    public final Class<T> clazz;
    public final Map<String, String> headers;

    public final Response.Listener<T> listener;

    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url   URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     */
    @SuppressWarnings("deprecation")
    public GsonGetRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = null;
        this.listener = listener;
        // Each attempt waits up to TIMEOUT_MS. Volley's default retry count and back-off
        // multiplier apply between attempts.
        this.setRetryPolicy(
                new DefaultRetryPolicy(
                        TIMEOUT_MS, // request timeout
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, // nbr retries
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // back-off multiplier
                        )
        );

    }

    @Override
    public void deliverResponse(T response) {
        // Volley calls this with the object produced by parseNetworkResponse, and only after a
        // successful parse.
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        // This runs on a Volley worker thread. The body is decoded with the header charset, or the
        // library's default when the headers name none. An unknown charset or malformed JSON
        // becomes a ParseError, and a successful result is cached according to the response's
        // cache headers.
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
