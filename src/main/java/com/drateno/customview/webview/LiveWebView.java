package com.drateno.customview.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the bank's 3-D Secure pages: it keeps focus so that the bank's forms take
 * input.
 */
public class LiveWebView extends WebView {

    public LiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
