/*
 * Callbacks for a short click and a long click on an item.
 */
package net.zenradex.smarthome.callback;

// view点击事件监听
public interface ShortOnClickAndLongOnClickListener {
    void shortOnClick(Object obj);
    void longOnClick(Object obj);
}
