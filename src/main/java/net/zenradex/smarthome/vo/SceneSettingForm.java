/*
 * Form model for editing a scene: it carries the scene being edited plus the devices, events,
 * local modes, device types, linked keys and global parameter names that go with it. Every list
 * starts empty and its getter returns the live list, so callers add to it directly; setters
 * replace the reference instead of copying. findDeviceById looks a device up in the devices list.
 */
package net.zenradex.smarthome.vo;

import java.util.ArrayList;
import java.util.List;

public class SceneSettingForm extends BaseForm {
	private boolean isNewScene = false;// 是否是增加
	private List<Device> devices = new ArrayList<>();// 该场景能使用的设备——可以支持本地模式的设备
	private List<Event> events = new ArrayList<>();// 事件
	/**
	 * A blank SceneVo by default, so getScene returns null only after setScene(null).
	 */
	private SceneVo scene = new SceneVo();// 当前场景
	private List<String> locals = new ArrayList<>();// 该场景所作为的本地模式
	private List<DeviceTypeForm> deviceTypes = new ArrayList<>(); // 各种设备类型;
	private List<String> alreadyRelKey = new ArrayList<>(); // 已关联的
	private List<String> allGlobalParameters = new ArrayList<>(); // 所有的全局参数

	public List<String> getAllGlobalParameters() {
		return allGlobalParameters;
	}

	public void setAllGlobalParameters(List<String> allGlobalParameters) {
		this.allGlobalParameters = allGlobalParameters;
	}

	public List<String> getAlreadyRelKey() {
		return alreadyRelKey;
	}

	public void setAlreadyRelKey(List<String> alreadyRelKey) {
		this.alreadyRelKey = alreadyRelKey;
	}

	public boolean isNewScene() {
		return isNewScene;
	}

	public void setNewScene(boolean isNewScene) {
		this.isNewScene = isNewScene;
	}

	public List<String> getLocals() {
		return locals;
	}

	public void setLocals(List<String> locals) {
		this.locals = locals;
	}

	public List<DeviceTypeForm> getDeviceTypes() {
		return deviceTypes;
	}

	public void setDeviceTypes(List<DeviceTypeForm> deviceTypes) {
		this.deviceTypes = deviceTypes;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public SceneVo getScene() {
		return scene;
	}

	public void setScene(SceneVo scene) {
		this.scene = scene;
	}

	public Device findDeviceById(String id) {
		// Linear scan that returns the first device whose id equals the argument, or null when
		// none matches; a device whose getId() returns null makes this throw NullPointerException.
		for (Device device : devices) {
			if (device.getId().equals(id)) {
				return device;
			}
		}
		return null;
	}

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}

}
