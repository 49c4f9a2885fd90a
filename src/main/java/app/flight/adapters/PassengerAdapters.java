/*
 * Holds a passenger list and a context and builds two list adapters over that one list. The
 * summary adapter shows a name with an optional type and a birthdate. The detail adapter shows
 * type, gender, full name and birthdate. Both are inner classes, so they use the outer context for
 * their inflater and strings. A create method must run before its adapter field is used.
 */
package app.flight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.res2.ViewIds;
import app.res2.LayoutIds;
import app.res2.StringRes;

import com.drateno.models.enums.GenderType;
import com.drateno.models.passengers.PassengerModel;

import app.format.DisplayFormatter;

import java.util.List;

public class PassengerAdapters {

    public Context context;
    public List<PassengerModel> passengers;

    /**
     * Stays null until createSummaryAdapter runs; each call replaces it with a new adapter.
     */
    public PassengerSummaryAdapter summaryAdapter;
    /**
     * Stays null until createDetailAdapter runs; each call replaces it with a new adapter.
     */
    public PassengerDetailAdapter detailAdapter;

    public PassengerAdapters(Context context, List<PassengerModel> passengers) {
        this.context = context;
        this.passengers = passengers;
    }

    public void createSummaryAdapter() {
        // Both adapters get the outer list reference, so they read the same passengers.
        summaryAdapter = new PassengerSummaryAdapter(passengers);
    }

    public void createDetailAdapter() {
        detailAdapter = new PassengerDetailAdapter(passengers);
    }


    public class PassengerDetailAdapter extends BaseAdapter {

        public List<PassengerModel> passengers;
        public LayoutInflater inflater;

        public PassengerDetailAdapter(List<PassengerModel> passengers) {
            this.passengers = passengers;
            // Uses the enclosing object's context, so this adapter can only be built through a
            // PassengerAdapters instance.
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return passengers.size();
        }

        @Override
        public Object getItem(int pos) {
            return passengers.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Positions double as IDs, so IDs are unique only within the current list.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PassengerDetailHolder holder;

            if (convertView == null) {

                holder = new PassengerDetailHolder();

                // A row is inflated only when none is recycled, and its four TextViews are cached
                // in the holder kept in the view's tag.
                convertView = inflater.inflate(LayoutIds.listitem_general_passengers_info, parent,
                        false);

                holder.typeText = (TextView) convertView.findViewById(ViewIds.tv_passengerType);
                holder.genderText = (TextView) convertView.findViewById(ViewIds.tv_passengerGender);
                holder.nameText = (TextView) convertView.findViewById(ViewIds.tv_passengerNameSurname);
                holder.birthdateText = (TextView) convertView.findViewById(ViewIds.tv_passengerBirthdate);

                convertView.setTag(holder);

            } else {
                holder = (PassengerDetailHolder) convertView.getTag();
            }

            PassengerModel passenger = passengers.get(position);

            if (passenger != null) {
                holder.typeText.setText(DisplayFormatter.getPassengerTypeTitle(passenger.getPersontype(), context));
                // Name and surname are joined with one space, e.g. "Ana" and "Ruiz" give "Ana
                // Ruiz".
                holder.nameText.setText(String.format("%s %s", passenger.getName(), passenger.getSurname()));

                if (passenger.getGender() != null) {
                    // Any non-null gender other than MALE shows the female title.
                    holder.genderText.setText(passenger.getGender() == GenderType.MALE ?
                            context.getString(StringRes.title_general_male) :
                            context.getString(StringRes.title_general_female));
                } else {
                    // A blank is written explicitly so a recycled row cannot keep the previous
                    // passenger's gender.
                    holder.genderText.setText("");
                }

                holder.birthdateText.setText(passenger.getBirthdate());
            }

            return convertView;
        }

        public class PassengerDetailHolder {
            public TextView typeText;
            public TextView genderText;
            public TextView nameText;
            public TextView birthdateText;
        }

    }

    public class PassengerSummaryAdapter extends BaseAdapter {

        public List<PassengerModel> passengers;
        public LayoutInflater inflater;

        public PassengerSummaryAdapter(List<PassengerModel> passengers) {
            this.passengers = passengers;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return passengers.size();
        }

        @Override
        public Object getItem(int pos) {
            return passengers.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PassengerSummaryHolder holder;

            if (convertView == null) {

                holder = new PassengerSummaryHolder();

                // This row uses the hotel success passenger layout, with two TextViews cached in
                // the holder.
                convertView = inflater.inflate(LayoutIds.listitem_hotel_success_passengerinfo, parent,
                        false);

                holder.nameText = (TextView) convertView.findViewById(ViewIds.tv_passenderName);
                holder.birthdateText = (TextView) convertView.findViewById(ViewIds.tv_passenderBirthdate);

                convertView.setTag(holder);

            } else {
                holder = (PassengerSummaryHolder) convertView.getTag();
            }

            PassengerModel passenger = passengers.get(position);

            if (passenger != null) {

                String nameSurname = String.format("%s %s", passenger.getName(), passenger.getSurname());

                // The type title is appended in parentheses only when a person type is set, e.g.
                // "Ana Ruiz (<type title>)"; otherwise just the name is shown.
                if (passenger.getPersontype() != null) {
                    nameSurname += String.format(" (%s)", DisplayFormatter.getPassengerTypeTitle(passenger.getPersontype(), context));
                }

                holder.nameText.setText(nameSurname);
                holder.birthdateText.setText(passenger.getBirthdate());
            }

            return convertView;
        }

        public class PassengerSummaryHolder {
            public TextView nameText;
            public TextView birthdateText;
        }

    }
}
