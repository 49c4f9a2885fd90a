/*
 * Shows a searchable country list and hands the chosen country back to the calling screen as an
 * activity result. onCreate fills allCountries and filteredCountries from the AppState cache, or
 * starts a fetch when the cache is empty; onCountriesResult later fills them the same way. Typing
 * narrows filteredCountries, and each change builds a new CountryListAdapter over that same list.
 * Picking a country from the main list adds it to a recent list saved under "LCM", which onCreate
 * shows in a header above the main list. Picking from either list returns id, code, name and phone
 * code, then finishes.
 */
package com.drateno.activity.country;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.R;
import api.RequestManager;
import app.booking.callbacks.CountriesHandler;
import app.session.AppState;
import app.types.ResponseTypes;

import com.drateno.base.BaseActivity;
import com.drateno.service.models.countries.CountryModel;
import com.drateno.service.models.general.RestError;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CountriesActivity extends BaseActivity {

    public ListView countriesList;

    /**
     * Read from the "showPhoneCode" intent extra in onCreate (default false); both adapters use it
     * to decide whether the phone code label is shown.
     */
    public boolean showPhoneCode;

    /**
     * Header holding the recent-countries list and its title; onCreate adds it to countriesList
     * and filterCountries removes it.
     */
    public ViewGroup headerView;

    /**
     * allCountries keeps the full list for resetting searches; filteredCountries is the list the
     * main adapter wraps, so it is cleared and refilled in place.
     */
    public List<CountryModel> allCountries = new ArrayList<>();
    public List<CountryModel> filteredCountries = new ArrayList<>();

    /**
     * Replaced in onCreate by whatever loadObject returns for "LCM", so it can be null when
     * nothing was saved.
     */
    public List<CountryModel> recentCountries = new ArrayList<>();

    @Override
    public boolean isPortraitLocked() {
        // Portrait lock applies on phones only; tablets may rotate.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.title_general_countries);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_countries;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();

        // Uses the same "getCountries" tag given to showCancellableProgress, so an unfinished
        // fetch does not outlive the screen.
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getCountries");
    }

    /********************************************** SEARCH ********************************************/


    public final void filterCountries(String s) {
        // this is a new query, remove header view which may be attached for LAST search
        countriesList.removeHeaderView(headerView);

        // Only onCreate adds the header, so once a non-empty query removes it, the recent list
        // stays detached even when the box is cleared.
        filteredCountries.clear();

        for (CountryModel country : allCountries) {
            // Case-insensitive substring match on name or code, e.g. "fr" matches a code "FR" and
            // any name containing "fr".
            if (country.getName().toLowerCase().contains(s.toLowerCase()) || country.getCountryCode().toLowerCase().contains(s.toLowerCase())) {
                filteredCountries.add(country);
            }
        }

        setupAdapter();
    }

    public final void setupAdapter() {
        // The adapter wraps filteredCountries itself, so selectCountry's positions index the same
        // list that getView draws.
        CountryListAdapter adapter = new CountryListAdapter(this, R.layout.listitem_countries_screen, filteredCountries);
        countriesList.setFastScrollEnabled(true);
        countriesList.setAdapter(adapter);
    }

    /********************************************** SEARCH ********************************************/

    public void onCountriesResult(boolean success) {
        dismissProgress();
        if (success) {
            // A success with a null or empty cache leaves both lists empty and sets no adapter.
            if (AppState.getInstance().getCountries() != null && AppState.getInstance().getCountries().size() > 0) {
                // Appends rather than replaces, which relies on this running once after onCreate
                // found the cache empty.
                allCountries.addAll(AppState.getInstance().getCountries());
                filteredCountries.addAll(AppState.getInstance().getCountries());
                setupAdapter();
            }
        } else {
            RestError errorMessage = AppState.getInstance().getRestError();
            // On failure the error is read from AppState, where the request is expected to have
            // stored it.
            showError(errorMessage, false);
        }
    }

    /********************************************** REQUEST ********************************************/

    public final void fetchCountries() {
        showCancellableProgress("getCountries", true);
        // The activity is passed in so the handler can report back; onCountriesResult expects the
        // fetched list to already be in AppState.
        new CountriesHandler(getApplicationContext(), this).fetchCountries();
    }

    /********************************************** CHOOSE COUNTRY ********************************************/

    public final void returnCountry(int id, String code, String name, String phoneCode) {
        Intent returnIntent = new Intent();
        // Callers read these four keys; note that "country" carries the name, not the code.
        returnIntent.putExtra("id", id);
        returnIntent.putExtra("code", code);
        returnIntent.putExtra("country", name);
        returnIntent.putExtra("phoneCode", phoneCode);

        // RESULT_OK plus finish delivers the intent to the caller's onActivityResult.
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /********************************************** ADAPTERS ********************************************/

    public class CountryListAdapter extends ArrayAdapter<CountryModel> {
        public List<CountryModel> items;

        public CountryListAdapter(Context context, int resource, List<CountryModel> items) {
            super(context, resource, items);
            this.items = items;
        }

        /**
         * Linear scan by country id; the list holds at most a handful of entries.
         */
        public final boolean isRecentCountry(int countryId) {
            boolean isRecentCountry = false;
            for (CountryModel m : recentCountries) {
                if (m.getCountryId() == countryId) {
                    isRecentCountry = true;
                    break;
                }
            }

            return isRecentCountry;
        }

        public final void selectCountry(final int position) {
            // Position indexes filteredCountries, the same list as items, so the row clicked is
            // the country returned.
            int selectedCountry = filteredCountries.get(position).getCountryId();
            String selectedCountryName = filteredCountries.get(position).getName();
            String selectedCountryCode = filteredCountries.get(position).getCountryCode();
            String selectedCountryPhoneCode = filteredCountries.get(position).getPhoneCode();

            // Covers the case where loadObject found nothing saved.
            if (recentCountries == null) {
                recentCountries = new ArrayList<>();
            }

            if (!isRecentCountry(selectedCountry)) {
                // Stores a copy holding only the four returned fields, which is all that is saved
                // and shown later.
                CountryModel selectedCountryModel = new CountryModel();
                selectedCountryModel.setCountryId(selectedCountry);
                selectedCountryModel.setName(selectedCountryName);
                selectedCountryModel.setCountryCode(selectedCountryCode);
                selectedCountryModel.setPhoneCode(selectedCountryPhoneCode);

                // With five already saved, the oldest at index 0 is dropped and the new one
                // appended, so the list stays ordered oldest to newest. Re-picking a country
                // already present does not move it.
                if (recentCountries.size() == 5) {
                    recentCountries.remove(0);
                    recentCountries.add(selectedCountryModel);
                } else {
                    recentCountries.add(selectedCountryModel);
                }

                // Saved under the same "LCM" key onCreate loads from.
                saveObject(recentCountries, "LCM");
            }

            // Returns the country whether or not it was newly recorded.
            returnCountry(selectedCountry, selectedCountryCode, selectedCountryName, selectedCountryPhoneCode);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled rows keep their views; the click listener is replaced on every bind so it
            // always uses the current position.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.listitem_countries_screen, parent, false);
            }

            ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCountry(position);
                }
            });

            CountryModel country = items.get(position);
            if (country != null) {
                // flag
                ImageView flag = view.findViewById(R.id.iv_flag);

                // name
                String name = country.getName();
                if (country.getCountryCode() != null) {
                    // Looks up a drawable named "fl_" plus the lowercased code passed through
                    // StringUtils.encodeEnglish; getIdentifier yields 0 when no such drawable
                    // exists.
                    @SuppressLint("DefaultLocale") int id = getResources().getIdentifier("fl_" + StringUtils.encodeEnglish(country.getCountryCode().toLowerCase(locale), false), "drawable", getPackageName());
                    if (id != 0) {
                        flag.setImageResource(id);
                    } else {
                        // Clears any flag left on a recycled row when this country has none.
                        flag.setImageResource(android.R.color.transparent);
                    }


                    // For example, name "France" with code "FR" becomes "France  (FR)".
                    name += "  (" + country.getCountryCode() + ")";
                }

                TextView countryInfo = view.findViewById(R.id.tv_countryInfo);
                countryInfo.setText(name);

                // phone code
                TextView phoneCode = view.findViewById(R.id.tv_countryPhoneCode);
                if (showPhoneCode && country.getPhoneCode() != null) {
                    // For example, phone code "33" is shown as "+33".
                    phoneCode.setText(String.format("+%s", country.getPhoneCode()));
                    phoneCode.setVisibility(View.VISIBLE);
                } else {
                    // Hidden rather than left as is, so a recycled row never shows another
                    // country's code.
                    phoneCode.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    /**
     * Same row layout and binding as CountryListAdapter, but backed by recentCountries, and a
     * click does not update the recent list.
     */
    public class RecentCountryAdapter extends ArrayAdapter<CountryModel> {
        public List<CountryModel> items;

        public RecentCountryAdapter(Context context, int resource, List<CountryModel> items) {
            super(context, resource, items);
            this.items = items;
        }

        public final void selectRecent(final int position) {
            // Position indexes recentCountries, the same list this adapter was built with.
            int selectedCountry = recentCountries.get(position).getCountryId();
            String selectedCountryCode = recentCountries.get(position).getCountryCode();
            String selectedCountryName = recentCountries.get(position).getName();
            String selectedCountryPhoneCode = recentCountries.get(position).getPhoneCode();

            returnCountry(selectedCountry, selectedCountryCode, selectedCountryName, selectedCountryPhoneCode);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.listitem_countries_screen, parent, false);
            }

            ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRecent(position);
                }
            });

            CountryModel country = items.get(position);
            if (country != null) {
                TextView countryInfo = view.findViewById(R.id.tv_countryInfo);

                TextView phoneCode = view.findViewById(R.id.tv_countryPhoneCode);

                ImageView flag = view.findViewById(R.id.iv_flag);

                String name = country.getName();
                if (country.getCountryCode() != null) {
                    @SuppressLint("DefaultLocale") int id = getResources().getIdentifier("fl_" + StringUtils.encodeEnglish(country.getCountryCode().toLowerCase(locale), false), "drawable", getPackageName());
                    if (id != 0) {
                        flag.setImageResource(id);
                    } else {
                        flag.setImageResource(android.R.color.transparent);
                    }

                    name += "  (" + country.getCountryCode() + ")";
                }
                countryInfo.setText(name);

                // phone code
                if (showPhoneCode && country.getPhoneCode() != null) {
                    phoneCode.setText(String.format("+%s", country.getPhoneCode()));
                    phoneCode.setVisibility(View.VISIBLE);
                } else {
                    phoneCode.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    /********************************************** ACTIVITY METHODS ********************************************/

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        countriesList = findViewById(R.id.lv_countriesList);
        // Touching the list hides the soft keyboard.
        countriesList.setOnTouchListener(hideKeyboardOnTouch);

        showPhoneCode = getIntent().getExtras().getBoolean("showPhoneCode", false);

        // Inflated with the list as parent for layout params but not attached; it is added as a
        // header before setupAdapter gives the list an adapter.
        headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.headerview_countries, countriesList, false);
        ListView recentList = headerView.findViewById(R.id.lv_recentSearches);
        TextView title      = headerView.findViewById(R.id.tv_recentSearches);
        countriesList.addHeaderView(headerView);

        // A cache miss starts a fetch that fills the lists later; a hit fills them at once.
        if (AppState.getInstance().getCountries() == null || AppState.getInstance().getCountries().size() == 0) {
            fetchCountries();
        } else {
            allCountries.addAll(AppState.getInstance().getCountries());
            filteredCountries.addAll(AppState.getInstance().getCountries());
            setupAdapter();
        }

        // Tablets show a title bar with a close button instead of the normal header.
        if (DeviceUtils.isTablet(getApplicationContext())) {
            findViewById(R.id.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(R.id.include_header_view).setVisibility(View.GONE);
            findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.include_title_close_view).setVisibility(View.GONE);
            findViewById(R.id.include_header_view).setVisibility(View.VISIBLE);
        }

        // search
        final EditText searchBox = findViewById(R.id.et_search_box);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty box restores the full list directly, skipping filterCountries and its
                // header removal.
                if (charSequence.length() < 1) {
                    filteredCountries.clear();
                    filteredCountries.addAll(allCountries);
                    setupAdapter();
                } else {
                    // Trimmed first, so input of only spaces becomes "" and every country matches,
                    // though the header is still removed.
                    filterCountries(charSequence.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // recently searched
        recentCountries = (List<CountryModel>) loadObject(ResponseTypes.countryListType, "LCM");

        if (recentCountries != null && recentCountries.size() > 0) {
            RecentCountryAdapter adapter = new RecentCountryAdapter(this, R.layout.listitem_countries_screen, recentCountries);
            recentList.setAdapter(adapter);
            // The recent ListView sits inside a header of another ListView, and HelperScrollView
            // is given it after its adapter is set.
            HelperScrollView.getListViewSize(recentList);
        } else {
            // With no saved recents, both the title and the list are hidden.
            title.setVisibility(View.GONE);
            recentList.setVisibility(View.GONE);
        }
    }
}
