/*
 * Full pricing detail for one chosen flight offer. It holds the departure and return legs,
 * per-passenger-type fare breakdowns and baggage, plus stop and connection airports, passenger
 * requirements and restrictions, branded fare options, provider warnings and booking flags. Almost
 * every field is read through a getter only. totalPrice is the single field with a setter, so it
 * is the one value that code using this class can adjust after the object is filled. Branded fares
 * appear in three forms that this class never links to one another: a flat list, lists grouped
 * under integer keys, and three string-keyed maps of class, baggage and price models.
 */
package com.drateno.service.models.flightpricedetail;

import com.drateno.models.enums.IdentityType;
import com.drateno.service.models.flightExtraSpecial.ExtraSpecialRequestTypeModel;
import com.drateno.service.models.flightsearch.FlightLegModel;

import java.util.List;
import java.util.Map;

public class PriceDetailModel {
    private List<PassengerInfoRequirementModel> passengerRequirements;
    private List<PassengerTypeRestriction> passengerTypeRestrictions;
    private List<ArrivalDepartureAirportConnectingModel> diffConnectionAirports;
    private List<StopAirportModel> stopAirports;
    /**
     * Departure and return legs live in separate lists, and returnLegs stays null when nothing
     * fills it.
     */
    private List<FlightLegModel> departureLegs;
    private int id;
    private int providerOfficeId;
    private List<ExtraSpecialRequestTypeModel> vipPassengerTypes;
    private boolean srrAvailable;
    private boolean canReserve;
    /**
     * This is the only currency field in the model; TotalPersonFareModel amounts carry no currency
     * of their own.
     */
    private String currency;
    /**
     * Branded fares are grouped under integer keys whose meaning is not defined here. A key with
     * no entry gives null from Map.get, not an empty list.
     */
    private Map<Integer, List<BrandedFareModel>> segmentBrandedFares;
    private List<FlightLegModel> returnLegs;
    private List<BrandedFareModel> brandedFares;
    /**
     * itinChanged and timeChanged are read-only flags. Nothing here compares legs to set them.
     */
    private boolean itinChanged;
    private boolean timeChanged;
    private List<WarningModel> providerWarnings;
    private List<PriceDetailBaggageModel> baggages;
    private IdentityType identityType;
    /**
     * totalPrice is stored independently of the fares list, and nothing here sums the
     * TotalPersonFareModel totals into it.
     */
    private double totalPrice;
    private List<TotalPersonFareModel> fares;
    /**
     * These three maps share String keys by type only; nothing requires a key present in one map
     * to be present in the others.
     */
    private Map<String, BrandedFareClassModel> brandedFareClasses;
    private Map<String, BrandedFareBaggageModel> brandedFareBaggages;
    private Map<String, BrandedFarePriceModel> brandedFarePrices;
    private String providerKey;
    private boolean canBook;
    /**
     * recommendedExtra is kept apart from totalPrice and is never added into it by code in this
     * class.
     */
    private double recommendedExtra;

    public List<PassengerInfoRequirementModel> getPassengerRequirements() {
        return passengerRequirements;
    }

    public List<PassengerTypeRestriction> getPassengerTypeRestrictions() {
        return passengerTypeRestrictions;
    }

    public List<ArrivalDepartureAirportConnectingModel> getDiffConnectionAirports() {
        return diffConnectionAirports;
    }

    public List<StopAirportModel> getStopAirports() {
        return stopAirports;
    }

    public List<FlightLegModel> getDepartureLegs() {
        return departureLegs;
    }

    public int getId() {
        return id;
    }

    public int getProviderOfficeId() {
        return providerOfficeId;
    }

    public List<ExtraSpecialRequestTypeModel> getVipPassengerTypes() {
        return vipPassengerTypes;
    }

    public boolean isSrrAvailable() {
        return srrAvailable;
    }

    public boolean isCanReserve() {
        return canReserve;
    }

    public String getCurrency() {
        return currency;
    }

    public Map<Integer, List<BrandedFareModel>> getSegmentBrandedFares() {
        return segmentBrandedFares;
    }

    public List<FlightLegModel> getReturnLegs() {
        return returnLegs;
    }

    public List<BrandedFareModel> getBrandedFares() {
        return brandedFares;
    }

    public boolean isItinChanged() {
        return itinChanged;
    }

    public boolean isTimeChanged() {
        return timeChanged;
    }

    public List<WarningModel> getProviderWarnings() {
        return providerWarnings;
    }

    public List<PriceDetailBaggageModel> getBaggages() {
        return baggages;
    }

    public IdentityType getIdentityType() {
        return identityType;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * After this call the stored total can disagree with the per-passenger fares. For example,
     * setting 250 while the fares total 240 leaves 250 in place, because nothing recomputes it.
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<TotalPersonFareModel> getFares() {
        return fares;
    }

    public Map<String, BrandedFareClassModel> getBrandedFareClasses() {
        return brandedFareClasses;
    }

    public Map<String, BrandedFareBaggageModel> getBrandedFareBaggages() {
        return brandedFareBaggages;
    }

    public Map<String, BrandedFarePriceModel> getBrandedFarePrices() {
        return brandedFarePrices;
    }

    public String getProviderKey() {
        return providerKey;
    }

    public boolean isCanBook() {
        return canBook;
    }

    public double getRecommendedExtra() {
        return recommendedExtra;
    }
}
