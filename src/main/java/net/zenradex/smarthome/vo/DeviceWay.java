/*
 * Holds the state and settings of one way of a device, together with nested curtain, remote key,
 * KNX command, security, keypad and binder objects. Each new instance gets a random UUID id and
 * non-null nested objects, lists and maps, which callers read and change in place through the
 * getters. Most members only store values. getActualSensorValue is the one computed result: it
 * divides the raw sensor string by sensorValueRatio and rounds the quotient to a scale taken from
 * that ratio.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceWay implements Serializable{
	/**
	 * Public flag read and written directly, separate from the private selected field and its
	 * accessors.
	 */
	public boolean displaySelected = false;
	private static final long serialVersionUID = 3559488460216101145L;
	/**
	 * Each new instance gets a fresh random UUID; setId or deserialization replaces it.
	 * Devices.findByWayId matches ways on this value.
	 */
	private String id = UUID.randomUUID().toString();
	private String name = "";
	private int gangIndex = 0;
	private String code = "";
	private String groupName = "";
	private FunctionType functionType = FunctionType.UNDEFINE;
	private DeviceWayStatus status = DeviceWayStatus.OFF;
	/**
	 * Brightness and colorTemp both start at 5 here, unlike DeviceSettingVO, where brightness
	 * starts as null.
	 */
	private Integer brightness = 5;
	private Integer colorTemp = 5;
	private Curtain curtain = new Curtain();
	private RemoteKey remoteKey = new RemoteKey();
	private KNXCmd knxCmd = new KNXCmd();
	private Security security = new Security();
	private Keypad keypad = new Keypad();
	private String sensorValue = "";
	private String parentName;
	/**
	 * The min and max sensor values default to 0 and are only stored; getActualSensorValue does
	 * not clamp to them.
	 */
	private int maxSensorValue = 0;
	private int minSensorValue = 0;
	private String unitSensorValue = "";
	private long statusTransformTime = 0L;
	/**
	 * A ratio of 1 makes getActualSensorValue return sensorValue unchanged.
	 */
	private int sensorValueRatio = 1;
	private boolean selected = false;
	/**
	 * exValues and groups are handed out live by their getters, so changes made through them alter
	 * this way.
	 */
	private Map<String, String> exValues = new HashMap<String, String>();
	private List<DeviceGroup> groups = new ArrayList<DeviceGroup>();

	/** 设备绑定信息 */
	private IRConvertorInductorBinder irConvertorInductorBinder = new IRConvertorInductorBinder();

	private String picData;
	/** 图片上次修改时间 */
	protected long picUploadTime;

	public DeviceWay() {
	}

	public DeviceWay(String name) {
		this.name = name;
	}
	
	public DeviceWay(String name, String groupName) {
		this.name = name;
		this.groupName = groupName;
	}

	public String getPicData() {
		return picData;
	}

	public void setPicData(String picData) {
		this.picData = picData;
	}

	public long getPicUploadTime() {
		return picUploadTime;
	}

	public void setPicUploadTime(long picUploadTime) {
		this.picUploadTime = picUploadTime;
	}

	public int getSensorValueRatio() {
		return sensorValueRatio;
	}

	public void setSensorValueRatio(int sensorValueRatio) {
		this.sensorValueRatio = sensorValueRatio;
	}

	public Keypad getKeypad() {
		return keypad;
	}

	public void setKeypad(Keypad keypad) {
		this.keypad = keypad;
	}

	public Security getSecurity() {
		return security;
	}

	public void setSecurity(Security security) {
		this.security = security;
	}

	public RemoteKey getRemoteKey() {
		return remoteKey;
	}

	public void setRemoteKey(RemoteKey remoteKey) {
		this.remoteKey = remoteKey;
	}

	public Integer getBrightness() {
		return brightness;
	}

	public void setBrightness(Integer brightness) {
		this.brightness = brightness;
	}

	public Integer getColorTemp() {
		return colorTemp;
	}

	public void setColorTemp(Integer colorTemp) {
		this.colorTemp = colorTemp;
	}

	public DeviceWayStatus getStatus() {
		return status;
	}

	public void setStatus(DeviceWayStatus status) {
		this.status = status;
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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Curtain getCurtain() {
		return curtain;
	}

	public void setCurtain(Curtain curtain) {
		this.curtain = curtain;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		// Prints only id, name, groupName and remoteKey.
		return "DeviceWay [id=" + id + ", name=" + name + ", groupName="
				+ groupName + ", remoteKey=" + remoteKey + "]";
	}

	public FunctionType getFunctionType() {
		return functionType;
	}

	public void setFunctionType(FunctionType functionType) {
		this.functionType = functionType;
	}

	public String getSensorValue() {
		return sensorValue;
	}

	public void setSensorValue(String sensorValue) {
		this.sensorValue = sensorValue;
	}

	public int getMaxSensorValue() {
		return maxSensorValue;
	}

	public void setMaxSensorValue(int maxSensorValue) {
		this.maxSensorValue = maxSensorValue;
	}

	public int getMinSensorValue() {
		return minSensorValue;
	}

	public void setMinSensorValue(int minSensorValue) {
		this.minSensorValue = minSensorValue;
	}

	public String getUnitSensorValue() {
		return unitSensorValue;
	}

	public void setUnitSensorValue(String unitSensorValue) {
		this.unitSensorValue = unitSensorValue;
	}

	public long getStatusTransformTime() {
		return statusTransformTime;
	}

	public void setStatusTransformTime(long statusTransformTime) {
		this.statusTransformTime = statusTransformTime;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/**
	 * Returns the sensor reading scaled by sensorValueRatio, as text.
	 */
	public String getActualSensorValue() {
		String v = getSensorValue();
		// With a ratio of exactly 1 the raw string is returned as is, even when it is empty or not
		// numeric.
		if (getSensorValueRatio() != 1) {
			// The number of characters in the ratio becomes the rounding scale: a ratio of 10
			// gives scale 2 and a ratio of 100 gives scale 3.
			String os = "" + getSensorValueRatio();
			// parseDouble throws NumberFormatException for text that is not numeric, including the
			// default empty string. A ratio of 0 yields Infinity, which the BigDecimal constructor
			// rejects with NumberFormatException.
			Double n = Double.parseDouble(getSensorValue())
					/ getSensorValueRatio();
			// Example: "235" with ratio 10 gives 23.5, which is rounded half-up to 23.50, and
			// doubleValue drops the trailing zero to give "23.5". Likewise, "1234" with ratio 100
			// gives "12.34".
			v = ""
					+ new BigDecimal(n).setScale(os.length(),
							BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return v;
	}

	public IRConvertorInductorBinder getIrConvertorInductorBinder() {
		return irConvertorInductorBinder;
	}

	public void setIrConvertorInductorBinder(
			IRConvertorInductorBinder irConvertorInductorBinder) {
		this.irConvertorInductorBinder = irConvertorInductorBinder;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Map<String, String> getExValues() {
		return exValues;
	}

	public void setExValues(Map<String, String> exValues) {
		this.exValues = exValues;
	}

	public List<DeviceGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<DeviceGroup> groups) {
		this.groups = groups;
	}

	public int getGangIndex() {
		return gangIndex;
	}

	public void setGangIndex(int gangIndex) {
		this.gangIndex = gangIndex;
	}

}
