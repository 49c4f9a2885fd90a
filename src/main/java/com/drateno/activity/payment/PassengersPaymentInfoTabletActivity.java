/*
 * Runs the tablet screen where passengers, prices and payment are entered for a flight, hotel,
 * transfer or daily-tour booking, or for paying an existing order. onCreate binds one summary
 * according to the session's sort mode, and each binder sets the mode flag that updateTotalPrice,
 * onBalanceFetched and submitPayment branch on, fills its summary views and prepares the session
 * passengers. Once a summary is bound, the agency balance is fetched, and onBalanceFetched wires
 * the payment method radios, the buttons and the totals. For flights, nested adapters show legs,
 * per-passenger fares and branded fares, and choosing a brand updates the shared selected-brand
 * state, then reprices the fares and the total. Clicks and returning dialogs are routed through
 * onClick and onActivityResult.
 */
package com.drateno.activity.payment;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.booking.callbacks.AgencyBalanceHandler;
import app.format.DisplayFormatter;
import app.session.AppState;
import app.session.FlightSearchSession;
import app.types.ResponseTypes;

import com.drateno.activity.country.CountriesActivity;
import com.drateno.activity.dailytour.DialogDailyTourCancellationPolicy;
import com.drateno.activity.flight.DialogFlightBaggages;
import com.drateno.activity.hotel.DialogHotelSummary;
import com.drateno.activity.hotel.HotelsListActivity;
import com.drateno.customview.scroll.ScrollRecylerView;
import com.drateno.customview.verticaltextview.VerticalTextView;
import com.drateno.models.dailytour.DailyTourUserSelectionModel;
import com.drateno.models.enums.EnumTransferPointTypes;
import com.drateno.models.enums.GenderType;
import com.drateno.models.enums.PassengerType;
import com.drateno.models.flight.CustomFlightBrandModel;
import com.drateno.models.flight.CustomFlightServicesModel;
import com.drateno.models.flight.FlightSelectedBrandsModel;
import com.drateno.models.hotel.HotelAgencyCommisionModel;
import com.drateno.models.hotel.HotelInfoModel;
import com.drateno.models.passengers.PassengerModel;
import com.drateno.models.sectionitem.ItemFlight;
import com.drateno.models.sectionitem.SectionItemFlight;
import com.drateno.models.transfer.TransferDetailInfoModel;
import com.drateno.models.transfer.TransferUserSelectionModel;
import com.drateno.models.user.CustomAgentUserModel;
import com.drateno.service.models.dailytourpricedetail.TourPriceInfoModel;
import com.drateno.service.models.dailytoursearch.TourCommissionModel;
import com.drateno.service.models.flightmaketicket.SegmentBrandedFareId;
import com.drateno.service.models.flightpricedetail.BrandedFareBaggageModel;
import com.drateno.service.models.flightpricedetail.BrandedFareClassModel;
import com.drateno.service.models.flightpricedetail.BrandedFareModel;
import com.drateno.service.models.flightpricedetail.BrandedFarePriceModel;
import com.drateno.service.models.flightpricedetail.BrandedFareServicesModel;
import com.drateno.service.models.flightpricedetail.PriceDetailBaggageModel;
import com.drateno.service.models.flightpricedetail.PriceDetailModel;
import com.drateno.service.models.flightpricedetail.PriceDetailPassengerBaggageModel;
import com.drateno.service.models.flightpricedetail.TotalPersonFareModel;
import com.drateno.service.models.flightsearch.FlightLegModel;
import com.drateno.service.models.hotelpricedetail.HotelPaymentModel;
import com.drateno.service.models.hotelpricedetail.HotelSearchResultRoomModel;
import com.drateno.service.models.installments.PaymentOptionDetailModel;
import com.drateno.service.models.installments.PaymentOptionModel;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailItineraryModel;
import com.drateno.service.models.transfersearchdetail.TransferSearchDetailResponseModel;
import com.drateno.util.general.HelperScrollView;
import com.drateno.util.general.StringUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PassengersPaymentInfoTabletActivity extends PassengersPaymentBaseActivity implements View.OnClickListener {
    /**
     * Each summary binder reassigns this field. The flight, hotel and tour binders point it at
     * et_agencyNote, and the transfer binder points it at et_agencyNoteTransfer. submitPayment
     * reads the note from whichever view was bound.
     */
    public EditText agencyNoteInput;
    /**
     * Only the flight and transfer binders bind this input. updateTotalPrice reads it only in
     * those two modes, so the hotel and tour flows never touch it.
     */
    public EditText agencyCommInput;
    /**
     * Upper limit for the flight agency commission, computed in bindFlightSummary as a percentage
     * of the flight total. updateTotalPrice refuses to save any entry above it.
     */
    public double agencyExtraAmount;
    public String agencyCommText;
    public TextView allPassengersTotalView;
    public List<FlightLegModel> flightLegs;
    /**
     * Filled only when an installment plan comes back from the options dialog and null until then.
     * showCreditCardPayment uses the null check to decide whether there is a plan text and total
     * to restore.
     */
    public String installmentText, installmentTotalText;
    public LinearLayout creditCardView, installmentOptionsView;
    /**
     * Gate for the balance request in onCreate. The flight and hotel binders set it only once
     * their price data is present, the tour and transfer binders set it unconditionally, and order
     * bookings set it directly.
     */
    public boolean detailsLoaded = false;
    /**
     * Index of the brand last chosen in each direction. The brand click handler writes it, and
     * bindBrandList scrolls a rebound horizontal list back to that brand.
     */
    public int departureBrandPosition = 0;
    public int returnBrandPosition = 0;

    // Pads single-digit values with a leading zero
    public static String formatTwoDigits(int value) {
        // Only values under 10 gain the zero, so 7 becomes "07" and 12 stays "12". updateTimeField
        // uses this to build HH:mm text from picker values.
        if (value >= 10) {
            return String.valueOf(value);
        }
        return "0" + value;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_passengers_payment_info;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside order bookings the sort mode picks one binder: 0 flight, 1 hotel, 2 transfer, 3
        // daily tour. Any other value binds nothing and leaves detailsLoaded false, so the balance
        // request below is skipped.
        if (!orderBooking) {
            switch (session.getOrderSortMode()) {
                case 0:
                    bindFlightSummary();
                    break;
                case 1:
                    bindHotelSummary();
                    break;
                case 2:
                    bindTransferSummary();
                    break;
                case 3:
                    bindTourSummary();
                    break;
            }
        } else {
            detailsLoaded = true;
        }

        // The balance request runs only after a summary is bound. Its result continues in
        // onBalanceFetched, which wires the payment controls. If the flight or hotel binder
        // returned early for lack of price data, those controls are never wired.
        if (detailsLoaded) {
            showCancellableProgress("agencyBalance", true);
            initPaymentHelper();
        }
    }

    public final void initPaymentHelper() {
        // This activity is handed to the handler as its last argument, and onBalanceFetched is the
        // override that continues setup once the balance is known.
        new AgencyBalanceHandler(getApplicationContext(), null, null, this).fetchBalance(getRequestedOfficeId());
    }

    /**
     * detailsLoaded is set before the null check. So when no tour price detail exists, the warning
     * dialog is shown and onCreate still goes on to request the balance.
     */
    public final void bindTourSummary() {
        dailyTourMode = true;
        detailsLoaded = true;
        dailyTourPriceDetail = AppState.getInstance().getDailyTourPriceDetail();
        if (dailyTourPriceDetail == null) {
            showMessageDialog(getString(R.string.warning_general_no_result), true);
            return;
        }

        LinearLayout tourDetailLayout = (LinearLayout) findViewById(R.id.ll_tourDetailInfo);
        tourDetailLayout.setVisibility(View.VISIBLE);

        passportMode = dailyTourPriceDetail.isInternational();
        tcMode = dailyTourPriceDetail.isRequiredTcNo();

        // Clearing the hotel autocomplete and the meeting point keeps a pickup chosen on an
        // earlier visit out of this booking. The result of request 8 in onActivityResult fills
        // them again.
        bookingSession.setHotelAutoComplete(null);
        DailyTourUserSelectionModel ut = bookingSession.getUserSelection();
        ut.setMeetingPoint("");

        // set price
        TourPriceInfoModel priceInfoModel = null;
        // Only the first price entry is used. It supplies the total, the currency and the
        // commission, and its child and infant age limits feed the passenger defaults below. With
        // no prices, priceInfoModel stays null and the fallbacks of 6 and 2 apply.
        if (dailyTourPriceDetail.getPrices() != null && dailyTourPriceDetail.getPrices().size() > 0) {
            priceInfoModel = dailyTourPriceDetail.getPrices().get(0);
            ut.setTotalPrice(priceInfoModel.getTotalPrice());
            ut.setTourCurrency(priceInfoModel.getCurrency());

            // commission
            TextView tvAgencyCommission = (TextView) findViewById(R.id.tv_agencyCommission);
            TourCommissionModel tcm = priceInfoModel.getCommission();
            if (tcm != null) {
                // When the price has no commission object, the commission view keeps whatever text
                // the layout gave it.
                tvAgencyCommission.setText(String.format("%s %s", priceFormat.format(tcm.getAgencyCommission()), tcm.getCurrency()));
            }
        }

        ((TextView) findViewById(R.id.tv_tourName)).setText(dailyTourPriceDetail.getTourName());
        ut.setSelectedTourName(dailyTourPriceDetail.getTourName());
        ((TextView) findViewById(R.id.tv_tourDate)).setText(ut.getTourDate());

        meetingHourView = (TextView) findViewById(R.id.tv_meeting_hour);
        passengerEditText = (EditText) findViewById(R.id.et_searchHotel);

        // cancellation policy
        final TextView tvCancellationPolicy = (TextView) findViewById(R.id.tv_cancellationPolicyTour);
        tvCancellationPolicy.setOnClickListener(this);
        // The policy link is shown only when a cancellation policy exists. Clicking it opens
        // DialogDailyTourCancellationPolicy through onClick.
        tvCancellationPolicy.setVisibility(
                dailyTourPriceDetail.getCancelPolicy() == null ? View.GONE : View.VISIBLE);

        final ListView lvMeetingPoints = (ListView) findViewById(R.id.lv_meetingPoints);
        LinearLayout llMeetingPoints = (LinearLayout) findViewById(R.id.ll_meetingPoints);
        LinearLayout llMeetingHour = (LinearLayout) findViewById(R.id.ll_meeting_hour);

        pickupPoints = dailyTourPriceDetail.getPickupPoints();
        bookingSession.setPickupPoints(pickupPoints);

        // Pickup type 1 with points shows the selectable point list and hides the hotel search
        // field and the meeting hour. Type 2 hides only the list when points exist, so the hotel
        // search stays usable. Every other case hides the whole meeting-point section.
        if (dailyTourPriceDetail.getPickupType() == 1 && pickupPoints != null && pickupPoints.size() > 0) {
            TourMeetingPointAdapter pickupAdapter = new TourMeetingPointAdapter(pickupPoints);
            lvMeetingPoints.setAdapter(pickupAdapter);

            HelperScrollView.getListViewSize(lvMeetingPoints);
            passengerEditText.setVisibility(View.GONE);
            llMeetingHour.setVisibility(View.GONE);

        } else if (dailyTourPriceDetail.getPickupType() == 2) {
            if (pickupPoints != null && pickupPoints.size() > 0) {
                lvMeetingPoints.setVisibility(View.GONE);
            } else
                llMeetingPoints.setVisibility(View.GONE);
        } else llMeetingPoints.setVisibility(View.GONE);


        agencyNoteInput = (EditText) findViewById(R.id.et_agencyNote);

        passengerEditText.setOnClickListener(this);

        // create default passengers
        if (session.getPassengers() == null || session.getPassengers().size() == 0) {
            if (session.getPassengers() == null)
                session.setPassengers(new ArrayList<>());
            // Defaults are created only when the session has no passengers, ordered adults, then
            // children, then infants; 2 adults and 1 child give ADULT, ADULT, CHILD. Each starts
            // as MALE. Adults are bounded 12 to 150, children 0 to maxChildAge and infants 0 to
            // maxInfantAge.
            List<PassengerType> passengerOrder = new ArrayList<>();
            for (int i = 0; i < ut.getAdultCount(); i++) {
                passengerOrder.add(PassengerType.ADULT);
            }
            for (int i = 0; i < ut.getChildCount(); i++) {
                passengerOrder.add(PassengerType.CHILD);
            }
            for (int i = 0; i < ut.getInfantCount(); i++) {
                passengerOrder.add(PassengerType.INFANT);
            }

            for (int i = 0; i < passengerOrder.size(); i++) {
                PassengerModel passenger = new PassengerModel();
                passenger.setGender(GenderType.MALE);
                passenger.setPersontype(passengerOrder.get(i));
                if (passengerOrder.get(i).equals(PassengerType.ADULT)) {
                    passenger.setMaximumAge(150);
                    passenger.setMinimumAge(12);
                } else if (passengerOrder.get(i).equals(PassengerType.CHILD)) {
                    // A maximum age of 0 from the price counts as unset and falls back to 6 for
                    // children. Infants below fall back to 2 the same way.
                    passenger.setMaximumAge(priceInfoModel != null && priceInfoModel.getMaxChildAge() != 0 ? priceInfoModel.getMaxChildAge() : 6);
                    passenger.setMinimumAge(0);
                } else {
                    passenger.setMaximumAge(priceInfoModel != null && priceInfoModel.getMaxInfantAge() != 0 ? priceInfoModel.getMaxInfantAge() : 2);
                    passenger.setMinimumAge(0);
                }
                session.getPassengers().add(passenger);
            }
        } else {
            // When passengers already exist, only the child and infant maximum ages are refreshed
            // from the current price. Adults, minimum ages and all other passenger data stay as
            // they were.
            for (PassengerModel pm : session.getPassengers()) {
                if (pm.getPersontype().equals(PassengerType.CHILD)) {
                    pm.setMaximumAge(priceInfoModel != null && priceInfoModel.getMaxChildAge() != 0 ? priceInfoModel.getMaxChildAge() : 6);
                } else if (pm.getPersontype().equals(PassengerType.INFANT)) {
                    pm.setMaximumAge(priceInfoModel != null && priceInfoModel.getMaxInfantAge() != 0 ? priceInfoModel.getMaxInfantAge() : 2);
                }
            }
        }

        // Called after the session list is complete, so the list is built from the defaults just
        // added.
        initPassengersList();
    }

    public final void bindFlightBrands() {
        // Builds a flat list for FlightBrandAdapter in which a header precedes each brand row.
        // Per-segment brands come from map keys 1 (departure) and 2 (return) when the map has
        // entries; otherwise a single whole-trip row comes from getBrandedFares. With neither, the
        // list is empty and the recycler shows nothing.
        List<ItemFlight> sectionItemFlights = new ArrayList<>();
        Map<Integer, List<BrandedFareModel>> brandedFareMap = priceDetail.getSegmentBrandedFares();
        if (brandedFareMap != null && brandedFareMap.size() > 0) {
            sectionItemFlights.add(new SectionItemFlight(getString(R.string.title_flight_change_branded_fare_departure), R.color.White, R.color.colorPrimary));
            CustomFlightBrandModel departureFlight = new CustomFlightBrandModel();
            List<BrandedFareModel> deptBrands = brandedFareMap.get(1);
            departureFlight.setBrandedFareList(deptBrands);
            departureFlight.setDepartureFlight(true);
            sectionItemFlights.add(departureFlight);

            applyDefaultBrands(true, true, deptBrands);

            // The return section is added only when the map holds more than one entry, and it
            // reads key 2.
            if (brandedFareMap.size() > 1) {
                sectionItemFlights.add(new SectionItemFlight(getString(R.string.title_flight_change_branded_fare_return), R.color.White, R.color.colorPrimary));
                CustomFlightBrandModel arrivalFlight = new CustomFlightBrandModel();
                List<BrandedFareModel> arrivalBrands = brandedFareMap.get(2);
                arrivalFlight.setBrandedFareList(arrivalBrands);
                arrivalFlight.setDepartureFlight(false);
                sectionItemFlights.add(arrivalFlight);

                applyDefaultBrands(false, true, arrivalBrands);
            }
        }

        // The whole-trip fallback is used only when no segment section was built. Its row carries
        // the departure flag, so bindBrandList scrolls it by departureBrandPosition.
        if (sectionItemFlights.size() == 0 && priceDetail.getBrandedFares() != null && priceDetail.getBrandedFares().size() > 0) {
            sectionItemFlights.add(new SectionItemFlight(getString(R.string.title_flight_branded_fare), R.color.White, R.color.colorPrimary));
            CustomFlightBrandModel brands = new CustomFlightBrandModel();
            brands.setBrandedFareList(priceDetail.getBrandedFares());
            brands.setDepartureFlight(true);
            sectionItemFlights.add(brands);

            applyDefaultBrands(false, false, priceDetail.getBrandedFares());
        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        RecyclerView mRecycler = (RecyclerView) findViewById(R.id.recycler_view_flight_brands);
        mRecycler.setLayoutManager(mLayoutManager);

        // Kept in a field because a brand click calls notifyDataSetChanged on it to restyle every
        // brand card.
        brandAdapter = new FlightBrandAdapter(sectionItemFlights);
        mRecycler.setAdapter(brandAdapter);
    }

    /**
     * Vertical outer list mixing two item kinds from bindFlightBrands: SectionItemFlight headers
     * (view type 0) and CustomFlightBrandModel rows (view type 1). Each row holds its own
     * horizontal recycler of brands.
     */
    public class FlightBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<ItemFlight> sectionItemFlights;

        public FlightBrandAdapter(List<ItemFlight> sectionItemFlights) {
            this.sectionItemFlights = sectionItemFlights;

        }

        // Determines the appropriate ViewType according to the sections added to the adapter
        @Override
        public int getItemViewType(int position) {
            // The casts in onBindViewHolder rely on isSection() being true exactly for
            // SectionItemFlight items and false for CustomFlightBrandModel items.
            return sectionItemFlights.get(position).isSection() ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return this.sectionItemFlights.size();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Here we inflate the corresponding layout of the viewType we have
            if (viewType == 0) {
                View headerLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_passengers_payment_info_flight_header_section, parent, false);
                return new SectionViewHolder(headerLayout);
            } else {
                View listLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_single_recylerview, parent, false);
                return new BrandListViewHolder(listLayout);
            }
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final int itemViewType = getItemViewType(position);
            //Section
            if (0 == itemViewType) {
                SectionViewHolder sectionHolder = (SectionViewHolder) holder;// Cast holder to SectionViewHolder
                SectionItemFlight section = (SectionItemFlight) sectionItemFlights.get(position);// Extract the dataSection
                sectionHolder.sectionTitle.setText(section.getTitle());// display section data
                sectionHolder.sectionTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), section.getTitleColor()));
            }

            //Item
            else if (1 == itemViewType) {
                BrandListViewHolder brandListHolder = (BrandListViewHolder) holder;// Cast holder to BrandListViewHolder
                CustomFlightBrandModel dataItem = (CustomFlightBrandModel) sectionItemFlights.get(position);// Extract the dataItem
                // Each bind creates a fresh horizontal adapter, so notifyDataSetChanged on this
                // outer adapter rebuilds every brand card from the current isDefaultBrandedFare
                // flags.
                bindBrandList(brandListHolder, dataItem);
            }
        }


        public class SectionViewHolder extends RecyclerView.ViewHolder {

            public TextView sectionTitle;

            public SectionViewHolder(View headerView) {
                super(headerView);
                sectionTitle = (TextView) headerView.findViewById(R.id.tv_flightLegTitle);// header title
            }
        }

        public class BrandListViewHolder extends RecyclerView.ViewHolder {

            public RecyclerView singleRecycler;

            public BrandListViewHolder(View singleRecyler) {
                super(singleRecyler);
                singleRecycler = (RecyclerView) singleRecyler.findViewById(R.id.recycler_view_single);
            }
        }
    }


    public final void bindBrandList(FlightBrandAdapter.BrandListViewHolder brandHolder, CustomFlightBrandModel dataItem) {

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getApplicationContext(), RecyclerView.HORIZONTAL, false);
        brandHolder.singleRecycler.setLayoutManager(mLayoutManager);

        BrandedFareAdapter mAdapter = new BrandedFareAdapter(dataItem.getBrandedFareList(), dataItem.isDepartureFlight());
        brandHolder.singleRecycler.setAdapter(mAdapter);
        // Scrolling to the stored index for this row's direction keeps the chosen brand in view
        // after a click forces a full rebind, instead of returning to the first card.
        brandHolder.singleRecycler.scrollToPosition(dataItem.isDepartureFlight() ? departureBrandPosition : returnBrandPosition);

    }

    /**
     * Vertical list of one brand's services, each shown as its description with an icon chosen by
     * the service type.
     */
    public class BrandServicesAdapter extends RecyclerView.Adapter<BrandServicesAdapter.ServiceViewHolder> {
        public List<CustomFlightServicesModel> services;

        public BrandServicesAdapter(List<CustomFlightServicesModel> services) {
            this.services = services;
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position) {
            CustomFlightServicesModel service = services.get(position);
            holder.serviceText.setText(service.getDescription());

            // 1: included, 2: available for charge, 3: not offered
            int serviceType = service.getServiceType();
            // Starting from 0 clears a drawable left over from a recycled row. A type outside 1 to
            // 3 ends up with no icon.
            int icon = 0;
            if (serviceType == 1) {
                icon = R.drawable.ic_check_blue;
            } else if (serviceType == 2) {
                icon = R.drawable.ic_dollar_orange;
            } else if (serviceType == 3) {
                icon = R.drawable.ic_cross_red;
            }
            holder.serviceText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }

        @Override
        public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_flight_brand_services, parent, false);
            return new ServiceViewHolder(view);
        }

        public class ServiceViewHolder extends RecyclerView.ViewHolder {
            public TextView serviceText;

            public ServiceViewHolder(View view) {
                super(view);
                serviceText = (TextView) view.findViewById(R.id.tv_single);
            }
        }
    }

    public class BrandedFareAdapter extends RecyclerView.Adapter<BrandedFareAdapter.BrandedFareViewHolder> {
        public List<BrandedFareModel> brandedFares;
        public boolean departure;

        public BrandedFareAdapter(List<BrandedFareModel> brandedFares, boolean departure) {
            this.brandedFares = brandedFares;
            this.departure = departure;
        }

        @Override
        public BrandedFareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_flight_brand_tariffs, parent, false);
            return new BrandedFareViewHolder(view);
        }

        /**
         * Appends one entry per brand service, all tagged with the given type. A null or empty
         * source adds nothing.
         */
        public final void addServices(List<CustomFlightServicesModel> services, List<BrandedFareServicesModel> brandServices, int serviceType) {
            if (brandServices != null && brandServices.size() > 0) {
                for (BrandedFareServicesModel brandService : brandServices) {
                    CustomFlightServicesModel service = new CustomFlightServicesModel();
                    service.setDescription(brandService.getDescription());
                    service.setServiceType(serviceType);
                    services.add(service);
                }
            }
        }

        @Override
        public int getItemCount() {
            return brandedFares.size();
        }

        public final List<CustomFlightServicesModel> buildServices(BrandedFareModel brand) {
            ArrayList<CustomFlightServicesModel> services = new ArrayList<>();
            // The order is fixed: included services, then chargeable ones, then those not offered,
            // so the rows group by icon.
            addServices(services, brand.getIncludedInPriceServices(), 1);
            addServices(services, brand.getAvailableForChargeServices(), 2);
            addServices(services, brand.getNotOfferedServices(), 3);
            return services;
        }

        @Override
        public void onBindViewHolder(final BrandedFareViewHolder holder, int position) {
            // The card's look depends only on isDefaultBrandedFare. The chosen brand gets a white
            // title, a checked radio, the "selected" label and the active background. Other brands
            // get a primary-colour title, the "rises" label and the plain background.
            final BrandedFareModel brand = brandedFares.get(position);
            holder.titleView.setText(brand.getBrandedFareName());
            holder.titleView.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    brand.isDefaultBrandedFare() ? R.color.White : R.color.colorPrimary));
            holder.chosenRadio.setChecked(brand.isDefaultBrandedFare());
            // The radio text always shows a plus sign before the formatted price difference,
            // followed by the brand currency.
            holder.chosenRadio.setText(String.format("+%s %s", priceFormat.format(brand.getPriceDifference()), brand.getCurrency()));
            holder.chosenRadio.setTextColor(ContextCompat.getColor(getApplicationContext(),
                    brand.isDefaultBrandedFare() ? R.color.colorPrimary : R.color.light_grey));

            String chosenText = getString(brand.isDefaultBrandedFare() ? R.string.title_general_selected : R.string.title_general_rises);
            holder.chosenView.setText(String.format("(%s)", chosenText));
            holder.backgroundLayout.setBackgroundResource(brand.isDefaultBrandedFare() ? R.drawable.bg_tariff_active : R.drawable.bg_tariff);

            LinearLayoutManager servicesLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
            holder.servicesRecycler.setLayoutManager(servicesLayoutManager);
            holder.servicesRecycler.setNestedScrollingEnabled(true);
            // Every bind attaches a new services adapter built from the brand's three service
            // lists.
            BrandServicesAdapter servicesAdapter = new BrandServicesAdapter(buildServices(brand));
            holder.servicesRecycler.setAdapter(servicesAdapter);

            holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the holder at click time, so it matches the
                    // adapter position when the click happens rather than when the card was bound.
                    int selectedPosition = holder.getAdapterPosition();
                    // Clicking the brand that is already chosen does nothing. Otherwise only the
                    // clicked index keeps the default flag within this direction's list.
                    if (!brand.isDefaultBrandedFare()) {
                        for (int i = 0; i < brandedFares.size(); i++) {
                            brandedFares.get(i).setDefaultBrandedFare(i == selectedPosition);
                        }

                        BrandedFareModel selectedBrand = brandedFares.get(selectedPosition);
                        // The choice goes into the shared FlightSearchSession. Whole-trip brands
                        // store a single id, and per-segment brands store one SegmentBrandedFareId
                        // per direction.
                        FlightSelectedBrandsModel selectedBrands = FlightSearchSession.getInstance().getSelectedBrands();
                        if (!selectedBrands.isSegmentBrand()) {
                            selectedBrands.setBrandedFareId(selectedBrand.getPriceId());
                        } else {
                            // The segment list is created on first use with segment 1, so index 0
                            // is the departure slot.
                            if (selectedBrands.getBrandedFareIds() == null) {
                                List<SegmentBrandedFareId> fareIds = new ArrayList<>();
                                SegmentBrandedFareId fareId = new SegmentBrandedFareId();
                                fareId.setSegmentNo(1);
                                fareIds.add(fareId);
                                selectedBrands.setBrandedFareIds(fareIds);
                            }
                            if (departure) {
                                selectedBrands.getBrandedFareIds().get(0).setBrandedFareId(selectedBrand.getPriceId());
                                departureBrandPosition = selectedPosition;
                            } else {
                                // Picking a return brand adds segment 2 when only the departure
                                // slot exists, so index 1 is the return slot. For example, a first
                                // click on a return brand with no list yet creates segment 1
                                // without an id and segment 2 with the chosen id.
                                if (selectedBrands.getBrandedFareIds().size() < 2) {
                                    SegmentBrandedFareId fareId = new SegmentBrandedFareId();
                                    fareId.setSegmentNo(2);
                                    selectedBrands.getBrandedFareIds().add(fareId);
                                }
                                selectedBrands.getBrandedFareIds().get(1).setBrandedFareId(selectedBrand.getPriceId());
                                returnBrandPosition = selectedPosition;
                            }
                        }

                        // Prices, class codes and baggages are recomputed before the two
                        // refreshes. The leg list then shows the new class codes and the brand
                        // list shows the new selection.
                        applyBrandedFarePrices(selectedBrand);
                        priceDetailAdapter.notifyDataSetChanged();
                        brandAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        public class BrandedFareViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView chosenView;
            public RadioButton chosenRadio;
            public ScrollRecylerView servicesRecycler;
            public LinearLayout backgroundLayout;

            public BrandedFareViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.tv_section_title);
                chosenView = (TextView) view.findViewById(R.id.tv_chosen);
                chosenRadio = (RadioButton) view.findViewById(R.id.radioBtn_chosen);
                servicesRecycler = (ScrollRecylerView) view.findViewById(R.id.recyclerView_brand_available_services);
                backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_background_brand_tariffs);
            }
        }
    }


    public FareAdapter fareAdapter;

    /**
     * ListView adapter with one row per passenger-type fare. Each row shows the count and type,
     * then base fare, tax, supplement, service fee, agency commission and total, written with
     * String.valueOf rather than priceFormat.
     */
    public class FareAdapter extends BaseAdapter {
        public List<TotalPersonFareModel> fareList;
        public LayoutInflater inflater;

        public FareAdapter(List<TotalPersonFareModel> fareList) {
            this.fareList = fareList;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return fareList.size();
        }

        @Override
        public Object getItem(int position) {
            return fareList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FareViewHolder holder;
            View row = convertView;
            // Holder pattern: a row is inflated only when none is recycled, and its view
            // references travel in the row tag.
            if (row == null) {
                holder = new FareViewHolder();

                row = inflater.inflate(R.layout.listitem_passengers_payment_info_headerview_flightprice, parent, false);

                holder.personLabel = (TextView) row.findViewById(R.id.tv_farePerson);
                holder.baseFareView = (TextView) row.findViewById(R.id.tv_basePrice);
                holder.taxView = (TextView) row.findViewById(R.id.tv_tax);
                holder.supplementView = (TextView) row.findViewById(R.id.tv_supplement);
                holder.serviceFeeView = (TextView) row.findViewById(R.id.tv_serviceFee);
                holder.agencyCommView = (TextView) row.findViewById(R.id.tv_agencyCommission);
                holder.totalView = (TextView) row.findViewById(R.id.tv_totalPrice);

                row.setTag(holder);
            } else {
                holder = (FareViewHolder) row.getTag();
            }

            TotalPersonFareModel fare = fareList.get(position);
            // For a null fare, a recycled row keeps the texts of the fare it showed before.
            if (fare != null) {
                String personInfo = String.format("%s %s", String.valueOf(fare.getPassengerCount()), DisplayFormatter.getPassengerTypeTitle(fare.getPassangerType(), getBaseContext()));
                holder.personLabel.setText(personInfo);
                holder.baseFareView.setText(String.valueOf(fare.getBaseFare()));
                holder.taxView.setText(String.valueOf(fare.getTax()));
                holder.supplementView.setText(String.valueOf(fare.getSupplement()));
                holder.serviceFeeView.setText(String.valueOf(fare.getServiceFee()));
                holder.agencyCommView.setText(String.valueOf(fare.getAgencyCommission()));
                holder.totalView.setText(String.valueOf(fare.getTotal()));
            }

            return row;
        }

        public class FareViewHolder {
            public TextView personLabel;
            public TextView baseFareView;
            public TextView taxView;
            public TextView supplementView;
            public TextView serviceFeeView;
            public TextView agencyCommView;
            public TextView totalView;
        }
    }

    public FlightLegAdapter priceDetailAdapter;

    /**
     * Shows each leg of the combined outbound and return list from bindFlightLegs. Server dates
     * are re-rendered as dd.MM.yyyy, with the time on a second line.
     */
    public class FlightLegAdapter extends RecyclerView.Adapter<FlightLegAdapter.FlightLegViewHolder> {
        public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);
        public List<FlightLegModel> legs;
        public String language;

        public FlightLegAdapter(List<FlightLegModel> legs) {
            this.legs = legs;
            // The agent's language is read once, at construction, and only decides the word order
            // of the operated-by text.
            language = agentUser.getLanguage();
        }

        @Override
        public int getItemCount() {
            return legs.size();
        }

        @Override
        public void onBindViewHolder(FlightLegViewHolder holder, int position) {
            FlightLegModel leg = legs.get(position);
            if (leg.getOperatedByAirlineName() != null && !leg.getOperatedByAirlineName().equals("")) {
                // Turkish puts the airline name before the "operated by" label
                if (language.equalsIgnoreCase("TR")) {
                    holder.operatingBy.setText(String.format("%s %s", leg.getOperatedByAirlineName(), getString(R.string.title_flight_operated_by)));
                } else {
                    holder.operatingBy.setText(String.format("%s %s", getString(R.string.title_flight_operated_by), leg.getOperatedByAirlineName()));
                }
                holder.operatingBy.setVisibility(View.VISIBLE);
            } else {
                holder.operatingBy.setVisibility(View.GONE);
            }

            // The stop text comes from the stop airport codes that bindFlightLegs stored on each
            // leg. An empty string hides the line.
            if (leg.getStopList() != null && leg.getStopList().length() > 0) {
                holder.hasStop.setText(String.format("%s : %s", getString(R.string.title_flight_has_stops), leg.getStopList()));
                holder.hasStop.setVisibility(View.VISIBLE);
            } else {
                holder.hasStop.setVisibility(View.GONE);
            }

            // Only the first leg of each direction gets a title, from flags set in bindFlightLegs,
            // and connecting legs stay blank. With two outbound and two return legs, positions 0
            // and 2 read Departure and Return.
            if (leg.isDeparture() && leg.isFirstLeg()) {
                holder.legTitle.setText(getString(R.string.title_general_departure));
            } else if (!leg.isDeparture() && leg.isFirstLeg()) {
                holder.legTitle.setText(getString(R.string.title_general_return));
            } else {
                holder.legTitle.setText("");
            }

            holder.operatorName.setText(leg.getDisplayAirlineName());
            holder.flightNo.setText(leg.getFlightNo());
            holder.departureAirport.setText(String.format("%s %s, %s", leg.getDepartureAirport(), leg.getDepartureAirportName(), leg.getDepartureCityName()));
            holder.arrivalAirport.setText(String.format("%s %s, %s", leg.getArrivalAirport(), leg.getArrivalAirportName(), leg.getArrivalCityName()));
            holder.classType.setText(leg.getClassCode());
            // A red class code marks a leg whose class changed. Otherwise the code is dark grey.
            holder.classType.setTextColor(ContextCompat.getColor(getApplicationContext(), leg.isClassChanged() ? R.color.Red : R.color.dark_grey));

            try {
                if (leg.getDepartureDate() != null) {
                    Date date = serverDateFormat.parse(leg.getDepartureDate());
                    String departureText = String.format("%s\n%s", dateFormat.format(date), leg.getDepartureTime());
                    // Only the trailing time turns red: the span starts at the text length minus
                    // the time length. For a time of 14:30, the last five characters are coloured.
                    if (leg.isTimeChanged()) {
                        // highlight the changed time
                        SpannableString spannable = new SpannableString(departureText);
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.Red)),
                                departureText.length() - leg.getDepartureTime().length(), departureText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.departureDate.setText(spannable);
                    } else {
                        holder.departureDate.setText(departureText);
                    }
                }
                if (leg.getArrivalDate() != null) {
                    Date date = serverDateFormat.parse(leg.getArrivalDate());
                    String arrivalText = String.format("%s\n%s", dateFormat.format(date), leg.getArrivalTime());
                    if (leg.isTimeChanged()) {
                        SpannableString spannable = new SpannableString(arrivalText);
                        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.Red)),
                                arrivalText.length() - leg.getArrivalTime().length(), arrivalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.arrivalDate.setText(spannable);
                    } else {
                        holder.arrivalDate.setText(arrivalText);
                    }
                }
            } catch (ParseException e) {
                // A parse failure is only logged, and any date view not set before the failure
                // keeps its previous text.
                e.printStackTrace();
            }
        }

        @Override
        public FlightLegViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_passengers_payment_info_headerview_flightdetail, parent, false);
            return new FlightLegViewHolder(view);
        }

        public class FlightLegViewHolder extends RecyclerView.ViewHolder {
            public TextView legTitle;
            public TextView operatorName;
            public TextView flightNo;
            public TextView departureAirport;
            public TextView arrivalAirport;
            public TextView departureDate;
            public TextView arrivalDate;
            public TextView classType;
            public TextView operatingBy;
            public TextView hasStop;

            public FlightLegViewHolder(View view) {
                super(view);
                legTitle = (VerticalTextView) view.findViewById(R.id.tv_legTitle);
                operatorName = (TextView) view.findViewById(R.id.tv_operatorName);
                flightNo = (TextView) view.findViewById(R.id.tv_flightNo);
                departureAirport = (TextView) view.findViewById(R.id.tv_departureAirport);
                arrivalAirport = (TextView) view.findViewById(R.id.tv_arrivalAirport);
                departureDate = (TextView) view.findViewById(R.id.tv_departureDate);
                arrivalDate = (TextView) view.findViewById(R.id.tv_arrivalDate);
                classType = (TextView) view.findViewById(R.id.tv_classType);
                operatingBy = (TextView) view.findViewById(R.id.tv_operatingBy);
                hasStop = (TextView) view.findViewById(R.id.tv_hasStop);
            }
        }
    }

    /**
     * Tags each leg before adding it: the direction flag, the stop codes, and the first-leg flag
     * for index 0 of each direction. The list holds the price detail's own leg objects, so later
     * calls such as setClassCode in applyBrandedFarePrices change what this adapter shows.
     */
    public final void bindFlightLegs() {
        flightLegs = new ArrayList<>();
        // Outbound legs are read without a null check, so the price detail must carry them. Return
        // legs are optional.
        for (int i = 0; i < priceDetail.getDepartureLegs().size(); i++) {
            FlightLegModel flight = priceDetail.getDepartureLegs().get(i);
            flight.setDeparture(true);
            flight.setStopList(getStopAirportCodes(flight));
            if (i == 0) flight.setFirstLeg(true);
            flightLegs.add(flight);
        }
        if (priceDetail.getReturnLegs() != null && priceDetail.getReturnLegs().size() > 0) {
            for (int i = 0; i < priceDetail.getReturnLegs().size(); i++) {
                FlightLegModel flight = priceDetail.getReturnLegs().get(i);
                flight.setStopList(getStopAirportCodes(flight));
                flight.setDeparture(false);
                if (i == 0) flight.setFirstLeg(true);
                flightLegs.add(flight);
            }

        }

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        RecyclerView mDetailsRecycler = (RecyclerView) findViewById(R.id.recycler_view_flight_price_detail);
        mDetailsRecycler.setLayoutManager(mLayoutManager);

        priceDetailAdapter = new FlightLegAdapter(flightLegs);
        mDetailsRecycler.setAdapter(priceDetailAdapter);
    }

    public TextView flightTotalPriceView;

    public final void showTotalPrice() {
        // Shows the price detail total without the agency commission. updateTotalPrice puts the
        // commission-inclusive figure in the other total views.
        String totalPriceInfo = String.format("%s %s", priceFormat.format(priceDetail.getTotalPrice()), priceDetail.getCurrency());
        allPassengersTotalView.setText(totalPriceInfo);
    }

    public final void bindFlightSummary() {
        // flightMode is set even when the price detail is missing. detailsLoaded stays false in
        // that case, so after the warning dialog onCreate skips the balance request.
        flightMode = true;
        if (priceDetail == null) {
            showMessageDialog(getString(R.string.warning_flight_no_summary), true);
            return;
        }

        detailsLoaded = true;

        LinearLayout flightDetailLayout = (LinearLayout) findViewById(R.id.ll_flightInfo);
        flightDetailLayout.setVisibility(View.VISIBLE);

        if (priceDetail.isItinChanged()) {
            findViewById(R.id.ll_itinChangedView).setVisibility(View.VISIBLE);
        }
        if (priceDetail.isTimeChanged()) {
            findViewById(R.id.tv_timeChanged).setVisibility(View.VISIBLE);
        }

        TextView providerWarningsView = (TextView) findViewById(R.id.tv_providerWarnings);
        providerWarningsView.setOnClickListener(this);
        if (priceDetail.getProviderWarnings() != null && priceDetail.getProviderWarnings().size() > 0) {
            providerWarningsView.setVisibility(View.VISIBLE);
        } else
            providerWarningsView.setVisibility(View.GONE);


        TextView flightRulesView = (TextView) findViewById(R.id.tv_flightRules);
        flightRulesView.setOnClickListener(this);

        // set baggage allowance
        settings.setPriceDetailBaggages(priceDetail.getBaggages());

        TextView tvBaggageAllowance = (TextView) findViewById(R.id.tv_baggageAllowance);
        tvBaggageAllowance.setOnClickListener(this);
        if (priceDetail.getBaggages() != null && priceDetail.getBaggages().size() > 0) {
            tvBaggageAllowance.setVisibility(View.VISIBLE);
        } else
            tvBaggageAllowance.setVisibility(View.GONE);

        identityType = priceDetail.getIdentityType();

        agencyNoteInput = (EditText) findViewById(R.id.et_agencyNote);

        findViewById(R.id.btn_addComm).setOnClickListener(this);
        agencyCommInput = (EditText) findViewById(R.id.et_agencyComm);
        // The commission cap is a percentage of the flight total: a total of 1000 with an extra
        // percent of 5 gives agencyExtraAmount 50. That amount, formatted with the currency,
        // becomes agencyCommText for the description and for the over-cap warning.
        agencyExtraAmount = (priceDetail.getTotalPrice() * agentUser.getAgencyExtraPercent()) / 100.0;
        agencyCommText = String.format("%s %s", priceFormat.format(agencyExtraAmount), priceDetail.getCurrency());

        // A commission saved under AGENCYCOM by an earlier updateTotalPrice call is put back into
        // the input. A saved 0 means none and leaves the field empty.
        float lastAgencyCom = loadFloat("AGENCYCOM");
        if (lastAgencyCom != 0) {
            agencyCommInput.setText(String.valueOf(lastAgencyCom));
        }

        TextView tvAgencyCommDescription = (TextView) findViewById(R.id.tv_agencyCommDescription);
        tvAgencyCommDescription.setText(getResources().getString(R.string.warning_add_agency_comm_description, agencyCommText));
        tvAgencyCommDescription.setVisibility(View.VISIBLE);

        // flight leg
        allPassengersTotalView = (TextView) findViewById(R.id.tv_allPassengersTotalPrice);
        flightTotalPriceView = (TextView) findViewById(R.id.tv_currentTotalPriceFlight);
        showTotalPrice();

        // Legs are bound before brands, and the fare adapter right after. A later brand click
        // relies on flightLegs, priceDetailAdapter and fareAdapter all being set.
        bindFlightLegs();
        bindFlightBrands();

        ListView lv = (ListView) findViewById(R.id.lv_passengersPriceDetail);
        fareAdapter = new FareAdapter(priceDetail.getFares());
        lv.setAdapter(fareAdapter);

        HelperScrollView.getListViewSize(lv);

        // create default passengers
        createDefaultPassengers();
        // Passenger defaults and requirements are applied before initPassengersList, so the list
        // is built from the final session passengers.
        applyPassengerRequirements();
        initPassengersList();
        showPortWarnings();
    }

    public FlightBrandAdapter brandAdapter;

    public final void bindHotelSummary() {
        hotelMode = true;
        hotelPriceDetail = AppState.getInstance().getHotelPriceDetail().getPriceDetail();
        if (hotelPriceDetail == null) {
            showMessageDialog(getString(R.string.warning_general_no_result), true);
            return;
        }

        detailsLoaded = true;
        LinearLayout hotelDetailLayout = (LinearLayout) findViewById(R.id.ll_hotelDetailInfo);
        hotelDetailLayout.setVisibility(View.VISIBLE);

        // The selected commission rate and price start equal to the defined ones, so
        // updateTotalPrice first yields the hotel amount plus any extra commission. The model is
        // stored both in appParams and in secure preferences under HOTEL_COMMISION;
        // updateTotalPrice reads the stored copy.
        HotelAgencyCommisionModel hac = new HotelAgencyCommisionModel();
        hac.setCurrency(hotelPriceDetail.getCurrency());
        hac.setDefinedCommRatePrice(hotelPriceDetail.getAgencyCommission());
        hac.setSelectedCommRatePrice(hotelPriceDetail.getAgencyCommission());
        int definedAgencyCommRate = AppState.getInstance().getHotelPriceDetail().getDefinedAgencyCommRate();
        hac.setDefinedCommRate(definedAgencyCommRate);
        hac.setSelectedCommRate(definedAgencyCommRate);
        appParams.setAgencyCommission(hac);
        securePreferences.storeUserData(hac, "HOTEL_COMMISION");
        HotelInfoModel hotelInfoModel = appParams.getHotelInfo();

        ((TextView) findViewById(R.id.tv_hotelName)).setText(hotelPriceDetail.getHotelName());

        TextView tvHotelAddress = (TextView) findViewById(R.id.tv_hotelAddress);
        // District and city are joined with a comma. With no district the text starts with ", "
        // before the city, and with no city it is the district alone.
        String districtCityNames = (hotelPriceDetail.getDistrictName() != null ? hotelPriceDetail.getDistrictName() : "");
        if (hotelPriceDetail.getCityName() != null)
            districtCityNames += ", " + hotelPriceDetail.getCityName();
        tvHotelAddress.setText(districtCityNames);
        hotelInfoModel.setHotelDistrictCityName(districtCityNames);

        TextView tvCheckInDate = (TextView) findViewById(R.id.tv_checkinDate);
        TextView tvCheckoutDate = (TextView) findViewById(R.id.tv_checkoutDate);
        tvCheckInDate.setText(displayDateFormat.format(hotelPriceDetail.getCheckin()));
        tvCheckoutDate.setText(displayDateFormat.format(hotelPriceDetail.getCheckout()));

        TextView tvRoomType = (TextView) findViewById(R.id.tv_roomsInfo);
        if (hotelPriceDetail.getRooms() != null && hotelPriceDetail.getRooms().size() > 0) {
            // Room names are joined with ", " and the trailing separator is cut, so "Double" and
            // "Suite" give "Double, Suite". Without rooms, the booking room name from appParams is
            // shown.
            String roomTypesText = "";
            for (HotelSearchResultRoomModel room : hotelPriceDetail.getRooms()) {
                roomTypesText += room.getRoomName() + ", ";
            }
            roomTypesText = roomTypesText.substring(0, roomTypesText.length() - 2);
            tvRoomType.setText(roomTypesText);
        } else {
            tvRoomType.setText(hotelInfoModel.getBookingRoomName());
        }

        TextView tvGuestsInfo = (TextView) findViewById(R.id.tv_guestInfo);
        TextView tvRoomsCount = (TextView) findViewById(R.id.tv_roomsCount);


        tvGuestsInfo.setText(hotelInfoModel.getTotalGuestInfo());
        tvRoomsCount.setText(String.format("%s %s", String.valueOf(hotelInfoModel.getRoomCount()), getString(R.string.title_hotel_room)));


        final TextView hotelWarningsView = (TextView) findViewById(R.id.tv_hotelWarnings);

        final TextView tvCancellationPolicy = (TextView) findViewById(R.id.tv_cancellationPolicy);
        final TextView tvInstructions = (TextView) findViewById(R.id.tv_instructions);
        final TextView tvPaidServices = (TextView) findViewById(R.id.tv_paidServices);

        tvCancellationPolicy.setOnClickListener(this);
        tvInstructions.setOnClickListener(this);
        tvPaidServices.setOnClickListener(this);

        // The remarks link takes clicks only when remarks exist; otherwise it is hidden.
        if (hotelPriceDetail.getHotelRoomRemarks() != null && hotelPriceDetail.getHotelRoomRemarks().size() > 0) {
            hotelWarningsView.setOnClickListener(this);
        } else
            hotelWarningsView.setVisibility(View.GONE);

        if (hotelPriceDetail.getFacilities() == null || hotelPriceDetail.getFacilities().size() == 0) {
            tvPaidServices.setVisibility(View.GONE);
        }
        // For nonrefundable hotels the cancellation link stays visible even without policy
        // entries, and onClick then opens popup 4 instead of 1.
        if (!hotelPriceDetail.isNonrefundable() && (hotelPriceDetail.getCancellationPolicy() == null || hotelPriceDetail.getCancellationPolicy().size() == 0)) {
            tvCancellationPolicy.setVisibility(View.GONE);
        }
        if (hotelPriceDetail.getReservationInfo() == null || hotelPriceDetail.getReservationInfo().size() == 0) {
            tvInstructions.setVisibility(View.GONE);
        }

        agencyNoteInput = (EditText) findViewById(R.id.et_agencyNote);

        findViewById(R.id.ll_hotelTotalPriceView).setOnClickListener(this);

        hotelTotalPriceView = (TextView) findViewById(R.id.tv_totalPriceHeader);

        String totalPriceText = String.format("%s %s", priceFormat.format(hotelPriceDetail.getTotalAmount()), hotelPriceDetail.getCurrency());
        hotelTotalPriceView.setText(totalPriceText);

        // The hotel guests from appParams become the session passengers, and no defaults are
        // created here.
        session.setPassengers(appParams.getHotelGuests());

        initPassengersList();
    }

    public TextView hotelTotalPriceView;

    /**
     * Reprices the flight after a brand choice, in three passes over lookup tables in the AppState
     * price detail. The passes cover the class code per leg, the baggage per leg and passenger
     * type, and the per-type fares summed into a new total. All keys are strings built from the
     * brand price id and leg data.
     */
    public final void applyBrandedFarePrices(BrandedFareModel selectedBrand) {
        PriceDetailModel pd = AppState.getInstance().getPriceDetail();

        for (ItemFlight item : flightLegs) {
            if (item instanceof FlightLegModel) {
                FlightLegModel fl = (FlightLegModel) item;
                // For brand price id P1 on flight TK1 from IST to AMS, the key is
                // "P1|TK1_IST_AMS". A leg without a matching class entry keeps its current class
                // code.
                String brandFareCode = String.format("%s|%s_%s_%s", selectedBrand.getPriceId(), fl.getFlightNo(), fl.getDepartureAirport(), fl.getArrivalAirport());

                if (pd.getBrandedFareClasses() != null) {
                    BrandedFareClassModel bfc = pd.getBrandedFareClasses().get(brandFareCode);
                    if (bfc != null)
                        fl.setClassCode(bfc.getClassCode());
                }

                if (pd.getBrandedFareBaggages() != null) {

                    // Baggages are matched to the leg by flight number in the list held by
                    // FlightSearchSession. Each passenger entry is looked up with the leg key plus
                    // "|" plus the passenger type's string form, and entries without a match keep
                    // their amount and type.
                    for (PriceDetailBaggageModel b : FlightSearchSession.getInstance().getPriceDetailBaggages()) {
                        if (b.getFlightNumber().equals(fl.getFlightNo())) {

                            for (PriceDetailPassengerBaggageModel ppb : b.getPassengerBaggageModel()) {

                                String baggageCode = brandFareCode + "|" + ppb.getPassangerType().toString();

                                BrandedFareBaggageModel bfb = pd.getBrandedFareBaggages().get(baggageCode);
                                if (bfb != null) {
                                    ppb.setAmount(bfb.getAmount());
                                    ppb.setType(bfb.getType());

                                }
                            }
                        }

                    }
                }
            }
        }

        List<TotalPersonFareModel> fareList = pd.getFares();
        // Fares are repriced only when the price detail has a brand price table. Without one, the
        // total, the fare list and the displays stay unchanged.
        if (pd.getBrandedFarePrices() != null) {
            double totalPrice = 0;

            FlightSelectedBrandsModel selectedBrands = FlightSearchSession.getInstance().getSelectedBrands();

            for (TotalPersonFareModel fare : fareList) {
                String passengerType = fare.getPassangerType().toString();
                String priceId1 = "";
                String priceId2 = "";

                // Whole-trip brands use one key: the brand id, "|", then the passenger type.
                // Per-segment brands take the departure id from index 0 and, when a return slot
                // exists, a second key from index 1. For whole-trip brands priceId2 stays empty
                // and is skipped.
                if (!selectedBrands.isSegmentBrand()) {
                    priceId1 = selectedBrands.getBrandedFareId() + "|" + passengerType;

                } else {
                    priceId1 = selectedBrands.getBrandedFareIds().get(0).getBrandedFareId() + "|" + passengerType;
                    if (selectedBrands.getBrandedFareIds().size() > 1)
                        priceId2 = selectedBrands.getBrandedFareIds().get(1).getBrandedFareId() + "|" + passengerType;
                }


                BrandedFarePriceModel bfp1 = pd.getBrandedFarePrices().get(priceId1);
                if (bfp1 != null) {
                    fare.setBaseFare(bfp1.getFare());
                    fare.setAgencyCommission(bfp1.getAgencyCommission());
                    fare.setTax(bfp1.getTax());
                    fare.setSupplement(bfp1.getSupplement());
                    fare.setServiceFee(bfp1.getServiceFee());
                    fare.setTotal(bfp1.getTotal());
                }
                // The return segment's amounts are added field by field on top of the departure
                // amounts. An adult departure total of 120 and a return total of 80 give an adult
                // fare total of 200. If the first key found nothing, the return amounts are added
                // to the fare's previous values.
                if (!StringUtils.isEmpty(priceId2)) {
                    BrandedFarePriceModel bfp2 = pd.getBrandedFarePrices().get(priceId2);
                    if (bfp2 != null) {
                        fare.setBaseFare(fare.getBaseFare() + bfp2.getFare());
                        fare.setAgencyCommission(fare.getAgencyCommission() + bfp2.getAgencyCommission());
                        fare.setTax(fare.getTax() + bfp2.getTax());
                        fare.setSupplement(fare.getSupplement() + bfp2.getSupplement());
                        fare.setServiceFee(fare.getServiceFee() + bfp2.getServiceFee());
                        fare.setTotal(fare.getTotal() + bfp2.getTotal());
                    }
                }
                // Every fare's total is summed, including fares whose keys matched nothing, and
                // the sum replaces the price detail total. Adult 200 and child 150 give 350.
                totalPrice += fare.getTotal();
            }

            pd.setTotalPrice(totalPrice);

            // Both total displays are refreshed after the fare list. updateTotalPrice also adds
            // the saved agency commission back on top of the new total.
            fareAdapter.notifyDataSetChanged();
            showTotalPrice();
            updateTotalPrice();
        }
    }

    public final void updateTimeField() {
        // Writes the picked time into one of four transfer fields chosen by timePickerTarget: 1 is
        // the departure leg's from point, 2 its to point, 3 the return leg's from point and 4 its
        // to point. Picks of 9 and 5 give "09:05", and target 1 stores dephour 9, depmin 5 and
        // that text. Any other target writes nothing.
        String hour = formatTwoDigits(pickerHour) + ":" + formatTwoDigits(pickerMinute);
        switch (timePickerTarget) {
            case 1:
                depFromTimeInput.setText(hour);
                departureTransferDetail.setDephour(pickerHour);
                departureTransferDetail.setDepmin(pickerMinute);
                departureTransferDetail.setDepFromTime(hour);
                break;
            case 2:
                depToTimeInput.setText(hour);
                departureTransferDetail.setArrhour(pickerHour);
                departureTransferDetail.setArrmin(pickerMinute);
                departureTransferDetail.setDepToTime(hour);
                break;
            case 3:
                arrFromTimeInput.setText(hour);
                returnTransferDetail.setDephour(pickerHour);
                returnTransferDetail.setDepmin(pickerMinute);
                returnTransferDetail.setArrFromTime(hour);
                break;
            case 4:
                arrToTimeInput.setText(hour);
                returnTransferDetail.setArrhour(pickerHour);
                returnTransferDetail.setArrmin(pickerMinute);
                returnTransferDetail.setArrToTime(hour);
                break;
            default:
                break;
        }
    }

    public final void updateTotalPrice() {
        // Recomputes totalAmount and currency for the active flow and writes them to
        // totalPriceText, plus the mode's own total view for flight, hotel and transfer. Order
        // bookings take precedence over the mode flags. The installment line is cleared first, so
        // a plan shown earlier gives way to the plain total.
        installmentRateText.setText("");
        installmentRateText.setVisibility(View.GONE);
        if (orderBooking) {
            // The order's agency extra is swapped for the commission saved under AGENCYCOM: a
            // total of 300 with an extra of 10 and a saved 15 gives 305.
            totalAmount = orderDetail.getTotalPrice() - orderDetail.getAgencyExtra();
            float agencyComm = loadFloat("AGENCYCOM");
            totalAmount += agencyComm;
            currency = orderDetail.getCurrency();

            String totalPriceText = String.format("%s %s", priceFormat.format(totalAmount), currency);
            this.totalPriceText.setText(totalPriceText);
        } else if (flightMode) {
            // The typed commission is saved only when it does not exceed agencyExtraAmount, and an
            // empty field saves 0. The total then uses whatever is saved. So with a cap of 50, an
            // entry of 60 shows the warning and the total keeps the 20 saved before.
            if (!"".equals(getTrimmedText(agencyCommInput))) {
                double agencyCom;
                try {
                    agencyCom = Double.parseDouble(getTrimmedText(agencyCommInput));
                } catch (NumberFormatException e) {
                    // Treated like an amount over the cap: the warning shows and the saved value stays.
                    agencyCom = Double.POSITIVE_INFINITY;
                }
                if (agencyCom > agencyExtraAmount) {
                    showMessageDialog(getResources().getString(R.string.warning_add_agency_comm_description, agencyCommText), false);
                } else {
                    saveFloat((float) agencyCom, "AGENCYCOM");
                }

            } else {
                saveFloat(0, "AGENCYCOM");
            }

            // The saved commission is added to the price detail total, so 500 plus a saved 25
            // gives 525 in both total views.
            totalAmount = priceDetail.getTotalPrice();
            float agencyComm = loadFloat("AGENCYCOM");
            totalAmount += agencyComm;
            currency = priceDetail.getCurrency();

            String totalPriceText = String.format("%s %s", priceFormat.format(totalAmount), currency);
            this.totalPriceText.setText(totalPriceText);
            flightTotalPriceView.setText(totalPriceText);

        } else if (hotelMode) {
            HotelAgencyCommisionModel hotelAgencyCommmisionModel = (HotelAgencyCommisionModel) securePreferences.getStoredUserData(ResponseTypes.hotelAgencyCommissionType, "HOTEL_COMMISION");
            // The stored commission model adjusts the hotel total by its extra commission and by
            // the gap between the selected and defined rate prices. An amount of 1000 with extra
            // 20, selected 60 and defined 50 gives 1030.
            totalAmount = hotelPriceDetail.getTotalAmount() + hotelAgencyCommmisionModel.getExtraCommision() + hotelAgencyCommmisionModel.getSelectedCommRatePrice() - hotelAgencyCommmisionModel.getDefinedCommRatePrice();
            currency = hotelPriceDetail.getCurrency();

            String totalPriceText = String.format("%s %s", priceFormat.format(totalAmount), currency);
            this.totalPriceText.setText(totalPriceText);
            hotelTotalPriceView.setText(totalPriceText);

        } else if (dailyTourMode) {
            // The tour total comes straight from the user selection filled in bindTourSummary,
            // with no commission added.
            totalAmount = bookingSession.getUserSelection().getTotalPrice();
            currency = bookingSession.getUserSelection().getTourCurrency();
            String totalPriceText = String.format("%s %s", priceFormat.format(bookingSession.getUserSelection().getTotalPrice()), currency);
            this.totalPriceText.setText(totalPriceText);

        } else if (transferMode) {
            TransferUserSelectionModel u = networkState.getUserSelection();
            // The transfer commission is added without a cap and kept on the shared user
            // selection. An empty field resets it to 0.
            if (!"".equals(getTrimmedText(agencyCommInput))) {
                double agencyCom = Double.parseDouble(getTrimmedText(agencyCommInput));
                u.setAgencyCommision(agencyCom);
            } else {
                u.setAgencyCommision(0);
            }

            totalAmount = u.getTotalPrice() + u.getAgencyCommision();
            currency = u.getCurrency();

            String totalPriceText = String.format("%s %s", priceFormat.format(totalAmount), currency);
            this.totalPriceText.setText(totalPriceText);
            transferTotalPriceView.setText(totalPriceText);
        }
    }

    public final void refreshPaymentOption() {
        // Once payment info exists in AppState, the first detail of the first payment option goes
        // to showInstallmentTotal, so both lists must be non-empty. The commission buttons and the
        // hotel price dialog result call this after recomputing the total.
        if (AppState.getInstance().getPaymentInfo() != null) {
            List<PaymentOptionModel> options = AppState.getInstance().getPaymentInfo().getPaymentOptions();
            PaymentOptionModel option = options.get(0);
            List<PaymentOptionDetailModel> details = option.getDetails();
            PaymentOptionDetailModel detail = details.get(0);
            showInstallmentTotal(detail);
        }
    }

    public final void submitPayment() {
        // Validation runs in order: transfer flight info first, then passengers, and the passenger
        // check is skipped when the transfer check fails. On success, the flow-specific submission
        // runs behind a progress indicator. On failure, enableButtons restores the button that
        // onClick disabled.
        boolean submit = true;

        if (transferMode) {
            submit = validateTransferFlightInfo();
        }

        if (submit && validatePassengers()) {
            showProgress();

            if (!orderBooking) {
                // New bookings copy the contact data to the passengers and store the agency note
                // before submitting. Order payments skip both.
                copyContactToPassengers();
                session.setAgencyNote(getTrimmedText(agencyNoteInput));
                if (flightMode) {
                    submitFlightPayment();
                } else if (hotelMode) {
                    submitHotelPayment();
                } else if (transferMode) {
                    // submitTransferInfo runs first: it fills the departure and return details and
                    // saves the selection under TD before submitTransferPayment runs.
                    submitTransferInfo();
                    submitTransferPayment();
                } else if (dailyTourMode) {
                    payDailyTour();
                }
            } else {
                submitOrderPayment();
            }
        } else {
            enableButtons();
        }
    }

    public TransferUserSelectionModel transferSelection;
    public TransferDetailInfoModel departureTransferDetail;
    public TransferDetailInfoModel returnTransferDetail;
    public EditText depFromFlightNoInput, depToFlightNoInput, arrFromFlightNoInput, arrToFlightNoInput;
    public EditText depFromTimeInput, depToTimeInput, arrFromTimeInput, arrToTimeInput;
    public TextView transferTotalPriceView;

    /**
     * Creates new departure and return detail models and resets the selection's agency commission
     * to 0 on each bind. The time picker and submitTransferInfo then write into these two models.
     */
    public final void bindTransferSummary() {
        transferMode = true;
        detailsLoaded = true;
        LinearLayout transferDetailLayout = (LinearLayout) findViewById(R.id.ll_transferDetailInfo);
        transferDetailLayout.setVisibility(View.VISIBLE);

        departureTransferDetail = new TransferDetailInfoModel();
        returnTransferDetail = new TransferDetailInfoModel();

        transferSelection = networkState.getUserSelection();
        transferSelection.setAgencyCommision(0);

        LinearLayout llFromFlightInfo = (LinearLayout) findViewById(R.id.ll_depFromFlightInfo);
        LinearLayout llToFlightInfo = (LinearLayout) findViewById(R.id.ll_depToFlightInfo);
        LinearLayout llArrFromFlightInfo = (LinearLayout) findViewById(R.id.ll_arrFromFlightInfo);
        LinearLayout llArrToFlightInfo = (LinearLayout) findViewById(R.id.ll_arrToFlightInfo);
        LinearLayout llArrivalInfo = (LinearLayout) findViewById(R.id.ll_returnInfo);

        TextView tvDepDate = (TextView) findViewById(R.id.tv_depDate);
        TextView tvDepFrom = (TextView) findViewById(R.id.tv_depFromPointTitle);
        TextView tvDepTo = (TextView) findViewById(R.id.tv_depToPointTitle);
        TextView tvTransferType = (TextView) findViewById(R.id.tv_transferType);
        TextView tvVehicleType = (TextView) findViewById(R.id.tv_vehicleType);
        TextView tvProvider = (TextView) findViewById(R.id.tv_providerName);

        TextView tvArrDate = (TextView) findViewById(R.id.tv_arrDate);
        TextView tvArrFrom = (TextView) findViewById(R.id.tv_arrFromPointTitle);
        TextView tvArrTo = (TextView) findViewById(R.id.tv_arrToPointTitle);
        TextView tvReturnTransferType = (TextView) findViewById(R.id.tv_returnTransferType);
        TextView tvReturnVehicleType = (TextView) findViewById(R.id.tv_returnVehicleType);
        TextView tvReturnProvider = (TextView) findViewById(R.id.tv_returnProviderName);

        agencyNoteInput = (EditText) findViewById(R.id.et_agencyNoteTransfer);
        findViewById(R.id.btn_addCommTransfer).setOnClickListener(this);
        agencyCommInput = (EditText) findViewById(R.id.et_agencyCommTransfer);
        if (transferSelection.getAgencyCommision() != 0)
            agencyCommInput.setText(String.valueOf(transferSelection.getAgencyCommision()));

        tvDepDate.setText(transferSelection.getFromDate());
        tvDepFrom.setText(transferSelection.getFromDestination().getTransferName());
        tvDepTo.setText(transferSelection.getToDestination().getTransferName());

        // Flight number and time inputs appear only for airport points: the departure leg's from
        // block needs an airport origin, and its to block needs an airport destination.
        if (!transferSelection.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString()))
            llFromFlightInfo.setVisibility(View.GONE);

        if (!transferSelection.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString()))
            llToFlightInfo.setVisibility(View.GONE);

        // Without a return date the whole return block is hidden. Otherwise the return runs the
        // other way, from the original destination back to the origin, so the airport checks swap
        // sides.
        if (StringUtils.isEmpty(transferSelection.getToDate())) {
            llArrivalInfo.setVisibility(View.GONE);
        } else {
            tvArrDate.setText(transferSelection.getToDate());
            tvArrFrom.setText(transferSelection.getToDestination().getTransferName());
            tvArrTo.setText(transferSelection.getFromDestination().getTransferName());
            if (!transferSelection.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString()))
                llArrFromFlightInfo.setVisibility(View.GONE);
            if (!transferSelection.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString()))
                llArrToFlightInfo.setVisibility(View.GONE);
        }

        // transfer properties
        TransferSearchDetailResponseModel transferSearchDetailModel = AppState.getInstance().getTransferSearchDetail();
        transferSelection.setSearchId(transferSearchDetailModel.getSearchDetailId());
        TransferSearchDetailItineraryModel transfer = transferSearchDetailModel.getTransfer();

        String transferTypeName = "";
        if (transfer.getTransferType() != null) {
            // networkState turns the transfer type's upper-case name into a title. Without a type,
            // both type labels stay empty.
            transferTypeName = networkState.getTransferTitle(getApplicationContext(), transfer.getTransferType().toString().toUpperCase());
        }

        tvTransferType.setText(transferTypeName);
        tvReturnTransferType.setText(transferTypeName);
        tvVehicleType.setText(transfer.getVehicleCategory());
        tvProvider.setText(transfer.getProviderName());
        tvReturnVehicleType.setText(transfer.getVehicleCategory());
        tvReturnProvider.setText(transfer.getProviderName());

        transferSelection.setTotalPrice(transfer.getPrice());
        transferSelection.setCurrency(transfer.getCurrency());

        transferTotalPriceView = (TextView) findViewById(R.id.tv_currentTotalPriceTransfer);
        // The commission was reset to 0 above, so this first total equals the transfer price until
        // updateTotalPrice runs.
        String totalPriceText = String.format("%s %s", priceFormat.format(transferSelection.getTotalPrice() + transferSelection.getAgencyCommision()), transferSelection.getCurrency());
        transferTotalPriceView.setText(totalPriceText);

        // flight info
        depFromFlightNoInput = (EditText) findViewById(R.id.et_depFromFlightNo);
        depFromTimeInput = (EditText) findViewById(R.id.et_depFromTime);

        depToFlightNoInput = (EditText) findViewById(R.id.et_depToFlightNo);
        depToTimeInput = (EditText) findViewById(R.id.et_depToTime);

        arrFromFlightNoInput = (EditText) findViewById(R.id.et_arrFromFlightNo);
        arrFromTimeInput = (EditText) findViewById(R.id.et_arrFromTime);

        arrToFlightNoInput = (EditText) findViewById(R.id.et_arrToFlightNo);
        arrToTimeInput = (EditText) findViewById(R.id.et_arrToTime);

        depFromTimeInput.setOnClickListener(this);
        depToTimeInput.setOnClickListener(this);
        arrFromTimeInput.setOnClickListener(this);
        arrToTimeInput.setOnClickListener(this);

        // create default passengers
        if (session.getPassengers() == null || session.getPassengers().size() == 0) {
            if (session.getPassengers() == null)
                session.setPassengers(new ArrayList<>());

            // Defaults follow the same adult, child, infant order as the tour binder but set no
            // age bounds.
            List<PassengerType> passengerOrder = new ArrayList<>();
            for (int i = 0; i < networkState.getUserSelection().getAdultCount(); i++) {
                passengerOrder.add(PassengerType.ADULT);
            }
            for (int i = 0; i < networkState.getUserSelection().getChildCount(); i++) {
                passengerOrder.add(PassengerType.CHILD);
            }
            for (int i = 0; i < networkState.getUserSelection().getInfantCount(); i++) {
                passengerOrder.add(PassengerType.INFANT);
            }

            for (int i = 0; i < passengerOrder.size(); i++) {
                PassengerModel passenger = new PassengerModel();
                passenger.setGender(GenderType.MALE);
                passenger.setPersontype(passengerOrder.get(i));

                session.getPassengers().add(passenger);
            }
        }

        initPassengersList();
    }

    public final void showAgencyAccountPayment() {
        // Payment method 1 hides the card form, the card-unusable notice and the installment
        // options. updateTotalPrice then clears the installment line and restores the plain total.
        paymentMethod = 1;

        agencyAccountView.setVisibility(View.VISIBLE);
        creditCardView.setVisibility(View.GONE);
        creditCardUnusableText.setVisibility(View.GONE);

        installmentOptionsView.setVisibility(View.GONE);
        updateTotalPrice();
    }

    public final void showCreditCardPayment() {
        // Payment method 2 shows the installment options and restores the last chosen plan's rate
        // text and total. It then shows the card form, or the unusable notice when the agent may
        // not pay by card.
        paymentMethod = 2;

        agencyAccountView.setVisibility(View.GONE);
        installmentOptionsView.setVisibility(View.VISIBLE);
        if (installmentText != null) {
            installmentRateText.setText(installmentText);
            installmentRateText.setVisibility(View.VISIBLE);

            totalPriceText.setText(installmentTotalText);
        }

        // toggle payment form
        if (agentUser.isPaymentByCC()) {
            creditCardView.setVisibility(View.VISIBLE);
        } else {
            creditCardUnusableText.setVisibility(View.VISIBLE);
        }
    }

    public TextView agencyAccountView;

    public final void showAgencyAccountBalance() {
        // agentUser is reloaded from secure preferences under AGENCYUSERMODEL, replacing the
        // inherited field before later reads such as the card check in showCreditCardPayment. The
        // balance uses grouping and at most two decimals: 12345.678 shows as 12,345.68 where those
        // separators apply.
        agencyAccountView = (TextView) findViewById(R.id.tv_agencyAccount);
        DecimalFormat nf = new DecimalFormat("#,###.##");

        agentUser = (CustomAgentUserModel) securePreferences.getStoredUserData(ResponseTypes.customAgentUserType, "AGENCYUSERMODEL");

        if (agentUser.isPaymentByAccount()) {
            String info = String.format("%s : %s %s", getString(R.string.title_balance), nf.format(agentUser.getAgencyBalanceAmount()), agentUser.getAgencyBalanceCurrency());
            agencyAccountView.setText(info);
        } else
            agencyAccountView.setText(getString(R.string.warning_unusable_account_payment));
    }

    public final void submitTransferInfo() {
        // Takes one flight number per leg. The departure leg uses the origin-airport input, or the
        // destination input when only the destination is an airport. The return leg mirrors this
        // with the return inputs and is attached only when a return date exists. The times were
        // already written by updateTimeField.
        if (transferSelection.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
            departureTransferDetail.setDepFlightNo(getTrimmedText(depFromFlightNoInput));
        } else if (transferSelection.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
            departureTransferDetail.setDepFlightNo(getTrimmedText(depToFlightNoInput));
        }

        if (!StringUtils.isEmpty(transferSelection.getToDate())) {
            if (transferSelection.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
                returnTransferDetail.setArrFlightNo(getTrimmedText(arrToFlightNoInput));
            } else if (transferSelection.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
                returnTransferDetail.setArrFlightNo(getTrimmedText(arrFromFlightNoInput));
            }
            transferSelection.setArrivalInfo(returnTransferDetail);
        }

        transferSelection.setDepartureInfo(departureTransferDetail);
        // The completed selection is saved under TD after both details are attached.
        saveObject(transferSelection, "TD");
    }

    public final boolean validateTransferFlightInfo() {
        // Every airport point on a leg needs both a flight number and a time, and the first gap
        // shows the warning and returns false. Unlike submitTransferInfo, both ends are checked
        // when both points are airports.
        if (transferSelection.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
            if (getTrimmedText(depFromFlightNoInput).equals("") || getTrimmedText(depFromTimeInput).equals("")) {
                showMessageDialog(getString(R.string.warning_transfer_fill_flight_info), false);
                return false;
            }
        }
        if (transferSelection.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
            if (getTrimmedText(depToFlightNoInput).equals("") || getTrimmedText(depToTimeInput).equals("")) {
                showMessageDialog(getString(R.string.warning_transfer_fill_flight_info), false);
                return false;
            }
        }


        if (!StringUtils.isEmpty(transferSelection.getToDate())) {
            if (transferSelection.getFromDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
                if (getTrimmedText(arrToFlightNoInput).equals("") || getTrimmedText(arrToTimeInput).equals("")) {
                    showMessageDialog(getString(R.string.warning_transfer_fill_flight_info), false);
                    return false;
                }
            }
            if (transferSelection.getToDestination().getTransferType().equals(EnumTransferPointTypes.AIRPORT.toString())) {
                if (getTrimmedText(arrFromFlightNoInput).equals("") || getTrimmedText(arrFromTimeInput).equals("")) {
                    showMessageDialog(getString(R.string.warning_transfer_fill_flight_info), false);
                    return false;
                }
            }
        }

        return true;
    }

    public final void showHotelPopup(int popupId) {
        // popupId selects what DialogHotelSummary shows. onClick passes 1 or 4 for the
        // cancellation policy, 2 for instructions and 3 for paid services. Only ids 1 and 4 can
        // add the cancellationDate flag, and only when the price detail has a cancellation date.
        Intent intent = new Intent(PassengersPaymentInfoTabletActivity.this, DialogHotelSummary.class);
        intent.putExtra("popupId", popupId);

        if (popupId == 1 || popupId == 4) {
            if (hotelPriceDetail.getIatiCancellationDate() != null)
                intent.putExtra("cancellationDate", true);
        }

        startActivity(intent);
    }

    /**
     * The transfer time field the open picker edits, numbered 1 to 4 as in updateTimeField.
     * showTimePicker sets it.
     */
    public int timePickerTarget;

    public final void showTimePicker(int targetId) {
        // Seeds the dialog with the hour and minute already stored for the target field. The
        // target is remembered so that timeSetListener and updateTimeField write back to the same
        // field.
        timePickerTarget = targetId;

        switch (timePickerTarget) {
            case 1:

                pickerHour = departureTransferDetail.getDephour();
                pickerMinute = departureTransferDetail.getDepmin();
                break;
            case 2:
                pickerHour = departureTransferDetail.getArrhour();
                pickerMinute = departureTransferDetail.getArrmin();
                break;
            case 3:
                pickerHour = returnTransferDetail.getDephour();
                pickerMinute = returnTransferDetail.getDepmin();
                break;
            case 4:
                pickerHour = returnTransferDetail.getArrhour();
                pickerMinute = returnTransferDetail.getArrmin();
                break;
            default:
                break;
        }

        TimePickerDialog dialog;
        // The final true puts the dialog in 24-hour mode, matching the HH:mm text built by
        // updateTimeField.
        dialog = new TimePickerDialog(PassengersPaymentInfoTabletActivity.this, timeSetListener, pickerHour, pickerMinute, true);
        dialog.show();
    }

    /**
     * Shared by showTimePicker, timeSetListener and updateTimeField, and holding the values of the
     * latest pick or seed.
     */
    public int pickerHour;
    public int pickerMinute;
    public TextView meetingHourView;

    public TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                    // A pick of exactly 00:00 is ignored, so the stored values and the input stay
                    // as they were.
                    if (hour != 0 || minute != 0) {
                        pickerHour = hour;
                        pickerMinute = minute;
                        updateTimeField();
                    }
                }
            };

    /**
     * Continues setup after the base class has handled the balance result. When canProceed is
     * false, nothing below runs and the payment controls get no listeners.
     */
    @Override
    public void onBalanceFetched(boolean canProceed, String errorText) {
        super.onBalanceFetched(canProceed, errorText);

        if (canProceed) {
            // For order payments, the contact section and the installment options view are hidden.
            if (orderBooking) {
                ((LinearLayout) findViewById(R.id.ll_contactInfo)).setVisibility(View.GONE);
                contactInfoLayout = (LinearLayout) findViewById(R.id.ll_installmentOptions);
                contactInfoLayout.setVisibility(View.GONE);
            }

            creditCardView = (LinearLayout) findViewById(R.id.ll_creditCardView);
            installmentOptionsView = (LinearLayout) findViewById(R.id.ll_installmentOptions);
            installmentOptionsView.setOnClickListener(this);

            reservationButton.setOnClickListener(this);
            buyButton.setOnClickListener(this);

            RadioButton rbCreditCard = (RadioButton) findViewById(R.id.rb_creditCard);
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_paymentOptions);
            // Switching the radio toggles between the agency account view and the card view. Both
            // paths end in the total views being refreshed or replaced.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_agencyAccount) {
                        showAgencyAccountPayment();
                    } else if (checkedId == R.id.rb_creditCard) {
                        showCreditCardPayment();
                    }
                }
            });

            // Order payments and transfers never offer a reservation. Flights offer one only when
            // the price detail allows it, and daily tours always show the button.
            if (orderBooking) {
                reservationButton.setVisibility(View.GONE);
            } else {
                if (flightMode) {
                    if (!AppState.getInstance().getPriceDetail().isCanReserve()) {
                        reservationButton.setVisibility(View.GONE);
                    }
                } else if (hotelMode) {
                    // The hotel reservation button depends on a payment option of type 3 being
                    // offered. With no payment options, the button keeps its current visibility.
                    List<HotelPaymentModel> paymentModels = AppState.getInstance().getHotelPriceDetail().getPaymentOptions();
                    if (paymentModels != null && paymentModels.size() > 0) {
                        boolean canReserveHotel = false;
                        for (HotelPaymentModel pm : paymentModels) {
                            if (pm.getPaymentOptionType() == 3) {
                                canReserveHotel = true;
                                break;
                            }
                        }
                        reservationButton.setVisibility(canReserveHotel ? View.VISIBLE : View.GONE);
                    }

                    // When any room is on request, the buy button reads as a request to buy
                    // instead of a plain buy.
                    if (hasOnRequestRooms(hotelPriceDetail.getRooms())) {
                        buyButton.setText(getResources().getString(R.string.title_general_send_request_buy).toUpperCase());
                    } else {
                        buyButton.setText(getResources().getString(R.string.action_title_buy));
                    }
                } else if (transferMode) {
                    reservationButton.setVisibility(View.GONE);
                } else if (dailyTourMode) {
                    reservationButton.setVisibility(View.VISIBLE);
                }
                // Contact fields and the phone country picker are set up only for new bookings.
                initContactFields();
                phoneCodeInput.setOnClickListener(this);
            }

            // The balance text and the total come last, after the mode-specific setup.
            showAgencyAccountBalance();
            updateTotalPrice();
            expiryInput.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Both commission buttons recompute the total for the active mode, then refresh the
        // installment total from it.
        if (view.getId() == R.id.btn_addComm || view.getId() == R.id.btn_addCommTransfer) {
            updateTotalPrice();
            refreshPaymentOption();
        } else if (view.getId() == R.id.tv_providerWarnings) {
            startActivity(new Intent(this, DailogProviderWarnings.class));
        } else if (view.getId() == R.id.tv_flightRules) {
            Intent intent = new Intent(this, DailogProviderWarnings.class);
            intent.putExtra("isFlightRules", true);
            startActivity(intent);
        } else if (view.getId() == R.id.tv_baggageAllowance) {
            Intent intent = new Intent(this, DialogFlightBaggages.class);
            intent.putExtra("isPriceDetail", true);
            startActivity(intent);
        } else if (view.getId() == R.id.et_phoneCountryCode) {
            Intent intent = new Intent(this, CountriesActivity.class);
            intent.putExtra("showPhoneCode", true);
            startActivityForResult(intent, 5);
        } else if (view.getId() == R.id.et_cc_monthYear) {
            startActivityForResult(new Intent(this, DialogCreditCardExpiration.class), 4);
        } else if (view.getId() == R.id.ll_installmentOptions) {
            // The installment dialog receives the current totalAmount and opens only after
            // installments have loaded. Before that, the invalid card error is shown instead.
            if (installmentsLoaded) {
                Intent intent = new Intent(this, DialogInstallmentOptions.class);
                intent.putExtra("totalPrice", totalAmount);
                startActivityForResult(intent, 6);
            } else
                showMessageDialog(getString(R.string.error_invalid_credit_card), false);
        } else if (view.getId() == R.id.tv_hotelWarnings) {
            showHotelRemarks();
        } else if (view.getId() == R.id.tv_cancellationPolicy) {
            showHotelPopup(hotelPriceDetail.isNonrefundable() ? 4 : 1);
        } else if (view.getId() == R.id.et_searchHotel) {
            Intent intent = new Intent(this, HotelsListActivity.class);
            intent.putExtra("isDailyTourSearch", true);
            startActivityForResult(intent, 8);
        } else if (view.getId() == R.id.tv_cancellationPolicyTour) {
            startActivity(new Intent(this, DialogDailyTourCancellationPolicy.class));
        } else if (view.getId() == R.id.tv_instructions) {
            showHotelPopup(2);
        } else if (view.getId() == R.id.tv_paidServices) {
            showHotelPopup(3);
        } else if (view.getId() == R.id.et_depFromTime) {
            showTimePicker(1);
        } else if (view.getId() == R.id.et_depToTime) {
            showTimePicker(2);
        } else if (view.getId() == R.id.et_arrFromTime) {
            showTimePicker(3);
        } else if (view.getId() == R.id.et_arrToTime) {
            showTimePicker(4);
        } else if (view.getId() == R.id.btn_reservation) {
            // The pressed button is disabled before submitting and re-enabled by enableButtons
            // when validation fails. makeReservation records which button started the submission.
            reservationButton.setEnabled(false);
            makeReservation = true;
            submitPayment();
        } else if (view.getId() == R.id.btn_buy) {
            buyButton.setEnabled(false);
            makeReservation = false;
            submitPayment();
        } else if (view.getId() == R.id.ll_hotelTotalPriceView) {
            startActivityForResult(new Intent(this, DialogHotelPriceDetail.class), 10);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the launches in onClick: 10 hotel price detail, 4 card expiry, 6
        // installments, 8 hotel pickup search, 5 phone country code. Any other result, and a
        // non-OK result for 6 or 5, falls through to enableButtons.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            updateTotalPrice();
            refreshPaymentOption();
        } else if (requestCode == 4) {
            if (!StringUtils.isEmpty(session.getCardExpireMonth()) && !StringUtils.isEmpty(session.getCardExpireYear())) {
                // The year is cut to its last two characters through substring(2), so a four-digit
                // year appears as two digits after the month and " / ".
                String expiry = String.format("%s / %s", session.getCardExpireMonth(), session.getCardExpireYear().substring(2));
                expiryInput.setText(expiry);
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            // The rate line reads count, "x", price and currency, e.g. "(3 x 100 USD)" with the
            // price passed through priceFormat. The total line keeps this plan so
            // showCreditCardPayment can restore both.
            installmentText = String.format("(%s x %s %s)", String.valueOf(b.getInt("installmentCount")), priceFormat.format(b.getDouble("installmentPrice")), b.getString("currency"));
            installmentRateText.setText(installmentText);

            installmentTotalText = String.format("%s %s", priceFormat.format(b.getDouble("totalPrice")), b.getString("currency"));
            totalPriceText.setText(installmentTotalText);

            // The chosen plan's id and key go into the inherited installment fields for the card
            // submission.
            installmentId = b.getInt("installmentId");
            installmentKey = b.getString("installmentKey");

            installmentRateText.setVisibility(View.VISIBLE);
        } else if (requestCode == 8) {
            if (bookingSession.getHotelAutoComplete() != null) {
                // The tour's stored meeting point is the pickup time and label joined by " - ",
                // while the visible fields show them separately.
                String selectedPickup = String.format("%s - %s", bookingSession.getHotelAutoComplete().getPickupTime(), bookingSession.getHotelAutoComplete().getLabel());
                passengerEditText.setText(bookingSession.getHotelAutoComplete().getLabel());
                meetingHourView.setText(bookingSession.getHotelAutoComplete().getPickupTime());

                bookingSession.getUserSelection().setMeetingPoint(selectedPickup);
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // The phone code and country go onto the first session passenger, so at least one
            // passenger must exist.
            final PassengerModel passengerModel = session.getPassengers().get(0);

            passengerModel.setCountryPhoneCode(data.getStringExtra("phoneCode"));
            passengerModel.setCountryCode(data.getStringExtra("code"));

            setPhoneCountry(passengerModel.getCountryPhoneCode(), passengerModel.getCountryCode());
        } else {
            // Reached for unhandled codes and for cancelled installment or country picks, so any
            // button disabled before the dialog opened becomes usable again.
            enableButtons();
        }
    }
}
