/*
 * Callbacks for rename, reorder, delete and add-image actions.
 */
package net.zenradex.smarthome.callback;

public interface CustomRemoteListener {
    void editName();
    void editOrder();
    void delete();
    void addImage();
}
