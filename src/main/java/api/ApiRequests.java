/*
 * Turns each backend call the app makes into a Volley request and queues it, so every public
 * method returns at once and the result arrives later through the caller's Response.Listener or
 * Response.ErrorListener. Almost every method follows the same path: it stamps the
 * BaseRequestModel from getBaseRequest onto a request body, takes a URL from the UrlBuilder, wraps
 * both in a JsonBodyRequest that parses the reply into the given response class, and adds it to
 * the RequestManager queue. Shared state comes from AppState, UserSession and UrlBuilder, reached
 * through getInstance, and from the static JsonBodyRequest.socketTimeout that the booking,
 * ticketing and payment methods raise. The constructor has to run first because it gives the URL
 * builder its context.
 */
package api;

import android.content.Context;

import app.session.AppState;
import app.session.UserSession;

import com.android.volley.Response;
import com.drateno.service.models.airlines.AirlineResponseModel;
import com.drateno.service.models.airportsnearby.AirportResponseModel;
import com.drateno.service.models.airportsnearby.NearbyAirportRequestModel;
import com.drateno.service.models.appregister.ApplicationRegisterRequest;
import com.drateno.service.models.appregister.ApplicationRegisterResponse;
import com.drateno.service.models.autenticate.AuthenticationRequestModel;
import com.drateno.service.models.autenticate.AuthenticationResponseModel;
import com.drateno.service.models.balance.AgencyBalanceRequestModel;
import com.drateno.service.models.balance.GetBalanceResponseModel;
import com.drateno.service.models.base.BaseRequestModel;
import com.drateno.service.models.base.SingleRequestModel;
import com.drateno.service.models.base.SuccessResponseModel;
import com.drateno.service.models.commonmessages.MessageDetailRequestModel;
import com.drateno.service.models.commonmessages.MessageDetailResponseModel;
import com.drateno.service.models.commonmessages.MessageSetReadResponseModel;
import com.drateno.service.models.commonmessages.MessagesResponseModel;
import com.drateno.service.models.countries.CountriesListResponseModel;
import com.drateno.service.models.customers.AddNewMileCardCodeToCustomerRequestModel;
import com.drateno.service.models.customers.AddNewMileCardCodeToCustomerResponseModel;
import com.drateno.service.models.customers.CustomerAddRequestModel;
import com.drateno.service.models.customers.CustomerAddResponseModel;
import com.drateno.service.models.customers.CustomerDeleteRequestModel;
import com.drateno.service.models.customers.CustomerDetailRequestModel;
import com.drateno.service.models.customers.CustomerDetailResponseModel;
import com.drateno.service.models.customers.CustomerListResponseModel;
import com.drateno.service.models.customers.DeleteCustomerMileCardCodeRequestModel;
import com.drateno.service.models.dailytourautocomplete.TourAutoCompleteRequestModel;
import com.drateno.service.models.dailytourautocomplete.TourAutoCompleteResponseModel;
import com.drateno.service.models.dailytourmakebooking.TourBookRequestModel;
import com.drateno.service.models.dailytourmakebooking.TourBookResponseModel;
import com.drateno.service.models.dailytourpricedetail.DailyTourPriceDetailRequestModel;
import com.drateno.service.models.dailytourpricedetail.DailyTourPriceDetailResponseModel;
import com.drateno.service.models.dailytoursearch.DailyTourSearchRequestModel;
import com.drateno.service.models.dailytoursearch.DailyTourSearchResponseModel;
import com.drateno.service.models.dailytoursearchdetail.TourDetailRequestModel;
import com.drateno.service.models.dailytoursearchdetail.TourDetailResponseModel;
import com.drateno.service.models.finance.BalanceAccountListResponseModel;
import com.drateno.service.models.finance.BalanceDetailRequestModel;
import com.drateno.service.models.finance.BalanceDetailResponseModel;
import com.drateno.service.models.finance.BalanceSummaryResponse;
import com.drateno.service.models.finance.CheckOfficePaymentOptionRequestModel;
import com.drateno.service.models.finance.CheckOfficePaymentOptionResponse;
import com.drateno.service.models.finance.VposTransactionsRequestModel;
import com.drateno.service.models.finance.VposTransactionsResponseModel;
import com.drateno.service.models.flightExtraSpecial.ExtraSpecialRequestsResponse;
import com.drateno.service.models.flightExtraSpecial.SaveExtraSpecialRequestModel;
import com.drateno.service.models.flightMinPrice.FlightMinPriceRequestModel;
import com.drateno.service.models.flightMinPrice.FlightMinPriceResponseModel;
import com.drateno.service.models.flightautocomplete.AirportAutoCompleteRequestModel;
import com.drateno.service.models.flightdeals.SpecialOffersResponseModel;
import com.drateno.service.models.flightdealspricedetail.CharterPriceDetailRequestModel;
import com.drateno.service.models.flightmaketicket.MakeReservationResponse;
import com.drateno.service.models.flightmaketicket.MakeTicketFromReservationRequest;
import com.drateno.service.models.flightmaketicket.MakeTicketRequest;
import com.drateno.service.models.flightmaketicket.MakeTicketResponse;
import com.drateno.service.models.flightpassengertypediscounts.PassengerTypeDiscountsRequestModel;
import com.drateno.service.models.flightpassengertypediscounts.PassengerTypeDiscountsResponseModel;
import com.drateno.service.models.flightpricedetail.FareRulesRequestModel;
import com.drateno.service.models.flightpricedetail.FareSearchRequestModel;
import com.drateno.service.models.flightpricedetail.FlightRulesResponseModel;
import com.drateno.service.models.flightpricedetail.PriceDetailResponseModel;
import com.drateno.service.models.flightsearch.FlightSearchRequestModel;
import com.drateno.service.models.flightsearch.FlightSearchResponseModel;
import com.drateno.service.models.flightsearch.MultiwayFlightSearchRequestModel;
import com.drateno.service.models.flightsearch.MultiwayFlightSearchResponseModel;
import com.drateno.service.models.freepayment.FreePaymentRequestModel;
import com.drateno.service.models.freepayment.FreePaymentResponseModel;
import com.drateno.service.models.freepayment.Payment3dForwardRequestModel;
import com.drateno.service.models.freepayment.Payment3dForwardResponseModel;
import com.drateno.service.models.gcmregister.NotificationRegisterRequestModel;
import com.drateno.service.models.gcmregister.NotificationRegisterResponseModel;
import com.drateno.service.models.getCities.CitiesOfCountryRequestModel;
import com.drateno.service.models.getCities.CitiesOfCountryResponseModel;
import com.drateno.service.models.googlePlayUpdateCheck.GooglePlayUpdateCheckResponse;
import com.drateno.service.models.hotelautocomplete.HotelAutoCompleteRequestModel;
import com.drateno.service.models.hotelautocomplete.HotelAutoCompleteResponseModel;
import com.drateno.service.models.hoteldetail.HotelDetailRequestModel;
import com.drateno.service.models.hoteldetail.HotelDetailResponseModel;
import com.drateno.service.models.hotelmakebooking.MakeBookingRequestModel;
import com.drateno.service.models.hotelmakebooking.MakeBookingResponseModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailRequestModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailResponseModel;
import com.drateno.service.models.hotelsearch.HotelSearchRequestModel;
import com.drateno.service.models.hotelsearch.HotelSearchResponseModel;
import com.drateno.service.models.installments.InstallmentRequestModel;
import com.drateno.service.models.installments.PaymentInfoResponseModel;
import com.drateno.service.models.notifications.NotificationResponseModel;
import com.drateno.service.models.orders.FlightOrderDetailResponse;
import com.drateno.service.models.orders.HotelOrderDetailResponseModel;
import com.drateno.service.models.orders.OrderCancelVoidRequest;
import com.drateno.service.models.orders.OrderCancelVoidResponse;
import com.drateno.service.models.orders.OrderDetailRequestModel;
import com.drateno.service.models.orders.OrderListFlightResponse;
import com.drateno.service.models.orders.OrderListHotelResponse;
import com.drateno.service.models.orders.OrderListRequestModel;
import com.drateno.service.models.orders.OrderListTourResponse;
import com.drateno.service.models.orders.OrderListTransferResponse;
import com.drateno.service.models.orders.OrderPNRSearchResponse;
import com.drateno.service.models.orders.PNRSearchRequestModel;
import com.drateno.service.models.orders.SendOrderDetailRequestModel;
import com.drateno.service.models.orders.TourOrderDetailResponseModel;
import com.drateno.service.models.orders.TourOrderListRequestModel;
import com.drateno.service.models.orders.TransferOrderDetailResponse;
import com.drateno.service.models.orderstask.AddAgentNoteTaskRequest;
import com.drateno.service.models.orderstask.CreateNewTaskRequest;
import com.drateno.service.models.orderstask.TaskListResponseModel;
import com.drateno.service.models.reports.CommissionReportResponseModel;
import com.drateno.service.models.reports.RevenueReportResponseModel;
import com.drateno.service.models.reports.SaleReportRequestModel;
import com.drateno.service.models.reports.SaleReportResponseModel;
import com.drateno.service.models.segop.SegopApplyRequestModel;
import com.drateno.service.models.segop.SegopResponseModel;
import com.drateno.service.models.threeDForward.ThreeDForwardRequestModel;
import com.drateno.service.models.transferautocomplete.TransferAutoCompleteRequestModel;
import com.drateno.service.models.transferautocomplete.TransferAutoCompleteResponse;
import com.drateno.service.models.transfermakebooking.TransferMakeBookingRequest;
import com.drateno.service.models.transfermakebooking.TransferMakeBookingResponse;
import com.drateno.service.models.transfersearch.TransferSearchRequest;
import com.drateno.service.models.transfersearch.TransferSearchResponseModel;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailRequest;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailResponseModel;
import com.drateno.service.models.usermanagement.AddNewUserRequestModel;
import com.drateno.service.models.usermanagement.ChangeUserPasswordRequest;
import com.drateno.service.models.usermanagement.SetUserPaymentPrivRequest;
import com.drateno.service.models.usermanagement.UpdateUserRoleRequest;
import com.drateno.service.models.usermanagement.UsersListResponseModel;

