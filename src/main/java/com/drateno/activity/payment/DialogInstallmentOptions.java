/*
 * Lists the installment plans of the first payment option held in AppState's payment info, priced
 * against the total passed in the launching intent's "totalPrice" extra. The adapter shows the
 * month count, interest amount and total for each plan. Tapping a row computes the same figures
 * again, returns them to the caller as RESULT_OK extras, and closes the screen. getView and
 * chooseInstallment derive months and prices in the same way, so a change to one must be matched
 * in the other.
 */
package com.drateno.activity.payment;

import android.app.Activity;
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
import api.VolleyManager;
import app.session.AppState;
import app.session.UserSession;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.installments.PaymentOptionDetailModel;
import com.drateno.service.models.installments.PaymentOptionModel;

import java.util.List;

public class DialogInstallmentOptions extends BaseActivity {

    /**
     * Price before interest, taken from the intent. It is the base for every row's rate
     * calculation.
     */
    private double totalPrice;
    private ImageLoader imageLoader;
    private TextView bankNameView;
    private NetworkImageView bankLogoView;
    private ListView optionsListView;

    /**
     * Adapter over a single option's detail list. Its rows both display a plan and return that
     * plan when tapped.
     */
    private class InstallmentOptionAdapter extends BaseAdapter {
        private List<PaymentOptionDetailModel> details;
        private LayoutInflater inflater;

        public InstallmentOptionAdapter(List<PaymentOptionDetailModel> details) {
            this.details = details;
            this.inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.details.size();
        }

        @Override
        public Object getItem(int i) {
            return this.details.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0. Rows are identified by position in the click handler.
            return 0;
        }

        // Returns the chosen installment plan to the calling activity
        private void chooseInstallment(int position) {
            int months;
            PaymentOptionDetailModel model = this.details.get(position);

            // A count of 0 means a single payment. It is treated as one month, which also keeps
            // the division below away from zero.
            if (model.getInstallmentCount() == 0) {
                months = 1;

            } else {
                if (model.getExtraInstallmentCount() != 0) {
                    // Extra installments lengthen the plan. Example: 6 plus 2 gives 8 months.
                    months = model.getInstallmentCount() + model.getExtraInstallmentCount();
                } else {
                    months = model.getInstallmentCount();
                }
            }

            // The rate is a percentage of the base total. Example: 1000 at 5 gives 50 interest, so
            // 1050 is split over 8 months at 131.25 each.
            double rate = (totalPrice * model.getRate()) / 100d;
            double totalAmountWithRate = totalPrice + rate;

            double installmentPrice = totalAmountWithRate / months;

            Bundle bundle = new Bundle();

            bundle.putInt("installmentCount", months);
            bundle.putInt("installmentId", model.getInstallmentId());
            bundle.putString("installmentKey", model.getInstallmentKey());
            bundle.putDouble("installmentPrice", installmentPrice);
            // The returned total is rebuilt from the per-month price times months. With the
            // example above it is 1050.
            bundle.putDouble("totalPrice", installmentPrice * months);
            bundle.putString("currency", model.getCurrency());

            Intent returnIntent = new Intent();
            returnIntent.putExtras(bundle);

            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            if (null == view) {
                view = inflater.inflate(LayoutIds.listitem_installments_options_installment, parent, false);
            }

            ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    chooseInstallment(position);
                }
            });

            PaymentOptionDetailModel model = this.details.get(position);

            if (model != null) {
                TextView installmentInfoView = (TextView) view.findViewById(ViewIds.tv_installmentNumber);
                TextView installmentDetailView = (TextView) view.findViewById(ViewIds.tv_installmentRate);
                TextView totalPriceView = (TextView) view.findViewById(ViewIds.tv_totalPrice);

                int months;

                if (model.getInstallmentCount() == 0) {
                    months = 1;
                    installmentInfoView.setText(getResources().getString(StringRes.title_installment_single_payment));
                } else {

                    String installmentInfo = String.format("%s %s", String.valueOf(model.getInstallmentCount()),
                            getResources().getString(StringRes.title_installment));

                    if (model.getExtraInstallmentCount() != 0) {
                        // The extra count is shown on a second line, for example "6 …" followed by
                        // "(+2 …)".
                        installmentInfo += String.format("\n(+%s %s)",
                                String.valueOf(model.getExtraInstallmentCount()),
                                getResources().getString(StringRes.title_installment));

                        months = model.getInstallmentCount() + model.getExtraInstallmentCount();
                    } else {
                        months = model.getInstallmentCount();
                    }

                    installmentInfoView.setText(installmentInfo);
                }

                double rate = (totalPrice * model.getRate()) / 100d;
                double totalAmountWithRate = totalPrice + rate;

                double installmentPrice = totalAmountWithRate / months;

                String installmentDetail = String.format("%s %s %s",
                        priceFormat.format(rate),
                        model.getCurrency(),
                        getString(StringRes.title_installment_late_interest));

                // For bank id 11 the per-month breakdown line is omitted, and only the interest
                // text is shown.
                if (model.getBankId() != 11) {
                    installmentDetail += String.format("\n(%s x %s %s)", String.valueOf(months),
                            priceFormat.format(installmentPrice),
                            model.getCurrency());
                }

                installmentDetailView.setText(installmentDetail);
                // Matches the "totalPrice" value that chooseInstallment returns for the same row.
                totalPriceView.setText(priceFormat.format(installmentPrice * months));
            }

            return view;
        }
    }

    private void loadInstallmentOptions() {

        if (AppState.getInstance().getPaymentInfo() != null) {
            List<PaymentOptionModel> paymentOptions = AppState.getInstance().getPaymentInfo().getPaymentOptions();

            // Only the first payment option is used. When it or its details are missing, the list
            // stays empty and the logo and bank name keep their layout visibility.
            if (paymentOptions != null && !paymentOptions.isEmpty() && paymentOptions.get(0).getDetails() != null) {
                InstallmentOptionAdapter adapter = new InstallmentOptionAdapter(paymentOptions.get(0).getDetails());
                optionsListView.setAdapter(adapter);

                bankLogoView.setVisibility(View.VISIBLE);
                bankLogoView.setImageUrl(UserSession.getInstance().buildBankLogoUrl(paymentOptions.get(0).getBankCodeName()), imageLoader);

                bankNameView.setVisibility(View.VISIBLE);
                bankNameView.setText(String.format("%s %s",
                        paymentOptions.get(0).getBankCodeName().toUpperCase(),
                        getString(StringRes.title_installment_options)));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_installment_options;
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

        if (null == savedInstanceState) {

            // A missing "totalPrice" extra falls back to 0, so every row then shows zero amounts.
            totalPrice = getIntent().getExtras().getDouble("totalPrice", 0);

            imageLoader = VolleyManager.getInstance(getApplicationContext()).getImageLoader();

            bankNameView = (TextView) findViewById(ViewIds.tv_bankName);
            bankLogoView = (NetworkImageView) findViewById(ViewIds.iv_bankLogoOptions);
            optionsListView = (ListView) findViewById(ViewIds.lv_installmentOptions);

            findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Views and the image loader must be set before loading, since the loader fills the
            // list, logo and name.
            loadInstallmentOptions();

        } else {
            // A recreated instance closes, because totalPrice and the adapter are only set up on a
            // fresh start.
            this.finish();
        }
    }
}
