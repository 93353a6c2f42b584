/*
 * Fetches all camera devices from the home server on a background thread and hands the parsed
 * result to observers. getCams signs a GET request with the shared SnbAppContext settings, parses
 * a 200 response body with Gson into Devices, and then calls notifySnbObservers. Observers are
 * therefore called on that worker thread, not on the caller's thread.
 */
package net.zenradex.smarthome.bean;

import com.google.gson.Gson;

import java.util.Observable;
import java.util.UUID;

import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.Devices;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * @描述:摄像机
 */
public class GetCamerasHandler extends Observable
{
	public void getCams()
	{

		new Thread( new Runnable()
		{

			@Override
			public void run()
			{
				String token = UUID.randomUUID()
						.toString();
				StringBuffer url = new StringBuffer("http://" + SnbAppContext.host + ":" + SnbAppContext.port);
				url.append("/queryAllDevice/condition.dhtml?type=CAMERA&api=true");
				url.append("&sign=" + sign(token));
				url.append("&token=" + token);
				url.append("&serverId=" + SnbAppContext.id);
                HttpClient httpClient = new DefaultHttpClient();
				// The connect and read timeouts are both five seconds, given in milliseconds, so
				// an unreachable server ends in a caught exception instead of blocking the thread.
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
				HttpGet httpget = new HttpGet(url.toString());
				// Stays null when the status is not 200 or when the request or the parsing throws,
				// so observers must handle a null Devices.
				Devices cameraVo = null;

				try
				{
					HttpResponse httpResponse = httpClient.execute(httpget);
					if (httpResponse.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK)
					{
						//OK
						// 转换回传过来的json
						String jsonforString = EntityUtils.toString(httpResponse.getEntity());
						cameraVo = jsonToCamList(jsonforString);
					}
				} catch (Exception e)

				{
					e.printStackTrace();
				}

				// Runs after the catch, so connections are released both after a normal response
				// and after a caught exception.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();

				//通知结果
				notifySnbObservers(cameraVo);
			}
		}).start();
	}

	private String sign(String token)
	{
		return MD5Utils.md5(SnbAppContext.key_v1 + SnbAppContext.id + token);
	}

	/**
	 * @描述:通知结果
	 */
	public void notifySnbObservers(Devices cameraVo)
	{
		setChanged();
		notifyObservers(cameraVo);
	}

	public Devices jsonToCamList(String json) throws Exception
	{
		Gson gson = new Gson();
		// Gson maps the JSON fields onto Devices; malformed JSON throws, and getCams catches that
		// and reports null.
		return gson.fromJson(json, Devices.class);
	}

}
