/*
 * Shows the details of one daily tour reservation, fetched by the order id passed in the intent
 * extras, and can let the user void that reservation. onCreate reads the extras, builds two date
 * formats and sets up the buttons, then starts loadTourOrderDetail. Its response goes to
 * bindOrderDetails, which fills the text views and picks a phone or tablet adapter for the
 * passenger list. The cancel button opens a confirmation dialog, then voidReservation, then a
 * success dialog that returns RESULT_OK and finishes. orderId and both date formats are shared
 * state, set in onCreate and read later by the requests and both adapters.
 */
package com.drateno.activity.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.core.R;
import app.format.DisplayFormatter;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.session.AppState;
import app.session.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.orders.OrderCancelVoidRequest;
import com.drateno.service.models.orders.OrderCancelVoidResponse;
import com.drateno.service.models.orders.OrderDetailRequestModel;
import com.drateno.service.models.orders.TourOrderDetailResponseModel;
import com.drateno.service.models.orders.TourOrderModel;
import com.drateno.service.models.orders.TourOrderPeopleModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Gunluk Tur Rezervasyon Detay Ekranidir. 
 */
public class OrderDailyTourDetailActivity extends BaseActivity
{
	/**
	 * Read from the "orderId" extra in onCreate and sent by both the detail request and the void
	 * request; it falls back to 0 when the extra is missing.
	 */
	private int orderId;
	/**
	 * Parses passenger birth dates that arrive as text such as "1990-04-12T00:00:00". Both
	 * adapters share it, and onCreate creates it with the inherited locale.
	 */
	private SimpleDateFormat isoDateTimeFormat;
	/**
	 * Output format for the tour date and for birth dates, so the parsed example above is shown as
	 * "12.04.1990".
	 */
	private SimpleDateFormat displayDateFormat;
	
