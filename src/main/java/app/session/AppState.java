/*
 * Holds, in one lazily created shared instance, the latest service responses and lookup lists for
 * flights, hotels, transfers, tours, orders, finance and reports, so data set by one caller is
 * visible to any other that reads it. Most members are plain accessors over public fields, so code
 * may read or write either way. The exceptions tie appKey to the request model: applySecureCheck
 * decides appKey from a SecureCheck, and getBaseRequest copies a non-empty appKey into baseRequest
 * each time it is read. Callers should obtain the object through getInstance, since a separately
 * constructed AppState holds separate state.
 */
package app.session;

import android.content.Context;

import app.booking.callbacks.AppRegistrar;

import com.drateno.models.finance.CustomAccountDetailModel;
import com.drateno.models.flight.FlightSearchResultModel;
import com.drateno.service.models.airlines.AirlineModel;
import com.drateno.service.models.airportsnearby.AirportModel;
import com.drateno.service.models.base.BaseRequestModel;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.customers.CustomerDetailResponseModel;
import com.drateno.service.models.dailytourpricedetail.DailyTourPriceDetailResponseModel;
import com.drateno.service.models.finance.VPOSTransactionModel;
import com.drateno.service.models.flightdeals.CharterFlightModel;
import com.drateno.service.models.flightmaketicket.MakeReservationResponse;
import com.drateno.service.models.flightmaketicket.MakeTicketResponse;
import com.drateno.service.models.flightpassengertypediscounts.PassengerTypeDiscountsResponseModel;
import com.drateno.service.models.flightpricedetail.FlightRuleModel;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.general.RestError;
import com.drateno.service.models.general.SecureCheck;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailResponseModel;
import com.drateno.service.models.hotelsearch.HotelSearchResponseModel;
import com.drateno.service.models.installments.PaymentInfoResponseModel;
import com.drateno.service.models.orders.FlightOrderDetailResponse;
import com.drateno.service.models.orders.FlightOrderModel;
import com.drateno.service.models.orders.HotelOrderDetailResponseModel;
import com.drateno.service.models.orders.HotelOrderModel;
import com.drateno.service.models.orders.OrderSearchModel;
import com.drateno.service.models.orders.SalesTourModel;
import com.drateno.service.models.orders.TransferOrderModel;
import com.drateno.service.models.reports.CommissionReportResponseModel;
import com.drateno.service.models.reports.RevenueReportResponseModel;
import com.drateno.service.models.reports.SaleReportResponseModel;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailResponseModel;
import com.drateno.service.models.usermanagement.UsersModel;
import com.drateno.util.general.StringUtils;

import java.util.List;

public class AppState {

    /**
     * Lazily assigned by getInstance; being public and non-final, it can also be replaced
     * directly, which is the only way a subclass overriding onSecureCheck would become the shared
     * instance.
     */
    public static AppState instance;

    /**
     * Set only by applySecureCheck in this class and read by getBaseRequest; it has no getter or
     * setter of its own.
     */
    public String appKey;

    /**
     * Reading this public field directly bypasses the appKey copy that getBaseRequest performs, so
     * the two views can differ until the getter is called.
     */
    public BaseRequestModel baseRequest;

    /**
     * Lookup lists such as this are stored as given; no setter here replaces null with an empty
     * list, so the getters may return null until something is set.
     */
    public List<AirportModel> airports;

    public PassengerTypeDiscountsResponseModel passengerTypeDiscounts;

    public List<CharterFlightModel> charterFlights;

    public List<AirlineModel> airlines;

    public List<FlightRuleModel> flightRules;

    public FlightSearchResultModel flightSearchResult;

    public PriceDetailModel priceDetail;

    public MakeReservationResponse reservationResponse;

    public MakeTicketResponse ticketResponse;

    public FlightOrderDetailResponse flightOrderDetail;

    /**
     * Kept apart from pendingFlightOrders; each list has its own setter and getter, and neither is
     * derived from the other.
     */
    public List<FlightOrderModel> flightOrders;

    public List<FlightOrderModel> pendingFlightOrders;

    public HotelSearchResponseModel hotelSearchResponse;

    public HotelPriceDetailResponseModel hotelPriceDetail;

    public HotelOrderDetailResponseModel hotelOrderDetail;

    public List<HotelOrderModel> hotelOrders;

    public TransferSearchDetailResponseModel transferSearchDetail;

    public List<TransferOrderModel> transferOrders;

    public DailyTourPriceDetailResponseModel dailyTourPriceDetail;

    public CustomerDetailResponseModel customerDetail;

    /**
     * Read by UserSession.findCountry, which returns null while this list is null or empty.
     */
    public List<CountryModel> countries;

    public PaymentInfoResponseModel paymentInfo;

    public List<OrderSearchModel> orderSearches;

    public List<SalesTourModel> salesTours;

    public VPOSTransactionModel vposTransaction;

    public List<CustomAccountDetailModel> accountDetails;

