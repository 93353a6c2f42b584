/*
 * Callback that reports a result object or a failure message.
 */
package net.zenradex.smarthome.callback;

public interface RequestCallBack {

    void onSuccess(Object object);

    void onFailure(String msg);
}
