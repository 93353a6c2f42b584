/*
 * Orders devices by the name() string of their type, ignoring case, so devices of one type sort
 * together.
 */
package net.zenradex.smarthome.util;

import java.util.Comparator;

import net.zenradex.smarthome.vo.Device;

public class DviceCompator implements Comparator<Device> {
    @Override
    public int compare(Device old, Device news) {
        String oldId = old.getType().name();
        String newsId = news.getType().name();
        return oldId.compareToIgnoreCase(newsId);
    }
}
