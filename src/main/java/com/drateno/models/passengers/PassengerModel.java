/*
 * Collects one traveller's details (names, contact data, identity and passport numbers,
 * nationality codes, age bounds and form flags) and turns them into the person models for flight
 * tickets, hotel bookings and daily tours. Each static converter copies a different subset. The
 * ticket one carries identity, passport, miles and service notes; the hotel one carries only name,
 * gender, type, birth date and nationality; the tour one picks passport or identity data by a
 * flag. All three pass dates through toServiceDate. None reads the contact fields or age bounds,
 * and of the flags only notTcCitizen is used, in the ticket path.
 */
package com.drateno.models.passengers;

import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.IdentityType;
import com.drateno.models.enums.PassengerType;
import com.drateno.service.models.dailytourmakebooking.TourBookingPersonModel;
import com.drateno.service.models.flightmaketicket.MakeTicketPassengerModel;
import com.drateno.service.models.hotelmakebooking.HotelBookingPersonModel;

import java.util.ArrayList;
import java.util.List;

public class PassengerModel {
    private String email;
    private String mobilePhone;
    private String phone;
    private String countryPhoneCode;
    /**
     * Age bounds are only stored; nothing here checks birthdate against them.
     */
    private int minimumAge;
    private int maximumAge;
    /**
     * Kept as entered; toServiceDate reorders a copy only when a converter runs, so this field
     * never changes format.
     */
    private String birthdate;
    /**
     * persontype is copied into every converted model, and the age bounds are not matched against
     * it here.
     */
    private PassengerType persontype;
    /**
     * countryCode, passportCitizenshipCountryCode and clientNationality are three independent
     * fields; the converters read only the last two.
     */
    private String countryCode;
    private boolean visibleMileNo;
    private boolean visibleTcNo;
    private boolean requiredHesCode;
    private String passportCitizenshipCountryCode;
    private String passportCitizenshipCountryName;
    /**
     * name and surname go unchanged into every converted model, with no trimming or case change
     * here.
     */
    private String name;
    private String surname;
    private boolean allowEmptyBirthdate;
    private boolean requiredTcNo;
    /**
     * When true, the ticket converter drops tcKimlikNo and sends a null identity number; the tour
     * converter ignores this flag.
     */
    private boolean notTcCitizen;
    private String tcKimlikNo;
    private boolean irknNo;
    private boolean cnicNo;
    private String hesCode;
    private boolean requiredMilesNo;
    /**
     * Starts as an empty list, so getPersonMiles is non-null unless the setter is given null; the
     * ticket converter hands this list to setMiles.
     */
    private List<PersonMilesModel> personMiles = new ArrayList<>();
    private String passportNo;
    /**
     * Like birthdate, kept as entered and reformatted only in the converters.
     */
    private String passportEndDate;
    private String roomTitle;
    private GenderType gender;
    /**
     * An int defaulting to 0, passed through unchanged to the ticket model.
     */
    private int wheelChairService;
    private String vipPassengerDescription;
    /**
     * customerId defaults to 0, and no converter copies it.
     */
    private int customerId;
    private String clientNationality;
    private boolean canFlyAlone;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public int getMinimumAge() {
        return minimumAge;
    }

    public void setMinimumAge(int minimumAge) {
        this.minimumAge = minimumAge;
    }

    public int getMaximumAge() {
        return maximumAge;
    }

