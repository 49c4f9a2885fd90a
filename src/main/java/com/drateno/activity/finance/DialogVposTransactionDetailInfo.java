/*
 * Shows one vPOS transaction, taken from AppState in onCreate, in a window that fills the width
 * and wraps its content. onCreate builds the date-time format, binds the TextViews and calls
 * fillTransactionDetail only when a transaction is present. The close button finishes the
 * activity.
 */
package com.drateno.activity.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.format.DisplayFormatter;
import app.session.AppState;

import com.drateno.base.BaseActivity;
import com.drateno.service.models.finance.VPOSTransactionModel;

import java.text.SimpleDateFormat;

public class DialogVposTransactionDetailInfo extends BaseActivity {
    public VPOSTransactionModel vposTransaction;
    public TextView titleText;
    public TextView dateTimeText;
    public TextView transactionCodeText;
    public TextView priceText;
    public TextView creditCardText;
    public TextView errorMessageText;
    public TextView transactionTypeText;
    public TextView statusText;
    public TextView pnrText;
    public SimpleDateFormat dateTimeFormat;

    @Override
    public int getLayoutResId() {
        return LayoutIds.dialog_vpos_transaction_detail;
    }

    /**
     * This method needs vposTransaction to be non-null and dateTimeFormat to be built, both of
     * which onCreate ensures. A null insert time leaves the date field at its layout default. The
     * transaction type fills both the title and the type field.
     */
    public final void fillTransactionDetail() {
        if (this.vposTransaction.getInsertTime() != null) {
            this.dateTimeText.setText(this.dateTimeFormat.format(this.vposTransaction.getInsertTime()));
        }
        this.transactionCodeText.setText(this.vposTransaction.getAuthCode());
        // The price field shows the amount formatted with the inherited decimalFormat, then a
        // space, then the currency code.
        this.priceText.setText(String.format("%s %s", new Object[]{this.decimalFormat.format(this.vposTransaction.getAmount()), this.vposTransaction.getCurrency()}));
        this.creditCardText.setText(this.vposTransaction.getMaskedPAN());
        this.errorMessageText.setText(this.vposTransaction.getErrorMessage());
        this.pnrText.setText(this.vposTransaction.getPnr());
        this.transactionTypeText.setText(this.vposTransaction.getTransactionType());
        this.titleText.setText(this.vposTransaction.getTransactionType());
        // The status id is turned into display text by DisplayFormatter using the base context.
        this.statusText.setText(DisplayFormatter.getStatusText(this.vposTransaction.getStatusId(), getBaseContext()));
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
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window takes the full width and
        // wraps its height.
        getWindow().setLayout(-1, -2);
        this.dateTimeFormat = new SimpleDateFormat("dd/MM/yy HH:mm", locale);
        this.titleText = (TextView) findViewById(ViewIds.tv_title);
        this.dateTimeText = (TextView) findViewById(ViewIds.tv_datetime);
        this.transactionCodeText = (TextView) findViewById(ViewIds.tv_transactionCode);
        this.priceText = (TextView) findViewById(ViewIds.tv_price);
        this.creditCardText = (TextView) findViewById(ViewIds.tv_creditcard);
        this.errorMessageText = (TextView) findViewById(ViewIds.tv_errormsg);
        this.transactionTypeText = (TextView) findViewById(ViewIds.tv_transactionType);
        this.pnrText = (TextView) findViewById(ViewIds.tv_pnr);
        this.statusText = (TextView) findViewById(ViewIds.tv_status);
        this.vposTransaction = AppState.getInstance().getVposTransaction();
        // If no transaction is stored, every field keeps its layout default.
        if (this.vposTransaction != null) {
            fillTransactionDetail();
        }
        findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogVposTransactionDetailInfo.this.finish();
            }
        });
    }
}
