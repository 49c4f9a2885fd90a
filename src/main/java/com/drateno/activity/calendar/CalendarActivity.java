/*
 * A single tap picks the date: the picker's change listener writes it with writeDate and closes
 * the screen at once. readDate and writeDate choose the same place by the session's order sort
 * mode: 1 for hotel, 2 for transfer, 3 for tour, and anything else for flights. For flights, a row
 * index of zero or more selects a multi-city row. The start date read back also raises the lowest
 * date that can be picked as an end date.
 */
package com.drateno.activity.calendar;

import android.os.Bundle;
import android.widget.DatePicker;

import com.drateno.base.BaseActivity;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.DailyTourSession;

/**
 * Picks a start or end date for the product being searched and writes it, as dd/MM/yyyy, where
 * that product's search screen reads it when it comes back: the saved "FFD"/"FTD" values or a
 * multi-city row for flights, the hotel, transfer or tour selection otherwise. Days before today,
 * and for an end date days before the start, cannot be picked.
 */
public class CalendarActivity extends BaseActivity {

    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    public boolean isStart;
    public int rowIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isStart = getIntent().getBooleanExtra("isStart", true);
        // The default of -1 means no multi-city row, so flight dates go to the saved strings.
        rowIndex = getIntent().getIntExtra("rowIndex", -1);
        DatePicker datePicker = findViewById(ViewIds.calendarView);
        Calendar today = Calendar.getInstance();
        // Cleared to midnight so that today itself stays pickable.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long minDate = today.getTimeInMillis();
        Date start = parse(readDate(true));
        // For an end date only, a start later than today becomes the floor. For example, a start
        // three days ahead makes today and the next two days unpickable.
        if (!isStart && start != null && start.getTime() > minDate) {
            minDate = start.getTime();
        }
        datePicker.setMinDate(minDate);
        Date current = parse(readDate(isStart));
        Calendar shown = Calendar.getInstance();
        // The date shown first is the one already chosen, unless it falls before the floor, in
        // which case the floor is shown.
        shown.setTimeInMillis(current != null && current.getTime() >= minDate ? current.getTime() : minDate);
        datePicker.init(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // Only the date fields are set, and the time of day left by getInstance
                        // does not reach the formatted text.
                        picked.set(year, month, dayOfMonth);
                        writeDate(dateFormat.format(picked.getTime()));
                        finish();
                    }
                });
    }

    /**
     * Returns null for empty or unreadable text, so the callers fall back to the floor.
     */
    private Date parse(String date) {
        try {
            return StringUtils.isEmpty(date) ? null : dateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The start or end date already chosen for the product, if any.
     */
    public final String readDate(boolean start) {
        switch (session.getOrderSortMode()) {
            case 1:
                return start ? appParams.getHotelInfo().getCheckinDate() : appParams.getHotelInfo().getCheckoutDate();
            case 2:
                return start ? networkState.getUserSelection().getFromDate() : networkState.getUserSelection().getToDate();
            case 3:
                return start ? DailyTourSession.getInstance().getUserSelection().getStartDate()
                        : DailyTourSession.getInstance().getUserSelection().getEndDate();
            default:
                if (rowIndex >= 0) {
                    // rowIndex must lie within the multi-city list.
                    return settings.getMultiCityAirports().get(rowIndex).getDate();
                }
                return loadString(start ? "FFD" : "FTD");
        }
    }

    public final void writeDate(String date) {
        switch (session.getOrderSortMode()) {
            case 1:
                if (isStart) {
                    appParams.getHotelInfo().setCheckinDate(date);
                } else {
                    appParams.getHotelInfo().setCheckoutDate(date);
                }
                break;
            case 2:
                if (isStart) {
                    networkState.getUserSelection().setFromDate(date);
                } else {
                    networkState.getUserSelection().setToDate(date);
                }
                // Only the transfer selection is saved here, under the key TD. The other products'
                // selections are changed but not saved by this screen.
                saveObject(networkState.getUserSelection(), "TD");
                break;
            case 3:
                if (isStart) {
                    DailyTourSession.getInstance().getUserSelection().setStartDate(date);
                } else {
                    DailyTourSession.getInstance().getUserSelection().setEndDate(date);
                }
                break;
            default:
                if (rowIndex >= 0) {
                    settings.getMultiCityAirports().get(rowIndex).setDate(date);
                } else {
                    saveString(date, isStart ? "FFD" : "FTD");
                }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_calendar;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_calendar);
    }
}