    public void setMaximumAge(int maximumAge) {
        this.maximumAge = maximumAge;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public PassengerType getPersontype() {
        return persontype;
    }

    public void setPersontype(PassengerType persontype) {
        this.persontype = persontype;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isVisibleMileNo() {
        return visibleMileNo;
    }

    public void setVisibleMileNo(boolean visibleMileNo) {
        this.visibleMileNo = visibleMileNo;
    }

    public boolean isVisibleTcNo() {
        return visibleTcNo;
    }

    public void setVisibleTcNo(boolean visibleTcNo) {
        this.visibleTcNo = visibleTcNo;
    }

    public boolean isRequiredHesCode() {
        return requiredHesCode;
    }

    public void setRequiredHesCode(boolean requiredHesCode) {
        this.requiredHesCode = requiredHesCode;
    }

    public String getPassportCitizenshipCountryCode() {
        return passportCitizenshipCountryCode;
    }

    public void setPassportCitizenshipCountryCode(String passportCitizenshipCountryCode) {
        this.passportCitizenshipCountryCode = passportCitizenshipCountryCode;
    }

    public String getPassportCitizenshipCountryName() {
        return passportCitizenshipCountryName;
    }

    public void setPassportCitizenshipCountryName(String passportCitizenshipCountryName) {
        this.passportCitizenshipCountryName = passportCitizenshipCountryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public boolean isAllowEmptyBirthdate() {
        return allowEmptyBirthdate;
    }

    public void setAllowEmptyBirthdate(boolean allowEmptyBirthdate) {
        this.allowEmptyBirthdate = allowEmptyBirthdate;
    }

    public boolean isRequiredTcNo() {
        return requiredTcNo;
    }

    public void setRequiredTcNo(boolean requiredTcNo) {
        this.requiredTcNo = requiredTcNo;
    }

    public boolean isNotTcCitizen() {
        return notTcCitizen;
    }

    public void setNotTcCitizen(boolean notTcCitizen) {
        this.notTcCitizen = notTcCitizen;
    }

    public String getTcKimlikNo() {
        return tcKimlikNo;
    }

    public void setTcKimlikNo(String tcKimlikNo) {
        this.tcKimlikNo = tcKimlikNo;
    }

    public boolean isIrknNo() {
        return irknNo;
    }

    public void setIrknNo(boolean irknNo) {
        this.irknNo = irknNo;
    }

    public boolean isCnicNo() {
        return cnicNo;
    }

    public void setCnicNo(boolean cnicNo) {
        this.cnicNo = cnicNo;
    }

    public String getHesCode() {
        return hesCode;
    }

    public void setHesCode(String hesCode) {
        this.hesCode = hesCode;
    }

    public boolean isRequiredMilesNo() {
        return requiredMilesNo;
    }

    public void setRequiredMilesNo(boolean requiredMilesNo) {
        this.requiredMilesNo = requiredMilesNo;
    }

    public List<PersonMilesModel> getPersonMiles() {
        return personMiles;
    }

    public void setPersonMiles(List<PersonMilesModel> personMiles) {
        this.personMiles = personMiles;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public String getPassportEndDate() {
        return passportEndDate;
    }

    public void setPassportEndDate(String passportEndDate) {
        this.passportEndDate = passportEndDate;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public GenderType getGender() {
        return gender;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
    }

    public int getWheelChairService() {
        return wheelChairService;
    }

    public void setWheelChairService(int wheelChairService) {
        this.wheelChairService = wheelChairService;
    }

    public String getVipPassengerDescription() {
        return vipPassengerDescription;
    }

    public void setVipPassengerDescription(String vipPassengerDescription) {
        this.vipPassengerDescription = vipPassengerDescription;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getClientNationality() {
        return clientNationality;
    }

    public void setClientNationality(String clientNationality) {
        this.clientNationality = clientNationality;
    }

    public void setCanFlyAlone(boolean canFlyAlone) {
        this.canFlyAlone = canFlyAlone;
    }

    public static MakeTicketPassengerModel convertToMakeTicketPassengerModel(PassengerModel passenger, IdentityType identityType) {
        // Builds a new ticket model on each call and only reads the passenger.
        MakeTicketPassengerModel model = new MakeTicketPassengerModel();
        model.setName(passenger.getName());
        model.setSurname(passenger.getSurname());
        model.setGender(passenger.getGender());
        model.setPersonType(passenger.getPersontype());
        // The birth date goes through toServiceDate, so a null or non-matching value is passed on
        // unchanged.
        model.setBirthDate(toServiceDate(passenger.getBirthdate()));
        // The identity type is taken from the caller and not derived from any passenger field.
        model.setIdentityType(identityType);
        // A non-citizen gets a null identity number even if tcKimlikNo holds text; otherwise the
        // stored value is sent as is, possibly null.
        model.setIdentityNo(passenger.isNotTcCitizen() ? null : passenger.getTcKimlikNo());
        // Passport fields are copied whether or not they were filled in, so unset ones arrive as
        // null.
        model.setPassportNo(passenger.getPassportNo());
        model.setPassportEndDate(toServiceDate(passenger.getPassportEndDate()));
        model.setPassportCountryCode(passenger.getPassportCitizenshipCountryCode());
        model.setHesCode(passenger.getHesCode());
        // The miles list is handed over as the field holds it, which is empty by default.
        model.setMiles(passenger.getPersonMiles());
        model.setWheelChairService(passenger.getWheelChairService());
        model.setVipNote(passenger.getVipPassengerDescription());
        return model;
    }

    public static HotelBookingPersonModel convertHotelPersonModel(PassengerModel passenger) {
        HotelBookingPersonModel model = new HotelBookingPersonModel();
        model.setName(passenger.getName());
        model.setSurname(passenger.getSurname());
        model.setGender(passenger.getGender());
        model.setPersonType(passenger.getPersontype());
        // Only these six values are carried; contact, identity and passport data are left out of
        // the hotel person.
        model.setBirthDate(toServiceDate(passenger.getBirthdate()));
        // Nationality comes from clientNationality, not from the passport country code.
        model.setNationality(passenger.getClientNationality());
        return model;
    }

    /**
     * With passportMode the passport details and its nationality go with the participant, otherwise the identity number.
     */
    public static TourBookingPersonModel convertDailyTourPersonModel(PassengerModel passenger, boolean passportMode) {
        TourBookingPersonModel model = new TourBookingPersonModel();
        // Name, gender, type and birth date are copied the same way as in the other two
        // converters.
        model.setName(passenger.getName());
        model.setSurname(passenger.getSurname());
        model.setGender(passenger.getGender());
        model.setPersonType(passenger.getPersontype());
        model.setBirthDate(toServiceDate(passenger.getBirthdate()));
        // Without passportMode the nationality comes from clientNationality instead.
        model.setNationality(passportMode ? passenger.getPassportCitizenshipCountryCode() : passenger.getClientNationality());
        if (passportMode) {
            model.setPassportNo(passenger.getPassportNo());
            model.setPassportEndDate(toServiceDate(passenger.getPassportEndDate()));
        } else {
            // tcKimlikNo is sent here regardless of notTcCitizen, unlike in the ticket converter.
            model.setIdentityNo(passenger.getTcKimlikNo());
        }
        return model;
    }

    /**
     * Forms take dates as dd/MM/yyyy; the service takes yyyy-MM-dd.
     */
    private static String toServiceDate(String date) {
        // matches needs the whole string to be two digits, slash, two digits, slash, four digits.
        // So null, blank, already converted values such as 1990-12-25, and anything with extra
        // text come back unchanged.
        if (date == null || !date.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return date;
        }
        // Pieces are taken by fixed position: for 25/12/1990, substring(6) gives 1990,
        // substring(3, 5) gives 12 and substring(0, 2) gives 25, making 1990-12-25. Only the shape
        // is checked, so the digit groups are moved without any range test.
        return date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
    }
}
