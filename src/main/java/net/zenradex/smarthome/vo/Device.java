/*
 * Models one controllable device as a serializable list item. It carries identity and address
 * strings, power and voltage readings, attached sub-objects such as camera, remote or music info,
 * and an ordered list of DeviceWay channels that holds the per-channel state. Group names and
 * DeviceGroup lists are derived from the ways: setGroupName and newGroup write down into each way,
 * and getGroupName and collectWayGroup read back up. Equality and hashing use the id alone. Copies
 * come from myclone's Java-serialization round trip or from toSimple, which can Gson-copy and then
 * strips bulky sub-objects.
 */
package net.zenradex.smarthome.vo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 设备 拥有不同子设备
 */
public class Device implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = -3214506502064845396L;
    /**
     * 设备ID
     */
    private String id = UUID.randomUUID().toString();
    /**
     * 设备名字
     */
    private String name = "";
    /**
     * 设备类型
     */
    private DeviceType type;
    /**
     * 分组名称
     */
    private String groupName = "";
    /**
     * mac地址
     */
    private String mac = "";
    /**
     * 短地址
     */
    private String shortAdd = "";
    /**
     * 设备群组
     */
    private String deviceGroup = "";
    /**
     * 存储该子设备所属群组信息
     */
    private List<DeviceGroup> groups = new ArrayList<>();
    /**
     * 调光周期
     */
    private int dimPeriod = 3;
    /**
     * 子设备路列表
     */
    private List<DeviceWay> deviceWayList = new ArrayList<>();
    /**
     * 摄像机
     */
    private CameraInfo cameraInfo = new CameraInfo();
    /**
     * 红外遥控器
     */
    private RemoteInfo remoteInfo = new RemoteInfo();
    /**
     * 中央空调
     */
    private CentralAir centralAir = new CentralAir();
    /**
     * 指纹锁
     */
    private FingerprintLockInfo fingerprintLock = new FingerprintLockInfo();
    /**
     * 背景音乐
     */
    private BgMusic bgMusic = new BgMusic();

    /**
     * toSimple sets these four strings to null on the device it returns, along with powerMode and
     * the attached sub-objects.
     */
    private String hardwareVersion = "1";
    private String wifiSSID = "";
    private String wifiPassword = "";
    private String createTime = "";
    /**
     * 供电模式
     */
    private String powerMode;
    /**
     * 报警电压
     */
    private int alertVoltage = 2500;
    /**
     * 当前电压
     */
    private int currentVoltage = 0;
    /**
     * 最大电压
     */
    private int maxVoltage = 3000;
    /**
     * 最后一次上线时间
     */
    private long lastActiveTime = new Date().getTime();

    /**
     * 最后报警时间 (返回时间 LONG)
     */
    private long sensorLastAlarmTime = 0;

    /**
     * 监控频率
     */
    private int sensorMonitoringFrequancy = 300;
    /**
     * 功能名称
     */
    private String fuctionName = "";
    /**
     * 服务器ID
     */
    private String serverId = "";

    /**
     * 感量
     */
    private int inductancePowerThreshold = 5;

    private int vdt = 0;

    /**
     * 最小亮度限制
     */
    private int dimMinValue = 3;

    private int dimbootini = 2;

    public String getFuctionName() {
        return fuctionName;
    }

    public void setFuctionName(String fuctionName) {
        this.fuctionName = fuctionName;
    }

    public int getDimPeriod() {
        return dimPeriod;
    }

    public void setDimPeriod(int dimPeriod) {
        this.dimPeriod = dimPeriod;
    }

    /**
     * Replaces a null function type with UNDEFINE and stores it, so the dimmer and lock checks
     * below can call equals on the result safely. getItemType reads the raw field instead and can
     * still see null.
     */
    public FunctionType getFunctionType() {
        if (functionType == null) {
            functionType = FunctionType.UNDEFINE;
        }
        return functionType;
    }
    /**
     * Written by both setType(FunctionType) and setFunctionType; the two setters are
     * interchangeable.
     */
    private FunctionType functionType;
    /**
     * 列表项类型
     */
    public static final int SWITCH = 1;
    /**
     * Item types that getItemType reports to the multi-item list adapter; a device matching none
     * of them yields 0.
     */
    public static final int TEMPRATURE_CTL = 2;
    public static final int CURTAIN = 3;

    /**
     * This overload of setType takes a FunctionType rather than a DeviceType, so the argument's
     * static type decides which field changes.
     */
    public void setType(FunctionType functionType) {
        this.functionType = functionType;
    }

    public String getFunctionName() {
        return fuctionName;
    }

    public void setFunctionName(String fuctionName) {
        this.fuctionName = fuctionName;
    }


    /**
     * Builds the distinct group names across the given device's ways, storing each name as both
     * key and value so duplicates collapse. Each way's name is split on commas and empty pieces
     * are skipped; a way with a null or empty name adds "area:unknown". Example: ways named "a,b",
     * "b,,c" and "" give keys a, b, c and area:unknown. Pieces are not trimmed, so " b" and "b"
     * stay separate, and the HashMap order is unspecified.
     */
    public static Map<String, String> groupTags(Device group) {


        Map<String, String> map = new HashMap<String, String>();
        for (DeviceWay way : group.getDeviceWayList()) {
            if (way.getGroupName() != null && way.getGroupName().length() > 0) {

                //分组名称以逗号分隔
                String groups[] = way.getGroupName().split(",");
                for (String item : groups) {
                    if(item.length()>0)
                      map.put(item, item);
                }
            } else {
                map.put("area:unknown", "area:unknown");
            }
        }

        return map;
    }

    public RemoteInfo getRemoteInfo() {
        return remoteInfo;
    }

    public void setRemoteInfo(RemoteInfo remoteInfo) {
        this.remoteInfo = remoteInfo;
    }

    public FingerprintLockInfo getFingerprintLock() {
        return fingerprintLock;
    }

    public void setFingerprintLock(FingerprintLockInfo fingerprintLock) {
        this.fingerprintLock = fingerprintLock;
    }

    public Device() {
    }

    public String getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(String deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    /**
     * Copies the same raw string into every way currently in the list. Ways added afterwards keep
     * their own names, and the next getGroupName rebuilds the field from the ways rather than from
     * this value.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
        for (DeviceWay way : this.getDeviceWayList()) {
            way.setGroupName(groupName);

        }
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * Recomputes the name from the ways through groupTags, joins the distinct names with commas,
     * and caches the result, overwriting whatever setGroupName stored. Example: ways named "hall"
     * and null give "hall,area:unknown", in HashMap order. A device with no ways yields "".
     */
    public String getGroupName() {
        Map<String, String> map = Device.groupTags(this);
        String r = "";
        for (Map.Entry<String, String> item : map.entrySet()) {
            String key = item.getKey();
            if (r.equals("")) {
                r = key;
            } else {
                r = r + "," + key;
            }
        }
        groupName = r;
        return groupName;
    }

    /**
     * Returns the cached field without recomputing it, that is, whatever setGroupName or the last
     * getGroupName call stored.
     */
    public String getGroupNameOnly() {
        return groupName;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        if (type == null) {
            type = DeviceType.UNKNOWN;
        }
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public String getMac() {
        if (mac == null) {
            mac = "";
        }
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getShortAdd() {
        return shortAdd;
    }

    public void setShortAdd(String shortAdd) {
        this.shortAdd = shortAdd;
    }

    /**
     * Replaces a null list with an empty one and keeps it, so callers of this getter never receive
     * null. The lookup methods below rely on that.
     */
    public List<DeviceWay> getDeviceWayList() {
        if (deviceWayList == null) {
            deviceWayList = new ArrayList<>();
        }
        return deviceWayList;
    }

    /**
     * Has no initial value, so getAllAreas returns null until setAllAreas is called; apart from
     * toString, nothing else in this class reads it.
     */
    private ArrayList<String> allAreas;

    public ArrayList<String> getAllAreas() {
        return allAreas;
    }

    public void setAllAreas(ArrayList<String> allAreas) {
        this.allAreas = allAreas;
    }

    public void setDeviceWayList(List<DeviceWay> deviceWayList) {
        this.deviceWayList = deviceWayList;
    }

    /**
     * Appends to the field with no duplicate or id check. Insertion order is the order that
     * findWayNumber and changeStatus index by.
     */
    public void addDeviceWay(DeviceWay way) {
        deviceWayList.add(way);
    }


    /**
     * Returns the 1-based position of the first way with the given id, or 0 when none matches.
     * Example: a match at list index 2 returns 3. changeStatus and changeBrightness take 0-based
     * indexes instead.
     */
    public int findWayNumber(String id) {
        for (int index = 0; index < this.getDeviceWayList().size(); index++) {
            if (this.getDeviceWayList().get(index).getId().equals(id)) {
                return index + 1;
            }
        }
        return 0;
    }

    public int getVdt() {
        return vdt;
    }

    public void setVdt(int vdt) {
        this.vdt = vdt;
    }

    /**
     * The index is 0-based. An index past the last way is silently ignored, while a negative index
     * reaches List.get and throws IndexOutOfBoundsException.
     */
    public void changeStatus(int index, DeviceWayStatus status) {
        if (index > this.getDeviceWayList().size() - 1) {
            return;
        }
        this.getDeviceWayList().get(index).setStatus(status);
    }

    /**
     * Uses the same bounds rule as changeStatus.
     */
    public void changeBrightness(int index, int brightness) {
        if (index > this.getDeviceWayList().size() - 1) {
            return;
        }
        this.getDeviceWayList().get(index).setBrightness(brightness);
    }

    /**
     * Returns the first way whose id equals the argument, or null when none does.
     */
    public DeviceWay findDevWay(String way) {
        for (DeviceWay dev : this.getDeviceWayList()) {
            if (dev.getId().equals(way)) {
                return dev;
            }
        }
        return null;
    }

    /**
     * True only for security device types that have at least one way, and then only the first
     * way's flag is consulted, although setFullTimeWork writes to every way.
     */
    public boolean isFullTimeWork() {
        if (!this.isSecurityDevice()) {
            return false;
        }
        if (this.getDeviceWayList().size() < 1) {
            return false;
        }
        if (this.getDeviceWayList().get(0).getSecurity().isFullTimeWork()) {
            return true;
        }
        return false;
    }

    /**
     * Sets the flag on each way that has a security object and skips ways without one.
     */
    public void setFullTimeWork(boolean value) {
        if (this.getDeviceWayList() == null) {
            return;
        }
        for (DeviceWay way : this.getDeviceWayList()) {
            if (way.getSecurity() != null) {
                way.getSecurity().setFullTimeWork(value);
            }
        }
    }

    /**
     * Lists the device types treated as security devices; isFullTimeWork and canDownloadDevice
     * branch on this result.
     */
    public boolean isSecurityDevice() {
        return
                this.getType().equals(DeviceType.ALARM) ||
                        this.getType().equals(DeviceType.SENSOR) ||
                        this.getType().equals(DeviceType.FINGERPRINT_LOCK);
    }

    public boolean isVirtualRemote()
    {
        return this.getType().equals(DeviceType.VIRTUAL_AIR_REMOTE) ||
                this.getType().equals(DeviceType.VIRTUAL_TV_DVD_REMOTE)||
                this.getType().equals(DeviceType.VIRTUAL_RGB_REMOTE)||
                this.getType().equals(DeviceType.VIRTUAL_CUSTOM_REMOTE);
    }

    public void setFunctionType(FunctionType functionType) {
        this.functionType = functionType;
    }

    /**
     * getType and getFunctionType never return null, so these lock checks are plain equality
     * tests.
     */
    public boolean isLockFunctionType() {
        return DeviceType.FINGERPRINT_LOCK.equals(this.getType()) &&
                FunctionType.LOCK_FINGERPRINT.equals(this.getFunctionType());
    }

    public boolean isLockExitButton() {
        return DeviceType.FINGERPRINT_LOCK.equals(this.getType()) &&
                FunctionType.LOCK_EXIT_BUTTON.equals(this.getFunctionType());
    }

    /**
     * The voltage getters return a boxed Integer, and each setter is overloaded for Integer and
     * int. Passing a null Integer unboxes into the int field and throws NullPointerException. The
     * defaults are 2500 alert, 0 current and 3000 max.
     */
    public Integer getAlertVoltage() {
        return alertVoltage;
    }

    public void setAlertVoltage(Integer alertVoltage) {
        this.alertVoltage = alertVoltage;
    }

    public Integer getCurrentVoltage() {
        return currentVoltage;
    }

    public void setCurrentVoltage(Integer currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    public Integer getMaxVoltage() {
        return maxVoltage;
    }

    public void setMaxVoltage(Integer maxVoltage) {
        this.maxVoltage = maxVoltage;
    }

    public CentralAir getCentralAir() {
        return centralAir;
    }

    public void setCentralAir(CentralAir centralAir) {
        this.centralAir = centralAir;
    }

    /**
     * Identity is the id alone, which defaults to a random UUID, so instances with equal ids are
     * equal whatever else differs. Changing the id with setId while the device sits in a
     * hash-based collection leaves it filed under its old hash.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Device device = (Device) obj;
        return id.equals(device.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPowerMode() {
        return powerMode;
    }

    public void setPowerMode(String powerMode) {
        this.powerMode = powerMode;
    }

    public void setAlertVoltage(int alertVoltage) {
        this.alertVoltage = alertVoltage;
    }

    public void setCurrentVoltage(int currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    public void setMaxVoltage(int maxVoltage) {
        this.maxVoltage = maxVoltage;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public long getSensorLastAlarmTime() {
        return sensorLastAlarmTime;
    }

    public void setSensorLastAlarmTime(long sensorLastAlarmTime) {
        this.sensorLastAlarmTime = sensorLastAlarmTime;
    }

    public int getSensorMonitoringFrequancy() {
        return sensorMonitoringFrequancy;
    }

    public void setSensorMonitoringFrequancy(int sensorMonitoringFrequancy) {
        this.sensorMonitoringFrequancy = sensorMonitoringFrequancy;
    }


    /**
     * The flag is transient, so both copy paths drop it: myclone's Java serialization, and
     * toSimple's Gson round trip, which skips transient fields by default. Copies therefore start
     * unselected.
     */
    private transient boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The case labels are DeviceType constants. SWITCH and CURTAIN map to the matching item types.
     * Any other type returns TEMPRATURE_CTL when the raw functionType field equals TEMPRATURE_CTL,
     * and 0 otherwise, including when that field is null.
     */
    @Override
    public int getItemType() {
        switch (getType()) {
            case SWITCH:
                return Device.SWITCH;
            case CURTAIN:
                return Device.CURTAIN;
                default:
                    if(FunctionType.TEMPRATURE_CTL.equals(functionType))
                    {
                        return TEMPRATURE_CTL;
                    }

                    return 0;
        }
    }


    /**
     * With clone true, Gson turns the device into JSON and back, so the stripping below touches a
     * separate copy. With clone false, the passed-in device itself is stripped and returned. In
     * both cases the result loses its sub-objects, its Wi-Fi and version fields, and each way's
     * remote data, keypad and curtain.
     */
    public static  Device toSimple(Device item,boolean clone)
    {
    	
    	Device d2 = item;
    	if(clone)
    	{
    		Gson gson=new Gson();
        	String jsonString = gson.toJson(item);
        	Device d = gson.fromJson(jsonString, Device.class);
        	d2 = d;
        }

    	d2.setCentralAir(null);
    	d2.setCreateTime(null);
    	d2.setFingerprintLock(null);
    	d2.setHardwareVersion(null);
    	d2.setPowerMode(null);
    	d2.setRemoteInfo(null);
    	d2.setWifiPassword(null);
    	d2.setWifiSSID(null);
		d2.setCameraInfo(null);
    	d2.setBgMusic(null);
    	for(DeviceWay way:d2.getDeviceWayList())
    	{
    		// Every way needs a non-null remote key, because its irData and rsData are cleared
    		// through it.
    		way.getRemoteKey().setIrData("");    	
    		way.getRemoteKey().setRsData("");
    		way.setKeypad(null);
    		way.setCurtain(null);
    	}
    	
    	return d2;
    	
    }

    @Override
    public String toString() {
        return "Device{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", groupName='" + groupName + '\'' +
                ", mac='" + mac + '\'' +
                ", shortAdd='" + shortAdd + '\'' +
                ", deviceGroup='" + deviceGroup + '\'' +
                ", dimPeriod=" + dimPeriod +
                ", deviceWayList=" + deviceWayList +
                ", cameraInfo=" + cameraInfo +
                ", remoteInfo=" + remoteInfo +
                ", centralAir=" + centralAir +
                ", fingerprintLock=" + fingerprintLock +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", wifiSSID='" + wifiSSID + '\'' +
                ", wifiPassword='" + wifiPassword + '\'' +
                ", createTime='" + createTime + '\'' +
                ", powerMode='" + powerMode + '\'' +
                ", alertVoltage=" + alertVoltage +
                ", currentVoltage=" + currentVoltage +
                ", maxVoltage=" + maxVoltage +
                ", lastActiveTime=" + lastActiveTime +
                ", sensorLastAlarmTime=" + sensorLastAlarmTime +
                ", sensorMonitoringFrequancy=" + sensorMonitoringFrequancy +
                ", fuctionName='" + fuctionName + '\'' +
                ", functionType=" + functionType +
                ", allAreas=" + allAreas +
                ", isSelected=" + isSelected +
                '}';
    }

	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	

	public BgMusic getBgMusic()
	{
		return bgMusic;
	}

	public void setBgMusic(BgMusic bgMusic)
	{
		this.bgMusic = bgMusic;
	}

	public int getInductancePowerThreshold() {
		return inductancePowerThreshold;
	}

	public void setInductancePowerThreshold(int inductancePowerThreshold) {
		this.inductancePowerThreshold = inductancePowerThreshold;
	}

	public List<DeviceGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<DeviceGroup> groups) {
		this.groups = groups;
	}

	/**
	 * For each way and each requested name, adds a new DeviceGroup with that name unless one of
	 * the way's existing groups equals the name string under DeviceGroup.equals. It then rebuilds
	 * the device-level list, so that list becomes the union across all ways.
	 */
	public void newGroup(List<String> groups)
	{
		for (DeviceWay way : this.getDeviceWayList())
    	{
			for(String groupName :groups)
			{

				boolean flag=false;
				//对比是否已经存在分组
				for(DeviceGroup group :way.getGroups())
				{
					if(group.equals(groupName))
					{
						//存在则设置存在标志
						flag = true;
						break;
					}
				}
				//一个都没重复
				if(!flag)
				{
					//创建并赋值群组
					DeviceGroup group = new DeviceGroup();
					group.setName(groupName);
					//添加到子设备群组列表
					way.getGroups().add(group);
				}
			}
    	}
	    //收集主设备群组
		collectWayGroup();



	}

	/**
	 * 主设备收集子设备的群组合集
	 */
	private void collectWayGroup()
	{
		//清空主设备之前的群组信息
		groups.clear();
		//循环所有的子设备
		for (DeviceWay way : this.getDeviceWayList())
    	{
    		//列出所有的群组
    		for(DeviceGroup group: way.getGroups())
			{
				// After the device list is cleared, keeps the first group seen for each name
				// across all ways. It adds that same DeviceGroup object rather than a copy, so
				// device and way lists share instances. Example: ways holding [A, B] and [B, C]
				// leave the device with A, B and C, where B comes from the first way.
				boolean flag=false;
				for(DeviceGroup groupx: groups)
				{
					if(groupx.getName().equals(group.getName()))
					{
						flag=true;
						break;
					}
				}

				if(!flag)
				{
					//添加到主设备
					this.getGroups().add(group);
				}


			}
    	}

	}

	/**
	 * 是否为色温调光设备
	 */
	public boolean isVisibleDimmer() {
		// getFunctionType never yields null, so none of these checks can throw.
		return this.getFunctionType().equals(FunctionType.DIMMER_COLOR_TEMP) ||
				this.getFunctionType().equals(FunctionType.BC_COLORTEMPRATURE);
	}

	/**
	 * Adds BC_DIMMER to the two color-temperature types that isVisibleDimmer accepts; isDimmerV3
	 * is this set without DIMMER_COLOR_TEMP.
	 */
	public boolean isDimmerV2() {
		return this.getFunctionType().equals(FunctionType.DIMMER_COLOR_TEMP) ||
				this.getFunctionType().equals(FunctionType.BC_COLORTEMPRATURE) ||
				this.getFunctionType().equals(FunctionType.BC_DIMMER);
	}

	/**
	 *  色温模式和调光模式
	 */
	public boolean isDimmerV3() {
		return  this.getFunctionType().equals(FunctionType.BC_COLORTEMPRATURE) ||
				this.getFunctionType().equals(FunctionType.BC_DIMMER);
	}


	/**
	 * 克隆接口
	 */
	public Device myclone() {
		// Makes a deep copy through an in-memory object stream, so every object reachable from the
		// device must be Serializable. Otherwise writeObject throws NotSerializableException, an
		// IOException, which is printed and turned into a null return that callers must handle.
		try {
			// 将对象写到流里
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			oo.writeObject(this);
			// 从流里读出来
			ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
			ObjectInputStream oi = new ObjectInputStream(bi);
			return (Device)(oi.readObject());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}



	/**
	 * 最小亮度限制
	 */
	public int getDimMinValue() {
		return dimMinValue;
	}

	public void setDimMinValue(int dimMinValue) {
		this.dimMinValue = dimMinValue;
	}

	public int getDimbootini() {
		return dimbootini;
	}

	public void setDimbootini(int dimbootini) {
		this.dimbootini = dimbootini;
	}

	/**
	 * Returns false for security devices and BGM devices; every other type, UNKNOWN included,
	 * returns true.
	 */
	public boolean canDownloadDevice() {
		if(isSecurityDevice()) return false;

		if(DeviceType.BGM.equals(this.getType()))  return false;


		return true;
	}

	public int getEndDevice() {
		return endDevice;
	}

	public void setEndDevice(int endDevice) {
		this.endDevice = endDevice;
	}

	private int endDevice = 0;
}
