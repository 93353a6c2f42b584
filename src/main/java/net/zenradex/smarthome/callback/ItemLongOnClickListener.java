/*
 * Callback that receives the item that was long-pressed.
 */
package net.zenradex.smarthome.callback;

// view点击事件监听
public interface ItemLongOnClickListener {
    void ItemLongOnClick(Object obj);
}
