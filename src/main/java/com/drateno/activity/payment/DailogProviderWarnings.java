/*
 * Shows, inside one activity, either a list of provider warnings or a two-level expandable list of
 * fare rules, chosen by the "isFlightRules" extra read in onCreate. loadContent picks the mode. In
 * warnings mode, the warnings come straight from the price detail in AppState, and WarningsAdapter
 * renders each one as an HTML row. In rules mode, rules are taken from AppState or, when none are
 * stored, fetched with a request from buildFareRuleRequest. populateRules then flattens them into
 * per-flight titles, per-flight section-title arrays and one rule map per section.
 * FlightRulesAdapter shows one outer group per flight, and its single child is a nested list that
 * RuleSectionAdapter drives over that flight's slice of the rule maps.
 */
package com.drateno.activity.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;


import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.booking.callbacks.FareRulesFetcher;
import app.session.AppState;
import app.session.FlightSearchSession;
import app.session.UserSession;

import com.drateno.base.BaseActivity;
import com.drateno.models.flight.FlightSelectedBrandsModel;
import com.drateno.service.models.flightmaketicket.SegmentBrandedFareId;
import com.drateno.service.models.flightpricedetail.FareRuleSectionType;
import com.drateno.service.models.flightpricedetail.FareRulesRequestModel;
import com.drateno.service.models.flightpricedetail.FlightRuleModel;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.flightpricedetail.WarningModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import androidx.core.view.ViewCompat;

/**
 * Dialog to display flight provider warnings if exists
 */
public class DailogProviderWarnings extends BaseActivity {

    public ListView warningsListView;
    public ExpandableListView rulesListView;
    public FrameLayout flightRulesContainer;
    public ProgressBar flightRulesProgress;
    public TextView titleView;

    /**
     * Set from the "isFlightRules" extra; false, which is also the value when no extras are
     * passed, selects the warnings view in loadContent.
     */
    public boolean showFlightRules;
    /**
     * Rules being shown; filled from AppState by loadContent or handleRulesResult and read by
     * populateRules.
     */
    public List<FlightRuleModel> flightRules;

    /**
     * Order to request rules for; a value above 0 makes buildFareRuleRequest send only this id,
     * and 0 (the default when the extra is missing) falls back to the price detail and selected
     * brands.
     */
    public int orderId;

    /**
     * Outer adapter: group i is the i-th flight title, and its one child is a whole nested list of
     * that flight's rule sections. The three lists must line up: sectionTitles and sectionRules
     * hold one entry per flight in the same order, and ruleMaps holds every flight's section maps
     * back to back in that order.
     */
    public class FlightRulesAdapter extends BaseExpandableListAdapter {

        public ArrayList<String> sectionTitles = null;
        public List<String[]> sectionRules = null;
        public List<LinkedHashMap<String, String>> ruleMaps = null;

        public LayoutInflater inflater;

