/*
 * Shows the selection's base total price and lets the user enter an agency commission that is
 * added on top of it. The shared layout's passenger price list and commission description are
 * hidden. The add button writes the parsed commission onto the shared user selection, persists it
 * under "AGENCYCOM" and redraws the combined total through updateTotalPriceText. The close button
 * only finishes the dialog.
 */
package com.drateno.activity.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.drateno.base.BaseActivity;

/**
 * Dialog for entering the agency commision of a transfer
 */
public class DailogTransferAgencyCommision extends BaseActivity {

	public DailogTransferAgencyCommision() {
	    super();
	}

	/**
	 * commisionInput & totalPriceView
	 */
	public EditText commisionInput;
	public TextView totalPriceView;

	/**
	 * onCreate Method
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // When the activity is recreated from saved state it closes at once instead of rebuilding.
	    // The return keeps finish() from being followed by view lookups.
	    if(savedInstanceState != null){
	        finish();
	        return;
	    }

		((ListView) findViewById(ViewIds.lv_passengersPriceDetail)).setVisibility(View.GONE);
		((TextView) findViewById(ViewIds.tv_agencyCommDescription)).setVisibility(View.GONE);

		TextView tvTotalPrice = (TextView) findViewById(ViewIds.tv_allPassengersTotalPrice);
		TextView tvTotalPricePrefix = (TextView) findViewById(ViewIds.tv_allPassengersTotalPriceCurrency);
		TextView tvTotalPricePostfix = (TextView) findViewById(ViewIds.tv_currentTotalPriceCurrency);
		totalPriceView = (TextView) findViewById(ViewIds.tv_currentTotalPrice);
		commisionInput = (EditText) findViewById(ViewIds.et_agencyComm);

		tvTotalPricePrefix.setText(networkState.getUserSelection().getCurrency());
		tvTotalPricePostfix.setText(networkState.getUserSelection().getCurrency());

		// A zero commission leaves the field empty so the user sees no "0.0" to delete; for
		// example 12.5 is prefilled as "12.5".
		if (networkState.getUserSelection().getAgencyCommision() != 0d) {
			commisionInput.setText(String.valueOf(networkState.getUserSelection().getAgencyCommision()));
		}
		// This view shows the base total without commission, while updateTotalPriceText fills the
		// other view with the sum.
		tvTotalPrice.setText(priceFormat.format(networkState.getUserSelection().getTotalPrice()));

		updateTotalPriceText();

		findViewById(ViewIds.btn_addComm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input resets the commission to zero and sets no result. Non-empty numeric input is
				// stored on the selection and under "AGENCYCOM", and marks the result OK; other input is ignored.
				if (!"".equals(commisionInput.getText().toString())) {
					try {
						// The same text is parsed twice, as a double for the selection and as a
						// float for storage. A parse failure on the first parse returns before
						// anything is stored, set as a result or redrawn.
						networkState.getUserSelection().setAgencyCommision(Double.parseDouble(commisionInput.getText().toString()));
						saveFloat(Float.parseFloat(commisionInput.getText().toString()), "AGENCYCOM");
					} catch (NumberFormatException e) {
						return;
					}
					Intent i = new Intent();
					setResult(Activity.RESULT_OK, i);
				} else {
					networkState.getUserSelection().setAgencyCommision(0d);
				}

				updateTotalPriceText();
			}
		});

		findViewById(ViewIds.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Total Price Setter
	 */
	public final void updateTotalPriceText() {
		// For example, a base total of 200 and a commission of 15 display as 215 in priceFormat. A
		// cleared field has already set the commission to 0, so the plain total is shown.
		double totalAmount = networkState.getUserSelection().getTotalPrice() + networkState.getUserSelection().getAgencyCommision();
		totalPriceView.setText(priceFormat.format(totalAmount));
	}

	/**
	 * Layout ID
	 * @return int
	 */
	@Override
	public int getLayoutId() {
		// This layout also holds the passenger price list and the commission description that
		// onCreate hides.
		return LayoutIds.dialog_flight_price_fare_detail;
	}

	/**
	 * Portrait orientation lock
	 * @return boolean
	 */
	@Override
	public boolean isPortraitLocked() {
		// The dialog may rotate on any device.
		return false;
	}

	/**
	 * Screen Title
	 * @return String
	 */
	@Override
	public String getScreenTitle() {
		return "";
	}
}
