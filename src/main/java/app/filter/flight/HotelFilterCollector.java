/*
 * Scans hotel search results once to gather distinct hotel names, star ratings and board
 * descriptions, plus price and score bounds. The same scan flags each hotel as room-available or
 * refundable. The gathered options are then written into the session's hotel filter and map
 * filter, each only when it exists. The collector's fields keep their values between calls, so a
 * second call merges with the first.
 */
package app.filter.flight;

import app.session.HotelSearchSession;

import com.drateno.models.hotel.HotelFilterModel;
import com.drateno.service.models.hotelsearch.AvailableRoomModel;
import com.drateno.service.models.hotelsearch.SearchResultBoardModel;
import com.drateno.service.models.hotelsearch.SearchResultModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotelFilterCollector {

    //Collectors
    public List<String> hotelNames = new ArrayList<>();
    /**
     * Each hotel's price is the first board's minimum reference price, and hotels without boards
     * leave the price bounds unchanged.
     */
    public int minPrice = Integer.MAX_VALUE, maxPrice = 0;
    public double minScore = 0, maxScore = 0;
    public List<Integer> stars = new ArrayList<>();
    public List<String> boards = new ArrayList<>();

    public HotelFilterCollector() {

    }

    public void collectHotelFilters(List<SearchResultModel> hotels) {

        for (SearchResultModel hotel : hotels) {
            //check hotel names
            if (!hotelNames.contains(hotel.getHotel().getHotelName())) {
                hotelNames.add(hotel.getHotel().getHotelName());
            }

            //check price
            if (hotel.getBoards() != null && hotel.getBoards().size() > 0) {
                double refPrice = hotel.getBoards().get(0).getMinRefPrice();
                // The minimum is truncated and the maximum ceiled, so a price of 99.6 gives 99 and
                // 100.
                if (minPrice > refPrice)
                    minPrice = (int) refPrice;

                if (maxPrice < refPrice)
                    maxPrice = (int) Math.ceil(refPrice);
            }

            //check min score
            if (hotel.getHotel().getHotelReviews() != null) {
                // Hotels without reviews do not affect the score bounds.
                double hotelScore = hotel.getHotel().getHotelReviews().getScore();
                if (minScore > hotelScore)
                    minScore = hotelScore;

                if (maxScore < hotelScore)
                    maxScore = hotelScore;
            }

            //check star
            if (!stars.contains(hotel.getHotel().getHotelStars())) {
                stars.add(hotel.getHotel().getHotelStars());
            }

            if (hotel.getBoards() != null && hotel.getBoards().size() > 0) {
                for (SearchResultBoardModel board : hotel.getBoards()) {
                    //check boards
                    if (!boards.contains(board.getDescription().trim())) {
                        boards.add(board.getDescription().trim());
                    }

                    if (board.getRooms() != null && board.getRooms().size() > 0) {
                        for (AvailableRoomModel room : board.getRooms()) {
                            // A hotel is marked room-available when any room on any board is
                            // available, and refundable when any room is refundable.
                            if (room.isRoomAvailable())
                                hotel.setCustomRoomAvailable(true);
                            if (!room.isNonRefundable())
                                hotel.setCustomRefundable(true);
                        }
                    }
                }
            }

        }

        //sort elements
        sortStrings(hotelNames);
        // Reverse order puts five stars before four.
        Collections.sort(stars, Collections.<Integer>reverseOrder());

        //initialize hotel filter object
        HotelFilterModel hotelFilter = HotelSearchSession.getInstance().getHotelFilter();
        if (hotelFilter != null) {
            // The hotel list is refilled in place, while the stars and boards lists are handed
            // over as the collector's own list objects.
            hotelFilter.getHotelList().clear();
            hotelFilter.getHotelList().addAll(hotelNames);
            hotelFilter.setMinPrice(minPrice);
            hotelFilter.setMaxPrice(maxPrice);
            hotelFilter.setStars(stars);
            hotelFilter.setBoards(boards);
            hotelFilter.setMaxScore(maxScore);
            hotelFilter.setMinScore(minScore);
        }

        // The map filter, which holds the user's choices, starts a new search with every option.
        HotelFilterModel mapFilter = HotelSearchSession.getInstance().getMapFilter();
        if (mapFilter != null) {
            mapFilter.setMinPrice(minPrice);
            mapFilter.setMaxPrice(maxPrice);
            mapFilter.setFreeCancelation(false);
            mapFilter.setAvailableHotel(false);
            mapFilter.getHotelList().clear();
            mapFilter.getHotelList().addAll(hotelNames);
            mapFilter.getStars().clear();
            mapFilter.setStars(stars);
            mapFilter.getBoards().clear();
            mapFilter.setBoards(boards);
            mapFilter.setMinScore(minScore);
            mapFilter.setMaxScore(maxScore);
        }

    }

    /**
     * Uses the same null-first natural ordering as the flight collector, sorting the list in
     * place.
     */
    public final void sortStrings(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String v1, String v2) {
                if (v1 != null && v2 != null)
                    return v1.compareTo(v2);
                if (v1 == null)
                    return v2 == null ? 0 : -1;
                return 1;
            }
        });
    }

}
