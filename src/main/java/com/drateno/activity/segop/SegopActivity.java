/*
 * Lists the user's segop entries from the server and lets them accept or refuse each one. onCreate
 * loads the list through getSegopList. A successful reply stores it in segopList, and
 * showSegopList binds it to the ListView or finishes the screen when it is empty. Each row's
 * buttons call applyDecision with the row position, which posts the choice through applySegop.
 * Success shows a confirmation whose OK reloads the list, and any failure shows a dialog offering
 * live chat or closing the screen.
 */
package com.drateno.activity.segop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.UserSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.activity.communication.CommunicationActivity;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.base.SuccessResponseModel;
import com.drateno.service.models.segop.SegopApplyRequestModel;
import com.drateno.service.models.segop.SegopListModel;
import com.drateno.service.models.segop.SegopResponseModel;
import com.drateno.util.general.HelperScrollView;

import java.util.List;
import androidx.appcompat.app.AlertDialog;

public class SegopActivity extends BaseActivity {

    /**
     * Replaced on each successful load. The adapter rows and applyDecision both index into it by
     * the same position.
     */
    public List<SegopListModel> segopList;

    public ListView listView;
    public TextView titleView;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_segop;
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_segop);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(ViewIds.lv_segopList);

        titleView =  (TextView) findViewById(ViewIds.tv_segopTitle);

        // The notification is cleared right after the request is sent, without waiting for its
        // reply.
        loadSegopList();

        UserSession.getInstance().setNotification(null);
    }

    public final void loadSegopList() {
        new ApiRequests(getApplicationContext()).getSegopList(new Response.Listener<SegopResponseModel.Response>() {
            @Override
            public void onResponse(SegopResponseModel.Response result) {
                // Progress is dismissed before the outcome is checked, so it closes on every
                // reply, including a null one.
                dismissProgress();
                if(result != null) {
                    // Any non-null reply has its secure check passed to AppState before its
                    // outcome is examined.
                    AppState.getInstance().applySecureCheck(getApplicationContext(), result.getSecureCheck());
                }
                // A server error takes priority. Success needs both a result and its success flag,
                // and anything else, including a null reply, falls back to the generic
                // unexpected-error message.
                if(result != null && result.getError() != null) {
                    showError(result.getError(), true);
                }
                else if(result != null && result.getResult() != null && result.getResult().isSuccess()) {
                    segopList = result.getResult().getSegopList();
                    showSegopList();
                }
                else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // A null error leaves the screen without a message.
                if(error != null) {
                    showMessageDialog(ErrorMessages.getErrorMessage(error, getApplicationContext()), true);
                }
            }
        });
    }

    /**
     * Binds segopList entries to rows, reusing recycled views and rewiring both buttons on each
     * bind.
     */
    public class SegopListAdapter extends ArrayAdapter<SegopListModel>
    {
        public List<SegopListModel> items;
        public LayoutInflater inflater;

        public SegopListAdapter(Context context, int textViewResourceId, List<SegopListModel> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;

            // Uses the activity's inflater service, not the context passed to the constructor.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if(v == null) {
                v = inflater.inflate(LayoutIds.listitem_segop, parent, false);
            }

            SegopListModel segopListModel = items.get(position);

            if(segopListModel!=null) {
                TextView nameSurnameTxt = (TextView) v.findViewById(ViewIds.tv_NameSurname);
                TextView pnrTxt = (TextView) v.findViewById(ViewIds.tv_PNR);

                TextView priceTxt = (TextView) v.findViewById(ViewIds.tv_Price);
                TextView differTxt = (TextView) v.findViewById(ViewIds.tv_SegopDiffer);

                Button refuseButton;
                Button confirmButton;

                refuseButton = (Button) v.findViewById(ViewIds.btnRefuse);
                confirmButton = (Button) v.findViewById(ViewIds.btnConfirm);

                nameSurnameTxt.setText(String.format("%s %s", segopListModel.getPassengerName(), segopListModel.getPassengerSurname()));
                pnrTxt.setText(segopListModel.getPnr());
                // The difference is fare minus segop fare, for example 300 − 250 = 50, shown with
                // the currency in the same way as the price.
                priceTxt.setText(String.format("%s %s", priceFormat.format(segopListModel.getFare()), segopListModel.getCurrency()));
                differTxt.setText(String.format("%s %s",
                        priceFormat.format(segopListModel.getFare() - segopListModel.getSegopFare()),
                        segopListModel.getCurrency()));

                // Listeners are set again on every bind so that a recycled row acts on its current
                // position, not the position it was first built for.
                refuseButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        applyDecision(false, position);
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        applyDecision(true, position);
                    }
                });
            }
            return v;
        }
    }

    /**
     * position must be valid in segopList. The request carries the entry's segop check id, order
     * id, PNR, provider key and new classes, plus the accept flag.
     */
    public final void applyDecision(final boolean accepted, int position)
    {
        // The progress is tagged applySegop, and every reply path below dismisses it.
        showCancellableProgress("applySegop", false);

        final SegopListModel segopListModel = segopList.get(position);
        SegopApplyRequestModel segopApplyRequestModel = new SegopApplyRequestModel();
        segopApplyRequestModel.setSegopId(segopListModel.getSegopCheckId());
        segopApplyRequestModel.setOrderId(segopListModel.getOrderId());
        segopApplyRequestModel.setPnr(segopListModel.getPnr());
        segopApplyRequestModel.setProviderKey(segopListModel.getProviderKey());
        segopApplyRequestModel.setNewClasses(segopListModel.getNewClasses());
        segopApplyRequestModel.setAccepted(accepted);
        new ApiRequests(getApplicationContext()).applySegop(segopApplyRequestModel,
                new Response.Listener<SuccessResponseModel.Response>() {
                    @Override
                    public void onResponse(SuccessResponseModel.Response result) {
                        dismissProgress();
                        if(result != null) {
                            AppState.getInstance().applySecureCheck(getApplicationContext(), result.getSecureCheck());
                        }
                        // An error field and an unsuccessful result lead to the same dialog as a
                        // transport failure, so the user sees one message for every failure.
                        if(result != null && result.getError() != null){
                            showApplyErrorDialog();
                        }
                        else if(result != null && result.getResult() != null && result.getResult().isSuccess()) {
                            showResultDialog(accepted);
                        }
                        else {
                            showApplyErrorDialog();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        showApplyErrorDialog();
                    }
                });
    }

    public final void showResultDialog(boolean accepted)
    {
        // Not cancelable, so the user must press OK, which requests the list again. If that reload
        // returns nothing, showSegopList closes the screen.
        dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        if(accepted) {
            dialog.setMessage(getString(StringRes.msg_applied_segop));
        }
        else {
            dialog.setMessage(getString(StringRes.msg_refuse_segop));
        }
        dialog.setPositiveButton(getResources().getString(StringRes.action_title_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadSegopList();
            }
        });

        // A dialog is shown only while the activity isn't finishing, because attaching a window to
        // a finishing activity can fail.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    public final void showSegopList()
    {
        // A null or empty list hides both views, shows a toast and finishes, so any load that
        // returns nothing closes the screen.
        if(segopList != null && segopList.size() > 0) {
            // Each load builds a new adapter rather than updating the old one.
            SegopListAdapter segopListAdapter = new SegopListAdapter(getApplicationContext(), LayoutIds.listitem_segop, segopList);
            listView.setAdapter(segopListAdapter);
            HelperScrollView.getListViewSize(listView);
            listView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }
        else {
            listView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            showToast(getString(StringRes.msg_not_found_segop));
            finish();
        }
    }

    public final void showApplyErrorDialog()
    {
        dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(StringRes.error_segop_apply));
        // The positive button opens live chat without finishing this screen, while the negative
        // button closes it.
        dialog.setPositiveButton(getResources().getString(StringRes.title_menu_live_chat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(SegopActivity.this, CommunicationActivity.class));
            }
        });
        dialog.setNegativeButton(getString(StringRes.action_title_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }
}
