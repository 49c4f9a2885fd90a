/*
 * Lets the user pick an airport for a flight search from three lists: recent picks kept in local
 * storage, nearby airports taken from shared app state and sorted by distance, and autocomplete
 * results fetched as the user types. Typing three or more characters sends a search, and a
 * non-empty response replaces the recent and nearby sections with the result list. Tapping a row
 * in any list stores the airport as origin or destination, either for a single trip or for the
 * multi-city leg chosen by the launch extras, and closes the screen. Search and nearby picks are
 * also added to the recent list before closing.
 */
package com.drateno.activity.flight;

import android.content.Context;
import android.content.Intent;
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
import app.types.ResponseTypes;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import app.session.AppState;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.enums.DistanceUnit;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.airportsnearby.AirportModel;
import com.drateno.service.models.airportsnearby.AirportResponseModel;
import com.drateno.service.models.flightautocomplete.AirportAutoCompleteRequestModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AirportSearchActivity extends BaseActivity {

    /**
     * Counts text changes long enough to start a search; a response only updates the results when
     * this equals requestCount at the moment the response arrives.
     */
    public int textChangeCount = 0;

    /**
     * Incremented by each searchAirports call; while searches start only from the text watcher, it
     * advances in step with textChangeCount.
     */
    public int requestCount = 0;

    /**
     * Current autocomplete results; cleared when a new search starts, replaced by each accepted
     * response, and read by position in AirportListAdapter.selectItem.
     */
    public List<AirportModel> airportSearchResults = new ArrayList<>();

    /**
     * Same list instance as the one held in AppState, so the distance sort in loadNearbyAirports
     * reorders it for every other reader too.
     */
    public List<AirportModel> nearbyAirports;

    /**
     * Most recent first, with at most five entries once addRecentAirport has run; may become null
     * if loadObject finds nothing stored.
     */
    public List<AirportModel> recentSearches = new ArrayList<>();

    public ListView nearbyLocationsList;

    public ListView recentSearchesList;

    public ListView airportSearchList;

    public TextView recentSearchesLabel;

    public TextView nearbyAirportsLabel;

    /**
     * Shows at most one decimal place and no trailing zero: 12.34 shows as "12.3" and 3.0 as "3".
     */
    public DecimalFormat distanceFormat = new DecimalFormat("#.#");

    /**
     * Index of the multi-city leg being edited, or a negative value for a single trip; see
     * storeSelectedAirport.
     */
    public int multiIndex;

    /**
     * True when choosing the departure airport, false for the arrival airport.
     */
    public Boolean isFromSearch;

    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Bundle getters return false and 0 for missing keys, so a launch without "multiIndex"
        // edits multi-city leg 0 rather than the single-trip airports; getExtras itself must not
        // be null.
        isFromSearch = extras.getBoolean("isFrom");
        multiIndex = extras.getInt("multiIndex");

        progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
        progressBar.setVisibility(View.GONE);

        View touchableView = findViewById(ViewIds.nsv_listSections);
        // Touches on the scrolling section area close the soft keyboard through the inherited
        // listener.
        touchableView.setOnTouchListener(hideKeyboardOnTouch);

        if (DeviceUtils.isTablet(getApplicationContext())) {
            // Converts 550 dp to pixels for this screen's density, e.g. 1100 px at density 2.0;
            // the window takes that width and wraps its height, so on tablets the screen shows as
            // a panel with its own close button instead of the regular header.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 550, getResources().getDisplayMetrics());

            getWindow().setLayout((int)px, LinearLayout.LayoutParams.WRAP_CONTENT);

            findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(ViewIds.include_header_view).setVisibility(View.GONE);

            View btnClose = findViewById(ViewIds.btnClose);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
            findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
        }

        recentSearchesList = (ListView) findViewById(ViewIds.lv_recentSearches);
        nearbyLocationsList = (ListView) findViewById(ViewIds.lv_nearbyLocations);
        airportSearchList = (ListView) findViewById(ViewIds.lv_search_airport);
        nearbyAirportsLabel = (TextView) findViewById(ViewIds.tv_nearbyAirports);
        recentSearchesLabel = (TextView) findViewById(ViewIds.tv_recentSearches);

        EditText searchBox = (EditText) findViewById(ViewIds.et_search_box);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Shorter queries send no request and leave the current lists as they are: typing
                // "A" and "AN" does nothing, while "ANK" sends a search.
                if (charSequence.length() < 3) {
                    return;
                }

                textChangeCount++;

                airportSearchList.setVisibility(View.GONE);
                // Hides stale results while the new request is in flight; the recent and nearby
                // sections are not shown again here.
                airportSearchResults.clear();

                // Drops requests still queued under the autocomplete tag before sending the new
                // one, so a slower earlier query is less likely to overwrite newer results.
                RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("airportAutoComplete");

                // Surrounding spaces are trimmed before the text is encoded.
                searchAirports(StringUtils.encodeEnglish(charSequence.toString().trim(), false));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Both lists stay visible until the first non-empty search response hides them.
        loadRecentAirports();
        loadNearbyAirports();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels outstanding autocomplete requests so their callbacks do not reach the views of a
        // destroyed screen.
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("airportAutoComplete");
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_airport_search;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_flight_search_airport);
    }

    @Override
    public boolean isPortraitLocked() {
        // Phones are locked to portrait; tablets may rotate.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    public final void loadNearbyAirports() {
        nearbyAirports = AppState.getInstance().getAirports();

        // A null or empty list leaves the nearby list without an adapter, so it shows no rows.
        if (nearbyAirports != null && nearbyAirports.size() > 0) {
            // Sorts in place by ascending distance, nearest first.
            Collections.sort(nearbyAirports, new AirportDistanceComparator());

            NearbyAirportAdapter nearbyAirportAdapter = new NearbyAirportAdapter(this, LayoutIds.listitem_airport_search, nearbyAirports);
            nearbyLocationsList.setAdapter(nearbyAirportAdapter);
            // Expands the list to its full content height, because it sits inside a scrolling
            // container.
            HelperScrollView.getListViewSize(nearbyLocationsList);
        }
    }

    public final void loadRecentAirports() {
        // Reads the list that addRecentAirport saves under the same key; the cast is unchecked and
        // relies on the stored type matching ResponseTypes.airportListType.
        recentSearches = (List<AirportModel>) loadObject(ResponseTypes.airportListType, "LAL");

        if (recentSearches != null && recentSearches.size() > 0) {
            RecentAirportAdapter recentAirportAdapter = new RecentAirportAdapter(this, LayoutIds.listitem_airport_search, recentSearches);
            recentSearchesList.setAdapter(recentAirportAdapter);
            HelperScrollView.getListViewSize(recentSearchesList);
        }
    }

    public final void searchAirports(String searchText) {
        // Counts every request sent, including ones later cancelled.
        requestCount++;

        progressBar.setVisibility(View.VISIBLE);

        AirportAutoCompleteRequestModel requestModel = new AirportAutoCompleteRequestModel();
        requestModel.setQuery(searchText);

        ApiRequests requests = new ApiRequests(getApplicationContext());
        requests.autoCompleteAirport(requestModel, new Response.Listener<AirportResponseModel.Response>() {
                    @Override
                    public void onResponse(AirportResponseModel.Response response) {
                        progressBar.setVisibility(View.GONE);

                        // The secure-check payload is applied whenever a response body exists,
                        // even when it holds no airports.
                        if (response != null) {
                            AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                        }

                        // A missing or empty airport list only clears the progress bar; the
                        // results list stays hidden and the old sections stay hidden or shown as
                        // they were.
                        if (response != null && response.getResult() != null
                                && response.getResult().getAirports() != null && response.getResult().getAirports().size() > 0) {

                            // only the latest search request updates the results
                            if (requestCount == textChangeCount) {
                                airportSearchResults = response.getResult().getAirports();
                                showAirportSearchResults();
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressBar.setVisibility(View.GONE);

                        // A null error falls back to the generic no-result text.
                        String message = volleyError != null
                                ? ErrorMessages.getErrorMessage(volleyError, getApplicationContext())
                                : getString(StringRes.warning_general_no_result);

                        // Skips the message when the screen is already closing.
                        if (!isFinishing()) {
                            showErrorMessage(message);
                        }
                    }
                });
    }

    public final void addRecentAirport(AirportModel airportModel) {
        // loadRecentAirports may have left the field null when nothing was stored.
        if (recentSearches == null) {
            recentSearches = new ArrayList<>();
        }

        boolean isExists = false;

        for (AirportModel a : recentSearches) {
            // Duplicates are found by case-insensitive name only; a match leaves the list
            // unchanged and unsaved, so picking an airport again does not move it to the front.
            if (a.getName().equalsIgnoreCase(airportModel.getName())) {
                isExists = true;
                break;
            }
        }

        if (!isExists) {
            // Keeps at most five entries: with five stored, the last and oldest is dropped and the
            // new one goes to index 0, so [E,D,C,B,A] plus F becomes [F,E,D,C,B].
            if (recentSearches.size() == 5) {
                recentSearches.remove(recentSearches.size() - 1);
            }

            recentSearches.add(0, airportModel);
            // Persists the whole list under the key that loadRecentAirports reads.
            saveObject(recentSearches, "LAL");
        }
    }

    public final void showAirportSearchResults() {
        AirportListAdapter airportListAdapter = new AirportListAdapter(this, LayoutIds.listitem_airport_search, airportSearchResults);
        airportSearchList.setAdapter(airportListAdapter);
        // Expands the list to full height, then hides both section headers and lists so only
        // search results remain.
        HelperScrollView.getListViewSize(airportSearchList);

        airportSearchList.setVisibility(View.VISIBLE);

        recentSearchesLabel.setVisibility(View.GONE);
        nearbyAirportsLabel.setVisibility(View.GONE);
        nearbyLocationsList.setVisibility(View.GONE);
        recentSearchesList.setVisibility(View.GONE);
    }

    public final void storeSelectedAirport(AirportModel airportModel) {
        // A non-negative index replaces that leg in the multi-city lists held by settings, which
        // List.set requires to already contain that index, and nothing is saved locally; a
        // negative index sets the single-trip airport and also saves it under a separate key for
        // each direction.
        if (multiIndex > -1) {
            if (isFromSearch)
                settings.getMultiCityAirports().set(multiIndex, airportModel);
            else
                settings.getDestinationAirports().set(multiIndex, airportModel);
        }
        else {
            if (isFromSearch) {
                settings.setOriginAirport(airportModel);
                saveObject(airportModel, "AFROMD");
            }
            else {
                settings.setDestinationAirport(airportModel);
                saveObject(airportModel, "ATOD");
            }
        }
    }

    /**
     * Shows autocomplete results with name, code, city and country; tapping a row records it in
     * recents, stores it and closes the screen.
     */
    public class AirportListAdapter extends ArrayAdapter<AirportModel> {

        public LayoutInflater layoutInflater;

        public List<AirportModel> airports;

        public AirportListAdapter(Context context, int resource, List<AirportModel> objects) {
            super(context, resource, objects);

            airports = objects;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = layoutInflater.inflate(LayoutIds.listitem_airport_search, parent, false);
            }

            ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(position);
                }
            });

            final AirportModel a = airports.get(position);

            if (a != null) {
                TextView tvAirportName = (TextView) view.findViewById(ViewIds.tv_airportName);
                TextView tvAirportCity = (TextView) view.findViewById(ViewIds.tv_airportCity);

                // Produces "Name  (CODE)" with two spaces, and "City - Country" on the second
                // line.
                tvAirportName.setText(String.format("%s  (%s)", a.getName(), a.getCode()));
                tvAirportCity.setText(String.format("%s - %s", a.getCityName(), a.getCountryName()));
            }

            return view;
        }

        public final void selectItem(int position) {
            // The size check ignores taps after a new search has cleared the results; the list
            // read is the one showAirportSearchResults passed to this adapter.
            if (airportSearchResults.size() > 0) {
                AirportModel airportModel = airportSearchResults.get(position);
                addRecentAirport(airportModel);
                storeSelectedAirport(airportModel);
                finish();
            }
        }
    }

    /**
     * Same rows as the search list plus a distance label in the agency user's distance unit.
     */
    public class NearbyAirportAdapter extends ArrayAdapter<AirportModel> {

        public LayoutInflater layoutInflater;

        public List<AirportModel> nearbyAirports;

        public NearbyAirportAdapter(Context context, int resource, List<AirportModel> objects) {
            super(context, resource, objects);

            nearbyAirports = objects;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = layoutInflater.inflate(LayoutIds.listitem_airport_search, parent, false);
            }

            ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(position);
                }
            });

            final AirportModel a = nearbyAirports.get(position);

            if (a != null) {
                TextView tvAirportName = (TextView) view.findViewById(ViewIds.tv_airportName);
                TextView tvAirportCity = (TextView) view.findViewById(ViewIds.tv_airportCity);
                TextView tvAirportDistance = (TextView) view.findViewById(ViewIds.tv_airportDistance);

                tvAirportName.setText(String.format("%s  (%s)", a.getName(), a.getCode()));
                tvAirportCity.setText(String.format("%s - %s", a.getCityName(), a.getCountryName()));

                // The stored agency user is fetched each time a row is bound; only its distance
                // unit string is used.
                CustomAgentUserModel customAgentUser = AirportSearchActivity.this.session
                        .getStoredAgencyUser(getApplicationContext());

                String distance = distanceFormat.format(a.getDistance());
                // The short kilometer label is used only when the unit string equals
                // DistanceUnit.KILOMETER.toString(); any other value shows the mile label, so
                // 12.34 in kilometers shows "(12.3 " then that label and ")".
                String distanceUnit = customAgentUser.getDistanceunit().equals(DistanceUnit.KILOMETER.toString()) ?
                        getString(StringRes.title_general_kilometer_short) : getString(StringRes.title_general_mile);

                tvAirportDistance.setText(String.format("(%s %s)", distance, distanceUnit));
            }

            return view;
        }

        public final void selectItem(int position) {
            // Reads the activity's nearbyAirports, the same sorted list given to this adapter, so
            // positions line up.
            AirportModel airportModel = AirportSearchActivity.this.nearbyAirports.get(position);
            addRecentAirport(airportModel);
            storeSelectedAirport(airportModel);
            finish();
        }
    }

    /**
     * Lists saved recent picks; choosing one stores it without changing the recent order.
     */
    public class RecentAirportAdapter extends ArrayAdapter<AirportModel> {

        public LayoutInflater layoutInflater;

        public List<AirportModel> recentAirports;

        public RecentAirportAdapter(Context context, int resource, List<AirportModel> objects) {
            super(context, resource, objects);

            recentAirports = objects;
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = layoutInflater.inflate(LayoutIds.listitem_airport_search, parent, false);
            }

            ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(position);
                }
            });

            final AirportModel a = recentAirports.get(position);

            if (a != null) {
                TextView tvAirportName = (TextView) view.findViewById(ViewIds.tv_airportName);
                TextView tvAirportCity = (TextView) view.findViewById(ViewIds.tv_airportCity);

                tvAirportName.setText(String.format("%s (%s)", a.getName(), a.getCode()));
                tvAirportCity.setText(String.format("%s - %s", a.getCityName(), a.getCountryName()));
            }

            return view;
        }

        public final void selectItem(int position) {
            // Does not call addRecentAirport, so the recent list and its saved copy stay as they
            // were.
            storeSelectedAirport(recentSearches.get(position));
            finish();
        }
    }

    /**
     * Orders airports by ascending distance using Double.compare.
     */
    public class AirportDistanceComparator implements Comparator<AirportModel> {
        @Override
        public int compare(AirportModel a1, AirportModel a2) {
            return Double.compare(a1.getDistance(), a2.getDistance());
        }
    }
}
