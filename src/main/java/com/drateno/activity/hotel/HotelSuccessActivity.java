/*
 * Shows the booking confirmation screen after a hotel reservation. onCreate reads order values
 * from the launching intent's extras and restores the passenger list and hotel price detail saved
 * earlier. It then fills the text views and sets up the guest and room lists. The price detail
 * taken from the AppState singleton is kept in priceDetail, which both showSummaryDialog and the
 * inner RoomListAdapter read later, so it must be set before either runs. The system back key, the
 * back bar and the OK button all end by calling openDrawer.
 */
package com.drateno.activity.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.flight.adapters.PassengerAdapters;
import app.types.ResponseTypes;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailResponseModel;
import com.drateno.service.models.hotelpricedetail.HotelSearchResultRoomModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;

import java.text.SimpleDateFormat;
import java.util.List;

public class HotelSuccessActivity extends BaseActivity {

    /**
     * Set once in onCreate from AppState. When it is null, onCreate skips the payment type,
     * cancellation policy and both lists.
     */
    public HotelPriceDetailModel priceDetail;

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_reservation_info);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_hotel_success;
    }

    //Opens the hotel summary dialog
    public final void showSummaryDialog(int popupId) {
        Intent intent = new Intent(this, DialogHotelSummary.class);
        intent.putExtra("popupId", popupId);
        intent.putExtra("isOrderDetail", false);
        if(priceDetail.getIatiCancellationDate() != null)
            intent.putExtra("cancellationDate", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the drawer is opened.
        super.onBackPressed();
        openDrawer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Each extra is read with a default, so a missing key gives an empty string, false or 0.
        // An empty installmentRate hides its view further down.
        final String installmentRate = bundle.getString("installmentRate", "");
        final String totalPrice = bundle.getString("totalPrice", "");
        final String agencyExtra = bundle.getString("agencyExtra", "");
        final String voucher = bundle.getString("voucher", "");
        final boolean isOnRequest = bundle.getBoolean("isOnRequest", false);
        final int orderId = bundle.getInt("orderId", 0);
        /* If rotate passenger data restore */
        if (savedInstanceState != null) {
            // A non-null savedInstanceState means the activity is being recreated. The passenger
            // list stored under "P_INFORMATIONS" replaces the session's list only if it loads as
            // non-null.
            List<PassengerModel> responsePassengerList = (List<PassengerModel>) loadObject(ResponseTypes.passengerListType, "P_INFORMATIONS");
            if (responsePassengerList != null)
                session.setPassengers(responsePassengerList);
        }
        /* Restore hotel price detail if saved */
        HotelPriceDetailResponseModel responseHotelPriceDetail = (HotelPriceDetailResponseModel) loadObject(ResponseTypes.hotelPriceDetailResponseType, "HPD");
        // The price detail is reloaded whether or not this is a recreation. When nothing is found,
        // the copy already held by AppState is used as is.
        if (responseHotelPriceDetail != null) {
            AppState.getInstance().setHotelPriceDetail(responseHotelPriceDetail);
        }
        priceDetail = AppState.getInstance().getHotelPriceDetail().getPriceDetail();
        ListView lv_guests = (ListView)findViewById(ViewIds.lv_hotelGuests);
        ListView lv_rooms = (ListView)findViewById(ViewIds.lv_hotelRooms);
        TextView tv_orderId = (TextView)findViewById(ViewIds.tv_hotel_orderid);
        TextView tv_voucherNo = (TextView)findViewById(ViewIds.tv_hotel_voucher);
        TextView tv_emailAddress = (TextView)findViewById(ViewIds.tv_emailAddress);
        TextView tv_phoneNumber = (TextView)findViewById(ViewIds.tv_phoneNumber);
        TextView tv_paymentType = (TextView)findViewById(ViewIds.tv_paymentType);
        TextView tv_totalPrice = (TextView)findViewById(ViewIds.tv_hotelTotalPrice);
        TextView tv_hotelName = (TextView)findViewById(ViewIds.tv_hotelName);
        TextView tv_cancelationPolicy = (TextView)findViewById(ViewIds.tv_hotelCancellationPolicy);
        TextView tv_agencyExtra = (TextView)findViewById(ViewIds.tv_hotelExtra);
        LinearLayout ll_reservationInfo = (LinearLayout) findViewById(ViewIds.ll_reservationInfo);
        TextView tv_reservationStatus = (TextView) findViewById(ViewIds.tv_reservationStatus);

        tv_agencyExtra.setText(agencyExtra);
        tv_orderId.setText(String.valueOf(orderId));
        tv_voucherNo.setText(voucher);
        tv_totalPrice.setText(totalPrice);
        // The first passenger's email and mobile phone are shown as the booking contact, so the
        // session must hold at least one passenger at this point.
        tv_emailAddress.setText(session.getPassengers().get(0).getEmail());
        tv_phoneNumber.setText(session.getPassengers().get(0).getMobilePhone());
        tv_hotelName.setText(appParams.getHotelInfo().getBookingHotelName());

        TextView tv_installmentRate = (TextView) findViewById(ViewIds.tv_installmentRate);
        // A blank rate, including the default for a missing extra, hides the view. Any other text
        // is shown as it is.
        if(installmentRate.equals("")){
            tv_installmentRate.setVisibility(View.GONE);
        }
        else {
            tv_installmentRate.setText(installmentRate);
            tv_installmentRate.setVisibility(View.VISIBLE);
        }

        // Only on-request bookings show the reservation block, with a pending status text.
        if(isOnRequest){
            ll_reservationInfo.setVisibility(View.VISIBLE);
            tv_reservationStatus.setText(getString(StringRes.status_pending));
        }
        else
            ll_reservationInfo.setVisibility(View.GONE);

        if (priceDetail != null){

            if (appParams.getHotelInfo().getHotelPaymentModel() != null){
                // Option types 1, 2 and 3 map to pre-payment, full payment and the
                // reservation-made message. Any other value leaves tv_paymentType unchanged.
                switch (appParams.getHotelInfo().getHotelPaymentModel().getPaymentOptionType()) {
                    case 1: //Ön ödemeli
                       tv_paymentType.setText(getResources().getString(StringRes.title_hotel_pre_payment));
                        break;
                    case 2:
                        tv_paymentType.setText(getResources().getString(StringRes.title_hotel_full_payment));
                        break;
                    case 3:
                        tv_paymentType.setText(getResources().getString(StringRes.msg_maked_reservation));
                        break;
                }
            }

            /* Hide the cancellation policy unless the rate is non-refundable or has a cancellation policy list */
            if (priceDetail.isNonrefundable() || (priceDetail.getCancellationPolicy() != null && priceDetail.getCancellationPolicy().size() != 0)) {
                // The policy view stays visible and clickable here. The rate is checked again at
                // click time to pick the popup id.
                tv_cancelationPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /* Summary dialog */
                        if (priceDetail.isNonrefundable())
                            showSummaryDialog(4);
                        else
                            showSummaryDialog(1);
                    }
                });
            }
            else {
                tv_cancelationPolicy.setVisibility(View.GONE);
            }
            // Tablets get the detail adapter and phones the summary adapter, each built from the
            // same session passenger list.
            PassengerAdapters passengerAdapters = new PassengerAdapters(getBaseContext(), session.getPassengers());
            if (DeviceUtils.isTablet(getApplicationContext())) {
                passengerAdapters.createDetailAdapter();
                lv_guests.setAdapter(passengerAdapters.detailAdapter);
            } else {
                passengerAdapters.createSummaryAdapter();
                lv_guests.setAdapter(passengerAdapters.summaryAdapter);
            }
            // Called after setAdapter, so it works on the list with its rows already in place. The
            // room list below follows the same order.
            com.drateno.util.general.HelperScrollView.getListViewSize(lv_guests);

            lv_rooms.setAdapter(new RoomListAdapter(priceDetail.getRooms()));
            com.drateno.util.general.HelperScrollView.getListViewSize(lv_rooms);
        }

        // The back bar does the same as the OK button: both just open the drawer.
        findViewById(ViewIds.ll_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        findViewById(ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });
    }

    /**
     * Builds one row per room of priceDetail. The check-in date, check-out date and board name
     * come from the outer priceDetail rather than the room, so every row shows the same dates and
     * board. It uses the activity's locale, priceFormat and system service, which it can reach
     * because it is an inner class.
     */
    public class RoomListAdapter extends BaseAdapter {
        public List<HotelSearchResultRoomModel> rooms;
        /**
         * Day, month and four-digit year separated by dots, formatted with the activity's locale.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);

        public RoomListAdapter(List<HotelSearchResultRoomModel> list) {
            this.rooms = list;
            // The inflater is taken from the enclosing activity's system services.
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The size of the list passed in, which onCreate takes from priceDetail.getRooms().
            return rooms.size();
        }

        @Override
        public Object getItem(int i) {
            return rooms.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        public LayoutInflater inflater;

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated with its six views cached in a ViewHolder stored as the row's
            // tag. A recycled row reuses its cached holder, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(LayoutIds.listitem_hotel_success_rooms, viewGroup, false);
                holder.roomTypeView = (TextView) convertView.findViewById(ViewIds.tv_roomType);
                holder.boardTypeView = (TextView) convertView.findViewById(ViewIds.tv_boardType);
                holder.roomDateView = (TextView) convertView.findViewById(ViewIds.tv_roomDate);
                holder.roomPriceView = (TextView) convertView.findViewById(ViewIds.tv_roomPrice);
                holder.checkinDateView = (TextView) convertView.findViewById(ViewIds.tv_roomCheckinDate);
                holder.checkoutDateView = (TextView) convertView.findViewById(ViewIds.tv_roomCheckoutDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final HotelSearchResultRoomModel room = rooms.get(position);
            if (room != null) {
                // The formatted price and the currency code are joined by a single space.
                holder.roomPriceView.setText(String.format("%s %s", priceFormat.format(room.getRoomPrice()), room.getCurrency()));
                holder.roomTypeView.setText(room.getRoomName());

                String checkinDate = dateFormat.format(priceDetail.getCheckin());
                String checkoutDate = dateFormat.format(priceDetail.getCheckout());
                // On a tablet the separate check-in and check-out views are filled. On a phone the
                // board name and a combined "checkin - checkout" range are shown. Each date view
                // is set only if it was found in the inflated row.
                if (DeviceUtils.isTablet(getApplicationContext())){
                    if(holder.checkinDateView != null)
                        holder.checkinDateView.setText(checkinDate);
                    if(holder.checkoutDateView != null)
                        holder.checkoutDateView.setText(checkoutDate);
                }
                else{
                    // Visibility is set on both branches because a recycled row may carry the
                    // state left by a previous row.
                    if (priceDetail.getBoardName() != null) {
                        holder.boardTypeView.setText(priceDetail.getBoardName());
                        holder.boardTypeView.setVisibility(View.VISIBLE);
                    }
                    else
                        holder.boardTypeView.setVisibility(View.GONE);

                    if(holder.roomDateView != null)
                        holder.roomDateView.setText(String.format("%s - %s", checkinDate, checkoutDate));
                }
            }
            return convertView;
        }

        /**
         * Caches the row's six text views so that getView can look them up once per inflated row.
         */
        public class ViewHolder {
            public TextView roomTypeView;
            public TextView boardTypeView;
            public TextView roomDateView;
            public TextView roomPriceView;
            public TextView checkinDateView;
            public TextView checkoutDateView;
        }
    }
}
