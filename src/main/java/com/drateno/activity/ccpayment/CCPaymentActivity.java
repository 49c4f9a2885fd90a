/*
 * Takes a card payment that an agency makes into one of its office accounts. Startup loads the
 * account balance list into a one-choice office list. Picking an office asks the server whether
 * card payment is open for it and in which currency. The card number is regrouped as it is typed,
 * and its leading digits trigger an installment lookup. Pay checks the form and posts a free
 * payment, which either ends at once or opens a 3-D Secure screen whose result is forwarded back.
 * The steps share requestedOfficeId, currency, installmentId, advancedPaymentRate, binNumber and
 * cardNumber, and request codes 1, 2 and 3 link each started screen to its branch in
 * onActivityResult.
 */
package com.drateno.activity.ccpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.booking.callbacks.PaymentInfoLoader;
import app.core.recycler.RecyclerItemClickListener;
import app.session.AppState;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.payment.DialogCreditCardExpiration;
import com.drateno.activity.payment.DialogInstallmentOptions;
import com.drateno.activity.payment.ThreeDSecureDialogActivity;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.finance.AdvancedPaymentInfoResponseModel;
import com.drateno.service.models.finance.BalanceAccountListResponseModel;
import com.drateno.service.models.finance.BalanceSummaryResponse;
import com.drateno.service.models.finance.CheckOfficePaymentOptionRequestModel;
import com.drateno.service.models.finance.CheckOfficePaymentOptionResponse;
import com.drateno.service.models.flightmaketicket.CreditCardInfo;
import com.drateno.service.models.freepayment.FreePaymentRequestModel;
import com.drateno.service.models.freepayment.FreePaymentResponseModel;
import com.drateno.service.models.freepayment.Payment3dForwardRequestModel;
import com.drateno.service.models.freepayment.Payment3dForwardResponseModel;
import com.drateno.service.models.installments.InstallmentRequestModel;
import com.drateno.service.models.installments.PaymentInfoResponseModel;
import com.drateno.service.models.installments.PaymentOptionDetailModel;
import com.drateno.service.models.installments.PaymentType;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.drateno.util.general.VerificationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for three views: the pay button, the expiration-date row and the
 * installment-options text.
 */
