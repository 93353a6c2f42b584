package net.zenradex.smarthome.ui.tab;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so the indicator itself can be registered on the pager and then
 * forward events to the listener set below.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void notifyDataSetChanged();

    /**
     * <p>Set a page change listener which will receive forwarded events.</p>
     *
     * @param listener listener to receive page change events
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     *
     * @param item
     */
    void setCurrentItem(int item);

}
