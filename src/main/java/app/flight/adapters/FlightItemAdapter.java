/*
 * Shows the flight part of the passenger payment screen as one RecyclerView built from a single
 * list of ItemFlight rows of three kinds: section titles, flight legs and a block of branded
 * fares. getItemViewType maps each item to 0, 1 or 2, and that number picks the layout and holder
 * in onCreateViewHolder and the cast in onBindViewHolder. Each brand block hosts a nested
 * BrandAdapter, and each fare row in it hosts a ServicesAdapter fed by buildServiceList. Choosing
 * a fare writes its price id into the selectedBrands object shared with FlightSearchSession.
 * applyFare then updates leg class codes, baggage and passenger fares in the AppState price
 * detail, and refresh rebinds every row.
 */
package app.flight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ColorResources;
import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.VolleyManager;
import app.session.AppState;
import app.session.FlightSearchSession;
import app.session.UserSession;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drateno.activity.payment.PassengersPaymentInfoActivity;
import com.drateno.customview.scroll.ScrollRecylerView;
import com.drateno.models.flight.CustomFlightBrandModel;
import com.drateno.models.flight.CustomFlightServicesModel;
import com.drateno.models.flight.FlightSelectedBrandsModel;
import com.drateno.models.sectionitem.ItemFlight;
import com.drateno.models.sectionitem.SectionItemFlight;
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
import com.drateno.util.general.StringUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlightItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared list that is displayed and also changed in place: applyFare walks it and rewrites the
     * class code of every FlightLegModel entry it finds.
     */
    public List<ItemFlight> items;
    public Context context;
    public PassengersPaymentInfoActivity activity;
    /**
     * Pattern "##.##" keeps at most two fraction digits and drops trailing zeros, so 12.5 prints
     * as "12.5", 3.456 as "3.46" and 20.0 as "20".
     */
    public DecimalFormat priceFormat;
    public ImageLoader imageLoader;
    /**
     * Parses the leg's departure date as day/month/year digits. Locale.US keeps parsing the same
     * whatever the device language is.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    /**
     * Reformats the parsed departure date with the month name in the device's default language for
     * the leg header.
     */
    public SimpleDateFormat titleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
    /**
     * Read once from FlightSearchSession and kept as the same object. The choose button writes the
     * chosen price ids into it, and applyFare reads them back to build price keys.
     */
    public FlightSelectedBrandsModel selectedBrands;

    public FlightItemAdapter(Context context, List<ItemFlight> items, PassengersPaymentInfoActivity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.priceFormat = new DecimalFormat("##.##");
        // Logos in leg rows load through the shared Volley ImageLoader that the NetworkImageView
        // needs.
        this.imageLoader = VolleyManager.getInstance(context).getImageLoader();
        this.selectedBrands = FlightSearchSession.getInstance().getSelectedBrands();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View types come from getItemViewType: 0 is a section title, 2 is a branded-fare block,
        // and anything else is a flight leg.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.listitem_passengers_payment_info_flight_header_section, parent, false);
            return new SectionHolder(view);
        } else if (2 == viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.view_single_recylerview, parent, false);
            return new BrandsHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.listitem_passengers_payment_info_flight_header, parent, false);
            return new FlightLegHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isSection()) {
            return 0;
        } else if (items.get(position).isBrand()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            SectionHolder sectionHolder = (SectionHolder) holder;
            SectionItemFlight sectionItemFlight = (SectionItemFlight) items.get(position);
            sectionHolder.title.setText(sectionItemFlight.getTitle());
            // getTitleColor must return a color resource id, because ContextCompat resolves it to
            // an actual color here.
            sectionHolder.title.setTextColor(ContextCompat.getColor(context, sectionItemFlight.getTitleColor()));
        } else if (2 == getItemViewType(position)) {
            BrandsHolder brandsHolder = (BrandsHolder) holder;
            CustomFlightBrandModel flightBrands = (CustomFlightBrandModel) items.get(position);
            bindBrands(brandsHolder, flightBrands);
        } else {
            FlightLegHolder flightLegHolder = (FlightLegHolder) holder;
            FlightLegModel flightLegModel = (FlightLegModel) items.get(position);

            // Without a logo code the image is cleared to transparent, so a reused holder does not
            // keep the logo of the leg it showed before.
            if (flightLegModel.getAirlineLogoCode() != null)
                flightLegHolder.operatorLogo.setImageUrl(UserSession.getInstance().buildFlightLogoUrl(flightLegModel.getAirlineLogoCode()), imageLoader);
            else flightLegHolder.operatorLogo.setImageResource(android.R.color.transparent);

            // Empty operator names hide the line with GONE, so the row closes up instead of
            // leaving a blank gap.
            if (!StringUtils.isEmpty(flightLegModel.getOperatedByAirlineName())) {
                flightLegHolder.operatingBy.setText(String.format("%s : %s", context.getString(StringRes.title_flight_operated_by), flightLegModel.getOperatedByAirlineName()));
                flightLegHolder.operatingBy.setVisibility(View.VISIBLE);
            } else flightLegHolder.operatingBy.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(flightLegModel.getStopList())) {
                flightLegHolder.hasStop.setText(String.format("%s : %s", context.getString(StringRes.title_flight_has_stops), flightLegModel.getStopList()));
                flightLegHolder.hasStop.setVisibility(View.VISIBLE);
            } else flightLegHolder.hasStop.setVisibility(View.GONE);

            // Shows the class code in red when the fare class has changed, and in dark grey
            // otherwise.
            flightLegHolder.classType.setTextColor(ContextCompat.getColor(context, flightLegModel.isClassChanged() ? ColorResources.Red : ColorResources.dark_grey));

            // Both times turn red together when the schedule changed. The else branch resets them
            // to grey because holders are reused between rows.
            if (flightLegModel.isTimeChanged()) {
                flightLegHolder.departureTime.setTextColor(ContextCompat.getColor(context, ColorResources.Red));
                flightLegHolder.arrivalTime.setTextColor(ContextCompat.getColor(context, ColorResources.Red));
            }
            else {
                flightLegHolder.departureTime.setTextColor(ContextCompat.getColor(context, ColorResources.dark_grey));
                flightLegHolder.arrivalTime.setTextColor(ContextCompat.getColor(context, ColorResources.dark_grey));
            }

            flightLegHolder.operatorName.setText(flightLegModel.getDisplayAirlineName());
            flightLegHolder.flightNo.setText(flightLegModel.getFlightNo());
            flightLegHolder.classType.setText(flightLegModel.getClassCode());
            flightLegHolder.departureAirportCode.setText(flightLegModel.getDepartureAirport());
            flightLegHolder.arrivalAirportCode.setText(flightLegModel.getArrivalAirport());
            flightLegHolder.departureTime.setText(flightLegModel.getDepartureTime());
            flightLegHolder.arrivalTime.setText(flightLegModel.getArrivalTime());
            flightLegHolder.departureAirportName.setText(flightLegModel.getDepartureAirportName());
            flightLegHolder.arrivalAirportName.setText(flightLegModel.getArrivalAirportName());

            // Converts the leg's dd/MM/yyyy date into the long title form. If parsing fails, the
            // stack trace is printed and the date view is not set by this bind.
            try {
                Date date = dateFormat.parse(flightLegModel.getDepartureDate());
                flightLegHolder.departureDate.setText(titleDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new layout manager and a new BrandAdapter on every bind. The departure flag decides
     * which segment slot a choice in that block writes to.
     */
    public final void bindBrands(BrandsHolder holder, CustomFlightBrandModel brandModel) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.list.setLayoutManager(linearLayoutManager);
        BrandAdapter brandAdapter = new BrandAdapter(brandModel.getBrandedFareList(), brandModel.isDepartureFlight());
        holder.list.setAdapter(brandAdapter);
    }

    /**
     * Rebinds every row, so brand blocks get fresh BrandAdapters and leg rows show class codes
     * that applyFare changed.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Flattens the three service lists of a fare into one list with type 1 for included, 2 for
     * chargeable and 3 for not offered, in that order. For example, two included services and one
     * paid service give three entries with types 1, 1 and 2. ServicesAdapter turns those types
     * into icons.
     */
    public final List<CustomFlightServicesModel> buildServiceList(BrandedFareModel brandedFareModel) {
        List<CustomFlightServicesModel> servicesList = new ArrayList<>();
        addServices(servicesList, brandedFareModel.getIncludedInPriceServices(), 1);
        addServices(servicesList, brandedFareModel.getAvailableForChargeServices(), 2);
        addServices(servicesList, brandedFareModel.getNotOfferedServices(), 3);
        return servicesList;
    }

    /**
     * A null or empty source list adds nothing. Only the description and the given type are copied
     * into each new entry.
     */
    public final void addServices(List<CustomFlightServicesModel> servicesList, List<BrandedFareServicesModel> sourceList, int type) {
        if (sourceList != null && sourceList.size() > 0) {
            for (BrandedFareServicesModel source : sourceList) {
                CustomFlightServicesModel item = new CustomFlightServicesModel();
                item.setDescription(source.getDescription());
                item.setServiceType(type);
                servicesList.add(item);
            }
        }
    }

    /**
     * Holder for a section header row; only its title text and color change per bind.
     */
    public class SectionHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SectionHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(ViewIds.tv_flightLegTitle);
        }
    }

    /**
     * Holder for a brand block; its inner RecyclerView gets a new adapter on each bind.
     */
    public class BrandsHolder extends RecyclerView.ViewHolder {
        public RecyclerView list;

        public BrandsHolder(View view) {
            super(view);
            list = (RecyclerView) view.findViewById(ViewIds.recycler_view_single);
        }
    }

    /**
     * Holder for one flight leg; each view is looked up once here so binding does not search the
     * layout again.
     */
    public class FlightLegHolder extends RecyclerView.ViewHolder {
        public TextView operatorName, flightNo, classType, departureDate, hasStop, operatingBy;
        public TextView departureAirportCode, arrivalAirportCode;
        public TextView departureTime, arrivalTime;
        public TextView departureAirportName, arrivalAirportName;
        public NetworkImageView operatorLogo;

        public FlightLegHolder(View itemView) {
            super(itemView);
            operatorLogo = (NetworkImageView) itemView.findViewById(ViewIds.iv_operatorLogo);
            operatorName = (TextView) itemView.findViewById(ViewIds.tv_operatorName);
            flightNo = (TextView) itemView.findViewById(ViewIds.tv_flightNo);
            classType = (TextView) itemView.findViewById(ViewIds.tv_classType);
            departureDate = (TextView) itemView.findViewById(ViewIds.tv_departureDate);
            departureAirportCode = (TextView) itemView.findViewById(ViewIds.tv_departureAirportCode);
            arrivalAirportCode = (TextView) itemView.findViewById(ViewIds.tv_arrivalAirportCode);
            departureTime = (TextView) itemView.findViewById(ViewIds.tv_departureTime);
            arrivalTime = (TextView) itemView.findViewById(ViewIds.tv_arrivalTime);
            departureAirportName = (TextView) itemView.findViewById(ViewIds.tv_departureAirport);
            arrivalAirportName = (TextView) itemView.findViewById(ViewIds.tv_arrivalAirport);
            operatingBy = (TextView) itemView.findViewById(ViewIds.tv_operatingBy);
            hasStop = (TextView) itemView.findViewById(ViewIds.tv_hasStop);
        }
    }

    /**
     * Lists the services of one branded fare, each with an icon chosen by its service type.
     */
    public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ServiceHolder> {
        public List<CustomFlightServicesModel> services;

        public class ServiceHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public ServiceHolder(View view) {
                super(view);
                this.label = (TextView) view.findViewById(ViewIds.tv_single);
            }
        }

        public ServicesAdapter(List<CustomFlightServicesModel> services) {
            this.services = services;
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        @Override
        public ServiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.listitem_flight_brand_services, parent, false);
            return new ServiceHolder(v);
        }

        @Override
        public void onBindViewHolder(ServiceHolder holder, int position) {
            CustomFlightServicesModel model = services.get(position);
            holder.label.setText(model.getDescription());
            // An unknown service type leaves the id at 0, and passing 0 to
            // setCompoundDrawablesWithIntrinsicBounds shows no left icon.
            int drawableId = 0;
            switch (model.getServiceType()) {
                case 1:
                    drawableId = DrawableIds.ic_check_blue;
                    break;
                case 2:
                    drawableId = DrawableIds.ic_dollar_orange;
                    break;
                case 3:
                    drawableId = DrawableIds.ic_cross_red;
                    break;
            }
            holder.label.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
    }

    /**
     * Lists the branded fares of one direction. The row whose isDefaultBrandedFare is true is the
     * current choice, and at most one row is expanded at a time.
     */
    public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandHolder> {
        public List<BrandedFareModel> fares;
        public boolean departure;

        public class BrandHolder extends RecyclerView.ViewHolder {
            public Button chooseButton;
            public TextView sectionTitle, chosenLabel, priceLabel;
            public LinearLayout backgroundLayout, headerLayout;
            public ScrollRecylerView tariffList;
            public ImageView arrowIcon;

            public BrandHolder(View view) {
                super(view);
                arrowIcon = (ImageView) view.findViewById(ViewIds.iv_blue_arrow);
                chooseButton = (Button) view.findViewById(ViewIds.btn_choose_tariff);
                sectionTitle = (TextView) view.findViewById(ViewIds.tv_section_title);
                chosenLabel = (TextView) view.findViewById(ViewIds.tv_chosen);
                priceLabel = (TextView) view.findViewById(ViewIds.tv_brand_price);
                tariffList = (ScrollRecylerView) view.findViewById(ViewIds.recyclerView_brand_tariffs);
                backgroundLayout = (LinearLayout) view.findViewById(ViewIds.ll_background_brand_tariffs);
                headerLayout = (LinearLayout) view.findViewById(ViewIds.ll_header_view);
            }
        }

        public BrandAdapter(List<BrandedFareModel> fares, boolean departure) {
            this.fares = fares;
            this.departure = departure;
        }

        @Override
        public BrandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.listitem_flight_brand_tariffs, parent, false);
            return new BrandHolder(v);
        }

        /**
         * Applies the current selectedBrands choice to the shared price detail. Cached flight
         * rules are cleared first, and then the price detail is updated in two passes, legs first
         * and passenger fares second.
         */
        public final void applyFare(BrandedFareModel brandedFareModel) {
            AppState.getInstance().setFlightRules(null); //clear

            PriceDetailModel priceDetail = AppState.getInstance().getPriceDetail();

            ///set class codes for each flight leg and set baggage data
            for (ItemFlight item : items) {
                if (item instanceof FlightLegModel) {
                    FlightLegModel leg = (FlightLegModel) item;

                    // Key is priceId|flightNo_departure_arrival. For example, price id P1 on
                    // flight 123 from AAA to BBB gives "P1|123_AAA_BBB".
                    String key = String.format("%s|%s_%s_%s", brandedFareModel.getPriceId(), leg.getFlightNo(), leg.getDepartureAirport(), leg.getArrivalAirport());
                    ///set class code
                    if (priceDetail.getBrandedFareClasses() != null) {
                        BrandedFareClassModel fareClass = priceDetail.getBrandedFareClasses().get(key);
                        // With no class entry for this leg and fare, the leg keeps the class code
                        // it already had.
                        if (fareClass != null)
                            leg.setClassCode(fareClass.getClassCode());
                    }

                    ///set baggage data
                    if (priceDetail.getBrandedFareBaggages() != null) {
                        List<PriceDetailBaggageModel> priceDetailBaggages = FlightSearchSession.getInstance().getPriceDetailBaggages();
                        // Passenger baggage entries are matched to this leg by flight number only.
                        // The lookup key then gets "|" and the passenger type added, and amount
                        // and type are copied when an entry exists.
                        for (PriceDetailBaggageModel baggage : priceDetailBaggages) ///set amount and type for each passenger baggage
                        {
                            if (baggage.getFlightNumber().equals(leg.getFlightNo())) {
                                for (PriceDetailPassengerBaggageModel pBaggage : baggage.getPassengerBaggageModel()) {
                                    String baggageKey = key + "|" + pBaggage.getPassangerType().toString();
                                    BrandedFareBaggageModel brandedFareBaggage = priceDetail.getBrandedFareBaggages().get(baggageKey);
                                    if (brandedFareBaggage != null) {
                                        pBaggage.setAmount(brandedFareBaggage.getAmount());
                                        pBaggage.setType(brandedFareBaggage.getType());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Passenger fares are only rewritten when branded prices exist. Without them, neither
            // the fares nor the total price change.
            List<TotalPersonFareModel> fares = priceDetail.getFares();
            double totalCharge = 0;
            if (priceDetail.getBrandedFarePrices() != null) {

                for (TotalPersonFareModel fare : fares) {
                    String passgerKey = fare.getPassangerType().toString();
                    String brandedFareKey1 = "";
                    String brandedFareKey2 = "";

                    // Price keys come from the ids saved in selectedBrands, not from the
                    // brandedFareModel argument, so the choice must be stored before this method
                    // is called. A single-fare choice uses one id. A segment choice uses slot 0
                    // and, if present, slot 1, each followed by "|" and the passenger type.
                    if (!selectedBrands.isSegmentBrand()) { //not segment brand --> single branded fare id
                        brandedFareKey1 = selectedBrands.getBrandedFareId() + "|" + passgerKey;
                    } else {
                        brandedFareKey1 = selectedBrands.getBrandedFareIds().get(0).getBrandedFareId() + "|" + passgerKey;
                        if (selectedBrands.getBrandedFareIds().size() > 1) {
                            brandedFareKey2 = selectedBrands.getBrandedFareIds().get(1).getBrandedFareId() + "|" + passgerKey;
                        }
                    }

                    // The first segment's price replaces all six fare fields. When it is missing,
                    // the fare keeps its old values.
                    BrandedFarePriceModel brandedFarePrice = priceDetail.getBrandedFarePrices().get(brandedFareKey1);
                    if (brandedFarePrice != null) {///set brand price for fare models
                        fare.setBaseFare(brandedFarePrice.getFare());
                        fare.setAgencyCommission(brandedFarePrice.getAgencyCommission());
                        fare.setTax(brandedFarePrice.getTax());
                        fare.setSupplement(brandedFarePrice.getSupplement());
                        fare.setServiceFee(brandedFarePrice.getServiceFee());
                        fare.setTotal(brandedFarePrice.getTotal());
                    }

                    ///second segment --> add its price
                    if (!StringUtils.isEmpty(brandedFareKey2)) {
                        brandedFarePrice = priceDetail.getBrandedFarePrices().get(brandedFareKey2);
                        if (brandedFarePrice != null) {
                            fare.setBaseFare(fare.getBaseFare() + brandedFarePrice.getFare());
                            fare.setAgencyCommission(fare.getAgencyCommission() + brandedFarePrice.getAgencyCommission());
                            fare.setTax(fare.getTax() + brandedFarePrice.getTax());
                            fare.setSupplement(fare.getSupplement() + brandedFarePrice.getSupplement());
                            fare.setServiceFee(fare.getServiceFee() + brandedFarePrice.getServiceFee());
                            fare.setTotal(fare.getTotal() + brandedFarePrice.getTotal());
                        }
                    }

                    // The grand total is the sum of each passenger-type fare total exactly as
                    // stored in the fare model.
                    totalCharge += fare.getTotal();
                }

                ///update total price
                priceDetail.setTotalPrice(totalCharge);
                // The activity may be null, in which case only the model total changes and no
                // screen update is requested.
                if (activity != null)
                    activity.updateTotalPrice();
            }
        }

        @Override
        public int getItemCount() {
            return fares.size();
        }

        @Override
        public void onBindViewHolder(final BrandHolder holder, final int position) {
            final BrandedFareModel brandedFare = fares.get(position);
            holder.sectionTitle.setText(brandedFare.getBrandedFareName());
            holder.sectionTitle.setTextColor(ContextCompat.getColor(context, brandedFare.isDefaultBrandedFare() ? ColorResources.colorPrimary : ColorResources.light_grey));
            holder.chosenLabel.setText(brandedFare.isDefaultBrandedFare() ? "(" + context.getString(StringRes.title_general_selected) + ")" : "");
            holder.chosenLabel.setVisibility(brandedFare.isDefaultBrandedFare() ? View.VISIBLE : View.GONE);
            // Shows the extra cost over the base fare, e.g. a difference of 12.5 with currency X
            // shows "+12.5 X".
            holder.priceLabel.setText(String.format("+%s %s", priceFormat.format(brandedFare.getPriceDifference()), brandedFare.getCurrency()));
            holder.priceLabel.setTextColor(ContextCompat.getColor(context, brandedFare.isDefaultBrandedFare() ? ColorResources.colorPrimary : ColorResources.light_grey));
            holder.backgroundLayout.setBackgroundResource(brandedFare.isDefaultBrandedFare() ? DrawableIds.frame_border_color_accent_bg : 0);

            // Works as an accordion. The tapped row flips its expanded flag and every other row
            // collapses, so tapping an open row closes all of them. The position is read at click
            // time because rows can move after binding.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i = 0; i < fares.size(); i++) {
                        if (i == holder.getAdapterPosition())
                            fares.get(i).setShowBrandedFare(!fares.get(i).isShowBrandedFare());
                        else
                            fares.get(i).setShowBrandedFare(false);
                    }
                    notifyDataSetChanged();
                }
            });
            // The choose button only appears while the row is expanded, and its label and style
            // show whether this fare is already the chosen one.
            holder.chooseButton.setVisibility(brandedFare.isShowBrandedFare() ? View.VISIBLE : View.GONE);
            holder.chooseButton.setText(brandedFare.isDefaultBrandedFare() ? context.getString(StringRes.title_selected_fare) : context.getString(StringRes.title_select_fare));
            holder.chooseButton.setTextColor(ContextCompat.getColor(context, brandedFare.isDefaultBrandedFare() ? ColorResources.White : ColorResources.colorPrimary));
            holder.chooseButton.setBackground(ContextCompat.getDrawable(context, brandedFare.isDefaultBrandedFare() ? DrawableIds.selector_btn_blue : DrawableIds.selector_frame_border_blue));
            // Taps on the fare that is already chosen do nothing. Otherwise the tapped position
            // becomes the only default fare before its price id is stored.
            holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    if (!brandedFare.isDefaultBrandedFare()) {
                        for (int i = 0; i < fares.size(); i++)
                            fares.get(i).setDefaultBrandedFare((i == position));

                        BrandedFareModel selectedBrandedFare = fares.get(position);
                        // A single-fare choice stores one id. For segment choices the list is
                        // created with segment 1 when missing. A departure block writes slot 0,
                        // and the other block adds segment 2 if needed and writes slot 1.
                        if (!selectedBrands.isSegmentBrand()) {
                            selectedBrands.setBrandedFareId(selectedBrandedFare.getPriceId());
                        } else {
                            if (selectedBrands.getBrandedFareIds() == null) {
                                List<SegmentBrandedFareId> segmentBrandedFareIds = new ArrayList<>();
                                SegmentBrandedFareId segmentBrandedFare = new SegmentBrandedFareId();
                                segmentBrandedFare.setSegmentNo(1);
                                segmentBrandedFareIds.add(segmentBrandedFare);
                                selectedBrands.setBrandedFareIds(segmentBrandedFareIds);
                            }

                            if (departure)
                                selectedBrands.getBrandedFareIds().get(0).setBrandedFareId(selectedBrandedFare.getPriceId());
                            else {
                                if (selectedBrands.getBrandedFareIds().size() < 2) {
                                    SegmentBrandedFareId segmentBrandedFare = new SegmentBrandedFareId();
                                    segmentBrandedFare.setSegmentNo(2);
                                    selectedBrands.getBrandedFareIds().add(segmentBrandedFare);
                                }
                                selectedBrands.getBrandedFareIds().get(1).setBrandedFareId(selectedBrandedFare.getPriceId());
                            }
                        }
                        // applyFare must come after the ids are stored, since it builds its keys
                        // from them. refresh then redraws the outer list so leg class codes and
                        // fare highlights update.
                        applyFare(selectedBrandedFare);
                        refresh();
                    }
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            holder.tariffList.setLayoutManager(linearLayoutManager);
            // Nested scrolling is turned off so the inner service list moves with the outer list
            // instead of scrolling by itself.
            holder.tariffList.setNestedScrollingEnabled(false);
            // A new ServicesAdapter is built from this fare's services on every bind.
            ServicesAdapter adapter = new ServicesAdapter(buildServiceList(brandedFare));
            holder.tariffList.setAdapter(adapter);

            // The service list and the up or down arrow both follow the expanded flag that the
            // header click toggles.
            holder.tariffList.setVisibility(brandedFare.isShowBrandedFare() ? View.VISIBLE : View.GONE);
            holder.arrowIcon.setBackgroundResource(brandedFare.isShowBrandedFare() ? DrawableIds.ic_arrow_blue_up : DrawableIds.ic_arrow_blue_down);
        }
    }
}
