/*
 * Lets the user pick a start and end date that the session keeps as yyyy-MM-dd texts, while the
 * fields show dd/MM/yyyy. onCreate builds the date formats, reads the mode from the extras and
 * binds the views. fillSelectedDates then turns the stored texts into display form. Tapping a date
 * field records which field was tapped and opens the picker, and the picker's listener writes the
 * chosen day into that field. The show button runs isDateRangeValid and then applyFilter, which
 * converts both fields back to yyyy-MM-dd before storing them.
 */
package com.drateno.activity.finance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.ui.dialog.DateSelectionDialog;

import com.drateno.base.BaseActivity;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Edits the filter dates stored in the session. In vPOS mode it uses getVposFilter() and also a
 * PNR query; otherwise it uses getAccountInfoFilter(). A saved filter ends with
 * RESULT_OK.
 */
public class DialogFinanceDateFilter extends BaseActivity implements View.OnClickListener {
    public EditText startDateEditText;
    public EditText endDateEditText;
    public EditText pnrEditText;
    public boolean isVposFilter;
    /**
     * onClick sets this before showDatePicker is called. Both showDatePicker and dateSetListener
     * read it to choose the start or end field.
     */
    public boolean isStartDateSelected;
    /**
     * All five formats are created in onCreate with the inherited locale, so they are null until
     * then.
     */
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat yearFormat;
    public SimpleDateFormat monthFormat;
    public SimpleDateFormat pickerDateFormat;
    public SimpleDateFormat displayDateFormat;
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, hence the +1. Day 5 with monthOfYear 2 gives
            // 5/3/yyyy, which pickerDateFormat parses and displayDateFormat rewrites as
            // 05/03/yyyy.
            String formattedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            try {
                formattedDate = displayDateFormat.format(pickerDateFormat.parse(formattedDate));
            } catch (ParseException e) {
                // If parsing fails, the unpadded d/M/yyyy text is written to the field instead.
                e.printStackTrace();
            }
            if (isStartDateSelected) {
                startDateEditText.setText(formattedDate);
            } else {
                endDateEditText.setText(formattedDate);
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return LayoutIds.dialog_orders_filter;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    /**
     * Returns false, after showing an error, only when the start date is after the end date, so
     * equal dates pass. If either field fails to parse, for example when it is empty, the method
     * returns true without an error.
     */
    public final boolean isDateRangeValid() {
        try {
            if (this.displayDateFormat.parse(this.startDateEditText.getText().toString()).after(this.displayDateFormat.parse(this.endDateEditText.getText().toString()))) {
                showErrorDialog(getString(StringRes.error_enddate_should_beafter_startdate), false);
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void fillSelectedDates() {
        // Locale.US keeps the stored yyyy-MM-dd text independent of the display locale.
        SimpleDateFormat ISOSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String startDateStr = "";
        String endDateStr = "";
        if (this.isVposFilter) {
            startDateStr = this.session.getVposFilter().getStartDate();
            endDateStr = this.session.getVposFilter().getEndDate();
        } else {
            startDateStr = this.session.getAccountInfoFilter().getStartDate();
            endDateStr = this.session.getAccountInfoFilter().getEndDate();
        }
        try {
            // An empty stored date leaves its field empty. A start date that fails to parse throws
            // before the end field is set.
            if (!StringUtils.isEmpty(startDateStr)) {
                this.startDateEditText.setText(this.displayDateFormat.format(ISOSimpleDateFormat.parse(startDateStr)));
            }
            if (!StringUtils.isEmpty(endDateStr)) {
                this.endDateEditText.setText(this.displayDateFormat.format(ISOSimpleDateFormat.parse(endDateStr)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public final void applyFilter() {
        SimpleDateFormat isoSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String startDateStr = "";
        String endDateStr = "";
        try {
            // If the start text fails to parse, both strings stay empty. If only the end text
            // fails, the start is stored and the end stays empty.
            startDateStr = isoSimpleDateFormat.format(this.displayDateFormat.parse(this.startDateEditText.getText().toString()));
            endDateStr = isoSimpleDateFormat.format(this.displayDateFormat.parse(this.endDateEditText.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (this.isVposFilter) {
            this.session.getVposFilter().setStartDate(startDateStr);
            this.session.getVposFilter().setEndDate(endDateStr);
            // The PNR text is saved only in vPOS mode, the only mode in which onCreate binds
            // pnrEditText.
            this.session.getVposFilter().setQuery(getEditTextValue(this.pnrEditText));
        } else {
            this.session.getAccountInfoFilter().setStartDate(startDateStr);
            this.session.getAccountInfoFilter().setEndDate(endDateStr);
        }
        // The caller checks RESULT_OK before it reloads.
        setResult(RESULT_OK);
        finish();
    }

    // Opens the date picker at the currently entered date, or today if none is set
    public final void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        String curDate = "";
        if (this.isStartDateSelected) {
            curDate = this.startDateEditText.getText().toString();
        } else {
            curDate = this.endDateEditText.getText().toString();
        }
        // The Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and MONTH is
        // zero-based. These start at today and are replaced only when the field holds a parsable
        // date.
        int startYear = cal.get(1);
        int startMonth = cal.get(2);
        int startDay = cal.get(5);
        if (StringUtils.isEmpty(curDate)) {
            startYear = cal.get(1);
            startMonth = cal.get(2);
            startDay = cal.get(5);
        } else {
            Date startDate = null;
            try {
                startDate = this.displayDateFormat.parse(curDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (startDate != null) {
                startYear = Integer.parseInt(this.yearFormat.format(startDate));
                // The MM text is one-based, so 1 is subtracted to give the zero-based month the
                // picker expects.
                startMonth = Integer.parseInt(this.monthFormat.format(startDate)) - 1;
                startDay = Integer.parseInt(this.dayFormat.format(startDate));
            }
        }
        new DateSelectionDialog(this, this.dateSetListener, startYear, startMonth, startDay).show();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == ViewIds.et_startDate) {
            this.isStartDateSelected = true;
            showDatePicker();
        } else if (viewID == ViewIds.et_endDate) {
            this.isStartDateSelected = false;
            showDatePicker();
        } else if (viewID == ViewIds.btn_show && isDateRangeValid()) {
            applyFilter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
            return;
        }
        this.dayFormat = new SimpleDateFormat("dd", locale);
        this.monthFormat = new SimpleDateFormat("MM", locale);
        this.yearFormat = new SimpleDateFormat("yyyy", locale);
        this.pickerDateFormat = new SimpleDateFormat("d/M/yyyy", locale);
        this.displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        // The launching intent must carry extras. A missing key falls back to false.
        this.isVposFilter = getIntent().getExtras().getBoolean("isVposFilter", false);
        LinearLayout ll_pnrView = (LinearLayout) findViewById(ViewIds.ll_pnrView);
        if (this.isVposFilter) {
            // The PNR row is shown and bound only for the vPOS filter.
            ll_pnrView.setVisibility(View.VISIBLE);
            this.pnrEditText = (EditText) findViewById(ViewIds.et_pnrNo);
            this.pnrEditText.setText(this.session.getVposFilter().getQuery());
        }
        this.startDateEditText = (EditText) findViewById(ViewIds.et_startDate);
        this.endDateEditText = (EditText) findViewById(ViewIds.et_endDate);
        this.startDateEditText.setOnClickListener(this);
        this.endDateEditText.setOnClickListener(this);
        findViewById(ViewIds.btn_show).setOnClickListener(this);
        // This call runs last because it needs the date fields bound and displayDateFormat built.
        fillSelectedDates();
    }
}
