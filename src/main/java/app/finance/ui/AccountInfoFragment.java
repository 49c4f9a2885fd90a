/*
 * Fetches an account balance summary once when the fragment is created, keeps it in
 * balanceSummary, and writes its figures into the summary views that onCreateView looks up. Two
 * layouts share the code: on tablets the summary sits in accountView beside a detail list fed by
 * reloadAccountDetails and showAccountDetails, while on phones it sits in scrollView and the
 * detail button opens AccountDetailListActivity. accountId and agencyId are copied from the
 * summary so that detail requests and the phone intent can send them. AccountDetailAdapter renders
 * the detail rows that AppState holds.
 */
package app.finance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.ApiRequests;
import api.ErrorMessages;
import app.booking.callbacks.AccountDetailCallback;
import app.session.AppState;
import app.ui.fragment.BaseFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.finance.AccountDetailListActivity;
import com.drateno.activity.finance.FinanceMainTabActivity;
import com.drateno.models.finance.CustomAccountDetailModel;
import com.drateno.service.models.finance.BalanceSummaryResponse;
import com.drateno.util.general.DeviceUtils;

import java.util.List;

public class AccountInfoFragment extends BaseFragment {

    public TextView accountNameView;
    public TextView currencyView;
    public TextView debitView;
    public TextView creditView;
    public TextView netView;
    public TextView blockedView;
    public TextView agencyCreditView;
    public TextView availableLimitView;
    public TextView balanceView;

    /**
     * Kept after a successful reply so that onCreateView can refill a recreated view without
     * another request. It is null until then.
     */
    public BalanceSummaryResponse balanceSummary;
    public ProgressBar progressBar;
    public LinearLayout accountView;
    public ScrollView scrollView;

    /**
     * Both are 0 until populateBalanceSummary copies them from the summary. reloadAccountDetails
     * and the phone detail intent send whatever values they hold at that moment.
     */
    public int accountId, agencyId;

    public ListView detailListView;
    public LinearLayout balanceDetailView;
    /**
     * Set in onCreateView from DeviceUtils. It decides which container exists and whether the
     * detail button swaps panels or opens an activity.
     */
    public boolean isTablet;

    /**
     * The application context is captured once, and the listeners use it for the secure check even
     * after the fragment detaches.
     */
    public final void loadBalanceSummary() {
        final Context appContext = getActivity().getApplicationContext();
        final ApiRequests requestApi = new ApiRequests(appContext);
        requestApi.getBalanceSummary(
                new Response.Listener<BalanceSummaryResponse.Response>() {
                    @Override
                    public void onResponse(BalanceSummaryResponse.Response response) {
                        // The spinner is hidden before the isAdded check, so it stops even when
                        // the rest of the reply is dropped.
                        progressBar.setVisibility(View.GONE);
                        if (response != null) {
                            // The secure check runs for every non-null reply, even one that
                            // reaches a detached fragment.
                            AppState.getInstance().applySecureCheck(appContext, response.getSecureCheck());
                        }
                        // Everything past here needs getResources or a dialog, which need an
                        // attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        // A server user message takes priority, so a reply carrying both a message
                        // and a result shows only the dialog. An error without a user message
                        // falls through to the result branch.
                        if (response != null &&
                                response.getError() != null &&
                                response.getError().getUserMessage() != null) {
                            showMessageDialog(response.getError().getUserMessage(), false);
                        } else if (response != null && response.getResult() != null) {
                            balanceSummary = response.getResult();
                            populateBalanceSummary();
                        } else {
                            // Reached for a null reply, or for one with neither a user message nor
                            // a result.
                            showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);

                // A null error or a detached fragment hides the spinner and shows no message.
                if (error != null && isAdded()) {
                    showMessageDialog(ErrorMessages.getErrorMessage(error, appContext), false);
                }
            }
        });
    }

