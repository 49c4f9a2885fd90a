/*
 * Sends a push notification token to the server as a registration request, with the token passed
 * as the store id. Nothing is reported to a caller and nothing is stored locally, whether the
 * request succeeds or fails. A caller therefore gets no signal from register about the outcome.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.service.models.gcmregister.NotificationRegisterRequestModel;
import com.drateno.service.models.gcmregister.NotificationRegisterResponseModel;

import api.ApiRequests;

public class NotificationRegistrar {
    private Context context;

    public NotificationRegistrar(Context context) {
        this.context = context;
    }

    public void register(String token) {
        NotificationRegisterRequestModel notificationRegisterRequestModel =
                new NotificationRegisterRequestModel();
        // The request is always marked as a registration, and the token is sent as the store id.
        notificationRegisterRequestModel.setRegister(true);
        notificationRegisterRequestModel.setStoreId(token);
        // A new ApiRequests is built per call from the stored context, as in the other request
        // classes.
        ApiRequests apiRequests = new ApiRequests(context);
        apiRequests.registerNotification(notificationRegisterRequestModel,
                new Response.Listener<NotificationRegisterResponseModel.Response>() {
                    @Override
                    public void onResponse(NotificationRegisterResponseModel.Response response) {
                        if (response != null) {
                            response.getResult();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // do nothing
                    }
                });
    }
}