/**
 * Client-side gateway for the backend's JSON endpoints, with one method per call. No method checks
 * its arguments. A null request model fails with a NullPointerException at its setBaseRequest
 * call, so nothing is queued. Methods with no request parameter build their own
 * SingleRequestModel. Callers never get a return value; the only outputs are the two listeners
 * they pass in.
 */
public class ApiRequests {

    /**
     * AppState that getBaseRequest reads. The field is public and not final, so outside code that
     * replaces it changes where every later base request comes from.
     */
    public AppState session;
    /**
     * Context handed to the UrlBuilder in the constructor, to RequestManager.getInstance on every
     * queued call, and to UserSession.refreshResources when no base request is present.
     */
    public Context context;
    /**
     * Supplies every URL used here except in checkGooglePlayUpdate, whose URL comes from the
     * caller. It is assigned once in the constructor and read by each request method.
     */
    public UrlBuilder endpoints;

    /**
     * Wires the instance to its collaborators: it keeps the context, fetches the URL builder and
     * app state through their getInstance methods, and then passes the context to the builder.
     */
    public ApiRequests(Context mContext) {
        context = mContext;
        endpoints = UrlBuilder.getInstance();
        session = AppState.getInstance();
        // This runs in the constructor, before any request method can run, so the URL getters
        // called later already have the context they were given here.
        endpoints.setContext(mContext);
    }

