/*
 * Lets the user choose how many of each room to book from search boards shown as sections of
 * rooms, and allows rooms from only one board at a time. onCreate flattens the boards from
 * appParams into one list of section headers and rooms. It then either restores a saved selection
 * or builds a default one from the first board's reference indexes, and shows the list through
 * RoomListAdapter. Each row's plus and minus buttons call addRoom and removeRoom, which update
 * roomRequests, the guest totals and the chosen board, refresh the price and the list, and write
 * the requests back to appParams. Closing and back both go through validateAndFinish, which
 * finishes only when the room and guest counts cover the booking.
 */
package com.drateno.activity.hotel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import com.drateno.base.BaseActivity;
import com.drateno.models.sectionitem.Item;
import com.drateno.models.sectionitem.SectionItem;
import com.drateno.service.models.hotelpricedetail.RoomRequestModel;
import com.drateno.service.models.hotelsearch.AvailableRoomModel;
import com.drateno.service.models.hotelsearch.SearchResultBoardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hotel rooms selection dialog
 */
public class DialogHotelRooms extends BaseActivity {

    /**
     * Section headers and rooms in display order; adapter positions index straight into this list,
     * so addRoom and removeRoom cast the entry at a row position to AvailableRoomModel.
     */
    public ArrayList<Item> items = new ArrayList<>();
    /**
     * One request per distinct room key, with a count in num; it is written to appParams after
     * every add or remove.
     */
    public List<RoomRequestModel> roomRequests = new ArrayList<>();
    /**
     * Board whose rooms are currently selected; -1 means nothing is selected and a room from any
     * board may be picked. It starts at 0, matching the first board that buildRoomRequests draws
     * from.
     */
    public int boardIndex = 0;
    /**
     * Running guest capacity of the selection: each selected copy of a room adds that room's adult
     * and child counts.
     */
    public int adultTotal = 0, childTotal = 0;
    public List<SearchResultBoardModel> searchBoards;
    public RoomListAdapter roomAdapter;
    public TextView totalPriceView;

    /**
     * Sums num over all requests. For example, a booking of 2 rooms passes the first check with
     * one request of num 2. Guest totals may exceed the booked guests, because only a shortfall is
     * rejected.
     */
    public final void validateAndFinish() {
        int roomTotal = 0;

        for (int i=0; i<roomRequests.size(); i++)
            roomTotal = roomTotal + roomRequests.get(i).getNum();

        if (appParams.getHotelInfo().getRoomCount() != roomTotal) {
            showMessageDialog(getResources().getString(StringRes.warning_hotel_check_your_room_count), false);
        } else if (appParams.getHotelInfo().getTotalAdultCount() > adultTotal || appParams.getHotelInfo().getTotalChildCount() > childTotal) {
            showMessageDialog(getResources().getString(StringRes.error_hotel_select_rooms_for_all_guests), false);
        } else {
            finish();
        }
    }

    /**
     * Rooms from a board other than boardIndex are refused with an alert, unless boardIndex is -1.
     * A room whose key is already requested gets num raised by one, up to its available count.
     * Otherwise a new request is added with num 1 and the room's price.
     */
    public void addRoom(int position) {
        AvailableRoomModel selectedRoom = (AvailableRoomModel) items.get(position);

        if (selectedRoom.getBoardId() == boardIndex || boardIndex == -1) { // selectable
            boolean isNewRoom = true;

            for (RoomRequestModel r : roomRequests) {
                if (r.getRoomKey().equals(selectedRoom.getRoomKey())) {
                    // With an available count of 2 and num already 2, the alert shows the limit
                    // and num and the totals stay unchanged.
                    if (selectedRoom.getAvailableCount() > r.getNum()) { // can be added new one
                        r.setNum(r.getNum() + 1);
                        adultTotal = adultTotal + selectedRoom.getAdultCount();
                        childTotal = childTotal + selectedRoom.getChildCount();
                    } else { // show not selectable alert
                        showMessageDialog(
                                getResources().getString(StringRes.warning_hotel_selectable_max_room_count) + " : " + selectedRoom.getAvailableCount(),
                                false);
                    }

                    isNewRoom = false;
                    break;
                }
            }

            if (isNewRoom) {
                RoomRequestModel newRoom = new RoomRequestModel();
                newRoom.setRoomKey(selectedRoom.getRoomKey());
                newRoom.setNum(1);
                newRoom.setRoomPrice(selectedRoom.getRoomPrice());
                roomRequests.add(newRoom);
                adultTotal = adultTotal + selectedRoom.getAdultCount();
                childTotal = childTotal + selectedRoom.getChildCount();
            }

            // Locks the selection to the tapped room's board until every request is removed.
            boardIndex = selectedRoom.getBoardId();

            updateTotalPrice();
            roomAdapter.notifyDataSetChanged();

            appParams.getHotelInfo().setBoardIndex(boardIndex);

        } else { // show error alert
            showMessageDialog(getResources().getString(StringRes.warning_hotel_one_board_is_allowed), false);
        }

        // Runs on the refused path too, so appParams always holds the current list.
        appParams.setRoomRequests(roomRequests);
    }