	/**
	 * Sayfa basligini varsayilandan farkli bir basligi olmasi istenirse, bu fonksiyon override edilir.
	 */
	@Override
	public String getScreenTitle() {
		return this.getString(R.string.title_general_details);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_order_dailytour_detail;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The extras bundle is used directly, so the activity must be started with extras present.
		this.orderId = extras.getInt("orderId", 0);
		// Decides whether the cancel button is offered. It defaults to false, so the screen is
		// read-only unless the caller asks for cancelling.
		boolean isReserve = extras.getBoolean("isReserve", false);
		// Both formats must exist before loadTourOrderDetail runs, because its response handler
		// and the adapters use them.
		this.isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
		this.displayDateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);
		((Button)findViewById(R.id.btnBuy)).setVisibility(View.GONE);
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		if(isReserve){
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicking does not void at once; only the "yes" button of the confirmation
					// dialog reaches voidReservation.
					showVoidWarningDialog();
				}
			});
		}else{
			btnCancel.setVisibility(View.GONE);
		}
		// The fetch starts after the buttons are set up, and its result fills the views
		// asynchronously.
		loadTourOrderDetail();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		dismissProgress();
		// The tag matches the one given to showCancellableProgress in loadTourOrderDetail, so a
		// detail request still in flight is dropped when the screen is destroyed.
		RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getTourOrderDetail");
	}
	
	/**
	 * Rezervasyon bilgilerini ekrana basma islemini yapar.
	 * @param data Rezervasyon bilgisi.
	 */
	private void bindOrderDetails(TourOrderDetailResponseModel data)
	{
		// With a null order nothing is bound and no message is shown, so the views keep their
		// layout defaults.
		if(data.getOrder() != null)
		{
			TourOrderModel order = data.getOrder();
			TextView tv_orderId = (TextView)findViewById(R.id.tv_orderId);
			TextView tv_successMessage = (TextView)findViewById(R.id.tv_successMessage);
			TextView tv_tourName = (TextView)findViewById(R.id.tv_tourName);
			TextView tv_tourDate = (TextView)findViewById(R.id.tv_tourDate);
			TextView tv_meetingPoint = (TextView)findViewById(R.id.tv_meetingPoint);
			TextView tv_contactName = (TextView)findViewById(R.id.tv_contactName);
			TextView tv_contactPhone = (TextView)findViewById(R.id.tv_contactPhone);
			TextView tv_contactEmail = (TextView)findViewById(R.id.tv_contactEmail);
			TextView tv_totalPrice = (TextView)findViewById(R.id.tv_totalPrice);
			TextView tv_agencyNote = (TextView)findViewById(R.id.tv_agencyNote);
			TextView tv_guestInfo = (TextView)findViewById(R.id.tv_guestInfo);
			TextView tv_pickupTime = (TextView)findViewById(R.id.tv_pickupTime);
			tv_orderId.setText(String.valueOf(order.getTourOrderId()));
			tv_tourName.setText(order.getTourName());
			tv_contactName.setText(String.format("%s %s", order.getContactName(), order.getContactSurname()));
			tv_contactPhone.setText(order.getGsm());
			tv_contactEmail.setText(order.getEmail());
			// Shows the amount from the inherited priceFormat, then a space and the currency code.
			tv_totalPrice.setText(String.format("%s %s", priceFormat.format(order.getPrice()), order.getCurrency()));
			tv_agencyNote.setText(order.getNote());
			// The tour date is already a Date here, unlike birth dates, which arrive as strings
			// and are parsed first. A null date leaves the layout text in place.
			if(order.getTourDate() != null)
				tv_tourDate.setText(displayDateFormat.format(order.getTourDate()));
			// The meeting point and pickup time come from a separate pickup block of the response,
			// not from the order, and both are skipped when that block is absent.
			if(data.getPickupInfo() != null){
				tv_meetingPoint.setText(data.getPickupInfo().getPickupPoint());
				tv_pickupTime.setText(data.getPickupInfo().getPickupTime());
			}
			// Builds one line of counts: 2 adults, 1 child and 0 infants give "2 <adult> 1 <child>
			// 0 <infant>" with the localized titles and three spaces between groups.
			tv_guestInfo.setText(String.format("%s %s   %s %s   %s %s", String.valueOf(order.getAdultCount()), getString(R.string.title_general_adult), String.valueOf(order.getChildCount()), getString(R.string.title_general_child), String.valueOf(order.getInfantCount()), getString(R.string.title_general_infant)));
			int status = order.getStatus();
			String statusText = DisplayFormatter.getStatusText(status, getBaseContext());
			tv_successMessage.setText(statusText.toUpperCase());
			// Only status codes 5, 6 and 9 turn the status banner red; every other status keeps
			// the layout colour.
			if(status == 5 || status == 6 || status == 9)
				tv_successMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Red));
			//
			// Yolcu Bilgileri Listeleniyor.
			//
			if(data.getPeople() != null)
			{
				ListView lv_passengerInfo = (ListView)findViewById(R.id.lv_passengerInfo);
				// Tablets get a row with separate type, gender, name and birth-date columns.
				// Phones get a compact row that folds the passenger type into the name.
				if(DeviceUtils.isTablet(getApplicationContext()))
				{
					TabletPassengerAdapter adapter = new TabletPassengerAdapter(data.getPeople());
					lv_passengerInfo.setAdapter(adapter);
				}
				else
				{
					PassengerListAdapter adapter = new PassengerListAdapter(data.getPeople());
					lv_passengerInfo.setAdapter(adapter);
				}
				// Called after the adapter is attached, so the helper works on the filled list.
				HelperScrollView.getListViewSize(lv_passengerInfo);
			}
		}
	}
	
	// ---------------------------------------
 	// Adapter
 	// ---------------------------------------
	/**
	 * Daily Tur Rezervasyon Yolcu Bilgileri listesi icin adapter.
	 */
	private class PassengerListAdapter extends BaseAdapter 
	{
		/**
		 * Kept as passed from the response; getCount calls size() on it, which is why
		 * bindOrderDetails builds an adapter only for a non-null list.
		 */
		private List<TourOrderPeopleModel> people;
		private LayoutInflater inflater;
 		public PassengerListAdapter(List<TourOrderPeopleModel> people) 
 		{
			inflater = (LayoutInflater)OrderDailyTourDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.people = people;
		}
		@Override
		public int getCount() {
			return people.size();
		}
		@Override
		public Object getItem(int position) {
			return people.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows carry no identifier of their own.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			PassengerViewHolder holder;
			// View recycling: a new row inflates the layout once and stores its views in a holder
			// tag, and a recycled row gets the holder back from that tag.
			if (convertView == null) 
			{
				holder = new PassengerViewHolder();
				convertView = inflater.inflate(R.layout.listitem_hotel_success_passengerinfo, parent, false);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_passenderName);
				holder.birthDateView = (TextView)convertView.findViewById(R.id.tv_passenderBirthdate);
				convertView.setTag(holder);
			} 
			else 
				holder = (PassengerViewHolder)convertView.getTag();
			TourOrderPeopleModel row = people.get(position); 
			// A null entry leaves whatever the recycled row showed before.
			if(row != null)
			{
				String fullName = row.getName() + " " + row.getSurname();
				// A name "A" with surname "B" becomes "A B (<type title>)", with the type title
				// supplied by DisplayFormatter.
				fullName += String.format(" (%s)", DisplayFormatter.getPassengerTypeTitle(row.getPassangerType(), getBaseContext()));
	 			holder.nameView.setText(fullName);
	 			// A non-empty birth date is parsed and reformatted. A ParseException is caught
	 			// silently, and the view keeps its previous text.
	 			if(!StringUtils.isEmpty(row.getBirthDate()))
				{
					try 
					{
						Date birthDate = isoDateTimeFormat.parse(row.getBirthDate());
						holder.birthDateView.setText(displayDateFormat.format(birthDate));
					} 
					catch (ParseException e) {}
				}
				else
					holder.birthDateView.setText("");
			}
			return convertView;
		}
		private class PassengerViewHolder 
		{
            public TextView nameView;
            public TextView birthDateView;
        }
	}
	
	/**
	 * Tablet Daily Tur Rezervasyon Yolcu Bilgileri listesi icin adapter.
	 */
	private class TabletPassengerAdapter extends BaseAdapter 
	{
		private List<TourOrderPeopleModel> people;
		private LayoutInflater inflater;
 		public TabletPassengerAdapter(List<TourOrderPeopleModel> people) 
 		{
			// Same data contract as the phone adapter: the list is kept as given and must not be
			// null.
			inflater = (LayoutInflater)OrderDailyTourDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.people = people;
		}
		@Override
		public int getCount() {
			return people.size();
		}
		@Override
		public Object getItem(int position) {
			return people.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			PassengerTabletViewHolder holder;
			if (convertView == null) 
			{
				holder = new PassengerTabletViewHolder();
				// The tablet row layout has four separate cells, filled below.
				convertView = inflater.inflate(R.layout.listitem_general_passengers_info, parent, false);
				holder.passengerTypeView = (TextView)convertView.findViewById(R.id.tv_passengerType);
				holder.genderView = (TextView)convertView.findViewById(R.id.tv_passengerGender);
				holder.nameView = (TextView)convertView.findViewById(R.id.tv_passengerNameSurname);
				holder.birthDateView = (TextView)convertView.findViewById(R.id.tv_passengerBirthdate);
				convertView.setTag(holder);
			} 
			else 
				holder = (PassengerTabletViewHolder)convertView.getTag();
			TourOrderPeopleModel row = people.get(position); 
			if(row != null)
			{
				holder.passengerTypeView.setText(DisplayFormatter.getPassengerTypeTitle(row.getPassangerType(), getBaseContext()));
	 			holder.nameView.setText(String.format("%s %s", row.getName(), row.getSurname()));
	 			// Gender is compared with "MALE" ignoring case. Any other non-null value shows the
	 			// female title, and null clears the cell.
	 			if(row.getGender() != null)
	 				holder.genderView.setText(getString(row.getGender().equalsIgnoreCase("MALE") ? R.string.title_general_male : R.string.title_general_female));
	 			else
	 				holder.genderView.setText("");
	 			if(!StringUtils.isEmpty(row.getBirthDate()))
				{
					try 
					{
						// Same parsing as the phone adapter, but a failure prints the stack trace;
						// either way the cell is left unchanged.
						Date birthDate = isoDateTimeFormat.parse(row.getBirthDate());
						holder.birthDateView.setText(displayDateFormat.format(birthDate));
					} 
					catch (ParseException e) {
						e.printStackTrace();
					}
				}
				else
					holder.birthDateView.setText("");
			}
			return convertView;
		}
		private class PassengerTabletViewHolder 
		{
            public TextView passengerTypeView;
            public TextView genderView;
            public TextView nameView;
            public TextView birthDateView;
        }
	}
 	
	
	
	
	// ---------------------------------------
 	// Service Calls
 	// ---------------------------------------
	/**
	 * Order iptal islemi icin servis cagrisini yapar.
	 */
	private void voidReservation()
	{
		// The progress carries no cancel tag, unlike the detail load.
		showProgress();
		OrderCancelVoidRequest request = new OrderCancelVoidRequest();
		request.setOrderId(orderId);
		ApiRequests api = new ApiRequests(getApplicationContext());
		api.cancelOrder(request, new Response.Listener<OrderCancelVoidResponse.Response>() {
			@Override
			public void onResponse(OrderCancelVoidResponse.Response response) 
			{
				dismissProgress();
				if(response != null)
					AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
				// A server message for the user comes first, then an explicit success flag;
				// anything else, including a null response, gets the generic error.
				if(response != null && response.getError() != null && response.getError().getUserMessage() != null)
				{
					showMessageDialog(response.getError().getUserMessage(), false);
				}
				else if(response != null && response.getResult() != null && response.getResult().isSuccess())
				{
					// The session cache is refreshed only after a confirmed success, before the
					// dialog is shown.
					UserSession.getInstance().refreshCache(getApplicationContext());
					showVoidSuccessDialog();
				}
				else
				{
					showMessageDialog(getResources().getString(R.string.error_unexpected_error_has_occurred), false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				dismissProgress();
				// A null error shows nothing, but the progress has already been dismissed.
				if(error != null)
					showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
			}
		});
	}
	
	/**
	 * Order detay bilgilerini donduren servis cagrisini yapar.
	 */
	private void loadTourOrderDetail()
	{
		// The tag "getTourOrderDetail" ties this progress to the request that onDestroy cancels.
		showCancellableProgress("getTourOrderDetail", true);
		OrderDetailRequestModel request = new OrderDetailRequestModel();
		request.setOrderId(orderId);
		ApiRequests api = new ApiRequests(getApplicationContext());
		api.getTourOrderDetail(request, new Response.Listener<TourOrderDetailResponseModel.Response>() {
			@Override
			public void onResponse(TourOrderDetailResponseModel.Response response) 
			{
				dismissProgress();
				if(response != null)
					AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
				// A user error message takes precedence over any result in the same response.
				if(response != null && response.getError() != null && response.getError().getUserMessage() != null)
				{
					showMessageDialog(response.getError().getUserMessage(), true);
				}
				else if(response != null && response.getResult() != null)
				{
					// Burada servisten gelen sonucun "success" degerine bakmiyoruz.
					bindOrderDetails(response.getResult());
				}
				else
				{
					// Reached for a null response, or for one that has neither an error message
					// nor a result.
					showMessageDialog(getResources().getString(R.string.error_unexpected_error_has_occurred), true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				dismissProgress();
				if(error != null)
					showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
			}
		});
	}
	
	// ---------------------------------------
 	// Dialogs
 	// ---------------------------------------
	/**
	 * Rezervasyon basarili bir sekilde iptal edildiginde gosterilen dialogdur.
	 */
	private void showVoidSuccessDialog()
	{
		// Uses the inherited dialog builder field rather than a local one.
		dialog = new AlertDialog.Builder(this);
		// The dialog can't be cancelled, so the only way out is OK, which reports RESULT_OK to the
		// caller and closes the screen.
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.msg_void_reservation_success));
		dialog.setPositiveButton(getResources().getString(R.string.action_title_ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				setResult(RESULT_OK);
				finish();
			}
		});
		// A void response can arrive after the user has left, so the dialog is shown only while
		// the activity is not finishing.
		if (!isFinishing())
			dialog.show();
	}
	
	/**
	 * Rezervayonu iptal etmek isteyip istemedigini kullaniciya sormak icin kullanilan dialogdur.
	 */
	private void showVoidWarningDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle(getString(R.string.title_general_warning));
		builder.setMessage(getString(R.string.warning_void_reservation_message));
		builder.setPositiveButton(getString(R.string.action_title_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				voidReservation();
			}
		});
		builder.setNegativeButton(getString(R.string.action_title_no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) {
				// "No" only closes the dialog, and no request is sent.
				dialog.cancel();
			}
		});
		// Each click on cancel builds and shows a new confirmation dialog.
		builder.create().show();
	}
}
