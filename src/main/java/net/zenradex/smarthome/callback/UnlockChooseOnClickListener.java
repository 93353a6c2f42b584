/*
 * Callback pair where confirmation carries an object and cancel does not.
 */
package net.zenradex.smarthome.callback;

// view点击事件监听
public interface UnlockChooseOnClickListener {
    void affirm(Object obj);
    void cancel();
}