    /**
     * Returns the BaseRequestModel that each outgoing body carries. The refresh runs only when
     * AppState has none. Otherwise the stored value is returned as is, and no refresh happens.
     */
    public final BaseRequestModel getBaseRequest() {
        // A null base request is the only trigger for a refresh. A stale but non-null value is
        // returned as it is.
        if (session.getBaseRequest() == null)
            UserSession.getInstance().refreshResources(context);
        // The value is read again after the refresh and returned with no further check. If
        // refreshResources left AppState without a base request, callers get null, and that null
        // is what they pass to setBaseRequest.
        return session.getBaseRequest();
    }

    /**
     * Sends the caller's login model to the authenticate endpoint and parses the reply into
     * AuthenticationResponseModel.Response. A second authenticate overload takes an
     * ApplicationRegisterRequest, and Java picks between the two by the static type of the request
     * argument.
     */
    public void authenticate(AuthenticationRequestModel request, Response.Listener<AuthenticationResponseModel.Response> listener, Response.ErrorListener errorListener) {
        // The base request goes on the caller's model before the JsonBodyRequest is built, so it
        // is part of the body when that body is serialized.
        request.setBaseRequest(getBaseRequest());
        // The constructor arguments are the same in every method here: target URL, class the reply
        // is parsed into, request body, success listener, error listener.
        JsonBodyRequest<AuthenticationResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getAuthenticateUrl(), AuthenticationResponseModel.Response.class, request, listener, errorListener);
        // Volley lets a RequestQueue cancel every queued request whose tag matches. A method that
        // sets no tag leaves its request out of a cancel by tag.
        jsonRequest.setTag("authenticate");
        // Queueing is the last step, so the request is complete before the queue can send it. The
        // method returns right after this, and the response comes later through a listener.
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Asks for the user's notifications with a fresh SingleRequestModel. Its only field set here
     * is the base request, because this call takes no parameters from the caller.
     */
    public void getNotifications(Response.Listener<NotificationResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<NotificationResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getNotificationsUrl(), NotificationResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getNotifications");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches the airline list with a body that carries only the base request, parsed into
     * AirlineResponseModel.Response and tagged getAirlines.
     */
    public void getAirlines(Response.Listener<AirlineResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<AirlineResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getAirlinesUrl(), AirlineResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getAirlines");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Loads the segop list from the flight segop URL with a base-request-only body. applySegop
     * posts a choice back to a separate URL.
     */
    public void getSegopList(Response.Listener<SegopResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SegopResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightSegopUrl(), SegopResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getSegopList");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Posts a SegopApplyRequestModel and expects a SuccessResponseModel reply. Unlike
     * getSegopList, it sets no tag, so a cancel by tag won't reach it.
     */
    public void applySegop(SegopApplyRequestModel request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getApplySegopUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        // socketTimeout is a static field, so 1800000 becomes the value for every JsonBodyRequest,
        // not just this one. No method in this class assigns it another value, so searches and
        // lists queued after this call also see 1800000. Each method that sets it also leaves its
        // request untagged.
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Calls the set-agency-location endpoint with nothing but the base request in the body. Any
     * location data must therefore already be inside the base request or on the server.
     */
    public void setAgencyLocation(Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getSetAgencyLocationUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("setAgencyLocation");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches the country list with a base-request-only body, parsed into
     * CountriesListResponseModel.Response.
     */
    public void getCountries(Response.Listener<CountriesListResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<CountriesListResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCountriesUrl(), CountriesListResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getCountries");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Looks up the cities of the country named in the caller's CitiesOfCountryRequestModel. The
     * tag is getCities, which differs from the method name, so cancel calls must use that exact
     * string.
     */
    public void getCitiesOfCountry(CitiesOfCountryRequestModel request, Response.Listener<CitiesOfCountryResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<CitiesOfCountryResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCitiesUrl(), CitiesOfCountryResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getCities");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Requests installment options for the caller's InstallmentRequestModel. The reply is parsed
     * into PaymentInfoResponseModel.Response, not a type named after installments.
     */
    public void getInstallments(InstallmentRequestModel request, Response.Listener<PaymentInfoResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<PaymentInfoResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getInstallmentsUrl(), PaymentInfoResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getInstallments");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists the agency's customers with a body that holds only the base request.
     */
    public void getCustomers(Response.Listener<CustomerListResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<CustomerListResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCustomerListUrl(), CustomerListResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getCustomers");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches one customer's details, chosen by the caller's CustomerDetailRequestModel, from the
     * customer details URL.
     */
    public void getCustomerDetail(CustomerDetailRequestModel request, Response.Listener<CustomerDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<CustomerDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCustomerDetailsUrl(), CustomerDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getCustomerDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Sends a CustomerAddRequestModel to a single add-or-edit URL. Which of the two happens is up
     * to the model's contents and the server, since this method builds the same request either
     * way.
     */
    public void addEditCustomer(CustomerAddRequestModel request, Response.Listener<CustomerAddResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<CustomerAddResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCustomerAddOrEditUrl(), CustomerAddResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("addEditCustomer");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Deletes the customer described by the request model. The server's reply is read only as a
     * SuccessResponseModel.
     */
    public void deleteCustomer(CustomerDeleteRequestModel request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCustomerDeleteUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("deleteCustomer");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Adds a mile card code to a customer and parses the reply into
     * AddNewMileCardCodeToCustomerResponseModel.Response. The tag addCustomerMile is shorter than
     * the method name.
     */
    public void addCustomerMileCard(AddNewMileCardCodeToCustomerRequestModel request, Response.Listener<AddNewMileCardCodeToCustomerResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<AddNewMileCardCodeToCustomerResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCustomerMileAddUrl(), AddNewMileCardCodeToCustomerResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("addCustomerMile");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Removes a customer's mile card code. Its tag deleteCustomerMile pairs with addCustomerMile
     * from the method above.
     */
    public void deleteCustomerMileCard(DeleteCustomerMileCardCodeRequestModel request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCustomerMileDeleteUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("deleteCustomerMile");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Reads the agency balance for the caller's AgencyBalanceRequestModel, tagged agencyBalance.
     */
    public void getAgencyBalance(AgencyBalanceRequestModel request, Response.Listener<GetBalanceResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<GetBalanceResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getBalanceUrl(), GetBalanceResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("agencyBalance");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches one message's content. The same MessageDetailRequestModel type is used by
     * setMessageRead, so one model built by the caller can drive both calls.
     */
    public void getMessageDetail(MessageDetailRequestModel request, Response.Listener<MessageDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MessageDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getMessageDetailUrl(), MessageDetailResponseModel.Response.class, request, listener, errorListener);
        // The tag commonDetailMessage is the one to cancel by. It does not follow the method name.
        jsonRequest.setTag("commonDetailMessage");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists the common messages with a base-request-only body, tagged commonMessages.
     */
    public void getMessages(Response.Listener<MessagesResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MessagesResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getMessagesUrl(), MessagesResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("commonMessages");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Marks a message as read, using the same model type as getMessageDetail. No tag is set, so
     * this request can't be cancelled by tag once queued.
     */
    public void setMessageRead(MessageDetailRequestModel request, Response.Listener<MessageSetReadResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MessageSetReadResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getMessageSetReadUrl(), MessageSetReadResponseModel.Response.class, request, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Sends the hotel autocomplete query. Each call queues a new request and leaves earlier ones
     * in place, so repeated typing can queue several requests that all share the
     * getHotelAutoComplete tag.
     */
    public void autoCompleteHotel(HotelAutoCompleteRequestModel request, Response.Listener<HotelAutoCompleteResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<HotelAutoCompleteResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelAutocompleteUrl(), HotelAutoCompleteResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getHotelAutoComplete");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Runs a hotel search for the caller's HotelSearchRequestModel, tagged searchHotel.
     */
    public void searchHotels(HotelSearchRequestModel request, Response.Listener<HotelSearchResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<HotelSearchResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelSearchUrl(), HotelSearchResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("searchHotel");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Fetches one hotel's details, tagged hotelDetail, parsed into
     * HotelDetailResponseModel.Response.
     */
    public void getHotelDetail(HotelDetailRequestModel request, Response.Listener<HotelDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<HotelDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelDetailUrl(), HotelDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("hotelDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Gets the price breakdown for a hotel offer described by HotelPriceDetailRequestModel.
     */
    public void getHotelPriceDetail(HotelPriceDetailRequestModel request, Response.Listener<HotelPriceDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<HotelPriceDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelPriceDetailUrl(), HotelPriceDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("hotelPriceDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Books a hotel from a MakeBookingRequestModel. The reply type
     * MakeBookingResponseModel.Response is also used by forwardHotelBooking3d, so one listener can
     * handle the direct reply and the 3D-forward reply alike.
     */
    public void makeHotelBooking(MakeBookingRequestModel request, Response.Listener<MakeBookingResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MakeBookingResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelBookingUrl(), MakeBookingResponseModel.Response.class, request, listener, errorListener);
        // Raises the shared static timeout before queueing. As with the other booking calls, no
        // tag is set.
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Posts a ThreeDForwardRequestModel to the hotel forward-booking URL and parses the reply as a
     * hotel booking result. The transfer and daily-tour forward methods take the same request type
     * but call their own URLs.
     */
    public void forwardHotelBooking3d(ThreeDForwardRequestModel request, Response.Listener<MakeBookingResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MakeBookingResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelForwardBookingUrl(), MakeBookingResponseModel.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists hotel orders for an OrderListRequestModel. getTransferOrders and getFlightOrders take
     * that same model type.
     */
    public void getHotelOrders(OrderListRequestModel request, Response.Listener<OrderListHotelResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderListHotelResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelOrdersUrl(), OrderListHotelResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getHotelOrders");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Fetches one hotel order's detail. The OrderDetailRequestModel type is shared with the
     * flight, transfer and tour detail calls, the extra-request call and the task-list call; only
     * the URL and the reply type differ.
     */
    public void getHotelOrderDetail(OrderDetailRequestModel request, Response.Listener<HotelOrderDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<HotelOrderDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelOrderDetailUrl(), HotelOrderDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getHotelOrderDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Despite the generic name, this always posts to the hotel void-order URL. refundOrder sends
     * the same request type to the transfer void URL, and cancelOrder sends it to the daily tour
     * cancel URL.
     */
    public void voidOrder(OrderCancelVoidRequest request, Response.Listener<OrderCancelVoidResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderCancelVoidResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getHotelVoidOrderUrl(), OrderCancelVoidResponse.Response.class, request, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Runs a one-way or round-trip flight search. The tag SearchResult is shared with
     * searchMultiwayFlights, so a cancel by that tag drops both kinds of search.
     */
    public void searchFlights(FlightSearchRequestModel request, Response.Listener<FlightSearchResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<FlightSearchResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightSearchUrl(), FlightSearchResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("SearchResult");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Multi-leg flight search with its own request and reply types. The tag SearchResult is the
     * same one searchFlights uses.
     */
    public void searchMultiwayFlights(MultiwayFlightSearchRequestModel request, Response.Listener<MultiwayFlightSearchResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MultiwayFlightSearchResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightMultiwaySearchUrl(), MultiwayFlightSearchResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("SearchResult");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Gets the fare breakdown for a FareSearchRequestModel. The reply
     * PriceDetailResponseModel.Response is the same type getCharterPriceDetail parses, so one
     * screen can show either.
     */
    public void getFlightPriceDetail(FareSearchRequestModel request, Response.Listener<PriceDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<PriceDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFareDetailUrl(), PriceDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("flightPriceDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Airport autocomplete. Its reply type AirportResponseModel.Response is also used by
     * getNearbyAirports, but the two methods take different request models and call different
     * URLs.
     */
    public void autoCompleteAirport(AirportAutoCompleteRequestModel request, Response.Listener<AirportResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<AirportResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightAutocompleteUrl(), AirportResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("airportAutoComplete");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Creates a flight reservation from a MakeTicketRequest. issueTicket takes the same request
     * type and differs only in URL and reply type, so the caller picks reserve or ticket by which
     * method it calls.
     */
    public void makeReservation(MakeTicketRequest request, Response.Listener<MakeReservationResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MakeReservationResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightBookingUrl(), MakeReservationResponse.Response.class, request, listener, errorListener);
        // Shared timeout raised before queueing, so it is already set when the request enters the
        // queue.
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Issues a ticket straight from a MakeTicketRequest, posting to the flight ticket URL, and
     * parses the reply into MakeTicketResponse.Response.
     */
    public void issueTicket(MakeTicketRequest request, Response.Listener<MakeTicketResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MakeTicketResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightTicketUrl(), MakeTicketResponse.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Turns an existing reservation into a ticket with a MakeTicketFromReservationRequest. It
     * shares the MakeTicketResponse reply type with issueTicket and issueTicketOption.
     */
    public void issueTicketFromReservation(MakeTicketFromReservationRequest request, Response.Listener<MakeTicketResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MakeTicketResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightReservationTicketUrl(), MakeTicketResponse.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Sends the 3D-forward step of ticketing. isReserved picks the endpoint, while the body, reply
     * type and raised timeout stay the same.
     */
    public void issueTicketOption(ThreeDForwardRequestModel request, boolean isReserved, Response.Listener<MakeTicketResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<MakeTicketResponse.Response> jsonRequest;
        // true posts to the reservation-ticket forward URL, which fits a ticket made from a
        // reservation. false posts to the plain ticket forward URL.
        if (isReserved)
            jsonRequest = new JsonBodyRequest<>(endpoints.getFlightReservationTicketForwardUrl(), MakeTicketResponse.Response.class, request, listener, errorListener);
        else
            jsonRequest = new JsonBodyRequest<>(endpoints.getFlightTicketForwardUrl(), MakeTicketResponse.Response.class, request, listener, errorListener);
        // Set after the request object is built, on the static field, like the other ticketing
        // calls.
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Searches flight orders by PNR with a PNRSearchRequestModel, tagged getOrdersPnrSearch.
     */
    public void getFlightPnrSearchOrders(PNRSearchRequestModel request, Response.Listener<OrderPNRSearchResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderPNRSearchResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightPnrSearchUrl(), OrderPNRSearchResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getOrdersPnrSearch");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Chooses the URL from isReserved, then posts the same OrderCancelVoidRequest. With true it
     * goes to the flight void-ticket URL, and with false to the cancel-reservation URL. No tag is
     * set.
     */
    public void voidTicketOption(OrderCancelVoidRequest request, boolean isReserved, Response.Listener<OrderCancelVoidResponse.Response> listener, Response.ErrorListener errorListener) {
        String url;
        // The URL is fixed before the base request is stamped. Both branches assign url, so it is
        // never left unset.
        if (isReserved) url = endpoints.getFlightVoidTicketUrl();
        else url = endpoints.getFlightCancelReservationUrl();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderCancelVoidResponse.Response> jsonRequest = new JsonBodyRequest<>(url, OrderCancelVoidResponse.Response.class, request, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches fare rules for a FareRulesRequestModel. The tag getFlightRules is the string to
     * cancel by.
     */
    public void getFareRules(FareRulesRequestModel request, Response.Listener<FlightRulesResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<FlightRulesResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFareRulesUrl(), FlightRulesResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getFlightRules");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches one flight order's detail, parsed into FlightOrderDetailResponse.Response and tagged
     * getFlightOrderDetail.
     */
    public void getFlightOrderDetail(OrderDetailRequestModel request, Response.Listener<FlightOrderDetailResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<FlightOrderDetailResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightOrderDetailUrl(), FlightOrderDetailResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getFlightOrderDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Requests minimum flight prices for a FlightMinPriceRequestModel, tagged getFlightMinPrice.
     */
    public void getFlightMinPrice(FlightMinPriceRequestModel request, Response.Listener<FlightMinPriceResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<FlightMinPriceResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightMinPriceUrl(), FlightMinPriceResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getFlightMinPrice");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);

    }

    /**
     * Loads special offers from the flight SPO URL with a base-request-only body. The tag
     * flightDeals also groups this with getCharterPriceDetail's tag prefix flightDealsPriceDetail,
     * but tags are matched whole.
     */
    public void getSpecialOffers(Response.Listener<SpecialOffersResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SpecialOffersResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightSpoUrl(), SpecialOffersResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("flightDeals");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Prices a charter offer. The reply is parsed into the same PriceDetailResponseModel.Response
     * that getFlightPriceDetail uses.
     */
    public void getCharterPriceDetail(CharterPriceDetailRequestModel request, Response.Listener<PriceDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<PriceDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCharterPriceDetailUrl(), PriceDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("flightDealsPriceDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists flight orders. isReserved true asks the reserved-orders URL and false asks the
     * finalized-orders URL. Both share the getFlightOrders tag and reply type.
     */
    public void getFlightOrders(OrderListRequestModel request, boolean isReserved, Response.Listener<OrderListFlightResponse.Response> listener, Response.ErrorListener errorListener) {
        String url;
        // The branch only changes the URL, so the caller's listener sees the same
        // OrderListFlightResponse shape for either list.
        if (isReserved) url = endpoints.getFlightReservedOrdersUrl();
        else url = endpoints.getFlightFinalizedOrdersUrl();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderListFlightResponse.Response> jsonRequest = new JsonBodyRequest<>(url, OrderListFlightResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getFlightOrders");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Reads the extra special requests for an order, selected by an OrderDetailRequestModel.
     * saveExtraSpecialRequest writes them through a different model.
     */
    public void getExtraSpecialRequests(OrderDetailRequestModel request, Response.Listener<ExtraSpecialRequestsResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<ExtraSpecialRequestsResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFlightExtraRequestsUrl(), ExtraSpecialRequestsResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getExtraSpecial");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Asks which office payment options are available for the caller's
     * CheckOfficePaymentOptionRequestModel, tagged checkPaymentOptions.
     */
    public void checkPaymentOptions(CheckOfficePaymentOptionRequestModel request, Response.Listener<CheckOfficePaymentOptionResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<CheckOfficePaymentOptionResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getPaymentOptionsUrl(), CheckOfficePaymentOptionResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("checkPaymentOptions");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Sends an order's details onward through the product-specific send-details URL chosen by
     * productType. Worked cases: 1 uses the flight URL, 2 the hotel URL and 3 the transfer URL.
     */
    public void sendOrderDetail(int productType, SendOrderDetailRequestModel sendOrderDetailRequest, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        String url = "";
        // Any productType other than 1, 2 or 3 matches no case, so url keeps the value it was
        // given when declared, and the request is still built and queued with it.
        switch (productType) {
            case 1:
                url = endpoints.getFlightOrderSendDetailsUrl();
                break;
            case 2:
                url = endpoints.getHotelOrderSendDetailsUrl();
                break;
            case 3:
                url = endpoints.getTransferOrderSendDetailsUrl();
                break;

        }
        // This method stamps the base request after the switch. The other methods stamp it first;
        // either order works, because the request is built only on the next line.
        sendOrderDetailRequest.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(url, SuccessResponseModel.Response.class, sendOrderDetailRequest, listener, errorListener);
        // The tag string is sensSmsOrEmail, spelled as shown. Cancelling by tag must use exactly
        // that string.
        jsonRequest.setTag("sensSmsOrEmail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Submits a free payment and parses the reply into FreePaymentResponseModel.Response. It
     * raises the shared timeout and sets no tag, like the other payment calls.
     */
    public void freePayment(FreePaymentRequestModel request, Response.Listener<FreePaymentResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<FreePaymentResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getFreePaymentUrl(), FreePaymentResponseModel.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Posts the 3D-secure forward data for a free payment to the callback URL from
     * getThdCallbackUrl, with the shared timeout raised.
     */
    public void forwardPayment3d(Payment3dForwardRequestModel request, Response.Listener<Payment3dForwardResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<Payment3dForwardResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getThdCallbackUrl(), Payment3dForwardResponseModel.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Saves an extra special request and expects a plain success reply, tagged
     * saveExtraSpecialRequest.
     */
    public void saveExtraSpecialRequest(SaveExtraSpecialRequestModel request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getSaveExtraRequestUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("saveExtraSpecialRequest");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches the balance summary with a base-request-only body, tagged getBalanceSummary.
     */
    public void getBalanceSummary(Response.Listener<BalanceSummaryResponse.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<BalanceSummaryResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getBalanceSummaryUrl(), BalanceSummaryResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getBalanceSummary");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists balance accounts with a base-request-only body. The parsed type is
     * BalanceAccountListResponseModel.Response.
     */
    public void getAccountBalanceList(Response.Listener<BalanceAccountListResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<BalanceAccountListResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getAccountListUrl(), BalanceAccountListResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getAccountBalanceList");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches the detail of one balance account chosen by BalanceDetailRequestModel. Its tag
     * accountBalanceDetail has no get prefix, unlike the list call's.
     */
    public void getAccountBalanceDetail(BalanceDetailRequestModel request, Response.Listener<BalanceDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<BalanceDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getBalanceDetailUrl(), BalanceDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("accountBalanceDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists virtual POS transactions for the caller's filter model, tagged getVposTransactions.
     */
    public void getVposTransactions(VposTransactionsRequestModel request, Response.Listener<VposTransactionsResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<VposTransactionsResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getVposTransactionsUrl(), VposTransactionsResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getVposTransactions");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists the tasks attached to an order. Although the tag says Flight, the body is the generic
     * OrderDetailRequestModel, and the URL comes from getTaskListUrl.
     */
    public void getFlightTaskList(OrderDetailRequestModel request, Response.Listener<TaskListResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TaskListResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTaskListUrl(), TaskListResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getFlightTaskList");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Creates a task from a CreateNewTaskRequest and expects a success reply.
     */
    public void createNewTask(CreateNewTaskRequest request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCreateTaskUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("createNewTask");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Adds an agent note to a task. The tag is addAgentNoteTask, which is longer than the method
     * name.
     */
    public void addAgentNote(AddAgentNoteTaskRequest request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getAddTaskAgentNoteUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("addAgentNoteTask");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Changes a user's payment privilege through SetUserPaymentPrivRequest, tagged
     * setUserPaymentPriv.
     */
    public void setUserPaymentPrivilege(SetUserPaymentPrivRequest request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getSetUserPaymentPrivUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("setUserPaymentPriv");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Transfer autocomplete. Like the other autocomplete methods, every call queues a new request
     * under the same tag, so a cancel by transferAutoComplete clears pending ones together.
     */
    public void autoCompleteTransfer(TransferAutoCompleteRequestModel request, Response.Listener<TransferAutoCompleteResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TransferAutoCompleteResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTransferAutocompleteUrl(), TransferAutoCompleteResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("transferAutoComplete");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Runs a transfer search, tagged transferSearch.
     */
    public void searchTransfers(TransferSearchRequest request, Response.Listener<TransferSearchResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TransferSearchResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTransferSearchUrl(), TransferSearchResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("transferSearch");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Gets the detail of a transfer search result, tagged transferSearchDetail.
     */
    public void getTransferSearchDetail(TransferSearchDetailRequest request, Response.Listener<TransferSearchDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TransferSearchDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTransferSearchDetailUrl(), TransferSearchDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("transferSearchDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Books a transfer. It shares TransferMakeBookingResponse.Response with
     * forwardTransferBooking3d, raises the shared timeout and sets no tag.
     */
    public void makeTransferBooking(TransferMakeBookingRequest request, Response.Listener<TransferMakeBookingResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TransferMakeBookingResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTransferBookingUrl(), TransferMakeBookingResponse.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Transfer counterpart of the hotel and tour 3D-forward calls. It takes the same
     * ThreeDForwardRequestModel but posts to the transfer forward-booking URL.
     */
    public void forwardTransferBooking3d(ThreeDForwardRequestModel request, Response.Listener<TransferMakeBookingResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TransferMakeBookingResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTransferForwardBookingUrl(), TransferMakeBookingResponse.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches one transfer order's detail with the shared OrderDetailRequestModel, tagged
     * getTransferOrderDetail.
     */
    public void getTransferOrderDetail(OrderDetailRequestModel request, Response.Listener<TransferOrderDetailResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TransferOrderDetailResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTransferOrderDetailUrl(), TransferOrderDetailResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getTransferOrderDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists transfer orders with the same OrderListRequestModel the hotel and flight lists use.
     */
    public void getTransferOrders(OrderListRequestModel request, Response.Listener<OrderListTransferResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderListTransferResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTransferOrdersUrl(), OrderListTransferResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getTransferOrders");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Despite the name, this posts to the transfer void-order URL with an OrderCancelVoidRequest.
     * No tag is set.
     */
    public void refundOrder(OrderCancelVoidRequest request, Response.Listener<OrderCancelVoidResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderCancelVoidResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getTransferVoidOrderUrl(), OrderCancelVoidResponse.Response.class, request, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists daily tour orders. This is the only order list that takes TourOrderListRequestModel
     * rather than OrderListRequestModel.
     */
    public void getDailyTourOrders(TourOrderListRequestModel request, Response.Listener<OrderListTourResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderListTourResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourOrdersUrl(), OrderListTourResponse.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getDailyTourOrders");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches one daily tour order's detail, parsed into TourOrderDetailResponseModel.Response.
     */
    public void getTourOrderDetail(OrderDetailRequestModel request, Response.Listener<TourOrderDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TourOrderDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourOrderDetailUrl(), TourOrderDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getTourOrderDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Posts an OrderCancelVoidRequest to the daily tour cancel URL. The generic name does not say
     * which product it targets. No tag is set.
     */
    public void cancelOrder(OrderCancelVoidRequest request, Response.Listener<OrderCancelVoidResponse.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<OrderCancelVoidResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourCancelUrl(), OrderCancelVoidResponse.Response.class, request, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Revenue report. All three report calls take SaleReportRequestModel, so one filter model can
     * be reused and only the URL and reply type change.
     */
    public void getRevenueReport(SaleReportRequestModel request, Response.Listener<RevenueReportResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<RevenueReportResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getRevenueReportUrl(), RevenueReportResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getRevenueReport");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Sales report with the same request model as the revenue and commission reports, tagged
     * getSalesReport.
     */
    public void getSalesReport(SaleReportRequestModel request, Response.Listener<SaleReportResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SaleReportResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getSaleReportUrl(), SaleReportResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getSalesReport");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Commission report, parsed into CommissionReportResponseModel.Response.
     */
    public void getCommissionReport(SaleReportRequestModel request, Response.Listener<CommissionReportResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<CommissionReportResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getCommissionReportUrl(), CommissionReportResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("getCommissionReport");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Gets the passenger-type discounts for a PassengerTypeDiscountsRequestModel. The tag
     * passengerTypeProviderDiscounts differs from the method name.
     */
    public void getPassengerTypeDiscounts(PassengerTypeDiscountsRequestModel request, Response.Listener<PassengerTypeDiscountsResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<PassengerTypeDiscountsResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getPassengerTypeDiscountsUrl(), PassengerTypeDiscountsResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("passengerTypeProviderDiscounts");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Lists the agency's users with a base-request-only body, tagged userList.
     */
    public void getUserList(Response.Listener<UsersListResponseModel.Response> listener, Response.ErrorListener errorListener) {
        SingleRequestModel request = new SingleRequestModel();
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<UsersListResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getUserListUrl(), UsersListResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("userList");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Updates a user's role and expects a success reply.
     */
    public void updateUserRole(UpdateUserRoleRequest request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getUpdateUserRoleUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("updateUserRole");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Adds a user. The tag is addNewUser, not the method name.
     */
    public void addUser(AddNewUserRequestModel request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getAddUserUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("addNewUser");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Changes a user's password through ChangeUserPasswordRequest, tagged changeUserPassword.
     */
    public void changeUserPassword(ChangeUserPasswordRequest request, Response.Listener<SuccessResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<SuccessResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getChangePasswordUrl(), SuccessResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("changeUserPassword");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches the detail of a daily tour search result, tagged dailyTourSearchDetail.
     */
    public void getDailyTourSearchDetail(TourDetailRequestModel request, Response.Listener<TourDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TourDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourSearchDetailUrl(), TourDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("dailyTourSearchDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Prices a daily tour for the caller's DailyTourPriceDetailRequestModel.
     */
    public void getDailyTourPriceDetail(DailyTourPriceDetailRequestModel request, Response.Listener<DailyTourPriceDetailResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<DailyTourPriceDetailResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourPriceDetailUrl(), DailyTourPriceDetailResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("dailyTourPriceDetail");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }


    /**
     * Daily tour autocomplete, which follows the same queue-per-call pattern as the hotel, airport
     * and transfer autocomplete methods.
     */
    public void autoCompleteDailyTour(TourAutoCompleteRequestModel request, Response.Listener<TourAutoCompleteResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TourAutoCompleteResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourAutocompleteUrl(), TourAutoCompleteResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("dailyTourAutoComplete");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Runs a daily tour search, tagged dailyTourSearch.
     */
    public void searchDailyTours(DailyTourSearchRequestModel request, Response.Listener<DailyTourSearchResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<DailyTourSearchResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourSearchUrl(), DailyTourSearchResponseModel.Response.class, request, listener, errorListener);
        jsonRequest.setTag("dailyTourSearch");
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Books a daily tour. It shares TourBookResponseModel.Response with forwardDailyTourBooking3d,
     * raises the shared timeout and sets no tag.
     */
    public void bookDailyTour(TourBookRequestModel request, Response.Listener<TourBookResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TourBookResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourBookingUrl(), TourBookResponseModel.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Daily tour 3D-forward step. The hotel and transfer forward methods take the same
     * ThreeDForwardRequestModel but call different URLs.
     */
    public void forwardDailyTourBooking3d(ThreeDForwardRequestModel request, Response.Listener<TourBookResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<TourBookResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getDailyTourBookingForwardUrl(), TourBookResponseModel.Response.class, request, listener, errorListener);
        JsonBodyRequest.socketTimeout = 1800000;
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * The only call here that issues a GET through GsonGetRequest. It sends no body and no base
     * request, and it uses the URL the caller passes in. The reply is parsed into
     * GooglePlayUpdateCheckResponse itself, not a nested Response type, and no tag is set.
     */
    public void checkGooglePlayUpdate(String url, Response.Listener<GooglePlayUpdateCheckResponse> listener, Response.ErrorListener errorListener) {
        GsonGetRequest<GooglePlayUpdateCheckResponse> gsonRequest = new GsonGetRequest<>(url, GooglePlayUpdateCheckResponse.class, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(gsonRequest);
    }

    /**
     * Overload of authenticate for application registration. It never calls getBaseRequest, so it
     * neither reads AppState nor triggers refreshResources, and the body holds only what the
     * caller put in the ApplicationRegisterRequest.
     */
    public void authenticate(ApplicationRegisterRequest request, Response.Listener<ApplicationRegisterResponse.Response> listener, Response.ErrorListener errorListener) {
        JsonBodyRequest<ApplicationRegisterResponse.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getRegisterUrl(), ApplicationRegisterResponse.Response.class, request, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Registers the device for push notifications through the GCM register URL. It stamps the base
     * request but sets no tag.
     */
    public void registerNotification(NotificationRegisterRequestModel request, Response.Listener<NotificationRegisterResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<NotificationRegisterResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getGcmRegisterUrl(), NotificationRegisterResponseModel.Response.class, request, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

    /**
     * Finds airports near the position in the caller's NearbyAirportRequestModel. The reply is
     * parsed into the same AirportResponseModel.Response that autoCompleteAirport uses, so airport
     * list handling can be shared.
     */
    public void getNearbyAirports(NearbyAirportRequestModel request, Response.Listener<AirportResponseModel.Response> listener, Response.ErrorListener errorListener) {
        request.setBaseRequest(getBaseRequest());
        JsonBodyRequest<AirportResponseModel.Response> jsonRequest = new JsonBodyRequest<>(endpoints.getAirportsNearbyUrl(), AirportResponseModel.Response.class, request, listener, errorListener);
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest);
    }

}
