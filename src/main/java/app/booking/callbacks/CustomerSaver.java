/*
 * Turns a PassengerModel into a customer add or edit request, sends it, and reports the outcome
 * back to AddUpdateCustomerActivity. submit calls buildRequest, which fills the name, date,
 * passport and contact fields and uses convertMiles for the mileage cards. The Volley listeners
 * then send every outcome through showResult to onSaveCustomerResult. The passenger, context and
 * activity are fixed at construction, and context is also used to read the stored agency user and
 * the error strings.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.UserSession;
import com.drateno.activity.customer.AddUpdateCustomerActivity;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.passengers.PersonMilesModel;
import com.drateno.service.models.customers.CustomerAddRequestModel;
import com.drateno.service.models.customers.CustomerAddResponseModel;
import com.drateno.service.models.customers.CustomerMileModel;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomerSaver {
    public PassengerModel passenger;
    public Context context;
    public AddUpdateCustomerActivity activity;

    /**
     * Reads the passenger's day/month/year input with slashes; isoDateFormat then writes the same
     * date as year-month-day for the request.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public CustomerSaver(Context context, PassengerModel passenger, AddUpdateCustomerActivity activity) {
        this.context = context;
        this.passenger = passenger;
        this.activity = activity;
    }

    /**
     * Builds one CustomerMileModel per entry, in input order, copying airline code and name and
     * putting the miles code into the card number. An empty list gives an empty list, and the list
     * must not be null.
     */
    public final List<CustomerMileModel> convertMiles(List<PersonMilesModel> miles) {
        List<CustomerMileModel> list = new ArrayList<>();

        for (PersonMilesModel miles1 : miles) {
            CustomerMileModel model = new CustomerMileModel();
            model.setAirlineCode(miles1.getAirlineCode());
            model.setMileCardNo(miles1.getMilesCode());
            model.setAirlineName(miles1.getAirlineName());
            list.add(model);
        }

        return list;
    }

    public final CustomerAddRequestModel buildRequest() {
        CustomerAddRequestModel addRequestModel = new CustomerAddRequestModel();
        // Name and surname are trimmed and upper-cased before StringUtils.encodeEnglish; a null
        // name or surname throws here, before any request is sent.
        addRequestModel.setName(StringUtils.encodeEnglish(passenger.getName().toUpperCase().trim(), false));
        addRequestModel.setSurname(StringUtils.encodeEnglish(passenger.getSurname().toUpperCase().trim(), false));
        addRequestModel.setGender(passenger.getGender());
        addRequestModel.setCustomerId(passenger.getCustomerId());

        // Birth date is set only when present. Text in day/month/year form is written out as
        // year-month-day; text that fails to parse leaves the field unset while the rest of the
        // request is still built.
        if (!StringUtils.isEmpty(passenger.getBirthdate())) {
            try {
                Date date = dateFormat.parse(passenger.getBirthdate());
                if (date == null)
                    date = new Date();
                addRequestModel.setBirthDate(isoDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Passport expiry uses the same conversion, and a parse failure likewise just skips the
        // field.
        if (!StringUtils.isEmpty(passenger.getPassportEndDate())) {
            try {
                Date date = dateFormat.parse(passenger.getPassportEndDate());
                addRequestModel.setPassExpireDate(isoDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Passport number and citizenship code are copied only when non-empty, so empty values are
        // left unset instead of being sent as empty strings.
        if (!StringUtils.isEmpty(passenger.getPassportNo())) {
            addRequestModel.setPassNo(passenger.getPassportNo());
        }

        if (!StringUtils.isEmpty(passenger.getPassportCitizenshipCountryCode())) {
            addRequestModel.setCitizenshipCountryCode(passenger.getPassportCitizenshipCountryCode());
        }

        addRequestModel.setEmail(passenger.getEmail());
        addRequestModel.setPhone(passenger.getPhone());
        addRequestModel.setGsm(passenger.getMobilePhone());
        // The company name comes from the agency user stored in UserSession, read through context.
        addRequestModel.setCompanyName(UserSession.getInstance().getStoredAgencyUser(context).getAgencyName());
        // When getTcKimlikNo is empty, the fixed digit string is sent as the id number instead.
        addRequestModel.setIdNo(!StringUtils.isEmpty(passenger.getTcKimlikNo()) ? passenger.getTcKimlikNo() : "11111111111");

        addRequestModel.setMiles(convertMiles(passenger.getPersonMiles()));

        return addRequestModel;
    }

    /**
     * Forwards only while the activity exists and is not finishing, so a response that arrives
     * after the screen starts closing is dropped.
     */
    public final void showResult(boolean success, String errorMessage) {
        if (activity != null && !activity.isFinishing()) {
            activity.onSaveCustomerResult(success, errorMessage);
        }
    }

    /**
     * buildRequest runs before the call is queued. The listener applies the secure check of any
     * non-null response first. It treats only a result whose isSuccess is true as success, uses
     * the server's user message when an error object is present, and otherwise uses the generic
     * error string. Transport failures are turned into text by ErrorMessages.
     */
    public void submit() {
        ApiRequests requests = new ApiRequests(context);
        requests.addEditCustomer(buildRequest(), new Response.Listener<CustomerAddResponseModel.Response>() {
            @Override
            public void onResponse(CustomerAddResponseModel.Response response) {
                if (response != null) {
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                }

                // A result that is present but not successful, with no error object, ends in the
                // generic message branch.
                if (response != null && response.getResult() != null && response.getResult().isSuccess())
                    showResult(true, "");
                else if (response != null && response.getError() != null) {
                    showResult(false, response.getError().getUserMessage());
                } else {
                    showResult(false, context.getResources().getString(StringRes.error_unexpected_error_has_occurred));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showResult(false, ErrorMessages.getErrorMessage(error, context));
            }
        });
    }
}
