/*
 * Shows a hotel price breakdown and lets the agent choose a commission percentage and add an extra
 * fixed commission on top. onCreate reads the agency commission model and the hotel price detail,
 * derives basePrice as the total minus the defined commission amount, fills the labels, and wires
 * the buttons. The rate picker and the add-commission button both change selectedCommRate,
 * commRatePrice or extraCommission, redraw the totals from basePrice, and then write the model to
 * secure preferences under "HOTEL_COMMISION". bindViews must run before any update helper, and
 * basePrice must be set before the totals are drawn.
 */
package com.drateno.activity.payment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.models.hotel.HotelAgencyCommisionModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailModel;
import com.drateno.util.security.CustomSecurePreferences;

public class DialogHotelPriceDetail extends BaseActivity {

    /**
     * Labels for the rate picker, where the label at index i reads "% i". The index a user picks
     * is used directly as the percentage.
     */
    private String[] commRateOptions;
    private double extraCommission;
    private int definedCommRate;
    /**
     * Rate currently chosen in the picker. It is also the initially checked index in the picker
     * list.
     */
    private int selectedCommRate;
    /**
     * Commission amount for the selected rate. It is added to basePrice in every total.
     */
    private double commRatePrice;
    /**
     * Total price with the defined commission removed. It is computed once in onCreate and shared
     * by every total shown afterwards.
     */
    private double basePrice;

    /**
     * Formatted amount and currency from the last description update. The add-commission warning
     * reuses it so that its limit matches the description text.
     */
    private String commDescriptionText;
    private TextView withoutCommTotalPriceView;
    private TextView withoutCommCurrencyView;
    private TextView commRatePriceView;
    private TextView commRateCurrencyView;
    private TextView currentTotalPriceView;
    private TextView currentTotalCurrencyView;
    private TextView agencyCommDescriptionView;
    private EditText agencyCommInput;
    private EditText commRateInput;

    private HotelAgencyCommisionModel agencyCommissionModel;
    private HotelPriceDetailModel priceDetail;

    private void bindViews() {
        commRateInput = (EditText) findViewById(ViewIds.et_agencyCommRate);

        withoutCommTotalPriceView = (TextView) findViewById(ViewIds.tv_withoutCommTotalPrice);
        withoutCommCurrencyView = (TextView) findViewById(ViewIds.tv_withoutCommTotalPriceCurrency);

        commRatePriceView = (TextView) findViewById(ViewIds.tv_commRatePrice);
        commRateCurrencyView = (TextView) findViewById(ViewIds.tv_commRateCurrency);

        agencyCommDescriptionView = (TextView) findViewById(ViewIds.tv_agencyCommDescription);

        currentTotalPriceView = (TextView) findViewById(ViewIds.tv_currentTotalPrice);
        currentTotalCurrencyView = (TextView) findViewById(ViewIds.tv_currentTotalPriceCurrency);

        agencyCommInput = (EditText) findViewById(ViewIds.et_agencyComm);
    }

    private void updateCommRatePriceView(double commRate) {
        commRatePriceView.setText(priceFormat.format(commRate));
    }

    // Offers rates from "% 0" up to five points above the defined commission rate
    private void buildCommRateOptions() {
        // With a defined rate of 10, the array holds 16 entries, "% 0" through "% 15".
        this.commRateOptions = new String[definedCommRate + 6];
        for (int i = 0; i < commRateOptions.length; i++) {
            this.commRateOptions[i] = "% " + i;
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_hotel_price_detail;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields are only set up on a fresh start, so an instance recreated from saved state
        // closes rather than showing unset values.
        if (null == savedInstanceState) {
            bindViews();

            agencyCommissionModel = appParams.getAgencyCommission();

            extraCommission = agencyCommissionModel.getExtraCommision();
            definedCommRate = agencyCommissionModel.getDefinedCommRate();
            selectedCommRate = agencyCommissionModel.getSelectedCommRate();
            commRatePrice = agencyCommissionModel.getSelectedCommRatePrice();

            priceDetail = AppState.getInstance().getHotelPriceDetail().getPriceDetail();

            if (priceDetail != null) {
                // Price without the agency's defined commission
                basePrice = priceDetail.getTotalAmount() - agencyCommissionModel.getDefinedCommRatePrice();

                updateCurrencyLabels(agencyCommissionModel.getCurrency());
                updateCommRatePriceView(commRatePrice);
                updateWithoutCommTotalView(basePrice + commRatePrice);
                updateCurrentTotalPriceView(commRatePrice);

                buildCommRateOptions();

                updateAgencyCommDescriptionView(basePrice + commRatePrice);

                updateCommRateLabelView(selectedCommRate);

                // A zero extra commission leaves the field empty, so the hint shows instead of
                // "0.0".
                if (extraCommission != 0) {
                    agencyCommInput.setText(String.valueOf(extraCommission));
                }

                findViewById(ViewIds.btn_addComm).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // An empty field clears the extra commission. Text that does not parse as
                        // a number returns early, so nothing is stored.
                        if (!"".equals(getTrimmedText(agencyCommInput))) {
                            double enteredCommission;
                            try {
                                enteredCommission = Double.parseDouble(getTrimmedText(agencyCommInput));
                            } catch (NumberFormatException e) {
                                return;
                            }

                            // The extra commission may not exceed basePrice plus the rate
                            // commission. Above that, a warning shows and the previous
                            // extraCommission is kept. storeCommissionData still runs and saves
                            // the unchanged values.
                            if ((enteredCommission >
                                    (basePrice + commRatePrice))) {

                                showMessageDialog(getResources().getString(StringRes.warning_add_agency_comm_description,
                                        commDescriptionText), false);
                            } else {
                                extraCommission = enteredCommission;
                                updateCurrentTotalPriceView(commRatePrice);
                            }
                        } else {
                            extraCommission = 0;
                            updateCurrentTotalPriceView(commRatePrice);
                        }

                        storeCommissionData();
                    }
                });
            }

