/*
 * Builds REST endpoint URLs as a base site URL plus a fixed path, and for most endpoints the
 * caller's auth code after it. The base URL comes from the session's site URL. If that is empty,
 * it comes from the default site URL of the agency user kept in secure preferences. If that is
 * empty too, the constant default is used. The auth code is the session's account key, or else the
 * stored agency user's auth code. Both are read again on every call, so each URL follows the
 * current session. The fallback reads need the context, which is only set through setContext.
 */
package api;

import android.content.Context;

import app.res2.EncodedStrings;
import app.types.ResponseTypes;
import app.session.UserSession;

import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.util.general.StringUtils;
import com.drateno.util.security.CustomSecurePreferences;

public class UrlBuilder {

    public static UrlBuilder instance;

    /**
     * Null until setContext is called. It is read only on the fallback paths that load stored user
     * data.
     */
    public Context context;

    /**
     * Creates the instance on first use without giving it a context, so callers must call
     * setContext before any fallback path runs.
     */
    public static UrlBuilder getInstance() {
        if (instance == null) {
            instance = new UrlBuilder();
        }

        return instance;
    }

    // Uses the session's key, otherwise the stored agency user's auth code
    public final String getAuthCode() {
        UserSession userSession = UserSession.getInstance();

        // The stored agency user is consulted only when the session key counts as empty; otherwise
        // the session key is returned directly and the context is never touched.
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
        // Both null and "" count as missing here. For example, a session site URL of "" leads to
        // the preferences being read.
        if (baseUrl == null || baseUrl.equals("")) {
            // Loads the object stored under the "AGENCYUSERMODEL" key as the custom agent user
            // type and casts it to CustomAgentUserModel; this needs a non-null context.
            CustomAgentUserModel agencyUser = (CustomAgentUserModel) new CustomSecurePreferences(context).getStoredUserData(
                    ResponseTypes.customAgentUserType,
                    "AGENCYUSERMODEL");

            // This value may itself be empty, and getSiteUrl then handles that case.
            baseUrl = agencyUser.getDefaultSiteUrl();
        }
        return baseUrl;
    }

    /**
     * Has to be called before any URL is built while the session lacks a site URL or an account
     * key.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Example: no session site URL and an empty stored default site URL give getDefaultUrl(). A
     * session site URL S is returned unchanged.
     */
    public String getSiteUrl() {
        String baseUrl = getStoredBaseUrl();

        if (StringUtils.isEmpty(baseUrl)) {
            return getDefaultUrl();
        }

        return baseUrl;
    }

    /**
     * Last-resort base URL, taken as is from the EncodedStrings constant.
     */
    public String getDefaultUrl() {
        return EncodedStrings.encodedStringOne;
    }

    /**
     * No auth code is appended here, unlike most endpoints below.
     */
    public String getAuthenticateUrl() {
        return getSiteUrl() + "/rest/authenticate";
    }

    /**
     * Example: base S and auth code K give S + "/rest/users/list/" + K. Every getter below follows
     * this shape with its own path and no separator added beyond the path's trailing slash.
     */
    public String getUserListUrl() {
        return getSiteUrl() + "/rest/users/list/" + getAuthCode();
    }

    /**
     * User management endpoints share the "/rest/users/" prefix.
     */
    public String getAddUserUrl() {
        return getSiteUrl() + "/rest/users/add/" + getAuthCode();
    }

    public String getUpdateUserRoleUrl() {
        return getSiteUrl() + "/rest/users/updateUserRole/" + getAuthCode();
    }

    public String getSetUserPaymentPrivUrl() {
        return getSiteUrl() + "/rest/users/setUserPaymentPriv/" + getAuthCode();
    }

    public String getChangePasswordUrl() {
        return getSiteUrl() + "/rest/users/changeUserPassword/" + getAuthCode();
    }

    /**
     * getSiteUrl and getAuthCode are resolved separately on each call, so two URLs built one after
     * another can differ if the session changes in between.
     */
    public String getBalanceUrl() {
        return getSiteUrl() + "/rest/balance/" + getAuthCode();
    }

    public String getSetAgencyLocationUrl() {
        return getSiteUrl() + "/rest/setAgencyLocation/" + getAuthCode();
    }

    /**
     * Flight search and booking endpoints sit under "/rest/flight/", while flight order listings
     * sit under "/rest/orders/flight/".
     */
    public String getAirportsNearbyUrl() {
        return getSiteUrl() + "/rest/flight/airportsNearby/" + getAuthCode();
    }

