/*
 * Lists cached flight PNR search results and opens a detail screen for a tapped order.
 * onCreateView builds the views and, if AppState already holds results, passes them to showOrders.
 * loadOrders shows a spinner and starts a PnrSearchLoader, which reports back through
 * onOrdersLoaded; a successful load then re-reads the results from AppState. The nested adapter
 * fills one row per order, joins every passenger of an order into a name column and a birthdate
 * column, and sends taps to openOrderDetail with the row position.
 */
package app.orders.list;

import android.annotation.SuppressLint;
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
import app.booking.callbacks.PnrSearchLoader;
import app.session.AppState;
import app.session.UserSession;
import app.ui.fragment.BaseFragment;

import com.drateno.activity.orders.OrderFlightDetailActivity;
import com.drateno.service.models.orders.OrderPassengersFareModel;
import com.drateno.service.models.orders.OrderSearchModel;
import com.drateno.util.general.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Views and date formats are created in onCreateView, so loadOrders, showOrders and the adapter
 * may only run after it. The orders field holds the same list the adapter shows, which lets
 * openOrderDetail index it by row position.
 */
public class FlightSearchOrdersFragment extends BaseFragment {

    //region Fields
    public List<OrderSearchModel> orders;
    public ListView listView;
    public ProgressBar progressBar;
    /**
     * apiDateFormat reads birthdate strings in the yyyy-MM-dd'T'HH:mm:ss pattern, and
     * displayDateFormat writes dates as day.month.four-digit year.
     */
    public SimpleDateFormat displayDateFormat, apiDateFormat;
    public SwipeRefreshLayout swipeRefreshLayout;
    //endregion

