package cc.drarirel.p2p;

import cc.drarirel.av.FrameData;

/**
 * Receives what a P2PClient reads from the camera. Both methods are called on the client's worker
 * threads, not on the UI thread.
 */
public interface FrameDataListener {

    void onReceiveFrameData(FrameData frameData);

    /**
     * status is negative for an SDK error code; msg describes the step that failed.
     */
    void onNetStatus(int status, String msg, Object userData);
}
