/*
 * Shows the passengers of an order in a list, one row per passenger, with one of two bindings
 * chosen by whether the device is a tablet. On tablets a row fills separate columns: name, type,
 * gender, e-ticket, and base fare, tax, supplement, service fee, commission and currency. On
 * phones the passenger type is folded into the name, a formatted total with currency is shown, and
 * the e-ticket line is hidden when it is absent. For booking status 4 with a known e-ticket URL,
 * the e-ticket number becomes tappable and opens the e-ticket dialog activity. Rows are recycled
 * through a view holder, so every binding path resets the state it changes.
 */
package app.flight.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.format.DisplayFormatter;
import app.res2.ColorResources;
import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import app.session.UserSession;

import com.drateno.activity.orders.DialogEticket;
import com.drateno.models.enums.GenderType;
import com.drateno.service.models.orders.OrderPassengersFareModel;
import com.drateno.util.general.DeviceUtils;
import com.drateno.util.general.StringUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import androidx.core.content.ContextCompat;

public class PassengerFareAdapter extends BaseAdapter {

    /**
     * The activity is kept only to launch the e-ticket dialog. Inflation, strings and colours use
     * the application context.
     */
    private Activity activity;
    private Context context;
    private List<OrderPassengersFareModel> passengers;
    /**
     * Compared against 4 in `getView` to decide whether e-ticket numbers are clickable.
     */
    private int bookingStatus;
    private LayoutInflater inflater;
    private boolean isTablet;
    /**
     * When set, tablets show an empty e-ticket cell and phones hide the e-ticket line entirely.
     */
    private boolean hideEticket;
    /**
     * Prints at most two decimals and drops trailing zeros: a total of 120.5 prints as "120.5" and
     * 75.0 prints as "75".
     */
    private DecimalFormat amountFormat = new DecimalFormat("##.##");
    private SimpleDateFormat birthdateDisplayFormat = new SimpleDateFormat("dd.MM.yyyy", UserSession.getInstance().getLocale());
    /**
     * Parses birthdates sent as a date and time joined by a literal T. Only the date part survives
     * the later display format.
     */
    private SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", UserSession.getInstance().getLocale());

    public PassengerFareAdapter(Activity activity, boolean hideEticket, List<OrderPassengersFareModel> passengers, int bookingStatus) {
        this.activity = activity;
        this.hideEticket = hideEticket;
        this.passengers = passengers;
        this.bookingStatus = bookingStatus;
        this.context = activity.getApplicationContext();
        // Evaluated once, so every row uses the same binding branch for the adapter's lifetime.
        this.isTablet = DeviceUtils.isTablet(context);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return this.passengers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.passengers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PassengerFareHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(LayoutIds.listitem_flight_success_passengerinfo, parent, false);

            holder = new PassengerFareHolder();
            // Lookups cover the views of both branches. The tablet path uses the fare breakdown
            // and gender views, while the phone path uses `totalPrice`.
            holder.passengerName = (TextView) convertView.findViewById(ViewIds.tv_passenderName);
            holder.birthdate = (TextView) convertView.findViewById(ViewIds.tv_passenderBirthdate);
            holder.totalPrice = (TextView) convertView.findViewById(ViewIds.tv_totalPrice);
            holder.eticketNumber = (TextView) convertView.findViewById(ViewIds.tv_passenderEticketNumber);
            holder.passengerType = (TextView) convertView.findViewById(ViewIds.tv_passengerType);
            holder.gender = (TextView) convertView.findViewById(ViewIds.tv_passengerGender);
            holder.basePrice = (TextView) convertView.findViewById(ViewIds.tv_basePrice);
            holder.tax = (TextView) convertView.findViewById(ViewIds.tv_tax);
            holder.supplement = (TextView) convertView.findViewById(ViewIds.tv_other);
            holder.serviceFee = (TextView) convertView.findViewById(ViewIds.tv_service);
            holder.agencyCommission = (TextView) convertView.findViewById(ViewIds.tv_agencyComm);
            holder.currency = (TextView) convertView.findViewById(ViewIds.tv_currency);

            convertView.setTag(holder);

        } else {
            holder = (PassengerFareHolder)convertView.getTag();
        }

        final OrderPassengersFareModel passenger = this.passengers.get(position);

