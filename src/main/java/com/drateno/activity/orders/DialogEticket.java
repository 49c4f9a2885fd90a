/*
 * Shows an e-ticket page in a WebView under a two-line title of passenger name and ticket number.
 * It also offers buttons to close the screen or share the ticket's URL as text. The URL, name and
 * number come from the launching intent's extras and fall back to empty strings.
 */
package com.drateno.activity.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;

import com.drateno.base.BaseActivity;

public class DialogEticket extends BaseActivity {

    /**
     * Kept as a field because shareEticket sends the same URL that the WebView loads.
     */
    private String eticketUrl;

    @Override
    public int getLayoutId() {
        return LayoutIds.dialog_eticket;
    }

    @Override
    public String getScreenTitle() {
        return "";
    }

    @Override
    public boolean isPortraitLocked() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        eticketUrl = extras.getString("eticketUrl", "");
        String nameSurname = extras.getString("nameSurname", "");
        String eticketNo = extras.getString("eticketNumber", "");
        ((TextView) findViewById(ViewIds.tv_title)).setText(String.format("%s\n%s", nameSurname, eticketNo));
        View close = findViewById(ViewIds.btnClose);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View share = findViewById(ViewIds.btnShare);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEticket();
            }
        });
        WebView webview = (WebView) findViewById(ViewIds.webview_eticket);
        // Pinch zoom works without on-screen zoom buttons, and scripts cannot open popups or extra
        // windows, so the page stays in this single view.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportMultipleWindows(false);
        webview.getSettings().setSupportZoom(true);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.loadUrl(eticketUrl);
        webview.setBackgroundColor(0xffffffff);
        webview.setEnabled(true);
    }

    private void shareEticket() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is the localized e-ticket title, a colon, a line break and the URL. The
        // chooser lets the user pick the receiving app.
        String shareBody = String.format("%s:\n%s", getString(StringRes.title_flight_eticket), eticketUrl);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(StringRes.title_share)));
    }

}
