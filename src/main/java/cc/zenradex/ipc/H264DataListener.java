/*
 * Callback contract for receiving H.264 frames and connection status updates.
 */
package cc.zenradex.ipc;

public interface H264DataListener {
    void onReceiveFrameData(H264FrameInfo h264FrameInfo);
    void onNetStatus(int netState, String message, Object extObj);
}
