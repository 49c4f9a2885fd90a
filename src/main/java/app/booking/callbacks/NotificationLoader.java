package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.notifications.NotificationsActivity;
import com.drateno.service.models.notifications.NotificationResponseModel;

import api.ApiRequests;
import app.session.AppState;

/**
 * Fetches notifications and publishes them to the notifications
 * activity once the request completes.
 */
public class NotificationLoader {
    public Context context;
    public NotificationsActivity activity;

    /**
     * Binds the loader to a context and the activity that should
     * receive the loaded notifications.
     *
     * @param contextName  application context
     * @param activityName hosting notifications activity
     */
    public NotificationLoader(Context contextName,NotificationsActivity activityName){
        this.context=contextName;
        this.activity=activityName;
    }

    /**
     * Runs the notification request and delivers the parsed result.
     */
    public void loadNotifications(){
        ApiRequests api = new ApiRequests(context);
        api.getNotifications(new Response.Listener<NotificationResponseModel.Response>(){
            @Override
            public void onResponse(final NotificationResponseModel.Response response){
                //deliver result
                if(response!=null){
                    //apply the secureCheck code changes
                    AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                }
                if(response!=null&&response.getResult()!=null){
                    showNotifications(response.getResult());
                }else{
                    // A reply without a result and a transport error both arrive as null, so the
                    // activity cannot tell them apart and must accept null.
                    showNotifications(null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                //deliver error
                showNotifications(null);
            }
        });
    }

    /**
     * Passes the notifications to the activity UI callback.
     *
     * @param model notifications payload (may be <code>null</code>)
     */
    public final void showNotifications(NotificationResponseModel model) {
        // A finishing activity is skipped, so a late reply never updates a screen that is closing.
        if(activity!=null&&!activity.isFinishing()){
            activity.showNotifications(model);
        }
    }
}
