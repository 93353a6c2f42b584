package net.zenradex.smarthome.ui.tab;

/**
 * Lets a tab indicator look up a drawable resource id for each page.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
