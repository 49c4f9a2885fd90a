/*
 * Shows one hotel information popup, chosen by the "popupId" intent extra. The popup is a
 * cancellation policy list, a non-refundable notice, the first reservation instruction, or the
 * paid services list. The cancellation data comes from AppState: from the order detail when
 * "isOrderDetail" is set, otherwise from the current price detail. The "cancellationDate" extra
 * decides whether the cancellation deadline row may appear.
 */
package com.drateno.activity.hotel;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.flight.adapters.CancellationPolicyAdapter;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.service.models.hotelpricedetail.CancellationPolicyModel;
import com.drateno.service.models.hotelpricedetail.HotelFacilitiesModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailModel;
import com.drateno.service.models.orders.HotelOrderDetailResponseModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Hotel summary dialog including descriptions of "cancellation policy",
 * "paid services" etc.
 */
public class DialogHotelSummary extends BaseActivity {

    /**
     * The cancellation fields are filled from whichever source onCreate uses; priceDetail is set
     * only in the default, non-order flow.
     */
    public Date cancellationDate;
    public List<CancellationPolicyModel> cancellationPolicies;
    public HotelPriceDetailModel priceDetail;

    /*
     * Data source using HotelFacilitiesModel of the priceDetail object.
     */
    public class PaidServiceAdapter extends ArrayAdapter<HotelFacilitiesModel> {

        /**
         * The facilities list backing the rows, read by position in getView.
         */
        public List<HotelFacilitiesModel> facilities;
        public LayoutInflater inflater;

        /**
         * The inflater comes from the enclosing activity's getSystemService.
         */
        public PaidServiceAdapter(Context context, int resource, List<HotelFacilitiesModel> facilities) {
            super(context, resource, facilities);
            this.facilities = facilities;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inflates a row and its holder only when no recycled view is given; otherwise it reuses
         * the holder stored in the view's tag. A null facility skips the text update.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            PaidServiceViewHolder holder;

            if (convertView == null) {
                v = inflater.inflate(LayoutIds.listitem_hotel_summary_paidservices, parent, false);
                holder = new PaidServiceViewHolder();
                holder.facilityNameView = v.findViewById(ViewIds.tv_facilityName);
                holder.groupNameView = v.findViewById(ViewIds.tv_facilityGroupName);
                v.setTag(holder);
            } else {
                holder = (PaidServiceViewHolder) v.getTag();
            }

            HotelFacilitiesModel h = facilities.get(position);
            if (h != null) {
                holder.facilityNameView.setText(h.getFacilityName());
                holder.groupNameView.setText(h.getFacilityGroupName());
            }

            return v;
        }

        public class PaidServiceViewHolder {
            public TextView facilityNameView;
            public TextView groupNameView;
        }

    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_hotel_summary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When recreated from saved state, the popup closes instead of rebuilding.
        if (savedInstanceState != null) {
            finish();
        } else {
            // Dates are shown day first, for example 05/03/2024, using the screen's locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Bundle extras = getIntent().getExtras();
            // Without a "popupId" the default 0 matches no case, so the popup shows only its
            // layout and the close button.
            int keyPopupId = extras.getInt("popupId", 0);
            boolean showCancellationDate = extras.getBoolean("cancellationDate", false);
            boolean isOrderDetail = extras.getBoolean("isOrderDetail", false);

            TextView titleView = findViewById(ViewIds.tv_title);
            TextView singleMessageView = findViewById(ViewIds.tv_singleMessage);
            TextView cancellationDateView = findViewById(ViewIds.tv_iatiCancellationDate);
            ListView facilityListView = findViewById(ViewIds.lv_hotelSummary);
            LinearLayout cancellationDateLayout = findViewById(ViewIds.ll_iatiCancellationDate);

            // When the order detail is null, the cancellation date and policies stay null.
            if (isOrderDetail) { // called from hotel order detail screen
                HotelOrderDetailResponseModel orderDetailResponse = AppState.getInstance().getHotelOrderDetail();
                if (orderDetailResponse != null) {
                    cancellationDate = orderDetailResponse.getCancellationDate();
                    cancellationPolicies = orderDetailResponse.getCancellationPolicies();
                }
            } else { // default flow, data from the price detail
                priceDetail = AppState.getInstance().getHotelPriceDetail().getPriceDetail();
                if (priceDetail != null) {
                    cancellationDate = priceDetail.getIatiCancellationDate();
                    cancellationPolicies = priceDetail.getCancellationPolicy();
                }
            }

            // Cases 1 and 4 share the title and the optional deadline row. Case 1 lists the
            // policies, while case 4 hides the list and shows the non-refundable message instead.
            switch (keyPopupId) {
                case 1: // cancellation policy
                case 4: // cancellation policy as non-refundable
                    titleView.setText(getString(StringRes.title_general_cancellation_policy));
                    if (showCancellationDate && cancellationDate != null) { // iatiCancellationDate view
                        cancellationDateLayout.setVisibility(View.VISIBLE);
                        cancellationDateView.setText(
                                getResources().getString(StringRes.warning_hotel_iati_cancellation_date, dateFormat.format(cancellationDate)));
                    }

                    if (keyPopupId == 1) {
                        facilityListView.setAdapter(
                                new CancellationPolicyAdapter(this, LayoutIds.listitem_hotel_detail_facilities, cancellationPolicies));
                    } else {
                        facilityListView.setVisibility(View.GONE);
                        singleMessageView.setVisibility(View.VISIBLE);
                        singleMessageView.setText(getString(StringRes.warning_hotel_non_refundable));
                    }
                    break;

                // Cases 2 and 3 read priceDetail, which only the non-order flow assigns.
                case 2: // reservation info
                    titleView.setText(getString(StringRes.title_general_instructions));
                    // Only the first reservation info entry is shown.
                    singleMessageView.setText(priceDetail.getReservationInfo().get(0).getMessage());
                    singleMessageView.setVisibility(View.VISIBLE);
                    facilityListView.setVisibility(View.GONE);
                    break;

                case 3: // paid services
                    titleView.setText(getString(StringRes.title_general_paid_services));
                    // The paid services list is built from the price detail's facilities and uses
                    // the same row layout that PaidServiceAdapter inflates.
                    PaidServiceAdapter adapter = new PaidServiceAdapter(this, LayoutIds.listitem_hotel_summary_paidservices, priceDetail.getFacilities());
                    facilityListView.setAdapter(adapter);
                    break;
                default:
            }

            // Closing just finishes the popup; no selection or state is written back.
            findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

}
