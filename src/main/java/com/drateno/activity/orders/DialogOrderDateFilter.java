/*
 * Lets the user pick a start and end date for an order list filter and writes them back into a
 * filter object held in the session. onCreate reads the product flags from the intent extras and
 * builds the date formats. Then loadFilterDates picks the session filter for those flags and fills
 * the fields, so flags and formats must be set before that call. Finalized flight orders add a
 * status spinner, and transfers add a radio choice of which date to search by. The show button
 * validates the range with isDateRangeValid and, if it passes, applyFilter stores the dates as
 * yyyy-MM-dd, returns RESULT_OK and closes.
 */
package com.drateno.activity.orders;

import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.res2.ArrayResources;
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

public class DialogOrderDateFilter extends BaseActivity implements OnClickListener {

    private EditText startDateField, endDateField;

    private OrderFilterModel filterModel;

    /**
     * The product flags come from intent extras. editingStart records which field the open date
     * picker will fill.
     */
    private boolean isReserved, isFlight, isHotel, isTransfer, isDailyTour, isBus, editingStart;

    private SimpleDateFormat shortDateFormat, dateFormat;
    private SimpleDateFormat dayFormat, monthFormat, yearFormat;
    /**
     * Status codes stored for finalized flight orders. The array stays empty until the spinner
     * reports a selection.
     */
    private int[] statusArray = new int[0];
    /**
     * Spinner position, loaded from and saved back to the flight refund filter.
     */
    private int spinnerIndex;
    private AppCompatRadioButton transferSoldDateButton;

