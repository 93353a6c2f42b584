package net.zenradex.smarthome.netcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.vo.UdpServerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InnerHostFinderTest extends AppTestBase {

    /** The reply's hex server name is decoded and the reply's sender is taken as the gateway's ip. */
    @Test
    public void replyIsDecodedAndItsSenderIsTheGatewayIp() {
        Map<String, UdpServerInfo> hosts = InnerHostFinder.getInstance().findHost();
        UdpServerInfo found = hosts.get(gateway.getServerId());
        assertEquals(gateway.getServerName(), found.getServerName());
        assertEquals(GatewayServer.LOOPBACK, found.getIp());
        assertEquals(gateway.getHttpPort(), found.getPort());
        assertEquals(1, hosts.size());
        assertTrue(gateway.getDiscoveryProbes().contains("hello")); // no phone id yet
    }
}
