/*
 * Shows the current hotel search results as clustered markers on a Google map, with a summary
 * panel for a tapped hotel that opens the hotel detail screen. onCreate binds the views and asks
 * for the map asynchronously. Once the map is ready, the location permission is checked, and every
 * path out of that check ends in loadResultsAndMarkers. That method copies the results from the
 * shared search session into searchResults and rebuilds the markers. Each marker item carries its
 * position in searchResults, and later clicks use that position to fill the panel and the
 * session's hotel info before the detail activity starts.
 */
package com.drateno.activity.hotel;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.location.PermissionHelper;
import api.VolleyManager;
import app.session.AppState;
import app.session.HotelSearchSession;
import app.core.ui.rating.RatingStyler;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drateno.base.BaseActivity;
import com.drateno.models.hotel.HotelInfoModel;
import com.drateno.models.hotel.MyClusterItem;
import com.drateno.service.models.hotelsearch.SearchResultBoardModel;
import com.drateno.service.models.hotelsearch.SearchResultHotelModel;
import com.drateno.service.models.hotelsearch.SearchResultModel;
import com.drateno.util.general.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

public class HotelMultipleMarkersMapActivity extends BaseActivity {
    /**
     * Process-wide search session: this screen reads results and writes hotel info, boards and
     * room requests into it, so changes here are visible wherever the session is used.
     */
    public HotelSearchSession hotelSearchManager = HotelSearchSession.getInstance();

    public String nationalityCode;
    public GoogleMap map;
    /**
     * Marker items store positions into this list, so it must only be replaced through
     * loadResultsAndMarkers, which rebuilds the markers right after refilling it.
     */
    public List<SearchResultModel> searchResults = new ArrayList<>();

    public LinearLayout hotelDetailView;
    public NetworkImageView hotelImage;
    public TextView hotelNameText;
    public TextView descriptionText;
    public TextView priceText;
    public AppCompatRatingBar ratingBar;

