/*
 * Stand-in for PickerView's OnTimeSelectListener (not served by any registry here).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /**
     * Called with the picked date and time when the user confirms the picker.
     */
    void onTimeSelect(Date date, View v);
}
