/*
 * Lets the user search for a city, district or hotel by typing, and records the choice before
 * closing the screen. Typing three or more characters cancels pending autocomplete calls, bumps a
 * sequence counter and sends a new request. Only the response that matches the latest counter is
 * split by type into three lists, each shown in its own section. Before any search, recent
 * searches loaded from storage are listed instead. In daily tour mode only hotels are shown, and a
 * hotel is accepted only if its zone matches one of the session's pickup points; any other pick is
 * saved into the app's hotel info and persisted.
 */
package com.drateno.activity.hotel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import app.types.ResponseTypes;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.dailytourpricedetail.TourPickupPointModel;
import com.drateno.service.models.hotelautocomplete.HotelAutoCompleteModel;
import com.drateno.service.models.hotelautocomplete.HotelAutoCompleteRequestModel;
import com.drateno.service.models.hotelautocomplete.HotelAutoCompleteResponseModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HotelsListActivity extends BaseActivity {

    private ProgressBar progressBar;
    private LinearLayout recentSearchesLayout;
    private LinearLayout cityLayout;
    private LinearLayout districtLayout;
    private LinearLayout hotelLayout;
    private ListView recentSearchesListView;
    private ListView cityListView;
    private ListView districtListView;
    private ListView hotelListView;

    /**
     * These lists are cleared and refilled on each accepted response, and the adapters hold these
     * same list objects, so click handling can index into them by row position.
     */
    private List<HotelAutoCompleteModel> cityResults = new ArrayList<>();
    private List<HotelAutoCompleteModel> districtResults = new ArrayList<>();
    private List<HotelAutoCompleteModel> hotelResults = new ArrayList<>();

    /**
     * Stays null when nothing is stored under the key; it is loaded once, in onCreate.
     */
    private List<HotelAutoCompleteModel> recentSearches;

    /**
     * Read from the intent's "isDailyTourSearch" extra, defaulting to false. It switches the
     * search hint, which sections appear and what a click does.
     */
    private boolean dailyTourSearch;

    // Only the response of the latest request is shown
    private int requestSeq = 0;
    private int pendingRequests = 0;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_hotel_list;
    }

    @Override
    public boolean isPortraitLocked() {
        // Phones are locked to portrait; tablets may rotate.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.Search_Hotels);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets show a title bar with a close button and hide the standard header; phones do the
        // reverse.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(ViewIds.include_header_view).setVisibility(View.GONE);
            findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    finish();
                }
            });
        } else {
            findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
            findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
        }

        final Bundle bundle = getIntent().getExtras();
        dailyTourSearch = bundle.getBoolean("isDailyTourSearch", false);

        progressBar = (ProgressBar) findViewById(ViewIds.pb_hotellist);
        recentSearchesLayout = (LinearLayout) findViewById(ViewIds.ll_recentSearchesHotel);
        cityLayout = (LinearLayout) findViewById(ViewIds.ll_hotelsinCity);
        districtLayout = (LinearLayout) findViewById(ViewIds.ll_hotelsinDistrict);
        hotelLayout = (LinearLayout) findViewById(ViewIds.ll_hotelsName);
        recentSearchesListView = (ListView) findViewById(ViewIds.lv_recentSearchesHotel);
        // Touching the recent list or the scrolling container hides the soft keyboard through the
        // inherited hideKeyboardOnTouch listener.
        recentSearchesListView.setOnTouchListener(hideKeyboardOnTouch);
        cityListView = (ListView) findViewById(ViewIds.lv_hotelsinCity);
        districtListView = (ListView) findViewById(ViewIds.lv_hotelsinDistrict);
        hotelListView = (ListView) findViewById(ViewIds.lv_hotelsName);
        findViewById(ViewIds.nsv_listSections).setOnTouchListener(hideKeyboardOnTouch);

        // Result sections start hidden and appear only once an accepted response fills them.
        cityLayout.setVisibility(View.GONE);
        districtLayout.setVisibility(View.GONE);
        hotelLayout.setVisibility(View.GONE);

        final EditText searchBox = (EditText) findViewById(ViewIds.inputSearch);
        if (dailyTourSearch)
            searchBox.setHint(getString(StringRes.Search_Hotels));
        else
            searchBox.setHint(getString(StringRes.title_hotel_search_district_city));

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Under three characters nothing is sent and the current sections stay as they
                // are. For example, deleting "abc" back to "ab" keeps the results for "abc".
                if (cs.length() < 3)
                    return;

                // The counter is bumped before sending, so callbacks from earlier requests see a
                // stale sequence number. Requests already queued under the autocomplete tag are
                // also asked to cancel.
                requestSeq++;

                RequestManager rm = RequestManager.getInstance(getApplicationContext());
                rm.cancelPendingRequests("getHotelAutoComplete");

                // The trimmed text, not the raw input, is encoded and sent.
                requestAutocomplete(StringUtils.encodeEnglish(cs.toString().trim(), false));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        loadRecentSearches();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Autocomplete requests still pending are cancelled when the screen is destroyed.
        RequestManager rm = RequestManager.getInstance(getApplicationContext());
        rm.cancelPendingRequests("getHotelAutoComplete");
    }

    /**
     * New adapters are built on every call. Section types 1, 2 and 3 tell each adapter's click
     * handler which list it indexes. City and district sections are filled only outside daily tour
     * mode; in that mode they stay hidden from onCreate.
     */
    private void showSections() {
        if (!dailyTourSearch) {
            if (cityResults.size() > 0) {
                final HotelSectionAdapter adapter = new HotelSectionAdapter(this, LayoutIds.listitem_hotels_list, cityResults, 1);
                cityListView.setAdapter(adapter);
                // Called after the adapter is set, so it works on the new rows.
                HelperScrollView.getListViewSize(cityListView);
                cityLayout.setVisibility(View.VISIBLE);
            } else
                cityLayout.setVisibility(View.GONE);

            if (districtResults.size() > 0) {
                final HotelSectionAdapter adapter = new HotelSectionAdapter(this, LayoutIds.listitem_hotels_list, districtResults, 2);
                districtListView.setAdapter(adapter);
                HelperScrollView.getListViewSize(districtListView);
                districtLayout.setVisibility(View.VISIBLE);
            } else
                districtLayout.setVisibility(View.GONE);
        }

        if (hotelResults.size() > 0) {
            final HotelSectionAdapter adapter = new HotelSectionAdapter(this, LayoutIds.listitem_hotels_list, hotelResults, 3);
            hotelListView.setAdapter(adapter);
            HelperScrollView.getListViewSize(hotelListView);
            hotelLayout.setVisibility(View.VISIBLE);
        } else
            hotelLayout.setVisibility(View.GONE);
    }

    private void loadRecentSearches() {
        // Stored under the key "HRS". An absent or empty list hides the recent searches section.
        recentSearches = (List<HotelAutoCompleteModel>) loadObject(ResponseTypes.hotelAutoCompleteListType, "HRS");

        if (recentSearches == null || recentSearches.size() <= 0) {
            recentSearchesLayout.setVisibility(View.GONE);
        } else {
            final RecentSearchAdapter adapter = new RecentSearchAdapter(this, LayoutIds.listitem_hotels_list, recentSearches);
            recentSearchesListView.setAdapter(adapter);
            HelperScrollView.getListViewSize(recentSearchesListView);
        }
    }

    /**
     * Each accepted response replaces all three lists and hides recent searches, which do not
     * return because they are loaded only in onCreate. For example, [CITY A, HOTEL B, HOTEL C]
     * gives one city, no districts and two hotels, so the city and hotel sections show and the
     * district section hides. Items of any other type are dropped.
     */
    private void sortAutocompleteResults(List<HotelAutoCompleteModel> list) {
        recentSearchesLayout.setVisibility(View.GONE);

        cityResults.clear();
        districtResults.clear();
        hotelResults.clear();

        for (HotelAutoCompleteModel item : list) {
            switch (item.getType()) {
                case "CITY":
                    cityResults.add(item);
                    break;
                case "DISTRICT":
                    districtResults.add(item);
                    break;
                case "HOTEL":
                    hotelResults.add(item);
                    break;
            }
        }

        showSections();
    }

    private void requestAutocomplete(String query) {
        pendingRequests++;
        // The sequence number is captured at send time so the callback can compare it with the
        // latest one.
        final int seq = requestSeq;
        progressBar.setVisibility(View.VISIBLE);

        final HotelAutoCompleteRequestModel reqMdl = new HotelAutoCompleteRequestModel();
        reqMdl.setQuery(query);

        final ApiRequests apiRequest = new ApiRequests(getApplicationContext());
        apiRequest.autoCompleteHotel(reqMdl, new Response.Listener<HotelAutoCompleteResponseModel.Response>() {
            @Override
            public void onResponse(HotelAutoCompleteResponseModel.Response response) {
                // The secure check and the hiding of the progress bar happen for any reply, stale
                // or not, because they come before the sequence test.
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                progressBar.setVisibility(View.GONE);

                // A reply with no result list leaves the sections showing earlier results.
                if (response == null || response.getResult() == null || response.getResult().getAutocompleteList() == null)
                    return;

                // For example, "abc" is sent with seq 1 and "abcd" with seq 2. If the reply to
                // "abc" arrives after "abcd" was sent, 1 differs from 2 and the reply is dropped.
                if (seq != requestSeq)
                    return;

                sortAutocompleteResults(response.getResult().getAutocompleteList());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A null error falls back to the generic no-result message. No toast is shown once
                // the activity is finishing.
                String errMsg = error != null ? ErrorMessages.getErrorMessage(error, getApplicationContext()) : getString(StringRes.warning_general_no_result);

                if (!isFinishing())
                    showToast(errMsg);
            }
        });
    }

    /**
     * Writes the choice into the shared hotel info of appParams, then persists that object under
     * "HSI". Callers close the screen afterwards.
     */
    private void selectHotel(String autoCompleteId, String hotelName) {
        appParams.getHotelInfo().setSelectedHotelName(hotelName);
        appParams.getHotelInfo().setAutocompleteId(autoCompleteId);

        saveObject(appParams.getHotelInfo(), "HSI");
    }

    /**
     * Renders one result section. sectionType is 1 for cities, 2 for districts and 3 for hotels,
     * and it is passed back to the click handler.
     */
    private class HotelSectionAdapter extends ArrayAdapter<HotelAutoCompleteModel> {

        private List<HotelAutoCompleteModel> items;
        private LayoutInflater inflater;
        private int sectionType;

        public HotelSectionAdapter(Context context, int textViewResourceId,
                                   List<HotelAutoCompleteModel> list, int listType) {
            super(context, textViewResourceId, list);
            this.items = list;
            sectionType = listType;
            inflater = (LayoutInflater) HotelsListActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private void handleItemClick(int position, int listType) {
            if (dailyTourSearch) {
                // In daily tour mode only the hotel section is visible, so the position always
                // indexes hotelResults.
                HotelAutoCompleteModel autoComp = hotelResults.get(position);

                boolean fileReqPosition = false;
                List<TourPickupPointModel> pickupPoints = DailyTourSession.getInstance().getPickupPoints();
                // The first pickup point whose id equals the hotel's zone id wins, and its pickup
                // time is copied onto the hotel model. If the session has no pickup points,
                // nothing matches and the error dialog is shown.
                for (TourPickupPointModel pickupPoint : pickupPoints) {
                    if (pickupPoint.getPickupPointId() == autoComp.getZoneId()) {
                        fileReqPosition = true;
                        autoComp.setPickupTime(pickupPoint.getPickupTime());
                        break;
                    }
                }
                // On a match the hotel goes into the daily tour session and the screen closes.
                // Otherwise the dialog appears and the user can pick again.
                if (fileReqPosition) {
                    DailyTourSession.getInstance().setHotelAutoComplete(autoComp);
                    HotelsListActivity.this.finish();
                } else
                    showMessageDialog(getString(StringRes.error_daily_tour_cannot_pickup_hotel), false);

            } else {
                String id = "", name = "";
                // Any listType other than 1 or 2 falls through to the hotel list.
                if (listType == 1) {
                    id = cityResults.get(position).getAutoCompleteId();
                    name = cityResults.get(position).getLabel();
                } else if (listType == 2) {
                    id = districtResults.get(position).getAutoCompleteId();
                    name = districtResults.get(position).getLabel();
                } else {
                    id = hotelResults.get(position).getAutoCompleteId();
                    name = hotelResults.get(position).getLabel();
                }

                selectHotel(id, name);
                HotelsListActivity.this.finish();
            }
        }

        @Override
        public View getView(final int position, final View view, final ViewGroup parent) {
            // Rows are recycled, so the click listener is set again each time. This keeps a reused
            // row from firing for the position it showed before. The cast requires the row
            // layout's root to be a LinearLayout.
            View cview = view;

            if (cview == null) {
                cview = inflater.inflate(LayoutIds.listitem_hotels_list, parent, false);
            }

            ((LinearLayout) cview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    handleItemClick(position, sectionType);
                }
            });

            // A null item leaves whatever label the recycled row already showed.
            final HotelAutoCompleteModel rsp = items.get(position);

            if (rsp != null) {
                TextView txtHotelName = (TextView) cview.findViewById(ViewIds.tv_where);
                txtHotelName.setText(rsp.getLabel());
            }

            return cview;
        }
    }

    /**
     * Lists stored recent searches. A click selects the entry directly, with no daily tour pickup
     * check.
     */
    private class RecentSearchAdapter extends ArrayAdapter<HotelAutoCompleteModel> {

        private List<HotelAutoCompleteModel> items;
        private LayoutInflater inflater;

        public RecentSearchAdapter(Context context, int textViewResourceId,
                                   List<HotelAutoCompleteModel> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            inflater = (LayoutInflater) HotelsListActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View cview = view;

            if (cview == null) {
                cview = inflater.inflate(LayoutIds.listitem_hotels_list, parent, false);
            }

            ((LinearLayout) cview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Reads from recentSearches, the same list given to this adapter, so the
                    // position matches the row shown.
                    selectHotel(recentSearches.get(position).getAutoCompleteId(),
                            recentSearches.get(position).getLabel());
                    HotelsListActivity.this.finish();
                }
            });

            final HotelAutoCompleteModel rsp = items.get(position);

            if (rsp != null) {
                TextView txtHotelName = (TextView) cview.findViewById(ViewIds.tv_where);
                txtHotelName.setText(rsp.getLabel());
            }

            return cview;
        }
    }
}
