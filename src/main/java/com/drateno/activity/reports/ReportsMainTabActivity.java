/*
 * Hosts three report pages (sales, commission, endorsement) in a ViewPager kept in step with a
 * TabLayout, and records the selected index in reportIndex. On creation it fills any missing
 * session date filters with the last seven days. On phones it also wires a filter button that
 * opens DialogReportFilterScreen with a flag for the current report. When that screen returns
 * RESULT_OK, only the current page's ReportFragment reloads. Leaving the screen clears the session
 * filters, the cached reports in AppState and the tagged pending requests, so a later visit starts
 * from the defaults.
 */
package com.drateno.activity.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;


import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.RequestManager;
import app.session.AppState;
import app.ui.reports.ReportFragment;

import com.drateno.base.BaseActivity;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.util.general.DeviceUtils;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportsMainTabActivity extends BaseActivity {
    public List<String> userNames;
    public List<String> airlineNames;

    public ReportsPagerAdapter pagerAdapter;

    /**
     * Selected tab position, 0 to 2. It picks the page, the extra sent to the filter screen and
     * the fragment that reloads after filtering.
     */
    public int reportIndex = 0;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_reports_main;
    }

    @Override
    public String getScreenTitle() {

        return getString(StringRes.title_menu_reports);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tabs are added in the order the adapter's positions expect: 0 sales, 1 commission, 2
        // endorsement.
        TabLayout tabLayout = (TabLayout) findViewById(ViewIds.tab_layout);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getResources().getString(StringRes.title_sales_report));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(getResources().getString(StringRes.title_commission_report));
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(getResources().getString(StringRes.title_endorsement_report));
        tabLayout.addTab(tab);

        final ViewPager pager = (ViewPager) findViewById(ViewIds.pager);
        // The page count comes from the tab count, three here, so pages and tabs stay one-to-one.
        pagerAdapter = new ReportsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        pager.setAdapter(pagerAdapter);
        // Swiping selects the matching tab, which fires onTabSelected below and so also updates
        // reportIndex.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                reportIndex = tab.getPosition();
                pager.setCurrentItem(reportIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        initDefaultFilters();

        // Only phones get this listener; on tablets the button is left without one.
        if(!DeviceUtils.isTablet(getApplicationContext())){
            findViewById(ViewIds.btn_filter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ReportsMainTabActivity.this, DialogReportFilterScreen.class);

                    // Index 2 sends the revenue flag, matching the revenue fragment the adapter
                    // creates for the third tab.
                    switch (reportIndex) {
                        case 0:
                            intent.putExtra("isReportSale", true);
                            break;
                        case 1:
                            intent.putExtra("isReportCommission", true);
                            break;
                        case 2:
                            intent.putExtra("isReportRevenue", true);
                            break;
                    }

                    // Request code 1 is the code onActivityResult checks before reloading.
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * Formats both ends as yyyy-MM-dd with Locale.US, so digits and separators don't follow the
     * device locale. Each call returns a new model, so the three session filters never share one
     * instance.
     */
    public final OrderFilterModel createDateFilter(Date startDate, Date endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        OrderFilterModel filterModel = new OrderFilterModel();
        filterModel.setStartDate(format.format(startDate));
        filterModel.setEndDate(format.format(endDate));

        return filterModel;
    }

    public final void initDefaultFilters() {
        // The start is seven days before now and the end is now, both at the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -7);
        Date startDate = calendar.getTime();
        Date endDate = new Date();

        // Only unset filters are filled in, so a filter already in the session is kept.
        if(!(session.getSalesFilter() != null)) {
            session.setSalesFilter(createDateFilter(startDate, endDate));
        }

        if(!(session.getInsuranceFilter() != null)) {
            session.setInsuranceFilter(createDateFilter(startDate, endDate));
        }

        if(!(session.getLastOrderFilter() != null)) {
            session.setLastOrderFilter(createDateFilter(startDate, endDate));
        }
    }

    /**
     * The type number travels in the fragment's arguments under reportType, so it comes back with
     * a restored fragment.
     */
    public final Fragment createReportFragment(int reportType) {
        Bundle args = new Bundle();
        args.putInt("reportType", reportType);
        Fragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the report on the currently selected tab is reloaded. instantiateItem returns the
        // fragment the pager holds for that index, also one restored before the pager is laid out.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            ((ReportFragment) pagerAdapter.instantiateItem((ViewGroup) findViewById(ViewIds.pager), reportIndex)).loadReport();
        }
    }

    @Override
    public void onBackPressed() {
        openDrawer();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The filters are cleared here so that initDefaultFilters applies its defaults on the next
        // visit. The cancel tags must match the tags the report requests were queued under.
        super.onDestroy();
        session.setSalesFilter(null);
        session.setInsuranceFilter(null);
        session.setLastOrderFilter(null);

        AppState.getInstance().setSaleReport(null);
        AppState.getInstance().setCommissionReport(null);
        AppState.getInstance().setRevenueReport(null);
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getSalesReport");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getCommissionReport");
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getRevenueReport");
    }

    public class ReportsPagerAdapter extends FragmentPagerAdapter {
        public int pageCount;
        public Fragment salesFragment, commissionFragment, revenueFragment;

        public ReportsPagerAdapter(FragmentManager fm, int pageCount) {
            // Only the visible page's fragment reaches the resumed state; off-screen pages stay
            // started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Position maps to report type as 0→1, 1→2, 2→3. Each fragment is built once and reused by
         * later calls. Any other position yields null, which getCount's value of three keeps from
         * being requested.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if(salesFragment == null) {
                        salesFragment = createReportFragment(1);
                    }
                    return salesFragment;
                case 1:
                    if(commissionFragment == null) {
                        commissionFragment = createReportFragment(2);
                    }
                    return commissionFragment;
                case 2:
                    if(revenueFragment == null) {
                        revenueFragment = createReportFragment(3);
                    }
                    return revenueFragment;
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps the instance the pager shows, including one restored by the fragment manager.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                salesFragment = fragment;
            } else if (position == 1) {
                commissionFragment = fragment;
            } else if (position == 2) {
                revenueFragment = fragment;
            }
            return fragment;
        }
    }

}
