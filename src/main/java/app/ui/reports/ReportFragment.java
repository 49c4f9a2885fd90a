/*
 * Shows one of three agency reports (sale, commission or revenue, chosen by the "reportType"
 * argument as 1, 2 or 3) in a list, and lets the user switch between two date modes and, on
 * tablets, filter by date range, status, user and airline. onCreateView either reuses a report
 * already held in memory or starts loadReport, which hides the list, shows the progress bar and
 * hands this fragment to ReportLoader. onReportLoaded then reads the stored report from AppState,
 * sorts it newest first and binds it through one of three inner adapters. Filter choices are
 * written into the session filter that matches reportType, and date text is converted between
 * "dd/MM/yyyy" on screen and "yyyy-MM-dd" in the filter.
 */
package app.ui.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import app.booking.callbacks.ReportLoader;
import app.format.DisplayFormatter;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;
import app.session.UserSession;
import app.ui.dialog.DateSelectionDialog;
import app.ui.fragment.BaseFragment;

import com.drateno.activity.reports.DialogCommissionReportDetail;
import com.drateno.activity.reports.DialogSaleReportDetail;
import com.drateno.activity.reports.ReportsMainTabActivity;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.models.sectionitem.Item;
import com.drateno.models.sectionitem.SectionItem;
import com.drateno.service.models.reports.AgencyOrderPeopleModel;
import com.drateno.service.models.reports.BaseReportModel;
import com.drateno.service.models.reports.CommissionModel;
import com.drateno.service.models.reports.CommissionReportResponseModel;
import com.drateno.service.models.reports.ProviderModel;
import com.drateno.service.models.reports.RevenueModel;
import com.drateno.service.models.reports.RevenueReportResponseModel;
import com.drateno.service.models.reports.SaleReportResponseModel;
import com.drateno.service.models.reports.UserAgencyModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ReportFragment extends BaseFragment implements View.OnClickListener {


    /*
     *  views for tablet layout filter
     */

    public TextView fromDateText;
    /**
     * Tablet-only views: on phones these stay null, so every use of them is guarded by isTablet or
     * reached only from tablet paths.
     */
    public TextView toDateText;
    public AppCompatSpinner userSpinner;
    public AppCompatSpinner airlineSpinner;
    public AppCompatSpinner statusSpinner;

    /**
     * Flattened sale report rows: a SectionItem header for each agency followed by that agency's
     * people; the list lives in the fragment rather than the view, so onCreateView can rebind it
     * without reloading.
     */
    public ArrayList<Item> items = new ArrayList<>();

    /**
     * Session filter for the current reportType, set by fillDateFields; the spinner listeners,
     * applyDateFilter and restoreSpinnerSelection all write to or read from it, so it must be
     * assigned before any of them run.
     */
    public OrderFilterModel filter;

    public boolean isTablet;
    public ProgressBar progressBar;
    public ListView listView;
    public TextView salesTab, flightTab;
    public LinearLayout reportViewLayout;


    /**
     * Users behind the user spinner, where spinner position p (p > 0) maps to users.get(p - 1)
     * because position 0 is "All".
     */
    public List<UserAgencyModel> users;
    /**
     * Providers behind the airline spinner, indexed the same way as users: position p maps to
     * providers.get(p - 1).
     */
    public List<ProviderModel> providers;
    public boolean fromDateSelected; // as opposed to !fromDateSelected i.e. toDateSelected
    /**
     * 1 = sale report, 2 = commission report, 3 = revenue report; it picks the layout, the session
     * filter, the cached AppState report and the adapter.
     */
    public int reportType = 1;
    /**
     * 1 selects the sales tab and 2 the flight tab; onCreateView overwrites it from the matching
     * session filter.
     */
    public int dateType = 1;

    /**
     * On-screen date in the tablet date fields, "dd/MM/yyyy", parsed back by isDateRangeValid,
     * applyDateFilter and showDatePicker.
     */
    public SimpleDateFormat displayDateFormat;
    /**
     * Unpadded "d/M/yyyy" form built by dateSetListener from the picker's numbers before it is
     * reformatted to displayDateFormat.
     */
    public SimpleDateFormat pickerDateFormat;
    /**
     * Filter storage form "yyyy-MM-dd"; it uses Locale.US so the stored digits and order do not
     * depend on the user's locale.
     */
    public SimpleDateFormat apiDateFormat;
    public SimpleDateFormat shortDateFormat;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat monthFormat;
    public SimpleDateFormat yearFormat;

    /* *****************************************************************
     *                   Lifecyle
     * ****************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null here; a missing "reportType" key falls back to 1, the
        // sale report.
        super.onCreate(savedInstanceState);
        reportType = getArguments().getInt("reportType", 1);
        isTablet = DeviceUtils.isTablet(getActivity().getApplicationContext());

        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        pickerDateFormat = new SimpleDateFormat("d/M/yyyy", locale);
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        shortDateFormat = new SimpleDateFormat("dd.MM.yy", locale);
        dayFormat = new SimpleDateFormat("dd", locale);
        monthFormat = new SimpleDateFormat("MM", locale);
        yearFormat = new SimpleDateFormat("yyyy", locale);
        dateTimeFormat = new SimpleDateFormat("dd.MM.yy HH:mm", locale);

    }

    /**
     * Picks the sale or commission layout, then either rebinds data already in memory or starts a
     * load, and finally syncs the two date-mode tabs with the stored dateType; the tab listeners
     * are attached last, after the initial state is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_report_screen, container, false);

        progressBar = view.findViewById(ViewIds.pb_loading);
        listView = view.findViewById(ViewIds.lv_reports);
        salesTab = view.findViewById(ViewIds.tv_sales);
        flightTab = view.findViewById(ViewIds.tv_flight);
        reportViewLayout = view.findViewById(ViewIds.ll_reportView);

        if (isTablet) {
            statusSpinner = view.findViewById(ViewIds.spinner_status);
            userSpinner = view.findViewById(ViewIds.spinner_users);
            airlineSpinner = view.findViewById(ViewIds.spinner_airlines);
            fromDateText = view.findViewById(ViewIds.tv_fromDate);
            toDateText = view.findViewById(ViewIds.tv_toDate);

            View fromDateLayout = view.findViewById(ViewIds.ll_fromDate);
            fromDateLayout.setOnClickListener(this);

            View toDateLayout = view.findViewById(ViewIds.ll_toDate);
            toDateLayout.setOnClickListener(this);

            View btn_show = view.findViewById(ViewIds.btn_show);
            btn_show.setOnClickListener(this);

            // Loads the saved date range into the text fields and assigns filter, which the
            // spinner code later depends on.
            fillDateFields();
        }

        LinearLayout salesReportLayout = view.findViewById(ViewIds.ll_saleReport);
        LinearLayout commissionReportLayout = view.findViewById(ViewIds.ll_commissionReport);

        if (reportType == 1) {
            salesReportLayout.setVisibility(View.VISIBLE);
            commissionReportLayout.setVisibility(View.GONE);

            if (isTablet) {
                TextView pnrIdTitle = view.findViewById(ViewIds.tv_pnrOrderId);
                pnrIdTitle.setText(String.format("%s/\n%s",
                        getString(StringRes.title_general_pnr),
                        getString(StringRes.title_general_order_id)));

                // Null-checked because this title view may be absent from the tablet layout in
                // use.
                TextView temp = view.findViewById(ViewIds.tv_titleAirlineRoute);
                if (temp != null) {
                    temp.setText(String.format("%s/\n%s",
                            getString(StringRes.title_flight_airline),
                            getString(StringRes.title_transfer_route)));
                }
            }

        } else {
            salesReportLayout.setVisibility(View.GONE);
            commissionReportLayout.setVisibility(View.VISIBLE);

            // The same column header serves commission and revenue: reportType 2 shows the short
            // agency commission title, any other value reaching this branch shows the endorsement
            // title.
            TextView tv_agencyCommCiro = view.findViewById(ViewIds.tv_agencyCommCiro);
            if (reportType == 2) {
                tv_agencyCommCiro.setText(getString(StringRes.title_agency_commision_short));
            } else {
                tv_agencyCommCiro.setText(getString(StringRes.title_endorsement));
            }
        }

        // For the sale report, an empty items list means nothing was built yet, so it loads;
        // otherwise the earlier rows are shown again without a network round trip.
        if (reportType == 1) {
            if (items == null || items.size() == 0) {
                loadReport();
            } else {
                showSaleItems();
            }
            // dateType is read after the load has started, so it only drives the tab highlight
            // below, not the request.
            dateType = session.getSalesFilter().getDateType();

        } else if (reportType == 2) {
            // Commission and revenue reports are cached in AppState instead of a fragment field; a
            // null response or null list triggers a fresh load.
            CommissionReportResponseModel res = AppState.getInstance().getCommissionReport();
            if (res == null || res.getCommisions() == null) {
                loadReport();
            } else {
                showCommissionReport(res.getCommisions());
            }
            dateType = session.getInsuranceFilter().getDateType();

        } else if (reportType == 3) {
            RevenueReportResponseModel res = AppState.getInstance().getRevenueReport();
            if (res == null || res.getRevenues() == null) {
                loadReport();
            } else {
                showRevenueReport(res.getRevenues());
            }
            dateType = session.getLastOrderFilter().getDateType();
        }

        // Any dateType other than 1 highlights the flight tab.
        if (dateType == 1) {
            salesTab.setSelected(true);
            flightTab.setSelected(false);
        } else {
            salesTab.setSelected(false);
            flightTab.setSelected(true);
        }

        salesTab.setOnClickListener(this);
        flightTab.setOnClickListener(this);

        return view;
    }

    /**
     * Stores the date mode in the session filter matching reportType: 1 uses the sales filter, 2
     * the insurance filter and anything else the last-order filter, the same mapping
     * fillDateFields uses.
     */
    public final void setDateType(int dateType) {
        if (reportType == 1) {
            session.getSalesFilter().setDateType(dateType);
        } else if (reportType == 2) {
            session.getInsuranceFilter().setDateType(dateType);
        } else {
            session.getLastOrderFilter().setDateType(dateType);
        }
    }

    /**
     * Tab taps persist the new date mode before reloading, so the next load sees it; date row taps
     * only record which field the picker will fill; the show button reloads only after the range
     * check passes and the dates are written into the filter.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.tv_sales) {
            setDateType(1);
            salesTab.setSelected(true);
            flightTab.setSelected(false);
            loadReport();
        } else if (viewId == ViewIds.tv_flight) {
            setDateType(2);
            salesTab.setSelected(false);
            flightTab.setSelected(true);
            loadReport();
        } else if (viewId == ViewIds.ll_fromDate) {
            fromDateSelected = true;
            showDatePicker();
        } else if (viewId == ViewIds.ll_toDate) {
            fromDateSelected = false;
            showDatePicker();
        } else if (viewId == ViewIds.btn_show) {
            if (isDateRangeValid()) {
                applyDateFilter();
                loadReport();
            }
        }
    }


    /* *****************************************************************
     *                     Helpers
     * ****************************************************************/

    public final void restoreSpinnerSelection() {
        // Requires filter to be set and the spinners to have adapters, which is why showReportList
        // calls setupFilterSpinners first.
        statusSpinner.setSelection(filter.getSelectedStatusSPIndex());
        airlineSpinner.setSelection(filter.getSelectedAirlineSPIndex());
        userSpinner.setSelection(filter.getSelectedUserSPIndex());
    }

    /**
     * Picks the session filter matching reportType, using the same mapping as setDateType. Stored
     * dates are "yyyy-MM-dd". An empty date leaves its field unchanged. A parse error on the start
     * date also skips the end date, because both share one try block.
     */
    public final void fillDateFields() {
        // Assigning filter here also fixes which session filter the spinner listeners and
        // applyDateFilter will later update.
        if (reportType == 1) {
            filter = session.getSalesFilter();
        } else if (reportType == 2) {
            filter = session.getInsuranceFilter();
        } else {
            filter = session.getLastOrderFilter();
        }

        String startDate = filter.getStartDate();
        String endDate = filter.getEndDate();

        try {
            if (!StringUtils.isEmpty(startDate)) {
                Date newDate = apiDateFormat.parse(startDate);
                String todisplay = displayDateFormat.format(newDate);
                fromDateText.setText(todisplay);
            }

            if (!StringUtils.isEmpty(endDate)) {
                Date newDate = apiDateFormat.parse(endDate);
                String todisplay = displayDateFormat.format(newDate);

                toDateText.setText(todisplay);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner position is mapped to a status ID in the order setupFilterSpinners lists the
     * entries: 0 (All) gives 0, 1 gives 3, 2 gives 4, 3 gives 5 and 4 gives 6. A position outside
     * 0..4 stores the index but leaves the status ID unchanged.
     */
    public final void setStatusFilter(int position) {
        filter.setSelectedStatusSPIndex(position);
        switch (position) {
            case 0: //all
                filter.setSelectedStatusID(0);
                break;
            case 1: //RESERVED
                filter.setSelectedStatusID(3);
                break;
            case 2: //TICKETED
                filter.setSelectedStatusID(4);
                break;
            case 3: //CANCELLED
                filter.setSelectedStatusID(5);
                break;
            case 4: //SEARCHING
                filter.setSelectedStatusID(6);
                break;
        }
    }

    /**
     * Only a start date strictly after the end date fails, so equal dates pass. If either field
     * does not parse, for example when it is empty, the exception is logged and the method returns
     * true.
     */
    public final boolean isDateRangeValid() {
        try {
            Date fromDate = displayDateFormat.parse(fromDateText.getText().toString());
            Date toDate = displayDateFormat.parse(toDateText.getText().toString());

            if (fromDate.after(toDate)) {
                showMessageDialog(getString(StringRes.error_enddate_should_beafter_startdate), false);
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Converts both fields from "dd/MM/yyyy" to "yyyy-MM-dd" and writes them into filter. Both
     * parses share one try, so a bad start date leaves both values empty, while a bad end date
     * keeps the converted start and stores an empty end.
     */
    public final void applyDateFilter() {
        String startdate = "";
        String enddate = "";

        try {
            Date newDate = displayDateFormat.parse(fromDateText.getText().toString());
            startdate = apiDateFormat.format(newDate);

            newDate = displayDateFormat.parse(toDateText.getText().toString());
            enddate = apiDateFormat.format(newDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        filter.setStartDate(startdate);
        filter.setEndDate(enddate);
    }

    /**
     * Guarded by getActivity() because it can run from a load finishing after the fragment has
     * left its activity.
     */
    public final void showSaleItems() {
        if (getActivity() != null) {
            ReportItemAdapter adapter = new ReportItemAdapter(getActivity().getApplicationContext(), LayoutIds.listitem_section, items);
            listView.setAdapter(adapter);
            showReportList();
        }
    }

    /**
     * Sorts the list in place before binding, so the list stored in AppState is reordered as well.
     */
    public final void showCommissionReport(List<CommissionModel> commissions) {
        if (getActivity() != null) {
            sortCommissions(commissions);
            CommissionAdapter adapter = new CommissionAdapter(getActivity().getApplicationContext(), LayoutIds.listitem_report_commision, commissions);
            listView.setAdapter(adapter);
            showReportList();
        }
    }

    /**
     * Uses the commission row layout; RevenueAdapter fills the same views with revenue values.
     */
    public final void showRevenueReport(List<RevenueModel> revenues) {
        if (getActivity() != null) {
            sortRevenues(revenues);
            RevenueAdapter adapter = new RevenueAdapter(getActivity().getApplicationContext(), LayoutIds.listitem_report_commision, revenues);
            listView.setAdapter(adapter);
            showReportList();
        }
    }

    // show datetimepicker
    public final void showDatePicker() {
        int year;
        int month;
        int day;

        // The picker opens on the date already in the selected field, or on today when the field
        // is empty or unparsable.
        Calendar calendar = Calendar.getInstance();

        String date = "";
        if (fromDateSelected) {
            date = fromDateText.getText().toString();
        } else {
            date = toDateText.getText().toString();
        }

        if (StringUtils.isEmpty(date)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

        } else {
            Date inDate = null;
            try {
                inDate = displayDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (inDate != null) {
                year = Integer.parseInt(yearFormat.format(inDate));
                // Calendar and DatePicker months start at 0, so the two-digit month is reduced by
                // one: a March date reads "03" and becomes 2.
                month = Integer.parseInt(monthFormat.format(inDate)) - 1;
                day = Integer.parseInt(dayFormat.format(inDate));

            } else {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }

        DateSelectionDialog dialog = new DateSelectionDialog(getActivity(),
                dateSetListener, year, month, day);
        dialog.show();
    }


    /**
     * Receives the picker's chosen date and writes it into whichever field fromDateSelected points
     * to.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, so 1 is added back: day 5 with month index 2
            // becomes "5/3/" followed by the year.
            String date = String.format("%s/%s/%s",
                    Integer.toString(dayOfMonth),
                    Integer.toString(monthOfYear + 1),
                    Integer.toString(year));

            try {
                // Reparsing with the unpadded pattern and formatting with displayDateFormat gives
                // the padded "05/03/" form; if parsing fails, the unpadded text is written
                // instead.
                Date inDate = pickerDateFormat.parse(date);
                date = displayDateFormat.format(inDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (fromDateSelected) {
                fromDateText.setText(date);
            } else {
                toDateText.setText(date);
            }

        }
    };

    /**
     * Mirrors loadReport: the progress bar hides, and the list shows on tablets while the wrapper
     * layout shows on phones. On tablets the filter spinners are rebuilt and their saved positions
     * restored each time a report is shown.
     */
    public final void showReportList() {
        progressBar.setVisibility(View.GONE);
        listView.setFastScrollEnabled(true);
        if (isTablet) {
            listView.setVisibility(View.VISIBLE);
            setupFilterSpinners();
            restoreSpinnerSelection();
        } else {
            reportViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reportType parameter shadows the field. On success the report is read from AppState, not
     * from an argument, so it has to be stored before this runs. Empty results and errors only
     * show a toast, and only while the fragment is still added.
     */
    @SuppressLint("RestrictedApi")
    public void onReportLoaded(boolean result, String errorMessage, int reportType) {
        progressBar.setVisibility(View.GONE);

        if (result) {
            if (reportType == 1) {
                loadSaleReport();

            } else if (reportType == 2) {
                CommissionReportResponseModel respModel = AppState.getInstance().getCommissionReport();
                // respModel is dereferenced without a null check, so a successful load has to
                // leave a commission response in AppState.
                List<CommissionModel> commissions = respModel.getCommisions();
                if (commissions != null && commissions.size() > 0) {
                    showCommissionReport(commissions);
                } else {
                    if (isAdded()) {
                        showToast(getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
                    }
                }

            } else {
                RevenueReportResponseModel respModel = AppState.getInstance().getRevenueReport();
                List<RevenueModel> revenues = respModel.getRevenues();
                if (revenues != null && revenues.size() > 0) {
                    showRevenueReport(revenues);
                } else {
                    if (isAdded()) {
                        showToast(getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
                    }
                }
            }
        } else {
            if (isAdded()) {
                showToast(errorMessage, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Binds the flattened sale list, where each Item is either a SectionItem header or an
     * AgencyOrderPeopleModel row.
     */
    public class ReportItemAdapter extends ArrayAdapter<Item> {
        public LayoutInflater inflater;
        public List<Item> items;

        public ReportItemAdapter(Context context, int resource, List<Item> objects) {
            super(context, resource, objects);
            items = objects;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * convertView is never reused and a fresh layout is inflated for every row, so a recycled
         * header view is never bound as a sale row or the other way round.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            final Item listItem = items.get(position);
            if (listItem != null) {
                if (listItem.isSection()) {
                    SectionItem si = (SectionItem) listItem;
                    view = inflater.inflate(LayoutIds.listitem_section, parent, false);
                    view.setOnClickListener(null);
                    view.setOnLongClickListener(null);
                    view.setLongClickable(false);
                    final TextView sectionDateView = view.findViewById(ViewIds.list_item_section_text);
                    sectionDateView.setText(si.getTitle());
                } else {
                    final AgencyOrderPeopleModel item = (AgencyOrderPeopleModel) listItem;

                    view = inflater.inflate(LayoutIds.listitem_report_sale, parent, false);

                    TextView tv_airline = view.findViewById(ViewIds.tv_airline);
                    TextView tv_total = view.findViewById(ViewIds.tv_total);
                    TextView tv_namesurname = view.findViewById(ViewIds.tv_namesurname);
                    TextView tv_saledate = view.findViewById(ViewIds.tv_saledate);

                    tv_airline.setText(item.getProviderName());

                    // The shown total adds four components, for example fare 100, tax 20,
                    // commission 5 and service fee 3 give 128, followed by the currency.
                    double totalPrice = item.getFare() + item.getTax() + item.getAgencyCommission() + item.getServiceFee();
                    tv_total.setText(String.format("%s %s", decimalFormat.format(totalPrice), item.getCurrency()));
                    tv_namesurname.setText(String.format("%s %s", item.getName(), item.getSurname()));
                    if (item.getCreationDate() != null) {
                        tv_saledate.setText(shortDateFormat.format(item.getCreationDate()));
                    }

                    if (isTablet) {
                        TextView tv_eticket = view.findViewById(ViewIds.tv_eticket);
                        TextView tv_pnr = view.findViewById(ViewIds.tv_pnr);
                        TextView tv_orderid = view.findViewById(ViewIds.tv_orderid);
                        TextView tv_status = view.findViewById(ViewIds.tv_status);
                        TextView tv_route = view.findViewById(ViewIds.tv_route);
                        TextView tv_agencyUserName = view.findViewById(ViewIds.tv_agencyUserName);
                        TextView tv_departure = view.findViewById(ViewIds.tv_departure);

                        tv_eticket.setText(item.getEticket());
                        tv_pnr.setText(item.getPnr());
                        tv_orderid.setText(String.valueOf(item.getOrderId()));
                        tv_status.setText(DisplayFormatter.getStatusText(item.getStatus(), getActivity().getBaseContext()));
                        tv_route.setText(item.getRoute());
                        tv_agencyUserName.setText(String.format("%s %s", item.getAgencyUserName(), item.getAgencyUserSurname()));
                        // The departure cell is filled only when both times exist, showing
                        // departure and arrival on two lines.
                        if (item.getDepTime() != null && item.getArrTime() != null) {
                            tv_departure.setText(String.format("%s\n%s",
                                    dateTimeFormat.format(item.getDepTime()),
                                    dateTimeFormat.format(item.getArrTime())));
                        }
                    } else {
                        LinearLayout ll_sales = view.findViewById(ViewIds.ll_statusColor);
                        ll_sales.setBackgroundColor(UserSession.getInstance().getOrderStatusResId(item.getStatus(), getActivity().getApplicationContext()));

                        ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The tapped row is handed to the detail screen through the
                                // UserSession singleton, not through the Intent.
                                UserSession.getInstance().setAgencyOrderPeople(item);

                                Intent intent = new Intent(getActivity().getApplicationContext(), DialogSaleReportDetail.class);
                                startActivity(intent);

                            }
                        });
                    }

                }
            }
            return view;
        }
    }

    /**
     * Binds commission rows; on phones each row opens the commission detail screen.
     */
    public class CommissionAdapter extends ArrayAdapter<CommissionModel> {

        public LayoutInflater inflater;
        public List<CommissionModel> commissions;


        public CommissionAdapter(Context context, int layoutResourceId, List<CommissionModel> objects) {
            super(context, layoutResourceId, objects);
            commissions = objects;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Recycled views are rebound in full, and on phones the click listener is set again on
         * each bind, so a reused row opens the item for its current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(LayoutIds.listitem_report_commision, parent, false);
            }

            final CommissionModel item = commissions.get(position);

            if (item != null) {
                TextView tv_date = view.findViewById(ViewIds.tv_date);
                TextView tv_user = view.findViewById(ViewIds.tv_user);
                TextView tv_airline = view.findViewById(ViewIds.tv_airline);
                TextView tv_agencyComm = view.findViewById(ViewIds.tv_agencyComm);

                tv_user.setText(item.getLoginname());
                tv_airline.setText(item.getProviderName());
                tv_agencyComm.setText(String.valueOf(item.getFinalCommission()));

                if (item.getDate() != null) tv_date.setText(shortDateFormat.format(item.getDate()));

                if (isTablet) {

                    TextView tv_status = view.findViewById(ViewIds.tv_status);
                    TextView tv_currency = view.findViewById(ViewIds.tv_currency);
                    TextView tv_pnr = view.findViewById(ViewIds.tv_pnr);

                    tv_status.setText(DisplayFormatter.getStatusText(item.getStatus(), getActivity().getBaseContext()));
                    tv_currency.setText(item.getCurrency());
                    tv_pnr.setText(item.getPnr());

                } else {
                    LinearLayout ll_sales = view.findViewById(ViewIds.ll_statusColor);
                    ll_sales.setBackgroundColor(UserSession.getInstance().getOrderStatusResId(item.getStatus(), getActivity().getApplicationContext()));

                    ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            UserSession.getInstance().setCommission(commissions.get(position));

                            Intent intent = new Intent(getActivity().getApplicationContext(), DialogCommissionReportDetail.class);
                            // The extra is true here and false in RevenueAdapter; it is the only
                            // difference between the two detail launches.
                            intent.putExtra("isCommisionReport", true);
                            startActivity(intent);

                        }
                    });
                }
            }

            return view;
        }
    }


    /**
     * Binds revenue rows into the commission row layout, with the revenue value in the commission
     * column.
     */
    public class RevenueAdapter extends ArrayAdapter<RevenueModel> {

        public LayoutInflater inflater;
        public List<RevenueModel> revenues;


        public RevenueAdapter(Context context, int layoutResourceId, List<RevenueModel> objects) {
            super(context, layoutResourceId, objects);
            revenues = objects;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Works like CommissionAdapter.getView but stores a RevenueModel in UserSession and
         * launches the detail screen with "isCommisionReport" set to false.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(LayoutIds.listitem_report_commision, parent, false);
            }

            final RevenueModel item = revenues.get(position);

            if (item != null) {
                TextView tv_date = view.findViewById(ViewIds.tv_date);
                TextView tv_user = view.findViewById(ViewIds.tv_user);
                TextView tv_airline = view.findViewById(ViewIds.tv_airline);
                TextView tv_agencyComm = view.findViewById(ViewIds.tv_agencyComm);

                tv_user.setText(item.getLoginname());
                tv_airline.setText(item.getProviderName());
                tv_agencyComm.setText(String.valueOf(item.getRevenue()));

                if (item.getDate() != null) tv_date.setText(shortDateFormat.format(item.getDate()));

                if (isTablet) {

                    TextView tv_status = view.findViewById(ViewIds.tv_status);
                    TextView tv_currency = view.findViewById(ViewIds.tv_currency);
                    TextView tv_pnr = view.findViewById(ViewIds.tv_pnr);

                    tv_status.setText(DisplayFormatter.getStatusText(item.getStatus(), getActivity().getBaseContext()));
                    tv_currency.setText(item.getCurrency());
                    tv_pnr.setText(item.getPnr());

                } else {
                    LinearLayout ll_sales = view.findViewById(ViewIds.ll_statusColor);
                    ll_sales.setBackgroundColor(UserSession.getInstance().getOrderStatusResId(item.getStatus(), getActivity().getApplicationContext()));

                    ((LinearLayout) view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            UserSession.getInstance().setRevenue(revenues.get(position));

                            Intent intent = new Intent(getActivity().getApplicationContext(), DialogCommissionReportDetail.class);
                            intent.putExtra("isCommisionReport", false);
                            startActivity(intent);

                        }
                    });
                }
            }

            return view;
        }
    }

    /* ***************************************************************************************
     *                              Load models
     * ***************************************************************************************/

    @SuppressLint("RestrictedApi")
    public final void loadSaleReport() {
        // Rebuilds items from scratch so that a reload does not append to the previous rows.
        items.clear();

        SaleReportResponseModel respModel = AppState.getInstance().getSaleReport();
        if (respModel != null && respModel.getPeopleMapByAgencyName() != null) {
            Set<Map.Entry<String, List<AgencyOrderPeopleModel>>> entrySet = respModel.getPeopleMapByAgencyName().entrySet();

            for (Map.Entry<String, List<AgencyOrderPeopleModel>> entry : entrySet) {
                List<AgencyOrderPeopleModel> people = entry.getValue();

                // Agencies with a null or empty list get no header. Each list is sorted before its
                // header is made, and the header title comes from the first person's agency name,
                // not from the map key.
                if (people != null && people.size() > 0) {
                    sortSalePeople(people);
                    SectionItem header = new SectionItem(people.get(0).getAgencyName());
                    items.add(header);
                    items.addAll(people);
                }
            }

            // No rows at all, whether from an empty map or only empty lists, gives the same
            // no-result toast as a missing response.
            if (items.size() > 0) {
                showSaleItems();
            } else {
                if (isAdded()) {
                    showToast(getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
                }
            }
        } else {
            if (isAdded()) {
                showToast(getString(StringRes.warning_general_no_result), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Hides whichever container showReportList reveals and shows the progress bar, then starts
     * ReportLoader with the current reportType and this fragment.
     */
    public void loadReport() {
        progressBar.setVisibility(View.VISIBLE);

        if (isTablet)
            listView.setVisibility(View.GONE);
        else
            reportViewLayout.setVisibility(View.GONE);

        ReportLoader loader = new ReportLoader(getActivity().getApplicationContext(), reportType, this);
        loader.loadReport();
    }

    /**
     * Rebuilds the three tablet spinners; listener callbacks write both the spinner index and the
     * matching ID into filter.
     */
    public final void setupFilterSpinners() {
        //Booking status
        List<String> status = new ArrayList<>();
        status.add(getResources().getString(StringRes.title_general_all).toUpperCase());
        status.add(getResources().getString(StringRes.status_reserved).toUpperCase());
        status.add(getResources().getString(StringRes.status_ticketed).toUpperCase());
        status.add(getResources().getString(StringRes.status_cancelled).toUpperCase());
        status.add(getResources().getString(StringRes.status_searching).toUpperCase());

        // The status entries must stay in the order setStatusFilter expects, because it maps by
        // position.
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, status);
        // Drop down layout style - list view with radio button
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        statusSpinner.setAdapter(dataAdapter3);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                setStatusFilter(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Get users and providers for sale and commission report
        BaseReportModel saleReport = AppState.getInstance().getSaleReport();
        BaseReportModel commissionReportModel = AppState.getInstance().getCommissionReport();

        // Users and providers come from the sale report when it has any, else from the commission
        // report; if neither has them, the fields keep their earlier values.
        if (saleReport != null && saleReport.getUsers() != null && saleReport.getUsers().size() > 0) {
            users = saleReport.getUsers();
        } else if (commissionReportModel != null && commissionReportModel.getUsers() != null && commissionReportModel.getUsers().size() > 0) {
            users = commissionReportModel.getUsers();
        }

        if (saleReport != null && saleReport.getProviders() != null && saleReport.getProviders().size() > 0) {
            providers = saleReport.getProviders();
        } else if (commissionReportModel != null && commissionReportModel.getProviders() != null && commissionReportModel.getProviders().size() > 0) {
            providers = commissionReportModel.getProviders();
        }

        //Users spinner
        List<String> userList = ((ReportsMainTabActivity) getActivity()).userNames;

        // Name lists are cached on the host activity, which must be a ReportsMainTabActivity, and
        // are built only when that cache is empty. Cached names are matched by position against
        // this fragment's users, so both have to be in the same order.
        if (users != null && (userList == null || userList.size() == 0)) {
            userList = new ArrayList<>();
            userList.add(getString(StringRes.title_general_all));
            for (UserAgencyModel um : users) {
                userList.add(String.format("%s %s",
                        um.getName() != null ? um.getName() : " ",
                        um.getSurname() != null ? um.getSurname() : " "));
            }
        }

        if (userList != null && userList.size() > 0) {
            ((ReportsMainTabActivity) getActivity()).userNames = userList;
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, userList);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            userSpinner.setAdapter(dataAdapter2);
            userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    filter.setSelectedUserSPIndex(position);
                    if (position == 0) {
                        filter.setSelectedUserID(0);
                    } else {
                        // Position 0 is "All", stored as user ID 0; position 2 selects
                        // users.get(1).
                        filter.setSelectedUserID(users.get(position - 1).getId());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        //Airlines spinner
        List<String> airlineList = ((ReportsMainTabActivity) getActivity()).airlineNames;

        // Built the same way as the user list: "All" first, then one name per provider, with a
        // null name shown as a space.
        if (providers != null && (airlineList == null || airlineList.size() == 0)) {
            airlineList = new ArrayList<>();
            airlineList.add(getString(StringRes.title_general_all));

            for (ProviderModel p : providers) {
                airlineList.add(p.getName() != null ? p.getName() : " ");
            }
        }

        if (airlineList != null && airlineList.size() > 0) {
            ((ReportsMainTabActivity) getActivity()).airlineNames = airlineList;

            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, airlineList);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            airlineSpinner.setAdapter(dataAdapter1);
            airlineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    filter.setSelectedAirlineSPIndex(position);
                    if (position == 0)
                        filter.setSelectedAirlineID(0);
                    else {
                        // As with users, position 0 stores airline ID 0 and position p stores the
                        // ID of providers.get(p - 1).
                        filter.setSelectedAirlineID(providers.get(position - 1).getId());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /* ***************************************************************************************
     *                              Sort
     * ***************************************************************************************/

    public final void sortSalePeople(List<AgencyOrderPeopleModel> people) {
        // Newest creation date first, comparing r2 to r1; rows without a date go after every dated
        // row, and two undated rows compare equal.
        Collections.sort(people, new Comparator<AgencyOrderPeopleModel>() {
            @Override
            public int compare(AgencyOrderPeopleModel r1, AgencyOrderPeopleModel r2) {
                if (r1.getCreationDate() != null && r2.getCreationDate() != null) {
                    return r2.getCreationDate().compareTo(r1.getCreationDate());
                } else {
                    return r1.getCreationDate() != null ? -1 : (r2.getCreationDate() != null ? 1 : 0);
                }
            }
        });
    }

    public final void sortCommissions(List<CommissionModel> commissions) {
        // Same rule as sortSalePeople on the commission date: with two dated rows the later one
        // comes first, and a dated row beats an undated one by returning -1.
        Collections.sort(commissions, new Comparator<CommissionModel>() {
            @Override
            public int compare(CommissionModel r1, CommissionModel r2) {
                if (r1.getDate() != null && r2.getDate() != null) {
                    return r2.getDate().compareTo(r1.getDate());
                } else {
                    return r1.getDate() != null ? -1 : (r2.getDate() != null ? 1 : 0);
                }
            }
        });
    }

    /**
     * Newest revenue date first, with undated rows placed last.
     */
    public final void sortRevenues(List<RevenueModel> revenues) {
        Collections.sort(revenues, new Comparator<RevenueModel>() {
            @Override
            public int compare(RevenueModel r1, RevenueModel r2) {
                if (r1.getDate() != null && r2.getDate() != null) {
                    return r2.getDate().compareTo(r1.getDate());
                } else {
                    return r1.getDate() != null ? -1 : (r2.getDate() != null ? 1 : 0);
                }
            }
        });
    }

}
