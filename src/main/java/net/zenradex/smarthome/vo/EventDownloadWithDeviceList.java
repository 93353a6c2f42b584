/*
 * Wraps the list of EventDownloadItem entries. The list starts empty, and setItems swaps in the
 * caller's list by reference.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载按钮带有设备列表状态
 */
public class EventDownloadWithDeviceList implements Serializable {
    
    private List<EventDownloadItem> items = new ArrayList<EventDownloadItem>();
    
    public List<EventDownloadItem> getItems() {
        return items;
    }
    public void setItems(List<EventDownloadItem> items) {
        this.items = items;
    }
}
