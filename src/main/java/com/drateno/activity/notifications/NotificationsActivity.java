/*
 * Fetches notifications and shows each one's date and description in a ListView, where tapping a
 * qualifying row opens the orders screen. onCreate builds the two date formats, finds the list and
 * calls loadNotifications. loadNotifications shows a cancellable progress tagged
 * "getNotifications" and starts a NotificationLoader with this activity. showNotifications closes
 * that progress and installs a NotificationAdapter over the response's list. onDestroy cancels
 * pending requests under the same tag, so the two tag strings must stay equal.
 */
package com.drateno.activity.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.booking.callbacks.NotificationLoader;
import api.RequestManager;
import app.session.UserSession;

import com.drateno.activity.orders.OrdersMainTabActivity;
import com.drateno.base.BaseActivity;
import com.drateno.models.notification.CustomNotificationModel;
import com.drateno.service.models.notifications.NotificationResponseModel;
import com.drateno.service.models.notifications.NotificationServiceModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationsActivity extends BaseActivity {

    private ListView notificationList;
    /**
     * dateParser reads the notification's timestamp text and displayDateFormat writes it for the
     * row. Both are built in onCreate with the inherited locale and used by the adapter's getView.
     */
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat dateParser;

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_notifications);
    }

    public void showNotifications(NotificationResponseModel response) {
        // The progress is dismissed first so that it closes even when the response is null or its
        // list is empty. In those cases the list keeps whatever adapter it already had.
        dismissProgress();
        if (response != null) {
            List<NotificationServiceModel> notifications = response.getNotifications();
            if (notifications != null && notifications.size() > 0) {
                NotificationAdapter adapter = new NotificationAdapter(notifications);
                notificationList.setAdapter(adapter);
            } 
        }
    }

    private void loadNotifications() {
        showCancellableProgress("getNotifications", false);
        new NotificationLoader(getApplicationContext(), this).loadNotifications();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", locale);
        notificationList = (ListView) findViewById(ViewIds.lv_notifications);
        loadNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Pending requests are cancelled under "getNotifications", the same tag loadNotifications
        // gives its progress.
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getNotifications");
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_notifications;
    }

    class NotificationAdapter extends BaseAdapter {

        private List<NotificationServiceModel> notifications;
        private LayoutInflater inflater;

        public NotificationAdapter(List<NotificationServiceModel> notifications) {
            this.notifications = notifications;
            this.inflater = (LayoutInflater) NotificationsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        /**
         * Copies the row's PNR, service id, service type and status into a
         * CustomNotificationModel, stores it in UserSession and starts OrdersMainTabActivity with
         * a plain intent, so the orders screen can only get the notification from the session. For
         * example, serviceId 0, or serviceTypeId 4 with any service id, returns without doing
         * anything.
         */
        void openNotification(int position) {
            NotificationServiceModel notification = notifications.get(position);
            // Only notifications tied to a service of type 1, 2, 3 or 5 open the orders screen
            if (notification.getServiceId() == 0 ||
                    notification.getServiceTypeId() != 1 && notification.getServiceTypeId() != 2 &&
                    notification.getServiceTypeId() != 3 && notification.getServiceTypeId() != 5)
                return;

            CustomNotificationModel notificationModel = new CustomNotificationModel();
            notificationModel.setPnr(notification.getPnr());
            notificationModel.setServiceId(notification.getServiceId());
            notificationModel.setServiceTypeId(notification.getServiceTypeId());
            notificationModel.setStatus(notification.getStatus());
            UserSession.getInstance().setNotification(notificationModel);

            Intent intent = new Intent(NotificationsActivity.this, OrdersMainTabActivity.class);
            startActivity(intent);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only a fresh row is inflated and gets its two TextViews cached in a ViewHolder tag,
            // while a recycled row reuses the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(LayoutIds.listitem_notification, parent, false);
                holder.dateView = (TextView) convertView.findViewById(ViewIds.tv_date);
                holder.descriptionView = (TextView) convertView.findViewById(ViewIds.tv_notificationsDescription);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A value such as "YYYY-MM-DDT14:30:05" is shown as "DD/MM/YYYY 14:30", with the
            // seconds dropped.
            try {
                holder.dateView.setText(displayDateFormat.format(dateParser.parse(
                        notifications.get(position).getNotificationDate())));
            } catch (ParseException e) {
                e.printStackTrace();
                // The date is cleared on a parse failure so a recycled row does not keep another
                // notification's date.
                holder.dateView.setText("");
            }
            holder.descriptionView.setText(notifications.get(position).getNotificationDescription());
            // The listener is replaced on every bind because it captures this call's position.
            // Without that, a recycled view would open the row it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotification(position);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView dateView, descriptionView;
        }

    }

}
