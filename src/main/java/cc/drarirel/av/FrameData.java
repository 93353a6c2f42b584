package cc.drarirel.av;

import cc.drarirel.p2p.FrameDataType;

import java.util.Arrays;

/**
 * One frame read from the camera. The bytes are copied, so the reader may reuse its buffer, and
 * getDataBuffer().length equals getLength().
 */
public class FrameData {
    private byte[] dataBuffer;
    private int length;
    /** Arrival time in microseconds, used as the decoder's presentation time. */
    private long time;
    private FrameDataType frameDataType;

    public FrameData(byte[] buffer, int length) {
        this(length);
        setDataBuffer(buffer);
    }

    protected FrameData(int length) {
        this.length = length;
        this.time = System.nanoTime() / 1000;
    }

    /**
     * Copies the first getLength() bytes of buffer.
     */
    public void setDataBuffer(byte[] buffer) {
        this.dataBuffer = Arrays.copyOf(buffer, length);
    }

    public byte[] getDataBuffer() {
        return dataBuffer;
    }

    public int getLength() {
        return length;
    }

    public long getTime() {
        return time;
    }

    public FrameDataType getFrameDataType() {
        return frameDataType;
    }

    public void setFrameDataType(FrameDataType frameDataType) {
        this.frameDataType = frameDataType;
    }
}
