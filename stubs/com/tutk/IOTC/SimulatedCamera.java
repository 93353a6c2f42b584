/*
 * Part of the stand-in for TUTK's IOTC/AV SDK (not served by any registry here): the device side.
 * A simulated IP camera living in this process. It answers the IOCTRL requests the app sends and
 * makes small video and audio frames on the fly. No network.
 */
package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class SimulatedCamera {
    /** The one camera that IOTCAPIs.IOTC_Lan_Search finds. */
    static final String LAN_UID = "SIMCAM00000000000001";
    static final int FRAME_INFO_SIZE = 16;

    private static final int VIDEO_FPS = 15;
    /** Every GOP-th frame is a key frame. */
    private static final int GOP = 15;
    private static final int VIDEO_FRAME_SIZE = 64;
    /** 20 ms of 8 kHz 16-bit mono PCM. */
    private static final int AUDIO_FRAME_MS = 20;
    private static final int AUDIO_FRAME_SIZE = 320;
    /** Frames the camera keeps for a slow reader; older ones are dropped. */
    private static final int AUDIO_BUFFER_FRAMES = 25;
    private static final short CODEC_VIDEO_H264 = 0x4E;
    private static final short CODEC_AUDIO_PCM = 0x8C;
    /** 8 kHz, 16 bit, mono. */
    private static final byte AUDIO_FLAGS = 2;
    /** Size of a record file name, zero-padded. */
    private static final int NAME_SIZE = 136;
    /** Names per 1830 reply, so that a reply fits the app's 1024-byte buffer. */
    private static final int NAMES_PER_REPLY = 7;
    /** The camera records every day from these hours. */
    private static final int[] RECORD_HOURS = {8, 12, 20};

    private static final ConcurrentHashMap<String, SimulatedCamera> cameras = new ConcurrentHashMap<String, SimulatedCamera>();

    private int pan;
    private int tilt;
    private String wifiSsid;
    private byte wifiMode;
    private byte wifiEnctype;

    private SimulatedCamera() {
    }

    /**
     * The camera with this UID, or null when no camera answers: only UIDs of the TUTK form, 20
     * letters and digits, are answered. The same UID always reaches the same camera.
     */
    static SimulatedCamera reach(String uid) {
        if (uid == null || !uid.matches("[A-Za-z0-9]{20}")) {
            return null;
        }
        SimulatedCamera camera = cameras.get(uid);
        if (camera == null) {
            cameras.putIfAbsent(uid, new SimulatedCamera());
            camera = cameras.get(uid);
        }
        return camera;
    }

    /** For tests: {pan, tilt} of the camera with this UID, or null when no one has reached it yet. */
    public static int[] panTilt(String uid) {
        SimulatedCamera camera = uid == null ? null : cameras.get(uid);
        if (camera == null) {
            return null;
        }
        synchronized (camera) {
            return new int[]{camera.pan, camera.tilt};
        }
    }

    /** For tests: the number of AV channels open to the camera with this UID. */
    public static int openChannels(String uid) {
        SimulatedCamera camera = uid == null ? null : cameras.get(uid);
        return camera == null ? 0 : AVAPIs.channelsTo(camera);
    }

    void onIOCtrl(AVAPIs.Channel channel, int ioType, byte[] data) {
        switch (ioType) {
            case 0xFF:
                // the app's data delay setting: nothing to answer
                break;
            case 0x1FF:
            case 1831:
                // start of the live stream, or replay of a recording: the stream (re)starts with
                // a key frame
                synchronized (channel) {
                    channel.videoOn = true;
                    channel.videoStart = System.currentTimeMillis();
                    channel.videoFrame = 0;
                }
                break;
            case 0x300:
                synchronized (channel) {
                    channel.audioOn = true;
                    channel.audioStart = System.currentTimeMillis();
                    channel.audioFrame = 0;
                }
                break;
            case 0x301:
                synchronized (channel) {
                    channel.audioOn = false;
                }
                break;
            case 0x350:
                channel.session.speakerChannel = Packet.byteArrayToInt_Little(data, 0);
                break;
            case 0x351:
                channel.session.speakerChannel = -1;
                break;
            case 0x1001:
                ptz(data[0]);
                break;
            case 832:
                reply(channel, 833, apList());
                break;
            case 834:
                synchronized (this) {
                    wifiSsid = CToJavaUtil.getString(Arrays.copyOf(data, 32));
                    wifiMode = data[64];
                    wifiEnctype = data[65];
                }
                reply(channel, 835, new byte[4]);
                break;
            case 1828:
                sendRecordList(channel, readTime(data, 0), readTime(data, 8));
                break;
            case 1832:
                sendRecordSummary(channel, data);
                break;
            case 784: // SD card recording
            case 800: // stream quality
            case 804: // motion detection
            case 818: // password
            case 880: // video mode
            case 896: // format SD card
            case -16775866: // voice prompt language
            case -16775864: // door lock
                // done; the reply is the next type with result 0
                reply(channel, ioType + 1, new byte[4]);
                break;
            default:
                // not supported by this camera: no answer
                break;
        }
    }

    private void reply(AVAPIs.Channel channel, int ioType, byte[] data) {
        channel.ioCtrls.offer(new AVAPIs.IOCtrl(ioType, data));
    }

    /** Control codes 1 and 2 tilt up and down, 3 and 6 pan left and right. */
    private synchronized void ptz(byte control) {
        switch (control) {
            case 1:
                tilt++;
                break;
            case 2:
                tilt--;
                break;
            case 3:
                pan--;
                break;
            case 6:
                pan++;
                break;
        }
    }

    /** The 833 reply: a 4-byte count, then ssid[32], mode, enctype, signal, status per network. */
    private synchronized byte[] apList() {
        if (wifiSsid == null) {
            return new byte[4];
        }
        byte[] data = new byte[4 + 36];
        data[0] = 1;
        byte[] ssid = wifiSsid.getBytes();
        System.arraycopy(ssid, 0, data, 4, Math.min(ssid.length, 32));
        data[36] = wifiMode;
        data[37] = wifiEnctype;
        data[38] = 100;
        data[39] = 1;
        return data;
    }

    /** Reads a time field: year (2 bytes), month 1..12, day, hour, minute, second. */
    private static Calendar readTime(byte[] data, int offset) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Packet.byteArrayToShort_Little(data, offset), data[offset + 2] - 1, data[offset + 3],
                data[offset + 4], data[offset + 5], data[offset + 6]);
        return c;
    }

    /** The recordings that started on the day of c and before now, as start times. */
    private static List<Calendar> recordingsOn(Calendar c) {
        List<Calendar> list = new ArrayList<Calendar>();
        for (int hour : RECORD_HOURS) {
            Calendar start = (Calendar) c.clone();
            start.set(Calendar.HOUR_OF_DAY, hour);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);
            if (start.getTimeInMillis() <= System.currentTimeMillis()) {
                list.add(start);
            }
        }
        return list;
    }

    /**
     * Answers 1828 with the recordings that start in [from, to): first 1829 with their number,
     * then 1830 replies of a 4-byte count and that many names; at least one 1830 is sent.
     */
    private void sendRecordList(AVAPIs.Channel channel, Calendar from, Calendar to) {
        List<String> names = new ArrayList<String>();
        Calendar day = (Calendar) from.clone();
        while (day.before(to)) {
            for (Calendar start : recordingsOn(day)) {
                if (!start.before(from) && start.before(to)) {
                    names.add(String.format(Locale.US, "%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS.h264", start));
                }
            }
            day.add(Calendar.DATE, 1);
            day.set(Calendar.HOUR_OF_DAY, 0);
        }
        reply(channel, 1829, Packet.intToByteArray_Little(names.size()));
        int sent = 0;
        do {
            int count = Math.min(NAMES_PER_REPLY, names.size() - sent);
            byte[] data = new byte[4 + count * NAME_SIZE];
            System.arraycopy(Packet.intToByteArray_Little(count), 0, data, 0, 4);
            for (int i = 0; i < count; i++) {
                byte[] name = names.get(sent + i).getBytes();
                System.arraycopy(name, 0, data, 4 + i * NAME_SIZE, name.length);
            }
            reply(channel, 1830, data);
            sent += count;
        } while (sent < names.size());
    }

    /**
     * Answers 1832 with 1833: the number of recordings of each day from the first to the last
     * requested day (at most 31, as 4-byte counts), then the first day's time field and the
     * number of days.
     */
    private void sendRecordSummary(AVAPIs.Channel channel, byte[] request) {
        Calendar day = readTime(request, 0);
        Calendar last = readTime(request, 8);
        byte[] data = new byte[31 * 4 + 8 + 4];
        int days = 0;
        while (days < 31 && !day.after(last)) {
            System.arraycopy(Packet.intToByteArray_Little(recordingsOn(day).size()), 0, data, days * 4, 4);
            day.add(Calendar.DATE, 1);
            days++;
        }
        System.arraycopy(request, 0, data, 124, 8);
        System.arraycopy(Packet.intToByteArray_Little(days), 0, data, 132, 4);
        reply(channel, 1833, data);
    }

    /**
     * Writes the next frame when it is due (VIDEO_FPS a second): an H.264 start code, the NAL
     * header (0x65 for a key frame, else 0x41), then the frame number, pan and tilt and a filler.
     */
    int readVideoFrame(AVAPIs.Channel channel, byte[] buf, byte[] frameInfo, int[] frameNumber) {
        int n;
        long elapsed;
        synchronized (channel) {
            elapsed = System.currentTimeMillis() - channel.videoStart;
            if (!channel.videoOn || channel.videoFrame * 1000L / VIDEO_FPS > elapsed) {
                return AVAPIs.AV_ER_DATA_NOREADY;
            }
            n = channel.videoFrame++;
        }
        boolean key = n % GOP == 0;
        buf[0] = 0;
        buf[1] = 0;
        buf[2] = 0;
        buf[3] = 1;
        buf[4] = (byte) (key ? 0x65 : 0x41);
        System.arraycopy(Packet.intToByteArray_Little(n), 0, buf, 5, 4);
        synchronized (this) {
            buf[9] = (byte) pan;
            buf[10] = (byte) tilt;
        }
        for (int i = 11; i < VIDEO_FRAME_SIZE; i++) {
            buf[i] = (byte) (n + i);
        }
        writeFrameInfo(frameInfo, CODEC_VIDEO_H264, (byte) (key ? 1 : 0), (int) (n * 1000L / VIDEO_FPS));
        frameNumber[0] = n;
        return VIDEO_FRAME_SIZE;
    }

    /**
     * Audio frames made since audio was started and not read yet, at most AUDIO_BUFFER_FRAMES.
     */
    int audioFramesReady(AVAPIs.Channel channel) {
        synchronized (channel) {
            if (!channel.audioOn) {
                return 0;
            }
            int made = (int) ((System.currentTimeMillis() - channel.audioStart) / AUDIO_FRAME_MS);
            if (made - channel.audioFrame > AUDIO_BUFFER_FRAMES) {
                channel.audioFrame = made - AUDIO_BUFFER_FRAMES;
            }
            return made - channel.audioFrame;
        }
    }

    /**
     * Writes the next audio frame: 20 ms of a 400 Hz tone as 16-bit little-endian PCM.
     */
    int readAudioFrame(AVAPIs.Channel channel, byte[] buf, byte[] frameInfo, int[] frameNumber) {
        int n;
        synchronized (channel) {
            if (audioFramesReady(channel) < 1) {
                return AVAPIs.AV_ER_DATA_NOREADY;
            }
            n = channel.audioFrame++;
        }
        int samples = AUDIO_FRAME_SIZE / 2;
        for (int i = 0; i < samples; i++) {
            long k = (long) n * samples + i;
            short s = (short) (2000 * Math.sin(2 * Math.PI * 400 * k / 8000.0));
            buf[2 * i] = (byte) s;
            buf[2 * i + 1] = (byte) (s >> 8);
        }
        writeFrameInfo(frameInfo, CODEC_AUDIO_PCM, AUDIO_FLAGS, n * AUDIO_FRAME_MS);
        frameNumber[0] = n;
        return AUDIO_FRAME_SIZE;
    }

    /** codec (2 bytes), flags, camera index, online count, 7 reserved bytes, timestamp in ms. */
    private static void writeFrameInfo(byte[] frameInfo, short codec, byte flags, int timestamp) {
        Arrays.fill(frameInfo, 0, FRAME_INFO_SIZE, (byte) 0);
        System.arraycopy(Packet.shortToByteArray_Little(codec), 0, frameInfo, 0, 2);
        frameInfo[2] = flags;
        frameInfo[4] = 1;
        System.arraycopy(Packet.intToByteArray_Little(timestamp), 0, frameInfo, 12, 4);
    }
}