        public FlightRulesAdapter(ArrayList<String> mSection, List<String[]> mRules, List<LinkedHashMap<String, String>> mRuleMaps) {
            this.sectionTitles = mSection;
            this.sectionRules = mRules;
            this.ruleMaps = mRuleMaps;
            inflater = (LayoutInflater) DailogProviderWarnings.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getChild(int moduleGroupPosition, int moduleChildPosition) {
            // Returns the position itself; the views are built from the lists, not from this
            // object.
            return moduleChildPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int moduleGroupPosition, int moduleChildPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A new nested list and adapter are built on every call and convertView is ignored, so
            // which inner sections were open is lost whenever this row is rebound.
            final SecondLevelExpandableListView listView = new SecondLevelExpandableListView(getApplicationContext());
            String[] sections = this.sectionRules.get(moduleGroupPosition);

            // The inner adapter gets this flight's slice of ruleMaps. Inner group i reads the
            // i-th rule map of this flight.
            int start = 0;
            // The offset is the total section count of the earlier flights. Example: flights with
            // 2, 0 and 3 sections give flight 2 the range 2 to 5 of ruleMaps.
            for (int g = 0; g < moduleGroupPosition; g++) {
                start += this.sectionRules.get(g).length;
            }
            listView.setAdapter(new RuleSectionAdapter(sections, this.ruleMaps.subList(start, start + sections.length)));

            // Opens the only section automatically when the whole dialog has exactly one rule
            // section; this expand happens before the listener below is attached, so that
            // listener's lastExpanded still starts at -1.
            if (ruleMaps.size() == 1) {
                listView.expandGroup(0);
            }

            // Keeps one inner section open at a time: expanding a different section collapses the
            // one recorded as expanded before it.
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                int lastExpanded = -1;

                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != lastExpanded) {
                        listView.collapseGroup(lastExpanded);
                    }
                    lastExpanded = groupPosition;

                    // Scroll down
                    if (listView.getLastVisiblePosition() != 0 && listView.getLastVisiblePosition() == groupPosition) {
                        // Scrolls 100 pixels when the opened section is the last visible row and
                        // not row 0, so its body starts to come into view.
                        listView.scrollBy(0, 100);
                    }
                }
            });

            return listView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each flight has exactly one child: the nested section list built in getChildView.
            return 1;
        }

        @Override
        public Object getGroup(int moduleGroupPosition) {
            return moduleGroupPosition;
        }

        @Override
        public int getGroupCount() {
            return this.sectionTitles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int moduleGroupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View view = inflater.inflate(
                    LayoutIds.listitem_flight_provider_warnings_section_header, parent, false);
            TextView tvSectionTitle = (TextView) view.findViewById(ViewIds.tv_sectionTitle);
            tvSectionTitle.setText(this.sectionTitles.get(moduleGroupPosition));
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they stay stable only while the lists given to the
            // constructor are not changed.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Inner adapter for one flight: group i is the i-th section title and its single child shows
     * the text of childRules.get(i), so both must have the same length and order, as populateRules
     * and FlightRulesAdapter arrange.
     */
    public class RuleSectionAdapter extends BaseExpandableListAdapter {

        public String[] sectionNames;
        public List<LinkedHashMap<String, String>> childRules = null;

        public LayoutInflater inflater;

        public RuleSectionAdapter(String[] sectionTitles, List<LinkedHashMap<String, String>> sections) {
            this.childRules = sections;
            this.sectionNames = sectionTitles;
            inflater = (LayoutInflater) DailogProviderWarnings.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getChild(int moduleGroupPosition, int moduleChildPosition) {
            // Returns the section's whole rule map, not a single rule, since each group has only
            // one child.
            return childRules.get(moduleGroupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int moduleGroupPosition, int moduleChildPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflated without a parent and never recycled; a new row is built on each call.
            View childView = inflater.inflate(LayoutIds.listitem_expandable_child, null);
            TextView tvChild = (TextView) childView.findViewById(ViewIds.tv_child);
            final WebView webViewChild = (WebView) childView.findViewById(ViewIds.webViewChild);
            // The cast holds because LinkedHashMap extends HashMap, and iteration keeps insertion
            // order. populateRules puts one entry in each map, so allRules ends up as that
            // section's joined rule text.
            HashMap<String, String> section = (HashMap<String, String>) childRules.get(moduleGroupPosition);
            Set<String> keys = section.keySet();
            String allRules = "";
            for (String key : keys) {
                allRules += section.get(key);
            }

            // Chooses the renderer by markup. Text containing "<table" or "<p>" goes to the
            // WebView inside the HTML template; anything else is shown as plain text. The match is
            // case-sensitive, so "<P>" or "<p class=...>" alone does not match. Only one of the
            // two views is left visible.
            if (allRules.contains("<table") || allRules.contains("<p>")) {
                String htmlTemplate = getHtmlTemplate().replace("#html#", allRules.trim());
                configureWebView(webViewChild);
                // With a null base URL, the template is loaded as data in UTF-8, the same encoding
                // configureWebView sets as default.
                webViewChild.loadDataWithBaseURL(null, htmlTemplate, "text/html", "UTF-8", null);

                tvChild.setVisibility(View.GONE);
                webViewChild.setVisibility(View.VISIBLE);

            } else {
                tvChild.setText(allRules);
                tvChild.setVisibility(View.VISIBLE);
                webViewChild.setVisibility(View.GONE);
            }

            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int moduleGroupPosition) {
            // The section title string itself, which getGroupView uses as the row text.
            return sectionNames[moduleGroupPosition];
        }

        @Override
        public int getGroupCount() {
            return this.sectionNames.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int moduleGroupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View view = inflater.inflate(LayoutIds.listitem_provider_warnings_group, null);

            final TextView tvGroup = (TextView) view.findViewById(ViewIds.tvGroup);
            tvGroup.setText(getGroup(moduleGroupPosition).toString());

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Warnings listitem adapter
     */
    public class WarningsAdapter extends ArrayAdapter<WarningModel> {
        /**
         * Each non-null warning gets a freshly inflated row whose WebView renders the warning text
         * as HTML; convertView is not reused for these rows.
         */
        public List<WarningModel> warnings;
        public LayoutInflater inflater;

        public WarningsAdapter(Context context,
                               int textViewResourceId, List<WarningModel> warnings) {
            super(context, textViewResourceId, warnings);
            this.warnings = warnings;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            WarningModel warning = warnings.get(position);
            // For a null entry, convertView is returned unchanged and nothing is inflated.
            if (warning != null) {
                view = inflater.inflate(LayoutIds.listitem_provider_warnings,
                        parent, false);
                final WebView webView = (WebView) view.findViewById(ViewIds.webViewProviderWarnings);

                //Disable pop-ups
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
                webView.getSettings().setSupportMultipleWindows(false);

                // Zoom and both scrollbars are turned off, leaving scrolling to the enclosing
                // ListView.
                webView.getSettings().setSupportZoom(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                // The warning string is loaded as HTML in UTF-8.
                webView.loadDataWithBaseURL(null, warning.getWarning(),
                        "text/html", "UTF-8", null);
                webView.setBackgroundColor(Color.WHITE);
                webView.setEnabled(false);
            }
            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance (saved state present) closes at once instead of rebuilding; the
        // screen is only built on a fresh start.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // Missing extras keep the defaults false and 0: warnings mode, and no order id for a rules
        // request.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            showFlightRules = b.getBoolean("isFlightRules", false);
            orderId = b.getInt("orderId", 0);
        }

        // Views are looked up right after super.onCreate, so the layout named by getLayoutId must
        // already be in place; loadContent needs these fields set before it runs.
        rulesListView = (ExpandableListView) findViewById(ViewIds.exp_listview_rules);
        warningsListView = (ListView) findViewById(ViewIds.lv_providerWarnings);
        flightRulesContainer = (FrameLayout) findViewById(ViewIds.fl_flightRules);
        flightRulesProgress = (ProgressBar) findViewById(ViewIds.pb_flightRules);
        titleView = (TextView) findViewById(ViewIds.tv_providerInfo);

        loadContent();

        findViewById(ViewIds.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_provider_warnings;
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public String getScreenTitle() {
        // No screen title is given; titleView carries the title of the current mode instead.
        return "";
    }

    /**
     * Runs once from onCreate and switches between the two panes. Rules mode hides the warnings
     * list and either reuses rules already in AppState or fetches them. Warnings mode hides the
     * rules pane and shows the list only when the price detail has at least one warning.
     */
    public final void loadContent() {
        if (showFlightRules) {
            flightRulesContainer.setVisibility(View.VISIBLE);
            warningsListView.setVisibility(View.GONE);
            titleView.setText(getString(StringRes.title_flight_rules));

            flightRules = AppState.getInstance().getFlightRules();
            // A null list and an empty list both trigger a fetch; a non-empty stored list is shown
            // without any request.
            if (flightRules == null || flightRules.size() < 1) {
                fetchFareRules();
            } else {
                populateRules();
            }
        } else {
            flightRulesContainer.setVisibility(View.GONE);
            titleView.setText(getString(StringRes.title_provider_warnings));

            PriceDetailModel priceDetail = AppState.getInstance()
                    .getPriceDetail();
            // This branch uses the price detail directly, so AppState must hold one when warnings
            // mode opens.
            if (priceDetail.getProviderWarnings() != null && priceDetail.getProviderWarnings().size() > 0) {
                warningsListView.setVisibility(View.VISIBLE);
                ViewCompat.setNestedScrollingEnabled(warningsListView, true);

                WarningsAdapter adapter = new WarningsAdapter(DailogProviderWarnings.this,
                        LayoutIds.listitem_provider_warnings,
                        priceDetail.getProviderWarnings());
                warningsListView.setAdapter(adapter);
            } else {
                warningsListView.setVisibility(View.GONE);
            }
        }
    }

    public final String getHtmlTemplate() {
        // #html# is the placeholder that RuleSectionAdapter.getChildView replaces; the viewport
        // meta lets the page fit the device width and be zoomed.
        return "<html> <head> \n <meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /> </head> \n<body>#html#</body> </html>";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        //To display html page in a webview.
        webView.setInitialScale(1);
    }

    public final void fetchFareRules() {
        // Shows the spinner that handleRulesResult hides again; the fetcher is given both the
        // application context and this activity.
        flightRulesProgress.setVisibility(View.VISIBLE);
        FareRulesFetcher rulesFetcher = new FareRulesFetcher(getApplicationContext(), this);
        rulesFetcher.fetchRules(buildFareRuleRequest());
    }

    /**
     * Builds the rules request in one of two ways: by order id when orderId is above 0, otherwise
     * by price detail id, provider key and fare keys from the selected brands. A missing price
     * detail or brand selection returns the request filled only up to that point, never null.
     */
    public final FareRulesRequestModel buildFareRuleRequest() {
        FareRulesRequestModel request = new FareRulesRequestModel();
        request.setBaseRequest(AppState.getInstance().getBaseRequest());

        if (orderId > 0) {
            request.setOrderId(orderId);
        } else {
            PriceDetailModel priceDetail = AppState.getInstance().getPriceDetail();
            if (priceDetail == null) {
                return request;
            }
            request.setPriceDetailId(priceDetail.getId());
            request.setProviderKey(priceDetail.getProviderKey());

            FlightSelectedBrandsModel selectedBrands = FlightSearchSession.getInstance().getSelectedBrands();
            if (selectedBrands == null) {
                return request;
            }

            // Segment brands carry one id per direction: the first becomes the departure key and a
            // second, if present, the return key, so a two-entry list sets both and a one-entry
            // list sets only departure. Non-segment brands give a single fare id, used as the
            // departure key.
            if (selectedBrands.isSegmentBrand()) {
                if (selectedBrands.getBrandedFareIds() != null && selectedBrands.getBrandedFareIds().size() > 0) {
                    request.setDepartureApplicablePriceKey(selectedBrands.getBrandedFareIds().get(0).getBrandedFareId());

                    if (selectedBrands.getBrandedFareIds().size() > 1) {
                        request.setReturnApplicablePriceKey(selectedBrands.getBrandedFareIds().get(1).getBrandedFareId());
                    }
                }
            } else {
                request.setDepartureApplicablePriceKey(selectedBrands.getBrandedFareId());
            }
        }
        return request;
    }

    /**
     * Hides the spinner from fetchFareRules on both success and failure. On success the rules are
     * read again from AppState, not taken as an argument, so they must already be stored there; on
     * failure errMsg is shown in a message dialog.
     */
    public void handleRulesResult(boolean isSuccess, String errMsg) {

        flightRulesProgress.setVisibility(View.GONE);

        if (isSuccess) {
            flightRules = AppState.getInstance().getFlightRules();
            populateRules();
        } else {
            showMessageDialog(errMsg, false);
        }
    }

    /**
     * Builds three lists. mSectionKeys and mRuleKeys get one entry per flight; mRulesChildList
     * gets one entry per rule section that has rules.
     */
    public final void populateRules() {
        // Does nothing for a null or empty rule list.
        if (flightRules != null && flightRules.size() > 0) {

            String departureDateStr = "";
            ArrayList<String> mSectionKeys = new ArrayList<String>();
            List<String[]> mRuleKeys = new ArrayList<String[]>();
            List<LinkedHashMap<String, String>> mRulesChildList = new ArrayList<LinkedHashMap<String, String>>();

            for (FlightRuleModel flightRule : flightRules) {

                if (flightRule.getDepartureDate() != null && !flightRule.getDepartureDate().equals("")) {
                    Date departureDate = UserSession.getInstance().parseDate(flightRule.getDepartureDate(), "yyyy-MM-dd'T'HH:mm:ss");
                    departureDateStr = UserSession.getInstance().formatDate(departureDate);
                }

                // Flight title, for example "AAA-BBB  -  123" followed by the formatted date on a
                // second line.
                String flightInfo = String.format("%s-%s  -  %s\n%s", flightRule.getDepartureAirport(),
                        flightRule.getArrivalAirport(), flightRule.getFlightNumber(), departureDateStr);

                mSectionKeys.add(flightInfo);

                if (flightRule.getFareRuleSections() != null) {
                    // Sized to all sections. Only sections with rules take a slot, and the array
                    // is trimmed to those slots after the loop.
                    String[] sectionTitles = new String[flightRule.getFareRuleSections().size()];
                    int i = 0;

                    for (FareRuleSectionType section : flightRule.getFareRuleSections()) {
                        if (section.getRules() != null) {

                            if (section.getName() != null) {
                                // The title is the code, a space and the name when a code exists,
                                // and the name alone otherwise, e.g. code "C1" and name "Baggage"
                                // give "C1 Baggage". A section without a name gets an empty title
                                // but still keeps its rules.
                                String code = section.getCode() != null ? section.getCode() + " " : "";
                                sectionTitles[i] = code + section.getName();
                            } else {
                                sectionTitles[i] = "";
                            }

                            // This flight's titles are added once, after all its sections.
                            LinkedHashMap<String, String> childData = new LinkedHashMap<String, String>();
                            String allRules = "";
                            // Each rule is followed by a newline, so rules ["A", "B"] become
                            // "A\nB\n" under the section title.
                            for (int j = 0; j < section.getRules().size(); j++) {
                                allRules += section.getRules().get(j) + "\n";
                            }
                            childData.put(sectionTitles[i], allRules);
                            // Maps are appended flight by flight, in section order within each
                            // flight, which is the back-to-back layout FlightRulesAdapter slices
                            // by offset.
                            mRulesChildList.add(childData);
                            i++;
                        }
                    }
                    // Trimmed example: 4 sections of which the second and fourth have rules give
                    // an array of length 2 holding their titles. A flight with no section list
                    // gets an empty array, so mRuleKeys still has one entry per flight.
                    mRuleKeys.add(Arrays.copyOf(sectionTitles, i));
                } else {
                    mRuleKeys.add(new String[0]);
                }
            }

            // The first two lists are non-empty whenever flightRules is, so this in effect
            // requires at least one section with rules across all flights; otherwise no adapter is
            // set.
            if (mSectionKeys.size() > 0 && mRuleKeys.size() > 0 && mRulesChildList.size() > 0) {
                FlightRulesAdapter adapter = new FlightRulesAdapter(mSectionKeys, mRuleKeys, mRulesChildList);
                rulesListView = (ExpandableListView) findViewById(ViewIds.exp_listview_rules);
                rulesListView.setAdapter(adapter);
                // The first flight opens at once, before the listener below is attached.
                rulesListView.expandGroup(0);
                ViewCompat.setNestedScrollingEnabled(rulesListView, true);
                // Keeps one flight open at a time by collapsing the previously recorded group when
                // another one expands.
                rulesListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    int lastExpanded = -1;

                    public void onGroupExpand(int groupPosition) {
                        if (groupPosition != lastExpanded) {
                            rulesListView.collapseGroup(lastExpanded);
                        }
                        lastExpanded = groupPosition;
                    }
                });
            }
        }
    }

    /**
     * Nested list used as the child row of the outer rules list.
     */
    public class SecondLevelExpandableListView extends ExpandableListView {
        public SecondLevelExpandableListView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring with a very large AT_MOST height lets the nested list take the full height
            // of its rows instead of a height limited by the outer row, so all its sections show
            // without scrolling inside the row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
