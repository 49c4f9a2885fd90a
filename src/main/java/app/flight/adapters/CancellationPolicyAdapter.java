/*
 * Shows a hotel's cancellation rules as list rows, one row per policy model. ArrayAdapter supplies
 * the count from the list passed to its constructor, and getView reads the same list to fill one
 * text view. The model's fee type picks one of four string templates. Dates are formatted with the
 * shared date format and fee values with the shared decimal format.
 */
package app.flight.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.res2.ViewIds;
import app.res2.LayoutIds;
import app.res2.StringRes;

import com.drateno.service.models.hotelpricedetail.CancellationPolicyModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CancellationPolicyAdapter extends ArrayAdapter<CancellationPolicyModel> {

    /**
     * Context used to resolve the template strings in getView and to obtain the inflater.
     */
    public Context context;
    /**
     * The same list reference that is handed to the superclass, so row positions from ArrayAdapter
     * index straight into it.
     */
    public List<CancellationPolicyModel> models;
    public LayoutInflater inflater;
    /**
     * Formats both ends of a policy period, e.g. 5 March 2024 becomes "05/03/2024".
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Prints at most two fraction digits and drops trailing zeros, e.g. 150.5 gives "150.5" and
     * 25.0 gives "25".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("##.##");

    public CancellationPolicyAdapter(Context context, int resources, List<CancellationPolicyModel> models) {
        super(context, resources, models);
        this.models = models;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CancellationPolicyHolder holder;

        if (convertView == null) {

            // Inflates only when no recycled row is offered; the holder saved in the view's tag
            // lets later calls skip the findViewById lookup.
            convertView = inflater.inflate(LayoutIds.listitem_hotel_detail_facilities, parent,
                    false);

            holder = new CancellationPolicyHolder();
            holder.facilitiesText = (TextView) convertView.findViewById(ViewIds.tv_facilities);

            convertView.setTag(holder);

        } else {
            holder = (CancellationPolicyHolder) convertView.getTag();
        }

        CancellationPolicyModel model = models.get(position);
        // Cleared first because rows are recycled; a null model or an unmatched fee type would
        // otherwise keep the previous row's text.
        holder.facilitiesText.setText("");

        if (model != null) {
            // Fee types are matched ignoring case. Only the amount form adds the currency, e.g.
            // fee 150.5 in EUR fills the third template slot with "150.5 EUR".
            if (model.getFeeType().equalsIgnoreCase("Amount")) {
                holder.facilitiesText.setText(context.getResources().getString(StringRes.warning_hotel_cancellation_policy_amount,
                        dateFormat.format(model.getFromDate()),
                        dateFormat.format(model.getToDate()),
                        decimalFormat.format(model.getFeeAmount()) + " " + model.getCurrency()));
            } else if (model.getFeeType().equalsIgnoreCase("Percent")) {
                holder.facilitiesText.setText(context.getResources().getString(StringRes.warning_hotel_cancellation_policy_percent,
                        dateFormat.format(model.getFromDate()),
                        dateFormat.format(model.getToDate()),
                        decimalFormat.format(model.getFeeAmount())));
            } else if (model.getFeeType().equalsIgnoreCase("night")) {
                holder.facilitiesText.setText(context.getResources().getString(StringRes.warning_hotel_cancellation_policy_night,
                        dateFormat.format(model.getFromDate()),
                        dateFormat.format(model.getToDate()),
                        decimalFormat.format(model.getFeeAmount())));
            } else if (model.getFeeType().equalsIgnoreCase("prcfstnght")) {
                holder.facilitiesText.setText(context.getResources().getString(StringRes.warning_hotel_cancellation_policy_first_night,
                        decimalFormat.format(model.getFeeAmount())));
            }
        }

        return convertView;
    }

    public class CancellationPolicyHolder {
        public TextView facilitiesText;
    }
}
