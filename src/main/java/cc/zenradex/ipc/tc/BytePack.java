package cc.zenradex.ipc.tc;

import java.util.Arrays;

/**
 * One UDP packet of a frame: a copy of its bytes and its place in the frame.
 */
public class BytePack {
    private byte[] b;
    private int len;
    private int num;

    public BytePack(byte[] data, int len, int num) {
        this.b = Arrays.copyOf(data, len);
        this.len = len;
        this.num = num;
    }

    public byte[] getB() {
        return b;
    }

    public int getLen() {
        return len;
    }

    public int getNum() {
        return num;
    }
}
