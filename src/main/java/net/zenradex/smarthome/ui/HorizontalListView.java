/*
 * setAdapter moves the one DataSetObserver from the old adapter to the new one and rebuilds at
 * once; after that the observer rebuilds on every change and only empties the row on invalidation.
 * Each rebuild throws away all item views and asks the adapter for new ones.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A sideways-scrolling row of the views an adapter supplies, one per item, left to right. The row
 * is rebuilt whenever the adapter reports a change. Items handle their own clicks.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The scroller's single child, which holds every item view in one line.
     */
    private final LinearLayout mItemContainer;
    private ListAdapter mAdapter;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            mItemContainer.removeAllViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mItemContainer = new LinearLayout(context);
        mItemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Wrapping the width lets the row grow wider than the scroller, which is what makes it
        // scroll.
        addView(mItemContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering first stops the old adapter's later changes from rebuilding this row.
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        fillItems();
    }

    private void fillItems() {
        mItemContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing null as convertView means nothing is recycled, and a count of zero leaves
            // the row empty.
            View item = mAdapter.getView(i, null, mItemContainer);
            mItemContainer.addView(item);
        }
    }
}
