/*
 * Shows the fare breakdown of the price detail cached in AppState, one row per passenger type,
 * with the overall total and a field for an agency commission. The commission starts from the
 * value stored under "AGENCYCOM" and is capped at a share of the total, set by the stored agency
 * user's extra percent. When accepted, it is saved back under the same key and RESULT_OK is set.
 * The current total shown is the detail's total plus the commission held in agencyComm.
 */
package com.drateno.activity.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.format.DisplayFormatter;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.flightpricedetail.TotalPersonFareModel;

import java.util.List;

public class DailogFlightPriceFareDetail extends BaseActivity {

    public TextView totalPriceView;
    public PriceDetailModel priceDetail;
    /**
     * Commission in use; loaded from storage and replaced by each accepted entry.
     */
    public double agencyComm;
    /**
     * Highest accepted commission, computed in onCreate only when fares are present; otherwise it
     * stays 0.
     */
    public double agencyCommLimit;
    /**
     * The limit formatted with the detail's own currency, used in the description and in the
     * over-limit warning.
     */
    public String agencyCommText;
    public EditText agencyCommInput;

    /**
     * Currency from the extras, shown beside every amount except the limit text.
     */
    public String currency;

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_flight_price_fare_detail;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes at once instead of being rebuilt.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        this.currency = getIntent().getExtras().getString("currency");
        this.priceDetail = AppState.getInstance().getPriceDetail();
        // The stored float is widened to double.
        this.agencyComm = loadFloat("AGENCYCOM");

        ListView passengersList = (ListView) this.findViewById(ViewIds.lv_passengersPriceDetail);
        TextView tvAllPassengersTotalPrice = (TextView) this.findViewById(ViewIds.tv_allPassengersTotalPrice);
        TextView tvAllPassengersTotalPriceCurrency = (TextView) this.findViewById(ViewIds.tv_allPassengersTotalPriceCurrency);
        TextView tvAgencyCommDescription = (TextView) this.findViewById(ViewIds.tv_agencyCommDescription);
        TextView tvCurrentTotalPriceCurrency = (TextView) this.findViewById(ViewIds.tv_currentTotalPriceCurrency);
        this.totalPriceView = (TextView) this.findViewById(ViewIds.tv_currentTotalPrice);
        this.agencyCommInput = (EditText) this.findViewById(ViewIds.et_agencyComm);

