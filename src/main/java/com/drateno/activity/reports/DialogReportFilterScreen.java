/*
 * Filter dialog for the sale, commission and revenue reports. onCreate sets up the date formats,
 * reads three report flags and binds the views. loadFilterDates then picks the session filter
 * model and shows its stored dates, setupSpinners fills the status, user and provider spinners and
 * wires listeners that write straight into that model, and restoreSpinnerSelections re-selects the
 * saved positions. Tapping a date field opens a picker whose result goes to the field chosen by
 * editingStartDate. The Show button checks the range, writes both dates back as yyyy-MM-dd and
 * finishes with RESULT_OK, while spinner choices are stored as soon as they are picked.
 */
package com.drateno.activity.reports;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;
import app.ui.dialog.DateSelectionDialog;

import com.drateno.base.BaseActivity;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.service.models.reports.BaseReportModel;
import com.drateno.service.models.reports.ProviderModel;
import com.drateno.service.models.reports.UserAgencyModel;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogReportFilterScreen extends BaseActivity implements View.OnClickListener {

	public boolean isSaleReport;
	public boolean isCommissionReport;
	public boolean isRevenueReport;

	/**
	 * Set by onClick just before showDatePicker; the same flag decides which field the picker
	 * starts from and which field dateSetListener fills.
	 */
	public boolean editingStartDate;

	/**
	 * Dates are shown as dd/MM/yyyy, parsed back from d/M/yyyy picker text, and stored in the
	 * model as yyyy-MM-dd.
	 */
	public SimpleDateFormat displayDateFormat;
	public SimpleDateFormat slashDateFormat;
	public SimpleDateFormat isoDateFormat;

	/**
	 * Split a shown date into day, month and year numbers so the picker can be preset.
	 */
	public SimpleDateFormat dayFormat;
	public SimpleDateFormat monthFormat;
	public SimpleDateFormat yearFormat;

	public Spinner statusSpinner;
	public Spinner airlinesSpinner;
	public Spinner usersSpinner;

    public EditText startDateView;
    public EditText endDateView;

	/**
	 * Both lists start empty and are never null; index 0 is the "all" entry once they are filled.
	 */
	public List<String> userNames = new ArrayList<String>();
	public List<String> providerNames = new ArrayList<String>();

	public List<UserAgencyModel> users;
	public List<ProviderModel> providers;
	
	/**
	 * Chosen by loadFilterDates and changed in place by every spinner listener and by
	 * applyFilterAndFinish; it must be set before the spinners are wired.
	 */
	public OrderFilterModel filterModel;
	
	public DatePickerDialog.OnDateSetListener dateSetListener =
		new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

				// DatePicker months start at 0: for year 2000, monthOfYear 0 and dayOfMonth 7 this
				// builds "7/1/2000", which is reformatted as "07/01/2000".
				String input = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
				try {
					Date date = slashDateFormat.parse(input);
					input = displayDateFormat.format(date);
				} catch (ParseException e) {
					// When parsing fails, the unpadded text is still written to the field.
					e.printStackTrace();
				}

				if (editingStartDate) {
                    startDateView.setText(input);
				} else {
                    endDateView.setText(input);
				}
			}
		};

	/**
	 * Only a start date after the end date is rejected, so equal dates pass. An empty or
	 * unparseable field throws ParseException, which is logged, and the range is then accepted.
	 */
	public final boolean isDateRangeValid() {
		try {
			Date startDate =
				displayDateFormat.parse(startDateView.getText().toString());
			Date endDate =
				displayDateFormat.parse(endDateView.getText().toString());

			if (startDate.after(endDate)) {
				showMessageDialog(
					getString(StringRes.error_enddate_should_beafter_startdate), false);
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		
		return true;
	}
	
	public final void setupSpinners() {

		//status
		List<String> list = new ArrayList<String>();
		// The order of these five entries must match the index cases in applyStatusFilter.
		list.add(getResources().getString(StringRes.title_general_all).toUpperCase());
		list.add(getResources().getString(StringRes.status_reserved).toUpperCase());
		list.add(getResources().getString(StringRes.status_ticketed).toUpperCase());
		list.add(getResources().getString(StringRes.status_cancelled).toUpperCase());
		list.add(getResources().getString(StringRes.status_searching).toUpperCase());
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSpinner.setAdapter(dataAdapter);
		
		statusSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				applyStatusFilter(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			
		});
		
		//users
		BaseReportModel saleReport;
		saleReport = AppState.getInstance().getSaleReport();
		if (saleReport != null) {
			// Users always come from the sale report in AppState, whatever report this dialog
			// filters.
			if (saleReport.getUsers() != null && saleReport.getUsers().size() > 0) {
				
				users = AppState.getInstance().getSaleReport().getUsers();
				userNames.clear();
				userNames.add(getString(StringRes.title_general_all));
				
				String name, surname;
				for (UserAgencyModel model : users) {
					// Missing name parts become a single space, so a user with no surname shows as
					// "Ann  " with trailing spaces.
					name = model.getName() != null ? model.getName() : " ";
					surname = model.getSurname() != null ? model.getSurname() : " ";
					userNames.add(String.format("%s %s", name, surname));
				}
				
			}
		}
		
		// Always true, so the user spinner gets an adapter even when it is empty.
		if (userNames != null) {
			dataAdapter =
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, userNames);
			dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			usersSpinner.setAdapter(dataAdapter);
			
			usersSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					filterModel.setSelectedUserSPIndex(position);
					
					if (position == 0) {
						filterModel.setSelectedUserID(0);
					} else {
						// Position p maps to users.get(p - 1) because position 0 is the "all"
						// entry, which stores ID 0.
						filterModel.setSelectedUserID(users.get(position - 1).getId());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
		
		//providers
		if (saleReport != null) {
			if (saleReport.getProviders() != null && saleReport.getProviders().size() > 0) {

				providers = AppState.getInstance().getSaleReport().getProviders();
				providerNames.clear();
				providerNames.add(getString(StringRes.title_general_all));

				String name;
				for (ProviderModel model : providers) {
					name = model.getName() != null ? model.getName() : " ";
					providerNames.add(name);
				}

			}
		}
		
		// The provider spinner gets an adapter and listener only when at least one name was
		// collected.
		if (providerNames != null && providerNames.size() > 0) {
			dataAdapter =
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, providerNames);
			dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			airlinesSpinner.setAdapter(dataAdapter);
			
			airlinesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					filterModel.setSelectedAirlineSPIndex(position);
					
					if (position == 0) {
						filterModel.setSelectedAirlineID(0);
					} else {
						// The same offset as for users: position 0 means all providers (ID 0), and
						// position p reads providers.get(p - 1).
						filterModel.setSelectedAirlineID(providers.get(position - 1).getId());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
		}
	}

	/**
	 * The report flags are checked in order (sale, then commission, then revenue), so the first
	 * flag that is true picks the model. The commission report uses the session's insurance
	 * filter, and the revenue report uses the last order filter.
	 */
	public final void loadFilterDates() {
		
		//load model
		if (isSaleReport) {
			filterModel = session.getSalesFilter();
		} else if (isCommissionReport) {
			filterModel = session.getInsuranceFilter();
		} else if (isRevenueReport) {
			filterModel = session.getLastOrderFilter();
		}
		
		String sd = filterModel.getStartDate();
		String ed = filterModel.getEndDate();
		
		// Both conversions share one try, so a start date that fails to parse also leaves the end
		// field unset; an empty string leaves its field untouched.
		try {
			Date date;
			if(!StringUtils.isEmpty(sd)) {
				// Stored yyyy-MM-dd text is shown as dd/MM/yyyy, for example "2000-01-07" becomes
				// "07/01/2000".
				date = isoDateFormat.parse(sd);
				sd = displayDateFormat.format(date);
                startDateView.setText(sd);
			}
			
			if(!StringUtils.isEmpty(ed)) {
				date = isoDateFormat.parse(ed);
				ed = displayDateFormat.format(date);
                endDateView.setText(ed);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Stores the spinner position and maps it to a status ID: 0 to 0, 1 to 3, 2 to 4, 3 to 5 and 4
	 * to 6. Any other index updates only the position.
	 */
	public final void applyStatusFilter(int index) {
		filterModel.setSelectedStatusSPIndex(index);
		
		switch (index) {
		case 0: // TUMUNU GOSTER
			filterModel.setSelectedStatusID(0);
			break;
		case 1: // REZERVASYONLAR
			filterModel.setSelectedStatusID(3);
			break;
		case 2: // BILET
			filterModel.setSelectedStatusID(4);
			break;
		case 3: // IPTAL
			filterModel.setSelectedStatusID(5);
			break;
		case 4: // ARA
			filterModel.setSelectedStatusID(6);
			break;
			
		}
	}

	/**
	 * Converts both fields back to yyyy-MM-dd, so "07/01/2000" is stored as "2000-01-07". A field
	 * that fails to parse is stored as an empty string because sd and ed start empty.
	 */
	public final void applyFilterAndFinish() {
		
		String sd = "";
		String ed = "";
		
		try {
			Date date;
			String dateStr;
			dateStr = startDateView.getText().toString();
			date = displayDateFormat.parse(dateStr);
			sd = isoDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		try {
			String dateStr = endDateView.getText().toString();
			Date date = displayDateFormat.parse(dateStr);
			ed =  isoDateFormat.format(date);			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		filterModel.setStartDate(sd);
		filterModel.setEndDate(ed);
		
		// RESULT_OK carries no data; the filter values travel only through the model taken from
		// the session.
		setResult(RESULT_OK);
		finish();
	}

	public final void restoreSpinnerSelections() {
		// Restores the positions saved in the model, which the listeners then translate into IDs
		// again.
		statusSpinner.setSelection(filterModel.getSelectedStatusSPIndex());
		airlinesSpinner.setSelection(filterModel.getSelectedAirlineSPIndex());
		usersSpinner.setSelection(filterModel.getSelectedUserSPIndex());
	}

	public final void showDatePicker() {

		// Defaults to today, then switches to the date in the field being edited when that text
		// parses.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		String value = (editingStartDate ? startDateView : endDateView).getText().toString();
		if (!StringUtils.isEmpty(value)) {

			Date date = null;
			try {
				date = displayDateFormat.parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (date != null) {
				year = Integer.parseInt(yearFormat.format(date));
				// "MM" gives 1 to 12, while the picker counts months from 0, so "07/01/2000"
				// presets year 2000, month 0 and day 7.
				month = Integer.parseInt(monthFormat.format(date)) - 1;
				day = Integer.parseInt(dayFormat.format(date));
			}
		}

		DateSelectionDialog dialog =
			new DateSelectionDialog(this, dateSetListener, year, month, day);
		dialog.show();
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ViewIds.et_startDate) {
            editingStartDate = true;
            showDatePicker();
        } else if (id == ViewIds.et_endDate) {
            editingStartDate = false;
            showDatePicker();
        } else if (id == ViewIds.btn_show) {
            // The filter is applied only when the range check passes; otherwise the error dialog
            // is shown and the screen stays open.
            if (isDateRangeValid()) {
                applyFilterAndFinish();
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Any recreation that supplies saved state closes the filter dialog instead of rebuilding
        // it.
        if (savedInstanceState != null) {
            finish();
            return;
        }

		getWindow().setLayout(
			WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.WRAP_CONTENT);

		dayFormat = new SimpleDateFormat("dd", locale);
		monthFormat = new SimpleDateFormat("MM", locale);
		yearFormat = new SimpleDateFormat("yyyy", locale);
		slashDateFormat = new SimpleDateFormat("d/M/yyyy", locale);
		// Stored dates use Locale.US so their digits do not depend on the device locale; the
		// display formats use the inherited locale.
		isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);

		Bundle bundle = getIntent().getExtras();
		isSaleReport = bundle.getBoolean("isReportSale", false);
		isCommissionReport = bundle.getBoolean("isReportCommission", false);
		isRevenueReport = bundle.getBoolean("isReportRevenue", false);
		
		statusSpinner = findViewById(ViewIds.spinner_status);
		usersSpinner = findViewById(ViewIds.spinner_users);
		airlinesSpinner = findViewById(ViewIds.spinner_airlines);
		
		

        startDateView = findViewById(ViewIds.et_startDate);
        endDateView = findViewById(ViewIds.et_endDate);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        View btnShow = findViewById(ViewIds.btn_show);
        btnShow.setOnClickListener(this);
		
		//load filter dates
		loadFilterDates();

		setupSpinners();
		
		//restore spinners selections
		restoreSpinnerSelections();
	}

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_report_filter_screen;
    }
}