    /**
     * Mirrors addRoom. The matching request loses one copy and is dropped at 1, and the room's
     * guests are subtracted. If no request matches the key, nothing but the refresh happens.
     */
    public void removeRoom(int position) {
        AvailableRoomModel selectedRoom = (AvailableRoomModel) items.get(position);

        if (selectedRoom.getBoardId() == boardIndex || boardIndex == -1) { // selectable
            for (RoomRequestModel r : roomRequests) {
                if (r.getRoomKey().equals(selectedRoom.getRoomKey())) {
                    if (r.getNum() == 1) { // delete
                        // The break right after this removal stops the for-each before it touches
                        // the changed list again, which would otherwise throw
                        // ConcurrentModificationException.
                        roomRequests.remove(r);
                    } else {
                        r.setNum(r.getNum() - 1);
                    }

                    adultTotal = adultTotal - selectedRoom.getAdultCount();
                    childTotal = childTotal - selectedRoom.getChildCount();
                    break;
                }
            }

            // Once the last request is gone, boardIndex returns to -1 so the next add may pick any
            // board.
            if (roomRequests.size() == 0) // all deleted, all boards are selectable again
                boardIndex = -1;

            updateTotalPrice();
            roomAdapter.notifyDataSetChanged();

            appParams.getHotelInfo().setBoardIndex(boardIndex);

        } else { // show error alert
            showMessageDialog(getResources().getString(StringRes.warning_hotel_one_board_is_allowed), false);
        }

        appParams.setRoomRequests(roomRequests);
    }

    /**
     * Each board adds a header, with an empty title when its description is null, followed by its
     * rooms. Each room is tagged with the board's position in searchBoards and with its name.
     * Boards A with 2 rooms and B with 1 give [A, a1, a2, B, b1] with board ids 0, 0, 1. The local
     * boardIndex hides the field, which stays unchanged.
     */
    public final void buildItems() {
        int boardIndex = 0;

        items.clear();
        for (SearchResultBoardModel b : searchBoards) {
            if (b.getDescription() != null) {
                items.add(new SectionItem(b.getDescription()));
            } else {
                items.add(new SectionItem(""));
            }

            for (AvailableRoomModel r : b.getRooms()) {
                r.setBoardId(boardIndex);
                r.setBoardName(b.getDescription());
                items.add(r);
            }

            boardIndex++;
        }
    }

