/*
 * Lists transfer orders and opens a detail screen for a tapped order or for the order named by a
 * pending notification. onCreateView builds the views and either shows the orders cached in
 * AppState or requests them through TransferOrderListCallback, which answers via onOrdersLoaded.
 * showOrders binds the adapter and then lets openOrderFromNotification jump to a matching order.
 * The detail screen is started with request code 1, and a RESULT_OK reply reloads the list. Rows
 * show a departure and an optional return date, and tablets add creation date, total pax and
 * status text.
 */
package app.orders.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.booking.callbacks.TransferOrderListCallback;
import app.session.AppState;
import app.session.UserSession;
import app.format.DisplayFormatter;
import app.ui.fragment.BaseFragment;

import com.drateno.activity.orders.OrderTransferDetailActivity;
import com.drateno.models.notification.CustomNotificationModel;
import com.drateno.service.models.orders.TransferOrderModel;
import com.drateno.util.general.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class TransferOrdersFragment extends BaseFragment {

    //region Fields
    public List<TransferOrderModel> orders;
    public ListView listView;
    public ProgressBar progressBar;
    public SimpleDateFormat displayDateFormat;
    public SwipeRefreshLayout swipeRefreshLayout;
    //endregion

    @SuppressLint("ClickableViewAccessibility") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_order_list, container, false);

        listView = view.findViewById(ViewIds.lv_orders);
        listView.setOnTouchListener(touchListener);
        progressBar = view.findViewById(ViewIds.pb_loading);

        // A single two-digit-year format serves every date here, because the order model exposes
        // its dates in a form it can format directly.
        displayDateFormat = new SimpleDateFormat("dd.MM.yy", locale);

        swipeRefreshLayout = view.findViewById(ViewIds.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrders();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        if (DeviceUtils.isTablet(getActivity().getApplicationContext())) {
            LinearLayout llTransferView = view.findViewById(ViewIds.ll_transferView);
            LinearLayout llBookingView = view.findViewById(ViewIds.ll_bookingView);
            TextView tvDepReturnDate = view.findViewById(ViewIds.tv_depReturnDate);
            TextView tvFromToDestination = view.findViewById(ViewIds.tv_fromToDestination);

            llBookingView.setVisibility(View.GONE);
            llTransferView.setVisibility(View.VISIBLE);
            // The tablet header puts departure over return and from over to, matching the two-line
            // cells written in getView.
            tvDepReturnDate.setText(String.format("%s\n%s", getString(StringRes.title_general_departure), getString(StringRes.title_general_return)));
            tvFromToDestination.setText(String.format("%s\n%s", getString(StringRes.title_flight_from), getString(StringRes.title_flight_to)));
        }

        // A request starts only when AppState has no transfer orders yet. A cached empty list goes
        // to showOrders and ends in the no-result toast.
        if (AppState.getInstance().getTransferOrders() == null)
            loadOrders();
        else
            showOrders();

        return view;
    }

    /**
     * Request code 1 is the one openOrderDetail uses. Only RESULT_OK triggers a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        loadOrders();
                        break;
                }
                break;
        }
    }

    /**
     * TransferOrderListCallback calls this when its request ends. Both outcomes stop the spinner
     * and the refresh animation, and a failure leaves the list hidden.
     */
    public void onOrdersLoaded(boolean isSuccessful, String errorMessage) {
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        if (isSuccessful)
            showOrders();
        else
            showToast(errorMessage, Toast.LENGTH_SHORT);
    }

    public void loadOrders() {
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        TransferOrderListCallback orderLoader = new TransferOrderListCallback(getActivity().getApplicationContext(), this);
        orderLoader.requestOrderList();
    }

    @SuppressLint("RestrictedApi")
    public final void showOrders() {
        // The list is re-read from AppState, so the callback must store the orders there before
        // reporting success.
        orders = AppState.getInstance().getTransferOrders();
        if (orders != null && orders.size() > 0) {
            if (getActivity() != null) {
                TransferOrderAdapter transferOrderAdapter = new TransferOrderAdapter(orders);
                listView.setAdapter(transferOrderAdapter);
                listView.setFastScrollEnabled(true);
                listView.setVisibility(View.VISIBLE);
                // Running the notification check after binding means the positions it finds match
                // the rows just shown.
                openOrderFromNotification();
            }
        } else {
            if (isAdded())
                showToast(getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
        }
    }
    public final void openOrderFromNotification() {
        CustomNotificationModel notification = UserSession.getInstance().getNotification();
        // A service id of 0 counts as no target. The first order whose transfer id matches is
        // opened; if none match, the notification stays pending.
        if (notification != null && notification.getServiceId() != 0) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getTransferOrderId() == notification.getServiceId()) {
                    openOrderDetail(i);
                    break;
                }
            }
        }
    }

    /**
     * Clearing the notification before opening the order keeps the reload after RESULT_OK from
     * opening the same order again.
     */
    public final void openOrderDetail(int position) {
        /* Consume the pending notification. */
        UserSession.getInstance().setNotification(null);

        Intent transferDetail = new Intent(getActivity(), OrderTransferDetailActivity.class);
        transferDetail.putExtra("orderId", orders.get(position).getTransferOrderId());
        // Only the transfer id is passed, and the detail screen's result returns to
        // onActivityResult under code 1.
        startActivityForResult(transferDetail, 1);
    }

    //region Nested class
    public class TransferOrderAdapter extends BaseAdapter {

        //region Fields
        public List<TransferOrderModel> orders;
        public LayoutInflater inflater;
        public boolean isTablet;
        //endregion

        //region Constructor
        public TransferOrderAdapter(List<TransferOrderModel> productList) {
            super();
            this.inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.orders = productList;
            this.isTablet = DeviceUtils.isTablet(getActivity().getApplicationContext());
        }
        //endregion

        //region Overridden methods
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not stay stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TransferOrderViewHolder holder;

            // A recycled row keeps its holder in the view tag, so view lookups run only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new TransferOrderViewHolder();
                convertView = inflater.inflate(LayoutIds.listitem_orders_transfer, parent, false);
                holder.orderId = convertView.findViewById(ViewIds.tv_orderId);
                holder.nameSurname = convertView.findViewById(ViewIds.tv_nameSurname);
                holder.transferDate = convertView.findViewById(ViewIds.tv_transferDate);
                holder.fromTo = convertView.findViewById(ViewIds.tv_fromTo);
                holder.creationDate = convertView.findViewById(ViewIds.tv_creationDate);
                holder.pax = convertView.findViewById(ViewIds.tv_pax);
                holder.status = convertView.findViewById(ViewIds.tv_status);
                holder.statusColor = convertView.findViewById(ViewIds.ll_statusColor);
                convertView.setTag(holder);
            }
            else
                holder = (TransferOrderViewHolder) convertView.getTag();

            // The click listener is rebound on each call so a recycled row opens the order it now
            // shows. The cast requires a LinearLayout row root.
            final int poz = position;
            ((LinearLayout)convertView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderDetail(poz);
                }
            });

            TransferOrderModel order = orders.get(position);
            if (order != null) {
                holder.orderId.setText(String.valueOf(order.getTransferOrderId()));
                holder.nameSurname.setText(String.format("%s %s", order.getContactName(), order.getContactSurname()));
                holder.fromTo.setText(String.format("%s\n%s", order.getDeprturePoint(), order.getArrivalPoint()));
                // The departure date goes on the first line, and the return date is added after a
                // newline only when it exists. With no departure date but a return date, the text
                // starts with "\n", so the return date still lands on the second line.
                String transferDate = "";
                if (order.getTransferDate() != null)
                    transferDate += displayDateFormat.format(order.getTransferDate());
                if (order.getReturnDate() != null) {
                    transferDate += "\n";
                    transferDate += displayDateFormat.format(order.getReturnDate());
                }
                holder.transferDate.setText(transferDate);

                // Tablets fill the creation date, pax and status text. Phones show status only
                // through the strip background.
                if (isTablet) {
                    if (order.getCreationDate() != null)
                        holder.creationDate.setText(displayDateFormat.format(order.getCreationDate()));
                    else
                        holder.creationDate.setText("");

                    // Total pax adds the three passenger groups. For example, 2 adults, 1 child
                    // and 1 infant show 4.
                    holder.pax.setText(String.valueOf(order.getAdultPax() + order.getChildPax() + order.getInfantPax()));
                    holder.status.setText(DisplayFormatter.getStatusText(order.getStatus(), getActivity().getBaseContext()));
                } else
                    holder.statusColor.setBackgroundColor(UserSession.getInstance().getOrderStatusResId(order.getStatus(), getActivity().getApplicationContext()));
            }

            return convertView;
        }
        //endregion

        //region Nested class
        public class TransferOrderViewHolder {
            public TextView orderId, nameSurname, transferDate, fromTo, creationDate, pax, status;
            public LinearLayout statusColor;
        }
        //endregion
    }
    //endregion
}
