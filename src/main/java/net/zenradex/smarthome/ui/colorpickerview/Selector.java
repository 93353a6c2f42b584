package net.zenradex.smarthome.ui.colorpickerview;

import android.widget.ImageView;

/**
 * Selector contains the image, which is used to select a color (ImageView), and its listener (ColorListener)
 */

public class Selector {

    private ImageView selector;
    private ColorListener colorListener;

    /**
     * Stores both references as given, with no null checks, so either getter can return null.
     */
    public Selector(ImageView selector, ColorListener colorListener){
        this.selector = selector;
        this.colorListener = colorListener;
    }

    public ImageView getSelector(){
        return selector;
    }
    public ColorListener getColorListener(){
        return colorListener;
    }
}
