package cc.drarirel.av;

/**
 * An audio frame; audioType is the codec id from the frame's header.
 */
public class AudioFrameInfo extends FrameData {
    private short audioType;

    public AudioFrameInfo(int length) {
        super(length);
    }

    public short getAudioType() {
        return audioType;
    }

    public void setAudioType(short audioType) {
        this.audioType = audioType;
    }
}
