/*
 * Runs a daily-tour search from the city, country and nationality passed in the launching intent
 * plus the shared user selection, then lists the results sorted by first price ascending. Tapping
 * a row records its index and opens a price list dialog. The price index that dialog returns,
 * together with that stored row index, drives a price-detail request. A successful detail response
 * is stored in AppState before the passengers/payment screen is started. The user selection is
 * kept in the DailyTourSession singleton and, once a tour date is picked, is also saved under
 * "DTUS", the same key onCreate reloads from when state is restored.
 */
package com.drateno.activity.dailytour;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.ArrayResources;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.session.DailyTourSession;

import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import api.VolleyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drateno.base.BaseActivity;
import com.drateno.models.dailytour.DailyTourUserSelectionModel;
import com.drateno.service.models.dailytourpricedetail.DailyTourPriceDetailRequestModel;
import com.drateno.service.models.dailytourpricedetail.DailyTourPriceDetailResponseModel;
import com.drateno.service.models.dailytourpricedetail.TourPersonModel;
import com.drateno.service.models.dailytourpricedetail.TourPersonType;
import com.drateno.service.models.dailytoursearch.DailyTourSearchRequestModel;
import com.drateno.service.models.dailytoursearch.DailyTourSearchResponseModel;
import com.drateno.service.models.dailytoursearch.TourInfoModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import app.types.ResponseTypes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import androidx.appcompat.app.AlertDialog;

public class DailyTourSearchActivity extends BaseActivity {

    public DailyTourResultAdapter adapter;
    /**
     * Shared singleton, so the selection read or written here is the same object other daily-tour
     * screens see.
     */
    public DailyTourSession selectionCache = DailyTourSession.getInstance();
    public DailyTourUserSelectionModel userSelection = new DailyTourUserSelectionModel();
    public ImageLoader imageLoader;
    /**
     * Set by a row click and read later in loadTourPriceDetail, so it must be set before the price
     * dialog returns a result.
     */
    public int selectedTourIndex;

