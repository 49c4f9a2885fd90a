/*
 * Shows one commission or endorsement record in a full-width, content-height window. onCreate
 * reads the "isCommisionReport" extra, binds the views and the close button, then populateDetails
 * copies fields from the session's commission or revenue model into the views. The branch that is
 * taken sets both the header titles and the data source.
 */
package com.drateno.activity.reports;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.format.DisplayFormatter;

import com.drateno.base.BaseActivity;
import com.drateno.service.models.reports.CommissionModel;
import com.drateno.service.models.reports.RevenueModel;

import java.text.SimpleDateFormat;

public class DialogCommissionReportDetail extends BaseActivity {

	/**
	 * Read from the "isCommisionReport" extra, using that spelling; it selects the commission
	 * model and titles, and otherwise the revenue model and endorsement titles.
	 */
	public boolean isCommissionReport;

    public TextView headerTitleView;
	public TextView agencyCommTitleView;

    public TextView pnrView;
    public TextView userView;
    public TextView airlineView;
    public TextView statusView;
    public TextView dateView;
    public TextView amountView;
    public TextView currencyView;


    /**
     * Created in onCreate with the inherited locale; the pattern gives a two-digit day and month,
     * a four-digit year and 24-hour time, joined by dots.
     */
    public SimpleDateFormat dateFormat;


    /**
     * Both branches fill the same views from different session models. When the model is null,
     * only the two titles change and every other view keeps its layout text.
     */
    public final void populateDetails() {

		if (isCommissionReport) {
			headerTitleView.setText(getString(StringRes.title_commission_report));
			agencyCommTitleView.setText(getString(StringRes.title_agency_commision));
			CommissionModel commission = session.getCommission();
			if (commission != null) {
				pnrView.setText(commission.getPnr());
				userView.setText(commission.getLoginname());
				airlineView.setText(commission.getProviderName());
				// The amount is shown through String.valueOf without number formatting, and the
				// currency code goes in its own view.
				amountView.setText(String.valueOf(commission.getFinalCommission()));
				currencyView.setText(commission.getCurrency());
				
				// Turns the model's status code into display text through DisplayFormatter, using
				// the base context.
				String status = DisplayFormatter.getStatusText(
						commission.getStatus(), getBaseContext());
				statusView.setText(status);
				// The date is optional; when it is null, dateView keeps its layout text.
				if (commission.getDate() != null) {
					dateView.setText(dateFormat.format(commission.getDate()));
				}
			}	
		}
        else {
        	headerTitleView.setText(getString(StringRes.title_endorsement_report));
			agencyCommTitleView.setText(getString(StringRes.title_endorsement));
			RevenueModel revenue = session.getRevenue();
			if (revenue != null) {
                userView.setText(revenue.getLoginname());
				pnrView.setText(revenue.getPnr());
				airlineView.setText(revenue.getProviderName());
				amountView.setText(String.valueOf(revenue.getRevenue()));
				currencyView.setText(revenue.getCurrency());
				
				String status = DisplayFormatter.getStatusText(
						revenue.getStatus(), getBaseContext());
				statusView.setText(status);
				if (revenue.getDate() != null) {
					dateView.setText(dateFormat.format(revenue.getDate()));
				}
			}
        }
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any recreation that supplies saved state closes the dialog instead of rebuilding it.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // Widens the window to the full screen width while its height follows the content.
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);

		Bundle bundle = getIntent().getExtras();
		// Defaults to false, so a missing extra leads to the endorsement branch.
		isCommissionReport = bundle.getBoolean("isCommisionReport", false);

        headerTitleView = findViewById(ViewIds.tv_headerTitle);
        agencyCommTitleView = findViewById(ViewIds.tv_agencyCommCiro);
        pnrView = findViewById(ViewIds.tv_pnr);
        airlineView = findViewById(ViewIds.tv_airline);
        statusView = findViewById(ViewIds.tv_status);
        dateView = findViewById(ViewIds.tv_date);
        userView = findViewById(ViewIds.tv_user);
        amountView = findViewById(ViewIds.tv_agencyComm);
        currencyView = findViewById(ViewIds.tv_currency);

        View closeBtn = findViewById(ViewIds.btnClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogCommissionReportDetail.this.finish();
            }
        });

        // Runs last because it needs every view and dateFormat to be assigned.
        populateDetails();
    }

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
        return LayoutIds.dialog_commission_report_detail;
    }
}
