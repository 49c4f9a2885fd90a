/*
 * Shows a 3-D Secure payment page in a WebView and returns the data the page posts back. onCreate
 * reads the HTML "form" extra and setupWebView loads it as inline HTML. The first onPageFinished
 * submits the element with id frmForward by script, and later page finishes reveal the web view.
 * Page script then calls Android.postback with a JSON string; JsBridge moves to the UI thread and
 * parseResult builds paramList from guid, parameters and headers, which returnResult sends back
 * before finishing. The formSubmitted flag and the two views are shared between the activity and
 * its inner client classes.
 */
package com.drateno.activity.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.res2.flight.FlightParamFormatter;

import com.drateno.base.BaseActivity;
import com.drateno.customview.webview.LiveWebView;
import com.drateno.util.general.DeviceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreeDSecureDialogActivity extends BaseActivity {

	public LinearLayout loadingView;
	public LiveWebView webView;
    /**
     * Stays false until the first page finish injects the submit call; from then on every page
     * finish reveals the web view instead of submitting again.
     */
    public boolean formSubmitted = false;
    
    /**
     * Built by parseResult and handed back under the "paramList" extra; it starts empty, so a
     * result with no guid begins directly with the formatted parameters.
     */
    public String paramList = "";

    @Override
    public boolean isPortraitLocked() {
        // Phones are locked to portrait, while tablets may rotate.
        return !DeviceUtils.isTablet(getApplicationContext());
    }

    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_payment_info);
    }

    /**
     * Turns the posted JSON into paramList; for example {"guid":"g1"} gives "guid=g1&", and
     * parameter and header text is appended after it. A null result or a JSONException shows the
     * error dialog instead and leaves the screen open.
     */
    public final void parseResult(String result) {
		if (result != null) {
			try {
				JSONObject o = new JSONObject(result);
				
				//guid
				if (o.has("guid")) {
					// Assignment rather than append, so any earlier paramList content is replaced
					// whenever a guid is present.
					this.paramList = "guid=" + o.getString("guid") + "&";
				}
				
				//parameters
				if (o.has("parameters")) {
					// The value is read as a string and decoded by Gson into a flat map of string
					// keys to string values before it is formatted and appended.
					String params = o.getString("parameters");
					Gson gs = new Gson();
					Map<String, String> jm = gs.fromJson(params, 
							new TypeToken<HashMap<String, String>>(){}.getType());
					
					this.paramList += FlightParamFormatter.toQueryString(jm);
				}
				
				//headers
				if (o.has("headers")) {
					String headers = o.getString("headers");
					Gson gs = new Gson();
					Map<String, String> jm = gs.fromJson(headers, 
							new TypeToken<HashMap<String, String>>(){}.getType());
					
					this.paramList += FlightParamFormatter.toHeaderString(jm);
				}
				
				// Only reached when the JSON parsed, so a successful parse always ends the
				// activity with a result.
				returnResult();
			} catch (JSONException e) {
				showParseError();
			}
		} else {
			showParseError();
		}
	}

    public final void returnResult() {
		Intent i = new Intent();
		i.putExtra("paramList", this.paramList);

		// The result code is 3 rather than RESULT_OK, so the caller has to test for 3 to read
		// paramList.
		setResult(3, i);
		finish();
	}

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public final void setupWebView(String form) {
		// JavaScript is required both for the injected submit call and for the Android bridge that
		// carries the result back.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);
		// Overview mode with a wide viewport fits the page to the screen width; pinch zoom stays
		// available without on-screen controls.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.setWebViewClient(new PaymentWebViewClient());
		webView.setWebChromeClient(new PaymentChromeClient());

		// With a null base URL the form is shown as inline HTML, and submitting it triggers the
		// first real navigation.
		webView.loadDataWithBaseURL(null, form, "text/html", "UTF-8", null);
		// Exposes JsBridge to page script as window.Android, so the page can call
		// Android.postback(json).
		webView.addJavascriptInterface(new JsBridge(), "Android");
    }

	public final void showParseError() {
		String message = getString(StringRes.error_payment_threed_guid);
		showMessageDialog(message, true);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtils.isTablet(getApplicationContext())) {
            // On tablets, taps outside the window do not close the screen while the payment is in
            // progress.
            setFinishOnTouchOutside(false);

            findViewById(ViewIds.include_title_close_view).setVisibility(View.VISIBLE);
            findViewById(ViewIds.include_header_view).setVisibility(View.GONE);
            findViewById(ViewIds.btnClose).setVisibility(View.GONE);
            TextView title = findViewById(ViewIds.tv_title);
            title.setText(getString(StringRes.title_pay_with_3d_secure));
        }
        else {
            //disable menu button
            findViewById(ViewIds.ll_menuBtn).setVisibility(View.GONE);
            findViewById(ViewIds.include_title_close_view).setVisibility(View.GONE);
            findViewById(ViewIds.include_header_view).setVisibility(View.VISIBLE);
        }

		Bundle bundle = getIntent().getExtras();
		// The "form" extra is required: a missing extras bundle makes getString throw.
		String form = bundle.getString("form");

		loadingView = findViewById(ViewIds.ll_threeDLoadingView);
		webView = findViewById(ViewIds.livewebView_threeD);
		setupWebView(form);
    }

    @Override
	public void onBackPressed() {
        // Back presses are ignored on this screen.
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches child views, drops the history and destroys the WebView so that it is released
        // together with the activity.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_threedsecure_dialog;
    }

public class PaymentChromeClient extends WebChromeClient {

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                JsResult result) {
            // Accepts every leave-page prompt automatically, so navigation in the payment flow is
            // never held up by a dialog; returning true means the default dialog is not shown.
            result.confirm();
            return true;
        }
    }

    public class PaymentWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The first finish is the inline form, which is submitted at once; every later finish
            // is a real page, which is then shown.
            if (!formSubmitted) {
                formSubmitted = true;
                view.loadUrl("javascript:document.getElementById('frmForward').submit();");
            } else {
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation hides the web view behind the loading view until the page finishes,
            // so the auto-submitted form is never displayed.
            loadingView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    public class JsBridge {

        @JavascriptInterface
        public void postback(final String result) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    parseResult(result);
                }
            });
        }
    }
}