    /**
     * Builds the default selection from the first board only, after resetting the totals and the
     * list. Each reference index counts one copy of the room at that index, so refIndexes [0, 0,
     * 2] give num 2 for room 0's key and num 1 for room 2's key, if those keys differ.
     */
    public final void buildRoomRequests() {
        adultTotal = 0;
        childTotal = 0;
        roomRequests.clear();

        for (int index : searchBoards.get(0).getRefIndexes()) {
            AvailableRoomModel r = searchBoards.get(0).getRooms().get(index);
            String roomKey = r.getRoomKey();
            boolean isNewRoom = true;

            for (RoomRequestModel rr : roomRequests) {
                if (rr.getRoomKey().equals(roomKey)) {
                    rr.setNum(rr.getNum() + 1);
                    adultTotal = adultTotal + r.getAdultCount();
                    childTotal = childTotal + r.getChildCount();

                    isNewRoom = false;
                    break;
                }
            }

            if (isNewRoom) {
                RoomRequestModel newRoom = new RoomRequestModel();
                newRoom.setRoomKey(r.getRoomKey());
                newRoom.setNum(1);
                newRoom.setRoomPrice(r.getRoomPrice());
                roomRequests.add(newRoom);
                adultTotal = adultTotal + r.getAdultCount();
                childTotal = childTotal + r.getChildCount();
            }
        }

        appParams.setRoomRequests(roomRequests);
    }

    /**
     * Sums num times roomPrice, for example 2 × 100.0 + 1 × 80.0 = 280.0. It shows the sum with
     * priceFormat and the agency currency, and stores it as the booking total in the hotel info.
     */
    public void updateTotalPrice() {
        double totalPrice = 0.0;
        for (RoomRequestModel r : roomRequests) {
            totalPrice = totalPrice + ((double)r.getNum() * r.roomPrice);
        }
        totalPriceView.setText(
                String.format("%s : %s %s",
                        getResources().getString(StringRes.title_total_price),
                        priceFormat.format(totalPrice),
                        getAgencyCurrency()));
        appParams.getHotelInfo().setHotelBookingTotalPrice(totalPrice);
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_hotel_rooms;
    }

