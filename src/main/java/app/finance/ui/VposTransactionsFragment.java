/*
 * Lists VPOS transactions for the date range and query held in session.getVposFilter(), newest
 * first. onCreateView looks up the views and calls loadTransactions. A result reply goes to
 * bindTransactions, which sorts the list and attaches a VposTransactionAdapter. On phones a filter
 * button opens DialogFinanceDateFilter and onActivityResult reloads after RESULT_OK, and tapping a
 * row stores that transaction in AppState and opens a detail dialog. On tablets the rows fill four
 * extra columns instead.
 */
package app.finance.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.ApiRequests;
import api.ErrorMessages;
import app.format.DisplayFormatter;
import app.session.AppState;
import app.ui.fragment.BaseFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.finance.DialogFinanceDateFilter;
import com.drateno.activity.finance.DialogVposTransactionDetailInfo;
import com.drateno.service.models.finance.VPOSTransactionModel;
import com.drateno.service.models.finance.VposTransactionsRequestModel;
import com.drateno.service.models.finance.VposTransactionsResponseModel;
import com.drateno.util.general.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VposTransactionsFragment extends BaseFragment {

    public ListView listView;
    public ProgressBar progressBar;

    /**
     * Created in onCreateView with the fragment's locale, so insert times appear as day.month.year
     * hour:minute.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Set in onCreateView. It chooses between phone behaviour (filter button, row taps) and the
     * tablet columns.
     */
    public boolean isTablet;

    /**
     * Reads the date range and the query from session.getVposFilter() every time it runs. A reload
     * therefore picks up any filter change.
     */
    public void loadTransactions() {
        // INVISIBLE rather than GONE keeps the list's place in the layout while the spinner runs.
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);

        VposTransactionsRequestModel requestModel = new VposTransactionsRequestModel();
        requestModel.setFromDate(session.getVposFilter().getStartDate());
        requestModel.setToDate(session.getVposFilter().getEndDate());
        requestModel.setPnr(session.getVposFilter().getQuery());

        // Each call sends a new request and nothing cancels an earlier one, so whichever reply
        // arrives last binds the list.
        final ApiRequests requestApi = new ApiRequests(getActivity().getApplicationContext());
        requestApi.getVposTransactions(requestModel, new Response.Listener<VposTransactionsResponseModel.Response>() {
            @Override
            public void onResponse(VposTransactionsResponseModel.Response response) {
                // This check comes first because getActivity and getResources below need an
                // attached fragment. A detached fragment ignores the whole reply, the secure check
                // included.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    AppState.getInstance().applySecureCheck(getActivity().getApplicationContext(), response.getSecureCheck());
                }
                // A user message from the server wins over any result. An error without a message
                // falls through to the result branch.
                if (response != null &&
                        response.getError() != null &&
                        response.getError().getUserMessage() != null) {
                    showMessageDialog(response.getError().getUserMessage(), false);
                } else if (response != null && response.getResult() != null) {
                    bindTransactions(response.getResult());
                } else {
                    // Covers a null reply, or one with neither a message nor a result, and leaves
                    // the list hidden.
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);

                // A null error only hides the spinner.
                if (error != null) {
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getActivity().getApplicationContext()), false);
                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    public final void bindTransactions(VposTransactionsResponseModel result) {
        List<VPOSTransactionModel> transactions = result.getTransactions();
        // A null or empty list leaves the list INVISIBLE, and the toast appears only when isAdded()
        // returns true.
        if (transactions != null && transactions.size() > 0) {
            sortByInsertTime(transactions);
            VposTransactionAdapter adapter = new VposTransactionAdapter(transactions);
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(true);
            listView.setVisibility(View.VISIBLE);
        } else if (isAdded()) {
            showToast(getResources().getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
        }
    }

    public final void sortByInsertTime(List<VPOSTransactionModel> transactions) {
        // Orders by newest insert time first and puts null times last. For times 10:00, null and
        // 12:00 the order becomes 12:00, 10:00, null.
        Collections.sort(transactions, new Comparator<VPOSTransactionModel>() {
            @Override
            public int compare(VPOSTransactionModel o1, VPOSTransactionModel o2) {
                // Two nulls compare equal, and a null on the left sorts after any set time.
                if (o1.getInsertTime() == null) return o2.getInsertTime() == null ? 0 : 1;
                if (o2.getInsertTime() == null) return -1;
                // The operands are swapped to give descending order.
                return o2.getInsertTime().compareTo(o1.getInsertTime());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one passed to startActivityForResult by the filter button.
        // Only a RESULT_OK reply triggers a reload with the updated filter.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadTransactions();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loading waits for onCreateView, since loadTransactions needs the progress bar and the
        // list.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.fragment_vpos_transactions, container, false);

        isTablet = DeviceUtils.isTablet(getActivity().getApplicationContext());

        progressBar = view.findViewById(ViewIds.pb_vpos);
        listView = view.findViewById(ViewIds.lv_transactions);

        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);

        // Only phones wire the filter button, so on tablets this fragment never starts the filter
        // dialog itself.
        if (!isTablet) {
            View filterButton = view.findViewById(ViewIds.btnFilter);
            filterButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(getActivity(), DialogFinanceDateFilter.class);
                    intent.putExtra("isVposFilter", true);
                    // Request code 1 is the value that onActivityResult checks before reloading.
                    startActivityForResult(intent, 1);
                }

            });
        }

        // Every view creation, a recreated view included, fetches the list again.
        loadTransactions();

        return view;
    }

    /**
     * Binds the sorted list to listitem_vpos_transactions rows through a ViewHolder in each row's
     * tag. getItemId returns the position.
     */
    public class VposTransactionAdapter extends BaseAdapter {

        public List<VPOSTransactionModel> transactions;
        public LayoutInflater inflater;

        public VposTransactionAdapter(List<VPOSTransactionModel> transactions) {
            this.transactions = transactions;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            public TextView dateTimeView;
            public TextView priceView;
            public TextView transactionTypeView;
            public TextView statusView;

            public TextView transactionCodeView;
            public TextView creditCardView;
            public TextView errorMessageView;
            public TextView pnrView;
        }

        public int getCount() {
            return transactions.size();
        }

        public Object getItem(int i) {
            return transactions.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A fresh row is inflated and its eight views are cached. A recycled row reads its
            // holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.listitem_vpos_transactions, parent, false);

                holder = new ViewHolder();
                holder.dateTimeView = convertView.findViewById(ViewIds.tv_datetime);
                holder.priceView = convertView.findViewById(ViewIds.tv_price);
                holder.transactionTypeView = convertView.findViewById(ViewIds.tv_transactionType);
                holder.statusView = convertView.findViewById(ViewIds.tv_status);

                holder.transactionCodeView = convertView.findViewById(ViewIds.tv_transactionCode);
                holder.creditCardView = convertView.findViewById(ViewIds.tv_creditcard);
                holder.errorMessageView = convertView.findViewById(ViewIds.tv_errormsg);
                holder.pnrView = convertView.findViewById(ViewIds.tv_pnr);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set on every bind, not only at inflation, because it captures
            // position and a recycled row must open its new transaction. The cast needs the row
            // root to be a LinearLayout.
            if (!isTablet) {
                LinearLayout itemView = (LinearLayout) convertView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped transaction reaches the dialog through AppState. The intent
                        // carries no extras.
                        AppState.getInstance().setVposTransaction(transactions.get(position));
                        Intent intent = new Intent(getActivity().getApplicationContext(), DialogVposTransactionDetailInfo.class);
                        startActivity(intent);
                    }
                });
            }

            VPOSTransactionModel transaction = transactions.get(position);
            // A null entry leaves the recycled row's old text in place.
            if (transaction != null) {
                // A null insert time clears the date view.
                if (transaction.getInsertTime() != null) {
                    holder.dateTimeView.setText(dateFormat.format(transaction.getInsertTime()));
                } else {
                    holder.dateTimeView.setText("");
                }
                // Shows the formatted amount, a space, then the currency.
                holder.priceView.setText(
                        String.format("%s %s", decimalFormat.format(transaction.getAmount()), transaction.getCurrency()));
                holder.transactionTypeView.setText(transaction.getTransactionType());

                // DisplayFormatter turns the numeric status id into display text.
                holder.statusView.setText(DisplayFormatter.getStatusText(transaction.getStatusId(), getActivity().getBaseContext()));

                // Only on tablets
                if (isTablet) {
                    // On phones these four views are never written.
                    holder.transactionCodeView.setText(transaction.getAuthCode());
                    holder.creditCardView.setText(transaction.getMaskedPAN());
                    holder.errorMessageView.setText(transaction.getErrorMessage());
                    holder.pnrView.setText(transaction.getPnr());
                }
            }

            return convertView;
        }
    }
}
