package net.zenradex.smarthome.toptips;

/**
 * Callback interface for toptips lifecycle.
 */
public interface LifecycleCallback {
    /**
     * Called when the tip is displayed.
     */
    void onDisplayed();

    /**
     * Called when the tip is removed.
     */
    void onRemoved();
}
