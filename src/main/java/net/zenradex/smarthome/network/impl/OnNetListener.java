/*
 * Callback receiving a result string on success or an int state on failure.
 */
package net.zenradex.smarthome.network.impl;

public interface OnNetListener {

    String RESULT_SUCCESS_JSON = "{\"status\":1}";
    String RESULT_SUCCESS= "ok";
    void onSuccess(String result);
    void onFailure(int state);
}