    public String getAirlinesUrl() {
        return getSiteUrl() + "/rest/flight/airlines/" + getAuthCode();
    }


    /**
     * Shared lookup endpoints such as countries, cities, messages and payment options sit under
     * "/rest/common/".
     */
    public String getCountriesUrl() {
        return getSiteUrl() + "/rest/common/getCountries/" + getAuthCode();
    }

    public String getCitiesUrl() {
        return getSiteUrl() + "/rest/common/getCities/" + getAuthCode();
    }

    public String getMessagesUrl() {
        return getSiteUrl() + "/rest/common/messages/" + getAuthCode();
    }

    public String getMessageDetailUrl() {
        return getSiteUrl() + "/rest/common/messages/detail/" + getAuthCode();
    }

    public String getMessageSetReadUrl() {
        return getSiteUrl() + "/rest/common/messages/setRead/" + getAuthCode();
    }

    public String getNotificationsUrl() {
        return getSiteUrl() + "/rest/common/notifications/" + getAuthCode();
    }

    public String getPaymentOptionsUrl() {
        return getSiteUrl() + "/rest/common/checkPaymentOptions/" + getAuthCode();
    }

    public String getInstallmentsUrl() {
        return getSiteUrl() + "/rest/common/installments/" + getAuthCode();
    }

    /**
     * Single-leg search; multi-leg search uses the separate "searchMultiway" path below.
     */
    public String getFlightSearchUrl() {
        return getSiteUrl() + "/rest/flight/search/" + getAuthCode();
    }

    public String getFlightCancelReservationUrl() {
        return getSiteUrl() + "/rest/flight/cancelReservation/" + getAuthCode();
    }

    public String getFlightTicketUrl() {
        return getSiteUrl() + "/rest/flight/makeTicket/" + getAuthCode();
    }

    /**
     * Each "3d/forward" URL is the matching booking or ticketing path with "/3d/forward/" inserted
     * before the auth code. The same pattern appears for reservation tickets, daily tours,
     * transfers and hotels.
     */
    public String getFlightTicketForwardUrl() {
        return getSiteUrl() + "/rest/flight/makeTicket/3d/forward/" + getAuthCode();
    }

    /**
     * Cancelling a daily tour uses the product path "/rest/dailytour/", not the orders path.
     */
    public String getDailyTourCancelUrl() {
        return getSiteUrl() + "/rest/dailytour/cancelReservation/" + getAuthCode();
    }

    /**
     * Issues a ticket for an existing reservation; its forward variant is the next getter.
     */
    public String getFlightReservationTicketUrl() {
        return getSiteUrl() + "/rest/flight/makeTicketFromReservation/" + getAuthCode();
    }

    public String getFlightReservationTicketForwardUrl() {
        return getSiteUrl() + "/rest/flight/makeTicketFromReservation/3d/forward/" + getAuthCode();
    }

    public String getDailyTourBookingUrl() {
        return getSiteUrl() + "/rest/dailytour/makeBooking/" + getAuthCode();
    }

    public String getDailyTourBookingForwardUrl() {
        return getSiteUrl() + "/rest/dailytour/makeBooking/3d/forward/" + getAuthCode();
    }


    public String getFlightBookingUrl() {
        return getSiteUrl() + "/rest/flight/makeReservation/" + getAuthCode();
    }

    public String getFlightMultiwaySearchUrl() {
        return getSiteUrl() + "/rest/flight/searchMultiway/" + getAuthCode();
    }

    public String getFlightSegopUrl() {
        return getSiteUrl() + "/rest/flight/segop/" + getAuthCode();
    }

    public String getFareDetailUrl() {
        return getSiteUrl() + "/rest/flight/fareDetail/" + getAuthCode();
    }

    public String getApplySegopUrl() {
        return getSiteUrl() + "/rest/flight/applySegop/" + getAuthCode();
    }

    public String getFlightSpoUrl() {
        return getSiteUrl() + "/rest/flight/spo/" + getAuthCode();
    }

    public String getFlightAutocompleteUrl() {
        return getSiteUrl() + "/rest/flight/autocomplete/" + getAuthCode();
    }

    public String getFlightMinPriceUrl() {
        return getSiteUrl() + "/rest/flight/minPrice/" + getAuthCode();
    }

    public String getTransferSearchUrl() {
        return getSiteUrl() + "/rest/transfer/search/" + getAuthCode();
    }

    public String getTransferBookingUrl() {
        return getSiteUrl() + "/rest/transfer/makeBooking/" + getAuthCode();
    }

