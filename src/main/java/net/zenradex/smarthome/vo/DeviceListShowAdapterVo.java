/*
 * Holds one row of a device list display: a name, an id, a voType, an area name, a clickEnable
 * flag and a devId. The single constructor sets all six fields, which are then read and changed
 * through plain getters and setters.
 */
package net.zenradex.smarthome.vo;

//列表展示项
public class DeviceListShowAdapterVo {
    public DeviceListShowAdapterVo(String name, String id, int voType, String AreaName, int clickEnable,String devId)
    {
        this.name=name;
        this.id=id;
        this.voType=voType;
        this.areaName=AreaName;
        this.clickEnable=clickEnable;
        this.devId=devId;
    }
    /**
     * Field initializers run before the constructor body, and the six-argument constructor is the
     * only one and assigns every field, so these defaults are always overwritten, even by null
     * arguments.
     */
    private String devId="";
    private String name="";
    private String id="";
    private int voType=1;
    private String areaName="";
    private int clickEnable=1;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVoType() {
        return voType;
    }

    public void setVoType(int voType) {
        this.voType = voType;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(int clickEnable) {
        this.clickEnable = clickEnable;
    }
}
