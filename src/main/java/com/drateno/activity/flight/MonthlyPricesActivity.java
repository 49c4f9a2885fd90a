/*
 * Fetches the cheapest fare per day for the chosen route and shows it as scrollable bar charts:
 * one for departure, and one for return when the response has return prices. onCreate reads
 * fromDate and toDate as dd/MM/yyyy strings, then requestMinPrices sends them as yyyy-MM-dd to
 * MinPriceFetcher. onMinPriceResult takes the response and passes it to showResults, which builds
 * each chart by calling fillChartData and then configureXAxis. Tapping a bar rewrites fromDate or
 * toDate and the price fields, which feed the two labels. The search button saves the chosen dates
 * to preferences and returns RESULT_OK.
 */
package com.drateno.activity.flight;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;
import app.format.DisplayFormatter;
import app.session.UserSession;
import app.booking.callbacks.MinPriceFetcher;
import api.RequestManager;


import com.drateno.base.BaseActivity;
import com.drateno.customview.barchart.CustomMarkerView;
import com.drateno.service.models.flightMinPrice.FlightMinPriceRequestModel;
import com.drateno.service.models.flightMinPrice.FlightMinPriceResponseModel;
import com.drateno.service.models.flightMinPrice.MinPriceModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import androidx.core.content.ContextCompat;

public class MonthlyPricesActivity extends BaseActivity {
    /**
     * Both dates are held in the dd/MM/yyyy display format; an empty toDate means no return leg,
     * and both updateDateLabel and checkDateRange test for that.
     */
    public String fromDate;
    public String toDate;
    public Date departureDate;
    public Date returnDate;
    public TextView priceTextView;
    public TextView selectedDatesTextView;
    public BarChart departureChart;
    public BarChart returnChart;
    /**
     * Index i in each list must equal the x value of bar i, because the selection listeners look
     * up the tapped bar's date with get((int) e.getX()).
     */
    public List<MinPriceModel> departureMinPrices = new ArrayList<>();
    public List<MinPriceModel> returnMinPrices = new ArrayList<>();
    /**
     * Rounded whole prices for the selected bars; updatePriceLabel adds them, and returnPrice
     * stays 0 when there is no return chart.
     */
    public int departurePrice;
    public int returnPrice;
    public String[] departureLabels;
    public String[] returnLabels;
    public LinearLayout returnChartContainer;
    /**
     * inputDateFormat builds the request's yyyy-MM-dd strings in a fixed US locale, while
     * displayDateFormat uses the user's locale for the dd/MM/yyyy strings kept in fromDate and
     * toDate.
     */
    public SimpleDateFormat inputDateFormat;
    public SimpleDateFormat displayDateFormat;
    /**
     * One rectangle is reused by both charts' selection listeners as the output of getBarBounds,
     * so a tap allocates no new RectF.
     */
    public RectF chartHighlightRect = new RectF();

