/*
 * Holds the state of one air remote: its device id, name, type and function; the selected
 * temperature, wind, exhaust and air mode as strings; on/off; the set of supported air modes; two
 * maps of string lists for temperature and wind data; and the bound IAQ MAC plus the heat and
 * anion switch ids, names and channel ids. The constructor gives every string field a non-null
 * default and leaves deviceType, functionType and device null until they are set. Only getAirModes
 * and getCurrentSelectedAirMode do more than read a field, and both can change stored state while
 * reading.
 */
package net.zenradex.smarthome.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.FunctionType;

public class AirRemote implements java.io.Serializable {
    /**
     * Fixed serialization id; if it is changed, instances serialized with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -7547866992214352147L;
    private String deviceId;
    private String deviceName;

    private DeviceType deviceType;

    private FunctionType functionType;
    private Device device;

    /**
     * Defaults are empty strings for ids, names and bindings, off, temperature "0", wind "3",
     * exhaust "0", air mode "DISCHARGE" and an empty mode set. "DISCHARGE" survives a read only
     * while airModes is empty or contains it.
     */
    public AirRemote() {
        super();
        this.deviceId = "";
        this.deviceName = "";

        this.bindIAQMac = "";

        this.bindHeatSwitchDevId = "";
        this.bindHeatSwitchName = "";
        this.bindHeatSwitchWayId = "";

        this.bindAnionSwitchDevId = "";
        this.bindAnionSwitchName = "";
        this.bindAnionSwitchWayId = "";

        isOn = false;
        currentSelectedTemperature = "0";
        currentSelectedWind = "3";
        currentSelectedAirMode = "DISCHARGE";
        airModes = new HashSet<String>();
        currentSelectedExhaustValue = "0";
    }

    private String currentSelectedTemperature; // 遥控器选择温度参数
    private String currentSelectedWind; // 遥控器选择风速参数
    private String currentSelectedExhaustValue;// 遥控器选择的排风
    private String currentSelectedAirMode; // 遥控器选择空气模式
    /**
     * 绑定的IAQ设备Mac
     */
    private String bindIAQMac;
    /**
     * 绑定的取暖开关设备id
     */
    private String bindHeatSwitchDevId;
    /**
     * 绑定的取暖开关名字
     */
    private String bindHeatSwitchName;
    /**
     * 绑定的取暖开关通道id
     */
    private String bindHeatSwitchWayId;
    /**
     * 绑定的负离子开关设备id
     */
    private String bindAnionSwitchDevId;
    /**
     * 绑定的负离子开关名字
     */
    private String bindAnionSwitchName;
    /**
     * 绑定的负离子开关通道id
     */
    private String bindAnionSwitchWayId;

    /**
     * Both maps start empty. The setters store the caller's map object itself, so later changes to
     * that map show up here.
     */
    private Map<String, List<String>> mTempDatasMap = new HashMap<>();
    private Map<String, List<String>> mWindDatasMap = new HashMap<>();

    private boolean isOn;
    /**
     * Null only after setAirModes(null); getAirModes then recreates an empty set.
     */
    private Set<String> airModes;


    public Map<String, List<String>> getmTempDatasMap() {
        return mTempDatasMap;
    }

    public void setmTempDatasMap(Map<String, List<String>> mTempDatasMap) {
        this.mTempDatasMap = mTempDatasMap;
    }

    public Map<String, List<String>> getmWindDatasMap() {
        return mWindDatasMap;
    }

    public void setmWindDatasMap(Map<String, List<String>> mWindDatasMap) {
        this.mWindDatasMap = mWindDatasMap;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
    }


    /**
     * Returns the live set, not a copy, so adding to it changes the supported modes that
     * getCurrentSelectedAirMode checks against.
     */
    public Set<String> getAirModes() {
        if (airModes == null) {
            airModes = new HashSet<>();
        }
        return airModes;
    }

    public void setAirModes(Set<String> airModes) {
        this.airModes = airModes;
    }


