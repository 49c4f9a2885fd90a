/*
 * Turns Volley errors into either a RestError model or a user-facing message string. Server
 * responses are expected to carry a JSON body with an "error" object holding code, userMessage,
 * description and details strings. getErrorMessage checks the error type and picks a localized
 * resource string, or reads text from the body. For an AuthFailureError, or a ServerError that has
 * no response, it delegates to getErrorMessageFromResponse, which reads the body by HTTP status
 * code instead.
 */
package api;

import android.content.Context;

import app.res2.StringRes;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.drateno.service.models.general.RestError;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMessages {

    //returns given error object
    public static RestError parseRestError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        RestError err = null;
        // Only a ServerError with a response is parsed, and any other error type returns null. The
        // "error" object must hold code, userMessage and description, because a missing key or
        // malformed JSON also yields null.
        if (error instanceof ServerError && response != null) {
            try {
                // The body is decoded with the charset named in the response headers, or UTF-8
                // when the headers name none.
                String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                JSONObject jObj = new JSONObject(res);
                JSONObject jError = jObj.getJSONObject("error");

                err = new RestError();
                err.setCode(jError.getString("code"));
                err.setDescription(jError.getString("userMessage"));
                err.setDetails(jError.getString("description"));

            } catch (UnsupportedEncodingException e) {
                err = null;
            } catch (JSONException e) {
                err = null;
            }
        }
        return err;
    }
    //static method

    public static String getErrorMessage(VolleyError error, Context c) {

        String message = "";
        NetworkResponse response = error.networkResponse;
        // The order of these checks matters: a ServerError with a body is read here, and all other
        // errors are matched by type further down.
        if (error instanceof ServerError && response != null) {
            try {
                String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                // Now you can use any deserializer to make sense of data
                JSONObject jObj = new JSONObject(res);
                JSONObject jError = jObj.getJSONObject("error");

                message = "";

                // userMessage wins. description is used only when userMessage is absent or empty,
                // and a non-empty details string is appended after a space, so userMessage "Bad
                // input" with details "code 7" gives "Bad input code 7".
                if (jError.has("userMessage")) {
                    message = jError.getString("userMessage");
                }
                if (StringUtils.isEmpty(message)) {
                    if (jError.has("description")) {
                        message = jError.getString("description");
                    }
                }
                if (jError.has("details")) {
                    String details = jError.getString("details");
                    if (!StringUtils.isEmpty(details))
                        message += " " + details;
                }

            } catch (UnsupportedEncodingException e1) {
                // Any decoding or JSON failure, such as a body without an "error" object, replaces
                // the message with the generic unexpected-error string.
                message = c.getResources().getString(StringRes.error_unexpected_error_has_occurred);
            } catch (JSONException e2) {
                message = c.getResources().getString(StringRes.error_unexpected_error_has_occurred);
            }
        } else if (error instanceof TimeoutError) {
            message = c.getResources().getString(StringRes.error_server_timeout);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            message = getErrorMessageFromResponse(error, c);
        } else if (error instanceof NoConnectionError) {
            if (!DeviceUtils.isNetworkConnected(c))
                message = c.getResources().getString(StringRes.error_connection_check_your_internet);
            else
                message = c.getResources().getString(StringRes.error_server_connection);
        } else if (error instanceof NetworkError) {
            message = c.getResources().getString(StringRes.error_server_connection);
        } else {
            message = c.getResources().getString(StringRes.error_unexpected_error_has_occurred);
        }
        return message;
    }

    /**
     * The argument is cast to VolleyError, so any other type throws ClassCastException. Only 401,
     * 404 and 422 bodies are read. Every other status, and a missing response, gives the
     * server-connection string.
     */
    public static String getErrorMessageFromResponse(Object response, Context c) {
        String errorMsg = "";
        VolleyError vError = (VolleyError) response;
        NetworkResponse networkResponse = vError.networkResponse;
        if (networkResponse != null) {
            int statusCode = networkResponse.statusCode;
            switch (statusCode) {
                case 401:
                case 404:
                case 422:
                    try {
                        // The body is decoded with the platform default charset and read as a flat
                        // map of strings. A nested value, such as an "error" object, makes Gson
                        // throw, and the catch then falls back to the error's own message or the
                        // generic string.
                        HashMap<String, String> infoMap = new Gson().fromJson(
                                new String(networkResponse.data),
                                new TypeToken<HashMap<String, String>>() {
                                }.getType());
                        if (infoMap != null && infoMap.containsKey("error")) {
                            errorMsg = infoMap.get("error");
                        } else {
                            // Without an "error" key, the VolleyError's own message is returned as
                            // it is.
                            errorMsg = vError.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = StringUtils.isEmpty(vError.getMessage())
                                ? c.getResources().getString(StringRes.error_unexpected_error_has_occurred)
                                : vError.getMessage();
                    }
                    break;
                default:
                    errorMsg = c.getResources().getString(StringRes.error_server_connection);
                    break;
            }
        } else {
            errorMsg = c.getResources().getString(StringRes.error_server_connection);
        }


        return errorMsg;
    }

}
