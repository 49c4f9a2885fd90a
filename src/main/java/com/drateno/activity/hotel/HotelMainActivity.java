/*
 * Collects the search partly in its own fields and partly in the shared hotel info: the counts
 * live on this screen, while the place and dates are read back from the hotel info in onResume.
 * onClick routes every control. search checks the place, dates, night count, nationality and child
 * ages in that order, and stops with a message at the first failure. A valid search fills the
 * shared room list with identical rooms, sets totals on the hotel info, saves both and opens the
 * results with the nationality code.
 */
package com.drateno.activity.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drateno.activity.country.CountriesActivity;
import com.drateno.base.BaseActivity;
import com.drateno.models.hotel.HotelInfoModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.hotelsearch.HotelSearchRoomModel;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.booking.callbacks.CountriesHandler;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.ActivityNavigator;
import app.session.AppState;

/**
 * The hotel search form: where, when, how many rooms and guests, and the guests' nationality.
 * Every room is searched for the same guests.
 */
public class HotelMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The longest stay search accepts, so 31 nights or more are refused.
     */
    public static final int MAX_NIGHTS = 30;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    public TextView whereText, checkinText, checkoutText, roomCountText, adultCountText, childCountText, nationalityText;
    public EditText childAgesInput;
    /**
     * The form starts with one room, two adults and no children.
     */
    public int roomCount = 1;
    public int adultCount = 2;
    public int childCount;
    public String nationalityCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whereText = findViewById(ViewIds.tv_where);
        checkinText = findViewById(ViewIds.tv_checkinDate);
        checkoutText = findViewById(ViewIds.tv_checkoutDate);
        roomCountText = findViewById(ViewIds.tv_roomCount);
        adultCountText = findViewById(ViewIds.tv_adultCount);
        childCountText = findViewById(ViewIds.tv_childCount);
        childAgesInput = findViewById(ViewIds.et_childAges);
        nationalityText = findViewById(ViewIds.tv_guestNationality);
        int[] clickable = {ViewIds.tv_where, ViewIds.tv_checkinDate, ViewIds.tv_checkoutDate, ViewIds.btn_roomMinus,
                ViewIds.btn_roomPlus, ViewIds.btn_adultMinus, ViewIds.btn_adultPlus, ViewIds.btn_childMinus,
                ViewIds.btn_childPlus, ViewIds.tv_guestNationality, ViewIds.btn_searchHotel};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // Defaults to the stored agency user's country until the country picker returns another.
        nationalityCode = session.getStoredAgencyUser(getApplicationContext()).getCountryCode();
        // A cached country list skips the fetch and goes straight to onCountriesLoaded.
        if (AppState.getInstance().getCountries() == null) {
            new CountriesHandler(getApplicationContext(), this).fetchCountries();
        } else {
            onCountriesLoaded(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HotelInfoModel hotelInfo = appParams.getHotelInfo();
        // Read again on each resume so that values set by the screens opened from here appear.
        // Empty values show the placeholder titles.
        whereText.setText(StringUtils.isEmpty(hotelInfo.getSelectedHotelName())
                ? getString(StringRes.title_hotel_where) : hotelInfo.getSelectedHotelName());
        checkinText.setText(StringUtils.isEmpty(hotelInfo.getCheckinDate())
                ? getString(StringRes.title_hotel_checkin) : hotelInfo.getCheckinDate());
        checkoutText.setText(StringUtils.isEmpty(hotelInfo.getCheckoutDate())
                ? getString(StringRes.title_hotel_checkout) : hotelInfo.getCheckoutDate());
        showCounts();
    }

    /**
     * Shows the name of the guests' nationality once the countries are known.
     */
    public void onCountriesLoaded(boolean success) {
        CountryModel country = success ? session.findCountry(nationalityCode, null) : null;
        // Shows the country name when it is found, otherwise the raw code, otherwise the
        // placeholder title.
        nationalityText.setText(country != null ? country.getName()
                : StringUtils.isEmpty(nationalityCode) ? getString(StringRes.title_guest_nationality) : nationalityCode);
    }

    public final void showCounts() {
        roomCountText.setText(String.valueOf(roomCount));
        adultCountText.setText(String.valueOf(adultCount));
        childCountText.setText(String.valueOf(childCount));
        // The ages box appears only while at least one child is counted.
        childAgesInput.setVisibility(childCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_where) {
            Intent intent = new Intent(this, HotelsListActivity.class);
            intent.putExtra("isDailyTourSearch", false);
            startActivity(intent);
        } else if (id == ViewIds.tv_checkinDate || id == ViewIds.tv_checkoutDate) {
            // -1 tells the calendar that there is no multi-city row.
            ActivityNavigator.startCalendar(this, id == ViewIds.tv_checkinDate, -1);
        } else if (id == ViewIds.tv_guestNationality) {
            Intent intent = new Intent(this, CountriesActivity.class);
            intent.putExtra("showPhoneCode", false);
            // Request code 1 matches onActivityResult, which expects the "code" and "country"
            // extras.
            startActivityForResult(intent, 1);
        } else if (id == ViewIds.btn_searchHotel) {
            search();
        } else {
            // Rooms stay between 1 and 9, adults between 1 and 9 per room, and children between 0
            // and 4 per room. A press at a limit changes nothing, but the counts are still shown
            // again.
            if (id == ViewIds.btn_roomMinus && roomCount > 1) {
                roomCount--;
            } else if (id == ViewIds.btn_roomPlus && roomCount < 9) {
                roomCount++;
            } else if (id == ViewIds.btn_adultMinus && adultCount > 1) {
                adultCount--;
            } else if (id == ViewIds.btn_adultPlus && adultCount < 9) {
                adultCount++;
            } else if (id == ViewIds.btn_childMinus && childCount > 0) {
                childCount--;
            } else if (id == ViewIds.btn_childPlus && childCount < 4) {
                childCount++;
            }
            showCounts();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            nationalityCode = data.getStringExtra("code");
            nationalityText.setText(data.getStringExtra("country"));
        }
    }

    /**
     * The child ages typed as a comma separated list, one per child, each from 0 to 17; null when
     * they are not that.
     */
    public final List<Integer> readChildAges() {
        List<Integer> ages = new ArrayList<>();
        if (childCount == 0) {
            return ages;
        }
        // Commas with any spaces around them split the text. Java's split drops trailing empty
        // parts, so "5, 8," with two children gives [5, 8], while "5,,8" gives three parts and
        // fails the count.
        String[] parts = getTrimmedText(childAgesInput).split("\\s*,\\s*");
        // Empty text with one child gives a single empty part, which then fails to parse, so the
        // method returns null.
        if (parts.length != childCount) {
            return null;
        }
        for (String part : parts) {
            try {
                int age = Integer.parseInt(part);
                if (age < 0 || age > 17) {
                    return null;
                }
                ages.add(age);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return ages;
    }

    public final void search() {
        HotelInfoModel hotelInfo = appParams.getHotelInfo();
        if (StringUtils.isEmpty(hotelInfo.getAutocompleteId())) {
            showMessageDialog(getString(StringRes.error_hotel_choose_hotel_or_place), false);
            return;
        }
        Date checkin;
        Date checkout;
        try {
            // A null date makes parse throw NullPointerException, which is caught together with
            // unreadable text and shown as the same date error.
            checkin = dateFormat.parse(hotelInfo.getCheckinDate());
            checkout = dateFormat.parse(hotelInfo.getCheckoutDate());
        } catch (ParseException | NullPointerException e) {
            showMessageDialog(getString(StringRes.error_hotel_choose_checkout_date), false);
            return;
        }
        // Rounding the day count absorbs a one-hour clock change: 23 hours gives 0.96, which
        // counts as 1 night.
        long nights = Math.round((checkout.getTime() - checkin.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
        // Zero or fewer nights means checkout is not after checkin.
        if (nights < 1) {
            showMessageDialog(getString(StringRes.error_hotel_choose_an_earlier_date_from_checkout_date), false);
            return;
        }
        if (nights > MAX_NIGHTS) {
            showMessageDialog(getString(StringRes.error_hotel_max_night_count), false);
            return;
        }
        if (StringUtils.isEmpty(nationalityCode)) {
            showMessageDialog(getString(StringRes.error_hotel_choose_guest_nationality), false);
            return;
        }
        List<Integer> childAges = readChildAges();
        if (childAges == null) {
            showMessageDialog(getString(StringRes.error_hotel_enter_child_ages), false);
            return;
        }
        // The shared list is cleared and refilled in place rather than replaced.
        appParams.getSearchRooms().clear();
        appParams.setRoomTitle(getString(StringRes.title_hotel_room));
        for (int i = 0; i < roomCount; i++) {
            HotelSearchRoomModel room = new HotelSearchRoomModel();
            room.setAdultCount(adultCount);
            // Every room gets the same child age list object.
            room.setChildAges(childAges);
            appParams.getSearchRooms().add(room);
        }
        hotelInfo.setRoomCount(roomCount);
        // Totals multiply the per-room counts: 3 rooms of 2 adults and 1 child give 6 adults and 3
        // children, shown as "6 <adult>, 3 <child>".
        hotelInfo.setTotalAdultCount(adultCount * roomCount);
        hotelInfo.setTotalChildCount(childCount * roomCount);
        hotelInfo.setTotalGuestInfo(String.format("%s %s, %s %s", adultCount * roomCount, getString(StringRes.title_general_adult),
                childCount * roomCount, getString(StringRes.title_general_child)));
        // Saved under HSI and HRI before the results screen opens.
        saveObject(hotelInfo, "HSI");
        saveObject(appParams.getSearchRooms(), "HRI");
        Intent intent = new Intent(this, HotelSearchResultActivity.class);
        intent.putExtra("clientNationalityCode", nationalityCode);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The drawer opens after the default back handling has run.
        openDrawer();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_hotel_main;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.Search_Hotels);
    }
}
