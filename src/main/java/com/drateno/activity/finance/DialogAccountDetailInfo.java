/*
 * Shows every field of one account entry in a window that fills the width and wraps its content.
 * onCreate binds the TextViews, reads the entry that AccountDetailListActivity stored in AppState,
 * and calls fillAccountDetail only when that entry is non-null. The close button finishes the
 * activity.
 */
package com.drateno.activity.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.models.finance.CustomAccountDetailModel;

public class DialogAccountDetailInfo extends BaseActivity {
    public TextView titleText;
    public TextView debitText;
    public TextView creditText;
    public TextView netText;
    public TextView transactionDateText;
    public TextView maturityText;
    public TextView transactionTypeText;
    public TextView explanationText;
    public TextView pnrText;
    public TextView orderIdText;
    public TextView customerText;
    public TextView sellerText;
    public TextView airlineText;
    public TextView ccChText;
    public CustomAccountDetailModel accountDetail;

    @Override
    public int getLayoutResId() {
        return LayoutIds.dialog_account_detail_info;
    }

    /**
     * This method needs accountDetail to be non-null and the views to be bound already, which is
     * the order onCreate uses. The description fills both the title and the explanation. Net is
     * the only value that goes through the inherited decimalFormat. The customer field shows the
     * agency and the airline field shows the provider.
     */
    public final void fillAccountDetail() {
        this.titleText.setText(this.accountDetail.getDescription());
        this.debitText.setText(this.accountDetail.getDebit());
        this.creditText.setText(this.accountDetail.getCredit());
        this.netText.setText(this.decimalFormat.format(this.accountDetail.getCustomNet()));
        this.transactionDateText.setText(this.accountDetail.getTransactionDate());
        this.maturityText.setText(this.accountDetail.getMaturity());
        this.transactionTypeText.setText(this.accountDetail.getTransactionType());
        this.explanationText.setText(this.accountDetail.getDescription());
        this.pnrText.setText(this.accountDetail.getPnr());
        this.orderIdText.setText(this.accountDetail.getOrderId());
        this.customerText.setText(this.accountDetail.getAgency());
        this.sellerText.setText(this.accountDetail.getSeller());
        this.airlineText.setText(this.accountDetail.getProvider());
        this.ccChText.setText(this.accountDetail.getCcCh());
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance finishes at once and does not rebind its views.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT sizes, so the window takes the
        // full width and only the height its content needs.
        getWindow().setLayout(-1, -2);
        this.titleText = (TextView) findViewById(ViewIds.tv_title);
        this.debitText = (TextView) findViewById(ViewIds.tv_debit);
        this.creditText = (TextView) findViewById(ViewIds.tv_credit);
        this.netText = (TextView) findViewById(ViewIds.tv_net);
        this.transactionDateText = (TextView) findViewById(ViewIds.tv_transactionDate);
        this.maturityText = (TextView) findViewById(ViewIds.tv_maturity);
        this.transactionTypeText = (TextView) findViewById(ViewIds.tv_transactionType);
        this.explanationText = (TextView) findViewById(ViewIds.tv_explaination);
        this.pnrText = (TextView) findViewById(ViewIds.tv_pnr);
        this.orderIdText = (TextView) findViewById(ViewIds.tv_orderid);
        this.customerText = (TextView) findViewById(ViewIds.tv_customer);
        this.sellerText = (TextView) findViewById(ViewIds.tv_seller);
        this.airlineText = (TextView) findViewById(ViewIds.tv_airline);
        this.ccChText = (TextView) findViewById(ViewIds.tv_ccch);
        // This value is set by the row click in AccountDetailListActivity. If it is null, the
        // views keep their layout defaults.
        this.accountDetail = AppState.getInstance().getAccountDetail();
        if (this.accountDetail != null) {
            fillAccountDetail();
        }
        findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAccountDetailInfo.this.finish();
            }
        });
    }
}
