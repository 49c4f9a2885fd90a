/*
 * Fetches an account's balance detail for the date range in the session's account info filter. It
 * turns the returned transactions into display rows with a running balance, stores them in
 * AppState, and reports the outcome. Any non-null response has its secure check applied before the
 * result is examined. deliverResult sends the outcome to the list activity while it is not
 * finishing, or else to the fragment while it is not being removed. If neither can take it, the
 * outcome is dropped.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.finance.AccountDetailListActivity;
import com.drateno.models.finance.CustomAccountDetailModel;
import com.drateno.service.models.finance.BalanceDetailRequestModel;
import com.drateno.service.models.finance.BalanceDetailResponseModel;
import com.drateno.service.models.finance.TransactionModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.UserSession;
import app.finance.ui.AccountInfoFragment;

public class AccountDetailCallback {
    public Context context;
    public int accountId;
    public int agencyId;

    public AccountDetailListActivity listActivity;
    public AccountInfoFragment fragment;

    /**
     * Either listActivity or fragment may be null; deliverResult picks whichever can still take
     * the result.
     */
    public AccountDetailCallback(Context context, int accountId, int agencyId, AccountDetailListActivity listActivity, AccountInfoFragment fragment) {
        this.context = context;
        this.accountId = accountId;
        this.agencyId = agencyId;
        this.listActivity = listActivity;
        this.fragment = fragment;
    }

    /**
     * The request is asynchronous, so exactly one of the two listeners below later calls
     * deliverResult once.
     */
    public void requestBalanceDetail() {
        BalanceDetailRequestModel request = new BalanceDetailRequestModel();
        request.setAccountId(accountId);
        request.setAgencyId(agencyId);
        request.setFromDate(UserSession.getInstance().getAccountInfoFilter().getStartDate());
        request.setToDate(UserSession.getInstance().getAccountInfoFilter().getEndDate());

        new ApiRequests(context).getAccountBalanceDetail(request, new Response.Listener<BalanceDetailResponseModel.Response>() {
            @Override
            public void onResponse(BalanceDetailResponseModel.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                // The result is checked before the error, so a response carrying both is treated
                // as success.
                if (response != null && response.getResult() != null) {
                    convertTransactions(response.getResult());
                    deliverResult(true, "");

                } else if (response != null && response.getError() != null) {
                    deliverResult(false, response.getError().getUserMessage());

                } else {
                    // Covers a null response as well as one with neither result nor error.
                    deliverResult(false, context.getString(StringRes.error_unexpected_error_has_occurred));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMessage = ErrorMessages.getErrorMessage(volleyError, context);
                deliverResult(false, errorMessage);
            }
        });
    }

    // Builds the display rows with a running balance starting from the response's net value
    public final void convertTransactions(BalanceDetailResponseModel response) {
        List<CustomAccountDetailModel> accountDetailModels = new ArrayList<>();

        // The pattern drops trailing zeros and keeps at most two fraction digits, so 30.0 prints
        // as "30" and 12.5 as "12.5".
        DecimalFormat df = new DecimalFormat("##.##");
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        if (response.getTransactions() != null && response.getTransactions().size() > 0) {
            List<TransactionModel> transactions = response.getTransactions();
            // Running-balance example: net 100, then D 30 gives 70, then C 50 gives 120. Each row
            // reads the previous row's net at i - 1, which lines up because every transaction adds
            // exactly one row.
            for (int i = 0; i < transactions.size(); i++) {
                CustomAccountDetailModel accountDetailModel = new CustomAccountDetailModel();

                TransactionModel transactionModel = transactions.get(i);

                // The dc code must be non-null. A code other than "D" or "C" leaves debit, credit
                // and net unset, and the next row builds on whatever net that row holds.
                if(transactionModel.getDcCode().equals("D")) {
                    accountDetailModel.setDebit(df.format(transactionModel.getAmount()));
                    accountDetailModel.setCredit("");

                    if (i == 0) {
                        accountDetailModel.setCustomNet(response.getNet() - transactionModel.getAmount());
                    } else {
                        accountDetailModel.setCustomNet(accountDetailModels.get(i - 1).getCustomNet() - transactionModel.getAmount());
                    }
                }
                else if(transactionModel.getDcCode().equals("C")) {
                    accountDetailModel.setCredit(df.format(transactionModel.getAmount()));
                    accountDetailModel.setDebit("");

                    if (i == 0) {
                        accountDetailModel.setCustomNet(response.getNet() + transactionModel.getAmount());
                    } else {
                        accountDetailModel.setCustomNet(accountDetailModels.get(i - 1).getCustomNet() + transactionModel.getAmount());
                    }
                }

                if(transactionModel.getTransactionDate() != null){
                    accountDetailModel.setTransactionDate(sdf.format(transactionModel.getTransactionDate()));
                }
                if(transactionModel.getMaturity() != null){
                    accountDetailModel.setMaturity(sdf.format(transactionModel.getMaturity()));
                }

                accountDetailModel.setTransactionType(transactionModel.getTransactionType());
                accountDetailModel.setDescription(transactionModel.getDescription());
                accountDetailModel.setPnr(transactionModel.getPnr());
                accountDetailModel.setOrderId(String.valueOf(transactionModel.getOrderId()));
                accountDetailModel.setAgency(transactionModel.getAgency());
                accountDetailModel.setSeller(transactionModel.getUserName());
                accountDetailModel.setProvider(transactionModel.getProvider());
                // A true card flag gives "CC", and anything else gives "CH".
                accountDetailModel.setCcCh(transactionModel.iscCard() ? "CC" : "CH");

                accountDetailModels.add(accountDetailModel);
            }
        }
        // Runs even with no transactions, storing an empty list in place of the previous rows.
        AppState.getInstance().setAccountDetails(accountDetailModels);
    }

    /**
     * navigateFrom carries the message to show; it is "" on success.
     */
    public final void deliverResult(boolean isResultValid, String navigateFrom) {
        if (listActivity != null && !listActivity.isFinishing()) {
            listActivity.onAccountDetailResult(isResultValid, navigateFrom);

        } else if (fragment != null && !fragment.isRemoving()) {
            fragment.showAccountDetails(isResultValid, navigateFrom);
        }
    }
}
