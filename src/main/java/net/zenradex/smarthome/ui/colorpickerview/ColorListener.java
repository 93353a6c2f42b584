package net.zenradex.smarthome.ui.colorpickerview;

/**
 * Interface for giving other components the selected color
 *
 */

public interface ColorListener {
    /**
     * Receives the chosen color; the int is passed on exactly as the picker supplies it.
     */
    void onColorSelected(int color);
}
