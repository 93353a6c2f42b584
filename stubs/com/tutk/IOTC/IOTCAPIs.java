/*
 * Stand-in for TUTK's IOTC P2P SDK (a native library, not served by any registry here): sessions
 * to in-process simulated cameras (SimulatedCamera), no network. Only the calls this app makes.
 */
package com.tutk.IOTC;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IOTCAPIs {
    public static final int IOTC_ER_NoERROR = 0;
    /** The device did not answer. */
    public static final int IOTC_ER_TIMEOUT = -13;
    public static final int IOTC_ER_INVALID_SID = -14;

    static final ConcurrentHashMap<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
    private static final AtomicInteger nextSid = new AtomicInteger();

    /** A session id; camera is null until a connect binds it to a device. */
    static class Session {
        final int sid;
        volatile SimulatedCamera camera;
        /** The channel on which the camera waits for the app's speaker audio, or -1. */
        volatile int speakerChannel = -1;

        Session(int sid) {
            this.sid = sid;
        }
    }

    /**
     * Nothing has to be set up for the simulated devices; always IOTC_ER_NoERROR.
     */
    public static int IOTC_Initialize2(int udpPort) {
        return IOTC_ER_NoERROR;
    }

    /**
     * Closes every session and its AV channels.
     */
    public static int IOTC_DeInitialize() {
        for (Integer sid : sessions.keySet()) {
            IOTC_Session_Close(sid);
        }
        return IOTC_ER_NoERROR;
    }

    public static int IOTC_Get_SessionID() {
        int sid = nextSid.getAndIncrement();
        sessions.put(sid, new Session(sid));
        return sid;
    }

    /**
     * Takes a new session id and connects it; returns the session id, or the connect error.
     */
    public static int IOTC_Connect_ByUID(String uid) {
        int sid = IOTC_Get_SessionID();
        int ret = IOTC_Connect_ByUID_Parallel(uid, sid);
        if (ret < 0) {
            sessions.remove(sid);
        }
        return ret;
    }

    /**
     * Binds sid to the device with this UID. Only UIDs of the TUTK form (20 letters and digits)
     * reach a simulated camera; any other, null or empty UID gets IOTC_ER_TIMEOUT.
     */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        Session session = sessions.get(sid);
        if (session == null) {
            return IOTC_ER_INVALID_SID;
        }
        SimulatedCamera camera = SimulatedCamera.reach(uid);
        if (camera == null) {
            return IOTC_ER_TIMEOUT;
        }
        session.camera = camera;
        return sid;
    }

    public static int IOTC_Session_Close(int sid) {
        Session session = sessions.remove(sid);
        if (session == null) {
            return IOTC_ER_INVALID_SID;
        }
        AVAPIs.closeChannels(session);
        return IOTC_ER_NoERROR;
    }

    /**
     * The simulated cameras live in this process, so a connected session reports mode 2 (LAN).
     */
    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        Session session = sessions.get(sid);
        if (session == null || session.camera == null) {
            return IOTC_ER_INVALID_SID;
        }
        info.Mode = 2;
        return IOTC_ER_NoERROR;
    }

    /**
     * The simulated LAN holds one camera, SimulatedCamera.LAN_UID at 127.0.0.1; answers at once.
     * arrNum[0] gets the number of devices found.
     */
    public static st_LanSearchInfo[] IOTC_Lan_Search(int[] arrNum, int waitTimeMs) {
        st_LanSearchInfo info = new st_LanSearchInfo();
        info.UID = SimulatedCamera.LAN_UID.getBytes();
        info.IP = "127.0.0.1".getBytes();
        info.port = 0;
        arrNum[0] = 1;
        return new st_LanSearchInfo[]{info};
    }
}
