/*
 * Callback that receives the item to delete.
 */
package net.zenradex.smarthome.callback;

public interface ItemDeleteListener {
    void ItemDelete(Object obj);
}