    /**
     * Needs a non-null balanceSummary and the views assigned by onCreateView. Numeric figures go
     * through decimalFormat, while the account name and currency are shown as plain text.
     */
    public final void populateBalanceSummary() {
        accountId = balanceSummary.getAccountId();
        agencyId = balanceSummary.getAgencyId();

        debitView.setText(decimalFormat.format(balanceSummary.getDebit()));
        creditView.setText(decimalFormat.format(balanceSummary.getCredit()));
        netView.setText(decimalFormat.format(balanceSummary.getNet()));

        blockedView.setText(decimalFormat.format(balanceSummary.getBlocked()));
        // The agency credit view shows the virtual credit value, and the available limit view
        // shows the usable amount.
        agencyCreditView.setText(decimalFormat.format(balanceSummary.getVirtualCredit()));
        availableLimitView.setText(decimalFormat.format(balanceSummary.getUsable()));
        balanceView.setText(decimalFormat.format(balanceSummary.getRemainingBalance()));

        accountNameView.setText(balanceSummary.getAccount());
        currencyView.setText(balanceSummary.getCurrency());

        // onCreateView assigns only one of accountView and scrollView, depending on isTablet, and
        // the other stays null. This branch must therefore match the one in onCreateView. The
        // container is revealed only after all fields have been filled.
        if (isTablet) {
            accountView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("RestrictedApi")
    public void showAccountDetails(boolean isSuccess, String errorMsg) {
        progressBar.setVisibility(View.GONE);
        if (isSuccess) {
            List<CustomAccountDetailModel> list = AppState.getInstance().getAccountDetails();

            // A null or empty list leaves detailListView hidden, as reloadAccountDetails left it.
            // The toast appears only while the fragment is attached.
            if (list != null && list.size() > 0) {
                AccountDetailAdapter adapter = new AccountDetailAdapter(list);
                detailListView.setAdapter(adapter);
                detailListView.setVisibility(View.VISIBLE);
                detailListView.setFastScrollEnabled(true);
            } else if (isAdded()) {
                showToast(getResources().getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
            }

        } else {
            // On failure, errorMsg is shown exactly as given.
            showMessageDialog(errorMsg, false);
        }
    }

    /**
     * Uses detailListView, which onCreateView assigns only on tablets, so this path needs the
     * tablet layout. It relies on the ids that populateBalanceSummary stored.
     */
    public void reloadAccountDetails() {
        progressBar.setVisibility(View.VISIBLE);
        detailListView.setVisibility(View.GONE);
        // After this call showAccountDetails finds no rows unless new ones are stored in AppState
        // later.
        AppState.getInstance().setAccountDetails(null);

        // If the summary has not loaded yet, both ids are still 0 when they are passed here.
        AccountDetailCallback accountDetailCallback = new AccountDetailCallback(getActivity().getApplicationContext(), accountId, agencyId, null, this);
        accountDetailCallback.requestBalanceDetail();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners write to progressBar and the summary views, which onCreateView assigns.
        // Those views must exist before a reply is handled.
        loadBalanceSummary();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(LayoutIds.fragment_account_info, container, false);

        // This is evaluated on every view creation. The branch below assigns either the three
        // tablet views or scrollView, never both.
        isTablet = DeviceUtils.isTablet(getActivity().getApplicationContext());
        if (isTablet) {
            detailListView = view.findViewById(ViewIds.lv_balanceDetail);
            balanceDetailView = view.findViewById(ViewIds.ll_balanceDetailView);
            accountView = view.findViewById(ViewIds.ll_accountView);
            // The container starts hidden, and populateBalanceSummary reveals it once the fields
            // are filled.
            accountView.setVisibility(View.GONE);

            TextView transactionDateTitleView = view.findViewById(ViewIds.tv_titleTransactionDate);
            // Each column header stacks two titles as the first title, a slash, a newline, then
            // the second title.
            transactionDateTitleView.setText(String.format("%s/\n%s", getString(StringRes.title_transaction_date), getString(StringRes.title_maturity)));

            TextView pnrOrderIdTitleView = view.findViewById(ViewIds.tv_titlePnrOrderId);
            pnrOrderIdTitleView.setText(String.format("%s/\n%s", getString(StringRes.title_general_pnr), getString(StringRes.title_general_order_id)));
        } else {
            scrollView = view.findViewById(ViewIds.sv_accountView);
            scrollView.setVisibility(View.GONE);
        }

        // These views are looked up in both layouts, so both layouts must carry these ids.
        progressBar = view.findViewById(ViewIds.pb_accountInfo);

        accountNameView = view.findViewById(ViewIds.tv_accountName);
        currencyView = view.findViewById(ViewIds.tv_accountCurrency);
        debitView = view.findViewById(ViewIds.tv_debit);
        creditView = view.findViewById(ViewIds.tv_credit);
        netView = view.findViewById(ViewIds.tv_net);
        blockedView = view.findViewById(ViewIds.tv_blockedComm);
        agencyCreditView = view.findViewById(ViewIds.tv_agencyCredit);
        availableLimitView = view.findViewById(ViewIds.tv_availableLimit);
        balanceView = view.findViewById(ViewIds.tv_balance);

        View detailBtn = view.findViewById(ViewIds.btn_accountDetail);

        detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On tablets the detail panel replaces the summary in place and the host's date
                // filter is shown. The cast requires a FinanceMainTabActivity host.
                if (isTablet) {
                    accountView.setVisibility(View.GONE);
                    balanceDetailView.setVisibility(View.VISIBLE);
                    FinanceMainTabActivity activity = (FinanceMainTabActivity) getActivity();
                    activity.dateFilterView.setVisibility(View.VISIBLE);
                } else {
                    // On phones the name, currency and both ids travel as extras under these keys,
                    // so the summary must have loaded before the tap.
                    Intent intent = new Intent(getActivity(), AccountDetailListActivity.class);
                    intent.putExtra("accountName", balanceSummary.getAccount());
                    intent.putExtra("accountCurrency", balanceSummary.getCurrency());
                    intent.putExtra("accountId", accountId);
                    intent.putExtra("agencyId", agencyId);
                    startActivity(intent);
                }
            }
        });

        // If the reply arrived before this view existed, or the view is being recreated, the
        // stored summary fills the new views at once.
        if (balanceSummary != null) {
            progressBar.setVisibility(View.GONE);
            populateBalanceSummary();
        }

        return view;
    }