            findViewById(ViewIds.btn_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            commRateInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showCommRateDialog();
                }
            });

        } else {
            this.finish();
        }
    }

    /**
     * Copies the three mutable values back into the shared model before persisting it. This lets
     * other screens that read the model see the current choice.
     */
    private void storeCommissionData() {
        agencyCommissionModel.setSelectedCommRate(selectedCommRate);
        agencyCommissionModel.setSelectedCommRatePrice(commRatePrice);
        agencyCommissionModel.setExtraCommision(extraCommission);
        new CustomSecurePreferences(getApplicationContext()).storeUserData(
                agencyCommissionModel, "HOTEL_COMMISION");
    }

    private void updateCurrencyLabels(String currency) {
        this.withoutCommCurrencyView.setText(currency);
        this.commRateCurrencyView.setText(currency);
        this.currentTotalCurrencyView.setText(currency);
    }

    /**
     * The parameter hides the field of the same name. Example: a base of 1000, a commission of 120
     * and an extra of 50 display 1170.
     */
    private void updateCurrentTotalPriceView(double commRatePrice) {
        currentTotalPriceView.setText(priceFormat.format(
                basePrice + commRatePrice + extraCommission));
    }

    private void updateAgencyCommDescriptionView(double agencyCommAmount) {
        // The text uses the price detail's currency, while the other labels use the commission
        // model's currency.
        this.commDescriptionText = String.format("%s %s", priceFormat.format(
                agencyCommAmount), priceDetail.getCurrency());

        this.agencyCommDescriptionView.setText(getResources().getString(
                StringRes.warning_add_agency_comm_description, commDescriptionText));
    }

    private void updateCommRateLabelView(int commRate) {
        this.commRateInput.setText(String.format("%% %s", String.valueOf(commRate)));
    }

    private void updateWithoutCommTotalView(double amount) {
        withoutCommTotalPriceView.setText(priceFormat.format(amount));
    }

    private void showCommRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.title_general_choose);

        builder.setSingleChoiceItems(commRateOptions, selectedCommRate, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                selectedCommRate = id;
                commRatePrice = 0;

                // Choosing exactly the defined rate reuses the stored defined amount instead of
                // recomputing it, so the original figure is shown.
                if (definedCommRate == id) {
                    commRatePrice = agencyCommissionModel.getDefinedCommRatePrice();
                    updateCommRatePriceView(commRatePrice);
                } else {
                    if (id == 0) {
                        updateCommRatePriceView(0);
                    } else {
                        // Chosen percentage of the price without agency commission
                        double priceWithoutCommission = priceDetail.getTotalAmount() - priceDetail.getAgencyCommission();
                        // Example: a total of 1100 minus an agency commission of 100 gives 1000,
                        // and rate 12 gives 120.
                        commRatePrice = (priceWithoutCommission * id) / 100.0d;
                        updateCommRatePriceView(commRatePrice);
                    }
                }

                // A new rate invalidates any earlier extra commission, because its upper limit
                // depends on commRatePrice. The field and the value are therefore both reset
                // before the totals and the description are redrawn.
                agencyCommInput.setText("");
                extraCommission = 0;
                updateCurrentTotalPriceView(commRatePrice);
                updateWithoutCommTotalView(basePrice + commRatePrice);
                updateAgencyCommDescriptionView(basePrice + commRatePrice);
                storeCommissionData();
                updateCommRateLabelView(selectedCommRate);
            }
        });

        builder.setNegativeButton(getResources().getString(StringRes.action_title_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
