/*
 * Turns raw touches on a RecyclerView into item click and long-press callbacks. Each touch the
 * RecyclerView offers goes to a gesture detector built from the view's context. The inner listener
 * finds the child under the touch point and passes its ViewHolder to the abstract onItemClick or
 * onItemLongClick. Add the instance to the same RecyclerView given to the constructor, because
 * lookups use that stored view.
 */
package net.zenradex.smarthome.callback;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements
        RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;
    private RecyclerView recyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false means the listener only watches, so children and scrolling still receive
        // the touch.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        mGestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing
    }

    private class ItemTouchHelperGestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A touch over a gap between items finds no child and triggers no callback.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemClick(vh);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemLongClick(vh);
            }
        }

    }

    /**
     * 获取到点击的item事件
     */
    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    /**
     * 获取到长按的item事件
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

}