    /**
     * Binds CustomAccountDetailModel rows to listitem_account_balance_detail rows and reuses them
     * through a ViewHolder kept in each row's tag.
     */
    public class AccountDetailAdapter extends BaseAdapter {

        public List<CustomAccountDetailModel> items;
        public LayoutInflater inflater;

        public AccountDetailAdapter(List<CustomAccountDetailModel> items) {
            this.items = items;
            // The inflater comes from the activity that is current when the adapter is built.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            public TextView debitView;
            public TextView creditView;
            public TextView netView;

            public TextView transactionDateView;
            public TextView maturityView;

            public TextView transactionTypeView;
            public TextView explanationView;
            public TextView pnrView;
            public TextView orderIdView;

            public TextView customerView;
            public TextView sellerView;
            public TextView airlineView;
            public TextView ccchView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids do not stay stable when the list changes.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Only a fresh row pays for inflation and the thirteen lookups. A recycled row gets
            // its holder back from the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(LayoutIds.listitem_account_balance_detail, parent, false);

                // Group 1
                holder.debitView = convertView.findViewById(ViewIds.tv_debit);
                holder.creditView = convertView.findViewById(ViewIds.tv_credit);
                holder.netView = convertView.findViewById(ViewIds.tv_net);

                // Group 2
                holder.transactionDateView = convertView.findViewById(ViewIds.tv_transaction_date);
                holder.maturityView = convertView.findViewById(ViewIds.tv_maturity);

                // Group 3
                holder.transactionTypeView = convertView.findViewById(ViewIds.tv_transaction_type);
                holder.explanationView = convertView.findViewById(ViewIds.tv_explanation);
                holder.pnrView = convertView.findViewById(ViewIds.tv_pnr);
                holder.orderIdView = convertView.findViewById(ViewIds.tv_orderId);

                // Group 4
                holder.customerView = convertView.findViewById(ViewIds.tv_customer);
                holder.sellerView = convertView.findViewById(ViewIds.tv_seller);
                holder.airlineView = convertView.findViewById(ViewIds.tv_airline);
                holder.ccchView = convertView.findViewById(ViewIds.tv_ccch);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CustomAccountDetailModel item = items.get(position);
            // A null entry leaves a recycled row showing its previous contents.
            if (item != null) {
                // Debit and credit are shown as the model returns them, while net goes through
                // decimalFormat.
                holder.debitView.setText(item.getDebit());
                holder.creditView.setText(item.getCredit());
                holder.netView.setText(decimalFormat.format(item.getCustomNet()));

                holder.transactionDateView.setText(item.getTransactionDate());
                holder.maturityView.setText(item.getMaturity());

                holder.transactionTypeView.setText(item.getTransactionType());
                holder.explanationView.setText(item.getDescription());
                holder.pnrView.setText(item.getPnr());
                holder.orderIdView.setText(item.getOrderId());

                // The customer column shows the agency, and the airline column shows the provider.
                holder.customerView.setText(item.getAgency());
                holder.sellerView.setText(item.getSeller());
                holder.airlineView.setText(item.getProvider());
                holder.ccchView.setText(item.getCcCh());
            }

            return convertView;
        }
    }
}
