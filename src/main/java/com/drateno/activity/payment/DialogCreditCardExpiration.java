/*
 * Lets the user pick a card expiry month and year on two wheels; when OK is pressed with a date
 * not in the past, it writes both choices and their wheel indexes to the session and closes. The
 * wheels start at the month and year stored in the session if any, else at the current month and
 * year. Change listeners keep selectedMonth/monthIndex and selectedYear/yearIndex in step with the
 * wheels, and isExpiryValid and persistExpiry read only those fields.
 */
package com.drateno.activity.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.wheel.AbstractWheelAdapter;
import app.wheel.OnWheelChangedListener;

import com.drateno.base.BaseActivity;
import com.drateno.customview.wheelwidget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class DialogCreditCardExpiration extends BaseActivity {

    /**
     * While true, both wheel listeners leave the selection fields unchanged.
     */
    public boolean ignoreWheelChanges = false;
    public String selectedMonth;
    /**
     * Zero-based like Calendar.MONTH, so index 0 is "01" and selectedMonth is always
     * months[monthIndex].
     */
    public int monthIndex;

    public String selectedYear;
    /**
     * Index into years, where 0 is the year in which the dialog opened.
     */
    public int yearIndex;

    public ArrayList<String> years = new ArrayList<String>();
    public String months[] = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09",
            "10", "11", "12"};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            finish();
            return;
        }

        findViewById(ViewIds.btnOk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An invalid date shows an error and keeps the dialog open with the current wheel
                // choices; nothing is saved.
                if (isExpiryValid()) {
                    persistExpiry();
                    finish();
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_check_expiration_date), false);
                }
            }
        });


        final WheelView monthWheel = (WheelView) findViewById(ViewIds.picker_month_wheel);
        monthWheel.setVisibleItems(5);
        monthWheel.setViewAdapter(new MonthWheelAdapter(this));
        final WheelView yearWheel = (WheelView) findViewById(ViewIds.picker_year_wheel);
        yearWheel.setVisibleItems(5);
        yearWheel.setViewAdapter(new YearWheelAdapter(this));

        OnWheelChangedListener updatePassengerChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!ignoreWheelChanges) {
                    selectedMonth = months[newValue];
                    monthIndex = newValue;
                }
            }
        };

        OnWheelChangedListener updateYearChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!ignoreWheelChanges) {
                    selectedYear = years.get(newValue);
                    yearIndex = newValue;
                }
            }
        };

        // Listeners are attached before the wheels are positioned below, so any change notice sent
        // by setCurrentItem already updates the fields.
        monthWheel.addChangedListener(updatePassengerChanged);
        yearWheel.addChangedListener(updateYearChanged);
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        // Thirty years starting at the current one: if the dialog opens in year Y, the list runs
        // from Y to Y+29.
        for (int i = 0; i < 30; i++) {
            int yearAdd = year;
            years.add(String.valueOf(yearAdd + i));
        }

        // Calendar.MONTH is zero-based, so it indexes months directly: March gives 2 and "03".
        selectedMonth = months[cal.get(Calendar.MONTH)];
        monthIndex = cal.get(Calendar.MONTH);
        selectedYear = years.get(0);
        yearIndex = 0;

        // A stored month index of -1 keeps the current-month default; any other value overrides
        // it.
        if (session.getSelectedIndex() != -1) {
            monthWheel.setCurrentItem(session.getSelectedIndex());
            monthIndex = session.getSelectedIndex();
            selectedMonth = months[monthIndex];
        } else {
            monthWheel.setCurrentItem(monthIndex);
        }

        // The stored year is looked up in this list, whose index 0 is the year at the time the
        // dialog opens; a year no longer in it starts the wheel at this year.
        yearWheel.setCurrentItem(Math.max(0, years.indexOf(session.getCardExpireYear())));
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_credit_card_expiration;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    public final boolean isExpiryValid() {
        Calendar cal = Calendar.getInstance();

        // selectedYear always comes from the years list, so it parses as a number.
        int selectedYearInt = Integer.valueOf(selectedYear);

        // Only the current year can be invalid: a month before the current one fails. In April
        // (index 3), picking "02" (index 1) this year is rejected, while "04" or any later year
        // passes.
        if (cal.get(Calendar.YEAR) == selectedYearInt) {
            if (monthIndex < cal.get(Calendar.MONTH)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves month text and index plus year text and index; the stored month index is what onCreate
     * reads next time to place the month wheel.
     */
    public final void persistExpiry() {
        session.setCardExpireMonth(selectedMonth);
        session.setSelectedIndex(monthIndex);
        session.setCardExpireYear(selectedYear);
        session.setCardExpireYearIndex(yearIndex);
    }

    /**
     * Month wheel adapter; item count and text come straight from the array, so wheel position n
     * shows months[n].
     */
    public class MonthWheelAdapter extends AbstractWheelAdapter {

        public MonthWheelAdapter(Context context) {
            super(context, LayoutIds.passenger_picker_wheel_item, 0);
            setTextResource(ViewIds.passenger_picker_text);
        }

        @Override
        public int getItemsCount() {
            return months.length;
        }

        @Override
        public View getView(int index, View cachedView, ViewGroup parent) {
            return super.getView(index, cachedView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            return months[index];
        }
    }


    /**
     * Year wheel adapter over the years list, so wheel position n shows years.get(n), the same
     * index the listener stores in yearIndex.
     */
    public class YearWheelAdapter extends AbstractWheelAdapter {

        public YearWheelAdapter(Context context) {
            super(context, LayoutIds.passenger_picker_wheel_item, 0);
            setTextResource(ViewIds.passenger_picker_text);
        }

        @Override
        public int getItemsCount() {
            return years.size();
        }

        @Override
        public View getView(int index, View cachedView, ViewGroup parent) {
            return super.getView(index, cachedView, parent);
        }

        @Override
        public CharSequence getItemText(int index) {
            return years.get(index);
        }
    }
}