        if (passenger != null) {

            // The localized type title is computed once and reused by both branches.
            String passengerType = DisplayFormatter.getPassengerTypeTitle(passenger.getPassangerType(), context);
            String nameSurname = String.format("%s %s", passenger.getName(), passenger.getSurname());

            if (isTablet) {

                holder.passengerName.setText(nameSurname);
                // With `hideEticket` set, the tablet cell is blanked but stays visible, which
                // keeps its place in the row.
                holder.eticketNumber.setText(hideEticket ? "" : passenger.getEticketNumber());
                holder.passengerType.setText(passengerType);
                holder.basePrice.setText(String.valueOf(passenger.getBaseFare()));
                holder.tax.setText(String.valueOf(passenger.getTax()));
                holder.supplement.setText(String.valueOf(passenger.getSupplement()));
                holder.serviceFee.setText(String.valueOf(passenger.getServiceFee()));
                holder.agencyCommission.setText(String.valueOf(passenger.getAgencyCommission()));
                holder.currency.setText(passenger.getCurrency());

                if (passenger.getGender() != null) {
                    // Any non-null gender other than MALE is shown with the female title.
                    holder.gender.setText(passenger.getGender().equals(GenderType.MALE) ?
                            context.getString(StringRes.title_general_male) : context.getString(StringRes.title_general_female));
                } else {
                    holder.gender.setText("");
                }

            } else {

                // On phones the type is appended in parentheses after the name, giving "name
                // surname ( type )". It is appended only when the raw type is non-null.
                if (passenger.getPassangerType() != null) {
                    nameSurname = nameSurname + String.format(" ( %s )", passengerType);
                }

                //Compose passenger name and passenger type display text.
                holder.passengerName.setText(nameSurname);

                //Display total fare amount and currency.
                holder.totalPrice.setText(String.format("%s %s", amountFormat.format(passenger.getTotal()), passenger.getCurrency()));

                // Both conditions must hold to show the labelled e-ticket line. Otherwise it is
                // removed from the layout.
                if (!hideEticket && !StringUtils.isEmpty(passenger.getEticketNumber())) {
                    holder.eticketNumber.setText(String.format("%s : %s", context.getString(StringRes.title_flight_eticket), passenger.getEticketNumber()));
                    holder.eticketNumber.setVisibility(View.VISIBLE);
                } else {
                    holder.eticketNumber.setVisibility(View.GONE);
                }

            }

            //Transform passenger birthdate into display format.
            if (!StringUtils.isEmpty(passenger.getBirthdate())) {
                try {
                    // A successful parse also forces the view visible again, because a recycled
                    // row may have hidden it.
                    Date birthDate = isoDateTimeFormat.parse(passenger.getBirthdate());
                    holder.birthdate.setText(birthdateDisplayFormat.format(birthDate));
                    holder.birthdate.setVisibility(View.VISIBLE);
                } catch (ParseException e) {
                    // On a parse failure the birthdate view keeps its previous text and
                    // visibility.
                    e.printStackTrace();
                }
            } else {
                // Tablets use `INVISIBLE`, so the empty birthdate still takes up its space. Phones
                // use `GONE`, so it takes none.
                holder.birthdate.setVisibility(isTablet ? View.INVISIBLE : View.GONE);
            }

        }

        //The e-ticket number opens the e-ticket dialog only for status 4 and a known e-ticket URL.
        if (bookingStatus == 4 && passenger != null && !StringUtils.isEmpty(passenger.getEticketUrl())) {

            // The listener captures the final `passenger` of this bind, so a tap opens the
            // e-ticket of the row's current passenger. It passes the URL, the full name and the
            // e-ticket number as extras.
            holder.eticketNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built and started from the activity rather than the stored
                    // application context, so it opens as an ordinary activity launch.
                    Intent intent = new Intent(activity, DialogEticket.class);
                    intent.putExtra("eticketUrl", passenger.getEticketUrl());
                    intent.putExtra("nameSurname", String.format("%s %s", passenger.getName(), passenger.getSurname()));
                    intent.putExtra("eticketNumber", passenger.getEticketNumber());
                    activity.startActivity(intent);
                }
            });

            //Highlight the clickable e-ticket number.
            holder.eticketNumber.setTextColor(ContextCompat.getColor(context, ColorResources.colorPrimary));

        } else {
            // Clearing the listener and restoring the grey colour stops a recycled row from
            // keeping a previous passenger's clickable e-ticket.
            holder.eticketNumber.setOnClickListener(null);
            holder.eticketNumber.setTextColor(ContextCompat.getColor(context, ColorResources.dark_grey));
        }

        return convertView;
    }

    /**
     * Row view cache stored in the row's tag. The tablet and phone bindings each use only part of
     * these views.
     */
    private class PassengerFareHolder {

        private TextView passengerName, birthdate, totalPrice, eticketNumber,
                        passengerType, gender, basePrice, tax, supplement, serviceFee,
                        agencyCommission, currency;
    }
}
