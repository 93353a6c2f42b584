/*
 * Asks the home server to run one scene on a new background thread. execScene builds a signed GET
 * URL from the shared SnbAppContext host, port, server id and key plus the scene id, and only
 * prints the response body. notifySnbObservers is a separate public entry that passes a scene list
 * to the registered observers.
 */
package net.zenradex.smarthome.bean;

import java.util.List;
import java.util.Observable;
import java.util.UUID;

import net.zenradex.smarthome.util.HttpClientUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.SceneVo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * @描述:执行场景
 */
public class ExecSceneHandler extends Observable
{
	public void execScene(final SceneVo senseVo)
	{

		new Thread( new Runnable()
		{

			@Override
			public void run()
			{
				// A fresh random token is made for each request and used twice, in the sign hash
				// and as the token parameter, so each URL carries a different signature.
				String token = UUID.randomUUID()
						.toString();
				StringBuffer url = new StringBuffer("http://" + SnbAppContext.host + ":" + SnbAppContext.port);
				url.append("/scene/exe.dhtml?&api=true");
				url.append("&sign=" + sign(token));
				url.append("&token=" + token);
				url.append("&serverId=" + SnbAppContext.id);
				url.append("&id=" + senseVo.getId());

				HttpClient httpClient = HttpClientUtils.createHttpClient();
				HttpGet httpget = new HttpGet(url.toString());

				try
				{
					HttpResponse httpResponse = httpClient.execute(httpget);
					if (httpResponse.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK)
					{
						//OK
						// 读取回传的内容
						String jsonforString = EntityUtils.toString(httpResponse.getEntity());
						System.out.println(jsonforString);
					}
				} catch (Exception e)

				{
					e.printStackTrace();
				}

				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();

			}
		}).start();
	}

	private String sign(String token)
	{
		// MD5 of key_v1, the server id and the token joined with no separator, in that order;
		// changing the order changes every signature.
		return MD5Utils.md5(SnbAppContext.key_v1 + SnbAppContext.id + token);
	}

	/**
	 * @描述:通知结果
	 */
	public void notifySnbObservers(List<SceneVo> senseVos)
	{
		// setChanged must come first, because Observable.notifyObservers does nothing unless the
		// changed flag is set.
		setChanged();
		notifyObservers(senseVos);
	}

}
