/*
 * Stand-in for PickerView's CustomListener (not served by any registry here).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    /**
     * Called once with the inflated custom layout so the caller can wire up its buttons.
     */
    void customLayout(View v);
}
