/*
 * Builds signed GET URLs for the home server from the host, port and server id in SnbAppContext.
 * It then queues Volley GsonRequests tagged "CreateRemote" and passes the parsed Device or Devices
 * to the callback's onSuccess, or a fixed message to onFailure. Each call makes a fresh random
 * token and sends it together with its signature from sign.
 */
package net.zenradex.smarthome.customemanager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.UUID;

import net.zenradex.smarthome.bean.GsonRequest;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.callback.RequestCallBack;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.Devices;

public class CustomRemoteManager {

	String TAG_REMOTE = "CreateRemote";
	/**
	 * This enum name is sent as irRemoteType, so initRemote always requests a custom remote.
	 */
	String type = DeviceType.VIRTUAL_CUSTOM_REMOTE.name();
    public void initRemote(final RequestCallBack requestCallBack,String id){
    	// A null id becomes empty, so the URL carries "id=" rather than "id=null".
    	if (id == null) {
    		id = "";
    	}
    	String longToken = UUID.randomUUID().toString();
    	longToken = longToken.replace("-", "");
    	StringBuffer stringBuffer = new StringBuffer("http://"
    			+ SnbAppContext.host + ":" + SnbAppContext.port);
    	stringBuffer.append("/initRemoteDevice.dhtml?irRemoteType="+type+"&api=true&id="+id);
    	stringBuffer.append("&sign=" + sign(longToken));
    	stringBuffer.append("&token=" + longToken);
    	stringBuffer.append("&serverId=" + SnbAppContext.id);
    	
    	GsonRequest gsonRequest = new GsonRequest<Device>(stringBuffer.toString(), Device.class, new Response.Listener<Device>() {

			@Override
			public void onResponse(Device device) {
				requestCallBack.onSuccess(device);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The VolleyError details are dropped, and the callback gets only this fixed
				// message.
				requestCallBack.onFailure("请求失败");
			}
		});
    	
    	MyApp.getInstance().addToRequestQueue(gsonRequest,TAG_REMOTE);
    }
    
    public void getRepeaters(final RequestCallBack requestCallBack){
    	// Unlike in initRemote, this token keeps its dashes; sign and the token parameter both use
    	// the same string.
    	String longToken = UUID.randomUUID().toString();
    	StringBuffer stringBuffer = new StringBuffer("http://"
    			+ SnbAppContext.host + ":" + SnbAppContext.port);
    	stringBuffer.append("/queryAllDevice/condition.dhtml?type=IR,CENTRAL_AIR_CONVERTER&api=true");
    	stringBuffer.append("&sign=" + sign(longToken));
    	stringBuffer.append("&token=" + longToken);
    	stringBuffer.append("&serverId=" + SnbAppContext.id);
    	
    	GsonRequest gsonRequest = new GsonRequest<Devices>(stringBuffer.toString(), Devices.class, new Response.Listener<Devices>() {

			@Override
			public void onResponse(Devices devices) {
				requestCallBack.onSuccess(devices);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				requestCallBack.onFailure("请求失败");
			}
		});
    	
    	MyApp.getInstance().addToRequestQueue(gsonRequest,TAG_REMOTE);
    }
    
    
    /**
     * The signature is the MD5 of key_v1, the server id and the token, concatenated in that order.
     */
    private String sign(String sign) {
		String signStr = null;
		signStr = SnbAppContext.key_v1 + SnbAppContext.id + sign;
		signStr = MD5Utils.md5(signStr);
		return signStr;
	}
}
