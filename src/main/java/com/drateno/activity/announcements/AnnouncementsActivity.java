package com.drateno.activity.announcements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res2.ColorResources;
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
import com.drateno.service.models.commonmessages.MessageModel;
import com.drateno.service.models.commonmessages.MessagesResponseModel;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists all announcements and opens AnnouncementDetailActivity for the one tapped.
 */
public class AnnouncementsActivity extends BaseActivity {
    
    @Override
    public int getLayoutId() {
        return LayoutIds.activity_announcements;
    }
    
    @Override
    public String getScreenTitle() {
        return getString(StringRes.title_menu_announcements);
    }
    
    public final void loadAnnouncements() {
        // The tag must match the one cancelled in onDestroy.
        showCancellableProgress("commonMessages", false);

        ApiRequests requests = new ApiRequests(getApplicationContext());
        requests.getMessages(new Response.Listener<MessagesResponseModel.Response>() {
            @Override
            public void onResponse(MessagesResponseModel.Response response) {
                dismissProgress();

                if (response != null) {
                    // The secure check is applied before the error check, the same as in the
                    // detail screen.
                    AppState.getInstance().applySecureCheck(getApplicationContext(), response.getSecureCheck());
                }

                if (response != null && response.getError() != null) {
                    showError(response.getError(), false);
                } else if (response != null && response.getResult() != null) {
                    setAnnouncementList(response.getResult().getMessages());
                } else {
                    showMessageDialog(getResources().getString(StringRes.error_unexpected_error_has_occurred), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                if (error != null) {
                    String errorMessage = ErrorMessages.getErrorMessage(error, getApplicationContext());
                    showMessageDialog(errorMessage, false);
                }
            }
        });
    }
    
    public final void setAnnouncementList(List<MessageModel> messageList) {
        // A null or empty list returns early. The stored unread count and the list view are then
        // left as they were.
        if (messageList == null || messageList.size() <= 0) {
            return;
        }

        // Calculate unread messages
        int globalUnreadCount = 0;
        // Every message must be non-null here, because m.isRead() is called without a check.
        // Example: five messages, two unread, gives 2.
        for(MessageModel m : messageList) {
            if (!m.isRead()) {
                globalUnreadCount++;
            }
        }

        // Save count of unread messages
        prefsEditor = prefs.edit();
        // This overwrites the count instead of adjusting it. The server list becomes the source of
        // truth, and AnnouncementDetailActivity then decrements from it.
        prefsEditor.putInt("readCount", globalUnreadCount);
        prefsEditor.apply();

        // Display
        ListView myList = (ListView) findViewById(ViewIds.lv_announcements);
        AnnouncementAdapter adapter = new AnnouncementAdapter(getApplicationContext(),
                LayoutIds.listitem_announcements,
                messageList);
        myList.setAdapter(adapter);
        myList.setFastScrollEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadAnnouncements();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dismissProgress();

        // Cancel running request
        RequestManager.getInstance(getApplicationContext()).cancelPendingRequests("commonMessages");
    }

    /**
     * Binds MessageModel rows. Unread subjects use the accent colour and read ones dark grey.
     */
    public class AnnouncementAdapter extends ArrayAdapter<MessageModel> {

        public List<MessageModel> messageList;
        public LayoutInflater inflater;
        /**
         * One formatter per adapter. It is only used from getView on the UI thread.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);

        public AnnouncementAdapter(Context context, int resourceId, List<MessageModel> messageList) {
            super(context, resourceId, messageList);
            this.messageList = messageList;
            inflater = (LayoutInflater) AnnouncementsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        public final void openDetail(int position) {
            Intent intent = new Intent(AnnouncementsActivity.this, AnnouncementDetailActivity.class);
            // The read flag is passed along so the detail screen knows whether to call the
            // mark-read request.
            intent.putExtra("messageId", messageList.get(position).getId());
            intent.putExtra("isRead", messageList.get(position).isRead());
            startActivity(intent);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View vi = view;
            // Rows are recycled, so every field below is set on each bind.
            if (vi == null) {
                vi = inflater.inflate(LayoutIds.listitem_announcements, parent, false);
            }
            
            LinearLayout ll = (LinearLayout) vi;
            // The listener is replaced on every bind, because a recycled row now stands for a
            // different position.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(position);
                }
            });
            
            MessageModel item = messageList.get(position);
            if (item != null) {
                TextView txtDate = (TextView) vi.findViewById(ViewIds.txt_annDate);
                TextView txtText = (TextView) vi.findViewById(ViewIds.txt_annText);

                if (item.getCreationDate() != null) {
                    txtDate.setText(dateFormat.format(item.getCreationDate()));
                } else {
                    // Cleared explicitly so a recycled row does not keep the previous item's date.
                    txtDate.setText("");
                }
                txtText.setText(item.getSubject());
                
                if (item.isRead()) {
                    txtText.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.dark_grey));
                } else {
                    txtText.setTextColor(ContextCompat.getColor(getApplicationContext(), ColorResources.colorAccent));
                }
            }
            
            return vi;
        }
    }

}
