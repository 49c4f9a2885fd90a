package api;

import android.content.Context;

import app.res2.EncodedStrings;
import app.types.ResponseTypes;
import app.session.UserSession;

import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.util.general.StringUtils;
import com.drateno.util.security.CustomSecurePreferences;

/**
 * Builds every REST endpoint from the current site URL and, for most paths, the current auth code.
 * Both are looked up again on each call, so changes to the session or stored user show up in the
 * very next URL.
 */
public class UrlBuilder {

    public static UrlBuilder instance;

    public Context context;

    /**
     * The first call creates the instance with no context. setContext must run before any lookup
     * that falls back to stored data.
     */
    public static UrlBuilder getInstance() {
        if (instance == null) {
            instance = new UrlBuilder();
        }

        return instance;
    }

    // Uses the session's key, otherwise the stored agency user's auth code
    public final String getAuthCode2() {
        // The session's account key wins. Only when StringUtils.isEmpty reports it empty is the
        // stored agency user read, and that read uses the context field.
        UserSession userSession = UserSession.getInstance();

        if (StringUtils.isEmpty(userSession.getAccountKey())) {
            return UserSession.getInstance().getStoredAgencyUser(context).getAuthCode();
        } else {
            return userSession.getAccountKey();
        }
    }

    // Uses the session's value, otherwise the stored agency user's default site url
    public final String getStoredBaseUrl() {
        // The session's site URL is returned as the base URL when it is neither null nor "".
        // Only otherwise are secure preferences read.
        String baseUrl = UserSession.getInstance().getSiteUrl();
        if (baseUrl == null || baseUrl.equals("")) {
            // Reads the user stored under the "AGENCYUSERMODEL" key and casts it to
            // CustomAgentUserModel. A stored object of another type fails this cast.
            CustomAgentUserModel agencyUser = (CustomAgentUserModel) new CustomSecurePreferences(context).getStoredUserData(
                    ResponseTypes.customAgentUserType,
                    "AGENCYUSERMODEL");

            baseUrl = agencyUser.getDefaultSiteUrl();
        }
        return baseUrl;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getSiteUrl() {
        String baseUrl = getStoredBaseUrl();

        // Falls back to the built-in default when both the session value and the stored default
        // site URL are empty.
        if (StringUtils.isEmpty(baseUrl)) {
            return getDefaultUrl();
        }

        return baseUrl;
    }

    public String getDefaultUrl() {
        return EncodedStrings.encodedStringOne;
    }

    public String getAuthenticateUrl() {
        // No auth code is appended here, because this is the call that obtains one.
        return getSiteUrl() + "/rest/authenticate";
    }

    public String getUserListUrl() {
        // Pattern for the endpoint getters: site + fixed path + auth code. With site S and code K,
        // this returns S/rest/users/list/K.
        return getSiteUrl() + "/rest/users/list/" + getAuthCode2();
    }

    public String getAddUserUrl() {
        return getSiteUrl() + "/rest/users/add/" + getAuthCode2();
    }

    public String getUpdateUserRoleUrl() {
        return getSiteUrl() + "/rest/users/updateUserRole/" + getAuthCode2();
    }

    public String getSetUserPaymentPrivUrl() {
        return getSiteUrl() + "/rest/users/setUserPaymentPriv/" + getAuthCode2();
    }

    public String getChangePasswordUrl() {
        return getSiteUrl() + "/rest/users/changeUserPassword/" + getAuthCode2();
    }

    public String getBalanceUrl() {
        return getSiteUrl() + "/rest/balance/" + getAuthCode2();
    }

    public String getSetAgencyLocationUrl() {
        return getSiteUrl() + "/rest/setAgencyLocation/" + getAuthCode2();
    }

    public String getAirportsNearbyUrl() {
        return getSiteUrl() + "/rest/flight/airportsNearby/" + getAuthCode2();
    }

    public String getAirlinesUrl() {
        return getSiteUrl() + "/rest/flight/airlines/" + getAuthCode2();
    }


    public String getCountriesUrl() {
        return getSiteUrl() + "/rest/common/getCountries/" + getAuthCode2();
    }

    public String getCitiesUrl() {
        return getSiteUrl() + "/rest/common/getCities/" + getAuthCode2();
    }

    public String getMessagesUrl() {
        return getSiteUrl() + "/rest/common/messages/" + getAuthCode2();
    }

    public String getMessageDetailUrl() {
        return getSiteUrl() + "/rest/common/messages/detail/" + getAuthCode2();
    }

    public String getMessageSetReadUrl() {
        return getSiteUrl() + "/rest/common/messages/setRead/" + getAuthCode2();
    }

    public String getNotificationsUrl() {
        return getSiteUrl() + "/rest/common/notifications/" + getAuthCode2();
    }

    public String getPaymentOptionsUrl() {
        return getSiteUrl() + "/rest/common/checkPaymentOptions/" + getAuthCode2();
    }

    public String getInstallmentsUrl() {
        return getSiteUrl() + "/rest/common/installments/" + getAuthCode2();
    }

    public String getFlightSearchUrl() {
        return getSiteUrl() + "/rest/flight/search/" + getAuthCode2();
    }

    public String getFlightCancelReservationUrl() {
        return getSiteUrl() + "/rest/flight/cancelReservation/" + getAuthCode2();
    }

    public String getFlightTicketUrl() {
        return getSiteUrl() + "/rest/flight/makeTicket/" + getAuthCode2();
    }

    public String getFlightTicketForwardUrl() {
        // The "3d/forward" variants reuse their base path with that segment inserted before the
        // code. For example, S/rest/flight/makeTicket/K becomes
        // S/rest/flight/makeTicket/3d/forward/K.
        return getSiteUrl() + "/rest/flight/makeTicket/3d/forward/" + getAuthCode2();
    }

    public String getDailyTourCancelUrl() {
        return getSiteUrl() + "/rest/dailytour/cancelReservation/" + getAuthCode2();
    }

    public String getFlightReservationTicketUrl() {
        return getSiteUrl() + "/rest/flight/makeTicketFromReservation/" + getAuthCode2();
    }

    public String getFlightReservationTicketForwardUrl() {
        return getSiteUrl() + "/rest/flight/makeTicketFromReservation/3d/forward/" + getAuthCode2();
    }

    public String getDailyTourBookingUrl() {
        return getSiteUrl() + "/rest/dailytour/makeBooking/" + getAuthCode2();
    }

    public String getDailyTourBookingForwardUrl() {
        return getSiteUrl() + "/rest/dailytour/makeBooking/3d/forward/" + getAuthCode2();
    }


    public String getFlightBookingUrl() {
        return getSiteUrl() + "/rest/flight/makeReservation/" + getAuthCode2();
    }

    public String getFlightMultiwaySearchUrl() {
        return getSiteUrl() + "/rest/flight/searchMultiway/" + getAuthCode2();
    }

    public String getFlightSegopUrl() {
        return getSiteUrl() + "/rest/flight/segop/" + getAuthCode2();
    }

    public String getFareDetailUrl() {
        return getSiteUrl() + "/rest/flight/fareDetail/" + getAuthCode2();
    }

    public String getApplySegopUrl() {
        return getSiteUrl() + "/rest/flight/applySegop/" + getAuthCode2();
    }

    public String getFlightSpoUrl() {
        return getSiteUrl() + "/rest/flight/spo/" + getAuthCode2();
    }

    public String getFlightAutocompleteUrl() {
        return getSiteUrl() + "/rest/flight/autocomplete/" + getAuthCode2();
    }

    public String getFlightMinPriceUrl() {
        return getSiteUrl() + "/rest/flight/minPrice/" + getAuthCode2();
    }

    public String getTransferSearchUrl() {
        return getSiteUrl() + "/rest/transfer/search/" + getAuthCode2();
    }

    public String getTransferBookingUrl() {
        return getSiteUrl() + "/rest/transfer/makeBooking/" + getAuthCode2();
    }

    public String getTransferForwardBookingUrl() {
        return getSiteUrl() + "/rest/transfer/makeBooking/3d/forward/" + getAuthCode2();
    }

    public String getTransferOrdersUrl() {
        return getSiteUrl() + "/rest/orders/transfer/" + getAuthCode2();
    }

    public String getTransferOrderDetailUrl() {
        return getSiteUrl() + "/rest/orders/transfer/orderDetail/" + getAuthCode2();
    }

    public String getTransferVoidOrderUrl() {
        return getSiteUrl() + "/rest/transfer/voidOrder/" + getAuthCode2();
    }

    public String getTransferOrderSendDetailsUrl() {
        return getSiteUrl() + "/rest/orders/transfer/sendDetails/" + getAuthCode2();
    }

    public String getFlightReservedOrdersUrl() {
        return getSiteUrl() + "/rest/orders/flight/reserved/" + getAuthCode2();
    }

    public String getFlightOrderDetailUrl() {
        return getSiteUrl() + "/rest/orders/flight/orderDetail/" + getAuthCode2();
    }

    public String getFlightVoidTicketUrl() {
        return getSiteUrl() + "/rest/flight/voidTicket/" + getAuthCode2();
    }

    public String getFlightOrderSendDetailsUrl() {
        return getSiteUrl() + "/rest/orders/flight/sendDetails/" + getAuthCode2();
    }

    public String getFreePaymentUrl() {
        return getSiteUrl() + "/rest/finance/account/freePayment/" + getAuthCode2();
    }

    public String getAccountListUrl() {
        return getSiteUrl() + "/rest/finance/account/list/" + getAuthCode2();
    }

    public String getRevenueReportUrl() {
        return getSiteUrl() + "/rest/reports/revenue/" + getAuthCode2();
    }

    public String getCommissionReportUrl() {
        return getSiteUrl() + "/rest/reports/commission/" + getAuthCode2();
    }

    public String getSaleReportUrl() {
        return getSiteUrl() + "/rest/reports/salereport/" + getAuthCode2();
    }

    public String getThdCallbackUrl() {
        return getSiteUrl() + "/rest/finance/account/payment/thdCallback/" + getAuthCode2();
    }

    public String getHotelSearchUrl() {
        return getSiteUrl() + "/rest/hotel/search/" + getAuthCode2();
    }

    public String getHotelBookingUrl() {
        return getSiteUrl() + "/rest/hotel/makebooking/" + getAuthCode2();
    }

    public String getHotelForwardBookingUrl() {
        return getSiteUrl() + "/rest/hotel/makebooking/3d/forward/" + getAuthCode2();
    }

    public String getHotelOrdersUrl() {
        return getSiteUrl() + "/rest/orders/hotel/" + getAuthCode2();
    }

    public String getHotelOrderDetailUrl() {
        return getSiteUrl() + "/rest/orders/hotel/orderDetail/" + getAuthCode2();
    }

    public String getHotelOrderSendDetailsUrl() {
        return getSiteUrl() + "/rest/orders/hotel/sendDetails/" + getAuthCode2();
    }

    public String getHotelAutocompleteUrl() {
        return getSiteUrl() + "/rest/hotel/autocomplete/" + getAuthCode2();
    }

    public String getHotelDetailUrl() {
        return getSiteUrl() + "/rest/hotel/hotelDetail/" + getAuthCode2();
    }

    public String getHotelPriceDetailUrl() {
        return getSiteUrl() + "/rest/hotel/priceDetail/" + getAuthCode2();
    }

    public String getHotelVoidOrderUrl() {
        return getSiteUrl() + "/rest/hotel/voidOrder/" + getAuthCode2();
    }

    public String getBalanceDetailUrl() {
        return getSiteUrl() + "/rest/finance/account/balanceDetail/" + getAuthCode2();
    }

    public String getBalanceSummaryUrl() {
        return getSiteUrl() + "/rest/finance/account/balanceSummary/" + getAuthCode2();
    }

    public String getCustomerDetailsUrl() {
        return getSiteUrl() + "/rest/customers/details/" + getAuthCode2();
    }

    public String getCustomerListUrl() {
        return getSiteUrl() + "/rest/customers/list/" + getAuthCode2();
    }

    public String getCustomerAddOrEditUrl() {
        return getSiteUrl() + "/rest/customers/addOrEdit/" + getAuthCode2();
    }

    public String getCustomerDeleteUrl() {
        return getSiteUrl() + "/rest/customers/delete/" + getAuthCode2();
    }

    public String getCustomerMileAddUrl() {
        return getSiteUrl() + "/rest/customers/mile/add/" + getAuthCode2();
    }

    public String getCustomerMileDeleteUrl() {
        return getSiteUrl() + "/rest/customers/mile/delete/" + getAuthCode2();
    }

    public String getCreateTaskUrl() {
        return getSiteUrl() + "/rest/tasks/create/" + getAuthCode2();
    }

    public String getAddTaskAgentNoteUrl() {
        return getSiteUrl() + "/rest/tasks/addAgentNote/" + getAuthCode2();
    }

    public String getTaskListUrl() {
        return getSiteUrl() + "/rest/tasks/list/" + getAuthCode2();
    }

    public String getDailyTourAutocompleteUrl() {
        return getSiteUrl() + "/rest/dailytour/autocomplete/" + getAuthCode2();
    }

    public String getTransferAutocompleteUrl() {
        return getSiteUrl() + "/rest/transfer/autocomplete/" + getAuthCode2();
    }

    public String getDailyTourSearchUrl() {
        return getSiteUrl() + "/rest/dailytour/search/" + getAuthCode2();
    }

    public String getDailyTourSearchDetailUrl() {
        return getSiteUrl() + "/rest/dailytour/searchdetail/" + getAuthCode2();
    }

    public String getDailyTourPriceDetailUrl() {
        return getSiteUrl() + "/rest/dailytour/pricedetail/" + getAuthCode2();
    }

    public String getDailyTourOrdersUrl() {
        return getSiteUrl() + "/rest/orders/dailytour/"  + getAuthCode2();
    }

    public String getDailyTourOrderDetailUrl() {
        return getSiteUrl() + "/rest/orders/dailytour/orderDetail/"  + getAuthCode2();
    }

    public String getTransferSearchDetailUrl() {
        return getSiteUrl() + "/rest/transfer/searchDetail/" + getAuthCode2();
    }

    public String getRegisterUrl() {
        // Like authenticate, registration carries no auth code.
        return getSiteUrl() + "/rest/nonsecure/register";
    }

    public String getCharterPriceDetailUrl() {
        return getSiteUrl() + "/rest/flight/charter/priceDetail/" + getAuthCode2();
    }

    public String getGcmRegisterUrl() {
        return getSiteUrl() + "/rest/gcm/register/" + getAuthCode2();
    }

    public String getSaveExtraRequestUrl() {
        return getSiteUrl() + "/rest/flight/save/extraSpecialRequest/" + getAuthCode2();
    }

    public String getFareRulesUrl() {
        return getSiteUrl() + "/rest/flight/fareRules/" + getAuthCode2();
    }

    public String getPassengerTypeDiscountsUrl() {
        return getSiteUrl() + "/rest/flight/passengerTypeProviderDiscounts/" + getAuthCode2();
    }

    public String getFlightExtraRequestsUrl() {
        return getSiteUrl() + "/rest/flight/extraSpecialRequests/" + getAuthCode2();
    }

    public String getVposTransactionsUrl() {
        return getSiteUrl() + "/rest/finance/vpostransactions/" + getAuthCode2();
    }

    public String getFlightFinalizedOrdersUrl() {
        return getSiteUrl() + "/rest/orders/flight/finalized/" + getAuthCode2();
    }

    public String getFlightPnrSearchUrl() {
        return getSiteUrl() + "/rest/orders/flight/pnrsearch/" + getAuthCode2();
    }

}
