/*
 * Shows the hotel search results for the stay held in appParams and lets the user sort, filter and
 * map them, or open one. onCreate restores saved hotel info and rooms when the activity is
 * recreated and fills the header views on tablets. It then calls searchHotels, whose response
 * handler stores the search id and passes the hotel list to displayResults. allResults keeps every
 * result from the last response, while displayedResults is what HotelResultAdapter draws and what
 * appParams receives as the search results. applyFilters rebuilds displayedResults from allResults
 * after the filter screen returns and then reapplies sortMode; the sort methods reorder
 * displayedResults in place and refresh the adapter. Tapping a row copies that hotel into the
 * shared HotelInfoModel, saves it and starts the detail screen.
 */
package com.drateno.activity.hotel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;

import app.res2.ArrayResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.filter.flight.HotelFilterCollector;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import api.VolleyManager;
import app.session.AppState;
import app.types.ResponseTypes;
import app.core.ui.rating.RatingStyler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drateno.base.BaseActivity;
import com.drateno.models.hotel.HotelInfoModel;
import com.drateno.service.models.hotelsearch.HotelSearchRequestModel;
import com.drateno.service.models.hotelsearch.HotelSearchResponseModel;
import com.drateno.service.models.hotelsearch.SearchResultBoardModel;
import com.drateno.service.models.hotelsearch.SearchResultHotelModel;
import com.drateno.service.models.hotelsearch.SearchResultModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HotelSearchResultActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleView;
    public ListView hotelListView;
    public HotelResultAdapter adapter;
    public ImageLoader imageLoader;
    public SimpleDateFormat dateFormatter;
    /**
     * Toggled by the ll_showCom view. getView reads it on every bind to show or hide each row's
     * commission text, so a toggle only needs a refresh, not a new adapter.
     */
    public boolean showCommission = false;
    /**
     * Every result from the latest search response, in server order. applyFilters always starts
     * from this list, so a looser filter can bring back rows that an earlier filter removed.
     */
    public List<SearchResultModel> allResults = new ArrayList<>();
    /**
     * The rows the adapter shows. displayResults, applyFilters and the sort methods all change
     * this list in place, and the positions passed to getView and openHotelDetail index into it.
     */
    public List<SearchResultModel> displayedResults = new ArrayList<>();
    /**
     * Read from the launching intent and passed on to the search request, the detail screen and
     * the map screen.
     */
    public String clientNationalityCode;
    /**
     * Index of the chosen sort option, matching the cases in applySortMode. It starts at 2 (price,
     * lowest first) and preselects that entry in the sort dialog, but displayResults does not sort
     * the first list by it.
     */
    public int sortMode = 2;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_hotel_search_result;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_search_results);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated. The hotel info saved under HSI,
        // which openHotelDetail writes, and the rooms under HRI are reloaded into appParams before
        // anything below reads them.
        if (savedInstanceState != null) {
            final HotelInfoModel hotelInfo = (HotelInfoModel) loadObject(ResponseTypes.hotelInfoType, "HSI");
            if (hotelInfo != null) {
                appParams.setHotelInfo(hotelInfo);
            }

            final List searchRooms = (List) loadObject(ResponseTypes.hotelSearchRoomListType, "HRI");
            // Restored rooms are appended to the current room list, and the room count is set from
            // how many were restored; two stored rooms give a count of 2.
            if (searchRooms != null && searchRooms.size() > 0) {
                appParams.getSearchRooms().addAll(searchRooms);
                appParams.getHotelInfo().setRoomCount(searchRooms.size());
            }
        }

        // Stay dates are held as dd/MM/yyyy strings. The tablet header shows them with the full
        // month name in the activity's locale.
        SimpleDateFormat targetDateFormatter = new SimpleDateFormat("dd MMMM yyyy", locale);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", locale);

        // getExtras() is dereferenced directly, so the launching intent has to carry an extras
        // bundle holding this code.
        clientNationalityCode = getIntent().getExtras().getString("clientNationalityCode");
        imageLoader = VolleyManager.getInstance(getApplicationContext()).getImageLoader();

        final View showCommissionView = findViewById(ViewIds.ll_showCom);
        showCommissionView.setOnClickListener(this);

        hotelListView = (ListView) findViewById(ViewIds.lv_hotelresult);
        titleView = (TextView) findViewById(ViewIds.tv_where);

        // Tablets and phones use different layouts with different view ids for sort, filter and
        // map, so each branch wires its own set; onClick accepts both sets.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            findViewById(ViewIds.vtv_sorting).setOnClickListener(this);
            findViewById(ViewIds.vtv_filter).setOnClickListener(this);
            findViewById(ViewIds.fab_mapList).setOnClickListener(this);

            final TextView hotelRoomCountTitleView = (TextView) findViewById(ViewIds.tv_roomCount);
            final TextView hotelGuestCountTitleView = (TextView) findViewById(ViewIds.tv_guestCount);

            hotelRoomCountTitleView.setText(String.format("%s %s", String.valueOf(appParams.getHotelInfo().getRoomCount()), getString(StringRes.title_hotel_room)));
            hotelGuestCountTitleView.setText(appParams.getHotelInfo().getTotalGuestInfo());

            final TextView checkinDateView = (TextView) findViewById(ViewIds.tv_checkinDate);
            final TextView checkoutDateView = (TextView) findViewById(ViewIds.tv_checkoutDate);

            // If either date fails to parse, the stack trace is printed and the date views keep
            // their layout text; the search still runs.
            try {
                final Date checkinDate = dateFormatter.parse(appParams.getHotelInfo().getCheckinDate());
                final Date checkoutDate = dateFormatter.parse(appParams.getHotelInfo().getCheckoutDate());

                checkinDateView.setText(targetDateFormatter.format(checkinDate));
                checkoutDateView.setText(targetDateFormatter.format(checkoutDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            findViewById(ViewIds.btnSort).setOnClickListener(this);
            findViewById(ViewIds.btnFilter).setOnClickListener(this);
            findViewById(ViewIds.btnMap).setOnClickListener(this);
        }

        // The search runs on every creation, including a recreation, so results are fetched again
        // rather than restored. The value kept under HPD is then set to the empty string.
        searchHotels();
        saveString("", "HPD");
    }


    public final void searchHotels() {
        // The progress uses the tag searchHotel, the same name onDestroy passes when it cancels
        // pending requests.
        showCancellableProgress("searchHotel", true);

        // The server takes yyyy-MM-dd. Locale.US keeps ASCII digits whatever the device locale, so
        // a dd/MM/yyyy value is only reordered into year, month and day.
        final SimpleDateFormat serverDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        final HotelSearchRequestModel model = new HotelSearchRequestModel();
        // Checkout is parsed first, so if it fails neither date is set; if only checkin fails,
        // checkout stays set. The request is sent in every case.
        try {
            final Date checkoutDate = dateFormatter.parse(appParams.getHotelInfo().getCheckoutDate());
            model.setCheckOutDate(serverDateFormatter.format(checkoutDate));

            final Date checkinDate = dateFormatter.parse(appParams.getHotelInfo().getCheckinDate());
            model.setCheckInDate(serverDateFormatter.format(checkinDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        model.setClientNationality(clientNationalityCode);
        model.setCurrency(getAgencyCurrency());
        model.setAutoCompleteId(appParams.getHotelInfo().getAutocompleteId());
        model.setRooms(appParams.getSearchRooms());

        new ApiRequests(getApplicationContext()).searchHotels(model, new Response.Listener<HotelSearchResponseModel.Response>() {
            @Override
            public void onResponse(HotelSearchResponseModel.Response response) {
                dismissProgress();

                // The secure check is applied to any non-null response, including one that carries
                // an error.
                if(response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

                // An error in the body wins over a result. A null response, or one with neither an
                // error nor a result, falls through to the generic message.
                if (response != null && response.getError() != null) {
                    showError(response.getError(), true);
                } else if (response != null && response.getResult() != null) {
                    // The search id and the whole result are stored in shared state before the
                    // hotels are handed to displayResults.
                    appParams.getHotelInfo().setSearchId(response.getResult().getSearch().getId());
                    AppState.getInstance().setHotelSearchResponse(response.getResult());
                    displayResults(response.getResult().getHotels());
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgress();
                // The progress is dismissed either way, but only a non-null Volley error produces
                // a message.
                if (volleyError != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(volleyError, getApplicationContext()), true);
            }
        });
    }


    /**
     * A null or empty list shows the no-rooms warning and leaves the previous lists and adapter
     * untouched. Otherwise the header count is taken from the unfiltered size.
     */
    public final void displayResults(List<SearchResultModel> searchResultModels) {
        if (searchResultModels != null && searchResultModels.size() > 0) {

            showResultCount(searchResultModels.size());

            allResults.clear();
            allResults.addAll(searchResultModels);

            // Recommended hotels are listed before the others
            final List<SearchResultModel> recomendedHotels = new ArrayList<>();
            final List<SearchResultModel> others = new ArrayList<>();
            // A stable partition: results A, R1, B, R2, where only R1 and R2 are recommended,
            // become R1, R2, A, B. Results with no hotel go with the others.
            for (int i = 0; i < searchResultModels.size(); i++) {
                final SearchResultModel model = searchResultModels.get(i);
                if (model.getHotel() != null && model.getHotel().isRecomendedHotel()) {
                    recomendedHotels.add(model);
                } else {
                    others.add(model);
                }
            }
            displayedResults.clear();
            displayedResults.addAll(recomendedHotels);
            displayedResults.addAll(others);

            // The ordered list is passed to HotelFilterCollector and then published to appParams
            // as the current search results.
            new HotelFilterCollector().collectHotelFilters(displayedResults);
            appParams.setSearchResults(displayedResults);

            // A new adapter is attached after each successful search, and fast scrolling is
            // enabled for the list.
            adapter = new HotelResultAdapter();
            hotelListView.setAdapter(adapter);
            hotelListView.setFastScrollEnabled(true);
        } else {
            showMessageDialog(getResources().getString(StringRes.warning_room_not_found_for_this_dates), true);
        }
    }


    /**
     * Adapter over displayedResults. It reads the outer list and showCommission on each call, so
     * refreshAdapter is enough after sorting, filtering or toggling commission.
     */
    public class HotelResultAdapter extends BaseAdapter {

        public RatingStyler ratingHelper = new RatingStyler(getApplicationContext());
        public LayoutInflater inflater;


        public HotelResultAdapter() {
            inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return displayedResults.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A row is inflated and its child views are cached in a ViewHolder
            // tag only when convertView is null; otherwise the cached holder is reused.
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.listitem_hotel_result, parent, false);

                holder = new ViewHolder();

                holder.imageView = convertView.findViewById(ViewIds.img_hotel);
                holder.nameText = convertView.findViewById(ViewIds.tv_hotelName);
                holder.priceText = convertView.findViewById(ViewIds.tv_hotelPrice);
                holder.commissionText = convertView.findViewById(ViewIds.tv_comPrice);
                holder.cityText = convertView.findViewById(ViewIds.tv_hotelCity);
                holder.starsRating = convertView.findViewById(ViewIds.ratingbarHotelStars);
                holder.recommendedTitle = convertView.findViewById(ViewIds.tv_titleRecommends);
                holder.reviewScoreText = convertView.findViewById(ViewIds.tv_reviewScore);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ((LinearLayout) convertView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHotelDetail(position);
                }
            });

            final SearchResultHotelModel hotel = displayedResults.get(position).getHotel();

            SearchResultBoardModel searchResultBoardModel = null;

            // Only the first board supplies the row's price and currency, and binding happens only
            // when both a hotel and a first board exist.
            if (displayedResults.get(position).getBoards() != null && displayedResults.get(position).getBoards().size() > 0) {
                searchResultBoardModel = displayedResults.get(position).getBoards().get(0);
            }

            if (hotel != null && searchResultBoardModel != null) {
                String hotelImageUrl = resolveImageUrl(hotel.getImageUrl());

                // A transparent image is set when there is no URL, so a recycled row does not keep
                // the previous hotel's picture.
                if (!StringUtils.isEmpty(hotelImageUrl)) {
                    holder.imageView.setImageUrl(hotelImageUrl, imageLoader);
                } else {
                    holder.imageView.setImageResource(android.R.color.transparent);
                }

                holder.nameText.setText(hotel.getHotelName());
                // The minimum price is rounded up to a whole number before the currency is
                // appended; 149.2 is shown as 150.
                holder.priceText.setText(String.format("%s %s", String.valueOf((int) Math.ceil(searchResultBoardModel.getMinRefPrice())), searchResultBoardModel.getCurrency()));
                holder.commissionText.setText(String.format("%s %s", displayedResults.get(position).getAgencyCommission(), searchResultBoardModel.getCurrency()));
                holder.cityText.setText(appParams.formatDistrictCity(hotel.getDistrictName(), hotel.getCityName()));
                holder.starsRating.setRating((float) hotel.getHotelStars());

                holder.recommendedTitle.setVisibility(hotel.isRecomendedHotel() ? View.VISIBLE : View.GONE);

                ratingHelper.applyStyle(holder.starsRating);

                // Review scores come on a 0-100 scale and are shown on a 0-10 scale
                if (hotel.getHotelReviews() != null && hotel.getHotelReviews().getScore() > 0) {
                    // A score of 85 is shown as 8.5. A zero or missing score hides the view.
                    holder.reviewScoreText.setText(String.valueOf(hotel.getHotelReviews().getScore() / 10D));
                    holder.reviewScoreText.setVisibility(View.VISIBLE);
                } else {
                    holder.reviewScoreText.setVisibility(View.GONE);
                }

                holder.commissionText.setVisibility(showCommission ? View.VISIBLE : View.GONE);
            }

            return convertView;
        }

        public class ViewHolder {
            public NetworkImageView imageView;
            public TextView nameText;
            public TextView cityText;
            public TextView priceText;
            public TextView commissionText;
            public TextView recommendedTitle;
            public TextView reviewScoreText;
            public AppCompatRatingBar starsRating;

        }

    }


    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns without doing anything when the row has no hotel. Otherwise the row's hotel fields
     * are copied into the shared HotelInfoModel, so the detail screen reads them from appParams
     * rather than from the intent.
     */
    public final void openHotelDetail(int position) {
        final SearchResultHotelModel model = displayedResults.get(position).getHotel();
        if (model == null) {
            return;
        }
        final HotelInfoModel hotelInfoModel = appParams.getHotelInfo();

        hotelInfoModel.setChannelId(model.getChannelId());
        hotelInfoModel.setProviderCode(model.getProviderCode());
        hotelInfoModel.setBookingHotelName(model.getHotelName());
        hotelInfoModel.setStars(model.getHotelStars());
        hotelInfoModel.setRecomendedHotel(model.isRecomendedHotel());
        hotelInfoModel.setHotelDistrictCityName(appParams.formatDistrictCity(model.getDistrictName(), model.getCityName()));

        // Boards go into appParams and are saved under HRB. A row without boards clears the shared
        // board list instead, so it does not keep the boards of an earlier hotel.
        if (displayedResults.get(position).getBoards() != null && displayedResults.get(position).getBoards().size() > 0) {
            appParams.setSearchBoards(displayedResults.get(position).getBoards());
            saveObject(appParams.getSearchBoards(), "HRB");
        } else {
            appParams.getSearchBoards().clear();
        }
        // Room requests are reset to null before the detail screen opens.
        appParams.setRoomRequests(null);

        // Saved under HSI, the key that onCreate reads back when this activity is recreated.
        saveObject(hotelInfoModel, "HSI");

        final Intent intent = new Intent(this, HotelDetailActivity.class);
        intent.putExtra("clientNationalityCode", clientNationalityCode);
        startActivity(intent);
    }


    // Rebuilds the visible list from all results using the current filter settings
    public final void applyFilters() {
        // The filter's hotel name list is copied. Matching below uses the exact names returned by
        // getHotelName.
        final List<String> hotelList = new ArrayList<>(appParams.getMapFilter().getHotelList());

        final List<SearchResultModel> toFilter = new ArrayList<>(allResults);

        final double minPrice = appParams.getMapFilter().getMinPrice();
        final double maxPrice = appParams.getMapFilter().getMaxPrice();

        final List<Integer> stars = appParams.getMapFilter().getStars();
        final List<String> boards = appParams.getMapFilter().getBoards();

        // The loop walks a copy, so removing from toFilter does not disturb the iteration.
        // Removing a model that an earlier check already removed just returns false.
        for (SearchResultModel searchResultModel : new ArrayList<>(toFilter))  {
            // Results without a hotel are always dropped, since every later check reads the hotel.
            if (searchResultModel.getHotel() == null) {
                toFilter.remove(searchResultModel);
                continue;
            }
            final boolean hasBoards = searchResultModel.getBoards() != null && searchResultModel.getBoards().size() > 0;
            // A result is dropped if its name is not in the list or its stars are not among the
            // selected ones. It is also dropped if it has boards and the first board's price, cut
            // to an int, is outside the range: 99.7 becomes 99 and fails a minimum of 100. Results
            // with no boards skip the price test.
            if (!hotelList.contains(searchResultModel.getHotel().getHotelName())
                    || (hasBoards && (((int) searchResultModel.getBoards().get(0).getMinRefPrice()) < minPrice || ((int) searchResultModel.getBoards().get(0).getMinRefPrice()) > maxPrice))
                    || !stars.contains(searchResultModel.getHotel().getHotelStars())) {
                toFilter.remove(searchResultModel);
            }

            // A result with boards is kept only if at least one trimmed board description is among
            // the selected boards. When the free cancellation or available-hotel flag is on, it
            // must also be refundable or have rooms available; && binds tighter than || in that
            // condition.
            if (searchResultModel.getBoards() != null && searchResultModel.getBoards().size() > 0) {

                final boolean isRefundable = searchResultModel.isCustomRefundable();
                final boolean isRoomAvailable = searchResultModel.isCustomRoomAvailable();

                boolean containsBoard = false;
                for (SearchResultBoardModel boardModel : searchResultModel.getBoards()) {
                    if (boards.contains(boardModel.getDescription().trim())) {
                        containsBoard = true;
                    }
                }

                if (!containsBoard
                        || appParams.getMapFilter().isFreeCancelation() && !isRefundable
                        || appParams.getMapFilter().isAvailableHotel() && !isRoomAvailable) {
                    toFilter.remove(searchResultModel);

                    continue;
                }
            }

            // A result with reviews must have a score, on the scale getScore returns, inside the
            // filter's min and max. A result without reviews survives only while the minimum is 0
            // or less.
            if (searchResultModel.getHotel().getHotelReviews() != null) {
                final double score = searchResultModel.getHotel().getHotelReviews().getScore();

                if (score < appParams.getMapFilter().getMinScore() || score > appParams.getMapFilter().getMaxScore()) {
                    toFilter.remove(searchResultModel);
                }

            } else if (appParams.getMapFilter().getMinScore() > 0) {
                toFilter.remove(searchResultModel);
            }
        }

        // The filtered list replaces displayedResults in place and keeps server order, so the
        // recommended-first grouping from displayResults is not rebuilt. The order then comes from
        // applySortMode below, which also refreshes the adapter for modes 0 to 4.
        displayedResults.clear();
        displayedResults.addAll(toFilter);

        showResultCount(displayedResults.size());

        appParams.setSearchResults(displayedResults);

        applySortMode(sortMode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the filter screen started from onClick. Any result code reruns the
        // filters, and results from the map screen, code 2, are ignored.
        if (requestCode == 1) {
            applyFilters();
        }
    }


    /**
     * Sets the title to the selected hotel name followed by the count and the hotel title in
     * parentheses, with the count passed in by the caller.
     */
    public final void showResultCount(int count) {
        titleView.setText(String.format("%s (%s %s)", appParams.getHotelInfo().getSelectedHotelName(), String.valueOf(count), getString(StringRes.title_hotel)));
    }


    // Relative image paths point to the image host; other URLs are forced to https
    public final String resolveImageUrl(String imageUrl) {
        String hotelImageUrl = "";

        if (!StringUtils.isEmpty(imageUrl)) {
            hotelImageUrl = imageUrl;
            if (imageUrl.startsWith("/images")) {
                hotelImageUrl = "https://img.hotelimages.example" + imageUrl;
            } else if (!imageUrl.contains("http")) {
                hotelImageUrl = "https://" + imageUrl;
            } else {
                if (!imageUrl.contains("https")) {
                    hotelImageUrl = imageUrl.replace("http", "https");
                }
            }
        }

        return hotelImageUrl;
    }


    @Override
    public void onClick(final View view) {

        // The commission toggle only flips the flag and redraws the rows. Sort, filter and map
        // each accept both the phone and the tablet view ids.
        if (view.getId() == ViewIds.ll_showCom) {
            showCommission = !showCommission;
            refreshAdapter();
        } else if (view.getId() == ViewIds.btnSort || view.getId() == ViewIds.vtv_sorting) {
            showSortDialog();
        } else if (view.getId() == ViewIds.btnFilter || view.getId() == ViewIds.vtv_filter) {
            final Intent intent = new Intent(getApplicationContext(), DialogHotelFilterScreen.class);
            // Request code 1 makes onActivityResult rerun applyFilters when the filter screen
            // closes.
            startActivityForResult(intent, 1);
        } else if (view.getId() == ViewIds.fab_mapList || view.getId() == ViewIds.btnMap) {
            openMap();
        }

    }

    public final void openMap() {
        final Intent intent = new Intent(HotelSearchResultActivity.this, HotelMultipleMarkersMapActivity.class);
        intent.putExtra("clientNationalityCode", clientNationalityCode);
        // Request code 2 has no branch in onActivityResult, so returning from the map changes
        // nothing here.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The progress is dismissed and any pending requests under the tag searchHotel are
        // cancelled when the screen is destroyed.
        dismissProgress();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("searchHotel");
    }


    /**
     * The dialog preselects the current sortMode. Picking an entry sorts at once through
     * applySortMode and closes the dialog, and Cancel leaves the order as it is.
     */
    public final void showSortDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setTitle(StringRes.action_title_sorting);
        builder.setSingleChoiceItems(ArrayResources.hotel_sorting, sortMode, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                applySortMode(which);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(StringRes.action_title_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builder.create().show();
    }

    /**
     * The mode is stored first so a later applyFilters reuses it. Case 2 refreshes here because
     * sortByPriceAsc, unlike the other sort methods, does not refresh by itself. An index outside
     * 0 to 4 is stored but neither sorts nor refreshes.
     */
    public final void applySortMode(int sortMode) {
        this.sortMode = sortMode;

        switch (sortMode) {
            case 0: // name
                sortByName();
                break;

            case 1: // price, highest first
                sortByPriceDesc();
                break;

            case 2: // price, lowest first
                sortByPriceAsc();
                refreshAdapter();
                break;

            case 3: // stars
                sortByStars();
                break;

            case 4: // review score
                sortByReviewScore();
                break;
        }
    }


    /**
     * Uses case-sensitive String order, so names with uppercase initials come before lowercase
     * ones. Collections.sort is stable, so equal names keep their current order.
     */
    public void sortByName() {
        Collections.sort(displayedResults, new Comparator<SearchResultModel>() {
            @Override
            public int compare(SearchResultModel lhs, SearchResultModel rhs) {
                return lhs.getHotel().getHotelName().compareTo(rhs.getHotel().getHotelName());
            }
        });
        refreshAdapter();
    }

    public final void sortByReviewScore() {
        Collections.sort(displayedResults, new ReviewScoreComparator());
        refreshAdapter();
    }

    public final void sortByStars() {
        Collections.sort(displayedResults, new StarsComparator());
        refreshAdapter();
    }

    public final void sortByPriceDesc() {
        Collections.sort(displayedResults, new PriceDescComparator());
        refreshAdapter();
    }

    public final void sortByPriceAsc() {
        Collections.sort(displayedResults, new PriceComparator());
    }

    /**
     * Sorts ascending by the first board's minimum price. Results without boards get
     * Double.MAX_VALUE and so come after any real price: prices 120 and 80 plus one boardless
     * result sort as 80, 120, then the boardless one.
     */
    public class PriceComparator implements Comparator<SearchResultModel> {
        @Override
        public int compare(SearchResultModel hotelA, SearchResultModel hotelB) {
            // Uses the first board's minimum price; results without boards sort last.
            return Double.compare(firstBoardPrice(hotelA), firstBoardPrice(hotelB));
        }

        private double firstBoardPrice(SearchResultModel model) {
            if (model.getBoards() == null || model.getBoards().size() == 0) {
                return Double.MAX_VALUE;
            }
            return model.getBoards().get(0).getMinRefPrice();
        }
    }

    /**
     * Sorts descending by the first board's minimum price, by passing hotelB before hotelA to
     * Double.compare.
     */
    public class PriceDescComparator implements Comparator<SearchResultModel> {
        @Override
        public int compare(SearchResultModel hotelA, SearchResultModel hotelB) {
            return Double.compare(hotelB.getBoards().get(0).getMinRefPrice(), hotelA.getBoards().get(0).getMinRefPrice());
        }
    }

    /**
     * Most stars first. Hotels with equal stars keep their relative order because the sort is
     * stable.
     */
    public class StarsComparator implements Comparator<SearchResultModel> {
        @Override
        public int compare(SearchResultModel hotelA, SearchResultModel hotelB) {
            return Double.compare(hotelB.getHotel().getHotelStars(), hotelA.getHotel().getHotelStars());
        }
    }

    /**
     * Highest score first. A hotel with no reviews counts as 0, so it sorts together with zero
     * scores, below every positive score.
     */
    public class ReviewScoreComparator implements Comparator<SearchResultModel> {
        @Override
        public int compare(SearchResultModel hotelA, SearchResultModel hotelB) {
            double scoreA = hotelA.getHotel().getHotelReviews() == null ? 0 : hotelA.getHotel().getHotelReviews().getScore();
            double scoreB = hotelB.getHotel().getHotelReviews() == null ? 0 : hotelB.getHotel().getHotelReviews().getScore();

            return Double.compare(scoreB, scoreA);
        }
    }


}
