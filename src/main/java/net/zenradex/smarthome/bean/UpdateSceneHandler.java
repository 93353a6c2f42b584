/*
 * Sends a fixed encoded string as the picture for one scene to the home server on a background
 * thread, then notifies observers. getScene signs a POST URL with the shared SnbAppContext
 * settings and adds the scene id and the URL-encoded string as extendField. It prints any 200
 * response body, releases the client and passes a scene list to notifySnbObservers. jsonToScene
 * can turn a JSON array into a list of SceneVo with Gson.
 */
package net.zenradex.smarthome.bean;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.UUID;

import net.zenradex.smarthome.util.HttpClientUtils;
import net.zenradex.smarthome.util.MD5Utils;
import net.zenradex.smarthome.vo.SceneVo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * @描述:上传场景图片
 */
public class UpdateSceneHandler extends Observable
{
	public void getScene(final String id)
	{

		new Thread( new Runnable()
		{

			@Override
			public void run()
			{
				// A constant payload that is sent unchanged on every call, whatever the id.
				String strBase64 = "/9j/4AAQSkZJRgABAQAAAQABAAD/2wBDAFA3PEY8MlBGQUZaVVBfeMiCeG5uePWvuZHI////////////////////////////////////////////////////2wBDAVVaWnhpeOuCguv/////////////////////////////////////////////////////////////////////////wAARCABeAJoDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwCsqgrnFLsHpQn3RTqoY3YPSjYPSnUUAN2L6UbF9KfRQAzYvpRsX0p9FADNi+lGxfSn0UAM2L6UbB6U/FJQIbsHpRsHpTqKAG7R6Um0elPpKYDdg9Kd5YpVqbhEU7QSfWiyIbK5THao6suBk4BA9DVWlJDi7kyfcFOpqH5BS7vagsWik3UbqAFpaTNLmgAopNwo3CgBaQ5A460m+lQlnAoewAM9+tFDkhyOKbuPtQtgHUUmaOaYC0lJ83rRz60CHDinrIyjAIx7iosmjJoE1cezZySck1WqbJqGlIErD1+7S0L90UUFBSU6jFAWAHFGaMUmKAsJRS4ooASpIfv/AIUypYPvE+1J7ANlHz1HUs33h9KaKa2AbzTlNLg9qAGphYUmmYJqTaaNppBYjCmnY9aXbS4oCw3FQVZxVakxEi4x1pwXPTmohTgSpyKVxpknlt6UbG9KesyEc8GpQAeRTuXoQhGPajY3pU+KMUXAh8qjyanoouBX8k0oAjVgTyanqGSMs/Hf3pMTEKhwuDnAo8oUsaFX5/nUuKECIdnvQFI71Nim4p3HYbg0Yp+KTFAhmKMU/FJigBlVqsuwUc1WoZLJYdufmp8yoeU49qgU4pSxPGaRFtRKnhnCrtYE1BUsRCg5HPrQVexI1yv8IP41JE+9MkjPeqbdaccKqsrHd3pD5i7SVXFw/dc09Zlbvg+9LUu6JGIUc0wOu4k8YFJNygP5VEIc9wD70C6kxdQT705SGGRVfyvQg/SpYxtTIPFAIkpKjaUKM5z+NM88/wB2mO6J6aWCjkiq6uzuAWIzTW+8cnPvTJ5h7TOTxwKjyT3pzMCAABxTaCb3DvzTadSUAApaQHFLuoAKATjFG6jd7UALg0nWjdRu9qBCjIowaTdRuoAdkjHtT9ynlsk1Fuo3Uhkm4AfLkUm44I9aZuo3UAKcmg5OKTdRupiAZFHJo3UbqBhiijdSZoAWm0uaKAP/2Q==";
				String token = UUID.randomUUID()
						.toString();
				StringBuffer url = new StringBuffer("http://" + SnbAppContext.host + ":" + SnbAppContext.port);
				// Every parameter, including the long payload, travels in the query string; the
				// POST itself carries no body.
				url.append("/scene/uploadPic.dhtml?api=true");
				url.append("&sign=" + sign(token));
				url.append("&token=" + token);
				url.append("&serverId=" + SnbAppContext.id);
				url.append("&id=" + id);
				// Uri.encode escapes every character outside the unreserved set, so the whole
				// payload arrives as one query value.
				url.append("&extendField=" + Uri.encode(strBase64));
				// The client comes from HttpClientUtils, unlike the login and camera handlers,
				// which build a DefaultHttpClient with fixed timeouts in place.
				HttpClient httpClient = HttpClientUtils.createHttpClient();
				HttpPost httpPost = new HttpPost(url.toString());
				List<SceneVo> senseVos = null;

				try
				{
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK)
					{
						//OK
						// 读取回传的内容
						String jsonforString = EntityUtils.toString(httpResponse.getEntity());
						System.out.println("jsonforString:"+jsonforString);
					}
				} catch (Exception e)

				{
					e.printStackTrace();
				}

				// Placed after the catch, so connections are released whether the request returned
				// or threw.
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();

				// Replacing null with an empty list means observers always receive a non-null
				// List, even after a failed or non-200 request.
				if (senseVos == null)
				{
					senseVos = new ArrayList<SceneVo>();
				}

				//通知结果
				notifySnbObservers(senseVos);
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
	public void notifySnbObservers(List<SceneVo> senseVos)
	{
		// Without setChanged first, notifyObservers would skip every observer.
		setChanged();
		notifyObservers(senseVos);
	}

	private List<SceneVo> jsonToScene(String json) throws Exception
	{
		List<SceneVo> senses = null;
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List of SceneVo type at runtime,
		// which Gson needs to build SceneVo elements instead of generic maps.
		senses = gson.fromJson(json, new TypeToken<List<SceneVo>>()
		{
		}.getType());
		return senses;
	}

}
