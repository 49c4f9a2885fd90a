/*
 * Shows one announcement fetched from the server by id, and tells the server it was read once its
 * body is shown. onCreate reads the id and read flag from the intent extras and starts
 * loadMessageDetail. A successful response goes to displayMessage, which fills the heading and a
 * WebView and, for an unread message, calls markAsRead. When the server confirms the read,
 * decrementReadCount lowers the unread counter kept in shared preferences under "readCount". A
 * pending detail request is cancelled in onDestroy.
 */
package com.drateno.activity.announcements;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import app.res2.LayoutIds;
import app.res2.StringRes;
import app.res2.ViewIds;
import app.session.AppState;
import api.ApiRequests;
import api.ErrorMessages;
import api.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drateno.base.BaseActivity;
import com.drateno.service.models.commonmessages.MessageDetailRequestModel;
import com.drateno.service.models.commonmessages.MessageDetailResponseModel;
import com.drateno.service.models.commonmessages.MessageModel;
import com.drateno.service.models.commonmessages.MessageSetReadResponseModel;

import java.text.SimpleDateFormat;

public class AnnouncementDetailActivity extends BaseActivity {
    
    /**
     * Id of the message to fetch and mark read; set once in onCreate from the "messageId" extra.
     */
    public int messageId;
    /**
     * Read state passed in by the caller; when false, displaying the content triggers markAsRead.
     */
    public boolean isRead;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_announcement_detail;
    }
    
    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_menu_announcements);
    }
    
    public final void decrementReadCount() {
        // The value under "readCount" is handled as the number of unread messages and is floored
        // at zero, so a stored 0 is written back as 0 rather than -1.
        int unreadMessageCount = prefs.getInt("readCount", 0);
        if (unreadMessageCount > 0) {
            unreadMessageCount--;
        }
        prefsEditor = prefs.edit();
        prefsEditor.putInt("readCount", unreadMessageCount);
        prefsEditor.apply();
    }
    
    public final void loadMessageDetail() {
        // The tag string matches the one onDestroy passes to cancelPendingRequests.
        showCancellableProgress("commonDetailMessage", false);

        MessageDetailRequestModel requestModel = new MessageDetailRequestModel();
        requestModel.setMessageId(messageId);

        ApiRequests requests = new ApiRequests(getApplicationContext());
        requests.getMessageDetail(requestModel, new Response.Listener<MessageDetailResponseModel.Response>() {
            @Override
            public void onResponse(MessageDetailResponseModel.Response response) {
                dismissProgress();

                if (response != null) {
                    // Any non-null response has its secure-check data applied before the error or
                    // result is examined, so this runs even when the server reports an error.
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }

                // A server error wins over a result; a null response, or one with neither field
                // set, falls through to the generic unexpected-error dialog.
                if (response != null && response.getError() != null) {
                    showError(response.getError(), false);
                } else if (response != null && response.getResult() != null) {
                    displayMessage(response.getResult().getMessage());
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // A null VolleyError only dismisses the progress and shows nothing.
                if (error != null) {
                    String errorMessage = ErrorMessages.getErrorMessage(error, getApplicationContext());
                    showMessageDialog(errorMessage, false);
                }
            }
        });
    }
    
    /**
     * Sends the read flag for messageId without a progress indicator; the local unread counter
     * changes only when the server replies with a result whose isRead is true.
     */
    public final void markAsRead() {
        MessageDetailRequestModel requestModel = new MessageDetailRequestModel();
        requestModel.setMessageId(messageId);

        ApiRequests requests = new ApiRequests(getApplicationContext());
        requests.setMessageRead(requestModel, new Response.Listener<MessageSetReadResponseModel.Response>() {
            @Override
            public void onResponse(MessageSetReadResponseModel.Response setReadResponseModel) {
                if (setReadResponseModel != null) {
                    AppState.getInstance().applySecureCheck(getApplicationContext(), setReadResponseModel.getSecureCheck());
                }

                if (setReadResponseModel != null && setReadResponseModel.getResult() != null) {
                    if (setReadResponseModel.getResult().isRead()) {
                        decrementReadCount();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the unread counter unchanged.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Do nothing
            }
        });
    }
    
    public final void displayMessage(MessageModel message) {
        // A null message leaves the screen unchanged.
        if (message == null) {
            return;
        }
        
        SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy", locale);
        // The heading is set only when a creation date exists; it reads as the
        // day.month.four-digit-year date, a dash, and the subject.
        if (message.getCreationDate() != null) {
            TextView txtDateHead = (TextView) findViewById(ViewIds.txt_annDate);
            txtDateHead.setText(String.format("%s - %s", dt.format(message.getCreationDate()), message.getSubject()));
        }
        
        if (message.getContent() != null) {
            WebView webView = (WebView) findViewById(ViewIds.webViewAnnouncementDetail);
            // The WebView is locked down before loading: no script, no popup windows, no zoom and
            // no scroll bars.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            webView.getSettings().setSupportMultipleWindows(false);
            webView.getSettings().setSupportZoom(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptEnabled(false);
            
            String announcementContent = message.getContent();
            
            // With a null base URL the HTML is loaded as plain data, and the view is disabled
            // right after loading.
            webView.loadDataWithBaseURL(null, announcementContent, "text/html", "utf-8", null);
            webView.setEnabled(false);
            
            // Marking read happens only when content exists, so a message without a body is never
            // marked read from here.
            if (!isRead) {
                markAsRead();
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A recreated activity is closed instead of restored, so the fetch runs only on a fresh
        // launch.
        if (savedInstanceState != null) {
            this.finish();
            return;
        }
        
        // Expects the launching intent to carry "messageId" and "isRead"; getInt and getBoolean
        // give 0 and false when a key is absent.
        Bundle args = getIntent().getExtras();
        messageId = args.getInt("messageId");
        isRead = args.getBoolean("isRead");
        
        loadMessageDetail();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Cancel running request
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("commonDetailMessage");
    }
    
}