    @Override
    public boolean isPortraitLocked() {
        // Phones are locked to portrait and tablets may rotate.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.title_general_monthly_prices);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity closes at once rather than trying to restore its charts and dates.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys default to an empty string, which the rest of the code treats as no
            // date.
            fromDate = extras.getString("fromDate", "");
            toDate = extras.getString("toDate", "");
        }
        setupTitleBar();
        // The formats and views must be set up before requestMinPrices and updateDateLabel, since
        // both use them.
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", UserSession.getInstance().getLocale());
        priceTextView = (TextView) findViewById(R.id.tv_priceForAdult);
        selectedDatesTextView = (TextView) findViewById(R.id.tv_selectedDates);
        returnChartContainer = (LinearLayout) findViewById(R.id.ll_returnBarChart);
        requestMinPrices();
        updateDateLabel(fromDate, toDate);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dates are stored under FFD and FTD in display format only when
                // checkDateRange passes; apply writes them in the background.
                if (checkDateRange()) {
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("FFD", fromDate);
                    prefsEditor.putString("FTD", toDate);
                    prefsEditor.apply();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Returns false only when a return date is set, both dates parse, and the return is strictly
     * before departure, so a same-day return passes. If either date fails to parse, the check is
     * skipped and it returns true.
     */
    public final boolean checkDateRange() {
        if (!"".equals(toDate)) {
            Date departureDate = session.parseDateString(fromDate);
            Date returnDate = session.parseDateString(toDate);
            if (departureDate == null || returnDate == null) {
                return true;
            } else if (returnDate.before(departureDate)) {
                String errorMessage = getResources().getString(R.string.error_return_date_should_be_after_departure_date);
                showMessageDialog(errorMessage, false);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag must match the one passed to showCancellableProgress in requestMinPrices so the
        // pending price request is dropped.
        dismissProgress();
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("getFlightMinPrice");
    }

    /**
     * Splits the days into three bar groups: the selected date, the days at the lowest price, and
     * the rest. For amounts 120, 95, 95, 140 with the selected date at index 3, bars 1 and 2 go to
     * the cheapest group, bar 3 to the selected group, and bar 0 to the rest. It then fills or
     * refreshes the matching chart. modelList must not be empty, because get(0) seeds the minimum.
     */
    public final void fillChartData(List<MinPriceModel> modelList, boolean isDeparture) {
        ArrayList<BarEntry> selectedDatePositions = new ArrayList<>();
        ArrayList<BarEntry> selectedDatesPositionsPattern = new ArrayList<>();
        ArrayList<BarEntry> remainingDatesPositions = new ArrayList<>();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", locale);
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.US);
        SimpleDateFormat daynameFormat = new SimpleDateFormat("EE", locale);
        String strSelectedDate;
        int selectedPosition = 0;
        if (isDeparture) {
            strSelectedDate = fromDate;
        } else {
            strSelectedDate = toDate;
        }
        // Entries are appended to the shared list, so their list positions become the bars' x
        // values.
        if (isDeparture) {
            departureMinPrices.addAll(new ArrayList<>(modelList));
        } else {
            returnMinPrices.addAll(new ArrayList<>(modelList));
        }
        List<String> dates = new ArrayList<>();
        List<String> cheapestDays = new ArrayList<>();
        // The minimum is taken over every entry, including entries whose date is null and are
        // removed below.
        double minAmount = modelList.get(0).getAmount();

        for (MinPriceModel model : modelList) {
            if (model.getAmount() < minAmount) {
                minAmount = model.getAmount();
            }
            // Dropping dateless entries keeps each list index in line with the bar built at that
            // index in the loop below.
            if (model.getDate() == null) {
                if (isDeparture) {
                    departureMinPrices.remove(model);
                } else {
                    returnMinPrices.remove(model);
                }
            }
        }
        List<MinPriceModel> modelListLocal;
        if (isDeparture) {
            modelListLocal = new ArrayList<>(new ArrayList<>(departureMinPrices));
        } else {
            modelListLocal = new ArrayList<>(new ArrayList<>(returnMinPrices));
        }
        for (MinPriceModel model : modelListLocal) {
            double amount = model.getAmount();
            // Exact double equality, so every entry that ties with the minimum counts as a
            // cheapest day.
            if (amount == minAmount) {
                cheapestDays.add(displayDateFormat.format(session.parseDate(model.getDate(), "yyyy-MM-dd'T'HH:mm:ss")));
            }
        }
        int selectedDateIndex = 0;
        for (int i = 0, n = modelListLocal.size(); i < n; i++) {
            MinPriceModel model = modelListLocal.get(i);
            if (model.getDate() == null) {
                continue;
            }
            Date date = session.parseDate(model.getDate(), "yyyy-MM-dd'T'HH:mm:ss");
            String dateStringIn_dd_MM_yyyy = dayFormat.format(date);
            String dateStringIn_EE = dateStringIn_dd_MM_yyyy + "\n" + daynameFormat.format(date);
            // Each label has the day number and weekday name, and the first bar and each first of
            // the month add the month name as a third line. An example is "01\nMon\nMarch". The
            // check against "01" relies on dayFormat always using US digits.
            if (i == 0 || dateStringIn_dd_MM_yyyy.equals("01")) {
                dateStringIn_EE = dateStringIn_EE + "\n" + monthFormat.format(date);
            }
            dates.add(dateStringIn_EE);
            int amount = (int) Math.round(model.getAmount());

            // The selected-date group wins over the cheapest group, so a cheapest day that is also
            // selected is drawn in the selected colour. If no day matches, the index stays 0 and
            // the price keeps its earlier value.
            if (displayDateFormat.format(date).equals(strSelectedDate)) {
                selectedDatePositions.add(new BarEntry(i, amount));
                if (isDeparture) {
                    departurePrice = amount;
                    selectedPosition = i;
                } else {
                    returnPrice = amount;
                    selectedDateIndex = i;
                }
            } else if (cheapestDays.contains(displayDateFormat.format(date))) {
                selectedDatesPositionsPattern.add(new BarEntry(i, amount));
            } else {
                remainingDatesPositions.add(new BarEntry(i, amount));
            }
        }
        // Label i belongs to bar x = i, which is what IndexAxisValueFormatter expects in
        // configureXAxis.
        String[] chartLabels = new String[dates.size()];
        for (int i = 0; i < dates.size(); i++) {
            chartLabels[i] = dates.get(i);
        }
        if (isDeparture) {
            departureLabels = chartLabels;
            // When the chart already has data, only data set 0 (the selected group) gets the new
            // entries. The other two sets keep their earlier entries.
            if (departureChart.getData() != null &&
                    ((BarData) departureChart.getData()).getDataSetCount() > 0) {
                ((BarDataSet) ((BarData) departureChart.getData()).getDataSetByIndex(0)).setValues(selectedDatePositions);
                ((BarData) departureChart.getData()).notifyDataChanged();
                departureChart.notifyDataSetChanged();
            } else {
                departureChart.setData(createChartData(selectedDatePositions, selectedDatesPositionsPattern, remainingDatesPositions));
                // At most 11 bars are visible at once; the rest are reached by scrolling.
                departureChart.setVisibleXRangeMaximum(11);
            }
            // Data set 0 is the selected-date set built by createChartData, so this marks the
            // selected bar.
            departureChart.highlightValue(selectedPosition, 0);
            // For indexes above 7 the view starts 7 bars earlier so the selected bar is not at the
            // left edge of the 11 visible bars. For example, index 20 is shown from bar 13.
            if (selectedPosition - 7 > 0) {
                selectedPosition -= 7;
                departureChart.moveViewToX(selectedPosition);
            }
        } else {
            returnLabels = chartLabels;
            if (returnChart.getData() != null &&
                    ((BarData) returnChart.getData()).getDataSetCount() > 0) {
                ((BarDataSet) ((BarData) returnChart.getData()).getDataSetByIndex(0)).setValues(selectedDatePositions);
                ((BarData) returnChart.getData()).notifyDataChanged();
                returnChart.notifyDataSetChanged();
            } else {
                returnChart.setData(createChartData(selectedDatePositions, selectedDatesPositionsPattern, remainingDatesPositions));
                returnChart.setVisibleXRangeMaximum(11);
            }
            returnChart.highlightValue(selectedDateIndex, 0);
            if (selectedDateIndex - 7 > 0) {
                selectedDateIndex -= 7;
                returnChart.moveViewToX(selectedDateIndex);
            }
        }
    }

    /**
     * The extra 30 bottom offset leaves room for the three-line labels drawn by
     * MultiLineXAxisRenderer.
     */
    public final void styleBarChart(BarChart barChart) {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.setExtraBottomOffset(30);
        barChart.setExtraTopOffset(0);
    }

    /**
     * departureLabels or returnLabels must already be filled by fillChartData, which is why both
     * setup methods call fillChartData before this.
     */
    public final void configureXAxis(BarChart barChart, boolean isDeparture) {
        IndexAxisValueFormatter axisLabelFormatter = new IndexAxisValueFormatter(isDeparture ? departureLabels : returnLabels);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 with index labels gives at most one label per whole bar position, so
        // labels never fall between bars.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(15);
        xAxis.setValueFormatter(axisLabelFormatter);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.animateY(1500);
        barChart.getLegend().setEnabled(false);
        // The axis starts at zero so bar heights stay proportional to price.
        barChart.getAxisLeft().setAxisMinimum(0f);
        // The marker shown over a highlighted bar is given the agency currency symbol.
        CustomMarkerView mv = new CustomMarkerView(getApplicationContext(), R.layout.custom_marker_view, DisplayFormatter.getCurrencySymbol(getAgencyCurrency()));
        barChart.setMarker(mv);
    }

    /**
     * The order of the data sets matters: index 0 must be the selected set, because fillChartData
     * refreshes set 0 and highlights in set 0. Values are hidden, and a width of 0.8 leaves a gap
     * of 0.2 between bars.
     */
    public final BarData createChartData(ArrayList<BarEntry> selectedDatePositions, ArrayList<BarEntry> selectedDatesPositionsPattern, ArrayList<BarEntry> remainingDatesPositions) {
        DataSet<BarEntry> selectedSet = new BarDataSet(selectedDatePositions, "");
        selectedSet.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(selectedSet);

        DataSet<BarEntry> patternSet = new BarDataSet(selectedDatesPositionsPattern, "");
        patternSet.setColor(ContextCompat.getColor(getApplicationContext(), R.color.light_blue));
        dataSets.add(patternSet);

        DataSet<BarEntry> remainingDatesPositionsSet = new BarDataSet(remainingDatesPositions, "");
        remainingDatesPositionsSet.setColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_light_bg_pressed));
        dataSets.add(remainingDatesPositionsSet);

        BarData barData = new BarData(dataSets);
        barData.setDrawValues(false);
        barData.setBarWidth(0.8f);
        return barData;
    }

