/*
 * Gson maps the JSON key "items" onto the list; when that key is absent, items stays null.
 */
package net.zenradex.smarthome.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServerDeviceInfoList implements  Serializable{
    @SerializedName("items")
    private List<ServerDeviceInfo> items;

    public List<ServerDeviceInfo> getItems() {
        return items;
    }

    public void setItems(List<ServerDeviceInfo> items) {
        this.items = items;
    }
}
