package cc.zenradex.ipc;

import java.util.Arrays;

/**
 * One H.264 frame handed to an H264DataListener. The bytes are copied, because the readers reuse
 * their buffers and may queue the frame for another thread.
 */
public class H264FrameInfo {
    private byte[] videoBuffer;
    private int length;
    /** The SDK's 16-byte frame header, or null when the source has none. */
    private byte[] frameInfo;
    /** Arrival time in microseconds, used as the decoder's presentation time. */
    private long time;

    public H264FrameInfo(byte[] buffer, int length, byte[] frameInfo) {
        this.videoBuffer = Arrays.copyOf(buffer, length);
        this.length = length;
        this.frameInfo = frameInfo;
        this.time = System.nanoTime() / 1000;
    }

    public byte[] getVideoBuffer() {
        return videoBuffer;
    }

    public int getLength() {
        return length;
    }

    public byte[] getFrameInfo() {
        return frameInfo;
    }

    public long getTime() {
        return time;
    }
}
