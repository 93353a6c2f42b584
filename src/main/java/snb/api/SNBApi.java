/*
 * Builds signed GET requests for indoor environment device data and queues them through a shared
 * RequestManager. Each URL is made from the configured host and port and ends with a sign, a token
 * and the server id. The device list is parsed as JSON and handed to a ResponseCallBack. The
 * detail query returns raw text to the given listeners.
 */
package snb.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.JSONObjectRequest;
import net.zenradex.smarthome.network.ResponseCallBack;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.util.RequestManager;

import org.json.JSONObject;

/**
 * snb开发接口类
 */
public class SNBApi {
	
	/**
	 * 获取室内环境设备及相关数据
	 * @param callBack
	 */
	public static void getIndoorDevice(Context context,ResponseCallBack<JSONObject> callBack){
		Map<String, String> params = new HashMap<String, String>();
		StringBuffer url = new StringBuffer("http://"+SnbAppContext.host+":"+SnbAppContext.port);
		// A new random token per call makes the sign differ for every request, even for the same
		// query.
		String token = UUID.randomUUID().toString();
		url.append("/queryAllDevice/condition.dhtml");
		url.append("?type=SENSOR&functionType=COMBINATION&api=true");
		// The sign is the MD5 of key_v1, server id and token joined with no separator, so the
		// server can rebuild it from the id and token in the URL.
		url.append("&sign=" + MD5Utils.md5(SnbAppContext.key_v1+SnbAppContext.id+token));
		url.append("&token=" + token);
		url.append("&serverId=" + SnbAppContext.id);
		Request<JSONObject> newRequest=new JSONObjectRequest(Method.GET, url.toString(), params, callBack);
		RequestManager.getInstance(context).addToRequestQueue(newRequest, context.getApplicationContext());
	}
	
	/**
	 * 室内环境设备详情
	 * @param date
	 * @param dev_id
	 * @param way_id
	 * @param responseListener
	 * @param errorListener
	 */
	public static void getIndoorDeviceDetail(Context context, String date,String dev_id,String way_id,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener){
		StringBuffer url = new StringBuffer("http://"+SnbAppContext.host+":"+SnbAppContext.port);
		String token = UUID.randomUUID().toString();
		url.append("/air_data/query_by_date.dhtml");
		// Date, device id and way id are inserted into the query string exactly as passed.
		url.append("?date="+date+"&dev_id="+dev_id+"&way_id="+way_id+"&api=true");
		url.append("&sign=" + MD5Utils.md5(SnbAppContext.key_v1+SnbAppContext.id+token));
		url.append("&token=" + token);
		url.append("&serverId=" + SnbAppContext.id);
		// Runs before the new request is queued, so this cancel call never touches the request
		// built here.
		RequestManager.getInstance(context).cancelRequests(context.getApplicationContext());
		StringRequest request = new StringRequest(Method.GET, url.toString(), responseListener, errorListener);
		RequestManager.getInstance(context).addToRequestQueue(request, context.getApplicationContext());
	}
	
}