    @SuppressLint("ClickableViewAccessibility") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_order_list, container, false);

        listView = view.findViewById(ViewIds.lv_orders);
        listView.setOnTouchListener(touchListener);
        progressBar = view.findViewById(ViewIds.pb_loading);

        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
        displayDateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);

        swipeRefreshLayout = view.findViewById(ViewIds.swipeContainer);
        // Pull-to-refresh starts disabled and only becomes active once loadOrders has run, so
        // nothing in this class starts the first load. Until then, the list shows only results
        // AppState already holds.
        swipeRefreshLayout.setEnabled(false);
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

        // On tablets, the booking header is hidden and the PNR search header is shown in its
        // place.
        if (DeviceUtils.isTablet(getActivity().getApplicationContext())) {
            LinearLayout llPnrSearchView = view.findViewById(ViewIds.ll_pnrSearchView);
            LinearLayout llBookingView = view.findViewById(ViewIds.ll_bookingView);

            llBookingView.setVisibility(View.GONE);
            llPnrSearchView.setVisibility(View.VISIBLE);
        }

        // No request is started here, so when AppState holds nothing, the list stays unfilled.
        if (AppState.getInstance().getOrderSearches() != null)
            showOrders();

        return view;
    }

    /**
     * PnrSearchLoader calls this when its request ends. Either outcome stops the spinner and the
     * refresh animation. On failure the list stays hidden, because only showOrders makes it
     * visible again.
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
        PnrSearchLoader orderSearchLoader = new PnrSearchLoader(getActivity().getApplicationContext(), this);
        orderSearchLoader.loadPnrOrders();
        // Enabling the swipe after the first load lets the user repeat the search by pulling the
        // list down.
        swipeRefreshLayout.setEnabled(true);
    }
    @SuppressLint("RestrictedApi")
    public final void showOrders() {
        // The list is always re-read from AppState, so a load must store its results there before
        // reporting success.
        orders = AppState.getInstance().getOrderSearches();
        if (orders != null && orders.size() > 0) {
            if (getActivity() != null) {
                FlightSearchOrderAdapter flightSearchOrderAdapter = new FlightSearchOrderAdapter(orders);
                listView.setAdapter(flightSearchOrderAdapter);
                listView.setFastScrollEnabled(true);
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            // getString needs an attached fragment, so the no-result warning is skipped once the
            // fragment is detached.
            if (isAdded())
                showToast(getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
        }
    }

    //region Nested class
    public class FlightSearchOrderAdapter extends BaseAdapter {

        //region Fields
        public List<OrderSearchModel> orders;
        public LayoutInflater inflater;
        public boolean isTablet;
        //endregion

        //region Constructor
        public FlightSearchOrderAdapter(List<OrderSearchModel> productList) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FlightSearchOrderViewHolder holder;

            if (convertView == null) {
                holder = new FlightSearchOrderViewHolder();
                convertView = inflater.inflate(LayoutIds.listitem_orders_pnrsearch, parent, false);
                holder.nameSurname = convertView.findViewById(ViewIds.tv_nameSurname);
                holder.pnr = convertView.findViewById(ViewIds.tv_pnr);
                holder.pax = convertView.findViewById(ViewIds.tv_pax);
                holder.provider = convertView.findViewById(ViewIds.tv_provider);
                holder.salesDate = convertView.findViewById(ViewIds.tv_salesDate);
                holder.birthdate = convertView.findViewById(ViewIds.tv_birthdate);
                holder.statusColor = convertView.findViewById(ViewIds.ll_statusColor);
                convertView.setTag(holder);
            }
            else
                holder = (FlightSearchOrderViewHolder) convertView.getTag();

            // The listener is replaced on every bind, so a recycled row opens the order it now
            // shows rather than the one it was first built for. The cast requires the row layout's
            // root to be a LinearLayout.
            final int poz = position;
            ((LinearLayout)convertView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderDetail(poz);
                }
            });

            OrderSearchModel order = orders.get(position);
            if (order != null) {
                // Phones show status only as a strip whose background comes from UserSession's
                // value for the status id. Tablets leave the strip untouched.
                if (!isTablet)
                    holder.statusColor.setBackgroundColor(UserSession.getInstance().getOrderStatusResId(order.getStatusId(), getActivity().getApplicationContext()));

                holder.pnr.setText(order.getPnr());
                holder.pax.setText(String.valueOf(order.getPax()));
                holder.provider.setText(order.getProviderName());
                if (order.getCreationDate() != null)
                    holder.salesDate.setText(displayDateFormat.format(order.getCreationDate()));
                else
                    holder.salesDate.setText("");

                // With no passenger list, the name and birthdate cells are cleared.
                if (order.getPeople() != null)
                {
                    String nameSurname = "";
                    String birthdate = "";
                    // Passengers are joined into two parallel strings with a blank line between
                    // entries, so each name lines up with its birthdate. For example, passengers
                    // "A B" and "C D" give "A B\n\nC D".
                    for (int i=0; i<order.getPeople().size(); i++) {
                        OrderPassengersFareModel people = order.getPeople().get(i);
                        if (i != 0) {
                            nameSurname += "\n\n";
                            birthdate += "\n\n";
                        }
                        nameSurname += people.getName() + " " + people.getSurname();
                        // A missing or unparseable birthdate adds nothing for that passenger. The
                        // separator was already added, so the later birthdates stay on the same
                        // lines as their names.
                        if (people.getBirthdate() != null) {
                            try {
                                birthdate += displayDateFormat.format(apiDateFormat.parse(people.getBirthdate()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    holder.nameSurname.setText(nameSurname);

                    holder.birthdate.setText(birthdate);
                }
                else
                {
                    holder.nameSurname.setText("");
                    holder.birthdate.setText("");
                }
            }

            return convertView;
        }
        //endregion

        //region Nested class
        public class FlightSearchOrderViewHolder {
            public TextView nameSurname, pnr, pax, provider, salesDate, birthdate;
            public LinearLayout statusColor;
        }
        //endregion

        public final void openOrderDetail(int position) {
            int statuId = FlightSearchOrdersFragment.this.orders.get(position).getStatusId();

            Intent i = new Intent(getActivity().getApplicationContext(), OrderFlightDetailActivity.class);
            i.putExtra("orderId", FlightSearchOrdersFragment.this.orders.get(position).getOrderId());

            // Status ids 2 and 4 through 11 pass the status on with isReserved false. Any other
            // id, 1 and 3 included, sends isReserved true and no statusId extra.
            switch (statuId) {
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    i.putExtra("statusId", statuId);
                    i.putExtra("isReserved", false);
                    break;
                default:
                    i.putExtra("isReserved", true);
                    break;
            }

            startActivity(i);
        }
    }
    //endregion
}