    private OnDateSetListener dateSetListener = new OnDateSetListener() {

        // The picker's month starts at 0, hence the +1. Day 5 of month 0 becomes "5/1/yyyy", which
        // shortDateFormat reads and dateFormat rewrites as "05/01/yyyy". If parsing fails, the
        // unpadded text is shown as is.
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
     * Rejects an end date before the start, a span over 31 days for finalized flight orders
     * (isFlight and not isReserved), and any span over 365 days, each with a message dialog. If
     * either field does not parse, for example when it is empty, the failure is logged and the
     * range is accepted.
     */
    private boolean isDateRangeValid() {
        try {
            Date startDate = dateFormat.parse(startDateField.getText().toString());
            Date endDate = dateFormat.parse(endDateField.getText().toString());
            if (startDate.after(endDate)) {
                showMessageDialog(getString(StringRes.error_enddate_should_beafter_startdate), false);
                return false;
            } else {
                // Gives whole days, truncated by integer division. A 32-day gap is 2,764,800,000
                // ms / 86,400,000 = 32, which fails the 31-day flight limit, while 31 days and 23
                // hours still gives 31.
                int diff = (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
                if (isFlight && !isReserved && diff > 31) {
                    showMessageDialog(getString(StringRes.error_order_flight_finalized_max_day), false);
                    return false;
                }
                if (diff > 365) {
                    showMessageDialog(getString(StringRes.error_order_search_max_day), false);
                    return false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Chooses the session filter by the first true flag in the order flight, hotel, transfer,
     * daily tour, bus, and shows its saved yyyy-MM-dd dates as dd/MM/yyyy. Only the flight refund
     * branch also restores the spinner index. A blank saved date leaves its field untouched.
     */
    private void loadFilterDates() {
        SimpleDateFormat saveDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (isFlight) {
            if (isReserved) {
                filterModel = session.getFlightFilter();
            } else {
                filterModel = session.getFlightRefundFilter();
                spinnerIndex = filterModel.getSpinnerIndex();
            }
        } else if (isHotel) {
            filterModel = session.getFlightReissueFilter();
        } else if (isTransfer) {
            filterModel = session.getHotelOrderFilter();
        } else if (isDailyTour) {
            filterModel = session.getTransferFilter();
        } else if (isBus) {
            filterModel = session.getHotelFilter();
        }
        String startDate = filterModel.getStartDate();
        String endDate = filterModel.getEndDate();
        try {
            if (!StringUtils.isEmpty(startDate)) {
                startDateField.setText(dateFormat.format(saveDateFormat.parse(startDate)));
            }
            if (!StringUtils.isEmpty(endDate)) {
                endDateField.setText(dateFormat.format(saveDateFormat.parse(endDate)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the fields back into the chosen filter object as yyyy-MM-dd. If only the end field
     * fails to parse, the start is still saved and the end becomes empty. If the start fails, both
     * stay empty.
     */
    private void applyFilter() {
        String startDate = "", endDate = "";
        SimpleDateFormat saveDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            startDate = saveDateFormat.format(dateFormat.parse(startDateField.getText().toString()));
            endDate = saveDateFormat.format(dateFormat.parse(endDateField.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        filterModel.setStartDate(startDate);
        filterModel.setEndDate(endDate);
        // Status codes and spinner index are saved only for finalized flights. For transfers, the
        // radio choice is saved as search type 1 for sold date, otherwise 0, through the same
        // getter loadFilterDates uses for transfers.
        if (isFlight) {
            if (!isReserved) {
                filterModel.setStatusArray(statusArray);
                filterModel.setSpinnerIndex(spinnerIndex);
            }
        } else if (isTransfer) {
            session.getHotelOrderFilter().setTransferSearchType(transferSoldDateButton.isChecked() ? 1 : 0);
        }
        // The dates travel through the session filter, and RESULT_OK only tells the caller to
        // reread it.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Opens the picker on the edited field's date, or on today when that field is empty or does
     * not parse.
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
                // "MM" yields 1 to 12, while the picker and Calendar count months from 0, so one
                // is subtracted.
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

    private void setupSpinner() {
        Spinner spinner = (Spinner) findViewById(ViewIds.spinner_options);
        spinner.setVisibility(View.VISIBLE);
        // The options come from the myorders_finalized array, and the restored spinnerIndex is
        // selected so a saved choice reappears.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, ArrayResources.myorders_finalized, LayoutIds.spinner_item_text_center);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(spinnerIndex);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerIndex = position;
                // Order status codes matched by each spinner option
                switch (position) {
                    case 0:
                        statusArray = new int[]{4, 5, 6, 9, 15};
                        break;
                    case 1:
                        statusArray = new int[]{4};
                        break;
                    case 2:
                        statusArray = new int[]{5};
                        break;
                    case 3:
                        statusArray = new int[]{6};
                        break;
                    // Any other position keeps the previous status codes, while spinnerIndex still
                    // moves to it.
                    default:
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both date fields share this handler, and editingStart tells the picker's listener which
        // one to fill.
        int id = v.getId();
        if (id == ViewIds.et_startDate) {
            editingStart = true;
            showDatePicker();
        } else if (id == ViewIds.et_endDate) {
            editingStart = false;
            showDatePicker();
        } else if (id == ViewIds.btn_show) {
            if (isDateRangeValid())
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
        // The window spans the screen width while its height follows the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dayFormat = new SimpleDateFormat("dd", locale);
        monthFormat = new SimpleDateFormat("MM", locale);
        yearFormat = new SimpleDateFormat("yyyy", locale);
        shortDateFormat = new SimpleDateFormat("d/M/yyyy", locale);
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        Bundle extras = getIntent().getExtras();
        // Missing extras default to false. The flags must be read before loadFilterDates, which
        // selects the filter from them.
        isReserved = extras.getBoolean("isReserved", false);
        isFlight = extras.getBoolean("isFlight", false);
        isTransfer = extras.getBoolean("isTransfer", false);
        isHotel = extras.getBoolean("isHotel", false);
        isDailyTour = extras.getBoolean("isDailyTour", false);
        isBus = extras.getBoolean("isBus", false);
        startDateField = (EditText) findViewById(ViewIds.et_startDate);
        endDateField = (EditText) findViewById(ViewIds.et_endDate);
        startDateField.setOnClickListener(this);
        endDateField.setOnClickListener(this);
        findViewById(ViewIds.btn_show).setOnClickListener(this);
        // Runs after the formats and fields exist, and before setupSpinner so the saved
        // spinnerIndex is in place when the spinner selects it.
        loadFilterDates();
        if (isFlight && !isReserved) {
            setupSpinner();
        }
        if (isTransfer) {
            RadioGroup radioGroup = (RadioGroup) findViewById(ViewIds.radioTransferFilter);
            radioGroup.setVisibility(View.VISIBLE);
            transferSoldDateButton = (AppCompatRadioButton) findViewById(ViewIds.rb_soldDate);
            AppCompatRadioButton transferDateButton = (AppCompatRadioButton) findViewById(ViewIds.rb_transferDate);
            // Search type 1 pre-checks the sold-date button, and any other value pre-checks the
            // transfer-date button.
            if (session.getHotelOrderFilter().getTransferSearchType() == 1) {
                transferSoldDateButton.setChecked(true);
            } else {
                transferDateButton.setChecked(true);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_orders_filter;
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
