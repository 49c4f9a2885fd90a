/*
 * Process-wide holder for the daily tour booking flow, shared by screens through a lazily created
 * singleton. It only stores references: getters return the same objects the setters received, so a
 * change made on one screen is seen by the others. The user selection starts as an empty model,
 * while the pickup hotel, pickup points and prices stay null until set.
 */
package app.session;

import com.drateno.models.dailytour.DailyTourUserSelectionModel;
import com.drateno.service.models.dailytourpricedetail.TourPickupPointModel;
import com.drateno.service.models.dailytoursearch.TourPriceModel;
import com.drateno.service.models.hotelautocomplete.HotelAutoCompleteModel;

import java.util.List;

/**
 * The daily tour the user is searching for and booking, with the hotel it picks them up from.
 */
public class DailyTourSession {

    private static DailyTourSession instance;

    /**
     * Created eagerly, so getUserSelection returns null only if a caller sets null.
     */
    private DailyTourUserSelectionModel userSelection = new DailyTourUserSelectionModel();
    private HotelAutoCompleteModel hotelAutoComplete;
    /**
     * Null until set, so callers must check before iterating.
     */
    private List<TourPickupPointModel> pickupPoints;
    private List<TourPriceModel> tourPrices;

    /**
     * Synchronized so that concurrent first calls share one instance; reads and writes of the
     * fields are not synchronized.
     */
    public static synchronized DailyTourSession getInstance() {
        if (instance == null) {
            instance = new DailyTourSession();
        }
        return instance;
    }

    public DailyTourUserSelectionModel getUserSelection() {
        return userSelection;
    }

    public void setUserSelection(DailyTourUserSelectionModel userSelection) {
        this.userSelection = userSelection;
    }

    public HotelAutoCompleteModel getHotelAutoComplete() {
        return hotelAutoComplete;
    }

    public void setHotelAutoComplete(HotelAutoCompleteModel hotelAutoComplete) {
        this.hotelAutoComplete = hotelAutoComplete;
    }

    public List<TourPickupPointModel> getPickupPoints() {
        return pickupPoints;
    }

    public void setPickupPoints(List<TourPickupPointModel> pickupPoints) {
        this.pickupPoints = pickupPoints;
    }

    public List<TourPriceModel> getTourPrices() {
        return tourPrices;
    }

    public void setTourPrices(List<TourPriceModel> tourPrices) {
        this.tourPrices = tourPrices;
    }
}
