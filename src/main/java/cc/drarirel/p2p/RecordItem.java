package cc.drarirel.p2p;

/**
 * One recording on the camera's SD card, named as the camera names it; replay takes this name.
 */
public class RecordItem {
    private String fileName;

    public RecordItem(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
