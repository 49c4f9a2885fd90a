/*
 * Shows the details and price of one chosen transfer, and collects the flight numbers and times
 * needed for any leg that starts or ends at an airport. onCreate takes the shared selection,
 * setting the agency commission to zero, and binds views so that flight fields appear only for
 * airport points. It then requests the details, which handleDetailResult shows when it is called
 * with success. Each time field opens a picker whose result goes into depInfo (outbound leg) or
 * arrInfo (return leg). The commission dialog result refreshes the price. Continue runs
 * validateFlightInfo, then submitDetails saves the selection under "TD" and moves on to passenger
 * payment.
 */
package com.drateno.activity.transfer;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.core.R;
import app.types.ResponseTypes;
import app.booking.callbacks.TransferDetailCallback;
import api.RequestManager;
import app.session.ActivityNavigator;
import app.session.AppState;

import com.drateno.activity.payment.DailogAgencyNote;
import com.drateno.base.BaseActivity;
import com.drateno.models.enums.EnumTransferPointTypes;
import com.drateno.models.transfer.TransferDetailInfoModel;
import com.drateno.models.transfer.TransferUserSelectionModel;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailItineraryModel;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailResponseModel;
import com.drateno.util.general.StringUtils;

public class TransferSearchDetailActivity extends BaseActivity implements View.OnClickListener {

	public TextView tv_totalPrice, tv_providerName, tv_vehicleType, tv_transferType;
	public EditText et_depFromFlightNo, et_depToFlightNo, et_depFromTime, et_depToTime, et_arrFromFlightNo, et_arrToFlightNo, et_arrFromTime, et_arrToTime;
	public TransferUserSelectionModel userSelectionModel;
	public TransferDetailInfoModel depInfo, arrInfo;
	/**
	 * reqTag holds which of the four time fields the open picker belongs to, so updateTimeText
	 * knows where to write. selectedHour and selectedMinute carry the time between the picker and
	 * that method.
	 */
	public int selectedHour, selectedMinute, reqTag = 0;
	/**
	 * Request tags for the time fields: outbound start point, outbound end point, return start
	 * point and return end point.
	 */
	private static final int DEP_FROM_DATE = 1, DEP_TO_DATE = 2, RET_FROM_DATE = 3, RET_TO_DATE = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Only when the activity is recreated is the selection reloaded from the "TD" copy, so the
		// shared model is filled before it is read below.
		if (savedInstanceState != null) {
			TransferUserSelectionModel selectedModel = (TransferUserSelectionModel) loadObject(ResponseTypes.transferUserSelectionType, "TD");
			if (selectedModel != null)
				networkState.setUserSelection(selectedModel);
		}
		depInfo = new TransferDetailInfoModel();
		arrInfo = new TransferDetailInfoModel();
		userSelectionModel = networkState.getUserSelection();
		// Each visit starts with no commission, so the first price shown is the bare transfer
		// price.
		userSelectionModel.setAgencyCommision(0);
		bindViews();
		loadDetails();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public int getLayoutId() {

		return R.layout.activity_transfer_search_detail;
	}

	@Override
	public String getScreenTitle() {

		return getString(R.string.title_general_details);
	}

