/*
 * Runs a finance screen with two pages, account info and VPOS transactions, using a tab strip and
 * a view pager that listeners keep in step in both directions. Each page has its own date-range
 * filter model in the session. Missing models are seeded with the last seven days before any view
 * reads them. On tablets a tab change copies that tab's stored yyyy-MM-dd dates into dd/MM/yyyy
 * text fields and shows the date and PNR inputs only on the second tab. The Show button checks the
 * range, writes it back into the active filter model and asks the visible page's fragment to
 * reload.
 */
package com.drateno.activity.finance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;


import api.RequestManager;
import app.finance.ui.AccountInfoFragment;
import app.finance.ui.VposTransactionsFragment;
import app.ui.dialog.DateSelectionDialog;

import com.drateno.R;
import com.drateno.base.BaseActivity;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FinanceMainTabActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Besides feeding the pager, this is how the activity reaches the live fragment of a tab when
	 * resetting or reloading it.
	 */
	public FinanceTabAdapter pagerAdapter;
	/**
	 * Tab index where 0 is account info and 1 is VPOS transactions; the switch statements below
	 * act only on these two values.
	 */
	public int selectedTab = 0;
	/**
	 * The filter views below are looked up only on tablets and stay null on phones, so the filter
	 * methods must run only on tablets.
	 */
	public EditText pnrEditText;
	public TextView fromDateView;
	public TextView toDateView;
	/**
	 * Set by the row that opened the picker; dateSetListener reads it to choose which date field
	 * receives the pick.
	 */
	public boolean isFromDateSelected;
	public LinearLayout dateFilterView;
	/**
	 * Built with a fixed US locale so the stored yyyy-MM-dd strings do not depend on the device
	 * locale, unlike the display formats.
	 */
	public SimpleDateFormat apiDateFormat;
	public SimpleDateFormat displayDateFormat;
	public SimpleDateFormat dayFormat;
	public SimpleDateFormat monthFormat;
	public SimpleDateFormat yearFormat;
	public SimpleDateFormat shortDateParser;
	/**
	 * The active tab's session filter, assigned by populateDateFields; applyFilters writes into
	 * this object, so populateDateFields must run first.
	 */
	public OrderFilterModel filterModel;

	@Override
	public String getScreenTitle() {
		return getString(R.string.title_menu_finance);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Pattern for two-digit day in month
		this.dayFormat = new SimpleDateFormat("dd", locale);
		
		// Pattern for two-digit month
		this.monthFormat = new SimpleDateFormat("MM", locale);
		
		// Pattern for year
		this.yearFormat = new SimpleDateFormat("yyyy", locale);
		
		// Pattern for parsing short date of pattern d/M/yyyy
		this.shortDateParser = new SimpleDateFormat("d/M/yyyy", locale);
		
		// Pattern for dates of pattern yyyy-MM-dd, which is used by the filter model
		this.apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		// Pattern for date display of pattern dd/MM/yyyy
		this.displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);

		// Initialize tabs
		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(getResources().getString(R.string.title_account_info));
		tabLayout.addTab(tab);

		tab = tabLayout.newTab();
		tab.setText(getResources().getString(R.string.title_vpos_transactions));
		tabLayout.addTab(tab);

		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// The count is 2, matching the two tabs added just above.
		this.pagerAdapter = new FinanceTabAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
		viewPager.setAdapter(this.pagerAdapter);
		// Pager swipes select the matching tab, which in turn fires onTabSelected below.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Stored before populateDateFields runs, because that method picks the session
				// filter by this index.
				selectedTab = tab.getPosition();
				viewPager.setCurrentItem(selectedTab);

				// The filter views exist only on tablets, so phones just switch pages.
				if (DeviceUtils.isTablet(getApplicationContext())) {
					populateDateFields();
					updateFilterVisibility();
					
					// Reset the account info tab to its account view
					if (selectedTab == 0) {
						// FinanceTabAdapter caches its fragments, so this cast reaches the same
						// AccountInfoFragment instance the pager displays.
						AccountInfoFragment fragment = (AccountInfoFragment) pagerAdapter.getItem(selectedTab);
						fragment.accountView.setVisibility(View.VISIBLE);
						fragment.balanceDetailView.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// Runs before the tablet block because populateDateFields reads the session filters and
		// expects them to be present.
		initDefaultDates();
		// Initialize filter views for tablets
		if (DeviceUtils.isTablet(getApplicationContext())) {
			this.pnrEditText = (EditText) findViewById(R.id.et_pnrNo);
			this.fromDateView = (TextView) findViewById(R.id.tv_fromDate);
			this.toDateView = (TextView) findViewById(R.id.tv_toDate);
			this.dateFilterView = (LinearLayout) findViewById(R.id.ll_dateFilterView);

			findViewById(R.id.btnShow).setOnClickListener(this);
			findViewById(R.id.ll_fromDate).setOnClickListener(this);
			findViewById(R.id.ll_toDate).setOnClickListener(this);
			populateDateFields();
			updateFilterVisibility();
		}
	}

	/**
	 * Formats both dates as yyyy-MM-dd into a fresh model with no query set.
	 */
	public final OrderFilterModel buildFilterModel(Date fromDate, Date toDate) {
		OrderFilterModel model = new OrderFilterModel();
		model.setStartDate(this.apiDateFormat.format(fromDate));
		model.setEndDate(this.apiDateFormat.format(toDate));
		return model;
	}

	public final void initDefaultDates() {
		// Create a default date range of last 7 days
		final Calendar calendar = Calendar.getInstance();
		// Going back seven days from the 10th of a month gives the 3rd, while the end date is the
		// current moment.
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		final Date fromDefaultDate = calendar.getTime();
		final Date toDefaultDate = new Date();

		// An existing filter with a start date is kept, so choices made earlier survive reopening
		// the screen.
		if (session.getAccountInfoFilter() == null || StringUtils.isEmpty(session.getAccountInfoFilter().getStartDate())) {
			session.setAccountInfoFilter(buildFilterModel(fromDefaultDate, toDefaultDate));
		}

		if (session.getVposFilter() == null
				|| StringUtils.isEmpty(session.getVposFilter().getStartDate())) {
			session.setVposFilter(buildFilterModel(fromDefaultDate, toDefaultDate));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_backBtn) {
			openDrawer();
			finish();
		} else if (id == R.id.ll_fromDate) {
			isFromDateSelected = true;
			showDatePicker();
		} else if (id == R.id.ll_toDate) {
			this.isFromDateSelected = false;
			showDatePicker();
		} else if (id == R.id.btnShow) {
			// A range is rejected only when the start is after the end, so a single-day range
			// passes.
			if (validateDates()) {
				applyFilters();
				refreshCurrentTab();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RequestManager.getInstance(this.getApplicationContext()).cancelPendingRequests("getBalanceSummary");
		RequestManager.getInstance(this.getApplicationContext()).cancelPendingRequests("accountBalanceDetail");
		RequestManager.getInstance(this.getApplicationContext()).cancelPendingRequests("getVposTransactions");
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_finance_main;
	}
	
	/**
	 * Populate date filter fields to session value.
	 */
	public final void populateDateFields() {
		// An index other than 0 or 1 leaves the previously chosen filterModel in place.
		int tabIndex = this.selectedTab;
		if (tabIndex == 0) {
			this.filterModel = this.session.getAccountInfoFilter();
		} else if (tabIndex == 1) {
			this.filterModel = this.session.getVposFilter();
		}
		String startDate = this.filterModel.getStartDate();
		String endDate = this.filterModel.getEndDate();
		try {
			if (!StringUtils.isEmpty(startDate)) {
				// The stored yyyy-MM-dd text is parsed and reprinted as dd/MM/yyyy, so day 3 of
				// month 7 shows as 03/07/ followed by the year.
				this.fromDateView.setText(this.displayDateFormat.format(this.apiDateFormat.parse(startDate)));
			}
			
			if (!StringUtils.isEmpty(endDate)) {
				this.toDateView.setText(this.displayDateFormat.format(this.apiDateFormat.parse(endDate)));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Update the visibility of filters according to active tab
	 */
	public final void updateFilterVisibility() {
		// The account tab shows no filter inputs; the VPOS tab shows the date range and the PNR
		// field.
		switch (this.selectedTab) {
			case 0:
				this.dateFilterView.setVisibility(View.GONE);
				this.pnrEditText.setVisibility(View.GONE);
				break;
			case 1:
				this.dateFilterView.setVisibility(View.VISIBLE);
				this.pnrEditText.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * Apply filters
	 */
	public final void applyFilters() {
		String endDate = "";
		String startDate = "";
		try {
			// The reverse of populateDateFields: dd/MM/yyyy field text is turned back into the
			// yyyy-MM-dd form the model stores.
			startDate = this.apiDateFormat.format(this.displayDateFormat.parse(this.fromDateView.getText().toString()));
			endDate = this.apiDateFormat.format(this.displayDateFormat.parse(this.toDateView.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Set query field value if active tab is VPOS transactions
		if (this.selectedTab == 1) {
			this.filterModel.setQuery(getTrimmedText(this.pnrEditText));
		}
		
		this.filterModel.setStartDate(startDate);
		this.filterModel.setEndDate(endDate);
	}
	
	/**
	 * Validate the selected from and to dates.
	 * @return <code>true</code> if valid, <code>false</code> otherwise
	 */
	public final boolean validateDates() {
		try {
			Date fromDate = this.displayDateFormat.parse(this.fromDateView.getText().toString());
			Date toDate = this.displayDateFormat.parse(this.toDateView.getText().toString());
			if (fromDate.after(toDate)) {
				showMessageDialog(getString(R.string.error_enddate_should_beafter_startdate), false);
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Refresh currently selected tab to get values for given parameters
	 */
	public final void refreshCurrentTab() {
		// getItem returns the instance cached by instantiateItem, so the reload reaches the
		// fragment on screen.
		Fragment fragment = this.pagerAdapter.getItem(this.selectedTab);
		switch (this.selectedTab) {
			case 0:
				((AccountInfoFragment) fragment).reloadAccountDetails();
				break;
			case 1:
				((VposTransactionsFragment) fragment).loadTransactions();
				break;
		}
	}

	public final void showDatePicker() {
		// Default date
		int year, month, date;
		final Calendar calendar = Calendar.getInstance();
		final String selectedDate = this.isFromDateSelected ? this.fromDateView.getText().toString() : this.toDateView.getText().toString();
		// An empty field opens the picker on today's date.
		if (StringUtils.isEmpty(selectedDate)) {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			date = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			Date dt = null;
			try {
				dt = this.displayDateFormat.parse(selectedDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (dt != null) {
				// The values are read back through the single-field formats; MM gives 1 to 12
				// while the picker counts months from 0, so "07" becomes 6.
				year = Integer.parseInt(yearFormat.format(dt));
				month = Integer.parseInt(monthFormat.format(dt)) - 1;
				date = Integer.parseInt(dayFormat.format(dt));
			} else {
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				date = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}

		// The chosen date comes back through dateSetListener.
		DateSelectionDialog dialog = new DateSelectionDialog(this, this.dateSetListener, year, month, date);
		dialog.show();
	}

	/**
	 * Writes the picked date into whichever field opened the picker, always in dd/MM/yyyy form.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			
			// The picker's month is zero-based, so day 5 with month index 2 gives "5/3/" plus the
			// year.
			String selectedDate = dayOfMonth + "/" + (month + 1) + "/" + year;

			// Parse and reformat to add preceding zero to
			// single digit day and month
			try {
				// The d/M/yyyy pattern accepts one- or two-digit fields, so "5/3/" plus the year
				// is reprinted as "05/03/" plus the year.
				Date date = shortDateParser.parse(selectedDate);
				selectedDate = displayDateFormat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (isFromDateSelected) {
				fromDateView.setText(selectedDate);
			} else {
				toDateView.setText(selectedDate);
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// The drawer is opened before the default back handling closes the screen.
		openDrawer();
		super.onBackPressed();
	}

	/**
	 * Pager adapter that keeps one fragment per tab and remembers the instances the pager actually
	 * shows.
	 */
	public class FinanceTabAdapter extends FragmentPagerAdapter {

		public int count;
		public Fragment accountFragment;
		public Fragment vposFragment;

		public FinanceTabAdapter(FragmentManager fm, int count) {
			// With this behavior only the visible page's fragment is resumed; the other is held at
			// the started state.
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.count = count;
		}

		@Override
		public int getCount() {
			return this.count;
		}

		/**
		 * Records the fragment for each position so getItem later hands back that same object
		 * instead of a new one.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Keeps the instance the pager shows, including one restored by the fragment manager.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				this.accountFragment = fragment;
			} else if (position == 1) {
				this.vposFragment = fragment;
			}
			return fragment;
		}

		/**
		 * Creates each fragment lazily, once per adapter; a position other than 0 or 1 yields
		 * null, which a count of 2 never requests.
		 */
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				if (this.accountFragment == null) {
					this.accountFragment = new AccountInfoFragment();
				}
				return this.accountFragment;
			case 1:
				if (this.vposFragment == null) {
					this.vposFragment = new VposTransactionsFragment();
				}
				return this.vposFragment;
			}
			return null;
		}
	}
}
