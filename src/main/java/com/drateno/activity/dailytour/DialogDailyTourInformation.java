/*
 * Shows a dialog-style screen with a daily tour's name, an HTML description and a photo pager.
 * onCreate reads the tour id from the intent extras, binds the views and registers click handling,
 * then calls requestTourDetail. That method sends the search id from the daily tour session with
 * the tour id to the API. On a result it stores the model in tourDetail and calls
 * renderTourDetail, which ends by calling bindPhotoAdapter. The photos and descriptions buttons
 * switch which of the pager and web view is visible, and onDestroy tears down the progress
 * indicator, the Volley cache and pending requests named "dailyTourSearchDetail".
 */
package com.drateno.activity.dailytour;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.res2.ColorResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.flight.adapters.ImagePagerAdapter;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import api.VolleyManager;
import app.session.AppState;
import app.session.DailyTourSession;
import app.session.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.dailytoursearchdetail.TourDetailRequestModel;
import com.drateno.service.models.dailytoursearchdetail.TourDetailResponseModel;
import com.drateno.util.general.StringUtils;

import java.util.Map;

public class DialogDailyTourInformation extends BaseActivity implements View.OnClickListener {

    // intent info
    public String tourId;

    // intent extra keys
    private static final String KEY_TOUR_ID = "tourId";

    // Daily Tour detail data
    public TourDetailResponseModel tourDetail;

    // UI controls
    public WebView descriptionsView;
    public ViewPager photosPager;
    public Button photosButton, descriptionsButton;


    /**
     * renders the daily tour information on screen
     */
    public final void renderTourDetail() {
        // tour name
        TextView tvTourName = findViewById(ViewIds.tv_tourName);
        tvTourName.setText(tourDetail.getTourName());

        // tour descriptions (html), falling back to english
        CustomAgentUserModel agentUser = UserSession.getInstance().getStoredAgencyUser(getApplicationContext());
        // Descriptions are keyed by lowercase language code, and the agent user's language is
        // lowercased to match, so "TR" looks up the "tr" entry.
        Map<String, String> tourInformationMap = tourDetail.getInformationByLang();
        String desc = tourInformationMap.get((agentUser.getLanguage()).toLowerCase());

        // When StringUtils.isEmpty reports the localized text as empty, the English entry is used
        // instead.
        if (StringUtils.isEmpty(desc))
            desc = tourInformationMap.get("en");

        // The web view is bound in onCreate and looked up again here on render.
        descriptionsView = findViewById(ViewIds.webView_descriptions);
        // The web view is set up as a static HTML panel with no automatic or multiple windows, no
        // zoom and no scroll bars, and it is disabled once the content is loaded.
        descriptionsView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        descriptionsView.getSettings().setSupportMultipleWindows(false);
        descriptionsView.getSettings().setSupportZoom(false);
        descriptionsView.setVerticalScrollBarEnabled(false);
        descriptionsView.setHorizontalScrollBarEnabled(false);
        descriptionsView.loadDataWithBaseURL(null, desc, "text/html", "utf-8", null);
        descriptionsView.setEnabled(false);

        // photos adapter
        bindPhotoAdapter();
    }


    /**
     * provides the daily tour detail information
     */
    public final void requestTourDetail() {
        // The progress indicator is shown before the request, and both the success and the error
        // callbacks dismiss it before doing anything else.
        showCancellableProgress("dailyTourSearchDetail", true);

        TourDetailRequestModel requestModel = new TourDetailRequestModel();
        // The request pairs the search id of the current selection in the daily tour session with
        // the tour id read from the intent.
        requestModel.setSearchId(DailyTourSession.getInstance().getUserSelection().getSearchId());
        requestModel.setTourId(tourId);

        ApiRequests apiRequests = new ApiRequests(getApplicationContext());
        apiRequests.getDailyTourSearchDetail(
                requestModel,
                new Response.Listener<TourDetailResponseModel.Response>() {
                    @Override
                    public void onResponse(TourDetailResponseModel.Response response) {
                        dismissProgress();
                        // The secure-check value of any non-null response is handed to the app
                        // state before the error or the result is examined.
                        if (response != null)
                            AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());

                        // An error in the response takes precedence over a result. A result with
                        // no error is stored and rendered. A null response, or one with neither an
                        // error nor a result, shows the generic unexpected-error message.
                        if (response != null && response.getError() != null)
                            showError(response.getError(), true);
                        else if (response != null && response.getResult() != null) {
                            tourDetail = response.getResult();
                            renderTourDetail();
                        } else
                            showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        // With a null VolleyError the progress is dismissed and no message is
                        // shown.
                        if (error != null)
                            showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
                    }
                });
    }


    /**
     * binds the daily tour photo adapter
     */
    public final void bindPhotoAdapter() {
        // With a null or empty image list, no adapter is set on the pager here.
        if (tourDetail.getImageList() != null && tourDetail.getImageList().size() > 0) {
            // The image models are flattened into a URL array in list order, so three images fill
            // imageUrls[0] to imageUrls[2].
            String[] imageUrls = new String[tourDetail.getImageList().size()];
            for (int i = 0; i < tourDetail.getImageList().size(); i++)
                imageUrls[i] = tourDetail.getImageList().get(i).getUrl();

            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getApplicationContext(), imageUrls, false);
            photosPager.setAdapter(imagePagerAdapter);
        }
    }


    /**
     * The photos and descriptions buttons act as two tabs. The pressed one turns white on the
     * accent color and the other turns grey on light grey, and only the pressed one's panel stays
     * visible. The close button finishes the screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.btn_photos) {
            photosButton.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.White));
            photosButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorAccent));
            descriptionsButton.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.grey));
            descriptionsButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.light_grayBG));
            photosPager.setVisibility(View.VISIBLE);
            descriptionsView.setVisibility(View.GONE);
        } else if (id == ViewIds.btn_descriptions) {
            photosButton.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.grey));
            photosButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.light_grayBG));
            descriptionsButton.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.White));
            descriptionsButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorAccent));
            photosPager.setVisibility(View.GONE);
            descriptionsView.setVisibility(View.VISIBLE);
        } else if (id == ViewIds.btn_close)
            finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore the screen finishes instead of rebuilding, so the intent read and the
        // detail request below run only on a fresh start.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // read intent params
        tourId = getIntent().getExtras().getString(KEY_TOUR_ID);

        // UI Components
        photosPager = findViewById(ViewIds.viewPagerPhotos);
        // descriptionsView is bound here so the tab handler can toggle it before the detail
        // arrives; renderTourDetail binds it again.
        descriptionsView = findViewById(ViewIds.webView_descriptions);
        photosButton = findViewById(ViewIds.btn_photos);
        descriptionsButton = findViewById(ViewIds.btn_descriptions);

        // register listeners
        photosButton.setOnClickListener(this);
        descriptionsButton.setOnClickListener(this);
        findViewById(ViewIds.btn_close).setOnClickListener(this);

        // load tour detail information
        requestTourDetail();
    }


    @Override
    public void onDestroy() {
        // Before the superclass teardown, this dismisses the progress, clears the whole Volley
        // cache and cancels pending requests under the name "dailyTourSearchDetail".
        dismissProgress();

        // clear volley cache
        VolleyManager.getInstance(getApplicationContext()).clearCache();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("dailyTourSearchDetail");

        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_dailytour_information;
    }


    @Override
    public boolean isPortraitLocked() {
        return false;
    }


    @Override
    public String getScreenTitle() {
        return "";
    }
}
