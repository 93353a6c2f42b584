/*
 * Drives a camera over the IOTC and AV client libraries: start brings the stack up, opens a
 * session by UID, logs in, asks the camera to stream, then blocks while a VideoThread receives
 * frames and hands them to listeners, and finally tears everything down in reverse order. The
 * listener list and exit flag are static, so every instance shares them and stop on any instance
 * ends every VideoThread. The Wi-Fi and video-mode helpers each open a short-lived connection,
 * send one IO control request from a helper thread, poll for the matching reply within a time
 * budget and free the connection. ptz sends a control command on the stream opened by start while
 * it runs.
 */
package cc.zenradex.ipc.tc;

import cc.zenradex.ipc.H264DataListener;
import cc.zenradex.ipc.H264FrameInfo;

import com.tutk.IOTC.APInfo;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CToJavaUtil;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class TutkClient {
    /**
     * Size of the IO control receive buffer; handAPListResponse parses at most 28 entries from a
     * buffer this size.
     */
    private static final int MAX_BUF_SIZE = 1024;
    public static final int TIME_OUT_LIMIT = 5000;
    /**
     * Static, so stop on any instance ends every running VideoThread; start resets it.
     */
    private static volatile boolean exitFlg = false;
    private static ArrayList<H264DataListener> playerListeners = new ArrayList<H264DataListener>();
    public volatile boolean running = false;
    /**
     * Stream index of the live session, used by ptz; -1 whenever no stream is open.
     */
    private int currentAvIndex = -1;

    public void registerListener(H264DataListener playerListener) {
        synchronized (playerListeners) {
            playerListeners.add(playerListener);
        }
    }

    /**
     * Copying under the lock lets dispatch run without holding it, so a listener may register
     * during a callback without a ConcurrentModificationException.
     */
    private static List<H264DataListener> listenerSnapshot() {
        synchronized (playerListeners) {
            return new ArrayList<H264DataListener>(playerListeners);
        }
    }


    /**
     * Blocks the calling thread for the whole stream, from setup until the video thread ends; the
     * activity runs it on its own thread. Each failure path dispatches a status, undoes only the
     * initialization done so far and clears running so start can be retried.
     */
    public void start(String uid, String password) {
        if (!running) {
            currentAvIndex = -1;
            running = true;
            exitFlg = false;
            int ret = com.tutk.IOTC.IOTCAPIs.IOTC_Initialize2(0);
            System.out.printf("IOTC_Initialize() ret = %d\n", ret);
            if (ret != com.tutk.IOTC.IOTCAPIs.IOTC_ER_NoERROR) {
                dispatchNetStatus(ret, "Initialize ERROR", "");
                com.tutk.IOTC.IOTCAPIs.IOTC_DeInitialize();
                running = false;
                return;
            }
            com.tutk.IOTC.AVAPIs.avInitialize(3);
            int sid = com.tutk.IOTC.IOTCAPIs.IOTC_Get_SessionID();
            if (sid < 0) {
                dispatchNetStatus(sid, "Get SessionID ERROR,code (" + sid + ")", "");
                com.tutk.IOTC.AVAPIs.avDeInitialize();
                com.tutk.IOTC.IOTCAPIs.IOTC_DeInitialize();
                running = false;
                return;
            }
            // The connect result is only reported as a status; the code goes on to avClientStart
            // regardless.
            ret = com.tutk.IOTC.IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, sid);
            dispatchNetStatus(ret, "Bind Session ID(" + uid + ")", "");
            int[] srvType = new int[1];
            // Logs in as "admin" with the given password and a timeout argument of 20000; a
            // negative index means failure.
            int avIndex = com.tutk.IOTC.AVAPIs.avClientStart(sid, "admin", password, 20000, srvType, 0);
            // Set before the check, so a failure leaves it negative, which ptz ignores.
            currentAvIndex = avIndex;
            if (avIndex < 0) {
                com.tutk.IOTC.AVAPIs.avClientStop(avIndex);
                dispatchNetStatus(avIndex, "Get Video Fail(" + avIndex + ")", "");
                com.tutk.IOTC.AVAPIs.avDeInitialize();
                com.tutk.IOTC.IOTCAPIs.IOTC_DeInitialize();
                running = false;
                return;
            }

            St_SInfo info = new St_SInfo();
            com.tutk.IOTC.IOTCAPIs.IOTC_Session_Check(sid, info);
            // Status 1000 carries the St_SInfo session details as extObj; 1001 below carries the
            // stream index.
            dispatchNetStatus(1000, "1000", info);

            if (startIpcamStream(avIndex)) {
                Thread videoThread = new Thread(new VideoThread(avIndex), "Video Thread");
                videoThread.start();
                dispatchNetStatus(1001, "", avIndex);
                try {
                    // Waiting here keeps the session open until the video thread exits through
                    // stop or a receive error.
                    videoThread.join();
                } catch (InterruptedException e) {
                    // On interrupt the thread is told to exit and joined until it is gone, then
                    // the interrupt flag is restored for the caller, so teardown never runs beside
                    // a live reader.
                    exitFlg = true;
                    while (videoThread.isAlive()) {
                        try {
                            videoThread.join();
                        } catch (InterruptedException ie) {
                        }
                    }
                    Thread.currentThread().interrupt();
                }
            }
            // Teardown reverses setup: stop the AV client, close the session, then de-initialize
            // AV and IOTC.
            com.tutk.IOTC.AVAPIs.avClientStop(avIndex);
            com.tutk.IOTC.IOTCAPIs.IOTC_Session_Close(sid);
            com.tutk.IOTC.AVAPIs.avDeInitialize();
            com.tutk.IOTC.IOTCAPIs.IOTC_DeInitialize();
            running = false;
            currentAvIndex = -1;
        }
    }

    /**
     * Sends two IO control requests in order, type 255 with two zero bytes, then the start request
     * with eight zero bytes; returns true only when both sends succeed and reports the first
     * failure as a status.
     */
    public boolean startIpcamStream(int avIndex) {
        boolean is_succ = false;
        int ret = com.tutk.IOTC.AVAPIs.avSendIOCtrl(avIndex, 255, new byte[2], 2);
        if (ret < 0) {
            dispatchNetStatus(ret, "Start Request IPCamera send video stream Fail", "");
        } else {
            int IOTYPE_USER_IPCAM_START = 511;
            ret = com.tutk.IOTC.AVAPIs.avSendIOCtrl(avIndex, IOTYPE_USER_IPCAM_START, new byte[8], 8);
            if (ret < 0) {
                dispatchNetStatus(ret, "Start Request IPCamera send video stream Fail.", "");
            } else {
                is_succ = true;
            }
        }
        return is_succ;
    }

    public void stop() {
        // The flag is static, so this stops the VideoThread of every instance, not just this one.
        exitFlg = true;
    }

    /**
     * Static and iterating a snapshot, so any thread may call it; each listener's onNetStatus runs
     * on the caller's thread.
     */
    public static void dispatchNetStatus(int netState, String message, Object extObj) {
        for (H264DataListener listener : listenerSnapshot()) {
            listener.onNetStatus(netState, message, extObj);
        }
    }

    /**
     * Stream index and session id for the one-shot helpers; avIndex is -1 when no session id was
     * obtained, and sid then stays 0.
     */
    class CameraConnection {
        private int avIndex;
        private int sid;
    }

    /**
     * Brings up IOTC and AV and opens a session like start does; the returned avIndex is the only
     * success indicator.
     */
    private CameraConnection connectionCamera(String cameraPassword, String cameraId, int timeOut) {
        CameraConnection cameraConnection = new CameraConnection();
        com.tutk.IOTC.IOTCAPIs.IOTC_Initialize2(0);
        com.tutk.IOTC.AVAPIs.avInitialize(3);
        int sid = com.tutk.IOTC.IOTCAPIs.IOTC_Get_SessionID();
        if (sid < 0) {
            cameraConnection.avIndex = -1;
            com.tutk.IOTC.AVAPIs.avDeInitialize();
        } else {
            com.tutk.IOTC.IOTCAPIs.IOTC_Connect_ByUID_Parallel(cameraId, sid);
            int[] srvType = new int[1];
            int avIndex = com.tutk.IOTC.AVAPIs.avClientStart(sid, "admin", cameraPassword, timeOut, srvType, 0);
            cameraConnection.avIndex = avIndex;
            cameraConnection.sid = sid;
        }
        return cameraConnection;
    }

    public List<APInfo> listWifiAp(String cameraPassword, String cameraId, int timeOut) throws Exception {
        // Timeouts below 10000 are raised to 10000, so with the minimum the loop makes up to ten
        // one-second polls.
        if (timeOut < 10000) {
            timeOut = 10000;
        }
        List<APInfo> apList = new ArrayList<APInfo>();
        final CameraConnection cameraConnection = connectionCamera(cameraPassword, cameraId, timeOut);
        if (cameraConnection.avIndex >= 0) {
            // The request goes out from another thread after 500 ms, letting this thread enter its
            // receive loop first.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    com.tutk.IOTC.AVAPIs.avSendIOCtrl(cameraConnection.avIndex, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent(), 2);
                }
            }).start();

            byte[] ioCtrlBuf = new byte[MAX_BUF_SIZE];
            int[] ioType = new int[1];
            int usedTime = 0;
            // Each poll waits up to 1000 ms and counts as 1000 ms however long it took; -20011
            // moves on to the next poll, other negative results end the wait, and replies of types
            // other than 833 are skipped.
            do {
                int ret = com.tutk.IOTC.AVAPIs.avRecvIOCtrl(cameraConnection.avIndex, ioType, ioCtrlBuf, MAX_BUF_SIZE, 1000);
                if (ret >= 0) {
                    ByteArrayInputStream in = new ByteArrayInputStream(ioCtrlBuf, 0, 1);
                    for (int data = in.read(); data != -1; data = in.read()) {
                    }
                    // A reply of type 833 ends the wait and its payload becomes the AP list.
                    if (ioType[0] == 833) {
                        apList = handAPListResponse(ioCtrlBuf);
                        break;
                    }
                } else if (ret == -20011) {

                } else {
                    break;
                }
                usedTime += 1000;
            } while (usedTime < timeOut);

            freeConnection(cameraConnection);
        }
        return apList;
    }

    /**
     * Reverses connectionCamera: stops the AV client, closes the session and de-initializes both
     * layers.
     */
    private void freeConnection(final CameraConnection cameraConnection) {
        com.tutk.IOTC.AVAPIs.avClientStop(cameraConnection.avIndex);
        com.tutk.IOTC.IOTCAPIs.IOTC_Session_Close(cameraConnection.sid);
        com.tutk.IOTC.AVAPIs.avDeInitialize();
        com.tutk.IOTC.IOTCAPIs.IOTC_DeInitialize();
    }

    /**
     * Unlike listWifiAp, timeOut is used as given; with 5000 the loop makes at most five
     * one-second polls, and even 0 gets one poll because the check follows it.
     */
    public boolean setWifi(final APInfo apInfo, final String wifiPassword, String cameraId, String cameraPassword, int timeOut) {
        final CameraConnection cameraConnection = connectionCamera(cameraPassword, cameraId, timeOut);
        if (cameraConnection.avIndex < 0) {
            return false;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    // The request holds the SSID and password bytes plus the mode and encryption
                    // type taken from the scanned AP.
                    byte[] b = AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(apInfo.getSsid().getBytes(), wifiPassword.getBytes(), apInfo.getMode(), apInfo.getEnctype());
                    com.tutk.IOTC.AVAPIs.avSendIOCtrl(cameraConnection.avIndex, 834, b, b.length);
                }
            }).start();

            byte[] ioCtrlBuf = new byte[MAX_BUF_SIZE];
            int[] ioType = new int[1];
            int usedTime = 0;
            boolean is_success = false;
            do {
                int ret = com.tutk.IOTC.AVAPIs.avRecvIOCtrl(cameraConnection.avIndex, ioType, ioCtrlBuf, MAX_BUF_SIZE, 1000);
                if (ret >= 0) {
                    // Any reply of type 835 counts as success; its payload is not inspected.
                    if (ioType[0] == 835) {
                        is_success = true;
                        break;
                    }
                } else if (ret == -20011) {

                } else {
                    break;
                }
                usedTime += 1000;
            } while (usedTime < timeOut);

            freeConnection(cameraConnection);
            return is_success;
        }
    }

    /**
     * Same request-and-poll pattern as setWifi, sending type 880 with the stream index and mode
     * byte and succeeding only on a reply of type 881 within timeOut.
     */
    public boolean setVideoMode(final byte modeStr, String cameraId, String cameraPassword, int timeOut) {
        final CameraConnection cameraConnection = connectionCamera(cameraPassword, cameraId, timeOut);
        if (cameraConnection.avIndex < 0) {
            return false;
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    byte[] b = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(cameraConnection.avIndex, modeStr);
                    com.tutk.IOTC.AVAPIs.avSendIOCtrl(cameraConnection.avIndex, 880, b, b.length);
                }
            }).start();

            byte[] ioCtrlBuf = new byte[MAX_BUF_SIZE];
            int[] ioType = new int[1];
            int usedTime = 0;
            boolean is_success = false;
            do {
                int ret = com.tutk.IOTC.AVAPIs.avRecvIOCtrl(cameraConnection.avIndex, ioType, ioCtrlBuf, MAX_BUF_SIZE, 1000);
                if (ret >= 0) {
                    if (ioType[0] == 881) {
                        is_success = true;
                        break;
                    }
                } else if (ret == -20011) {

                } else {
                    break;
                }
                usedTime += 1000;
            } while (usedTime < timeOut);

            freeConnection(cameraConnection);
            return is_success;
        }
    }

    /**
     * Reads a little-endian entry count from bytes 0 to 3, then 36-byte entries from byte 4: 32
     * bytes of SSID, then one byte each of mode, encryption type, signal and status, of which only
     * SSID, mode and encryption type are kept. The bound step + 36 < data.length can stop early,
     * so a 1024-byte buffer yields at most 28 entries whatever the count says.
     */
    private List<APInfo> handAPListResponse(byte[] data) {
        List<APInfo> apInfos = new ArrayList<APInfo>();
        byte[] buf = new byte[4];
        System.arraycopy(data, 0, buf, 0, 4);
        int number = Packet.byteArrayToInt_Little(buf, 0);

        int step = 3;
        for (int i = 1; i <= number && step + 36 < data.length; i++) {
            byte[] ssid = new byte[32];
            // step sits on the previous entry's last byte, so incrementing it here reaches the
            // next SSID: 4 for the first entry, 40 for the second.
            step++;
            System.arraycopy(data, step, ssid, 0, 32);
            String ssidName = CToJavaUtil.getString(ssid);

            step = step + 32;
            byte[] mode = new byte[1];
            System.arraycopy(data, step, mode, 0, 1);
            int modeString = Packet.byteArrayToInt_Little(mode);
            step++;
            byte[] enctype = new byte[1];
            System.arraycopy(data, step, enctype, 0, 1);
            int enctypeString = Packet.byteArrayToInt_Little(enctype);
            step++;
            byte[] signal = new byte[1];
            System.arraycopy(data, step, signal, 0, 1);
            Packet.byteArrayToInt_Little(signal);
            step++;
            byte[] status = new byte[1];
            System.arraycopy(data, step, status, 0, 1);
            Packet.byteArrayToInt_Little(status);

            APInfo apInfo = new APInfo();
            apInfo.setEnctype((byte) enctypeString);
            apInfo.setMode((byte) modeString);
            apInfo.setSsid(ssidName);
            apInfos.add(apInfo);
        }
        return apInfos;
    }

    public void ptz(int d) {
        // Does nothing unless start has an open stream; direction values other than 0 to 3 leave
        // the code at 0.
        if (currentAvIndex >= 0) {
            // map direction index to PTZ control code
            byte pc = 0;
            switch (d) {
                case 0:
                    pc = 0x03;
                    break;
                case 1:
                    pc = 0x06;
                    break;
                case 2:
                    pc = 0x01;
                    break;
                case 3:
                    pc = 0x02;
                    break;
            }
            byte[] b = AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(pc, (byte) 8, (byte) 0, (byte) 0, (byte) 0, (byte) currentAvIndex);
            // Sent on the streaming session's index from the caller's thread while VideoThread
            // keeps receiving.
            com.tutk.IOTC.AVAPIs.avSendIOCtrl(currentAvIndex, 4097, b, b.length);

        }
    }

    /**
     * Static nested, so it reads only the static exitFlg and listener list; start creates one per
     * stream.
     */
    public static class VideoThread implements Runnable {

        static final int FRAME_INFO_SIZE = 16;
        /**
         * Caps a single frame at 512000 bytes.
         */
        static final int VIDEO_BUF_SIZE = 512000;
        /**
         * Stays true once set, so after the first keyframe every later frame is passed on.
         */
        private boolean foundIFrame = false;
        private int avIndex;

        public VideoThread(int avIndex) {
            this.avIndex = avIndex;
        }

        @Override
        public void run() {
            byte[] frameInfo = new byte[FRAME_INFO_SIZE];
            // Both buffers are allocated once and reused for every frame.
            byte[] videoBuffer = new byte[VIDEO_BUF_SIZE];
            int[] outBufSize = new int[1];
            int[] outFrameSize = new int[1];
            int[] outFrmInfoBufSize = new int[1];
            // The loop ends on stop, on a session-ending error, or when the sleep is interrupted.
            while (!exitFlg) {
                int[] frameNumber = new int[1];
                // A non-negative result is the frame size in bytes, used as the length of the
                // dispatched frame.
                int ret = com.tutk.IOTC.AVAPIs.avRecvFrameData2(avIndex, videoBuffer, VIDEO_BUF_SIZE, outBufSize, outFrameSize, frameInfo, FRAME_INFO_SIZE, outFrmInfoBufSize, frameNumber);
                // Checked again after the blocking receive so a stop during the call returns
                // without dispatching; this path skips the Exit log.
                if (exitFlg) {
                    return;
                }
                // No data yet: wait 30 ms and poll again.
                if (ret == com.tutk.IOTC.AVAPIs.AV_ER_DATA_NOREADY) {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        System.out.println(e.getMessage());
                        break;
                    }
                    continue;
                } else if (ret == com.tutk.IOTC.AVAPIs.AV_ER_LOSED_THIS_FRAME) {
                    System.out.printf("[%s] Lost video frame number[%d]\n", Thread.currentThread().getName(), frameNumber[0]);
                    continue;
                } else if (ret == com.tutk.IOTC.AVAPIs.AV_ER_INCOMPLETE_FRAME) {
                    System.out.printf("[%s] Incomplete video frame number[%d]\n", Thread.currentThread().getName(), frameNumber[0]);
                    continue;
                } else if (ret == com.tutk.IOTC.AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
                    System.out.printf("[%s] AV_ER_SESSION_CLOSE_BY_REMOTE\n", Thread.currentThread().getName());
                    break;
                } else if (ret == com.tutk.IOTC.AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT) {
                    System.out.printf("[%s] AV_ER_REMOTE_TIMEOUT_DISCONNECT\n", Thread.currentThread().getName());
                    break;
                } else if (ret == -20010) {
                    System.out.printf("[%s] Session cant be used anymore\n", Thread.currentThread().getName());
                    break;
                } else if (ret < 0) {
                    System.out.printf("[%s] avRecvFrameData2 error[%d]\n", Thread.currentThread().getName(), ret);
                    break;
                } else {
                    // dispatch nothing until an IDR slice or SPS NAL unit has been seen
                    if (videoBuffer[4] == 0x65 || videoBuffer[4] == 0x67) {
                        foundIFrame = true;
                    }
                    if (foundIFrame) {
                        H264FrameInfo h264FrameInfo = new H264FrameInfo(videoBuffer, ret, null);
                        // Listeners are called in turn on this thread; one throwing does not stop
                        // the others or the loop.
                        for (H264DataListener listener : listenerSnapshot()) {
                            try {
                                listener.onReceiveFrameData(h264FrameInfo);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
            System.out.printf("[%s] Exit\n", Thread.currentThread().getName());
        }
    }

}
