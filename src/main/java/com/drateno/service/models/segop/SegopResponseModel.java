/*
 * Read-only segop result pairing a success flag, false unless filled, with the segopList rows. The
 * nested Response binds it into BaseResponseModel.
 */
package com.drateno.service.models.segop;

import com.drateno.service.models.base.BaseResponseModel;

import java.util.List;

public class SegopResponseModel {
    private boolean success;
    private List<SegopListModel> segopList;

    public boolean isSuccess() {
        return success;
    }

    public List<SegopListModel> getSegopList() {
        return segopList;
    }

    public static class Response extends BaseResponseModel<SegopResponseModel> {
    }
}
