/*
 * One bookable room within a search result board: availability and refund flags, key, counts of
 * free rooms, adults and children, price, currency and board. Implementing Item lets it be held
 * wherever Item is expected.
 */
package com.drateno.service.models.hotelsearch;

import com.drateno.models.sectionitem.Item;

public class AvailableRoomModel implements Item {
    private boolean roomAvailable;
    private boolean nonRefundable;
    private int boardId;
    private String roomKey;
    private int availableCount;
    private int adultCount;
    private int childCount;
    private double roomPrice;
    private String roomName;
    private boolean onRequest;
    private String currency;
    private String boardName;

    public boolean isRoomAvailable() {
        return roomAvailable;
    }

    public boolean isNonRefundable() {
        return nonRefundable;
    }

    public int getBoardId() {
        return boardId;
    }

    /**
     * Board id and name are the only values that can be reassigned; every other field is read-only
     * through this class.
     */
    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public int getAdultCount() {
        return adultCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public double getRoomPrice() {
        return roomPrice;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isOnRequest() {
        return onRequest;
    }

    public String getCurrency() {
        return currency;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    /**
     * Constant false for every room, whatever its fields hold, so it is never treated as a section
     * entry.
     */
    @Override
    public boolean isSection() {
        return false;
    }
}
