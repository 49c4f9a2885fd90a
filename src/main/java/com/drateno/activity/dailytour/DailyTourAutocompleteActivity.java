/*
 * Searches daily tours as the user types and lets them pick one. Each text change of at least
 * three characters increments inputVersion, hides the list, clears tours, cancels pending requests
 * under the "dailyTourAutoComplete" tag and calls searchTours. searchTours increments
 * requestVersion and sends the query. Its success callback replaces tours and rebuilds the list
 * only when the two counters are equal. Tapping a row stores that tour's name and key in
 * DailyTourSession and closes the screen. Tablets get a 550 dp window with a close button, while
 * phones are locked to portrait and show the header.
 */
package com.drateno.activity.dailytour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;
import app.session.DailyTourSession;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.dailytourautocomplete.TourAutoCompleteRequestModel;
import com.drateno.service.models.dailytourautocomplete.TourAutoCompleteResponseModel;
import com.drateno.service.models.dailytourautocomplete.TourModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyTourAutocompleteActivity extends BaseActivity {

    /**
     * Incremented once per accepted text change and compared with requestVersion before results
     * are shown.
     */
    public int           inputVersion   = 0;
    /**
     * Incremented once per searchTours call.
     */
    public int           requestVersion = 0;
    /**
     * Backs the list adapter: onTextChanged clears it, a non-empty response replaces it, and
     * selectTour reads rows from it by position.
     */
    public List<TourModel> tours         = new ArrayList<>();
    public ListView      listView;

    public ProgressBar progressBar;

    @Override
    public boolean isPortraitLocked() {
        // Phones are locked to portrait; tablets are not.
        return !DeviceUtils.isTablet(getApplicationContext());
    }


    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_menu_daily_tour);
    }

    public final void showTourList() {
        // Builds a new adapter over the current tours list, so the adapter and this activity share
        // one list until the next response replaces the field.
        TourAutocompleteAdapter tourAutocompleteAdapter = new TourAutocompleteAdapter(getApplicationContext(), LayoutIds.listitem_dailytour_autocomplete, tours);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(tourAutocompleteAdapter);
        listView.setFastScrollEnabled(true);
    }

    public final void searchTours(String query) {
        requestVersion++;
        progressBar.setVisibility(View.VISIBLE);

        TourAutoCompleteRequestModel requestModel = new TourAutoCompleteRequestModel();
        requestModel.setQuery(query);
        requestModel.setSaleType(1);

        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.autoCompleteDailyTour(requestModel, new Response.Listener<TourAutoCompleteResponseModel.Response>() {
            @Override
            public void onResponse(TourAutoCompleteResponseModel.Response response) {
                // Hidden before any checks, so the spinner also goes away on null or empty
                // results.
                progressBar.setVisibility(View.GONE);
                if (response != null) {
                    // The secure check is applied for any non-null response, even one without
                    // tours.
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }
                // A null or empty tour list leaves the list hidden, as onTextChanged left it, and
                // shows no message.
                if (response != null && response.getResult() != null && response.getResult().getTours() != null
                        && response.getResult().getTours().size() > 0) {
                    // only show results that belong to the latest input
                    if (requestVersion == inputVersion) {
                        tours = response.getResult().getTours();
                        showTourList();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A null error falls back to the general no-result string.
                String errorMessage = null;
                if (error != null)
                    errorMessage = ErrorMessages.getErrorMessage(error, getApplicationContext());
                else
                    errorMessage = getString(StringRes.warning_general_no_result);

                // No toast is shown while the activity is finishing.
                if (!isFinishing()) {
                    showToast(errorMessage);
                }

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(ViewIds.lv_tourAutocomplete);
        listView.setOnTouchListener(hideKeyboardOnTouch);



        progressBar = (ProgressBar) findViewById(ViewIds.pb_autocomplete);
        progressBar.setVisibility(View.GONE);

        EditText etSearchBox = (EditText) findViewById(ViewIds.et_search_box);
        etSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shorter input sends no request and leaves the list as it is; for example "ab" is
                // ignored and "abc" triggers a search.
                if (s.length() < 3)
                    return;

                inputVersion++;
                listView.setVisibility(View.GONE);
                // Because the current adapter holds this same list, clearing it also empties the
                // rows already bound.
                tours.clear();

                // Drops requests still in flight under this tag before the new query is sent.
                RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("dailyTourAutoComplete");
                String query = s.toString().trim();
                // The trimmed text is passed through StringUtils.encodeEnglish before it becomes
                // the query.
                query = StringUtils.encodeEnglish(query, false);

                searchTours(query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (DeviceUtils.isTablet(getApplicationContext())) {

            // Converts 550 dp to pixels for the window width; at a density of 2.0 this gives 1100
            // px, and the height wraps the content.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 550, getResources().getDisplayMetrics());
            getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

            findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(ViewIds.include_header_view).setVisibility(View.GONE);

            findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {
            findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
            findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests under the same tag once the screen is destroyed.
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("dailyTourAutoComplete");
    }


    @Override
    public int getLayoutId() {
        return LayoutIds.activity_daily_tour_autocomplete;
    }



    /**
     * Binds each TourModel to a row that shows only the tour name and handles the tap that selects
     * it.
     */
    public class TourAutocompleteAdapter extends ArrayAdapter<TourModel> {
        public List<TourModel> tourList;

        public TourAutocompleteAdapter(Context context, int textViewResourceId, List<TourModel> tourList) {
            super(context, textViewResourceId, tourList);
            this.tourList = tourList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(LayoutIds.listitem_dailytour_autocomplete, parent, false);
            }
            LinearLayout mainLayout = (LinearLayout) convertView;
            // The listener is set again on every bind, so a recycled row selects its current
            // position rather than the one it was first bound to.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTour(position);
                }
            });
            final TourModel tour = tourList.get(position);
            // A null entry leaves whatever name the recycled row showed before.
            if (tour != null) {
                ((TextView)convertView.findViewById(ViewIds.tv_tourName)).setText(tour.getTourName());
            }
            return convertView;
        }

        public final void selectTour(int position) {
            // Reads from the activity's tours field rather than tourList; the two are the same
            // list as long as showTourList built this adapter from the current tours.
            DailyTourSession.getInstance().getUserSelection().setAutoCompleteTourName(tours.get(position).getTourName());
            DailyTourSession.getInstance().getUserSelection().setTourId(tours.get(position).getTourKey());
            // Closes the screen only after both the name and the key are stored in the session.
            finish();
        }
    }

}
