/*
 * Holds, in one process-wide instance, the state of a hotel search that several screens share: the
 * search form writes the rooms and booking details here, and setters take the results, boards,
 * room requests and distances. getHotelGuests turns the searched rooms into one blank guest per
 * person. Most fields are plain holders with getters and setters, but searchRooms is a fixed list,
 * so callers change its contents rather than replace it. setRoomTitle should run before
 * getHotelGuests, which puts that title on each room's first adult.
 */
package app.session;

import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.PassengerType;
import com.drateno.models.hotel.HotelAgencyCommisionModel;
import com.drateno.models.hotel.HotelFilterModel;
import com.drateno.models.hotel.HotelInfoModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.service.models.hoteldetail.HotelDistanceModel;
import com.drateno.service.models.hotelpricedetail.RoomRequestModel;
import com.drateno.service.models.hotelsearch.HotelSearchRoomModel;
import com.drateno.service.models.hotelsearch.SearchResultBoardModel;
import com.drateno.service.models.hotelsearch.SearchResultModel;
import com.drateno.util.general.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel search the user is building and browsing: the search and booking details, the rooms
 * searched for, the results and their filters, and the rooms chosen.
 */
public class HotelSearchSession {

    private static final String IMAGE_HOST = "https://img.hotelimages.example";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process, so every
     * caller sees and changes the same search.
     */
    private static HotelSearchSession instance;

    private HotelInfoModel hotelInfo = new HotelInfoModel();
    /**
     * Null until setAgencyCommission is called, while the filters and hotel info start as empty
     * models and the result lists start as null.
     */
    private HotelAgencyCommisionModel agencyCommission;
    private HotelFilterModel hotelFilter = new HotelFilterModel();
    private HotelFilterModel mapFilter = new HotelFilterModel();
    /**
     * Final and never reassigned, so a new search clears and refills this same list instead of
     * setting a new one.
     */
    private final List<HotelSearchRoomModel> searchRooms = new ArrayList<>();
    private List<SearchResultModel> searchResults;
    private List<SearchResultBoardModel> searchBoards;
    private List<RoomRequestModel> roomRequests;
    private List<HotelDistanceModel> distances;
    private String roomTitle;

    /**
     * Synchronized so that two threads asking at once cannot each create an instance.
     */
    public static synchronized HotelSearchSession getInstance() {
        if (instance == null) {
            instance = new HotelSearchSession();
        }
        return instance;
    }

    /**
     * The word that titles each searched room, from the app's texts.
     */
    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    /**
     * One guest per adult and child of each searched room, titled with the room's number. Adults
     * are 12 or older, and each child is of the age searched for.
     */
    public List<PassengerModel> getHotelGuests() {
        // Example: two rooms, each with 2 adults and a child aged 5, give six guests in room
        // order. For T as roomTitle, these are the titled adult "T 1", an untitled adult and a
        // child aged 5 to 6, then the same three for "T 2".
        List<PassengerModel> guests = new ArrayList<>();
        for (int i = 0; i < searchRooms.size(); i++) {
            HotelSearchRoomModel room = searchRooms.get(i);
            for (int a = 0; a < room.getAdultCount(); a++) {
                // Only the first adult of a room carries the title, numbered from 1. roomTitle is
                // joined as it stands, so it should be set before this runs.
                guests.add(createGuest(PassengerType.ADULT, a == 0 ? roomTitle + " " + (i + 1) : null, 12, 120));
            }
            for (int c = 0; c < room.getChildAges().size(); c++) {
                // A child's age range spans one year from the age searched for, so 7 gives 7 to 8.
                guests.add(createGuest(PassengerType.CHILD, null, room.getChildAges().get(c), room.getChildAges().get(c) + 1));
            }
        }
        return guests;
    }

    /**
     * Every guest starts with the same gender, and the room title is null for every guest after
     * the first adult of a room.
     */
    private PassengerModel createGuest(PassengerType type, String roomTitle, int minimumAge, int maximumAge) {
        PassengerModel guest = new PassengerModel();
        guest.setMinimumAge(minimumAge);
        guest.setMaximumAge(maximumAge);
        guest.setGender(GenderType.MALE);
        guest.setPersontype(type);
        guest.setRoomTitle(roomTitle);
        return guest;
    }

    /**
     * "District, City", or the one of them that is known.
     */
    public String formatDistrictCity(String district, String city) {
        // With an empty district this gives the city alone, or an empty string when both are
        // empty. Otherwise it gives the district, joined to the city with a comma when the city is
        // known.
        if (StringUtils.isEmpty(district)) {
            return StringUtils.isEmpty(city) ? "" : city;
        }
        return StringUtils.isEmpty(city) ? district : district + ", " + city;
    }

    /**
     * Hotel images come as paths on the image host.
     */
    public String buildImageUrl(String path) {
        // Anything that already starts with http, including https, is kept as given. path must not
        // be null.
        return path.startsWith("http") ? path : IMAGE_HOST + path;
    }

    public HotelInfoModel getHotelInfo() {
        return hotelInfo;
    }

    public void setHotelInfo(HotelInfoModel hotelInfo) {
        this.hotelInfo = hotelInfo;
    }

    public HotelAgencyCommisionModel getAgencyCommission() {
        return agencyCommission;
    }

    public void setAgencyCommission(HotelAgencyCommisionModel agencyCommission) {
        this.agencyCommission = agencyCommission;
    }

    public HotelFilterModel getHotelFilter() {
        return hotelFilter;
    }

    public HotelFilterModel getMapFilter() {
        return mapFilter;
    }

    public void setMapFilter(HotelFilterModel mapFilter) {
        this.mapFilter = mapFilter;
    }

    public List<HotelSearchRoomModel> getSearchRooms() {
        return searchRooms;
    }

    public List<SearchResultModel> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<SearchResultModel> searchResults) {
        this.searchResults = searchResults;
    }

    public List<SearchResultBoardModel> getSearchBoards() {
        return searchBoards;
    }

    public void setSearchBoards(List<SearchResultBoardModel> searchBoards) {
        this.searchBoards = searchBoards;
    }

    public List<RoomRequestModel> getRoomRequests() {
        return roomRequests;
    }

    public void setRoomRequests(List<RoomRequestModel> roomRequests) {
        this.roomRequests = roomRequests;
    }

    public List<HotelDistanceModel> getDistances() {
        return distances;
    }

    public void setDistances(List<HotelDistanceModel> distances) {
        this.distances = distances;
    }
}
