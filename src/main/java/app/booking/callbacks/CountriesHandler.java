/*
 * Loads the country list into AppState and reports success or failure to whichever screen the
 * constructor was given. Each of the four constructors sets at most one screen. The context-only
 * constructor just refreshes the stored list and tells no one. A stored list is replaced only when
 * a response carries a non-null country list. Every other outcome reports false and leaves the
 * earlier list in place.
 */
package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.country.CountriesActivity;
import com.drateno.activity.dailytour.DailyTourMainActivity;
import com.drateno.activity.hotel.HotelMainActivity;
import com.drateno.service.models.countries.CountriesListResponseModel;

import api.ApiRequests;
import app.session.AppState;

public class CountriesHandler {
    private Context context;
    private HotelMainActivity hotelActivity;
    private CountriesActivity countriesActivity;
    private DailyTourMainActivity dailyTourActivity;

    /**
     * No screen is set here, so reportResult finds nothing to call and only AppState changes.
     */
    public CountriesHandler(Context context) {
        this.context = context;
    }

    public CountriesHandler(Context context, CountriesActivity countriesActivity) {
        this.context = context;
        this.countriesActivity = countriesActivity;
    }

    public CountriesHandler(Context context, HotelMainActivity hotelActivity) {
        this.context = context;
        this.hotelActivity = hotelActivity;
    }

    public CountriesHandler(Context context, DailyTourMainActivity dailyTourActivity) {
        this.context = context;
        this.dailyTourActivity = dailyTourActivity;
    }

    public void fetchCountries() {
        new ApiRequests(context).getCountries(new Response.Listener<CountriesListResponseModel.Response>() {
            @Override
            public void onResponse(CountriesListResponseModel.Response response) {
                // The secure check runs for every non-null response before its contents are
                // examined.
                if (response != null)
                    AppState.getInstance().applySecureCheck(context, response.getSecureCheck());
                // An empty but non-null country list still counts as success.
                if (response != null && response.getResult() != null &&
                        response.getResult().getCountries() != null) {
                    // The list is stored before reportResult, so the notified screen can read it
                    // from AppState.
                    AppState.getInstance().setCountries(response.getResult().getCountries());
                    reportResult(true);
                } else {
                    reportResult(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reportResult(false);
            }
        });
    }

    /**
     * Each screen has its own callback name. The order is hotel, daily tour, then countries, and a
     * screen that is finishing is skipped.
     */
    private void reportResult(boolean success) {
        if (hotelActivity != null && !hotelActivity.isFinishing()) {
            hotelActivity.onCountriesLoaded(success);
        } else if (dailyTourActivity != null && !dailyTourActivity.isFinishing()) {
            dailyTourActivity.onCountriesFetched(success);
        } else if (countriesActivity != null && !countriesActivity.isFinishing()) {
            countriesActivity.onCountriesResult(success);
        }
    }
}