    public void onMinPriceResult(FlightMinPriceResponseModel model) {
        dismissProgress();
        // Departure prices are required and return prices are optional, so only a missing or empty
        // departure list shows the no-result dialog.
        if (model == null || model.getDepartures() == null ||
                model.getDepartures().size() <= 0) {
            showMessageDialog(getString(R.string.warning_general_no_result), true);
        } else {
            showResults(model);
        }
    }

    public final void requestMinPrices() {
        String tag = "getFlightMinPrice";
        showCancellableProgress(tag, true);
        FlightMinPriceRequestModel requestModel = new FlightMinPriceRequestModel();
        try {
            // fromDate is converted from dd/MM/yyyy to the yyyy-MM-dd request format. If parsing
            // fails, departureDate keeps its earlier value.
            departureDate = displayDateFormat.parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        requestModel.setFromDate(inputDateFormat.format(departureDate));
        // A return date is sent only when toDate is not empty; otherwise the request asks for one
        // direction only.
        if (!StringUtils.isEmpty(toDate)) {
            try {
                returnDate = displayDateFormat.parse(toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            requestModel.setToDate(inputDateFormat.format(returnDate));
        }
        // The origin and destination airports, and whether each is a city, come from the shared
        // search settings.
        requestModel.setFromAirportCity(settings.getOriginAirport().isCity());
        requestModel.setFromAirportCode(settings.getOriginAirport().getCode());
        requestModel.setToAirportCity(settings.getDestinationAirport().isCity());
        requestModel.setToAirportCode(settings.getDestinationAirport().getCode());
        new MinPriceFetcher(getApplicationContext(), this).fetchMinPrices(requestModel);
    }

    /**
     * The return chart stays hidden unless there are return prices. The price label is updated
     * last, after fillChartData has set the selected prices.
     */
    public final void showResults(FlightMinPriceResponseModel result) {
        setupDepartureChart(result.getDepartures());
        if (result.getReturns() != null && result.getReturns().size() > 0) {
            setupReturnChart(result.getReturns());
            returnChartContainer.setVisibility(View.VISIBLE);
        }
        updatePriceLabel();
    }

    // Draws labels split by "\n" as separate lines, one text height apart
    public class MultiLineXAxisRenderer extends XAxisRenderer {
        public MultiLineXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        public void drawLabel(Canvas canvas, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // Labels from fillChartData always have two or three lines; each extra line is drawn
            // one text height lower than the one before.
            String[] lines = formattedLabel.split("\n");
            Utils.drawXAxisValue(canvas, lines[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
            Utils.drawXAxisValue(canvas, lines[1], x, y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
            if (lines.length == 3) {
                Utils.drawXAxisValue(canvas, lines[2], x, y + 2 * mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }

    /**
     * The listener is set before the data is filled, then fillChartData and configureXAxis run in
     * that order. The multi-line renderer is installed last, using the chart's own viewport, axis
     * and left-axis transformer.
     */
    public final void setupDepartureChart(List<MinPriceModel> departures) {
        departureChart = (BarChart) findViewById(R.id.barChartDeparturePrices);
        styleBarChart(departureChart);
        departureChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null) {
                    return;
                }
                // getBarBounds writes into the shared rectangle, and the position point is
                // returned to MPPointF's pool straight after it is fetched.
                RectF bounds = chartHighlightRect;
                departureChart.getBarBounds((BarEntry) e, bounds);
                MPPointF position = departureChart.getPosition(e, YAxis.AxisDependency.LEFT);
                MPPointF.recycleInstance(position);
                // The bar's x value is its index in departureMinPrices, which gives the date; its
                // y value is the rounded price.
                setDepartureDate(departureMinPrices.get((int) e.getX()).getDate());
                departurePrice = (int) e.getY();
                updatePriceLabel();
            }

            @Override
            public void onNothingSelected() {
            }
        });
        fillChartData(departures, true);
        configureXAxis(departureChart, true);
        departureChart.setXAxisRenderer(new MultiLineXAxisRenderer(departureChart.getViewPortHandler(), departureChart.getXAxis(), departureChart.getTransformer(YAxis.AxisDependency.LEFT)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_monthly_prices;
    }

    /**
     * Tablets show the title bar with a close button and hide the header; phones do the reverse.
     */
    public final void setupTitleBar() {
        if (DeviceUtils.isTablet(getApplicationContext())) {
            findViewById(R.id.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(R.id.include_header_view).setVisibility(View.GONE);
            findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            findViewById(R.id.include_title_close_view).setVisibility(View.GONE);
            findViewById(R.id.include_header_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as setupDepartureChart, but for the return chart: taps update toDate and returnPrice
     * through returnMinPrices.
     */
    public final void setupReturnChart(List<MinPriceModel> returns) {
        returnChart = (BarChart) findViewById(R.id.barChartReturnPrices);
        styleBarChart(returnChart);
        returnChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null) {
                    return;
                }
                RectF bounds = chartHighlightRect;
                returnChart.getBarBounds((BarEntry) e, bounds);
                MPPointF position = returnChart.getPosition(e, YAxis.AxisDependency.LEFT);
                MPPointF.recycleInstance(position);
                setReturnDate(returnMinPrices.get((int) e.getX()).getDate());
                returnPrice = (int) e.getY();
                updatePriceLabel();
            }

            @Override
            public void onNothingSelected() {
            }
        });

        fillChartData(returns, false);
        configureXAxis(returnChart, false);
        returnChart.setXAxisRenderer(new MultiLineXAxisRenderer(returnChart.getViewPortHandler(), returnChart.getXAxis(), returnChart.getTransformer(YAxis.AxisDependency.LEFT)));
    }

    public final void updatePriceLabel() {
        // Shows the sum of both prices and then the agency currency, so 120 and 95 show as 215
        // followed by the currency.
        priceTextView.setText(String.format("%s %s", String.valueOf(departurePrice + returnPrice), getAgencyCurrency()));
    }

    public final void setDepartureDate(String sDate) {
        // Turns the response timestamp into the dd/MM/yyyy display format, so fromDate still
        // matches the strings compared in fillChartData and saved on search.
        Date sDepartureDate = session.parseDate(sDate, "yyyy-MM-dd'T'HH:mm:ss");
        this.fromDate = displayDateFormat.format(sDepartureDate);
        updateDateLabel(fromDate, toDate);
    }

    public final void setReturnDate(String sDate) {
        // Does the same conversion for the return date, keeping toDate in the format that
        // checkDateRange and the saved preferences use.
        Date date = session.parseDate(sDate, "yyyy-MM-dd'T'HH:mm:ss");
        toDate = displayDateFormat.format(date);
        updateDateLabel(fromDate, toDate);
    }

    public final void updateDateLabel(String departure, String ret) {
        // Each date is shown as dd.MM.yyyy followed by the weekday name in the activity locale; "
        // - " and the return date are added only when a return date is present.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy EE", locale);
        String selectedDates = format.format(session.parseDateString(departure));
        String differentLabelPart = "";
        if (ret != null && !ret.equals("")) {
            differentLabelPart = " - " + format.format(session.parseDateString(ret));
        }
        selectedDates += differentLabelPart;
        selectedDatesTextView.setText(selectedDates);
    }

}
