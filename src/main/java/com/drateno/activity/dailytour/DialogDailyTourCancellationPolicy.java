/*
 * Shows a dialog-style screen that reads the daily tour price detail held in the shared app state
 * and fills three cancellation-policy text views from its cancel policy, hiding each one whose
 * data is missing. Dates are formatted as day/month/year in the activity's locale and placed into
 * string resources, and the OK button closes the screen. When the activity is recreated from a
 * saved state it finishes at once instead of redrawing.
 */
package com.drateno.activity.dailytour;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.service.models.dailytourpricedetail.DailyTourPriceDetailResponseModel;

import java.text.SimpleDateFormat;

public class DialogDailyTourCancellationPolicy extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null saved state means the system is recreating the screen, so it closes and
		// nothing below runs on a restore.
		if(savedInstanceState != null){
			finish();
			return;
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
		
		// UI controls
		TextView tvCancelFeePercent = findViewById(ViewIds.tv_cancelFeePercent);
		TextView tvFreeCancelDate = findViewById(ViewIds.tv_freeCancelDate);
		TextView tvNoshowFeePercent = findViewById(ViewIds.tv_noshowFeePercent);
		
		// no-show fee info
		DailyTourPriceDetailResponseModel tourDetail = AppState.getInstance().getDailyTourPriceDetail();
        // The no-show line appears only for a strictly positive percent: 0.0 hides the view, while
        // 25.0 is passed to the message as the text "25.0".
        if(tourDetail.getCancelPolicy().getNoshowFeePercent() > 0.00){
            tvNoshowFeePercent.setText(getString(StringRes.warning_dailytour_noshow_message, String.valueOf(tourDetail.getCancelPolicy().getNoshowFeePercent())));
        }
        else{
            tvNoshowFeePercent.setVisibility(View.GONE);
        }
		
		// cancel fee group info
        if(tourDetail.getCancelPolicy().getFreeCancelDate() != null){
            String freeCancelDate = dateFormat.format(tourDetail.getCancelPolicy().getFreeCancelDate());
            tvFreeCancelDate.setText(getString(StringRes.warning_hotel_iati_cancellation_date, freeCancelDate));
        }
        else{
            tvFreeCancelDate.setVisibility(View.GONE);
        }
		
		// The fee-percent line needs both dates because its message is filled with the free-cancel
		// date, the cancel date and the fee percent, in that order; if either date is null the
		// line is hidden.
		if(tourDetail.getCancelPolicy().getFreeCancelDate() != null &&
                tourDetail.getCancelPolicy().getCancelDate() != null){
            String freeCancelDate = dateFormat.format(tourDetail.getCancelPolicy().getFreeCancelDate());
            String cancelDate = dateFormat.format(tourDetail.getCancelPolicy().getCancelDate());
            tvCancelFeePercent.setText(getString(StringRes.warning_hotel_cancellation_policy_percent,
                    freeCancelDate, cancelDate, String.valueOf(tourDetail.getCancelPolicy().getCancelFeePercent())));
        }
		else{
            tvCancelFeePercent.setVisibility(View.GONE);
        }
		
		// register listeners
		findViewById(ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    @Override
    public int getLayoutId() {
        return LayoutIds.dailog_daily_tour_cancellation_policy;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }
}
