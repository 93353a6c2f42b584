package net.zenradex.smarthome.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.UserValidationVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest extends AppTestBase {

    /** Calls are signed md5(key_v1 + serverId + token): the gateway takes the key it gave at login, not another. */
    @Test
    public void callsSignedWithTheLoginKeyAreAcceptedAndOthersRefused() {
        SnbAppContext.id = gateway.getServerId();
        SnbAppContext.host = GatewayServer.LOOPBACK;
        SnbAppContext.port = gateway.getHttpPort();
        String login = call(l -> NetManager.getInstance().login(l, "admin", "admin123"));
        SnbAppContext.key_v1 = new Gson().fromJson(login, UserValidationVo.class).getSignKey();
        assertEquals(gateway.getSignKey("admin"), SnbAppContext.key_v1);

        assertEquals('[', call(l -> NetManager.getInstance().requestGet(l, "/scene/list.dhtml?")).charAt(0));
        SnbAppContext.key_v1 = "not-the-key";
        assertEquals("failure 403", call(l -> NetManager.getInstance().requestGet(l, "/scene/list.dhtml?")));
    }

    /** The internet check is online only when the cloud answers its /hi.html. */
    @Test
    public void internetCheckIsOnlineOnlyWhenTheCloudAnswers() {
        assertEquals(200, NetManager.getInstance().checkInternetStatus());
        SnbAppContext.cloudServerWebPort = gateway.getHttpPort(); // the gateway itself serves no /hi.html
        assertEquals(500, NetManager.getInstance().checkInternetStatus());
    }

    /** Runs a NetManager call and waits for its answer on the main looper: the body, or "failure CODE". */
    private static String call(java.util.function.Consumer<OnNetListener> request) {
        String[] answer = new String[1];
        request.accept(new OnNetListener() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(int errorCode) {
                answer[0] = "failure " + errorCode;
            }
        });
        waitUntil("the answer", () -> answer[0] != null);
        return answer[0];
    }
}
