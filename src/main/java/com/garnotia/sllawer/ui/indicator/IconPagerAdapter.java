package com.garnotia.sllawer.ui.indicator;

/**
 * Supplies one icon per page for an indicator. The index runs from 0 to getCount() - 1.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Get the number of pages in the adapter
     */
    int getCount();
}
