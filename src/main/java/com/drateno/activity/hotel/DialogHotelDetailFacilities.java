/*
 * Fills a list from the "data" string extra using the facility row layout. When that extra is
 * absent, it uses the distances held by appParams, and with neither the list stays empty. The
 * title comes from the "title" extra, and the close button finishes the screen.
 */
package com.drateno.activity.hotel;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drateno.base.BaseActivity;

import java.util.ArrayList;

import app.flight.adapters.DistanceAdapter;
import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * One group of a hotel's details: the texts it is given, or, without texts, the distances of the
 * hotel shown last.
 */
public class DialogHotelDetailFacilities extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(ViewIds.tv_title)).setText(getIntent().getStringExtra("title"));
        ListView list = findViewById(ViewIds.lv_facilities);
        ArrayList<String> data = getIntent().getStringArrayListExtra("data");
        // A data list that is not null wins, even when it is empty.
        if (data != null) {
            list.setAdapter(new ArrayAdapter<>(this, LayoutIds.listitem_hotel_detail_facilities, ViewIds.tv_facilities, data));
        } else if (appParams.getDistances() != null) {
            list.setAdapter(new DistanceAdapter(this, appParams.getDistances()));
        }
        findViewById(ViewIds.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_hotel_detail_facilities;
    }
}
