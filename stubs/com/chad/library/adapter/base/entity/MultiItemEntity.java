/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served by any registry here):
 * an item that tells a BaseMultiItemQuickAdapter which layout type it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /**
     * The view type of this item, as registered with BaseMultiItemQuickAdapter.addItemType.
     */
    int getItemType();
}
