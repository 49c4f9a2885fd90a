/*
 * Turns a single tap on a RecyclerView row into a callback with that row's view and adapter
 * position. The gesture detector decides whether the touch stream is a tap. The intercept hook
 * finds the row under the touch, and only when the detector reports a tap does it call the
 * listener and consume the event.
 */
package app.core.recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a row of a RecyclerView with the row's view and position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a completed single tap makes the detector's onTouchEvent return true, so
                // scrolls and flings return false and pass through to the list.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(event)) {
            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) while the row is being
            // removed or the adapter is changing, and the listener receives that value as it is.
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            return true;
        }
        // Returning false leaves every touch that is not a tapped row to the RecyclerView's own
        // handling.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
