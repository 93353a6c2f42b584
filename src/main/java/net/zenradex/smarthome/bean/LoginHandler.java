/*
 * Checks a username and password against the home server and reports a NotifyType of LOGIN_SUCCESS
 * or LOGIN_FAIL to observers. login runs on a new thread: it builds a signed URL with the
 * URL-encoded username, the app type and the device imei from SnbAppContext, then posts the
 * password as a form body. Each path through run ends in a notification sent from that worker
 * thread.
 */
package net.zenradex.smarthome.bean;

import android.net.Uri;

import java.util.Arrays;
import java.util.Observable;
import java.util.UUID;

import net.zenradex.smarthome.util.MD5Utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * @描述:登录控制类
 */
public class LoginHandler extends Observable
{

    public void login(final String username, final String password)
    {

        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                String token = UUID.randomUUID().toString();
                StringBuffer url = new StringBuffer("http://" + SnbAppContext.host + ":" + SnbAppContext.port);
                url.append("/user/validate.dhtml?api=true");
                url.append("&sign=" + sign(token));
                url.append("&token=" + token);
                url.append("&serverId=" + SnbAppContext.id);
                // Uri.encode escapes characters such as & and = in the username, so it stays a
                // single query value.
                url.append("&username=" + Uri.encode(username));
                url.append("&appType=Android");
                url.append("&mobileId=" + SnbAppContext.imei);
                HttpClient httpClient = new DefaultHttpClient();
				// Five-second connect and read timeouts; a timeout throws and is reported as
				// LOGIN_FAIL.
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
                HttpPost httppost = new HttpPost(url.toString());
                try
                {
                    // The password goes in the form body, not in the URL that logs keep.
                    httppost.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("password", password)), "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(httppost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                    {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        // Success needs the body to be exactly the text true; a body of TRUE, or
                        // true with a trailing newline, counts as a failure.
                        if ("true".equals(result))
                            notifySnbObservers(NotifyType.LOGIN_SUCCESS);
                        else
                            notifySnbObservers(NotifyType.LOGIN_FAIL);
                    } else
                        notifySnbObservers(NotifyType.LOGIN_FAIL);
                } catch (Exception e)
                {
                    // Any exception, including a network error or a timeout, is reported as a
                    // plain failure, so observers cannot tell it apart from a wrong password.
                    notifySnbObservers(NotifyType.LOGIN_FAIL);
                }
            }
        }).start();

    }

    private String sign(String token)
    {
        return MD5Utils.md5(SnbAppContext.key_v1 + SnbAppContext.id + token);
    }

    /**
     * @描述: 通知结果
     * @输入: 结果类型
     * @输出: 无
     */
    public void notifySnbObservers(NotifyType result)
    {
        // setChanged must come first, or notifyObservers will not reach any observer.
        setChanged();
        notifyObservers(result);
    }

}
