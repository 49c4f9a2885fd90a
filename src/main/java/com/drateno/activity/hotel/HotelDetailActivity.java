/*
 * Shows one hotel's detail screen and leads on to booking. onCreate restores saved hotel info and
 * room boards, wires the tab buttons and the list header, then loadHotelDetail fetches the hotel.
 * Its success path calls populateHotelView, which fills the header, photo pagers, property groups,
 * room summary and map, and picks a phone or tablet list adapter. Room choices live in appParams
 * as room requests: built from the first search board when empty, refreshed when the rooms dialog
 * returns, and checked by validateRooms before loadPriceDetail fetches prices and opens passenger
 * payment. adultCount and childCount carry guest totals from the room summary to that check.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.flight.adapters.DistanceAdapter;
import app.flight.adapters.ImagePagerAdapter;
import app.types.ResponseTypes;
import app.location.PermissionHelper;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;
import api.VolleyManager;
import app.session.ActivityNavigator;
import app.session.AppState;
import app.core.ui.rating.RatingStyler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.models.hotel.HotelInfoModel;
import com.drateno.models.hotel.HotelPropertiesList;
import com.drateno.models.hotel.HotelPropertiesMapListModel;
import com.drateno.service.models.hotelautocomplete.HotelAutoCompleteModel;
import com.drateno.service.models.hoteldetail.HotelConcept;
import com.drateno.service.models.hoteldetail.HotelDetailRequestModel;
import com.drateno.service.models.hoteldetail.HotelDetailResponseModel;
import com.drateno.service.models.hoteldetail.HotelFacilities;
import com.drateno.service.models.hoteldetail.HotelFullDetailModel;
import com.drateno.service.models.hoteldetail.HotelImages;
import com.drateno.service.models.hoteldetail.HotelPaymentTypes;
import com.drateno.service.models.hoteldetail.HotelPropertyModel;
import com.drateno.service.models.hoteldetail.HotelSectionFact;
import com.drateno.service.models.hoteldetail.HotelSectionModel;
import com.drateno.service.models.hoteldetail.NameValue;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailRequestModel;
import com.drateno.service.models.hotelpricedetail.HotelPriceDetailResponseModel;
import com.drateno.service.models.hotelpricedetail.RoomRequestModel;
import com.drateno.service.models.hotelsearch.AvailableRoomModel;
import com.drateno.service.models.hotelsearch.SearchResultBoardModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotelDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from the launching intent's extras in onCreate and sent as the client nationality in
     * the price request.
     */
    public String clientNationalityCode;
    public ListView propertiesListView;
    public ViewGroup headerView;
    public ViewGroup footerView;
    /**
     * Null until the detail request succeeds. populateHotelView, the property groups, the footer,
     * the map and the recent-search entry all read it.
     */
    public HotelFullDetailModel hotelDetail;
    /**
     * Property groups for phones. addPropertyGroup fills this list only when DeviceUtils.isTablet
     * is false.
     */
    public List<HotelPropertiesList> propertyLists = new ArrayList<>();
    /**
     * Tablet counterpart of propertyLists: each entry holds a title and rows of up to three
     * values, and TabletSectionAdapter reads it.
     */
    public List<HotelPropertiesMapListModel> mapPropertyLists = new ArrayList<>();
    public LinearLayout mapLayout;

    public TextView roomNameView;
    public TextView onRequestView;

    public Button photosButton;
    public Button infoButton;
    public Button mapButton;
    public ViewPager photosPager;
    public ViewPager headerPhotosPager;
    public LinearLayout dotsContainer;

    /**
     * After setupPhotos this points at the full-screen pager's adapter, which is the second one
     * created; setupPhotoDots takes the dot count from it.
     */
    public ImagePagerAdapter photoAdapter;
    /**
     * One dot per photo, up to 25. Stays null until setupPhotoDots runs, and that happens only
     * when the hotel has at least one image.
     */
    public ImageView[] dotViews;
    /**
     * Number of dots, which is the photo count capped at 25.
     */
    public int photoCount;

    /**
     * Guest totals covered by the selected rooms. buildRoomSelection adds to them;
     * updateRoomSummary resets and recounts them; validateRooms compares them with the requested
     * totals.
     */
    public int adultCount = 0;
    public int childCount = 0;





    @Override
    public int getLayoutId() {
        return LayoutIds.activity_hotel_detail;
    }

    /**
     * Phone list adapter. It shows one row per property group with the group's title; tapping a
     * row opens the group's full value list in a dialog activity.
     */
    public class PropertiesListAdapter extends ArrayAdapter<HotelPropertiesList> {

        public List<HotelPropertiesList> propertyItems;
        public PropertiesListAdapter(Context context, int resource, List<HotelPropertiesList> properties) {
            super(context, resource, properties);
            propertyItems = properties;
        }

        /**
         * Reads the outer propertyLists, which is the same list passed to this adapter in
         * populateHotelView, so index i matches the tapped row.
         */
        public final void openFacilitiesDialog(int i){
            Intent dialogIntent = new Intent(HotelDetailActivity.this, DialogHotelDetailFacilities.class);
            // The cast needs the names to be an ArrayList or null. addPropertyGroups builds every
            // names list as an ArrayList and passes null only for the distances group.
            ArrayList<String> values = (ArrayList<String>) propertyLists.get(i).getPropertyName();
            dialogIntent.putStringArrayListExtra("data", values);
            dialogIntent.putExtra("title", propertyLists.get(i).getPropertyTitle());
            startActivity(dialogIntent);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            LinearLayout parent = (LinearLayout) view;

            if (parent == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                parent = (LinearLayout) layoutInflater.inflate(LayoutIds.listitem_hotel_detail_properties, viewGroup, false);
            }

            // The listener is set on every bind, not only when the row is inflated, so a recycled
            // row opens the group at its new position.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFacilitiesDialog(i);
                }
            });

            TextView propertyNameTextView;
            HotelPropertiesList properties = propertyItems.get(i);

            propertyNameTextView = parent.findViewById(ViewIds.tv_propertiesTitle);
            propertyNameTextView.setText(properties.getPropertyTitle());

            return parent;
        }
    }

    /**
     * Tablet list adapter. Each row is one group from mapPropertyLists, with a title and a nested
     * list of three-column rows.
     */
    public class TabletSectionAdapter extends BaseAdapter {

        public TabletSectionAdapter(){
        }

        @Override
        public int getCount() {
            return mapPropertyLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mapPropertyLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class SectionHolder {
            public TextView titleView;
            public ListView sectionListView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SectionHolder holder;
            LayoutInflater inflater = getLayoutInflater();

            // Holder pattern: views are looked up once when a row is inflated and kept in the
            // row's tag for later binds.
            if(convertView == null){
                convertView = inflater.inflate(LayoutIds.listitem_hotel_detail_tablet, parent, false);

                holder = new SectionHolder();
                holder.titleView = convertView.findViewById(ViewIds.tv_title);
                holder.sectionListView = convertView.findViewById(ViewIds.lv_properties);

                convertView.setTag(holder);
            }
            else {
                holder = (SectionHolder) convertView.getTag();
            }

            HotelPropertiesMapListModel properties = mapPropertyLists.get(position);
            holder.titleView.setText(properties.getPropertyTitle());
            // A new nested adapter is made on every bind, so a recycled row shows the rows of the
            // group now at this position.
            TabletPropertiesAdapter tabletPropertiesAdapter = new TabletPropertiesAdapter(mapPropertyLists.get(position).getProperties());
            holder.sectionListView.setAdapter(tabletPropertiesAdapter);
            // Called after the nested adapter is set, so it sees this group's rows.
            HelperScrollView.getListViewSize(holder.sectionListView);


            return convertView;
        }
    }

    /**
     * Binds the row maps built in addPropertyGroup. The "First", "Second" and "Third" keys read
     * here must match the ones written there.
     */
    public class TabletPropertiesAdapter extends BaseAdapter {

        public ArrayList<HashMap<String, String>> properties;

        public TabletPropertiesAdapter(ArrayList<HashMap<String, String>> map){
            properties = map;
        }

        @Override
        public int getCount() {
            return properties.size();
        }

        @Override
        public Object getItem(int position) {
            return properties.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class TabletPropertyHolder {
            public TextView firstView;
            public TextView secondView;
            public TextView thirdView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TabletPropertyHolder holder;
            LayoutInflater inflater = getLayoutInflater();

            if(convertView == null){
                convertView = inflater.inflate(LayoutIds.listitem_hotel_detail_tablet_properties, parent, false);

                holder = new TabletPropertyHolder();
                holder.firstView = convertView.findViewById(ViewIds.tv_first);
                holder.secondView = convertView.findViewById(ViewIds.tv_second);
                holder.thirdView = convertView.findViewById(ViewIds.tv_third);

                convertView.setTag(holder);
            }
            else {
                holder = (TabletPropertyHolder) convertView.getTag();
            }

            HashMap<String, String> propertyMap = properties.get(position);

            // A last row with fewer than three values lacks the later keys, so get returns null
            // for those cells. With 4 values, for example, the second row has only "First".
            holder.firstView.setText(propertyMap.get("First"));
            holder.secondView.setText(propertyMap.get("Second"));
            holder.thirdView.setText(propertyMap.get("Third"));

            return convertView;
        }
    }

    /**
     * Adds one titled group of values to the list that suits the device. On tablets the values are
     * split into three-column row maps; on phones the list is stored as given and may be null.
     */
    public final void addPropertyGroup(String title, List<String> strings){
        if(DeviceUtils.isTablet(getApplicationContext())){
            HotelPropertiesMapListModel item = new HotelPropertiesMapListModel();
            item.setPropertyTitle(title);
            ArrayList<HashMap<String, String>> maps = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();

            int i = 0;
            // strings must be non-null on this branch. The one caller that passes null does so
            // only when the device is not a tablet.
            int size = strings.size();
            // Groups the values into rows of three columns
            for(int index = 0; index < size; index++){
                // i counts the values in the current row, and the row is flushed after its third
                // value or at the last value. With 5 values A to E, the row A,B,C is flushed at i
                // == 3, then D,E form a second row keyed First and Second.
                i++;
                String s = strings.get(index);
                // The column comes from the position: index 4 gives 4 % 3 = 1, so the value goes
                // under "Second".
                int m = index%3;
                if(m == 0){
                    map.put("First", s);
                }
                else if(m == 1){
                    map.put("Second", s);
                }
                else if(m == 2){
                    map.put("Third", s);
                }

                // The size check flushes a partial last row. An empty list skips the loop, so the
                // group gets no rows.
                if(i==3 || index + 1 == size){
                    maps.add(map);
                    map = new HashMap<>();
                    i = 0;
                }
            }

            item.setProperties(maps);
            mapPropertyLists.add(item);
        }
        else{
            HotelPropertiesList propItem = new HotelPropertiesList();
            propItem.setPropertyTitle(title);
            propItem.setPropertyName(strings);
            propertyLists.add(propItem);
        }
    }

    /**
     * Builds property groups from hotelDetail in a fixed order: concepts, payments, building info,
     * hotel facilities, room facilities, properties, then one group per section. A group is added
     * only when its source list is non-null and non-empty. hotelDetail must be set before this
     * runs.
     */
    public void addPropertyGroups(){
        List<String> propertyNames;

        if(hotelDetail.getConcepts() != null && hotelDetail.getConcepts().size() > 0){
            propertyNames = new ArrayList<>();
            for(HotelConcept hotelConcept : hotelDetail.getConcepts()){
                propertyNames.add(hotelConcept.getName());
            }
            addPropertyGroup(getString(StringRes.title_hotel_concepts), propertyNames);
        }

        if(hotelDetail.getPayments() != null && hotelDetail.getPayments().size() > 0){
            propertyNames = new ArrayList<>();
            for(HotelPaymentTypes hotelPayments : hotelDetail.getPayments()){
                propertyNames.add(hotelPayments.getName());
            }
            addPropertyGroup(getString(StringRes.title_hotel_payments), propertyNames);
        }

        if(hotelDetail.getBuildingInfo() != null && hotelDetail.getBuildingInfo().size() > 0){
            propertyNames = new ArrayList<>();
            for(NameValue nameValue : hotelDetail.getBuildingInfo()){
                // Building info is shown as "name - value": a name "Floors" with value "5" gives
                // "Floors - 5".
                propertyNames.add(nameValue.getName() + " - " + nameValue.getValue());
            }
            addPropertyGroup(getString(StringRes.title_hotel_building_info), propertyNames);
        }

        if(hotelDetail.getHotelFacilities() != null && hotelDetail.getHotelFacilities().size() > 0){
            propertyNames = new ArrayList<>();
            for(HotelFacilities hotelFacilities : hotelDetail.getHotelFacilities()){
                propertyNames.add(hotelFacilities.getName());
            }
            addPropertyGroup(getString(StringRes.title_hotel_facilities), propertyNames);
        }

        if(hotelDetail.getRoomFacilities() != null && hotelDetail.getRoomFacilities().size() > 0){
            propertyNames = new ArrayList<>();
            for(HotelFacilities roomFacilities : hotelDetail.getRoomFacilities()){
                propertyNames.add(roomFacilities.getName());
            }
            addPropertyGroup(getString(StringRes.title_hotel_room_facilities), propertyNames);
        }

        if(hotelDetail.getProperties() != null && hotelDetail.getProperties().size() > 0){
            propertyNames = new ArrayList<>();
            for(HotelPropertyModel hotelProperty : hotelDetail.getProperties()){
                propertyNames.add(hotelProperty.getPropertyName());
            }
            addPropertyGroup(getString(StringRes.title_hotel_properties), propertyNames);
        }

        if(hotelDetail.getSections() != null && hotelDetail.getSections().size() > 0){
            // Sections
            for(HotelSectionModel sectionModel : hotelDetail.getSections()){
                propertyNames = new ArrayList<>();
                // Sections without facts are skipped, so there can be fewer section groups than
                // sections.
                if(sectionModel.getFacts() != null && sectionModel.getFacts().size() > 0){
                    for(HotelSectionFact fact : sectionModel.getFacts()){
                        propertyNames.add(fact.getName());
                    }
                    addPropertyGroup(sectionModel.getName(), propertyNames);
                }
            }

        }

        // On phones the description, location, room description and distances become list groups.
        // On tablets addFooterContent shows them in the footer instead.
        if(!DeviceUtils.isTablet(getApplicationContext())){
            if(hotelDetail.getDescription() != null){
                propertyNames = new ArrayList<>();
                propertyNames.add(hotelDetail.getDescription());
                addPropertyGroup(getString(StringRes.title_hotel_description), propertyNames);
            }

            if(hotelDetail.getLocation() != null){
                propertyNames = new ArrayList<>();
                propertyNames.add(hotelDetail.getLocation());
                addPropertyGroup(getString(StringRes.title_hotel_location), propertyNames);
            }

            if(hotelDetail.getRoomDescription() != null){
                propertyNames = new ArrayList<>();
                propertyNames.add(hotelDetail.getRoomDescription());
                addPropertyGroup(getString(StringRes.title_hotel_room_description), propertyNames);
            }

            if(hotelDetail.getDistances() != null && hotelDetail.getDistances().size() > 0){
                // The distances group carries only its title; its value list is null.
                addPropertyGroup(getString(StringRes.title_hotel_distances), null);
            }
        }

    }

    /**
     * Builds the default room requests from the first search board only. Each ref index picks a
     * room from that board, and picks that share a room key are merged into one request with a
     * higher count. For example, ref indexes 0 and 1 that both point at rooms with key K give one
     * request for K with num 2. Nothing is stored when there are no boards.
     */
    public void buildRoomSelection(){

        List<RoomRequestModel> roomList = new ArrayList<>();

        List<SearchResultBoardModel> boardList = appParams.getSearchBoards();
        if(boardList != null && boardList.size() > 0){
            SearchResultBoardModel boardModel = boardList.get(0);

            for(int index : boardModel.getRefIndexes()){

                // Each ref index must be a valid position in the board's room list.
                AvailableRoomModel roomModel = boardModel.getRooms().get(index);
                boolean found = false;
                String key = roomModel.getRoomKey();
                for(RoomRequestModel roomRequest : roomList){
                    if(roomRequest.getRoomKey().equals(key)){
                        int oldNumber = roomRequest.getNum();
                        oldNumber++;
                        roomRequest.setNum(oldNumber);
                        // updateRoomSummary recounts adultCount and childCount from the selection,
                        // and validateRooms checks the requested guest totals against them.
                        adultCount += roomModel.getAdultCount();
                        childCount += roomModel.getChildCount();
                        found = true;
                        break;
                    }
                }

                if(!found){
                    RoomRequestModel roomRequestModel = new RoomRequestModel();
                    roomRequestModel.setRoomKey(roomModel.getRoomKey());
                    roomRequestModel.setNum(1);
                    // The price comes from the first room with this key; later picks with the same
                    // key only raise the count.
                    roomRequestModel.setRoomPrice(roomModel.getRoomPrice());
                    roomList.add(roomRequestModel);
                    adultCount += roomModel.getAdultCount();
                    childCount += roomModel.getChildCount();
                }

            }
            // Stored even when the board has no ref indexes, which leaves an empty request list.
            appParams.setRoomRequests(roomList);
        }
    }

    /**
     * Builds the default selection only when none exists, so a selection made in the rooms dialog
     * is kept. The summary is refreshed in both cases.
     */
    public final void refreshRoomSelection(){
        if(appParams.getRoomRequests() == null || appParams.getRoomRequests().size() == 0){
            buildRoomSelection();
        }
        updateRoomSummary();
    }

    public final void setupPhotos(){
        if(hotelDetail.getImages() != null) {
            List<String> image_list = new ArrayList<>();
            for (HotelImages image : hotelDetail.getImages()) {
                String url = image.getUrl();
                if(!url.contains("http")){
                    image_list.add("https://" + url);
                }
                else if(!url.contains("https")){
                    image_list.add(url.replace("http", "https"));
                }
                else{
                    image_list.add(url);
                }
            }
            int listSize = image_list.size();
            String photos[] = new String[listSize];
            image_list.toArray(photos);

            // With no images the pagers get no adapter and the no-photo placeholder stays visible.
            if(listSize > 0) {
                dotsContainer = headerView.findViewById(ViewIds.viewPagerCountDots);
                // The same photo array feeds both pagers, each built with a different flag. The
                // header pager moves the dots through the listener set in onCreate.
                photoAdapter = new ImagePagerAdapter(getApplicationContext(), photos, true);
                headerPhotosPager.setAdapter(photoAdapter);
                photoAdapter = new ImagePagerAdapter(getApplicationContext(), photos, false);
                photosPager.setAdapter(photoAdapter);
                setupPhotoDots();
                ImageView iv_noPhoto = this.headerView.findViewById(ViewIds.iv_noPhoto);
                iv_noPhoto.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs dotsContainer, photoAdapter and at least one photo, all set up by setupPhotos, because
     * it marks dot 0 as selected. With more than 25 photos every photo can still be paged, but
     * only 25 dots are made.
     */
    public final void setupPhotoDots(){
        photoCount = photoAdapter.getCount();
        if(photoCount > 25){
            photoCount = 25;
        }
        dotViews = new ImageView[photoCount];
        for(int i=0; i<photoCount; i++){
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageResource(DrawableIds.nonselecteditem_dot);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            dotsContainer.addView(dotViews[i], params);
        }
        dotViews[0].setImageResource(DrawableIds.selecteditem_dot);
    }

    /**
     * Lists the names of every room whose key is in the selection and sets the booking room name.
     * The on-request label is shown when any selected room is on request. Guest totals are
     * recounted from the selection.
     */
    public final void updateRoomSummary(){

        String rooms = "";
        boolean onRequest = false;
        List<SearchResultBoardModel> selectedBoardList = appParams.getSearchBoards();
        // The totals are reset so that repeated refreshes do not add to earlier counts, including
        // those left by buildRoomSelection.
        adultCount = 0;
        childCount = 0;
        // Both the room requests and the search boards in appParams must be non-null here.
        for(RoomRequestModel roomRequestModel : appParams.getRoomRequests()){
            // counted keeps a key that appears in more than one board from being counted twice.
            // Each request adds its room's guests times its count: 2 adults with num 3 adds 6.
            boolean counted = false;
            for(SearchResultBoardModel boardModel : selectedBoardList){
                for(AvailableRoomModel roomModel : boardModel.getRooms()){
                    if(!counted && roomModel.getRoomKey().equals(roomRequestModel.getRoomKey())){
                        adultCount += roomModel.getAdultCount() * roomRequestModel.getNum();
                        childCount += roomModel.getChildCount() * roomRequestModel.getNum();
                        counted = true;
                    }
                }
            }
        }
        // This second pass builds the name list. Each board room whose key matches a request adds
        // its name once, whatever the request's count, and the board index ends up as that of the
        // last match.
        for(SearchResultBoardModel boardModel : selectedBoardList){
            for(AvailableRoomModel roomModel : boardModel.getRooms()){

                for(RoomRequestModel roomRequestModel : appParams.getRoomRequests()){
                    if(roomModel.getRoomKey().equals(roomRequestModel.getRoomKey())){
                        onRequest = onRequest || roomModel.isOnRequest();
                        // Names are joined with a leading ", " that is cut off below: ", Double,
                        // Suite" becomes "Double, Suite".
                        rooms += ", " + roomModel.getRoomName();
                        appParams.getHotelInfo().setBoardIndex(roomModel.getBoardId());
                    }
                }
            }
        }
        onRequestView.setVisibility(onRequest ? View.VISIBLE : View.GONE);
        if(rooms.length() > 0){
            rooms = rooms.substring(2);
        }
        roomNameView.setText(rooms);
        appParams.getHotelInfo().setBookingRoomName(rooms.trim());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hotel info and room boards come back from storage under "HSI" and "HRB". This happens
        // before anything below reads appParams, since loadHotelDetail uses the hotel info
        // straight away.
        if(savedInstanceState != null){
            HotelInfoModel infoModel = (HotelInfoModel) loadObject(ResponseTypes.hotelInfoType, "HSI");
            if(infoModel != null){
                appParams.setHotelInfo(infoModel);
            }

            List<SearchResultBoardModel> boardList = (List<SearchResultBoardModel>) loadObject(ResponseTypes.searchResultBoardListType, "HRB");
            if(boardList != null){
                appParams.setSearchBoards(boardList);
            }
        }

        // The launching intent must carry extras. A missing key leaves the code null, and that
        // null goes into the price request.
        clientNationalityCode = getIntent().getExtras().getString("clientNationalityCode");

        findViewById(ViewIds.btnContinue).setOnClickListener(this);

        propertiesListView = findViewById(ViewIds.lv_hotelProperties);
        mapLayout = findViewById(ViewIds.ll_hotelMap);
        infoButton = findViewById(ViewIds.btnHotelInfo);
        photosButton = findViewById(ViewIds.btnHotelPhotos);
        mapButton = findViewById(ViewIds.btnHotelMap);

        infoButton.setOnClickListener(this);
        photosButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        // Info is the starting tab.
        infoButton.setSelected(true);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with the list as parent but not attached, so it gets the list's layout params.
        // It is added as a header only once the detail arrives, in populateHotelView.
        headerView = (ViewGroup) inflater.inflate(LayoutIds.headerview_hotel_detail_screen, propertiesListView, false);

        roomNameView = headerView.findViewById(ViewIds.tv_roomName);
        onRequestView = headerView.findViewById(ViewIds.tv_onRequest);

        headerView.findViewById(ViewIds.ll_selectRooms).setOnClickListener(this);

        photosPager = findViewById(ViewIds.viewPagerPhotos);

        headerPhotosPager = headerView.findViewById(ViewIds.viewPagerHeaderPhotos);
        // Moves the selected dot to follow the header pager's current page.
        headerPhotosPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Dots stop at 25, so from page 25 on the dots stay as they are.
                if(position < 25){
                    for(int i=0; i<photoCount; i++){
                        dotViews[i].setImageResource(DrawableIds.nonselecteditem_dot);
                    }
                    if(dotViews != null) {
                        dotViews[position].setImageResource(DrawableIds.selecteditem_dot);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Runs last, so every view that the request's success path touches has already been found.
        loadHotelDetail();
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        // These tags are the ones the two requests pass to showCancellableProgress.
        VolleyManager.getInstance(getApplicationContext()).clearCache();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("hotelDetail");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("hotelPriceDetail");
        super.onDestroy();
    }

    /**
     * Asks for the detail of the hotel in appParams's hotel info. On success it fills the
     * screen and records the hotel as a recent search.
     */
    public final void loadHotelDetail() {

        showCancellableProgress("hotelDetail", true);
        HotelDetailRequestModel requestModel = new HotelDetailRequestModel();
        // Only the channel id and the provider hotel code from the shared hotel info identify the
        // hotel in the request.
        requestModel.setChannelId(appParams.getHotelInfo().getChannelId());
        requestModel.setProviderHotelCode(appParams.getHotelInfo().getProviderCode());

        ApiRequests hotelRequests = new ApiRequests(getApplicationContext());
        hotelRequests.getHotelDetail(requestModel, new Response.Listener<HotelDetailResponseModel.Response>() {
            @Override
            public void onResponse(HotelDetailResponseModel.Response response) {
                dismissProgress();

                // The secure check is applied for any non-null response, before the error and
                // result branches.
                if(response != null){
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }
                // An error in the body wins over a result. A null response, or one with neither
                // error nor result, falls through to the generic message.
                if(response != null && response.getError() != null) {
                    showError(response.getError(), true);
                } else if (response != null && response.getResult() != null) {
                    // hotelDetail must be set before populateHotelView and
                    // createAutoCompleteModel, since both read it.
                    hotelDetail = response.getResult().getHotelFullDetail();
                    populateHotelView();
                    saveRecentSearch(createAutoCompleteModel());
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // A null VolleyError only dismisses the progress and shows no message.
                if (error != null) {
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
                }
            }
        });

    }

    /**
     * Sends the search id, the nationality and the current room requests. A result with price
     * detail is stored in AppState, saved under "HPD", and passenger payment is opened. onClick
     * calls this only after validateRooms passes.
     */
    public final void loadPriceDetail() {

        showCancellableProgress("hotelPriceDetail", false);

        HotelPriceDetailRequestModel requestModel = new HotelPriceDetailRequestModel();
        requestModel.setSearchId(appParams.getHotelInfo().getSearchId());
        requestModel.setClientNationality(clientNationalityCode);
        requestModel.setRooms(appParams.getRoomRequests());

        ApiRequests hotelRequests = new ApiRequests(getApplicationContext());
        hotelRequests.getHotelPriceDetail(requestModel, new Response.Listener<HotelPriceDetailResponseModel.Response>() {
            @Override
            public void onResponse(HotelPriceDetailResponseModel.Response response) {
                dismissProgress();

                if(response != null){
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }
                if(response != null && response.getError() != null) {
                    showError(response.getError(), false);
                } else if (response != null && response.getResult() != null && response.getResult().getPriceDetail() != null) {
                    AppState.getInstance().setHotelPriceDetail(response.getResult());
                    ActivityNavigator.startPassengersPayment(HotelDetailActivity.this, false, false);
                    saveObject(response.getResult(), "HPD");
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                if (error != null) {
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), false);
                }
            }
        });

    }

    /**
     * If no fragment with the map id is found, no map is set up.
     */
    public final void setupMapFragment(){
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.hotelMap);
        if (null != mapFragment) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap googleMap) {
                    setupMap(googleMap);
                }
            });
        }
    }

    /**
     * Shows each footer block only when it has data; blocks without data keep the visibility the
     * layout gives them. The footer is then added to the list, which must happen before
     * populateHotelView sets the adapter.
     */
    public final void addFooterContent(){

        // Description
        if(!StringUtils.isEmpty(hotelDetail.getDescription())){

            LinearLayout hotelDescription = this.footerView.findViewById(ViewIds.ll_hotelDescription);
            hotelDescription.setVisibility(View.VISIBLE);

            WebView webView = footerView.findViewById(ViewIds.webView_descriptions);

            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setSupportZoom(false);
            // The description is loaded as HTML text with a null base URL.
            webView.loadDataWithBaseURL(null, hotelDetail.getDescription(), "text/html", "UTF-8", null);
            webView.setEnabled(false);
        }

        // Location
        if(!StringUtils.isEmpty(hotelDetail.getLocation())){

            LinearLayout hotelLocation = this.footerView.findViewById(ViewIds.ll_hotelLocation);
            hotelLocation.setVisibility(View.VISIBLE);

            TextView tvHotelLocation = this.footerView.findViewById(ViewIds.tv_hotelLocation);
            tvHotelLocation.setText(hotelDetail.getLocation());

        }

        // Room description
        if(!StringUtils.isEmpty(hotelDetail.getRoomDescription())){

            LinearLayout hotelRoomDescription = this.footerView.findViewById(ViewIds.ll_hotelRoomDescription);
            hotelRoomDescription.setVisibility(View.VISIBLE);

            TextView tvHotelRoomDescription = this.footerView.findViewById(ViewIds.tv_hotelRoomDescription);
            tvHotelRoomDescription.setText(hotelDetail.getRoomDescription());

        }

        // Distances
        if(hotelDetail.getDistances()!= null && hotelDetail.getDistances().size() > 0){
            LinearLayout distances = this.footerView.findViewById(ViewIds.ll_hotelDistances);
            distances.setVisibility(View.VISIBLE);

            ListView lvDistances = this.footerView.findViewById(ViewIds.lv_hotelDistances);
            lvDistances.setAdapter(new DistanceAdapter(getApplicationContext(), hotelDetail.getDistances()));
            HelperScrollView.getListViewSize(lvDistances);
        }

        this.propertiesListView.addFooterView(this.footerView);

    }

    /**
     * The three tab methods each select one button and show one of the properties list, the photos
     * pager or the map layout, hiding the other two.
     */
    public final void selectInfoTab(){
        infoButton.setSelected(true);
        mapButton.setSelected(false);
        photosButton.setSelected(false);
        propertiesListView.setVisibility(View.VISIBLE);
        photosPager.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
    }

    public final void selectPhotosTab(){
        infoButton.setSelected(false);
        mapButton.setSelected(false);
        photosButton.setSelected(true);
        propertiesListView.setVisibility(View.GONE);
        photosPager.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.GONE);
    }

    public final void selectMapTab(){
        infoButton.setSelected(false);
        mapButton.setSelected(true);
        photosButton.setSelected(false);
        propertiesListView.setVisibility(View.GONE);
        photosPager.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Places the hotel marker only when a location permission is held. Coordinates where either
     * value is exactly 0.0 count as missing. Without a permission it asks again: directly when a
     * rationale applies, once more when the stored preference flag is set (and then clears it),
     * and otherwise through a dialog that opens the app's settings page.
     */
    public final void setupMap(final GoogleMap googleMap){
        if(hotelDetail != null && hotelDetail.getLoc() != null){
            double latitude = hotelDetail.getLoc().getLat();
            double longitude = hotelDetail.getLoc().getLon();
            if(latitude != 0.0 && longitude != 0.0){
                final LatLng hotelLatLng = new LatLng(latitude, longitude);

                int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
                // Either the fine or the coarse permission is enough to reach the map branch.
                if(permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED){
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                1);
                    }
                    else {
                        if(PermissionHelper.getPermissionPref(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                            PermissionHelper.setPermissionPref(this, Manifest.permission.ACCESS_FINE_LOCATION, false);
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    1);
                        }
                        else{
                            showLocationPermissionDialog(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 3);
                                }
                            });
                        }
                    }
                }
                else{
                    // setMyLocationEnabled needs a granted location permission, which the check
                    // above ensures.
                    googleMap.setMyLocationEnabled(true);

                    MarkerOptions marker = new MarkerOptions();
                    marker.position(hotelLatLng);
                    marker.title(hotelDetail.getHotelName());
                    googleMap.addMarker(marker);

                    // The camera move waits until the map has loaded, then centres on the hotel at
                    // zoom 13.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(hotelLatLng, 13));
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 belongs to the rooms dialog started in onClick. The result from the
        // settings page, code 3, is not handled here.
        if(requestCode == 1) {
            refreshRoomSelection();
        }
    }

    /**
     * The positive button runs the caller's action; the cancel button has no listener, so it only
     * closes the dialog.
     */
    public final void showLocationPermissionDialog(DialogInterface.OnClickListener listener){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        String message = getString(StringRes.warning_permission_location);
        dialog.setMessage(message);
        String ok = getString(StringRes.action_title_ok);
        dialog.setPositiveButton(ok, listener);
        String cancel = getString(StringRes.action_title_cancel);
        dialog.setNegativeButton(cancel, null);
        dialog.create().show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The chosen rooms come back through onActivityResult with request code 1.
        if (id == ViewIds.ll_selectRooms) {
            Intent intent = new Intent(this, DialogHotelRooms.class);
            startActivityForResult(intent, 1);
        } else if (id == ViewIds.btnHotelInfo) {
            selectInfoTab();
        } else if (id == ViewIds.btnHotelPhotos) {
            selectPhotosTab();
        } else if (id == ViewIds.btnHotelMap) {
            selectMapTab();
        } else if (id == ViewIds.btnContinue) {
            if(validateRooms()){
                loadPriceDetail();
            }
        }
    }

    /**
     * Runs two checks. The counts of all requests must add up to the hotel info's room count, and
     * the selected rooms must hold at least the requested adults and children. For example, 2
     * rooms asked with requests of num 1 and 1 pass the first check, but 3 adults asked against 2
     * covered fail the second. It relies on updateRoomSummary having recounted adultCount and
     * childCount.
     */
    public final boolean validateRooms(){
        int totalRooms =0;
        for(RoomRequestModel model : appParams.getRoomRequests()){
            totalRooms += model.getNum();
        }

        if(appParams.getHotelInfo().getRoomCount() != totalRooms){
            showMessageDialog(getResources().getString(StringRes.warning_hotel_check_your_room_count), false);
            return false;
        }

        if(appParams.getHotelInfo().getTotalAdultCount() > adultCount || appParams.getHotelInfo().getTotalChildCount() > childCount){
            showMessageDialog(getResources().getString(StringRes.error_hotel_select_rooms_for_all_guests), false);
            return false;
        }
        return true;
    }

    /**
     * The label comes from hotelDetail, so this must be called after the detail arrives.
     */
    public final HotelAutoCompleteModel createAutoCompleteModel(){
        HotelAutoCompleteModel autoCompleteModel = new HotelAutoCompleteModel();
        autoCompleteModel.setAutoCompleteId(appParams.getHotelInfo().getAutocompleteId());
        autoCompleteModel.setLabel(hotelDetail.getHotelName());

        return autoCompleteModel;
    }

    /**
     * Keeps a list of recent hotels under "HRS" and adds the model only when no saved entry has
     * the same id, ignoring case.
     */
    public final void saveRecentSearch(HotelAutoCompleteModel model) {
        List<HotelAutoCompleteModel> modelList = (List<HotelAutoCompleteModel>) loadObject(ResponseTypes.hotelAutoCompleteListType, "HRS");
        if (modelList == null) {
            modelList = new ArrayList<>();
        }

        // A missing id on either side counts as already saved
        boolean inList = false;
        for (HotelAutoCompleteModel temp : modelList) {
            if (temp.getAutoCompleteId() == null || model.getAutoCompleteId() == null ||
                    temp.getAutoCompleteId().equalsIgnoreCase(model.getAutoCompleteId())) {
                inList = true;
                break;
            }
        }

        if (!inList) {
            modelList.add(model);

            // Entries are added one at a time, so removing the oldest at index 0 keeps the list at
            // 10: an 11th entry pushes out the first.
            if (modelList.size() > 10) {
                modelList.remove(0);
            }
            saveObject(modelList, "HRS");
        }
    }

    /**
     * Fills the screen from hotelDetail in order: header texts and rating, photos, property
     * groups, room selection, map, then the list header. Tablets then get a footer and the
     * sectioned adapter; phones get the flat group adapter. A null detail shows a no-result
     * message instead.
     */
    public final void populateHotelView(){
        if(hotelDetail != null) {
            // Distances are also copied into appParams.
            appParams.setDistances(hotelDetail.getDistances());

            TextView hotelname = headerView.findViewById(ViewIds.tv_hotelName);
            TextView hotelAddress = headerView.findViewById(ViewIds.tv_hotelAddress);
            TextView hotelCity = headerView.findViewById(ViewIds.tv_hotelCity);

            hotelname.setText(hotelDetail.getHotelName());
            hotelAddress.setText(hotelDetail.getAddress());

            HotelInfoModel model = appParams.getHotelInfo();
            // The address is written back into the shared hotel info.
            model.setHotelAddress(hotelDetail.getAddress());
            hotelCity.setText(model.getHotelDistrictCityName());

            AppCompatRatingBar ratingbar = headerView.findViewById(ViewIds.ratingbarHotelStars);
            RatingStyler ratingStyler = new RatingStyler(getApplicationContext());
            ratingbar.setRating(hotelDetail.getStars());
            ratingStyler.applyStyle(ratingbar);

            // setupPhotos reads headerView, which onCreate has already inflated.
            setupPhotos();

            // The groups are built before the adapters below are created over the group lists.
            addPropertyGroups();

            refreshRoomSelection();

            setupMapFragment();

            // The header, and on tablets the footer, are added before setAdapter; older Android
            // versions reject adding a header after an adapter is set.
            this.propertiesListView.addHeaderView(headerView);

            if(DeviceUtils.isTablet(getApplicationContext())){
                // update footerView
                footerView = (ViewGroup) getLayoutInflater().inflate(LayoutIds.footerview_hotel_detail_tablet, propertiesListView, false);
                addFooterContent();
                TabletSectionAdapter adapter = new TabletSectionAdapter();
                propertiesListView.setAdapter(adapter);
            }
            else{
                PropertiesListAdapter propertiesListAdapter = new PropertiesListAdapter(HotelDetailActivity.this, LayoutIds.listitem_hotel_detail_properties, propertyLists);
                propertiesListView.setAdapter(propertiesListAdapter);
            }
        } else {
            showMessageDialog(getString(StringRes.warning_general_no_result), true);
        }
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_hotel_info);
    }
}