	public final boolean validateFlightInfo() {

		// Checks mirror bindViews: only fields shown for airport points are required, and an entry
		// of spaces counts as empty.
		if (userSelectionModel.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {

			if (getTrimmedText(et_depFromFlightNo).equals("") || getTrimmedText(et_depFromTime).equals("")) {
				showMessageDialog(getString(R.string.warning_transfer_fill_flight_info), false);
				return false;
			}
		}
		if (userSelectionModel.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
			if (getTrimmedText(et_depToFlightNo).equals("") || getTrimmedText(et_depToTime).equals("")) {
				showMessageDialog(getString(R.string.warning_transfer_fill_flight_info), false);
				return false;
			}
		}
		// Return-leg fields are required only when a return date is set. On the return leg the
		// points are reversed, so an airport pickup point needs the arrTo fields and an airport
		// drop-off point needs the arrFrom fields.
		if (!StringUtils.isEmpty(userSelectionModel.getToDate())) {

			if (userSelectionModel.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
				if (getTrimmedText(et_arrToFlightNo).equals("") || getTrimmedText(et_arrToTime).equals("")) {
					showMessageDialog(getString(R.string.warning_transfer_fill_flight_info), false);
					return false;
				}
			}
			if (userSelectionModel.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {

				if (getTrimmedText(et_arrFromFlightNo).equals("") || getTrimmedText(et_arrFromTime).equals("")) {
					showMessageDialog(getString(R.string.warning_transfer_fill_flight_info), false);
					return false;
				}
			}
		}
		return true;
	}


	public void handleDetailResult(boolean success, String error_desc) {

		dismissProgress();
		if (success) {
			TransferSearchDetailResponseModel searchDetailResponseModel = AppState.getInstance().getTransferSearchDetail();

			// The search id from the response is stored in the shared model, for use by later
			// steps.
			userSelectionModel.setSearchId(searchDetailResponseModel.getSearchDetailId());
			TransferSearchDetailItineraryModel transferModel = searchDetailResponseModel.getTransfer();

			// A null transfer type shows an empty label; otherwise the upper-cased type is mapped
			// to its display title.
			tv_transferType.setText(transferModel.getTransferType() != null ? networkState.getTransferTitle(getApplicationContext(), transferModel.getTransferType().toString().toUpperCase()) : "");

			tv_vehicleType.setText(transferModel.getVehicleCategory());
			tv_providerName.setText(transferModel.getProviderName());
			// Price and currency are copied into the model so that updatePriceText, and the later
			// payment step, read them from there.
			userSelectionModel.setTotalPrice(transferModel.getPrice());
			userSelectionModel.setCurrency(transferModel.getCurrency());
			updatePriceText();

		} else {
			// The failure message comes from the caller as error_desc.
			showMessageDialog(error_desc, true);
		}
	}


	public final void loadDetails() {

		// The tag given here is the one onDestroy uses to cancel the request.
		showCancellableProgress("transferSearchDetail", true);
		new TransferDetailCallback(getApplicationContext(),getAgencyCurrency(), this, null).requestTransferDetail();
	}


	public final void bindViews() {

		TextView tv_depDate = (TextView) findViewById(R.id.tv_depDate);
		TextView tv_depFromPointTitle = (TextView) findViewById(R.id.tv_depFromPointTitle);
		TextView tv_depToPointTitle = (TextView) findViewById(R.id.tv_depToPointTitle);
		TextView tv_arrDate = (TextView) findViewById(R.id.tv_arrDate);
		TextView tv_arrFromPointTitle = (TextView) findViewById(R.id.tv_arrFromPointTitle);
		TextView tv_arrToPointTitle = (TextView) findViewById(R.id.tv_arrToPointTitle);
		tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
		tv_providerName = (TextView) findViewById(R.id.tv_providerName);
		tv_vehicleType = (TextView) findViewById(R.id.tv_vehicleType);
		tv_transferType = (TextView) findViewById(R.id.tv_transferType);

		et_depFromFlightNo = (EditText) findViewById(R.id.et_depFromFlightNo);
		et_depToFlightNo = (EditText) findViewById(R.id.et_depToFlightNo);
		et_depFromTime = (EditText) findViewById(R.id.et_depFromTime);
		et_depToTime = (EditText) findViewById(R.id.et_depToTime);

		et_arrFromFlightNo = (EditText) findViewById(R.id.et_arrFromFlightNo);
		et_arrFromTime = (EditText) findViewById(R.id.et_arrFromTime);
		et_arrToFlightNo = (EditText) findViewById(R.id.et_arrToFlightNo);
		et_arrToTime = (EditText) findViewById(R.id.et_arrToTime);

		LinearLayout ll_depFromFlightInfo = (LinearLayout) findViewById(R.id.ll_depFromFlightInfo);
		LinearLayout ll_depToFlightInfo = (LinearLayout) findViewById(R.id.ll_depToFlightInfo);
		LinearLayout ll_arrFromFlightInfo = (LinearLayout) findViewById(R.id.ll_arrFromFlightInfo);
		LinearLayout ll_arrToFlightInfo = (LinearLayout) findViewById(R.id.ll_arrToFlightInfo);
		LinearLayout ll_returnInfo = (LinearLayout) findViewById(R.id.ll_returnInfo);

		findViewById(R.id.btnContinue).setOnClickListener(this);
		findViewById(R.id.ll_totalPrice).setOnClickListener(this);
		findViewById(R.id.tv_agencyNote).setOnClickListener(this);
		et_depFromTime.setOnClickListener(this);
		et_depToTime.setOnClickListener(this);
		et_arrFromTime.setOnClickListener(this);
		et_arrToTime.setOnClickListener(this);

		tv_depDate.setText(userSelectionModel.getFromDate());
		tv_depFromPointTitle.setText(userSelectionModel.getFromDestination().getTransferName());
		tv_depToPointTitle.setText(userSelectionModel.getToDestination().getTransferName());

		// Flight info rows are hidden for points whose type is not AIRPORT; the outbound leg runs
		// from the pickup point to the drop-off point.
		if (!userSelectionModel.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString()))
			ll_depFromFlightInfo.setVisibility(View.GONE);

		if (!userSelectionModel.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
			ll_depToFlightInfo.setVisibility(View.GONE);
		}

		if (StringUtils.isEmpty(userSelectionModel.getToDate()))
			ll_returnInfo.setVisibility(View.GONE);
		else {

			// The return leg swaps the titles: it runs from the drop-off point back to the pickup
			// point.
			tv_arrDate.setText(userSelectionModel.getToDate());
			tv_arrFromPointTitle.setText(userSelectionModel.getToDestination().getTransferName());
			tv_arrToPointTitle.setText(userSelectionModel.getFromDestination().getTransferName());

			if (!userSelectionModel.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
				ll_arrFromFlightInfo.setVisibility(View.GONE);
			}

			if (!userSelectionModel.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
				ll_arrToFlightInfo.setVisibility(View.GONE);
			}

		}
	}

	public final void showTimePicker(int val) {

		reqTag = val;

		// The picker opens on the time last stored for that field; a tag outside 1..4 keeps
		// whatever selectedHour and selectedMinute already held.
		switch (reqTag) {
		case DEP_FROM_DATE:
			selectedHour = depInfo.getDephour();
			selectedMinute = depInfo.getDepmin();
			break;
		case DEP_TO_DATE:
			selectedHour = depInfo.getArrhour();
			selectedMinute = depInfo.getArrmin();
			break;
		case RET_FROM_DATE:
			selectedHour = arrInfo.getDephour();
			selectedMinute = arrInfo.getDepmin();
			break;
		case RET_TO_DATE:
			selectedHour = arrInfo.getArrhour();
			selectedMinute = arrInfo.getArrmin();
			break;

		default:
			break;
		}

		TimePickerDialog timePickerDialog = new TimePickerDialog(this, timeSetListener, selectedHour, selectedMinute, true);
		timePickerDialog.show();
	}

	public final void updateTimeText() {

		// The result is two-digit and colon-joined, so 7 and 5 become "07:05". It is written both
		// to the field and, with the separate hour and minute, to the matching leg model.
		String hour = padTwoDigits(selectedHour) + ":" + padTwoDigits(selectedMinute);
		switch (reqTag) {
		case DEP_FROM_DATE:
			et_depFromTime.setText(hour);
			depInfo.setDephour(selectedHour);
			depInfo.setDepmin(selectedMinute);
			depInfo.setDepFromTime(hour);
			break;
		case DEP_TO_DATE:
			et_depToTime.setText(hour);
			depInfo.setArrhour(selectedHour);
			depInfo.setArrmin(selectedMinute);
			depInfo.setDepToTime(hour);
			break;
		case RET_FROM_DATE:
			et_arrFromTime.setText(hour);
			arrInfo.setDephour(selectedHour);
			arrInfo.setDepmin(selectedMinute);
			arrInfo.setArrFromTime(hour);
			break;
		case RET_TO_DATE:
			et_arrToTime.setText(hour);
			arrInfo.setArrhour(selectedHour);
			arrInfo.setArrmin(selectedMinute);
			arrInfo.setArrToTime(hour);
			break;
		default:
			break;
		}
	}

	public static String padTwoDigits(int n) {

		// Pads single digits with a leading zero: 7 gives "07" and 12 gives "12".
		return (n >= 10) ? String.valueOf(n) : ("0" + n);
	}

	// A 00:00 selection is ignored
	public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {

			// The shared fields are set first because updateTimeText reads them together with the
			// reqTag that showTimePicker stored.
			if (hour != 0 || minute != 0) {
				selectedHour = hour;
				selectedMinute = minute;
				updateTimeText();
			}
		}
	};

