/*
 * Holds per-session user settings in one lazily created shared instance: passengers and an
 * address, card expiry choices, order list filters, locale, image scale and report models.
 * Alongside the fields it offers helpers that build logo URLs from imageScale, map order statuses
 * to colors, look up countries in AppState's country list, and parse and compare dates. The
 * imageScale suffix comes from applyAirlineIconSize, so the URL builders rely on that having run;
 * the locale field must be set before isDateInRange or getDateYearsAgo, while the other date
 * helpers use a fixed US locale. Agency user data and some saved order entries live in preferences
 * rather than in this object.
 */
package app.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import app.res2.ColorResources;
import app.res2.StringRes;
import app.booking.callbacks.AgencyBalanceHandler;
import app.types.ResponseTypes;

import api.RequestModelBuilder;

import com.drateno.models.notification.CustomNotificationModel;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.user.AddressModel;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.flightmaketicket.ContactInfo;
import com.drateno.service.models.reports.AgencyOrderPeopleModel;
import com.drateno.service.models.reports.CommissionModel;
import com.drateno.service.models.reports.RevenueModel;
import com.drateno.util.general.StringUtils;
import com.drateno.util.security.CustomSecurePreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserSession {

    /**
     * Assigned by getInstance on first use; setting it to null makes the next getInstance call
     * create a new object with default field values.
     */
    public static UserSession instance;

    public AgencyOrderPeopleModel agencyOrderPeople;

    public RevenueModel revenue;

    public CommissionModel commission;

    public boolean flagged = false;

    public CustomNotificationModel notification;

    public String deviceName;

    public String agencyNote;

    public String imageScale;

    public String siteUrl;

    public String cardExpireMonth;

    public String cardExpireYear;

    public String accountKey;

    public String appVersion;

    public int cardExpireYearIndex;

    /**
     * Used only by isDateInRange and getDateYearsAgo to format and parse; formatDate, parseDate
     * and parseDateString use Locale.US instead.
     */
    public Locale locale;

    public int orderSortMode;

    /**
     * One filter model is kept per order list; each is only stored and returned here, and nothing
     * in this class builds or clears them.
     */
    public OrderFilterModel lastOrderFilter;

    public OrderFilterModel hotelOrderFilter;

    public OrderFilterModel transferOrderFilter;

    public OrderFilterModel flightFilter;

    public OrderFilterModel flightRefundFilter;

    public OrderFilterModel flightReissueFilter;

    public OrderFilterModel transferFilter;

    public OrderFilterModel hotelFilter;

    public OrderFilterModel salesTourFilter;

    public OrderFilterModel accountInfoFilter;

    public OrderFilterModel salesFilter;

    public OrderFilterModel insuranceFilter;

    public OrderFilterModel vposFilter;

    /**
     * Starts empty so getPassengers does not return null unless setPassengers is given null;
     * buildContactInfo reads the first entry.
     */
    public List<PassengerModel> passengers = new ArrayList<>();

    /**
     * Starts as an empty model; hasLocation checks its latitude and longitude.
     */
    public AddressModel address = new AddressModel();

    /**
     * Stays at -1 until setSelectedIndex stores a value; getSelectedIndex returns it unchanged.
     */
    public int selectedIndexDefault = -1;

    public static UserSession getInstance() {
        if(instance == null)
            instance = new UserSession();
        return instance;
    }

    public OrderFilterModel getHotelOrderFilter() {
        return hotelOrderFilter;
    }

    public OrderFilterModel getTransferOrderFilter() {
        return transferOrderFilter;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String buildBankLogoUrl(String bankCode) {
        String url = "https://cdn.travel.example/images/payment/bank-logos/";
        url += bankCode + getImageScale() + ".png";
        return url;
    }

    public Locale getLocale() {
        return locale;
    }

    public int getOrderSortMode() {
        return orderSortMode;
    }

    public CustomNotificationModel getNotification() {
        return notification;
    }

    /**
     * Returns a resolved color value, not a resource id: statuses 2, 3, 4 and 6 each have their
     * own color, 5 and 12 share one, 7, 9 and 11 share another, and any other status, such as 1 or
     * 8, falls through to 0.
     */
    public int getOrderStatusResId(int orderStatus, Context context) {
        int color = 0;

        switch(orderStatus) {
            case 2:
                color = ContextCompat.getColor(context, ColorResources.orderStatus2);
                break;
            case 3:
                color = ContextCompat.getColor(context, ColorResources.orderStatus3);
                break;
            case 4:
                color = ContextCompat.getColor(context, ColorResources.orderStatus4);
                break;
            case 5:
            case 12:
                color = ContextCompat.getColor(context, ColorResources.orderStatus5);
                break;
            case 6:
                color = ContextCompat.getColor(context, ColorResources.orderStatus6);
                break;
            case 7:
            case 9:
            case 11:
                color = ContextCompat.getColor(context, ColorResources.orderStatus7);
                break;
        }

        return color;
    }

    /**
     * Copies email, mobile and phone from the first passenger only; at least one passenger must be
     * present, because get(0) throws on an empty list.
     */
    public ContactInfo buildContactInfo() {
        PassengerModel passenger = passengers.get(0);
        ContactInfo contactInfo = new ContactInfo();
        contactInfo.setEmail(passenger.getEmail());
        contactInfo.setMobilePhoneNumber(passenger.getMobilePhone());
        contactInfo.setPhoneNumber(passenger.getPhone());
        return contactInfo;
    }

    public List<PassengerModel> getPassengers() {
        return passengers;
    }

    public AgencyOrderPeopleModel getAgencyOrderPeople() {
        return agencyOrderPeople;
    }

    public CommissionModel getCommission() {
        return commission;
    }

    /**
     * Searches AppState's country list and returns null if it is null or empty. A non-empty code
     * wins over the name, the name is used only when the code is empty, and both empty gives null.
     * Matching ignores case and returns the first hit, so code tr finds an entry stored as TR.
     */
    public CountryModel findCountry(String countryCode, String countryName) {
        List<CountryModel> countries = AppState.getInstance().getCountries();
        if(countries == null || countries.size() <= 0) return null;

        boolean code = false;
        if(StringUtils.isEmpty(countryCode)) {
            if(!StringUtils.isEmpty(countryName)) code = false;
            else return null;
        }
        else code = true;

        for(CountryModel country : countries) {
            if(code) {
                if(country.getCountryCode().equalsIgnoreCase(countryCode)) return country;
            }
            else {
                if(country.getName().equalsIgnoreCase(countryName)) return country;

            }
        }

        return null;
    }

    public RevenueModel getRevenue() {
        return revenue;
    }

    /**
     * Formats with a fixed US locale as two-digit day, two-digit month and four-digit year
     * separated by slashes, the same pattern parseDateString reads back.
     */
    public String formatDate(Date date) {
        String format = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        return sdf.format(date);
    }

    /**
     * True only when both coordinates are non-null and not empty strings; either one missing makes
     * it false.
     */
    public boolean hasLocation() {
        return address.getLatitude() != null && address.getLongitude() != null &&
                !address.getLatitude().equals("") && !address.getLongitude().equals("");
    }

    public boolean isFlagged() {
        return flagged;
    }

    // True when dateString lies between maxYears and minYears before dateFrom (or today), both ends included
    public boolean isDateInRange(String dateString, int minYears, int maxYears, Date dateFrom) {

        // Parses with the session locale, so locale must be set before this is called.
        String format = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);

        Calendar dateFromCal = Calendar.getInstance();
        // A null dateFrom keeps the calendar at the current time, so the range is measured back
        // from now.
        dateFromCal.setTime(dateFrom != null ? dateFrom : dateFromCal.getTime());

        Calendar dateBeforeCal = Calendar.getInstance();
        Calendar dateAfterCal = Calendar.getInstance();

        // Bounds keep dateFrom's month and day but shift the year: with minYears 2 and maxYears
        // 12, dateString must fall from 12 years before to 2 years before dateFrom. Calendar is
        // lenient by default, so a leap-day reference rolls to the next day in a non-leap target
        // year.
        dateBeforeCal.set(dateFromCal.get(Calendar.YEAR) - maxYears, dateFromCal.get(Calendar.MONTH), dateFromCal.get(Calendar.DAY_OF_MONTH));
        dateAfterCal.set(dateFromCal.get(Calendar.YEAR) - minYears, dateFromCal.get(Calendar.MONTH), dateFromCal.get(Calendar.DAY_OF_MONTH));

        // set leaves the current time of day in both calendars, so each bound is formatted and
        // parsed back to drop it, making the comparisons whole-day only.
        String dateAfterString = sdf.format(dateAfterCal.getTime());
        String dateBeforeString = sdf.format(dateBeforeCal.getTime());

        boolean valid = false;
        try {
            Date dateBirth = sdf.parse(dateString);
            Date dateAfter = sdf.parse(dateAfterString);
            Date dateBefore = sdf.parse(dateBeforeString);
            // The lower bound is checked first; valid becomes true only if the upper bound also
            // holds, and equality with either bound counts as inside.
            if(dateBefore.before(dateBirth) || dateBefore.equals(dateBirth)) {
                valid = dateBirth.before(dateAfter) || dateAfter.equals(dateBirth);
            }
        }
        catch (ParseException e) {
            // An unparseable dateString leaves valid false, so bad input is reported as out of
            // range.
            e.printStackTrace();
        }

        return valid;

    }

    /**
     * Starts a balance fetch through AgencyBalanceHandler with its last three constructor
     * arguments null and argument 0; nothing is returned here, so any result is handled inside the
     * handler.
     */
    public void refreshCache(Context context) {
        AgencyBalanceHandler agencyBalanceHandler = new AgencyBalanceHandler(context, null,
                null, null);
        agencyBalanceHandler.fetchBalance(0);
    }

    public void setAgencyNote(String agencyNote) {
        this.agencyNote = agencyNote;
    }

    public void setImageScale(String imageScale) {
        this.imageScale = imageScale;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }

    /**
     * Builds a fresh RequestModelBuilder and calls buildBaseRequest, relying on its side effects;
     * nothing from it is kept in this object.
     */
    public void refreshResources(Context context) {
        RequestModelBuilder requestModelBuilder = new RequestModelBuilder(context);
        requestModelBuilder.buildBaseRequest();
    }

    public void applyAirlineIconSize(Activity activity) {
        switch(activity.getResources().getString(StringRes.airlineIconSize)) {
            case "x":
                setImageScale("");
                break;
            case "2x":
                setImageScale("@2x");
                break;
            case "3x":
                setImageScale("@3x");
                break;
        }
        refreshResources(activity);
    }

    /**
     * Overwrites seven entries in the default shared preferences with empty strings instead of
     * removing them, so readers see an empty value rather than a missing key; apply commits the
     * change in the background.
     */
    public void clearSavedOrderData(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("HRB", "");
        editor.putString("FPD", "");
        editor.putString("FOD", "");
        editor.putString("P_INFORMATIONS", "");
        editor.putString("FMRR", "");
        editor.putString("FMTR", "");
        editor.putString("HPD", "");
        editor.apply();
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Parses with the caller's pattern in a US locale and returns null when the text does not
     * match, so callers must check for null.
     */
    public Date parseDate(String dateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        try {
            Date date = sdf.parse(dateString);
            return date;
        }
        catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setCardExpireMonth(String cardExpireMonth) {
        this.cardExpireMonth = cardExpireMonth;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndexDefault = selectedIndex;
    }

    public String getAgencyNote() {
        return agencyNote;
    }

    public void setCardExpireYear(String cardExpireYear) {
        this.cardExpireYear = cardExpireYear;
    }

    public String getImageScale() {
        return imageScale;
    }

    public void setCardExpireYearIndex(int cardExpireYearIndex) {
        this.cardExpireYearIndex = cardExpireYearIndex;
    }

    public String buildFlightLogoUrl(String airlineCode) {
        String url = "https://img.travel.example/mobile/flight/";
        url += airlineCode.toUpperCase() + getImageScale() + ".png";
        return url;
    }

    public void setAccountInfoFilter(OrderFilterModel accountInfoFilter) {
        this.accountInfoFilter = accountInfoFilter;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setInsuranceFilter(OrderFilterModel insuranceFilter) {
        this.insuranceFilter = insuranceFilter;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setTransferFilter(OrderFilterModel transferFilter) {
        this.transferFilter = transferFilter;
    }

    /**
     * Reads back what storeAgencyUser writes: both use the AGENCYUSERMODEL key, and the data is
     * read with ResponseTypes.customAgentUserType, so the key and the type must stay in step with
     * the stored model.
     */
    public CustomAgentUserModel getStoredAgencyUser(Context context) {
        CustomSecurePreferences csp = new CustomSecurePreferences(context);
        return (CustomAgentUserModel) csp.getStoredUserData(ResponseTypes.customAgentUserType,
                "AGENCYUSERMODEL");
    }

    public void setLastOrderFilter(OrderFilterModel lastOrderFilter) {
        this.lastOrderFilter = lastOrderFilter;
    }

    /**
     * Moves the current time back by the given years, then formats and parses the result with the
     * session locale to reset it to midnight of that day; if the reparse fails, the time of day is
     * kept. A negative count moves forward instead.
     */
    public Date getDateYearsAgo(int years) {
        String format = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        String dateAdultString = sdf.format(calendar.getTime());
        try {
            calendar.setTime(sdf.parse(dateAdultString));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTime();
    }

    public void setFlightRefundFilter(OrderFilterModel flightRefundFilter) {
        this.flightRefundFilter = flightRefundFilter;
    }

    /**
     * Empty input returns null before parsing; otherwise reads the same fixed pattern formatDate
     * writes and returns null on a mismatch.
     */
    public Date parseDateString(String dateString) {
        if(StringUtils.isEmpty(dateString)) return null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public void setFlightFilter(OrderFilterModel flightFilter) {
        this.flightFilter = flightFilter;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setFlightReissueFilter(OrderFilterModel flightReissueFilter) {
        this.flightReissueFilter = flightReissueFilter;
    }

    public String getCardExpireMonth() {
        return cardExpireMonth;
    }

    public void setSalesTourFilter(OrderFilterModel salesTourFilter) {
        this.salesTourFilter = salesTourFilter;
    }

    public int getSelectedIndex() {
        return selectedIndexDefault;
    }

    public void setSalesFilter(OrderFilterModel salesFilter) {
        this.salesFilter = salesFilter;
    }

    public String getCardExpireYear() {
        return cardExpireYear;
    }

    public void setHotelOrderFilter(OrderFilterModel hotelOrderFilter) {
        this.hotelOrderFilter = hotelOrderFilter;
    }

    public int getCardExpireYearIndex() {
        return cardExpireYearIndex;
    }

    public void setTransferOrderFilter(OrderFilterModel transferOrderFilter) {
        this.transferOrderFilter = transferOrderFilter;
    }

    public OrderFilterModel getAccountInfoFilter() {
        return accountInfoFilter;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public OrderFilterModel getHotelFilter() {
        return hotelFilter;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public OrderFilterModel getInsuranceFilter() {
        return insuranceFilter;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public OrderFilterModel getTransferFilter() {
        return transferFilter;
    }

    public void setOrderSortMode(int orderSortMode) {
        this.orderSortMode = orderSortMode;
    }

    public OrderFilterModel getLastOrderFilter() {
        return lastOrderFilter;
    }

    public void setNotification(CustomNotificationModel notification) {
        this.notification = notification;
    }

    public OrderFilterModel getFlightRefundFilter() {
        return flightRefundFilter;
    }

    /**
     * Stores the given list itself, replacing the initial empty one.
     */
    public void setPassengers(List<PassengerModel> passengers) {
        this.passengers = passengers;
    }

    public OrderFilterModel getFlightFilter() {
        return flightFilter;
    }

    public void setAgencyOrderPeople(AgencyOrderPeopleModel agencyOrderPeople) {
        this.agencyOrderPeople = agencyOrderPeople;
    }

    public OrderFilterModel getFlightReissueFilter() {
        return flightReissueFilter;
    }

    public void setCommission(CommissionModel commission) {
        this.commission = commission;
    }

    public OrderFilterModel getSalesTourFilter() {
        return salesTourFilter;
    }

    public void setRevenue(RevenueModel revenue) {
        this.revenue = revenue;
    }

    public OrderFilterModel getSalesFilter() {
        return salesFilter;
    }

    public OrderFilterModel getVposFilter() {
        return vposFilter;
    }

    public void setVposFilter(OrderFilterModel vposFilter) {
        this.vposFilter = vposFilter;
    }

    public void storeAgencyUser(Context context, CustomAgentUserModel user) {
        CustomSecurePreferences csp = new CustomSecurePreferences(context);
        csp.storeUserData(user, "AGENCYUSERMODEL");
    }

}
