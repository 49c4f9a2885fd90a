/*
 * Collects a search text, its kind (e-ticket, PNR or surname) and a date range, and stores them in
 * the session's sales tour filter. onCreate builds the formats, wires the fields and buttons, and
 * fills the dates from that filter through loadSavedDates. The date row is shown only while the
 * surname option is checked. The show button runs isInputValid and, if it passes, applyFilter
 * writes the filter, hides the keyboard, returns RESULT_OK and closes.
 */
package com.drateno.activity.orders;

import android.app.Activity;
import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.ui.dialog.DateSelectionDialog;

import com.drateno.base.BaseActivity;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DialogOrderPnrSearchFilter extends BaseActivity implements OnClickListener {

    private EditText pnrSearchField, startDateField, endDateField;
    private AppCompatRadioButton eticketRadio, pnrRadio, surnameRadio;
    private LinearLayout dateContainer;
    private boolean editingStart;
    /**
     * dateFormat is the dd/MM/yyyy text shown in the fields, and isoDateFormat is the US-locale
     * yyyy-MM-dd form kept in the filter. shortDateFormat reads the unpadded text built from the
     * picker.
     */
    private SimpleDateFormat shortDateFormat, isoDateFormat, dateFormat;
    private SimpleDateFormat dayFormat, monthFormat, yearFormat;

    private OnDateSetListener dateSetListener = new OnDateSetListener() {

        // The picker's month is zero-based, hence the +1. Day 9 of month 11 gives "9/12/yyyy",
        // which is rewritten as "09/12/yyyy". On a parse failure, the unpadded text is kept.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date = String.format("%s/%s/%s", Integer.toString(dayOfMonth), Integer.toString(monthOfYear + 1), Integer.toString(year));
            try {
                date = dateFormat.format(shortDateFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (editingStart) {
                startDateField.setText(date);
            } else {
                endDateField.setText(date);
            }
        }
    };

    /**
     * A blank or whitespace-only query is refused with a toast before any date check. The dates
     * are checked even while the date row is hidden. An end before the start, or a span over 365
     * whole days, shows a dialog, while a field that does not parse is logged and accepted.
     */
    private boolean isInputValid() {
        if (pnrSearchField.getText().toString().trim().equals("")) {
            showToast(getResources().getString(StringRes.warning_fill_pnr_surname));
            return false;
        } else {
            try {
                Date startDate = dateFormat.parse(startDateField.getText().toString());
                Date endDate = dateFormat.parse(endDateField.getText().toString());
                if (startDate.after(endDate)) {
                    showMessageDialog(getString(StringRes.error_enddate_should_beafter_startdate), false);
                    return false;
                } else {
                    // Integer division truncates to whole days, so 365 days and some hours gives
                    // 365 and still passes.
                    int diff = (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
                    if (diff > 365) {
                        showMessageDialog(getString(StringRes.error_order_search_max_day), false);
                        return false;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Saved dates are yyyy-MM-dd and are shown as dd/MM/yyyy. A blank saved date leaves its field
     * untouched.
     */
    private void loadSavedDates() {
        String startDate = session.getSalesTourFilter().getStartDate();
        String endDate = session.getSalesTourFilter().getEndDate();
        try {
            if (!StringUtils.isEmpty(startDate)) {
                startDateField.setText(dateFormat.format(isoDateFormat.parse(startDate)));
            }
            if (!StringUtils.isEmpty(endDate)) {
                endDateField.setText(dateFormat.format(isoDateFormat.parse(endDate)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the picker on the edited field's date, or on today when the field is empty or
     * unreadable. monthFormat gives 1 to 12, so one is subtracted for the zero-based picker.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int year, month, day;
        String dateString = (editingStart) ? startDateField.getText().toString() : endDateField.getText().toString();
        if (StringUtils.isEmpty(dateString)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            Date date = null;
            try {
                date = dateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                year = Integer.parseInt(yearFormat.format(date));
                month = Integer.parseInt(monthFormat.format(date)) - 1;
                day = Integer.parseInt(dayFormat.format(date));
            } else {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        DateSelectionDialog datePickerDialog = new DateSelectionDialog(this, dateSetListener, year, month, day);
        datePickerDialog.show();
    }

    private void applyFilter() {
        // Stays null when no option is checked. Otherwise the first checked button, in the order
        // e-ticket, PNR, surname, decides the value.
        String searchType = null;
        if (eticketRadio.isChecked()) {
            searchType = "eticket";
        } else if (pnrRadio.isChecked()) {
            searchType = "pnr";
        } else if (surnameRadio.isChecked()) {
            searchType = "surname";
        }
        // The session's filter object is changed in place, and the caller learns of the change
        // only through RESULT_OK.
        OrderFilterModel filterModel = session.getSalesTourFilter();
        filterModel.setSearchType(searchType);
        filterModel.setQuery(pnrSearchField.getText().toString().trim());
        // Unparseable dates leave empty strings. If only the end fails, the start is still kept.
        String startDate = "", endDate = "";
        try {
            startDate = isoDateFormat.format(dateFormat.parse(startDateField.getText().toString()));
            endDate = isoDateFormat.format(dateFormat.parse(endDateField.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        filterModel.setStartDate(startDate);
        filterModel.setEndDate(endDate);
        // Hides the soft keyboard opened for the search field before the screen closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pnrSearchField.getWindowToken(), 0);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.et_startDate) {
            editingStart = true;
            showDatePicker();
        } else if (id == ViewIds.et_endDate) {
            editingStart = false;
            showDatePicker();
        } else if (id == ViewIds.btn_show) {
            if (isInputValid())
                applyFilter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog is closed instead of being restored
        if (savedInstanceState != null) {
            finish();
            return;
        }
        dayFormat = new SimpleDateFormat("dd", locale);
        monthFormat = new SimpleDateFormat("MM", locale);
        yearFormat = new SimpleDateFormat("yyyy", locale);
        shortDateFormat = new SimpleDateFormat("d/M/yyyy", locale);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        pnrSearchField = (EditText) findViewById(ViewIds.et_pnrSearch);
        eticketRadio = (AppCompatRadioButton) findViewById(ViewIds.radioEticket);
        pnrRadio = (AppCompatRadioButton) findViewById(ViewIds.radioPnr);
        startDateField = (EditText) findViewById(ViewIds.et_startDate);
        endDateField = (EditText) findViewById(ViewIds.et_endDate);
        startDateField.setOnClickListener(this);
        endDateField.setOnClickListener(this);
        dateContainer = (LinearLayout) findViewById(ViewIds.ll_dateView);
        findViewById(ViewIds.btn_show).setOnClickListener(this);
        surnameRadio = (AppCompatRadioButton) findViewById(ViewIds.radioSurname);
        // Only the surname search shows the date row. The other options hide it with GONE, so it
        // takes no space.
        surnameRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dateContainer.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
            }
        });
        // Runs after the date fields and formats exist, since it writes into those fields through
        // them.
        loadSavedDates();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_order_pnr_search;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

}
