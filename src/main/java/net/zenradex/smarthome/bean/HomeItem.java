package net.zenradex.smarthome.bean;

/**
 * One tile of the default home page: its title, icon and the page address it stands for.
 */
public class HomeItem {

    private String titleName;
    private String url;
    private int resId;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