    public List<TourInfoModel> tours;
    /**
     * Toggled after each price sort from the dialog, so repeated picks alternate direction.
     * Starting at true, the first pick sorts descending and the next ascending.
     */
    public boolean sortDescending = true;
    /**
     * Index of the checked item in the sort dialog; 0 = price, 1 = tour name, 2 = provider,
     * matching the switch in showSortDialog.
     */
    public int sortIndex = 0;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_daily_tour_search;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_menu_daily_tour);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On restore the selection saved under "DTUS" wins and is pushed back into the session,
        // since the singleton may not hold it after the process is recreated. A null load keeps
        // the fresh model but still overwrites the session with it.
        if(savedInstanceState != null){
            DailyTourUserSelectionModel u = (DailyTourUserSelectionModel) loadObject(ResponseTypes.dailyTourUserSelectionType, "DTUS");
            if(u != null)
                userSelection = u;
            selectionCache.setUserSelection(userSelection);
        }else{
            userSelection = selectionCache.getUserSelection();
        }

        imageLoader = VolleyManager.getInstance(getApplicationContext()).getImageLoader();

        Bundle bundle = getIntent().getExtras();

        // Extras are read without a null check, so the launching intent must carry a bundle.
        // Missing ids default to 0, which searchTours treats as "not set".
        searchTours(bundle.getInt("cityId", 0), bundle.getInt("countryId", 0), bundle.getString("nationality", ""));

        // Tablet and phone layouts use different views to open the same sort dialog.
        if(DeviceUtils.isTablet(getApplicationContext())){
            findViewById(ViewIds.vtv_sorting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSortDialog();
                }
            });
        }else {
            findViewById(ViewIds.btnSort).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSortDialog();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // Tags match those passed to showCancellableProgress, so leaving the screen drops any
        // search or price-detail request still in flight.
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("dailyTourSearch");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("dailyTourPriceDetail");

    }

    /**
     * Search daily tours
     */
    public final void searchTours(final int cityId, final int countryId, final String nationality){

        // The tag ties this progress to the request cancelled by the same name in onDestroy.
        showCancellableProgress("dailyTourSearch", true);

        SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // User dates are held as dd/MM/yyyy in the screen's locale and re-emitted as yyyy-MM-dd in
        // US locale for the request, e.g. day/month/year text becomes year-month-day.
        SimpleDateFormat d2 = new SimpleDateFormat("dd/MM/yyyy", locale);

        DailyTourSearchRequestModel req = new DailyTourSearchRequestModel();

        req.setAdultCount(userSelection.getAdultCount());
        req.setChildCount(userSelection.getChildCount());
        req.setInfantCount(userSelection.getInfantCount());

        req.setSearchByTour(false);

        // Zero means "not given", so the id is left unset on the request rather than sent as "0".
        if(cityId != 0){
            req.setCityId(String.valueOf(cityId));
        }
        if(countryId != 0){
            req.setCountryId(String.valueOf(countryId));
        }

        req.setNationality(nationality);

        try {
            // If either date fails to parse, the exception is printed and the request is still
            // sent with whatever dates were set before the failure.
            req.setFromDate(d1.format(d2.parse(userSelection.getStartDate())));
            req.setToDate(d1.format(d2.parse(userSelection.getEndDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A non-empty tour id switches the request to search-by-tour and overrides the false set
        // above.
        if(!StringUtils.isEmpty(userSelection.getTourId())){
            req.setTourId(userSelection.getTourId());
            req.setTourName(userSelection.getAutoCompleteTourName());
            req.setSearchByTour(true);
        }

        ApiRequests r = new ApiRequests(getApplicationContext());
        r.searchDailyTours(req, new Response.Listener<DailyTourSearchResponseModel.Response>() {
            @Override
            public void onResponse(DailyTourSearchResponseModel.Response response) {
                dismissProgress();
                // The secure check is applied for every non-null response, before the error and
                // result branches.
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                if (response != null && response.getError() != null) {
                    showError(response.getError(), true);
                } else if(response != null && response.getResult() != null){
                    // The search id is kept on the selection because the price-detail request
                    // sends it back.
                    userSelection.setSearchId(response.getResult().getSearchId());
                    applySearchResult(response.getResult());
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                if (error != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
            }
        });
    }

    public final void applySearchResult(DailyTourSearchResponseModel result){

        // Null result, null list and empty list all end in the same no-result message.
        if(result != null && result.getTours() != null && result.getTours().size() > 0){
            tours = result.getTours();
            // Initial order is ascending by first price, independent of the sortDescending flag.
            sortTours(false);
            refreshResultList();
        }else{
            showMessageDialog(getString(StringRes.warning_general_no_result), true);
        }
    }

    /**
     * Load detailed tour price
     */
    public final void loadTourPriceDetail(int priceIndex){
        showCancellableProgress("dailyTourPriceDetail", false);

        // The tour date is stored as dd.MM.yyyy, a different pattern from the search dates.
        SimpleDateFormat d1 = new SimpleDateFormat("dd.MM.yyyy", locale);

        // Both indices must be valid: selectedTourIndex from the clicked row, priceIndex from the
        // price dialog's result.
        final String priceKey = tours.get(selectedTourIndex).getPrices().get(priceIndex).getTourPriceKey();

        //selected day tour
        Date selectedTourDate = tours.get(selectedTourIndex).getPrices().get(priceIndex).getStartDate();
        if(selectedTourDate != null){
            userSelection.setTourDate(d1.format(selectedTourDate));
            // Saving here means a restored screen keeps the picked tour date.
            saveObject(userSelection, "DTUS");
        }

        DailyTourPriceDetailRequestModel request = new DailyTourPriceDetailRequestModel();
        request.setSearchId(userSelection.getSearchId());
        request.setTourPriceKey(priceKey);

        // All three person types are always sent, including those with a count of zero.
        List<TourPersonModel> list = new ArrayList<>();

        TourPersonModel adult = new TourPersonModel();
        adult.setPersonType(TourPersonType.ADULT);
        adult.setCount(userSelection.getAdultCount());
        list.add(adult);

        TourPersonModel child = new TourPersonModel();
        child.setPersonType(TourPersonType.CHILD);
        child.setCount(userSelection.getChildCount());
        list.add(child);

        TourPersonModel infant = new TourPersonModel();
        infant.setPersonType(TourPersonType.INFANT);
        infant.setCount(userSelection.getInfantCount());
        list.add(infant);

        request.setPersonList(list);

        ApiRequests apiClient = new ApiRequests(getApplicationContext());

        apiClient.getDailyTourPriceDetail(request, new Response.Listener<DailyTourPriceDetailResponseModel.Response>() {
            @Override
            public void onResponse(DailyTourPriceDetailResponseModel.Response response) {
                dismissProgress();
                if (response != null)
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                if (response != null && response.getError() != null) {
                    showError(response.getError(), false);
                } else if (response != null && response.getResult() != null) {
                    // The next screens read the price detail from AppState, so it is stored before
                    // navigating.
                    AppState.getInstance().setDailyTourPriceDetail(response.getResult());
                    ActivityNavigator.startPassengersPayment(DailyTourSearchActivity.this, false, false);
                }  else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                if (error != null)
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
            }
        });
    }

    /**
     * Get price result from DialogDailyTourPricesList and call LoadTourPriceDetail service
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is not checked; any OK result must carry an "index" extra naming a
        // price of the selected tour.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bun = data.getExtras();
            int selectedPriceIndex = bun.getInt("index");

            loadTourPriceDetail(selectedPriceIndex);
        }
    }

    /**
     * Refresh list with sorted items
     */
    public final void refreshResultList(){
        // The adapter is created once over the same list object as tours; later in-place sorts
        // only need notifyDataSetChanged.
        if(adapter == null){
            adapter = new DailyTourResultAdapter(getApplicationContext(), LayoutIds.listitem_dailytour_search_result, tours);
            ListView listView = (ListView) findViewById(ViewIds.lv_tourResult);
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(true);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sort tours according to prices
     * @param descending
     */
    public void sortTours(boolean descending){
        Comparator<TourInfoModel> comparator;

        // Both comparators key on the first price's total, so every tour needs a non-empty price
        // list.
        if(descending)
            comparator = new PriceDescComparator();
        else
            comparator = new PriceAscComparator();

        Collections.sort(tours, comparator);
    }

    /**
     * Price asc comparator
     */
    public class PriceAscComparator implements Comparator<TourInfoModel>{
        @Override
        public int compare(TourInfoModel lhs, TourInfoModel rhs) {
            // Each tour needs at least one price. The key is the first total. Because
            // Collections.sort is stable, tied tours keep their previous order.
            return Double.compare(lhs.getPrices().get(0).getTotalPrice(), rhs.getPrices().get(0).getTotalPrice());
        }
    }

    /**
     * Price desc comparator implementation
     */
    public class PriceDescComparator implements Comparator<TourInfoModel>{
        @Override
        public int compare(TourInfoModel lhs, TourInfoModel rhs) {
            // Arguments are swapped relative to PriceAscComparator to reverse the order.
            return Double.compare(rhs.getPrices().get(0).getTotalPrice(), lhs.getPrices().get(0).getTotalPrice());
        }
    }

    /**
     * Sort tours by provider
     */
    public void sortByProvider(){
        // Sorts in place and refreshes, unlike sortTours, which leaves the refresh to its caller.
        Collections.sort(tours, new Comparator<TourInfoModel>() {
            @Override
            public int compare(TourInfoModel lhs, TourInfoModel rhs) {
                return lhs.getTourProviderName().compareTo(rhs.getTourProviderName());
            }
        });

        refreshResultList();
    }

    /**
     * Sort tours by name
     */
    public void sortByTourName(){
        Collections.sort(tours, new Comparator<TourInfoModel>() {
            @Override
            public int compare(TourInfoModel lhs, TourInfoModel rhs) {
                return lhs.getTourName().compareTo(rhs.getTourName());
            }
        });

        refreshResultList();
    }

    /**
     * Show sort dialog for tour result
     */
    public final void showSortDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.action_title_sorting);

        builder.setSingleChoiceItems(ArrayResources.tour_sorting, sortIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sortIndex = which;

                // Case 0 refreshes explicitly because sortTours does not; the flag flips after
                // sorting so the next price pick reverses direction.
                switch (which){
                    case 0:
                        sortTours(sortDescending);
                        refreshResultList();
                        sortDescending = !sortDescending;
                        break;
                    case 1:
                        sortByTourName();
                        break;
                    case 2:
                        sortByProvider();
                        break;
                }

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
     * Tour result adapter
     */
    public class DailyTourResultAdapter extends ArrayAdapter<TourInfoModel> {
        public LayoutInflater inflater;
        public List<TourInfoModel> tours;

        public class ResultViewHolder{
            public TextView nameView;
            public TextView detailView;
            public TextView descriptionView;
            public TextView priceView;
            public TextView typeView;

            public NetworkImageView tourImageView;
            public NetworkImageView providerImageView;
        }

        public DailyTourResultAdapter(Context context, int textViewId, List<TourInfoModel> tours) {
            super(context, textViewId, tours);
            // Kept as the same list the activity sorts, so sorting the activity's list reorders
            // rows.
            this.tours = tours;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ResultViewHolder holder;
            View view = convertView;

            // View-holder pattern: views are looked up once per inflated row and reused through
            // the tag on recycled rows.
            if(view == null){
                view = inflater.inflate(LayoutIds.listitem_dailytour_search_result, parent, false);
                holder = new ResultViewHolder();

                //tour name
                holder.nameView = (TextView)view.findViewById(ViewIds.tv_tourName);

                //tour description
                holder.descriptionView = (TextView)view.findViewById(ViewIds.tv_tourDesc);

                //tour price
                holder.priceView = (TextView)view.findViewById(ViewIds.tv_tourPrice);

                //tour type
                holder.typeView = (TextView)view.findViewById(ViewIds.tv_tourType);

                //tour detail link
                holder.detailView = (TextView)view.findViewById(ViewIds.tv_tourDetail);

                //tour image
                holder.tourImageView = (NetworkImageView)view.findViewById(ViewIds.img_tour);

                //provider logo
                holder.providerImageView = (NetworkImageView)view.findViewById(ViewIds.img_provider);

                view.setTag(holder);
            }else{
                holder = (ResultViewHolder)view.getTag();
            }

            // The cast requires the row layout's root to be a LinearLayout.
            LinearLayout ll = (LinearLayout) view;

            // The listener is replaced on every bind so a recycled row reports its current
            // position, not the one it was first built for.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedTourIndex = position;

                    // The clicked tour's prices are handed to the dialog through the session, not
                    // the intent.
                    selectionCache.setTourPrices(tours.get(position).getPrices());

                    Intent intent = new Intent(DailyTourSearchActivity.this, DialogDailyTourPricesList.class);
                    startActivityForResult(intent, 1);
                }
            });

            //all values
            TourInfoModel tour = tours.get(position);

            if(tour != null){
                //tour image
                String imageUrl = tour.getImageUrl();

                // A null URL falls back to the placeholder image; a non-null one is loaded through
                // the shared Volley image loader.
                if(imageUrl != null){
                    holder.tourImageView.setImageUrl(imageUrl, imageLoader);
                }else {
                    holder.tourImageView.setImageResource(DrawableIds.img_dummyhotelimage);
                }

                //provider logo from image server
                imageUrl = "http://img.tour-provider.example/images/tour/logo/" + tour.getTourProviderId() +".gif";

                holder.providerImageView.setImageUrl(imageUrl, imageLoader);

                //tour name
                holder.nameView.setText(tour.getTourName());

                //tour description
                holder.descriptionView.setText(tour.getTourDescription());

                //tour price
                if(tour.getPrices() != null && tour.getPrices().size() > 0)
                    holder.priceView.setText(String.format("%s %s",
                            priceFormat.format(tour.getPrices().get(0).getTotalPrice()), tour.getPrices().get(0).getCurrency()));

                //tour type
                holder.typeView.setText(tour.getTourType());

                //view tour details event
                holder.detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(DailyTourSearchActivity.this, DialogDailyTourInformation.class);
                        // The detail dialog gets the first price's key under the "tourId" extra.
                        intent.putExtra("tourId", DailyTourSearchActivity.this.tours.get(position).getPrices().get(0).getTourPriceKey());

                        startActivity( intent );
                    }
                });
            }

            return view;
        }
    }
}
