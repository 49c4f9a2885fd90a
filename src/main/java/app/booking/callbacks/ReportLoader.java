package app.booking.callbacks;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.models.orders.OrderFilterModel;
import com.drateno.service.models.reports.CommissionReportResponseModel;
import com.drateno.service.models.reports.RevenueReportResponseModel;
import com.drateno.service.models.reports.SaleReportRequestModel;
import com.drateno.service.models.reports.SaleReportResponseModel;

import app.res2.StringRes;
import api.ApiRequests;
import api.ErrorMessages;
import app.session.AppState;
import app.session.UserSession;
import app.ui.reports.ReportFragment;

/**
 * Loads the sales, commission or revenue report selected by the
 * {@code reportType} argument, built from the matching filter
 * stored in {@link UserSession}. The parsed report is cached in
 * {@link AppState} and the outcome is delivered to
 * {@link ReportFragment}.
 */
public class ReportLoader {
    public Context context;
    public ReportFragment listener;
    /**
     * Only 1 and 2 are distinct. Every other value, including 0 and negatives, takes the revenue
     * path both when picking the filter and when picking the endpoint.
     */
    public int reportType;

    /**
     * Binds the loader to a context, report type and the fragment
     * that should receive the result.
     *
     * @param contextValue   application context
     * @param reportTypeValue report type selector
     *                        (1 = sales, 2 = commission, otherwise revenue)
     * @param listenerValue   fragment that renders the result
     */
    public ReportLoader(Context contextValue,int reportTypeValue,ReportFragment listenerValue) {
        this.context=contextValue;
        this.listener=listenerValue;
        this.reportType=reportTypeValue;
    }

    /**
     * Chooses the filter based on the report type and dispatches
     * the matching sales / commission / revenue report request.
     */
    public void loadReport(){
        OrderFilterModel filterModel;
        // These comparisons must match the endpoint chain further down; changing one chain without
        // the other pairs a filter with the wrong report.
        if(reportType== 1){
            filterModel=UserSession.getInstance().getSalesFilter();
        }else if(reportType== 2){
            filterModel=UserSession.getInstance().getInsuranceFilter();
        }else{
            filterModel=UserSession.getInstance().getLastOrderFilter();
        }
        // One request model serves all three reports; only the endpoint and the response type
        // differ.
        SaleReportRequestModel request=new SaleReportRequestModel();
        request.setUserId(filterModel.getSelectedUserID());
        request.setProvider(filterModel.getSelectedAirlineID());
        request.setStatus(filterModel.getSelectedStatusID());
        // Fixed to false for every report type; no filter field changes it.
        request.setUseAgencyCurrency(false);
        request.setDateType(filterModel.getDateType());
        request.setFromDate(filterModel.getStartDate());
        request.setToDate(filterModel.getEndDate());
        //now start loading
        ApiRequests api = new ApiRequests(context);
        // Each branch caches its result in a separate AppState slot, so loading one report leaves
        // the others' cached data untouched.
        if(reportType== 1){
            api.getSalesReport(request,new Response.Listener<SaleReportResponseModel.Response>(){
                @Override
                public void onResponse(final SaleReportResponseModel.Response response){
                    //deliver result
                    if(response!=null){
                        //apply the secureCheck code changes
                        AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                    }
                    // A present result wins over an error; a null or empty reply gets the
                    // no-result text. The same order holds in the other two branches.
                    if(response!=null&&response.getResult()!=null){
                        AppState.getInstance().setSaleReport(response.getResult());
                        notifyListener(true, "");
                    }else if(response!=null&&response.getError()!=null&&response.getError().getUserMessage()!=null){
                        notifyListener(false,response.getError().getUserMessage());
                    }else{
                        notifyListener(false,context.getResources().getString(StringRes.warning_general_no_result));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    //deliver error
                    notifyListener(false, ErrorMessages.getErrorMessage(error,context));
                }
            });
        }else if(reportType== 2){
            api.getCommissionReport(request,new Response.Listener<CommissionReportResponseModel.Response>(){
                @Override
                public void onResponse(final CommissionReportResponseModel.Response response){
                    //deliver result
                    if(response!=null){
                        //apply the secureCheck code changes
                        AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                    }
                    if(response!=null&&response.getResult()!=null){
                        AppState.getInstance().setCommissionReport(response.getResult());
                        notifyListener(true, "");
                    }else if(response!=null&&response.getError()!=null&&response.getError().getUserMessage()!=null){
                        notifyListener(false,response.getError().getUserMessage());
                    }else{
                        notifyListener(false,context.getResources().getString(StringRes.warning_general_no_result));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    //deliver error
                    notifyListener(false, ErrorMessages.getErrorMessage(error,context));
                }
            });
        }else{
            api.getRevenueReport(request,new Response.Listener<RevenueReportResponseModel.Response>(){
                @Override
                public void onResponse(final RevenueReportResponseModel.Response response){
                    //deliver result
                    if(response!=null){
                        //apply the secureCheck code changes
                        AppState.getInstance().applySecureCheck(context,response.getSecureCheck());
                    }
                    if(response!=null&&response.getResult()!=null){
                        AppState.getInstance().setRevenueReport(response.getResult());
                        notifyListener(true, "");
                    }else if(response!=null&&response.getError()!=null&&response.getError().getUserMessage()!=null){
                        notifyListener(false,response.getError().getUserMessage());
                    }else{
                        notifyListener(false,context.getResources().getString(StringRes.warning_general_no_result));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    //deliver error
                    notifyListener(false, ErrorMessages.getErrorMessage(error,context));
                }
            });
        }
    }

    /**
     * Forwards the result to the {@link ReportFragment} UI callback.
     *
     * @param isSuccess       whether the report was produced
     * @param error           message to display on failure
     */
    public final void notifyListener(boolean isSuccess, String error) {
        if(listener!=null){
            // reportType is passed back so a fragment driving several loaders can tell which
            // report this outcome belongs to.
            listener.onReportLoaded(isSuccess, error, reportType);
        }
    }
}
