package net.zenradex.smarthome.bean;

/**
 * An air-conditioner mode as shown: its icon and label.
 */
public class AirMode {

    private int icon;
    private String name;

    public AirMode(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
