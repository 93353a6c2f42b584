/*
 * Converts a custom page's ordered id list into a display list of devices and rows of up to three
 * consecutive scenes, and converts such a list back into the page's device, scene and id lists.
 * The lookup methods search the page stored by getShowData, so they need a prior getShowData call.
 */
package net.zenradex.smarthome.customemanager;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.SceneVo;

public class CustomPageShowListData {
	
	private CustomPage customPage;
	
	/**
	 * The same list is cleared, refilled and returned by each getShowData call, so an earlier
	 * result changes with the next call.
	 */
	private List<Object	> showData = new ArrayList<Object>();
	
	private List<String> originalIndexes;
	
	public CustomPageShowListData(){
		
	}
	
	
	/**
	 * Example: ids s1,s2,s3,s4,d1,s5 give [s1,s2,s3], [s4], device d1, [s5]. An id that matches
	 * neither a device nor a scene is skipped and leaves lastSceneLine unchanged, so scenes on
	 * both sides of it can share a row.
	 */
	public List<Object> getShowData(CustomPage customPage){
		showData.clear();
		this.customPage = customPage;
		boolean lastSceneLine = false;
		originalIndexes = customPage.getIndexes();
		for(int i = 0; i < originalIndexes.size(); i++){
			String id = originalIndexes.get(i);
			if(isDevice(id)){
				// Several way ids of one device resolve to the same Device, and contains keeps it
				// listed once.
				if(!showData.contains(getDevice(id)) && getDevice(id)!=null)
					showData.add(getDevice(id));
				lastSceneLine = false;
			}else if(isScene(id)){
				if(lastSceneLine){
					List<SceneVo> sceneList = (List<SceneVo>) showData.get(showData.size() - 1);
					if(sceneList.size() < 3){
						if(getSceneVo(id) != null)
							sceneList.add(getSceneVo(id));
					}else{
						List<SceneVo> sceneList1 = new ArrayList<SceneVo>();
						if(getSceneVo(id) != null){
							sceneList1.add(getSceneVo(id));
							showData.add(sceneList1);
						}
					}
				}else{
					List<SceneVo> sceneList1 = new ArrayList<SceneVo>();
					if(getSceneVo(id) != null){
						sceneList1.add(getSceneVo(id));
						showData.add(sceneList1);
					}
				}
				lastSceneLine = true;
			}
		}
		return showData;
	}
	
	/**
	 * Mutates and returns the given page, writing the lists in display order; any element that is
	 * not a Device is cast as a scene list.
	 */
	public CustomPage getCustomPage(CustomPage customPage, List<Object> showData){
		customPage.getDevices().clear();
		customPage.getScenes().clear();
		customPage.getIndexes().clear();
		for(Object obj : showData){
			if(obj instanceof Device){
				Device d = (Device) obj;
				customPage.getDevices().add(d);
				// These types are indexed by their device id; other devices are indexed by each
				// way id, which getShowData maps back to the device.
				if(d.getType() != DeviceType.VIRTUAL_AIR_REMOTE
						&& d.getType() != DeviceType.CAMERA
						&& d.getType() != DeviceType.VIRTUAL_RGB_REMOTE
						&& d.getType() != DeviceType.VIRTUAL_CUSTOM_REMOTE
						&& d.getType() != DeviceType.VIRTUAL_TV_DVD_REMOTE
						&& d.getType() != DeviceType.FINGERPRINT_LOCK){
					for(DeviceWay way : d.getDeviceWayList()){
						customPage.getIndexes().add(way.getId());
					}
				}else{
					customPage.getIndexes().add(d.getId());
				}
			}else{
				List<SceneVo> list = (List<SceneVo>) obj;
				for(SceneVo scene : list){
					customPage.getScenes().add(scene);
					customPage.getIndexes().add(scene.getId());
				}
			}
		}
		return customPage;
	}
	
	/**
	 * There is no break, so with duplicate ids the last match wins.
	 */
	public SceneVo getSceneVo(String id){
		SceneVo s = null;
		for(SceneVo scene : customPage.getScenes()){
			if(scene.getId().equals(id))
				s =  scene;
		}
		return s;
	}
	
	/**
	 * Returns the first device whose own id or any way id equals id, else null.
	 */
	public Device getDevice(String id){
		Device d = null;
		for(Device device : customPage.getDevices()){
			if(device.getId().equals(id)){
				d = device;
				break;
			}
			for(DeviceWay dw : device.getDeviceWayList()){
				if(dw.getId().equals(id)){
					d = device;
					break;
				}
			}
			if(d != null)
				break;
		}
		return d;
	}
	
	public boolean isScene(String id){
		boolean isScene = false;
		for(SceneVo scene : customPage.getScenes()){
			if(scene.getId().equals(id)){
				isScene = true;
				break;
			}
		}
		return isScene;
	}
	
	public boolean isDevice(String id){
		boolean isDevice = false;
		for(Device device : customPage.getDevices()){
			if(device.getId().equals(id)){
				isDevice = true;
				break;
			}
			for(DeviceWay way : device.getDeviceWayList()){
				if(way.getId().equals(id)){
					isDevice = true;
					break;
				}
			}
			if(isDevice)
				break;
		}
		return isDevice;
	}
}