    public CustomAccountDetailModel accountDetail;

    public CommissionReportResponseModel commissionReport;

    public RevenueReportResponseModel revenueReport;

    public SaleReportResponseModel saleReport;

    /**
     * Replaced wholesale by setUser; UserSession keeps its stored agency user separately in secure
     * preferences.
     */
    public UsersModel user;

    /**
     * Nothing in this class clears the stored error, so it stays until setRestError replaces it.
     */
    public RestError restError;

    /**
     * Creates the shared instance on first call and returns that same object afterwards, so every
     * field here is shared by all callers that go through this method.
     */
    public static AppState getInstance() {
        if(instance == null)
            instance = new AppState();
        return instance;
    }

    public List<FlightOrderModel> getFlightOrders() {
        return this.flightOrders;
    }

    public PassengerTypeDiscountsResponseModel getPassengerTypeDiscounts() {
        return passengerTypeDiscounts;
    }

    public PaymentInfoResponseModel getPaymentInfo() {
        return paymentInfo;
    }

    public RevenueReportResponseModel getRevenueReport() {
        return revenueReport;
    }

    public SaleReportResponseModel getSaleReport() {
        return saleReport;
    }

    public UsersModel getUser() {
        return user;
    }

    public TransferSearchDetailResponseModel getTransferSearchDetail() {
        return transferSearchDetail;
    }

    public VPOSTransactionModel getVposTransaction() {
        return vposTransaction;
    }

    /**
     * Like the other setters here, stores the given reference as is, so later changes to the
     * passed object show through this field.
     */
    public void setAccountDetail(CustomAccountDetailModel accountDetail) {
        this.accountDetail = accountDetail;
    }

    public void setAirlines(List<AirlineModel> airlines) {
        this.airlines = airlines;
    }

    /**
     * Runs the onSecureCheck hook first, even for a null check, then acts on the check mode: modes
     * 0 and 2 start a registration through AppRegistrar and leave appKey untouched, mode 3 stores
     * a freshly generated key, and any other mode resets appKey to an empty string. A null
     * SecureCheck changes nothing beyond the hook call.
     */
    public void applySecureCheck(Context context, SecureCheck secureCheck) {
        onSecureCheck(secureCheck);
        if(secureCheck != null) {
            if(secureCheck.getCheckMode() == 0 || secureCheck.getCheckMode() == 2) {
                // Both registrar branches build AppRegistrar with the same arguments; only the
                // method called on it differs.
                AppRegistrar appRegistrar = new AppRegistrar(context, false, null);
                appRegistrar.startRegistration();
            }
            else if(secureCheck.getCheckMode() == 3) {
                AppRegistrar appRegistrar = new AppRegistrar(context, false, null);
                // Stored so that every later getBaseRequest call stamps this key onto the request
                // model.
                appKey = appRegistrar.generateAppKey();
            }
            else
                appKey = "";
        }
    }

    /**
     * Replacing the model does not carry over an appKey applied to the old one by hand;
     * getBaseRequest reapplies the current key on the next read.
     */
    public void setBaseRequest(BaseRequestModel baseRequest) {
        this.baseRequest = baseRequest;
    }

    public void setCharterFlights(List<CharterFlightModel> charterFlights) {
        this.charterFlights = charterFlights;
    }

    public void setCommissionReport(CommissionReportResponseModel commissionReport) {
        this.commissionReport = commissionReport;
    }

    public void setCountries(List<CountryModel> countries) {
        this.countries = countries;
    }

    public void setCustomerDetail(CustomerDetailResponseModel customerDetail) {
        this.customerDetail = customerDetail;
    }

    public void setDailyTourPriceDetail(DailyTourPriceDetailResponseModel dailyTourPriceDetail) {
        this.dailyTourPriceDetail = dailyTourPriceDetail;
    }

    public void setRestError(RestError restError) {
        this.restError = restError;
    }

    public void setAccountDetails(List<CustomAccountDetailModel> accountDetails) {
        this.accountDetails = accountDetails;
    }

    public void setFlightOrderDetail(FlightOrderDetailResponse flightOrderDetail) {
        this.flightOrderDetail = flightOrderDetail;
    }

    public void setPriceDetail(PriceDetailModel priceDetail) {
        this.priceDetail = priceDetail;
    }

    public void setReservationResponse(MakeReservationResponse reservationResponse) {
        this.reservationResponse = reservationResponse;
    }

    public void setFlightRules(List<FlightRuleModel> flightRules) {
        this.flightRules = flightRules;
    }

    public void setFlightSearchResult(FlightSearchResultModel flightSearchResult) {
        this.flightSearchResult = flightSearchResult;
    }

    public void setTicketResponse(MakeTicketResponse ticketResponse) {
        this.ticketResponse = ticketResponse;
    }

    public void setHotelOrderDetail(HotelOrderDetailResponseModel hotelOrderDetail) {
        this.hotelOrderDetail = hotelOrderDetail;
    }