    public String getTransferForwardBookingUrl() {
        return getSiteUrl() + "/rest/transfer/makeBooking/3d/forward/" + getAuthCode();
    }

    /**
     * Order listings and their detail or send-details calls go through "/rest/orders/<product>/".
     * Voiding goes through the product's own path instead.
     */
    public String getTransferOrdersUrl() {
        return getSiteUrl() + "/rest/orders/transfer/" + getAuthCode();
    }

    public String getTransferOrderDetailUrl() {
        return getSiteUrl() + "/rest/orders/transfer/orderDetail/" + getAuthCode();
    }

    public String getTransferVoidOrderUrl() {
        return getSiteUrl() + "/rest/transfer/voidOrder/" + getAuthCode();
    }

    public String getTransferOrderSendDetailsUrl() {
        return getSiteUrl() + "/rest/orders/transfer/sendDetails/" + getAuthCode();
    }

    public String getFlightReservedOrdersUrl() {
        return getSiteUrl() + "/rest/orders/flight/reserved/" + getAuthCode();
    }

    public String getFlightOrderDetailUrl() {
        return getSiteUrl() + "/rest/orders/flight/orderDetail/" + getAuthCode();
    }

    public String getFlightVoidTicketUrl() {
        return getSiteUrl() + "/rest/flight/voidTicket/" + getAuthCode();
    }

    public String getFlightOrderSendDetailsUrl() {
        return getSiteUrl() + "/rest/orders/flight/sendDetails/" + getAuthCode();
    }

    /**
     * Finance account actions share "/rest/finance/account/".
     */
    public String getFreePaymentUrl() {
        return getSiteUrl() + "/rest/finance/account/freePayment/" + getAuthCode();
    }

    public String getAccountListUrl() {
        return getSiteUrl() + "/rest/finance/account/list/" + getAuthCode();
    }

    /**
     * The three reports differ only in the final path segment under "/rest/reports/".
     */
    public String getRevenueReportUrl() {
        return getSiteUrl() + "/rest/reports/revenue/" + getAuthCode();
    }

    public String getCommissionReportUrl() {
        return getSiteUrl() + "/rest/reports/commission/" + getAuthCode();
    }

    public String getSaleReportUrl() {
        return getSiteUrl() + "/rest/reports/salereport/" + getAuthCode();
    }

    /**
     * Callback path under the finance payment prefix, still carrying the auth code.
     */
    public String getThdCallbackUrl() {
        return getSiteUrl() + "/rest/finance/account/payment/thdCallback/" + getAuthCode();
    }

    /**
     * Hotel endpoints use "/rest/hotel/", with lower-case "makebooking" in the booking paths;
     * paths are concatenated exactly, so the case must match the server.
     */
    public String getHotelSearchUrl() {
        return getSiteUrl() + "/rest/hotel/search/" + getAuthCode();
    }

    public String getHotelBookingUrl() {
        return getSiteUrl() + "/rest/hotel/makebooking/" + getAuthCode();
    }

    public String getHotelForwardBookingUrl() {
        return getSiteUrl() + "/rest/hotel/makebooking/3d/forward/" + getAuthCode();
    }

    public String getHotelOrdersUrl() {
        return getSiteUrl() + "/rest/orders/hotel/" + getAuthCode();
    }

    public String getHotelOrderDetailUrl() {
        return getSiteUrl() + "/rest/orders/hotel/orderDetail/" + getAuthCode();
    }

    public String getHotelOrderSendDetailsUrl() {
        return getSiteUrl() + "/rest/orders/hotel/sendDetails/" + getAuthCode();
    }

    public String getHotelAutocompleteUrl() {
        return getSiteUrl() + "/rest/hotel/autocomplete/" + getAuthCode();
    }

    public String getHotelDetailUrl() {
        return getSiteUrl() + "/rest/hotel/hotelDetail/" + getAuthCode();
    }

    public String getHotelPriceDetailUrl() {
        return getSiteUrl() + "/rest/hotel/priceDetail/" + getAuthCode();
    }

    public String getHotelVoidOrderUrl() {
        return getSiteUrl() + "/rest/hotel/voidOrder/" + getAuthCode();
    }

    public String getBalanceDetailUrl() {
        return getSiteUrl() + "/rest/finance/account/balanceDetail/" + getAuthCode();
    }

    public String getBalanceSummaryUrl() {
        return getSiteUrl() + "/rest/finance/account/balanceSummary/" + getAuthCode();
    }

