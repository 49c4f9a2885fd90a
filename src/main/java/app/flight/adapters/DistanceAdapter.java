/*
 * Turns a hotel's list of nearby places into list rows with a name, a distance in meters, and
 * walking, transport and driving times in minutes. getCount, getItem and getItemId read the list
 * passed to the constructor. getView inflates a row or reuses a recycled one through a holder kept
 * in the view's tag, then writes the five texts.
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

import com.drateno.service.models.hoteldetail.HotelDistanceModel;

import java.util.List;

public class DistanceAdapter extends BaseAdapter {

    /**
     * Context used for the inflater and for the unit strings appended to each number.
     */
    public Context context;
    public List<HotelDistanceModel> distances;
    public LayoutInflater inflater;

    public DistanceAdapter(Context context, List<HotelDistanceModel> distances) {
        this.context = context;
        this.distances = distances;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return distances.size();
    }

    @Override
    public Object getItem(int pos) {
        return distances.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Positions double as IDs, so IDs are unique only within the current list.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DistanceHolder holder;

        if (convertView == null) {

            // A row is inflated only when none is recycled, and each TextView is looked up once
            // and cached in the holder.
            convertView = inflater.inflate(LayoutIds.listitem_hotel_detail_distances, parent,
                    false);

            holder = new DistanceHolder();
            holder.nameText = (TextView) convertView.findViewById(ViewIds.tv_distanceName);
            holder.distanceText = (TextView) convertView.findViewById(ViewIds.tv_distance);
            holder.walkingText = (TextView) convertView.findViewById(ViewIds.tv_walking);
            holder.transportText = (TextView) convertView.findViewById(ViewIds.tv_byTransport);
            holder.carText = (TextView) convertView.findViewById(ViewIds.tv_byCar);

            convertView.setTag(holder);

        } else {
            holder = (DistanceHolder) convertView.getTag();
        }

        HotelDistanceModel distance = distances.get(position);

        // All four values are written as "<number> <unit>", e.g. a distance of 350 becomes "350"
        // followed by the meter title string.
        if (distance != null) {
            holder.nameText.setText(distance.getName());
            holder.distanceText.setText(String.format("%s %s",
                    String.valueOf(distance.getDistance()),
                    this.context.getString(StringRes.title_hotel_distances_meter)));
            holder.walkingText.setText(String.format("%s %s",
                    String.valueOf(distance.getWalking()),
                    this.context.getString(StringRes.title_general_minute_short)));
            holder.transportText.setText(String.format("%s %s",
                    String.valueOf(distance.getTransport()),
                    this.context.getString(StringRes.title_general_minute_short)));
            holder.carText.setText(String.format("%s %s",
                    String.valueOf(distance.getCar()),
                    this.context.getString(StringRes.title_general_minute_short)));
        }

        return convertView;
    }

    public class DistanceHolder {
        public TextView nameText;
        public TextView distanceText;
        public TextView walkingText;
        public TextView transportText;
        public TextView carText;
    }
}