public class CCPaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when an office row is tapped, and 0 until then. It goes into the installment, free
     * payment and 3-D forward requests.
     */
    public int requestedOfficeId;
    /**
     * First eight characters of the formatted card number, such as "1234 567", which is seven
     * digits and a space. A new installment lookup is sent only when this prefix changes. It is
     * cleared to null once the field is shorter than eight characters.
     */
    public String binNumber;

    /**
     * Percentage added on top of the entered amount in updateTotalPrice. Set by
     * applyInstallmentOption.
     */
    public double advancedPaymentRate;
    /**
     * 0 stands for single payment. resetInstallmentFields sets it back to 0, while
     * applyInstallmentOption and the installment dialog result (request code 2) overwrite it.
     */
    public int installmentId = 0;
    /**
     * Taken from the office payment-option check, so it stays null until an office has been
     * checked. It is shown next to every total and sent with installment requests.
     */
    public String currency;

    // UI elements
    public EditText amountEditText;
    /**
     * Name and surname are upper-cased when each field loses focus; see the focus listeners in
     * onCreate.
     */
    public EditText cardNameEditText;
    public EditText cardSurnameEditText;
    public EditText cardNumberEditText;
    public EditText cardCvcEditText;
    public EditText descriptionEditText;
    /**
     * Digits after the decimal point. parseAmount joins them to the whole part in amountEditText.
     */
    public EditText amountFractionEditText;

    public Button payButton;

    public LinearLayout installmentOptionsLayout;
    public TextView installmentOptionsView;
    public TextView cardMonthView;
    public TextView cardYearView;
    /**
     * Card digits with the spaces removed. onTextChanged refreshes it on every edit, and
     * buildCreditCardInfo reads this field instead of the edit text.
     */
    public String cardNumber;

    public TextView totalPriceView;
    public TextView installmentsRateView;

    public LinearLayout payToAccountLayout;
    public TextView warningNotAvailableView;

    public RecyclerView officeRecyclerView;
    public OfficeAdapter officeAdapter;
    /**
     * Replaced as a whole by loadAccountBalanceList. Each entry's chosen-office flag drives that
     * row's radio button in OfficeAdapter.
     */
    public List<BalanceSummaryResponse> balanceSummaryList = new ArrayList<>();

    /**
     * Checked means single payment. Unchecking it reveals the installment-options link.
     */
    public AppCompatRadioButton singleRadioButton;

    /* Checks the entered information for validity
     */
    public final boolean isFormValid() {
        // Passes when either the whole part or the fraction is filled in; only both being empty is
        // rejected.
        if (StringUtils.isEmpty(getTrimmedText(amountEditText))
                && StringUtils.isEmpty(getTrimmedText(amountFractionEditText))) {
            showToast(getString(StringRes.warning_fill_price));
            return false;
        }
        // Expiry month and year come from the session, where the expiration dialog stores them,
        // not from the month and year text views.
        if (cardNameEditText.getText().toString().equals("")
                || cardSurnameEditText.getText().toString().equals("")
                || cardNumberEditText.getText().toString().equals("")
                || StringUtils.isEmpty(session.getCardExpireMonth())
                || StringUtils.isEmpty(session.getCardExpireYear())
                || cardCvcEditText.getText().toString().equals("")) {
            showToast(getString(StringRes.error_mandatory_message));
            return false;
        }
        // Spaces are removed first because the card-number watcher puts a space after each group
        // of four digits.
        if (!VerificationUtils.isValidCreditCard(cardNumberEditText.getText().toString().replace(" ", "").trim())) {
            showToast(getString(StringRes.error_invalid_credit_card));
            return false;
        }
        return true;
    }

    /**
     * The expiry year keeps only its last two characters, so the session year must be at least two
     * characters long or substring throws.
     */
    public final CreditCardInfo buildCreditCardInfo() {
        CreditCardInfo creditCardInfo = new CreditCardInfo();
        creditCardInfo.setCardNo(cardNumber.trim());
        creditCardInfo.setName(getTrimmedText(cardNameEditText));
        creditCardInfo.setSurname(getTrimmedText(cardSurnameEditText));
        creditCardInfo.setCvc(getTrimmedText(cardCvcEditText));
        creditCardInfo.setExpireMonth(session.getCardExpireMonth());
        creditCardInfo.setExpireYear(session.getCardExpireYear().substring(2));
        return creditCardInfo;
    }

    /**
     * Used for installment lookups, which always use the agency free-payment type.
     */
    public final InstallmentRequestModel buildInstallmentRequest(String cardNumber, int officeId, String currency) {
        InstallmentRequestModel requestModel = new InstallmentRequestModel();
        requestModel.setUserIpAddress(DeviceUtils.getUserIpAddress());
        // BIN is the first six digits after spaces are removed. Callers send the field only once
        // it is at least eight characters long, so "1234 567" gives "1234567" and then "123456".
        requestModel.setCcBinNumber(cardNumber.replace(" ", "").substring(0, 6));
        requestModel.setRequestedOfficeId(officeId);
        requestModel.setCurrency(currency);
        requestModel.setPaymentType(PaymentType.AGENCY_FREE_PAYMENT);

        return requestModel;
    }
    /**
     * Joins both parts around a dot: "12" and "5" give 12.5, "" and "50" give ".50", which is 0.5,
     * and "12" and "" give "12.", which is 12.0. It returns 0 when both fields are empty.
     */
    public final double parseAmount() {
        double amount = 0d;
        if (!StringUtils.isEmpty(getTrimmedText(amountEditText))
                || !StringUtils.isEmpty(getTrimmedText(amountFractionEditText))) {
            amount = Double.parseDouble(amountEditText.getText().toString() + "." + amountFractionEditText.getText().toString());
        }
        return amount;
    }

    /**
     * Called after each successful balance load. It builds a new adapter over the current list so
     * the list held by the adapter and the field stay the same object.
     */
    public final void setupOfficeList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        officeRecyclerView.setLayoutManager(linearLayoutManager);
        officeAdapter = new OfficeAdapter(balanceSummaryList);
        officeRecyclerView.setAdapter(officeAdapter);

        officeRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Tapping the office that is already chosen does nothing, so no repeat
                // payment-option check is sent.
                if (!balanceSummaryList.get(position).isChosenOffice()) {
                    // Clears every flag before setting the tapped one, so at most one office is
                    // chosen.
                    for (int i = 0; i < balanceSummaryList.size(); i++)
                        balanceSummaryList.get(i).setChosenOffice(false);
                    balanceSummaryList.get(position).setChosenOffice(true);
                    requestedOfficeId = balanceSummaryList.get(position).getOfficeId();

                    // The answer sets currency and toggles between the pay-to-account layout and
                    // the not-available warning.
                    fetchCheckOfficePaymentOptions(balanceSummaryList.get(position).getOfficeId());

                    refreshOfficeList();
                }
            }
        }));
    }

    public final void refreshOfficeList() {
        if (officeAdapter != null)
            officeAdapter.notifyDataSetChanged();
    }

    /**
     * The 3-D path needs both the flag and a non-empty page. The page is passed as the "form"
     * extra under request code 3. Otherwise the payment is complete, using the amount and currency
     * the server returned.
     */
    public final void handleFreePaymentResponse(FreePaymentResponseModel responseModel) {
        if (responseModel.isContinueWith3d() && !StringUtils.isEmpty(responseModel.getPage3d())) {
            Intent intent = new Intent(this, ThreeDSecureDialogActivity.class);
            intent.putExtra("form", responseModel.getPage3d());
            startActivityForResult(intent, 3);
        } else {
            onPaymentSuccess(responseModel.getAmount().doubleValue(), responseModel.getCurrency());
        }
    }

    /**
     * When installments are available, the first option wins: it shows the installment layout and
     * sets the rate and installmentId. Without it, the default rate is used and the layout stays
     * as it is. If neither is present, nothing changes. When installments are not available, the
     * given message is shown instead.
     */
    public void applyInstallmentOption(boolean installAv, String message) {
        if (installAv) {
            PaymentInfoResponseModel paymentInfoModel = AppState.getInstance().getPaymentInfo();
            if (paymentInfoModel != null && paymentInfoModel.getFirstOption() != null) {
                PaymentOptionDetailModel paymentOptionDetailModel = paymentInfoModel.getFirstOption();
                installmentOptionsLayout.setVisibility(View.VISIBLE);

                advancedPaymentRate = paymentOptionDetailModel.getAdvancedPaymentRate().doubleValue();
                installmentId = paymentOptionDetailModel.getInstallmentId();
            } else if (paymentInfoModel != null && paymentInfoModel.getDefaultRate() != null) {
                AdvancedPaymentInfoResponseModel advancedPaymentInfoModel = paymentInfoModel.getDefaultRate();
                advancedPaymentRate = advancedPaymentInfoModel.getAdvancedPaymentRate().doubleValue();
                installmentId = advancedPaymentInfoModel.getInstallmentId();
            }
        } else {
            showMessageDialog(message, false);
        }
    }

    /**
     * The progress tag "checkPaymentOptions" is the same tag onDestroy cancels.
     */
    public final void fetchCheckOfficePaymentOptions(final int requestedOfficeId) {
        showCancellableProgress("checkPaymentOptions", false);
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        CheckOfficePaymentOptionRequestModel requestModel = new CheckOfficePaymentOptionRequestModel();
        requestModel.setPaymentType(PaymentType.AGENCY_FREE_PAYMENT);
        requestModel.setRequestedOfficeId(requestedOfficeId);
        requestModel.setUserIpAddress(DeviceUtils.getUserIpAddress());

        apiRequests.checkPaymentOptions(requestModel, new Response.Listener<CheckOfficePaymentOptionResponse.Response>() {

            @Override
            public void onResponse(CheckOfficePaymentOptionResponse.Response response) {
                dismissProgress();
                // The secure check from any non-null response is applied before the response is
                // examined.
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

                // An error counts only if it carries a user message. An error without one falls
                // through to the result check.
                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), false);
                } else if (response != null && response.getResult() != null) {
                    setInstallmentVisibility(response.getResult().isCcPaymentAvailable());
                    currency = response.getResult().getCurrency();
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                if (error != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
            }
        });
    }

    /**
     * The amount is sent as separate whole and fraction parts, not as the parseAmount value. The
     * pay button was disabled in onClick, and every failure branch below turns it back on.
     */
    public final void submitFreePayment() {
        showProgress();
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        FreePaymentRequestModel requestModel = new FreePaymentRequestModel();

        requestModel.setCreditCardInfo(buildCreditCardInfo());

        String amount = getTrimmedText(amountEditText);
        // An empty whole part is sent as 0.0.
        requestModel.setAmount(StringUtils.isEmpty(amount) ? 0.0 : Double.parseDouble(amount));
        // The fraction part is set only when that field is not empty.
        if (!StringUtils.isEmpty(getTrimmedText(amountFractionEditText)))
            requestModel.setAmountFract(Double.parseDouble(amountFractionEditText.getText().toString()));
        requestModel.setNotes(getTrimmedText(descriptionEditText));
        requestModel.setInstallmentId(installmentId);
        requestModel.setUseRealPostbackUrl(true);
        requestModel.setRequestedOfficeId(requestedOfficeId);

        apiRequests.freePayment(requestModel, new Response.Listener<FreePaymentResponseModel.Response>() {
            @Override
            public void onResponse(FreePaymentResponseModel.Response response) {
                dismissProgress();
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

                // A top-level error goes to showError. An error string inside the result goes to a
                // message dialog. Both leave the form usable again.
                if (response != null && response.getError() != null) {
                    payButton.setEnabled(true);
                    showError(response.getError(), false);
                } else if (response != null && response.getResult() != null && response.getResult().getError() != null) {
                    payButton.setEnabled(true);
                    showMessageDialog(response.getResult().getError(), false);
                } else if (response != null && response.getResult() != null) {
                    // On success the button stays disabled until onPaymentSuccess or the 3-D
                    // result turns it back on.
                    handleFreePaymentResponse(response.getResult());
                } else {
                    payButton.setEnabled(true);
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                payButton.setEnabled(true);
                dismissProgress();
                if (error != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
            }
        });

    }

    /**
     * Runs once from onCreate, under the tag "getAccountBalanceList" that onDestroy cancels.
     */
    public final void loadAccountBalanceList() {
        showCancellableProgress("getAccountBalanceList", false);
        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.getAccountBalanceList(new Response.Listener<BalanceAccountListResponseModel.Response>() {
            @Override
            public void onResponse(BalanceAccountListResponseModel.Response response) {
                dismissProgress();
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

                if (response != null && response.getError() != null && response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), false);
                } else if (response != null && response.getResult() != null) {
                    // The field now points at a new list, so the adapter has to be rebuilt rather
                    // than just notified.
                    balanceSummaryList = response.getResult().getBalanceSummaryList();
                    setupOfficeList();
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                if (error != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
            }
        });
    }

    /**
     * Sends whatever requestedOfficeId and currency hold right now, which are 0 and null if no
     * office has been chosen yet.
     */
    public final void sendInstallmentRequest(String cardNumber) {
        PaymentInfoLoader paymentInfoLoader = new PaymentInfoLoader(getApplicationContext(), null, this);

        paymentInfoLoader.loadInstallments(buildInstallmentRequest(cardNumber,
                requestedOfficeId, currency));
    }

    /**
     * returnParams is the "paramList" extra from the 3-D Secure screen. It is sent with the chosen
     * office to finish the payment on the server.
     */
    public final void complete3dPayment(String returnParams) {
        showProgress();
        Payment3dForwardRequestModel requestModel = new Payment3dForwardRequestModel();
        requestModel.setCallbackParams(returnParams);
        requestModel.setRequestedOfficeId(requestedOfficeId);

        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.forwardPayment3d(requestModel,
                new Response.Listener<Payment3dForwardResponseModel.Response>() {
                    @Override
                    public void onResponse(Payment3dForwardResponseModel.Response response) {
                        dismissProgress();
                        // Turned back on as soon as any response arrives, whatever its outcome.
                        payButton.setEnabled(true);
                        if (response != null)
                            AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

                        if (response != null && response.getError() != null)
                            showError(response.getError(), false);
                        else if (response != null && response.getResult() != null) {
                            // A non-empty error message in the result means the payment failed.
                            // Otherwise the returned amount and currency are reported as a
                            // success.
                            if (!StringUtils.isEmpty(response.getResult().getErrorMessage())) {
                                showMessageDialog(response.getResult().getErrorMessage(), false);
                            } else {
                                onPaymentSuccess(response.getResult().getAmount().doubleValue(), response.getResult().getCurrency());
                            }
                        } else {
                            showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                payButton.setEnabled(true);
                dismissProgress();
                if (error != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
            }
        });
    }

    /**
     * Exactly one of the two views is visible after each call.
     */
    public final void setInstallmentVisibility(boolean av) {
        if (av) {
            payToAccountLayout.setVisibility(View.VISIBLE);
            warningNotAvailableView.setVisibility(View.GONE);
        } else {
            payToAccountLayout.setVisibility(View.GONE);
            warningNotAvailableView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns to the single-payment state: hides the options link and the rate line and sets
     * installmentId to 0.
     */
    public final void resetInstallmentFields() {
        installmentOptionsView.setVisibility(View.GONE);
        installmentId = 0;
        installmentsRateView.setVisibility(View.GONE);
    }

    /**
     * Adds the advance-payment percentage to the parsed amount. For example, an amount of 100 at
     * rate 2.5 adds 2.5, showing 102.5. When result is false it shows "0" followed by the
     * currency.
     */
    public final void updateTotalPrice(boolean result) {
        double totalPrice = 0;
        if (result == true) {
            totalPrice = parseAmount();
            double advancedPaymentAmount = (totalPrice * advancedPaymentRate) / 100;
            totalPrice = totalPrice + advancedPaymentAmount;
            totalPriceView.setText(String.format("%s %s", priceFormat.format(totalPrice),
                    currency));
        } else
            totalPriceView.setText(String.format("%s %s", String.valueOf(0),
                    currency));
    }

    /**
     * RESULT_OK lets the starting screen know a payment went through. The success dialog shows the
     * amount as priceFormat renders it.
     */
    public final void onPaymentSuccess(double amount, String currency) {
        setResult(Activity.RESULT_OK);
        payButton.setEnabled(true);
        showMessageDialog(getString(StringRes.msg_free_payment_success, priceFormat.format(amount), currency), true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the expiration dialog. The dialog's values are read back from the session,
        // not from the intent, and the year is shown by its last two characters.
        if (requestCode == 1) {
            if (!StringUtils.isEmpty(session.getCardExpireMonth()) && !StringUtils.isEmpty(session.getCardExpireYear())) {
                cardMonthView.setText(session.getCardExpireMonth());
                cardYearView.setText(session.getCardExpireYear().substring(2));
            }
        } else if (requestCode == 3 && resultCode == 3) {
            complete3dPayment(data.getStringExtra("paramList"));
        } else if (requestCode == 3) {
            payButton.setEnabled(true);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String priceInfo = String.format("(%s x %s %s)", String.valueOf(bundle.getInt("installmentCount")),
                    priceFormat.format(bundle.getDouble("installmentPrice")),
                    bundle.getString("currency"));
            installmentsRateView.setText(priceInfo);
            installmentsRateView.setVisibility(View.VISIBLE);

            String totalPrice = String.format("%s %s", priceFormat.format(bundle.getDouble("totalPrice")),
                    bundle.getString("currency"));
            totalPriceView.setText(totalPrice);
            installmentId = bundle.getInt("installmentId");
        }
    }

    @Override
    public boolean isPortraitLocked() {
        // Only phones are locked to portrait.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_cc_payment);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_ccpayment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* On a tablet the title bar with the close button is shown instead of the header
         */
        if (DeviceUtils.isTablet(getApplicationContext())) {
            // On tablets, touching outside the window does not close the screen; only the close
            // button does.
            setFinishOnTouchOutside(false);
            findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(ViewIds.include_header_view).setVisibility(View.GONE);
            ((TextView) findViewById(ViewIds.tv_title)).setText(getString(StringRes.title_cc_payment));

            findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // The phone branch hides the menu button and uses the normal header.
            findViewById(ViewIds.ll_menuBtn).setVisibility(View.GONE);
            findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
            findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
        }

        amountEditText = (EditText) findViewById(ViewIds.et_amount);
        amountFractionEditText = (EditText) findViewById(ViewIds.et_amountFra);

        cardNameEditText = (EditText) findViewById(ViewIds.et_cardName);
        cardSurnameEditText = (EditText) findViewById(ViewIds.et_cardSurname);
        cardNumberEditText = (EditText) findViewById(ViewIds.et_cardNumber);
        cardCvcEditText = (EditText) findViewById(ViewIds.et_card_cvc);
        descriptionEditText = (EditText) findViewById(ViewIds.et_description);

        cardMonthView = (TextView) findViewById(ViewIds.tv_card_month);
        cardYearView = (TextView) findViewById(ViewIds.tv_card_year);

        totalPriceView = (TextView) findViewById(ViewIds.tv_totalPrice);
        installmentsRateView = (TextView) findViewById(ViewIds.tv_installmentsRate);

        payButton = (Button) findViewById(ViewIds.btn_pay);
        payButton.setOnClickListener(this);

        findViewById(ViewIds.ll_expirationDate).setOnClickListener(this);

        installmentOptionsLayout = (LinearLayout) findViewById(ViewIds.ll_installmentOptionsView);
        // Kept hidden until applyInstallmentOption finds an installment option.
        installmentOptionsLayout.setVisibility(View.GONE);

        payToAccountLayout = (LinearLayout) findViewById(ViewIds.ll_payToAccount);
        warningNotAvailableView = (TextView) findViewById(ViewIds.tv_warningNotAvailable);

        TextView agencyAccountInfoTitle = (TextView) findViewById(ViewIds.tv_titleDebit);
        TextView officeTitle = (TextView) findViewById(ViewIds.tv_titleOffice);

        agencyAccountInfoTitle.setText(String.format("%s / %s / %s", getString(StringRes.title_debit),
                getString(StringRes.title_credit), getString(StringRes.title_net)));
        officeTitle.setText(String.format("%s / %s", getString(StringRes.title_office), getString(StringRes.title_account_info)));

        officeRecyclerView = (RecyclerView) findViewById(ViewIds.recyclerview_officeOptions);

        installmentOptionsView = (TextView) findViewById(ViewIds.tv_installmentOptions);
        installmentOptionsView.setVisibility(View.GONE);
        installmentOptionsView.setOnClickListener(this);
        singleRadioButton = (AppCompatRadioButton) findViewById(ViewIds.radioSingle);

        // Checking single payment clears installment state and recomputes the plain total.
        // Unchecking it only reveals the installment-options link.
        singleRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    resetInstallmentFields();
                    updateTotalPrice(true);
                } else
                    installmentOptionsView.setVisibility(View.VISIBLE);
            }
        });

        // On losing focus, the name is upper-cased with the activity locale and passed through
        // StringUtils.encodeEnglish before being written back.
        cardNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    cardNameEditText.setText(StringUtils.encodeEnglish(cardNameEditText.getText().toString().toUpperCase(locale), false));
                }
            }
        });

        cardSurnameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    cardSurnameEditText.setText(StringUtils.encodeEnglish(cardSurnameEditText.getText().toString().toUpperCase(locale), false));
                }
            }
        });

        cardNumberEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String ccNumber = s.toString();
                // Clearing the field returns to single payment and recomputes the total.
                if (ccNumber.length() == 0) {
                    singleRadioButton.setChecked(true);
                    resetInstallmentFields();
                    updateTotalPrice(true);
                }
                // Removes non-digits, then puts a space after each group of four digits that is
                // followed by another digit, so "12345678" becomes "1234 5678". The replace call
                // re-enters this watcher, where the text already matches and no further replace
                // happens.
                String formatted = ccNumber.replaceAll("\\D", "").replaceAll("(\\d{4})(?=\\d)", "$1 ");
                if (!ccNumber.equals(formatted)) {
                    s.replace(0, ccNumber.length(), formatted);
                }
                // Eight characters means seven digits plus one space, which is enough for the
                // six-digit BIN in buildInstallmentRequest.
                if ((cardNumberEditText.getText().toString().length() == 8)) {
                    binNumber = cardNumberEditText.getText().toString();
                    sendInstallmentRequest(cardNumberEditText.getText().toString());
                } else if (cardNumberEditText.getText().toString().length() > 8) {
                    if (binNumber == null || !binNumber.equals(cardNumberEditText.getText().toString()
                            .substring(0, 8))) {
                        binNumber = cardNumberEditText.getText().toString()
                                .substring(0, 8);
                        sendInstallmentRequest(cardNumberEditText.getText().toString());
                    }
                } else if (cardNumberEditText.getText().length() < 8) {
                    RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getInstallments");
                    AppState.getInstance().setPaymentInfo(null);
                    binNumber = null;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Also runs for the reformatting replace, so cardNumber ends up as digits only.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                cardNumber = s.toString().replace(" ", "");
            }
        });

        // Any edit to the amount returns to single payment and clears installment state. The total
        // is computed only if either amount field has text; otherwise it shows 0.
        amountEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                singleRadioButton.setChecked(true);
                resetInstallmentFields();
                updateTotalPrice(getTrimmedText(amountFractionEditText).length() > 0
                        || s.length() > 0);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });

        // Mirrors the whole-part watcher, checking the other field for text.
        amountFractionEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                singleRadioButton.setChecked(true);
                resetInstallmentFields();
                updateTotalPrice(getTrimmedText(amountEditText).length() > 0
                        || s.length() > 0);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        // Loading the offices is the first step; nothing else can proceed until one is chosen.
        loadAccountBalanceList();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the three request tags used on this screen, so their callbacks do not run after
        // the screen is gone.
        dismissProgress();
        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("getAccountBalanceList");
        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("checkPaymentOptions");
        RequestManager.getInstance(getApplicationContext())
                .cancelPendingRequests("getInstallments");
    }

    @Override
    public void onClick(View v) {
        // The button is disabled before validation to block repeated taps, and turned back on if
        // the form is invalid.
        if (v.getId() == ViewIds.btn_pay) {
            payButton.setEnabled(false);
            if (isFormValid()) {
                submitFreePayment();
            } else
                payButton.setEnabled(true);
        } else if (v.getId() == ViewIds.ll_expirationDate) {
            Intent intent = new Intent(this, DialogCreditCardExpiration.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == ViewIds.tv_installmentOptions) {
            // Installment options require an amount. The dialog gets payment type 2 and the parsed
            // amount, and its result comes back under request code 2.
            if (StringUtils.isEmpty(getTrimmedText(amountEditText))
                    && StringUtils.isEmpty(getTrimmedText(amountFractionEditText))) {
                showToast(getString(StringRes.warning_fill_price));
            } else {
                Intent intent = new Intent(this, DialogInstallmentOptions.class);
                intent.putExtra("paymentType", 2);
                intent.putExtra("totalPrice", parseAmount());
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Holds the same list object as balanceSummaryList, so flag changes made on tap appear after
     * notifyDataSetChanged.
     */
    public class OfficeAdapter extends RecyclerView.Adapter<OfficeAdapter.OfficeViewHolder> {

        public List<BalanceSummaryResponse> offices;

        public class OfficeViewHolder extends RecyclerView.ViewHolder {
            public TextView officeNameView;
            public TextView amountsView;
            public AppCompatRadioButton chosenOfficeRadio;

            public OfficeViewHolder(View itemView) {
                super(itemView);
                officeNameView = (TextView) itemView.findViewById(ViewIds.tv_office);
                amountsView = (TextView) itemView.findViewById(ViewIds.tv_debit);
                chosenOfficeRadio = (AppCompatRadioButton) itemView.findViewById(ViewIds.radioBtn_chosenOffice);
            }
        }

        public OfficeAdapter(List<BalanceSummaryResponse> offices) {
            this.offices = offices;
        }

        @Override
        public OfficeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.listitem_cc_payment_office, viewGroup, false);
            return new OfficeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OfficeViewHolder holder, int position) {
            // With no office name, both the office and account parts are blank and only the
            // currency remains on the second line.
            BalanceSummaryResponse card = offices.get(position);
            holder.officeNameView.setText(String.format("%s\n%s - %s",
                    card.getOffice() != null ? card.getOffice() : "",
                    card.getOffice() != null ? card.getAccount() : "",
                    card.getCurrency()));

            // Debit, credit and net each go on their own line, matching the heading set in
            // onCreate.
            holder.amountsView.setText(String.format("%s\n%s\n%s",
                    priceFormat.format(card.getDebit()),
                    priceFormat.format(card.getCredit()),
                    priceFormat.format(card.getNet())));

            // Set on every bind because rows are recycled; the chosen flag is the only source of
            // the checked state.
            holder.chosenOfficeRadio.setChecked(card.isChosenOffice());
        }

        @Override
        public int getItemCount() {
            return offices.size();
        }
    }

}
