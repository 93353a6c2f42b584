/*
 * Callbacks for clicking an item and for deleting it.
 */
package net.zenradex.smarthome.callback;

// view点击事件监听
public interface ItemOnClickListener {
    void ItemOnClick(Object obj);
    void ItemDelete(Object obj);
}
