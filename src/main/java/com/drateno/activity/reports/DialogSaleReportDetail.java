/*
 * Shows one sold-ticket record as a full-width dialog: onCreate binds the text views and, when the
 * session holds an AgencyOrderPeopleModel, passes it to fillDetails, which writes each field into
 * its view. The record is read from the shared session rather than from the launching intent. A
 * recreated instance closes itself instead of rendering again. The close button only finishes the
 * activity.
 */
package com.drateno.activity.reports;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;
import app.format.DisplayFormatter;

import com.drateno.base.BaseActivity;
import com.drateno.service.models.reports.AgencyOrderPeopleModel;

import java.text.SimpleDateFormat;

public class DialogSaleReportDetail extends BaseActivity
{
    public TextView eticketView, pnrView, orderIdView, airlineView, statusView, totalView,nameSurnameView,saleDateView,routeView,agencyUserNameView;
    public TextView departureView, arrivalView;
    public SimpleDateFormat dateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A non-null state means the activity is being recreated, so it finishes and returns
        // before any view lookup or session read.
        if (savedInstanceState != null)
        {
            finish();
            return;
        }

        // Stretches the window to full width while letting its height follow the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One formatter serves the sale, departure and arrival fields and uses the inherited
        // locale; the 24-hour HH prints an afternoon time as, for example, 14:30.
        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", locale);

        eticketView = (TextView) findViewById(ViewIds.tv_eticket);
        pnrView = (TextView) findViewById(ViewIds.tv_pnr);
        orderIdView = (TextView) findViewById(ViewIds.tv_orderid);
        airlineView = (TextView) findViewById(ViewIds.tv_airline);
        statusView = (TextView) findViewById(ViewIds.tv_status);
        totalView = (TextView) findViewById(ViewIds.tv_total);
        nameSurnameView=(TextView) findViewById(ViewIds.tv_namesurname);
        saleDateView=(TextView) findViewById(ViewIds.tv_saledate);
        routeView=(TextView)findViewById(ViewIds.tv_route);
        agencyUserNameView=(TextView)findViewById(ViewIds.tv_agencyUserName);
        departureView = (TextView) findViewById(ViewIds.tv_departure);
        arrivalView = (TextView) findViewById(ViewIds.tv_arrival);

        // Without a record the views keep whatever text the layout gives them.
        if (session.getAgencyOrderPeople() != null) {
            fillDetails(session.getAgencyOrderPeople());
        }

        findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_sale_report_detail;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    /**
     * Must run after onCreate has looked up the views, because every view it writes to is assigned
     * there.
     */
    public final void fillDetails(AgencyOrderPeopleModel agencyOrderPeopleModel) {
        eticketView.setText(agencyOrderPeopleModel.getEticket());
        pnrView.setText(agencyOrderPeopleModel.getPnr());
        orderIdView.setText(String.valueOf(agencyOrderPeopleModel.getOrderId()));
        airlineView.setText(agencyOrderPeopleModel.getProviderName());
        statusView.setText(DisplayFormatter.getStatusText(agencyOrderPeopleModel.getStatus(), getBaseContext()));
        // The total is the sum of four amounts, for example fare 100 + tax 18 + agency commission
        // 5 + service fee 2 = 125. The inherited priceFormat formats it, and a space and the
        // currency follow.
        totalView.setText(String.format("%s %s",
                priceFormat.format
                        (agencyOrderPeopleModel.getFare() + agencyOrderPeopleModel.getTax() + agencyOrderPeopleModel.getAgencyCommission() + agencyOrderPeopleModel.getServiceFee()),
                agencyOrderPeopleModel.getCurrency()));
        nameSurnameView.setText(String.format("%s %s", agencyOrderPeopleModel.getName(), agencyOrderPeopleModel.getSurname()));
        // Each date is formatted only when present; a null date leaves its view with the layout's
        // text.
        if(agencyOrderPeopleModel.getCreationDate() != null)
        {
            saleDateView.setText(dateFormat.format(agencyOrderPeopleModel.getCreationDate()));
        }
        routeView.setText(agencyOrderPeopleModel.getRoute());
        agencyUserNameView.setText(String.format("%s %s", agencyOrderPeopleModel.getAgencyUserName(), agencyOrderPeopleModel.getAgencyUserSurname()));

        if(agencyOrderPeopleModel.getDepTime() != null) {
            departureView.setText(dateFormat.format(agencyOrderPeopleModel.getDepTime()));
        }
        if(agencyOrderPeopleModel.getArrTime() != null) {
            arrivalView.setText(dateFormat.format(agencyOrderPeopleModel.getArrTime()));
        }
    }
}
