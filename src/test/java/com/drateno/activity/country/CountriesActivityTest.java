/*
 * Tests the country picker, launched directly with showPhoneCode set. pick opens a fresh picker,
 * types a search and clicks the first row, then returns the result intent held by the activity
 * shadow. The search nl must return Netherlands with id 10, code NL and phone code 31. After five
 * more picks, a new picker must list five recent searches.
 */
package com.drateno.activity.country;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.Device;
import com.drateno.R;
import testing.Flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountriesActivityTest {

    @Rule
    public final Device device = new Device();

    @Test
    public void searchByCodePickReturnsTheCountryAndTheLastFivePicksStay() throws Exception {
        Flows.logIn(device, Flows.ADMIN, Flows.ADMIN_PASSWORD);
        Intent picked = pick("nl");
        assertEquals(10, picked.getIntExtra("id", 0));
        assertEquals("NL", picked.getStringExtra("code"));
        assertEquals("Netherlands", picked.getStringExtra("country"));
        assertEquals("31", picked.getStringExtra("phoneCode"));

        // Counting nl, six countries are picked in all, but only five recent entries stay.
        // Netherlands, the earliest, is gone, and row 0 holds Turkey, the oldest of the five kept.
        for (String search : new String[]{"turk", "germ", "fran", "king", "spai"}) {
            pick(search);
        }
        CountriesActivity picker = open();
        ListView recent = picker.findViewById(R.id.lv_recentSearches);
        assertEquals(5, recent.getAdapter().getCount());
        assertEquals("Turkey  (TR)", ((TextView) recent.getAdapter().getView(0, null, recent).findViewById(R.id.tv_countryInfo)).getText().toString());
    }

    private CountriesActivity open() {
        CountriesActivity picker = device.launch(CountriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountriesActivity.class).putExtra("showPhoneCode", true));
        ListView list = picker.findViewById(R.id.lv_countriesList);
        // Returns only once the adapter is set and has more than one row.
        assertTrue(device.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
        return picker;
    }

    private Intent pick(String search) {
        CountriesActivity picker = open();
        Flows.type(picker, R.id.et_search_box, search);
        ListView list = picker.findViewById(R.id.lv_countriesList);
        // Clicks position 0 through the adapter's view for that row, then reads the result intent
        // the picker set on its shadow.
        list.getAdapter().getView(0, null, list).performClick();
        return shadowOf(picker).getResultIntent();
    }
}