        this.findViewById(ViewIds.btn_addComm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input clears the commission; otherwise it may not exceed the allowed limit
                if (!"".equals(DailogFlightPriceFareDetail.this.getInputText(DailogFlightPriceFareDetail.this.getAgencyCommInput()))) {
                    try {
                        // Double.parseDouble ignores surrounding spaces; text that is not a number
                        // shows a toast and keeps the previous commission.
                        double agencyComm = Double.parseDouble(DailogFlightPriceFareDetail.this.getAgencyCommInput().getText().toString());

                        // Example: a total of 1000 and an extra percent of 5 give a limit of 50;
                        // an entry of 60 only warns, while 40 is saved and the total shows 1040.
                        if (agencyComm > DailogFlightPriceFareDetail.this.getAgencyCommLimit()) {
                            DailogFlightPriceFareDetail.this.showWarning(getResources().getString(StringRes.warning_add_agency_comm_description, DailogFlightPriceFareDetail.this.getAgencyCommText()), false);
                        } else {
                            DailogFlightPriceFareDetail.this.setAgencyComm(agencyComm);
                            DailogFlightPriceFareDetail.this.applyAgencyComm();
                        }
                    } catch (NumberFormatException e) {
                        DailogFlightPriceFareDetail.this.showError(DailogFlightPriceFareDetail.this.getString(StringRes.error_incorrect_entry));
                    }
                } else {
                    DailogFlightPriceFareDetail.this.setAgencyComm(0.0);
                    DailogFlightPriceFareDetail.this.applyAgencyComm();
                }

                // The total is redrawn after every tap, even for a rejected entry, but only when a
                // price detail exists, since updateTotalPrice reads it.
                if (DailogFlightPriceFareDetail.this.getPriceDetail() != null) {
                    DailogFlightPriceFareDetail.this.refreshTotal();
                }
            }
        });

        if (this.priceDetail != null) {
            // Without a price detail or fares, the labels, the limit and the list stay unset.
            if (this.priceDetail.getFares() != null && this.priceDetail.getFares().size() > 0) {
                tvAllPassengersTotalPrice.setText(priceFormat.format(this.priceDetail.getTotalPrice()));
                tvAllPassengersTotalPriceCurrency.setText(currency);
                tvCurrentTotalPriceCurrency.setText(currency);

                // A zero commission leaves the field empty.
                if (this.agencyComm != 0) {
                    this.agencyCommInput.setText(priceFormat.format(this.agencyComm));
                }

                // Shows the starting total with the stored commission, before the limit is known.
                this.updateTotalPrice();

                CustomAgentUserModel agencyUser = this.session.getStoredAgencyUser(this.getApplicationContext());

                // The limit is total * percent / 100.
                this.agencyCommLimit = this.priceDetail.getTotalPrice() * agencyUser.getAgencyExtraPercent() / 100.0;
                this.agencyCommText = priceFormat.format(this.agencyCommLimit) + " " + this.priceDetail.getCurrency();

                tvAgencyCommDescription.setText(getResources().getString(StringRes.warning_add_agency_comm_description, this.agencyCommText));

                passengersList.setAdapter(new FarePersonAdapter(this, LayoutIds.listitem_flight_price_fare_detail, this.priceDetail.getFares()));
            }
        }

        this.findViewById(ViewIds.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailogFlightPriceFareDetail.this.finish();
            }
        });
    }

    private void refreshTotal() {
        this.updateTotalPrice();
    }

    private EditText getAgencyCommInput() {
        return this.agencyCommInput;
    }

    private double getAgencyCommLimit() {
        return this.agencyCommLimit;
    }

    private String getAgencyCommText() {
        return this.agencyCommText;
    }

    private PriceDetailModel getPriceDetail() {
        return this.priceDetail;
    }

    private void setAgencyComm(double agencyComm) {
        this.agencyComm = agencyComm;
    }

    private void showError(String error) {
        this.showToast(error);
    }

    public void showWarning(String warning, boolean finish) {
        this.showMessageDialog(warning, finish);
    }

    public final void updateTotalPrice() {
        // Needs priceDetail set; for example, a total of 1000 plus a commission of 40 shows 1040
        // after formatting.
        double totalPrice = this.priceDetail.getTotalPrice() + this.agencyComm;
        this.totalPriceView.setText(priceFormat.format(totalPrice));
    }

    public final void submitAgencyComm() {
        // Stored as a float, so the value read back may differ in its last digits from the double
        // that was entered.
        this.saveFloat((float) this.agencyComm, "AGENCYCOM");
        // The result intent carries no data, only the result code.
        this.setResult(RESULT_OK, new Intent());
    }

    private void applyAgencyComm() {
        this.submitAgencyComm();
    }

    private String getInputText(EditText field) {
        return super.getTrimmedText(field);
    }

    private String getCurrency() {
        return this.currency;
    }

    public class FarePersonAdapter extends ArrayAdapter<TotalPersonFareModel> {

        public List<TotalPersonFareModel> fares;
        public LayoutInflater inflater;

        public FarePersonAdapter(Context context, int textViewResourceId, List<TotalPersonFareModel> objects) {
            super(context, textViewResourceId, objects);
            // The same list passed to ArrayAdapter, so both read the same entries.
            this.fares = objects;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; for a null fare
            // the given convertView is returned unchanged.
            View view = null;

            TotalPersonFareModel fare = this.fares.get(position);

            if (fare != null) {
                view = this.inflater.inflate(LayoutIds.listitem_flight_price_fare_detail, parent, false);

                TextView tvFarePerson = (TextView)view.findViewById(ViewIds.tv_farePerson);
                TextView tvBasePrice = (TextView)view.findViewById(ViewIds.tv_basePrice);
                TextView tvTax = (TextView)view.findViewById(ViewIds.tv_tax);
                TextView tvSupplement = (TextView)view.findViewById(ViewIds.tv_supplement);
                TextView tvServiceFee = (TextView)view.findViewById(ViewIds.tv_serviceFee);
                TextView tvAgencyCommission = (TextView)view.findViewById(ViewIds.tv_agencyCommission);
                TextView tvTotalPrice = (TextView)view.findViewById(ViewIds.tv_totalPrice);
                TextView tvBasePriceCurrency = (TextView)view.findViewById(ViewIds.tv_basePriceCurrency);
                TextView tvTaxCurrency = (TextView)view.findViewById(ViewIds.tv_taxCurrency);
                TextView tvSupplementCurrency = (TextView)view.findViewById(ViewIds.tv_supplementCurrency);
                TextView tvServiceFeeCurrency = (TextView)view.findViewById(ViewIds.tv_serviceFeeCurrency);
                TextView tvAgencyCommissionCurrency = (TextView)view.findViewById(ViewIds.tv_agencyCommissionCurrency);
                TextView tvTotalPriceCurrency = (TextView)view.findViewById(ViewIds.tv_totalPriceCurrency);

                // Count, then the passenger type title, for example 2 followed by the title for
                // that type.
                tvFarePerson.setText(String.format("%s %s", String.valueOf(fare.getPassengerCount()), DisplayFormatter.getPassengerTypeTitle(fare.getPassangerType(), DailogFlightPriceFareDetail.this.getBaseContext())));

                tvBasePrice.setText(priceFormat.format(fare.getBaseFare()));
                tvTax.setText(priceFormat.format(fare.getTax()));
                tvSupplement.setText(priceFormat.format(fare.getSupplement()));
                tvServiceFee.setText(priceFormat.format(fare.getServiceFee()));
                tvAgencyCommission.setText(priceFormat.format(fare.getAgencyCommission()));
                tvTotalPrice.setText(priceFormat.format(fare.getTotal()));

                // Every amount in the row uses the currency from the extras.
                tvBasePriceCurrency.setText(DailogFlightPriceFareDetail.this.getCurrency());
                tvTaxCurrency.setText(DailogFlightPriceFareDetail.this.getCurrency());
                tvSupplementCurrency.setText(DailogFlightPriceFareDetail.this.getCurrency());
                tvServiceFeeCurrency.setText(DailogFlightPriceFareDetail.this.getCurrency());
                tvAgencyCommissionCurrency.setText(DailogFlightPriceFareDetail.this.getCurrency());
                tvTotalPriceCurrency.setText(DailogFlightPriceFareDetail.this.getCurrency());

                convertView = view;
            }

            return convertView;
        }
    }
}
