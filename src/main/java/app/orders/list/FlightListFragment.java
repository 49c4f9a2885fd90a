/*
 * Shows flight orders in a swipe-refreshable list and picks one of two AppState lists according to
 * isReserved. onCreateView builds the date formats and tablet headers, then shows the cached
 * orders or starts a load through OrderListLoader, which is handed this fragment. onFlightsLoaded
 * is the completion entry point: it clears the loading indicators and rebinds through showFlights,
 * which re-reads AppState first. After binding, a pending session notification whose service id
 * equals an order id opens that order's detail screen, and a RESULT_OK return from the detail
 * screen triggers a reload. The adapter fills every column on tablets but only a status colour
 * strip on phones.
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
import app.booking.callbacks.OrderListLoader;
import app.format.DisplayFormatter;
import app.ui.fragment.BaseFragment;
import app.session.AppState;
import app.session.UserSession;

import com.drateno.activity.orders.OrderFlightDetailActivity;
import com.drateno.models.notification.CustomNotificationModel;
import com.drateno.service.models.orders.FlightOrderModel;
import com.drateno.util.general.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class FlightListFragment extends BaseFragment {

	/**
	 * Reassigned by refreshFlightOrders to whichever AppState list matches isReserved. It stays
	 * null until that list exists, which onCreateView uses as the signal to load.
	 */
	public List<FlightOrderModel> flightOrders;
	/**
	 * This is read from the arguments in onCreate and defaults to false. It selects the data source, the
	 * loader mode, the header titles and the reference column.
	 */
	public boolean isReserved;
	public ListView orderListView;
	public ProgressBar loadingBar;
	public SwipeRefreshLayout refreshLayout;
	/**
	 * All four are built in onCreateView and read by the adapter rows. apiDateParser turns the
	 * API's "yyyy-MM-dd'T'HH:mm:ss" strings into Dates, and the other three render those Dates as
	 * time only, as day.month.two-digit-year, or as both.
	 */
	public SimpleDateFormat timeFormat, displayDateFormat, dateTimeFormat, apiDateParser;


	@SuppressLint("RestrictedApi")
	public final void showFlights() {
		// Reading the list again here means a list that a finished load put into AppState is seen
		// before the empty check.
		this.refreshFlightOrders();
		
		// An empty list is handled like a missing one, so no adapter is bound. The no-result toast
		// appears only when isAdded() is true.
		if (this.flightOrders == null || this.flightOrders.size() <= 0) {
			if (this.isAdded()) {
				this.showToast(this.getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
			}
			return;
		}
		
		// The adapter's inflater field calls getActivity() while the adapter is being built, so
		// binding is skipped when no activity is attached.
		if (this.getActivity() != null) {
			FlightListAdapter adapter = new FlightListAdapter(this.flightOrders);
			this.orderListView.setAdapter(adapter);
			this.orderListView.setFastScrollEnabled(true);
			this.orderListView.setVisibility(View.VISIBLE);

			// This runs after binding, so a notification that arrived before the list was ready
			// can open its order now.
			this.openNotifiedFlight();
		}
	}

	/**
	 * Finds the first order whose id equals the session notification's service id and opens its
	 * detail. A missing notification or a service id of 0 means there is nothing to open. The
	 * caller must pass a non-null list, which showFlights checks first. For example, service id 42
	 * that matches the order at index 3 calls openFlightDetail(3), and the break ignores any later
	 * order with the same id.
	 */
	public final void openNotifiedFlight() {
		CustomNotificationModel not = UserSession.getInstance().getNotification();

		if (not == null || not.getServiceId() == 0) {
			return;
		}
		for (int i = 0; i < this.flightOrders.size(); i++) {
			if (this.flightOrders.get(i).getOrderId() == not.getServiceId()) {
				this.openFlightDetail(i);
				break;
			}
		}
	}

	/**
	 * Both the progress bar and the swipe spinner are cleared whatever the outcome, so a failed
	 * load never leaves the UI spinning. On success the list is re-read and rebound. On failure
	 * only the message is toasted, and the list view stays hidden because loadFlights hid it.
	 */
	public void onFlightsLoaded(boolean ok, String message) {
		this.loadingBar.setVisibility(View.GONE);
		this.refreshLayout.setRefreshing(false);

		if (ok) {
			this.showFlights();
		} else {
			this.showToast(message, Toast.LENGTH_SHORT);
		}
		
	}


	//Open order detail
	public final void openFlightDetail(int position) {
		// Clearing the notification first keeps openNotifiedFlight from opening the same order
		// again when the list is shown after the return.
		UserSession.getInstance().setNotification(null);

		Intent flightIntent = new Intent(this.getContext(), OrderFlightDetailActivity.class);
		flightIntent.putExtra("isReserved", this.isReserved);
		// statusId is sent only for pending orders. Reserved detail screens get only the flag and
		// the order id.
		if (!this.isReserved) {
			flightIntent.putExtra("statusId", this.flightOrders.get(position).getStatus());
		}
		flightIntent.putExtra("orderId", this.flightOrders.get(position).getOrderId());
		// Request code 1 is what onActivityResult checks before reloading.
		startActivityForResult(flightIntent, 1);
	}


	/**
	 * Binds each order to a row by position, reading from the list reference that showFlights
	 * passes in.
	 */
	public class FlightListAdapter extends BaseAdapter
	{
		public List<FlightOrderModel> flights;
		/**
		 * Field initialisers run before the constructor body, so getActivity() must be non-null
		 * whenever an adapter is created.
		 */
		public LayoutInflater inflater =(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		public boolean isTablet;


		public FlightListAdapter(List<FlightOrderModel> flights)
		{
			super();
			this.flights = flights;

			// This is read once per adapter and decides which branch fills every row.
			this.isTablet = DeviceUtils.isTablet(getActivity().getApplicationContext());
		}


		@Override
		public int getCount()
		{
			return flights.size();
		}


		@Override
		public Object getItem(int pos)
		{
			return flights.get(pos);
		}


		@Override
		public long getItemId(int pos)
		{
			return pos;
		}


		@Override
		public View getView(final int position, View view, ViewGroup arg2)
		{
			FlightViewHolder holder;

			// A new row looks up its child views once and keeps them in the tag. A recycled row
			// reuses that holder instead of searching again.
			if (view == null) {
				holder = new FlightViewHolder();
				view = inflater.inflate(LayoutIds.listitem_orders_flight, arg2, false);

				holder.nameSurname = view.findViewById(ViewIds.tv_name_surname);
				holder.provider = view.findViewById(ViewIds.tv_provider);
				holder.soldTime = view.findViewById(ViewIds.tv_soldTime);
				holder.price = view.findViewById(ViewIds.tv_price);

				holder.gsm = view.findViewById(ViewIds.tv_gsm);
				holder.flightDate = view.findViewById(ViewIds.tv_flightDate);
				holder.depArrTime = view.findViewById(ViewIds.tv_depArrTime);
				holder.route = view.findViewById(ViewIds.tv_route);
				holder.validity = view.findViewById(ViewIds.tv_validity);
				holder.refNo = view.findViewById(ViewIds.tv_refNo);
				holder.changes = view.findViewById(ViewIds.tv_changes);
				holder.status = view.findViewById(ViewIds.tv_status);
				holder.statusColor = view.findViewById(ViewIds.ll_statusColor);
				view.setTag(holder);
			}
			else
				holder = (FlightViewHolder)view.getTag();


			LinearLayout layout = (LinearLayout) view;
			// The listener is set again on every bind, so a recycled row opens the order at its
			// current position and not the one it was first inflated for.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openFlightDetail(position);
				}
			});

			FlightOrderModel obj = flights.get(position);

			if (obj != null) {
				holder.nameSurname.setText(String.format("%s %s", obj.getName(), obj.getSurname()));
				holder.provider.setText(obj.getProvider());
				// The price shown is the base price plus the agency extra, with the currency on a
				// second line. For example, a price of 100 and an extra of 15 show the formatted
				// 115 above the currency.
				holder.price.setText(String.format("%s\n%s", priceFormat.format(obj.getPrice() + obj.getAgencyExtra()),obj.getCurrency()));

				if (obj.getCreationDate() != null) {
					try {
						// The API string is parsed and then reformatted to dd.MM.yy. On a
						// ParseException only the stack trace is printed and the text is not set.
						holder.soldTime.setText(displayDateFormat.format(apiDateParser.parse(obj.getCreationDate())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				else
					holder.soldTime.setText("");

				// Tablet rows fill the extra columns. Phone rows instead tint the status strip in
				// the else branch.
				if (this.isTablet) {
					holder.gsm.setText(obj.getGsm());
					holder.route.setText(String.format("%s > %s", obj.getFirstLegDepartureAirport(), obj.getLastLegArrivalAirport()));
					holder.status.setText(DisplayFormatter.getStatusText(obj.getStatus(), getContext()));

					if (obj.getFirstLegDepartureDate() != null) {
						try {
							holder.flightDate.setText(displayDateFormat.format(apiDateParser.parse(obj.getFirstLegDepartureDate())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					else
						holder.flightDate.setText("");

					// Both leg dates must be present, and the result shows departure and arrival
					// times as "HH:mm / HH:mm", for example "08:15 / 11:40".
					if (obj.getFirstLegDepartureDate() != null && obj.getLastLegArrivalDate() != null) {
						try {
							holder.depArrTime.setText(String.format("%s / %s",
									timeFormat.format(apiDateParser.parse(obj.getFirstLegDepartureDate())),
									timeFormat.format(apiDateParser.parse(obj.getLastLegArrivalDate())))
							);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					else
						holder.depArrTime.setText("");

					if (obj.getDueDate() != null) {
						try {
							holder.validity.setText(dateTimeFormat.format(apiDateParser.parse(obj.getDueDate())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					else
						holder.validity.setText("");

					// This follows the header that onCreateView chose: reserved rows show the
					// reference id and hide the changes column, and pending rows show the PNR plus
					// the changed title when isChanged is true.
					if (isReserved) {
						holder.refNo.setText(obj.getReferenceId());
						holder.changes.setVisibility(View.GONE);
					} else {
						holder.refNo.setText(obj.getPnr());

						if (obj.isChanged()) {
							holder.changes.setText(getString(StringRes.title_general_changed));
						} else {
							holder.changes.setText("");
						}
					}
				} else {
					holder.statusColor.setBackgroundColor(session.getOrderStatusResId(obj.getStatus(), getContext()));
				}
			}

			return view;
		}


		public class FlightViewHolder
		{
			public TextView nameSurname;
			public TextView provider;
			public TextView soldTime;
			public TextView price;

			public TextView gsm;
			public TextView flightDate;
			public TextView depArrTime;
			public TextView route;
			public TextView validity;
			public TextView refNo;
			public TextView changes;
			public TextView status;

			public LinearLayout statusColor;
		}
	}


	// FRAGMENT ACTIONS
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The argument must be read here, before onCreateView runs, because onCreateView picks the
		// header titles and data source from it.
		this.isReserved = this.getArguments().getBoolean("isReserved", false);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragment_order_list, container, false);

		this.orderListView = view.findViewById(ViewIds.lv_orders);
		this.orderListView.setOnTouchListener(this.touchListener);

		this.loadingBar = view.findViewById(ViewIds.pb_loading);

		// The formats are created here, before the list may be bound at the end of this method,
		// because adapter rows use them as soon as they are drawn.
		this.timeFormat = new SimpleDateFormat("HH:mm", this.locale);
		this.displayDateFormat = new SimpleDateFormat("dd.MM.yy", this.locale);
		this.dateTimeFormat = new SimpleDateFormat("dd.MM.yy HH:mm", this.locale);
		this.apiDateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", this.locale);

		this.refreshLayout = view.findViewById(ViewIds.swipeContainer);
		// A swipe always starts a full reload, and onFlightsLoaded later stops the spinner.
		this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFlights();
			}
		});
		this.refreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Tablet headers are relabelled to match the row columns: the reference column title
		// follows isReserved, and the combined titles are split over two lines.
		if (DeviceUtils.isTablet(this.getContext())) {
			TextView nameGSM = view.findViewById(ViewIds.tv_nameSurnameGSM);
			TextView departureDate = view.findViewById(ViewIds.tv_departureArrivalDate);
			TextView soldExpire = view.findViewById(ViewIds.tv_soldExpireDate);
			TextView titlePnrNo = view.findViewById(ViewIds.tv_titlePnrNo);
			TextView titleModified = view.findViewById(ViewIds.tv_titleModified);

			if (this.isReserved) {
				titlePnrNo.setText(this.getString(StringRes.title_ref_no));
				titleModified.setVisibility(View.GONE);
			} else {
				titlePnrNo.setText(this.getString(StringRes.title_general_pnr));
				titleModified.setVisibility(View.VISIBLE);
			}

			nameGSM.setText(String.format("%s %s\n%s",
					this.getString(StringRes.title_general_name),
					this.getString(StringRes.title_general_surname),
					this.getString(StringRes.title_general_gsm)
			));
			departureDate.setText(String.format("%s\n%s",
					this.getString(StringRes.title_general_date),
					this.getString(StringRes.title_departure_arrival)
			));
			soldExpire.setText(String.format("%s\n%s",
					this.getString(StringRes.title_general_sale),
					this.getString(StringRes.title_general_expires)
			));
		}

		// Null means nothing has been loaded yet for this mode, so a fetch starts. An existing
		// list, even an empty one, is shown from memory, and the empty case only produces the
		// no-result toast.
		this.refreshFlightOrders();
		if (this.flightOrders == null) {
			this.loadFlights();
		}
		else
			this.showFlights();

		return view;
	}


	/**
	 * This keeps flightOrders pointing at the AppState list for the current mode: the reserved
	 * flight orders for reserved orders, pending flight orders otherwise.
	 */
	public final void refreshFlightOrders() {
		if (this.isReserved) {
			this.flightOrders = AppState.getInstance().getFlightOrders();
		} else {
			this.flightOrders = AppState.getInstance().getPendingFlightOrders();
		}
	}

	/**
	 * Hides the list and shows the progress bar until the load completes. The loader gets the mode
	 * and this fragment so that it can report back.
	 */
	public void loadFlights() {
		this.orderListView.setVisibility(View.GONE);
		this.loadingBar.setVisibility(View.VISIBLE);

		OrderListLoader loader = new OrderListLoader(this.getContext(), this.isReserved, this);
		loader.loadOrders();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail screen started by openFlightDetail causes a
		// reload. A cancelled return keeps the current list.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			this.loadFlights();
		}
	}
}