    /**
     * Customer record endpoints share "/rest/customers/", and mile entries sit one level deeper
     * under "mile/".
     */
    public String getCustomerDetailsUrl() {
        return getSiteUrl() + "/rest/customers/details/" + getAuthCode();
    }

    public String getCustomerListUrl() {
        return getSiteUrl() + "/rest/customers/list/" + getAuthCode();
    }

    public String getCustomerAddOrEditUrl() {
        return getSiteUrl() + "/rest/customers/addOrEdit/" + getAuthCode();
    }

    public String getCustomerDeleteUrl() {
        return getSiteUrl() + "/rest/customers/delete/" + getAuthCode();
    }

    public String getCustomerMileAddUrl() {
        return getSiteUrl() + "/rest/customers/mile/add/" + getAuthCode();
    }

    public String getCustomerMileDeleteUrl() {
        return getSiteUrl() + "/rest/customers/mile/delete/" + getAuthCode();
    }

    /**
     * Task endpoints share "/rest/tasks/".
     */
    public String getCreateTaskUrl() {
        return getSiteUrl() + "/rest/tasks/create/" + getAuthCode();
    }

    public String getAddTaskAgentNoteUrl() {
        return getSiteUrl() + "/rest/tasks/addAgentNote/" + getAuthCode();
    }

    public String getTaskListUrl() {
        return getSiteUrl() + "/rest/tasks/list/" + getAuthCode();
    }

    /**
     * Autocomplete endpoints for daily tours and transfers mirror the flight and hotel ones under
     * their own product prefix.
     */
    public String getDailyTourAutocompleteUrl() {
        return getSiteUrl() + "/rest/dailytour/autocomplete/" + getAuthCode();
    }

    public String getTransferAutocompleteUrl() {
        return getSiteUrl() + "/rest/transfer/autocomplete/" + getAuthCode();
    }

    public String getDailyTourSearchUrl() {
        return getSiteUrl() + "/rest/dailytour/search/" + getAuthCode();
    }

    public String getDailyTourSearchDetailUrl() {
        return getSiteUrl() + "/rest/dailytour/searchdetail/" + getAuthCode();
    }

    public String getDailyTourPriceDetailUrl() {
        return getSiteUrl() + "/rest/dailytour/pricedetail/" + getAuthCode();
    }

    /**
     * The double space before the plus sign has no effect on the result.
     */
    public String getDailyTourOrdersUrl() {
        return getSiteUrl() + "/rest/orders/dailytour/"  + getAuthCode();
    }

    public String getDailyTourOrderDetailUrl() {
        return getSiteUrl() + "/rest/orders/dailytour/orderDetail/"  + getAuthCode();
    }

    public String getTransferSearchDetailUrl() {
        return getSiteUrl() + "/rest/transfer/searchDetail/" + getAuthCode();
    }

    /**
     * No auth code is appended, and the path is under "/rest/nonsecure/".
     */
    public String getRegisterUrl() {
        return getSiteUrl() + "/rest/nonsecure/register";
    }

    public String getCharterPriceDetailUrl() {
        return getSiteUrl() + "/rest/flight/charter/priceDetail/" + getAuthCode();
    }

    public String getGcmRegisterUrl() {
        return getSiteUrl() + "/rest/gcm/register/" + getAuthCode();
    }

    public String getSaveExtraRequestUrl() {
        return getSiteUrl() + "/rest/flight/save/extraSpecialRequest/" + getAuthCode();
    }

    public String getFareRulesUrl() {
        return getSiteUrl() + "/rest/flight/fareRules/" + getAuthCode();
    }

    public String getPassengerTypeDiscountsUrl() {
        return getSiteUrl() + "/rest/flight/passengerTypeProviderDiscounts/" + getAuthCode();
    }

    public String getFlightExtraRequestsUrl() {
        return getSiteUrl() + "/rest/flight/extraSpecialRequests/" + getAuthCode();
    }

    /**
     * Virtual POS transaction list, under "/rest/finance/" but outside the account sub-path.
     */
    public String getVposTransactionsUrl() {
        return getSiteUrl() + "/rest/finance/vpostransactions/" + getAuthCode();
    }

    public String getFlightFinalizedOrdersUrl() {
        return getSiteUrl() + "/rest/orders/flight/finalized/" + getAuthCode();
    }

    /**
     * Searches flight orders by PNR under the flight orders prefix.
     */
    public String getFlightPnrSearchUrl() {
        return getSiteUrl() + "/rest/orders/flight/pnrsearch/" + getAuthCode();
    }

}
