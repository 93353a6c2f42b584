/*
 * Stand-in for TUTK's AV SDK (a native library, not served by any registry here): AV channels on
 * IOTCAPIs sessions, carrying IOCTRLs, video and audio to and from the in-process SimulatedCamera.
 * No network. Only the calls this app makes.
 */
package com.tutk.IOTC;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AVAPIs {
    public static final int AV_ER_NoERROR = 0;
    public static final int AV_ER_INVALID_SID = -20010;
    public static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_INCOMPLETE_FRAME = -20013;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;

    private static final ConcurrentHashMap<Integer, Channel> channels = new ConcurrentHashMap<Integer, Channel>();
    private static final AtomicInteger nextIndex = new AtomicInteger();

    /** An IOCTRL message from the camera to the app. */
    static class IOCtrl {
        final int type;
        final byte[] data;

        IOCtrl(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One open AV channel; the stream fields are driven by SimulatedCamera under the channel's lock. */
    static class Channel {
        final int index;
        final IOTCAPIs.Session session;
        final LinkedBlockingQueue<IOCtrl> ioCtrls = new LinkedBlockingQueue<IOCtrl>();
        volatile boolean closed;
        boolean videoOn;
        long videoStart;
        int videoFrame;
        boolean audioOn;
        long audioStart;
        int audioFrame;

        Channel(int index, IOTCAPIs.Session session) {
            this.index = index;
            this.session = session;
        }
    }

    private static Channel open(IOTCAPIs.Session session) {
        Channel channel = new Channel(nextIndex.getAndIncrement(), session);
        channels.put(channel.index, channel);
        return channel;
    }

    private static int close(int avIndex) {
        Channel channel = channels.remove(avIndex);
        if (channel == null) {
            return AV_ER_INVALID_SID;
        }
        channel.closed = true;
        return AV_ER_NoERROR;
    }

    static void closeChannels(IOTCAPIs.Session session) {
        for (Channel channel : channels.values()) {
            if (channel.session == session) {
                close(channel.index);
            }
        }
    }

    static int channelsTo(SimulatedCamera camera) {
        int n = 0;
        for (Channel channel : channels.values()) {
            if (channel.session.camera == camera) {
                n++;
            }
        }
        return n;
    }

    private static SimulatedCamera cameraOf(int sid) {
        IOTCAPIs.Session session = IOTCAPIs.sessions.get(sid);
        return session == null ? null : session.camera;
    }

    public static int avInitialize(int maxChannelNum) {
        return maxChannelNum;
    }

    /**
     * Closes every AV channel.
     */
    public static int avDeInitialize() {
        for (Integer index : channels.keySet()) {
            close(index);
        }
        return AV_ER_NoERROR;
    }

    /**
     * Opens an AV channel on a connected session and returns its index. The simulated camera
     * takes any account and password.
     */
    public static int avClientStart(int sid, String account, String password, int timeout, int[] servType, int channelId) {
        if (cameraOf(sid) == null) {
            return AV_ER_INVALID_SID;
        }
        servType[0] = 0;
        return open(IOTCAPIs.sessions.get(sid)).index;
    }

    public static int avClientStop(int avIndex) {
        return close(avIndex);
    }

    /**
     * Opens the channel on which the app sends audio to the camera. The camera joins only after
     * it was asked (IOCTRL 0x350) to listen on channelId; otherwise AV_ER_TIMEOUT, at once.
     */
    public static int avServStart(int sid, byte[] account, byte[] password, int timeoutSec, int servType, int channelId) {
        if (cameraOf(sid) == null) {
            return AV_ER_INVALID_SID;
        }
        IOTCAPIs.Session session = IOTCAPIs.sessions.get(sid);
        if (session.speakerChannel != channelId) {
            return AV_ER_TIMEOUT;
        }
        return open(session).index;
    }

    public static int avServStop(int avIndex) {
        return close(avIndex);
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int size) {
        Channel channel = channels.get(avIndex);
        if (channel == null) {
            return AV_ER_INVALID_SID;
        }
        channel.session.camera.onIOCtrl(channel, ioType, Arrays.copyOf(data, size));
        return AV_ER_NoERROR;
    }

    /**
     * Waits up to timeoutMs for the camera's next IOCTRL; returns its size, AV_ER_TIMEOUT, or
     * AV_ER_INVALID_SID once the channel is closed.
     */
    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int maxSize, int timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Channel channel = channels.get(avIndex);
            if (channel == null) {
                return AV_ER_INVALID_SID;
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return AV_ER_TIMEOUT;
            }
            IOCtrl ioCtrl;
            try {
                ioCtrl = channel.ioCtrls.poll(Math.min(left, 100), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return AV_ER_TIMEOUT;
            }
            if (ioCtrl != null) {
                int size = Math.min(ioCtrl.data.length, maxSize);
                System.arraycopy(ioCtrl.data, 0, buf, 0, size);
                ioType[0] = ioCtrl.type;
                return size;
            }
        }
    }

    /**
     * Returns the next video frame's size, or AV_ER_DATA_NOREADY when none is due yet.
     */
    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufMaxSize, int[] outBufSize, int[] outFrameSize,
                                       byte[] frameInfo, int frameInfoMaxSize, int[] outFrameInfoSize, int[] frameNumber) {
        Channel channel = channels.get(avIndex);
        if (channel == null) {
            return AV_ER_INVALID_SID;
        }
        int size = channel.session.camera.readVideoFrame(channel, buf, frameInfo, frameNumber);
        if (size > 0) {
            outBufSize[0] = size;
            outFrameSize[0] = size;
            outFrameInfoSize[0] = SimulatedCamera.FRAME_INFO_SIZE;
        }
        return size;
    }

    /**
     * The number of audio frames waiting to be read.
     */
    public static int avCheckAudioBuf(int avIndex) {
        Channel channel = channels.get(avIndex);
        if (channel == null) {
            return AV_ER_INVALID_SID;
        }
        return channel.session.camera.audioFramesReady(channel);
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int bufMaxSize, byte[] frameInfo, int frameInfoMaxSize, int[] frameNumber) {
        Channel channel = channels.get(avIndex);
        if (channel == null) {
            return AV_ER_INVALID_SID;
        }
        return channel.session.camera.readAudioFrame(channel, buf, frameInfo, frameNumber);
    }

    /**
     * Sends size bytes of audio on a channel opened by avServStart; the camera plays them.
     */
    public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int frameInfoSize) {
        Channel channel = channels.get(avIndex);
        if (channel == null) {
            return AV_ER_INVALID_SID;
        }
        return AV_ER_NoERROR;
    }
}