    public ImageLoader imageLoader;
    public RatingStyler ratingStyler;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_hotel_multiple_markers_map;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_search_results);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance closes itself at once instead of rebuilding from saved state, so
        // the code below only runs on a fresh launch.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        Bundle bundle = getIntent().getExtras();
        // Kept only to pass on unchanged to HotelDetailActivity in openHotelDetail.
        nationalityCode = bundle.getString("clientNationalityCode");

        VolleyManager volley = VolleyManager.getInstance(getApplicationContext());
        imageLoader = volley.getImageLoader();

        hotelDetailView = (LinearLayout) findViewById(ViewIds.view_hotel_detail);
        hotelImage = (NetworkImageView) findViewById(ViewIds.img_hotel);
        hotelNameText = (TextView) findViewById(ViewIds.tv_hotelName);
        priceText = (TextView) findViewById(ViewIds.text_price);
        descriptionText = (TextView) findViewById(ViewIds.text_description);
        ratingBar = (AppCompatRatingBar) findViewById(ViewIds.ratingbarHotelStars);
        ratingStyler = new RatingStyler(getApplicationContext());

        setupMapFragment();
    }

    /**
     * Fills the summary panel's views; the position-based overload below picks the values. With an
     * empty image URL the reused image view is set to transparent, so the previous hotel's picture
     * does not linger.
     */
    public final void showHotelSummary(String imageUrl, String hotelName, String districtName, String cityName, int hotelStars) {
        hotelNameText.setText(hotelName);
        descriptionText.setText(hotelSearchManager.formatDistrictCity(districtName, cityName));

        if (!StringUtils.isEmpty(imageUrl)) {
            imageUrl = hotelSearchManager.buildImageUrl(imageUrl);
            hotelImage.setImageUrl(imageUrl, imageLoader);
        } else {
            hotelImage.setImageResource(android.R.color.transparent);
        }

        ratingBar.setRating(hotelStars);
        ratingStyler.applyStyle(ratingBar);
    }

    /**
     * The rationale and request branches both ask for the permission with request code 1, which
     * onRequestPermissionsResult answers. Already granted loads at once. Permanently denied still
     * loads the markers without the location layer, then offers a settings screen launched with
     * code 3 for onActivityResult.
     */
    public final void requestLocationPermission() {
        PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionHelper.PermissionCallback() {
            @Override
            public void onShowRationale() {
                ActivityCompat.requestPermissions(HotelMultipleMarkersMapActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }

            @Override
            public void onAlreadyGranted() {
                loadResultsAndMarkers();
            }

            @Override
            public void onRequestPermission() {
                ActivityCompat.requestPermissions(HotelMultipleMarkersMapActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }

            @Override
            public void onPermanentlyDenied() {
                loadResultsAndMarkers();
                showPermissionDeniedDialog(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package",
                                HotelMultipleMarkersMapActivity.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 3);
                    }
                });
            }
        });
    }

    /**
     * The map is stored before the permission check because loadResultsAndMarkers draws on it. If
     * the fragment is not found, no callback is registered and the screen shows no map or markers.
     */
    public final void setupMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(ViewIds.hotelMap);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    requestLocationPermission();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches requestLocationPermission. Markers are loaded whether or not the user
        // granted, since loadResultsAndMarkers rechecks the permission itself; results that arrive
        // before the map exists are ignored.
        if (requestCode == 1 && map != null) {
            loadResultsAndMarkers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 matches the settings launch in onPermanentlyDenied. resultCode is ignored because
        // the permission state is read again inside loadResultsAndMarkers.
        if (requestCode == 3 && map != null) {
            loadResultsAndMarkers();
        }
    }

    /**
     * Results and markers are loaded once the permission is granted, and again after a prompt, a
     * denial or a return from settings.
     */
    private void loadResultsAndMarkers() {
        // The my-location layer is switched on only when both fine and coarse location are
        // granted; without them, markers are still shown.
        int locationPermissionState = ContextCompat.checkSelfPermission(HotelMultipleMarkersMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarsePermissionState;
        if (locationPermissionState == PackageManager.PERMISSION_GRANTED) {
            locationCoarsePermissionState = ContextCompat.checkSelfPermission(HotelMultipleMarkersMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (locationCoarsePermissionState == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            }
        }

        // Session results take priority. Otherwise the response kept in AppState is used and also
        // stored in the session, so later reloads take the first branch.
        searchResults.clear();
        if (hotelSearchManager.getSearchResults() != null) {
            searchResults.addAll(new ArrayList<>(hotelSearchManager.getSearchResults()));
        } else {
            List<SearchResultModel> searchResultModels = AppState.getInstance().getHotelSearchResponse().getHotels();
            searchResults.addAll(new ArrayList<>(searchResultModels));
            hotelSearchManager.setSearchResults(searchResultModels);
        }
        addMarkers();
    }

    public final void addMarkers() {
        // Clears every earlier marker; each call builds a new ClusterManager and points the map's
        // camera-idle and marker-click listeners at it, replacing the previous one.
        map.clear();

        final LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
        boolean hasLatLng = false;
        LatLng latLng = null;

        ClusterManager<MyClusterItem> mClusterManager = new ClusterManager<>(this, map);
        mClusterManager.cluster();
        map.setOnCameraIdleListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setRenderer(new HotelClusterRenderer<>(this, map, mClusterManager));

        for (int i = 0; i < searchResults.size(); i++) {
            SearchResultModel searchResultModel = searchResults.get(i);
            // Hotels with no hotel object or a zero latitude or longitude get no marker. The index
            // i is still the position in the full list: with results [A without coordinates, B],
            // B's item carries index 1, so clicks land on the right entry.
            if (searchResultModel.getHotel() != null && searchResultModel.getHotel().getLat() != 0 && searchResultModel.getHotel().getLon() != 0) {
                hasLatLng = true;
                latLng = new LatLng(searchResultModel.getHotel().getLat(), searchResultModel.getHotel().getLon());
                latLngBuilder.include(latLng);

                MyClusterItem offsetItem = new MyClusterItem(i, searchResultModel.getHotel().getLat(), searchResultModel.getHotel().getLon(),
                        searchResultModel.getHotel().getHotelName(), searchResultModel.getHotel().isRecomendedHotel());
                mClusterManager.addItem(offsetItem);
            }
        }

        // The bounds are built only if at least one hotel was placed, since
        // LatLngBounds.Builder.build throws when nothing was included.
        if (hasLatLng) {
            final LatLngBounds bounds = latLngBuilder.build();

            // Fit the camera to the bounds of all placed hotels
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // newLatLngBounds needs the map's laid-out size, hence the wait for the load
                    // callback; 14 is the padding in pixels around the bounds.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 14));
                }
            });
        }

        // Returning false lets the map's default marker-click handling run after the panel is
        // filled.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyClusterItem>() {
            @Override
            public boolean onClusterItemClick(MyClusterItem clusterItem) {
                showHotelSummary(clusterItem.getIndex());
                return false;
            }
        });
    }

    /**
     * Renders every single hotel with the same blue marker icon; grouping is decided by
     * shouldRenderAsCluster below.
     */
    public class HotelClusterRenderer<T extends ClusterItem> extends DefaultClusterRenderer<MyClusterItem> {
        public HotelClusterRenderer(Context context, GoogleMap googleMap, ClusterManager<MyClusterItem> clusterManager) {
            super(context, googleMap, clusterManager);
        }

        // Only groups of more than nine hotels are drawn as a cluster
        @Override
        public boolean shouldRenderAsCluster(Cluster<MyClusterItem> cluster) {
            return cluster.getSize() > 9;
        }

        @Override
        public void onBeforeClusterItemRendered(MyClusterItem item, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(DrawableIds.ic_hotel_marker_blue));
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a closing window.
     * Cancel only dismisses; OK runs the given listener.
     */
    public final void showPermissionDeniedDialog(DialogInterface.OnClickListener okListener) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(StringRes.warning_permission_location));
            builder.setPositiveButton(getString(StringRes.action_title_ok), okListener);
            builder.setNegativeButton(getString(StringRes.action_title_cancel), null);
            builder.create().show();
        }
    }

    /**
     * Copies the clicked hotel's fields into the session's shared hotel info. When boards exist,
     * they are stored in the session and saved under "HRB", and the first board's description
     * becomes the booking board name; otherwise the session's boards are emptied. Room requests
     * are reset and the hotel info is saved under "HSI" before the detail screen starts.
     */
    public final void openHotelDetail(int clickedIndex) {
        SearchResultHotelModel hotelData = searchResults.get(clickedIndex).getHotel();
        HotelInfoModel hotelInfo = hotelSearchManager.getHotelInfo();
        hotelInfo.setChannelId(hotelData.getChannelId());
        hotelInfo.setProviderCode(hotelData.getProviderCode());
        hotelInfo.setBookingHotelName(hotelData.getHotelName());
        hotelInfo.setStars(hotelData.getHotelStars());
        hotelInfo.setRecomendedHotel(hotelData.isRecomendedHotel());
        hotelInfo.setHotelDistrictCityName(hotelSearchManager.formatDistrictCity(hotelData.getDistrictName(), hotelData.getCityName()));

        List<SearchResultBoardModel> searchBoards = searchResults.get(clickedIndex).getBoards();
        if (searchBoards != null && searchBoards.size() > 0) {
            hotelSearchManager.setSearchBoards(searchBoards);
            hotelSearchManager.getHotelInfo().setBookingBoardName(searchBoards.get(0).getDescription());
            saveObject(hotelSearchManager.getSearchBoards(), "HRB");
        } else {
            hotelSearchManager.getSearchBoards().clear();
        }

        hotelSearchManager.setRoomRequests(null);
        saveObject(hotelSearchManager.getHotelInfo(), "HSI");

        Intent intent = new Intent(this, HotelDetailActivity.class);
        intent.putExtra("clientNationalityCode", nationalityCode);
        startActivity(intent);
    }

    /**
     * The panel is hidden while it is refilled, then shown again. Its click listener is replaced
     * on each call, so it always opens the most recently tapped position.
     */
    public final void showHotelSummary(final int position) {
        hotelDetailView.setVisibility(View.GONE);
        SearchResultHotelModel hotelData = searchResults.get(position).getHotel();

        if (hotelData != null) {
            showHotelSummary(hotelData.getImageUrl(), hotelData.getHotelName(), hotelData.getDistrictName(), hotelData.getCityName(),
                    hotelData.getHotelStars());

            // The price text is shown only when boards exist. Otherwise it is cleared.
            if (searchResults.get(position).getBoards() != null && searchResults.get(position).getBoards().size() > 0) {
                SearchResultBoardModel searchBoardModel = searchResults.get(position).getBoards().get(0);
                // The lowest reference price of the first board is rounded up to a whole number:
                // minRefPrice 129.2 with currency "EUR" gives "130 EUR".
                String minPriceText = String.format("%s %s",
                        String.valueOf((int) Math.ceil(searchBoardModel.getMinRefPrice())),
                        searchBoardModel.getCurrency());
                priceText.setText(minPriceText);
            } else {
                priceText.setText("");
            }
        }

        hotelDetailView.setVisibility(View.VISIBLE);

        hotelDetailView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openHotelDetail(position);
            }
        });
    }
}