    /**
     * Back runs the same check as the close button, so the screen cannot be left with counts that
     * fall short.
     */
    @Override
    public void onBackPressed() {
        validateAndFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When recreated from saved state, the screen closes instead of rebuilding its selection.
        if (savedInstanceState != null) {
            finish();
        } else {
            // Keeps a tap outside from dismissing the screen without validateAndFinish.
            setFinishOnTouchOutside(false);

            totalPriceView = findViewById(ViewIds.tv_total_price);
            searchBoards = appParams.getSearchBoards();

            // Without boards, the list, the price and roomAdapter are never set up; only the close
            // button is wired.
            if (searchBoards != null && searchBoards.size() > 0) {
                buildItems();

                // A previously saved selection wins over the default from buildRoomRequests. The
                // board comes from the booking info, and the guest totals from the selected rooms.
                if (appParams.getRoomRequests() != null && appParams.getRoomRequests().size() > 0) {
                    roomRequests = appParams.getRoomRequests();
                    boardIndex = appParams.getHotelInfo().getBoardIndex();
                    for (Item item : items) {
                        for (RoomRequestModel r : roomRequests) {
                            if (!item.isSection() && r.getRoomKey().equals(((AvailableRoomModel) item).getRoomKey())) {
                                // Guest totals are rebuilt as num times the room's counts for
                                // every item whose key matches a request. A request of num 2 for a
                                // room with 2 adults adds 4 adults.
                                adultTotal += r.getNum() * ((AvailableRoomModel) item).getAdultCount();
                                childTotal += r.getNum() * ((AvailableRoomModel) item).getChildCount();
                            }
                        }
                    }

                } else {
                    buildRoomRequests();
                }

                // Depends on totalPriceView, which is looked up above.
                updateTotalPrice();

                roomAdapter = new RoomListAdapter(items);
                RecyclerView recyclerView = findViewById(ViewIds.recyclerView_rooms);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
                recyclerView.setAdapter(roomAdapter);
            }

            findViewById(ViewIds.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateAndFinish();
                }
            });
        }
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    /**
     * Uses view type 1 for section headers and 2 for rooms, and binds each row through its
     * holder's bind.
     */
    public class RoomListAdapter extends RecyclerView.Adapter<DialogHotelRooms.RoomListAdapter.ItemViewHolder> {

        public List<Item> items;

        public RoomListAdapter(List<Item> items) {
            this.items = items;
        }

        @Override
        public DialogHotelRooms.RoomListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;

            switch (viewType) {
                case 1: // section header
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.section_hotel_rooms_title, parent, false);
                    return new SectionViewHolder(v);

                default:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(LayoutIds.listitem_hotel_rooms, parent, false);
                    return new RoomViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(DialogHotelRooms.RoomListAdapter.ItemViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).isSection() ? 1 : 2;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The base bind does nothing; each subclass casts the item to its own model.
         */
        public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(View view) {
                super(view);
            }

            public void bind(Item item, int position) {
                // default implementation
            }

        }

        public class SectionViewHolder extends ItemViewHolder {

            public TextView titleView;

            public SectionViewHolder(View view) {
                super(view);
                titleView = view.findViewById(ViewIds.tv_title_section);
            }

            public void bind(Item item, int position) {
                SectionItem i = (SectionItem) item;
                titleView.setText(i.getTitle());
            }

        }

        public class RoomViewHolder extends ItemViewHolder {

            public LinearLayout adultLayout;
            public LinearLayout childLayout;
            public LinearLayout minusLayout;
            public LinearLayout plusLayout;
            public LinearLayout rowBackgroundLayout;
            public TextView roomNameView;
            public TextView nonRefundableView;
            public TextView onRequestView;
            public TextView adultCountView;
            public TextView childCountView;
            public TextView roomCountView;
            public TextView roomPriceView;

            public RoomViewHolder(View view) {
                super(view);

                roomNameView = view.findViewById(ViewIds.tv_roomName);
                nonRefundableView = view.findViewById(ViewIds.tv_nonRefundable);
                onRequestView = view.findViewById(ViewIds.tv_onRequest);
                adultCountView = view.findViewById(ViewIds.tv_adultCount);
                childCountView = view.findViewById(ViewIds.tv_childCount);
                roomCountView = view.findViewById(ViewIds.tv_roomCount);
                roomPriceView = view.findViewById(ViewIds.tv_roomPrice);
                adultLayout = view.findViewById(ViewIds.ll_adult_person);
                childLayout = view.findViewById(ViewIds.ll_child_person);
                minusLayout = view.findViewById(ViewIds.ll_minus);
                plusLayout = view.findViewById(ViewIds.ll_plus);
                rowBackgroundLayout = view.findViewById(ViewIds.ll_roomRowBackground);
            }

            /**
             * Hides the adult or child block when that count is 0 and paints non-refundable rows
             * yellow, other rows white. It shows the requested count for this room's key, or 0
             * when there is none.
             */
            public void bind(Item item, final int position) {
                AvailableRoomModel i = (AvailableRoomModel) item;
                roomNameView.setText(i.getRoomName());

                adultLayout.setVisibility(i.getAdultCount() == 0 ? View.GONE : View.VISIBLE);
                childLayout.setVisibility(i.getChildCount() == 0 ? View.GONE : View.VISIBLE);

                if (i.isNonRefundable()) {
                    nonRefundableView.setVisibility(View.VISIBLE);
                    rowBackgroundLayout.setBackgroundColor(Color.YELLOW);
                } else {
                    nonRefundableView.setVisibility(View.GONE);
                    rowBackgroundLayout.setBackgroundColor(Color.WHITE);
                }

                onRequestView.setVisibility(i.isOnRequest() ? View.VISIBLE : View.GONE);

                adultCountView.setText(String.valueOf(i.getAdultCount()));
                childCountView.setText(String.valueOf(i.getChildCount()));

                int roomCounter = 0;
                // If several requests shared a key the last would win, but addRoom and
                // buildRoomRequests keep one request per key.
                for (RoomRequestModel rr : roomRequests) {
                    if (i.getRoomKey().equals(rr.getRoomKey())) {
                        roomCounter = rr.getNum();
                    }
                }

                roomCountView.setText(String.format("%s %s", String.valueOf(roomCounter), getString(StringRes.title_hotel_room)));
                roomPriceView.setText(String.format(" (%s %s)", priceFormat.format(i.getRoomPrice()), i.getCurrency()));

                // The listeners capture the position bound here; every add or remove calls
                // notifyDataSetChanged, which rebinds the rows with fresh listeners.
                minusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeRoom(position);
                    }
                });

                plusLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addRoom(position);
                    }
                });
            }

        }
    }

}
