/*
 * Shows the sales tour orders kept in AppState in a swipe-refreshable list. onCreateView sets up
 * the date formats and, on tablets, swaps in the daily tour header, then shows the cached tours or
 * fetches them through TourOrderHandler, which is handed this fragment. onToursLoaded clears the
 * loading indicators and rebinds through showTours, which always re-reads AppState. After binding,
 * a session notification whose service id equals a tour order id opens that tour's detail, and a
 * RESULT_OK return reloads the list. There is no mode argument; the reserve flag sent to the
 * detail screen comes from each tour's status.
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
import app.booking.callbacks.TourOrderHandler;
import app.format.DisplayFormatter;
import app.ui.fragment.BaseFragment;
import app.session.AppState;
import app.session.UserSession;

import com.drateno.activity.orders.OrderDailyTourDetailActivity;
import com.drateno.models.notification.CustomNotificationModel;
import com.drateno.service.models.orders.SalesTourModel;
import com.drateno.util.general.DeviceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class SalesTourListFragment extends BaseFragment {

	/**
	 * This is set from AppState in showTours and is null until the first successful read.
	 */
	public List<SalesTourModel> tours;
	public ListView orderListView;
	public ProgressBar loadingBar;
	public SwipeRefreshLayout refreshLayout;
	public SimpleDateFormat displayDateFormat, apiDateParser;


	@SuppressLint("RestrictedApi")
	public final void showTours() {
		// Reading again from AppState means tours fetched by loadTours show up here before the
		// empty check.
		this.tours = AppState.getInstance().getSalesTours();
		
		// An empty list is handled like a missing one, so no adapter is bound. The no-result toast
		// appears only when isAdded() is true.
		if (this.tours == null || this.tours.size() <= 0) {
			if (isAdded()) {
				this.showToast(this.getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
			}
			return;
		}
		
		// Guards the adapter constructor, whose inflater field and tablet check both call
		// getActivity().
		if (this.getActivity() != null) {
			TourListAdapter adapter = new TourListAdapter(this.tours);
			this.orderListView.setAdapter(adapter);
			this.orderListView.setFastScrollEnabled(true);
			this.orderListView.setVisibility(View.VISIBLE);
			
			this.openNotifiedTour();
		}
	}

	/**
	 * Opens the first tour whose order id equals the notification's service id. A missing
	 * notification or a service id of 0 does nothing. It relies on showTours having already
	 * checked that tours is non-null and non-empty.
	 */
	public final void openNotifiedTour() {
		CustomNotificationModel not = UserSession.getInstance().getNotification();

		if (not == null || not.getServiceId() == 0) {
			return;
		}

		for (int i = 0; i < this.tours.size(); i++) {
			if (this.tours.get(i).getTourOrderId() == not.getServiceId()) {
				this.openTourDetail(i);
				break;
			}
		}
	}

	/**
	 * Clears both loading indicators whatever the outcome. On success it rebinds from AppState; on
	 * failure it only toasts the message.
	 */
	public void onToursLoaded(boolean ok, String message) {
		this.loadingBar.setVisibility(View.GONE);
		this.refreshLayout.setRefreshing(false);

		if (ok) {
			this.showTours();
		} else {
			this.showToast(message, Toast.LENGTH_SHORT);
		}
	}


	// Open tour detail
	public final void openTourDetail(int position) {
		// Clearing the notification keeps openNotifiedTour from reopening this tour when the list
		// is rebound after the return.
		UserSession.getInstance().setNotification(null);

		Intent tourIntent = new Intent(this.getActivity(), OrderDailyTourDetailActivity.class);
		tourIntent.putExtra("orderId", this.tours.get(position).getTourOrderId());
		// isReserve is true only when the tour's status equals 3, and every other status opens the
		// tour as not reserved.
		tourIntent.putExtra("isReserve", (this.tours.get(position).getStatus() == 3));
		// Request code 1 is what onActivityResult checks before reloading the list.
		startActivityForResult(tourIntent, 1);
	}


	// List Adapter
	public class TourListAdapter extends BaseAdapter
	{
		/**
		 * The adapter reads rows by position from this list, which is the same reference showTours
		 * passes in.
		 */
		public List<SalesTourModel> tours;
		/**
		 * This initialiser runs before the constructor, so an activity must be attached when the
		 * adapter is built.
		 */
		public LayoutInflater inflater =(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public boolean isTablet;


		public TourListAdapter(List<SalesTourModel> tours)
		{
			super();
			this.tours = tours;

			this.isTablet = DeviceUtils.isTablet(getActivity().getApplicationContext());
		}


		@Override
		public int getCount()
		{
			return tours.size();
		}


		@Override
		public Object getItem(int pos)
		{
			return tours.get(pos);
		}


		@Override
		public long getItemId(int pos)
		{
			return pos;
		}


		@Override
		public View getView(final int position, View view, ViewGroup arg2)
		{
			TourViewHolder holder;

			// Child views are looked up once per inflated row and kept in the tag. Recycled rows
			// reuse the stored holder.
			if (view == null) {
				holder = new TourViewHolder();
				view = inflater.inflate(LayoutIds.listitem_orders_tour, arg2, false);

				holder.nameSurname = view.findViewById(ViewIds.tv_name_surname);
				holder.tourName = view.findViewById(ViewIds.tv_tourName);
				holder.tourDate = view.findViewById(ViewIds.tv_tourDate);
				holder.price = view.findViewById(ViewIds.tv_price);
				holder.creationDate = view.findViewById(ViewIds.tv_creationDate);
				holder.orderId = view.findViewById(ViewIds.tv_orderId);
				holder.status = view.findViewById(ViewIds.tv_status);
				holder.statusColor = view.findViewById(ViewIds.ll_statusColor);
				view.setTag(holder);
			}
			else
				holder = (TourViewHolder)view.getTag();


			LinearLayout layout = (LinearLayout) view;
			// The listener is rebound on every call, so a recycled row opens the tour at its
			// current position.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openTourDetail(position);
				}
			});

			SalesTourModel obj = tours.get(position);

			if (obj != null) {
				holder.nameSurname.setText(obj.getContactName());
				holder.tourName.setText(obj.getTourName());

				// Only the base price is formatted, with the currency code on a second line.
				holder.price.setText(String.format("%s\n%s", priceFormat.format(obj.getPrice()), obj.getCurrencyCode()));

				// The tour date is filled on every device. It is parsed from the API format and
				// shown as dd.MM.yy, and a ParseException only prints its trace.
				if (obj.getTourDate() != null) {
					try {
						holder.tourDate.setText(displayDateFormat.format(apiDateParser.parse(obj.getTourDate())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				else
					holder.tourDate.setText("");

				// Tablet rows fill the creation date, order id and status text. Phone rows only
				// tint the status strip.
				if (this.isTablet) {
					if (obj.getCreationDate() != null) {
						try {
							holder.creationDate.setText(displayDateFormat.format(apiDateParser.parse(obj.getCreationDate())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					else
						holder.creationDate.setText("");

					holder.orderId.setText(String.valueOf(obj.getTourOrderId()));
					holder.status.setText(DisplayFormatter.getStatusText(obj.getStatus(), getActivity().getBaseContext()));
				} else {
					holder.statusColor.setBackgroundColor(session.getOrderStatusResId(obj.getStatus(), getActivity().getApplicationContext()));
				}
			}

			return view;
		}


		public class TourViewHolder
		{
			public TextView nameSurname;
			public TextView tourName;
			public TextView tourDate;
			public TextView price;

			public TextView creationDate;
			public TextView orderId;
			public TextView status;

			public LinearLayout statusColor;
		}
	}


	// FRAGMENT ACTIONS
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.fragment_order_list, container, false);

		this.orderListView = view.findViewById(ViewIds.lv_orders);
		this.orderListView.setOnTouchListener(this.touchListener);

		this.loadingBar = view.findViewById(ViewIds.pb_loading);
		// The formats are built before the list may be bound at the end of onCreateView, because
		// rows need them as soon as they are drawn.
		this.displayDateFormat = new SimpleDateFormat("dd.MM.yy", this.locale);
		this.apiDateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", this.locale);

		this.refreshLayout = view.findViewById(ViewIds.swipeContainer);
		this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadTours();
			}
		});
		this.refreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The tablet layout holds two header variants, and this list shows the daily tour header
		// and hides the other one.
		if (DeviceUtils.isTablet(getActivity().getApplicationContext())) {
			LinearLayout dailyTourView = view.findViewById(ViewIds.ll_dailyTourView);
			LinearLayout airlineView = view.findViewById(ViewIds.ll_bookingView);

			airlineView.setVisibility(View.GONE);
			dailyTourView.setVisibility(View.VISIBLE);
		}

		// AppState is checked directly here: null means no fetch has completed, and any existing
		// list, even an empty one, is shown without a reload.
		if (AppState.getInstance().getSalesTours() == null) {
			this.loadTours();
		}
		else
			this.showTours();

		return view;
	}

	/**
	 * Hides the list and shows the progress bar, then hands this fragment to TourOrderHandler so
	 * the fetch can report back.
	 */
	public void loadTours() {
		this.orderListView.setVisibility(View.GONE);
		this.loadingBar.setVisibility(View.VISIBLE);

		TourOrderHandler repo = new TourOrderHandler(this.getActivity().getApplicationContext(), this);
		repo.fetchTourOrders();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the detail screen opened with request code 1 reloads the
		// tours.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			this.loadTours();
		}
	}
}
