/*
 * Shows the transaction entries of one account, chosen by the account and agency ids passed in the
 * launching intent's extras. onCreate reads the extras, fills the header and starts
 * requestAccountDetails. onAccountDetailResult takes the request outcome: on success,
 * showAccountDetails reads the entries from AppState, sorts them and attaches the adapter. Tapping
 * a row puts that entry into AppState and opens DialogAccountDetailInfo, which reads it back. The
 * filter button opens DialogFinanceDateFilter with request code 1, and a RESULT_OK return hides
 * the list and requests it again.
 */
package com.drateno.activity.finance;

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
import api.RequestManager;
import app.booking.callbacks.AccountDetailCallback;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.models.finance.CustomAccountDetailModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountDetailListActivity extends BaseActivity {
    /**
     * Both ids are read from the intent extras in onCreate and passed to every
     * AccountDetailCallback that requestAccountDetails builds.
     */
    public int accountId;
    public int agencyId;
    /**
     * showAccountDetails replaces this field with the list held by AppState. The adapter reads the
     * field itself on every call, so it always sees the current list.
     */
    public List<CustomAccountDetailModel> accountDetailList = new ArrayList();
    public ListView accountDetailListView;

    /**
     * Serves rows straight from accountDetailList. Each position is the list index, so the order
     * is whatever sortAccountDetails left.
     */
    public class AccountDetailAdapter extends BaseAdapter {
        public LayoutInflater inflater = (LayoutInflater) AccountDetailListActivity.this.getSystemService("layout_inflater");

        /**
         * Holds the four TextViews of one inflated row, so a recycled row skips the findViewById
         * lookups.
         */
        public class ViewHolder {
            public TextView providerText;
            public TextView transactionTypeText;
            public TextView descriptionText;
            public TextView transactionDateText;
        }

        @Override
        public int getCount() {
            return accountDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return accountDetailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row must be inflated and its holder stored as the
            // tag. Otherwise the holder is recovered from the tag of the recycled row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = this.inflater.inflate(LayoutIds.listitem_account_balance_detail, parent, false);
                holder.descriptionText = (TextView) convertView.findViewById(ViewIds.tv_explaination);
                holder.transactionTypeText = (TextView) convertView.findViewById(ViewIds.tv_transactionType);
                holder.transactionDateText = (TextView) convertView.findViewById(ViewIds.tv_transactionDate);
                holder.providerText = (TextView) convertView.findViewById(ViewIds.tv_provider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ((LinearLayout) convertView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected entry goes through AppState rather than intent extras because
                    // DialogAccountDetailInfo reads getAccountDetail in its onCreate.
                    AppState.getInstance().setAccountDetail(accountDetailList.get(position));
                    AccountDetailListActivity.this.startActivity(new Intent(AccountDetailListActivity.this.getApplicationContext(), DialogAccountDetailInfo.class));
                }
            });
            CustomAccountDetailModel accountDetail = accountDetailList.get(position);
            // Null entries are skipped, and the holder's texts are left as they are.
            if (accountDetail != null) {
                holder.transactionDateText.setText(accountDetail.getTransactionDate());
                holder.transactionTypeText.setText(accountDetail.getTransactionType());
                holder.descriptionText.setText(accountDetail.getDescription());
                holder.providerText.setText(accountDetail.getProvider());
            }
            return convertView;
        }
    }

    /**
     * The progress dialog is dismissed in both branches. Only success goes on to read AppState,
     * and a failure shows errorMessage in an error dialog.
     */
    public void onAccountDetailResult(boolean success, String errorMessage) {
        dismissProgressDialog();
        if (success) {
            showAccountDetails();
        } else {
            showErrorDialog(errorMessage, false);
        }
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds.activity_account_detail;
    }

    /**
     * The tag passed to the progress dialog is the same string that onDestroy uses to cancel
     * pending requests.
     */
    public final void requestAccountDetails() {
        showProgressDialog("accountBalanceDetail", true);
        AccountDetailCallback accountDetailCallback = new AccountDetailCallback(getApplicationContext(), this.accountId, this.agencyId, this, null);
        accountDetailCallback.requestBalanceDetail();
    }

    public final void showAccountDetails() {
        // AppState is the only source of entries. A null or empty list shows the no-result message
        // and returns before sorting, so the list view keeps its current visibility.
        this.accountDetailList = AppState.getInstance().getAccountDetails();
        if (this.accountDetailList == null || this.accountDetailList.size() <= 0) {
            showEmptyResultMessage(getResources().getString(StringRes.warning_general_no_result));
            return;
        }
        // Sorting happens before the adapter is attached, so row positions and the click handler's
        // index both refer to the sorted order.
        sortAccountDetails();
        AccountDetailAdapter accountDetailAdapter = new AccountDetailAdapter();
        this.accountDetailListView.setAdapter(accountDetailAdapter);
        // The list is shown only when there is at least one entry; otherwise the empty message is
        // shown instead.
        this.accountDetailListView.setFastScrollEnabled(true);
        this.accountDetailListView.setVisibility(View.VISIBLE);
    }

    // Sorts by transaction date, newest first
    public final void sortAccountDetails() {
        // Entries without a date go last. If x has no date and y has one, the comparator returns 1
        // and x sorts after y. Two undated entries compare as 0.
        Collections.sort(this.accountDetailList, new Comparator<CustomAccountDetailModel>() {
            @Override
            public int compare(CustomAccountDetailModel x, CustomAccountDetailModel y) {
                // The dd.MM.yyyy texts are compared as dates with the arguments swapped, which
                // gives descending order.
                if (x.getTransactionDate() == null || y.getTransactionDate() == null) {
                    if (x.getTransactionDate() == null && y.getTransactionDate() == null) {
                        return 0;
                    }
                    return x.getTransactionDate() == null ? 1 : -1;
                }
                // A text that does not match dd.MM.yyyy throws ParseException, and that pair is
                // treated as equal.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
                try {
                    return dateFormat.parse(y.getTransactionDate()).compareTo(dateFormat.parse(x.getTransactionDate()));
                } catch (ParseException e) {
                    return 0;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Date filter was applied, reload the list
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The list stays hidden until showAccountDetails makes it visible again. With no
            // results it stays hidden.
            this.accountDetailListView.setVisibility(View.INVISIBLE);
            requestAccountDetails();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes itself instead of rebuilding the screen from saved state.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        this.accountDetailListView = (ListView) findViewById(ViewIds.lv_accountDetail);
        TextView tv_accountName = (TextView) findViewById(ViewIds.tv_accountName);
        TextView tv_accountCurrency = (TextView) findViewById(ViewIds.tv_accountCurrency);
        // The launching intent must carry extras. getExtras returning null would throw here, and a
        // missing int key yields 0.
        Bundle bundle = getIntent().getExtras();
        tv_accountName.setText(bundle.getString("accountName"));
        tv_accountCurrency.setText(bundle.getString("accountCurrency"));
        this.accountId = bundle.getInt("accountId");
        this.agencyId = bundle.getInt("agencyId");
        requestAccountDetails();
        findViewById(ViewIds.btnFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountDetailListActivity.this, DialogFinanceDateFilter.class);
                // false makes the filter read and write the dates in session.getAccountInfoFilter()
                // and hide the PNR field.
                intent.putExtra("isVposFilter", false);
                AccountDetailListActivity.this.startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public String getToolbarTitle() {
        return getString(StringRes.title_account_detail);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("accountBalanceDetail");
    }
}
