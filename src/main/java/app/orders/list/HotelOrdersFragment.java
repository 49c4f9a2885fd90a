/*
 * Lists hotel orders and opens a detail screen for a tapped order or for the order named by a
 * pending notification. onCreateView builds the views and either shows the orders cached in
 * AppState or starts a HotelOrderLoader, which answers through onOrdersLoaded. showOrders binds
 * the list and then calls openOrderFromNotification, which jumps to a matching order.
 * openOrderDetail clears the notification and starts the detail screen with request code 1; a
 * RESULT_OK reply reloads the list. On tablets the adapter fills extra columns, and on phones it
 * only colours a status strip.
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
import app.booking.callbacks.HotelOrderLoader;
import app.format.DisplayFormatter;
import app.session.AppState;
import app.session.UserSession;
import app.ui.fragment.BaseFragment;

import com.drateno.activity.orders.OrderHotelDetailActivity;
import com.drateno.models.notification.CustomNotificationModel;
import com.drateno.service.models.orders.HotelOrderModel;
import com.drateno.service.models.orders.HotelOrderRoomModel;
import com.drateno.util.general.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class HotelOrdersFragment extends BaseFragment {

    //region Fields
    public List<HotelOrderModel> orders;
    public ListView listView;
    public ProgressBar progressBar;
    public SimpleDateFormat displayDateFormat, apiDateFormat;
    public SwipeRefreshLayout swipeRefreshLayout;
    //endregion

    @SuppressLint("ClickableViewAccessibility") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_order_list, container, false);

        listView = view.findViewById(ViewIds.lv_orders);
        listView.setOnTouchListener(touchListener);
        progressBar = view.findViewById(ViewIds.pb_loading);

        // The display format uses a two-digit year here. The API format parses the creation,
        // check-in and check-out strings.
        displayDateFormat = new SimpleDateFormat("dd.MM.yy", locale);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);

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
            LinearLayout llHotelView = view.findViewById(ViewIds.ll_hotelView);
            LinearLayout llBookingView = view.findViewById(ViewIds.ll_bookingView);
            TextView tvDepReturnDate = view.findViewById(ViewIds.tv_checkinOutDate);

            llBookingView.setVisibility(View.GONE);
            llHotelView.setVisibility(View.VISIBLE);
            // The tablet header shows check-in above check-out, matching the two-line date cell
            // that getView writes.
            tvDepReturnDate.setText(String.format("%s\n%s", getString(StringRes.title_hotel_checkin), getString(StringRes.title_hotel_checkout)));
        }

        // A load starts only when AppState has no hotel orders yet. An empty but non-null list is
        // shown as it is, which triggers the no-result toast.
        if (AppState.getInstance().getHotelOrders() == null)
            loadOrders();
        else
            showOrders();

        return view;
    }

    /**
     * Request code 1 comes from openOrderDetail. Only RESULT_OK reloads the orders; any other
     * result, or any other request code, leaves the list as it is.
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
     * HotelOrderLoader calls this when its request ends. Both outcomes stop the spinner and the
     * pull-to-refresh animation. On failure the list stays hidden.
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
        HotelOrderLoader orderLoader = new HotelOrderLoader(getActivity().getApplicationContext(), this);
        orderLoader.loadOrders();
    }

    @SuppressLint("RestrictedApi")
    public final void showOrders() {
        // Results are read back from AppState, so the loader must have stored them there before
        // reporting success.
        orders = AppState.getInstance().getHotelOrders();
        if (orders != null && orders.size() > 0) {
            if (getActivity() != null) {
                HotelOrderAdapter hotelOrderAdapter = new HotelOrderAdapter(orders);
                listView.setAdapter(hotelOrderAdapter);
                listView.setFastScrollEnabled(true);
                listView.setVisibility(View.VISIBLE);
                // The notification check runs only after the adapter is set. That way orders is
                // filled and the matching position refers to the list just shown.
                openOrderFromNotification();
            }
        } else {
            if (isAdded())
                showToast(getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
        }
    }
    public final void openOrderFromNotification() {
        CustomNotificationModel notification = UserSession.getInstance().getNotification();
        // A service id of 0 counts as no target. Otherwise, the first order whose id equals it is
        // opened, and if none match, nothing happens and the notification is kept.
        if (notification != null && notification.getServiceId() != 0) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getOrderId() == notification.getServiceId()) {
                    openOrderDetail(i);
                    break;
                }
            }
        }
    }

    /**
     * Clearing the notification first stops later showOrders calls from opening the same order
     * again, for example the reload after the detail screen returns RESULT_OK.
     */
    public final void openOrderDetail(int position) {
        /* Consume the pending notification. */
        UserSession.getInstance().setNotification(null);

        Intent i = new Intent(getActivity(), OrderHotelDetailActivity.class);
        i.putExtra("orderId", orders.get(position).getOrderId());
        i.putExtra("statusId", orders.get(position).getStatus());
        startActivityForResult(i, 1);
    }


    //region Nested class
    public class HotelOrderAdapter extends BaseAdapter {

        //region Fields
        public List<HotelOrderModel> orders;
        public LayoutInflater inflater;
        public boolean isTablet;
        //endregion

        //region Constructor
        public HotelOrderAdapter(List<HotelOrderModel> productList) {
            super();
            // The inflater and tablet flag are read once here, so the adapter has to be built
            // while the fragment has an activity. showOrders checks for that.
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
            // Positions serve as ids, so an id changes whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotelOrderViewHolder holder;

            // A recycled row keeps its holder in the view tag, so view lookups run only once per
            // inflated row.
            if (convertView == null) {
                holder = new HotelOrderViewHolder();
                convertView = inflater.inflate(LayoutIds.listitem_orders_hotel, parent, false);
                holder.nameSurname = convertView.findViewById(ViewIds.tv_name_surname);
                holder.hotelName = convertView.findViewById(ViewIds.tv_hotelName);
                holder.creationDate = convertView.findViewById(ViewIds.tv_creationDate);
                holder.price = convertView.findViewById(ViewIds.tv_price);
                holder.orderId = convertView.findViewById(ViewIds.tv_orderId);
                holder.roomType = convertView.findViewById(ViewIds.tv_roomType);
                holder.pax = convertView.findViewById(ViewIds.tv_pax);
                holder.checkInOutDate = convertView.findViewById(ViewIds.tv_checkinOutDate);
                holder.status = convertView.findViewById(ViewIds.tv_status);
                holder.statusColor = convertView.findViewById(ViewIds.ll_statusColor);
                convertView.setTag(holder);
            } else
                holder = (HotelOrderViewHolder) convertView.getTag();

            // The click listener is rebound on each call so a recycled row opens the order it
            // currently shows.
            final int poz = position;
            ((LinearLayout)convertView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderDetail(poz);
                }
            });

            final HotelOrderModel order = orders.get(position);
            if (order != null) {
                holder.nameSurname.setText(String.format("%s %s", order.getContactName(), order.getContactSurname()));
                holder.hotelName.setText(order.getHotelName());
                // The agency extra is added before formatting. For example, a price of 100 with an
                // extra of 15 shows priceFormat's rendering of 115, followed by the currency text.
                holder.price.setText(String.format("%s %s", priceFormat.format(order.getPrice() + order.getAgencyExtra()), order.getCurrency()));


                try {
                    holder.creationDate.setText(displayDateFormat.format(apiDateFormat.parse(order.getCreationDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Tablets fill the id, pax, status, rooms and stay dates. Phones show status only
                // through the strip background.
                if (isTablet) {
                    holder.orderId.setText(String.valueOf(order.getOrderId()));
                    holder.pax.setText(String.valueOf(order.getPaxCount()));
                    holder.status.setText(DisplayFormatter.getStatusText(order.getStatus(), getActivity().getBaseContext()));

                    // Each room name is followed by a newline. For example, two rooms R1 and R2
                    // give "R1\nR2\n".
                    if (order.getRooms() != null) {
                        String roomNames = "";
                        for (HotelOrderRoomModel room : order.getRooms()) {
                            roomNames += room.getHotelRoomName() + "\n";
                        }
                        holder.roomType.setText(roomNames);
                    }

                    // Both dates must be present to fill the cell. When either is missing, the
                    // cell is cleared.
                    if (order.getCheckInDate() != null && order.getCheckOutDate() != null) {
                        try {
                            String checkInDate = displayDateFormat.format(apiDateFormat.parse(order.getCheckInDate()));
                            String checkOutDate = displayDateFormat.format(apiDateFormat.parse(order.getCheckOutDate()));
                            holder.checkInOutDate.setText(String.format("%s\n%s", checkInDate, checkOutDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                        holder.checkInOutDate.setText("");
                }
                else
                    holder.statusColor.setBackgroundColor(session.getOrderStatusResId(order.getStatus(), getActivity().getApplicationContext()));
            }

            return convertView;
        }
        //endregion

        //region Nested class
        public class HotelOrderViewHolder {
            public TextView nameSurname, hotelName, creationDate, price, orderId, roomType, pax, checkInOutDate, status;
            public LinearLayout statusColor;
        }
        //endregion
    }
    //endregion
}
