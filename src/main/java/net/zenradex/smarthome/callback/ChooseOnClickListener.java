/*
 * Callback pair for confirming or cancelling a choice.
 */
package net.zenradex.smarthome.callback;

public interface ChooseOnClickListener {
    void affirm();
    void cancel();
}
