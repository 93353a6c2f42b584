package cc.drarirel.p2p;

/**
 * What a FrameData handed to a FrameDataListener carries.
 */
public enum FrameDataType {
    VIDEO,
    AUDIO
}