    public CustomAccountDetailModel getAccountDetail() {
        return accountDetail;
    }

    public void setHotelPriceDetail(HotelPriceDetailResponseModel hotelPriceDetail) {
        this.hotelPriceDetail = hotelPriceDetail;
    }

    public List<AirlineModel> getAirlines() {
        return airlines;
    }

    public void setHotelSearchResponse(HotelSearchResponseModel hotelSearchResponse) {
        this.hotelSearchResponse = hotelSearchResponse;
    }

    /**
     * Writes appKey into the stored model on every call when it is non-empty, changing the shared
     * object itself rather than a copy; with an empty appKey the model is returned exactly as last
     * set. baseRequest must be set before a non-empty appKey exists, because it is dereferenced in
     * that case.
     */
    public BaseRequestModel getBaseRequest() {
        if(!StringUtils.isEmpty(appKey)) baseRequest.setAppKey(appKey);
        return baseRequest;
    }

    public void setAirports(List<AirportModel> airports) {
        this.airports = airports;
    }

    public List<CharterFlightModel> getCharterFlights() {
        return charterFlights;
    }

    public void setHotelOrders(List<HotelOrderModel> hotelOrders) {
        this.hotelOrders = hotelOrders;
    }

    public CommissionReportResponseModel getCommissionReport() {
        return commissionReport;
    }

    public void setOrderSearches(List<OrderSearchModel> orderSearches) {
        this.orderSearches = orderSearches;
    }

    public List<CountryModel> getCountries() {
        return countries;
    }

    public void setSalesTours(List<SalesTourModel> salesTours) {
        this.salesTours = salesTours;
    }

    public CustomerDetailResponseModel getCustomerDetail() {
        return customerDetail;
    }

    public void setTransferOrders(List<TransferOrderModel> transferOrders) {
        this.transferOrders = transferOrders;
    }

    public DailyTourPriceDetailResponseModel getDailyTourPriceDetail() {
        return dailyTourPriceDetail;
    }

    public void setPendingFlightOrders(List<FlightOrderModel> pendingFlightOrders) {
        this.pendingFlightOrders = pendingFlightOrders;
    }

    public RestError getRestError() {
        return restError;
    }

    public void setFlightOrders(List<FlightOrderModel> flightOrders) {
        this.flightOrders = flightOrders;
    }

    public List<CustomAccountDetailModel> getAccountDetails() {
        return accountDetails;
    }

    public void setPassengerTypeDiscounts(PassengerTypeDiscountsResponseModel passengerTypeDiscounts) {
        this.passengerTypeDiscounts = passengerTypeDiscounts;
    }

    public FlightOrderDetailResponse getFlightOrderDetail() {
        return flightOrderDetail;
    }

    public void setPaymentInfo(PaymentInfoResponseModel paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public PriceDetailModel getPriceDetail() {
        return priceDetail;
    }

    public void setRevenueReport(RevenueReportResponseModel revenueReport) {
        this.revenueReport = revenueReport;
    }

    public MakeReservationResponse getReservationResponse() {
        return reservationResponse;
    }

    public void setSaleReport(SaleReportResponseModel saleReport) {
        this.saleReport = saleReport;
    }

    public List<FlightRuleModel> getFlightRules() {
        return flightRules;
    }

    public FlightSearchResultModel getFlightSearchResult() {
        return flightSearchResult;
    }

    public void setUser(UsersModel user) {
        this.user = user;
    }

    public MakeTicketResponse getTicketResponse() {
        return ticketResponse;
    }

    public void setTransferSearchDetail(TransferSearchDetailResponseModel transferSearchDetail) {
        this.transferSearchDetail = transferSearchDetail;
    }

    public HotelOrderDetailResponseModel getHotelOrderDetail() {
        return hotelOrderDetail;
    }

    public void setVposTransaction(VPOSTransactionModel vposTransaction) {
        this.vposTransaction = vposTransaction;
    }

    /**
     * Empty hook called at the start of applySecureCheck before any appKey handling; a subclass
     * overriding it sees every check, including null ones.
     */
    public void onSecureCheck(SecureCheck secureCheck) {

    }

    public HotelPriceDetailResponseModel getHotelPriceDetail() {
        return hotelPriceDetail;
    }

    public HotelSearchResponseModel getHotelSearchResponse() {
        return hotelSearchResponse;
    }

    public List<AirportModel> getAirports() {
        return airports;
    }

    public List<HotelOrderModel> getHotelOrders() {
        return hotelOrders;
    }

    public List<OrderSearchModel> getOrderSearches() {
        return orderSearches;
    }

    public List<SalesTourModel> getSalesTours() {
        return salesTours;
    }

    public List<TransferOrderModel> getTransferOrders() {
        return transferOrders;
    }

    public List<FlightOrderModel> getPendingFlightOrders() {
        return pendingFlightOrders;
    }
}
