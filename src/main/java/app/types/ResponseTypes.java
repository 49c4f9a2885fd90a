/*
 * Holds Gson Type tokens for models the app converts to and from JSON, including List element
 * types. Each token comes from an anonymous TypeToken subclass, which keeps the full generic type
 * at run time, whereas a plain List.class would lose the element type to erasure.
 * UserSession.getStoredAgencyUser passes customAgentUserType when reading the stored agency user.
 */
package app.types;

import com.drateno.models.dailytour.DailyTourUserSelectionModel;
import com.drateno.models.hotel.HotelAgencyCommisionModel;
import com.drateno.models.hotel.HotelInfoModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.transfer.TransferDestinationModel;
import com.drateno.models.transfer.TransferUserSelectionModel;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.airportsnearby.AirportModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.flightmaketicket.MakeReservationResponse;
import com.drateno.service.models.flightmaketicket.MakeTicketResponse;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.hotelautocomplete.HotelAutoCompleteModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailResponseModel;
import com.drateno.service.models.hotelsearch.HotelSearchRoomModel;
import com.drateno.service.models.hotelsearch.SearchResultBoardModel;
import com.drateno.service.models.orders.FlightOrderDetailResponse;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ResponseTypes {

    /**
     * Every token is created once, when the class is first loaded, and shared by all callers.
     */
    public static Type priceDetailType = new TypeToken<PriceDetailModel>(){}.getType();
    public static Type hotelInfoType = new TypeToken<HotelInfoModel>(){}.getType();
    public static Type transferUserSelectionType = new TypeToken<TransferUserSelectionModel>() {}.getType();
    /**
     * List tokens such as this one let Gson build each element as an AirportModel rather than a
     * generic map; airportType below covers a single object.
     */
    public static Type airportListType = new TypeToken<List<AirportModel>>() {}.getType();
    public static Type airportType = new TypeToken<AirportModel>() {}.getType();
    public static Type hotelSearchRoomListType = new TypeToken<List<HotelSearchRoomModel>>() {}.getType();
    public static Type hotelAutoCompleteListType = new TypeToken<List<HotelAutoCompleteModel>>() {}.getType();
    public static Type searchResultBoardListType = new TypeToken<List<SearchResultBoardModel>>() {}.getType();
    public static Type transferDestinationListType = new TypeToken<List<TransferDestinationModel>>() {}.getType();
    public static Type dailyTourUserSelectionType = new TypeToken<DailyTourUserSelectionModel>() {}.getType();
    public static Type countryListType = new TypeToken<List<CountryModel>>() {}.getType();
    public static Type flightOrderDetailType = new TypeToken<FlightOrderDetailResponse>() {}.getType();
    public static Type passengerListType = new TypeToken<List<PassengerModel>>() {}.getType();
    public static Type makeTicketResponseType = new TypeToken<MakeTicketResponse>() {}.getType();
    public static Type makeReservationResponseType = new TypeToken<MakeReservationResponse>() {}.getType();
    public static Type hotelPriceDetailResponseType = new TypeToken<HotelPriceDetailResponseModel>() {}.getType();
    /**
     * Must match the model that UserSession.storeAgencyUser writes, because getStoredAgencyUser
     * reads it back with this token.
     */
    public static Type customAgentUserType = new TypeToken<CustomAgentUserModel>() {}.getType();
    public static Type hotelAgencyCommissionType = new TypeToken<HotelAgencyCommisionModel>() {}.getType();
}