    @Override
    public String toString() {
        // Leaves out the name, the selected values and all binding fields.
        return "AirRemote [deviceId=" + deviceId + ", mTempDatasMap="
                + mTempDatasMap + ", mWindDatasMap=" + mWindDatasMap
                + ", isOn=" + isOn + ", airModes=" + airModes + "]";
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCurrentSelectedTemperature() {
        return currentSelectedTemperature;
    }

    public void setCurrentSelectedTemperature(String currentSelectedTemperature) {
        this.currentSelectedTemperature = currentSelectedTemperature;
    }

    public String getCurrentSelectedWind() {
        return currentSelectedWind;
    }

    public void setCurrentSelectedWind(String currentSelectedWind) {
        this.currentSelectedWind = currentSelectedWind;
    }


    /**
     * Reads the selected mode and may rewrite it. Example: with airModes {"COOL", "HEAT"} and
     * "DISCHARGE" selected there is no match, so the field becomes the set's first element in
     * HashSet iteration order (not insertion order) and keeps that value for later calls. With an
     * empty set the stored value is returned unchanged. A null selection never matches and is
     * replaced the same way.
     */
    public String getCurrentSelectedAirMode() {
        // 当前模式不在支持的模式中时，改用第一个支持的模式
        boolean isThirdDevice = true;
        // Going through getAirModes here makes airModes non-null before the field is read directly
        // below.
        for (String mode : getAirModes()) {
            if (mode.equals(currentSelectedAirMode)) {
                isThirdDevice = false;
                break;
            }
        }
        // isThirdDevice stays true only when no supported mode equals the selection.
        if (isThirdDevice && airModes.size() > 0) {
            currentSelectedAirMode = airModes.iterator().next();
        }
        return currentSelectedAirMode;
    }

    public void setCurrentSelectedAirMode(String currentSelectedAirMode) {
        this.currentSelectedAirMode = currentSelectedAirMode;
    }


    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @return bindIAQMac
     */
    public String getBindIAQMac() {
        return bindIAQMac;
    }

    /**
     * @param bindIAQMac 要设置的 bindIAQMac
     */
    public void setBindIAQMac(String bindIAQMac) {
        this.bindIAQMac = bindIAQMac;
    }

    /**
     * @return bindHeatSwitchDevId
     */
    public String getBindHeatSwitchDevId() {
        return bindHeatSwitchDevId;
    }

    /**
     * @param bindHeatSwitchDevId 要设置的 bindHeatSwitchDevId
     */
    public void setBindHeatSwitchDevId(String bindHeatSwitchDevId) {
        this.bindHeatSwitchDevId = bindHeatSwitchDevId;
    }

    /**
     * @return bindHeatSwitchName
     */
    public String getBindHeatSwitchName() {
        return bindHeatSwitchName;
    }

    /**
     * @param bindHeatSwitchName 要设置的 bindHeatSwitchName
     */
    public void setBindHeatSwitchName(String bindHeatSwitchName) {
        this.bindHeatSwitchName = bindHeatSwitchName;
    }

    /**
     * @return bindHeatSwitchWayId
     */
    public String getBindHeatSwitchWayId() {
        return bindHeatSwitchWayId;
    }

    /**
     * @param bindHeatSwitchWayId 要设置的 bindHeatSwitchWayId
     */
    public void setBindHeatSwitchWayId(String bindHeatSwitchWayId) {
        this.bindHeatSwitchWayId = bindHeatSwitchWayId;
    }

    /**
     * @return bindAnionSwitchDevId
     */
    public String getBindAnionSwitchDevId() {
        return bindAnionSwitchDevId;
    }

    /**
     * @param bindAnionSwitchDevId 要设置的 bindAnionSwitchDevId
     */
    public void setBindAnionSwitchDevId(String bindAnionSwitchDevId) {
        this.bindAnionSwitchDevId = bindAnionSwitchDevId;
    }

    /**
     * @return bindAnionSwitchName
     */
    public String getBindAnionSwitchName() {
        return bindAnionSwitchName;
    }

    /**
     * @param bindAnionSwitchName 要设置的 bindAnionSwitchName
     */
    public void setBindAnionSwitchName(String bindAnionSwitchName) {
        this.bindAnionSwitchName = bindAnionSwitchName;
    }

    /**
     * @return bindAnionSwitchWayId
     */
    public String getBindAnionSwitchWayId() {
        return bindAnionSwitchWayId;
    }

    /**
     * @param bindAnionSwitchWayId 要设置的 bindAnionSwitchWayId
     */
    public void setBindAnionSwitchWayId(String bindAnionSwitchWayId) {
        this.bindAnionSwitchWayId = bindAnionSwitchWayId;
    }

    public void setFunctionType(FunctionType functionType) {
        this.functionType = functionType;
    }

    public FunctionType getFunctionType() {
        return functionType;
    }

    public String getCurrentSelectedExhaustValue() {
        return currentSelectedExhaustValue;
    }

    public void setCurrentSelectedExhaustValue(String currentSelectedExhaustValue) {
        this.currentSelectedExhaustValue = currentSelectedExhaustValue;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

}