	public final void updatePriceText() {

		// Shows the transfer price plus the agency commission, formatted by priceFormat and
		// followed by the currency. A price of 100 with a commission of 15, for example, shows as
		// 115 formatted, then the currency code.
		tv_totalPrice.setText(String.format("%s %s", priceFormat.format(userSelectionModel.getTotalPrice() + userSelectionModel.getAgencyCommision()), userSelectionModel.getCurrency()));

	}

	public final void submitDetails() {

		// Only one outbound flight number is kept: the pickup point's number if it is an airport,
		// otherwise the drop-off point's. Times were already stored on depInfo and arrInfo by
		// updateTimeText.
		if (userSelectionModel.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
			depInfo.setDepFlightNo(et_depFromFlightNo.getText().toString());
		} else if (userSelectionModel.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
			depInfo.setDepFlightNo(et_depToFlightNo.getText().toString());
		}

		if (!StringUtils.isEmpty(userSelectionModel.getToDate())) {

			if (userSelectionModel.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
				arrInfo.setArrFlightNo(et_arrToFlightNo.getText().toString());
			} else if (userSelectionModel.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
				arrInfo.setArrFlightNo(et_arrFromFlightNo.getText().toString());
			}
			// arrInfo is attached only for a round trip; depInfo is always attached before the
			// model is saved and payment starts.
			userSelectionModel.setArrivalInfo(arrInfo);
		}
		userSelectionModel.setDepartureInfo(depInfo);
		saveObject(userSelectionModel, "TD");
		ActivityNavigator.startPassengersPayment(this, false, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the commission dialog started from ll_totalPrice; the price is
		// reprinted from the model whatever the result code is.
		if (requestCode == 1)
			updatePriceText();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.ll_totalPrice)
			startActivityForResult(new Intent(TransferSearchDetailActivity.this, DailogTransferAgencyCommision.class), 1);

		else if (id == R.id.tv_agencyNote)
			startActivity(new Intent(TransferSearchDetailActivity.this, DailogAgencyNote.class));

		else if (id == R.id.et_depFromTime)
			showTimePicker(DEP_FROM_DATE);

		else if (id == R.id.et_depToTime)
			showTimePicker(DEP_TO_DATE);

		else if (id == R.id.et_arrFromTime)
			showTimePicker(RET_FROM_DATE);

		else if (id == R.id.et_arrToTime)
			showTimePicker(RET_TO_DATE);

		else if (id == R.id.btnContinue) {
			if (validateFlightInfo())
				submitDetails();
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		dismissProgress();
		// Cancels any detail request still running, using the same tag that loadDetails used.
		RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("transferSearchDetail");
	}
}
