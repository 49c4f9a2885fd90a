/*
 * Binds a list of flight legs to list rows, one row per leg, through the Android adapter contract.
 * `getView` inflates a row only when no recycled view is offered, caches its child views in a
 * holder stored as the view's tag, and then fills that holder from the leg at the given position.
 * Optional details (logo, operating airline, stops, airline PNR) are shown or hidden per leg. The
 * departure date is parsed from a day/month/year string and re-rendered with a spelled-out month.
 * Both date formats and the image loader are created once per adapter and reused for every row.
 */
package app.flight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import api.VolleyManager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drateno.service.models.flightsearch.FlightLegModel;
import com.drateno.util.general.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.session.UserSession;

public class FlightLegAdapter extends BaseAdapter {

    private Context context;
    private List<FlightLegModel> legs;

    /**
     * Reads departure dates written as two-digit day, two-digit month and four-digit year
     * separated by slashes. Both formats take the session locale when the adapter is built, so a
     * locale change afterwards does not reach an existing adapter.
     */
    private SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy", UserSession.getInstance().getLocale());
    /**
     * Output pattern with the full month name, which is spelled in the session locale.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMMM yyyy", UserSession.getInstance().getLocale());
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public FlightLegAdapter(Context context, List<FlightLegModel> legs) {
        this.context = context;
        this.legs = legs;
        // Shared Volley image loader, passed to each row's logo view so the logo can be fetched by
        // URL.
        this.imageLoader = VolleyManager.getInstance(context).getImageLoader();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.legs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.legs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a leg if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FlightLegHolder holder;
        // Inflation and the fourteen view lookups happen only for new rows. Recycled rows reuse
        // the holder kept in the tag.
        if (convertView == null) {

            convertView = inflater.inflate(LayoutIds.listitem_passengers_payment_info_flight_header, parent, false);

            holder = new FlightLegHolder();
            holder.operatorLogo = (NetworkImageView) convertView.findViewById(ViewIds.iv_operatorLogo);
            holder.operatorName = (TextView) convertView.findViewById(ViewIds.tv_operatorName);
            holder.flightNo = (TextView) convertView.findViewById(ViewIds.tv_flightNo);
            holder.classType = (TextView) convertView.findViewById(ViewIds.tv_classType);
            holder.departureDate = (TextView) convertView.findViewById(ViewIds.tv_departureDate);
            holder.departureAirportCode = (TextView) convertView.findViewById(ViewIds.tv_departureAirportCode);
            holder.arrivalAirportCode = (TextView) convertView.findViewById(ViewIds.tv_arrivalAirportCode);
            holder.departureTime = (TextView) convertView.findViewById(ViewIds.tv_departureTime);
            holder.arrivalTime = (TextView) convertView.findViewById(ViewIds.tv_arrivalTime);
            holder.departureAirport = (TextView) convertView.findViewById(ViewIds.tv_departureAirport);
            holder.arrivalAirport = (TextView) convertView.findViewById(ViewIds.tv_arrivalAirport);
            holder.operatingBy = (TextView) convertView.findViewById(ViewIds.tv_operatingBy);
            holder.hasStop = (TextView) convertView.findViewById(ViewIds.tv_hasStop);
            holder.providerLegPNR = (TextView) convertView.findViewById(ViewIds.tv_providerLegPNR);

            convertView.setTag(holder);

        } else {
            // The cast holds because every row this adapter creates gets a holder tag before it is
            // returned.
            holder = (FlightLegHolder)convertView.getTag();
        }

        FlightLegModel leg = this.legs.get(position);

        // A null entry skips all binding, so the row is returned with whatever content it was
        // inflated or recycled with.
        if (leg != null) {

            // Each optional field sets its visibility in both branches, because a recycled row may
            // still show the previous leg's logo, operator or stops.
            if (!StringUtils.isEmpty(leg.getAirlineLogoCode())) {
                holder.operatorLogo.setImageUrl(UserSession.getInstance().buildFlightLogoUrl(leg.getAirlineLogoCode()), imageLoader);
                holder.operatorLogo.setVisibility(View.VISIBLE);
            } else {
                holder.operatorLogo.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(leg.getOperatedByAirlineName())) {
                holder.operatingBy.setText(String.format("%s : %s", context.getString(StringRes.title_flight_operated_by), leg.getOperatedByAirlineName()));
                holder.operatingBy.setVisibility(View.VISIBLE);
            } else {
                holder.operatingBy.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(leg.getStopList())) {
                holder.hasStop.setText(String.format("%s : %s", context.getString(StringRes.title_flight_has_stops), leg.getStopList()));
                holder.hasStop.setVisibility(View.VISIBLE);
            } else {
                holder.hasStop.setVisibility(View.GONE);
            }

            // Uses the display airline name when it is non-empty and falls back to the operator
            // name otherwise.
            holder.operatorName.setText(!StringUtils.isEmpty(leg.getDisplayAirlineName()) ? leg.getDisplayAirlineName() : leg.getOperatorName());
            holder.flightNo.setText(leg.getFlightNo());
            holder.classType.setText(leg.getClassCode());

            holder.departureAirportCode.setText(leg.getDepartureAirport());
            holder.arrivalAirportCode.setText(leg.getArrivalAirport());

            holder.departureTime.setText(leg.getDepartureTime());
            holder.arrivalTime.setText(leg.getArrivalTime());

            // Joins the airport name and city name with a comma. Neither part is checked, so a
            // missing value is printed by `String.format` as it is.
            holder.departureAirport.setText(String.format("%s, %s", leg.getDepartureAirportName(), leg.getDepartureCityName()));
            holder.arrivalAirport.setText(String.format("%s, %s", leg.getArrivalAirportName(), leg.getArrivalCityName()));

            // Shows the airline's own booking reference with a localized label, or hides the view
            // when there is none.
            if (!StringUtils.isEmpty(leg.getProviderLegPNR())) {
                holder.providerLegPNR.setText(String.format("%s : %s", context.getString(StringRes.title_flight_airline_pnr), leg.getProviderLegPNR()));
                holder.providerLegPNR.setVisibility(View.VISIBLE);
            } else {
                holder.providerLegPNR.setVisibility(View.GONE);
            }

            //Transform flight dates for display format.
            if (leg.getDepartureDate() != null) {
                try {
                    // On a parse failure or a null date the text is cleared, so a recycled row
                    // never keeps another leg's date.
                    Date dateTime = parseFormat.parse(leg.getDepartureDate());
                    holder.departureDate.setText(displayDateFormat.format(dateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.departureDate.setText("");
                }
            } else {
                holder.departureDate.setText("");
            }

        }

        return convertView;
    }

    /**
     * Row view cache stored in the row's tag, so `findViewById` runs once per inflated row.
     */
    private class FlightLegHolder {

        private NetworkImageView operatorLogo;
        private TextView operatorName, flightNo, classType, departureDate,
                        departureAirportCode, arrivalAirportCode, departureTime, arrivalTime,
                        departureAirport, arrivalAirport, operatingBy, hasStop, providerLegPNR;
    }
}
