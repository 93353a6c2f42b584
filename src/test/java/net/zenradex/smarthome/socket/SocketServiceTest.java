/*
 * Tests the socket push channel in two ways. End to end, flipping a toggle on the home screen
 * makes the gateway push a SYNC_STATUS message, which SocketService rebroadcasts locally with the
 * device's new way status. Directly, SocketClient connects to a bare ServerSocket and sends a
 * hex-encoded auth line. It then turns each valid hex JSON line it reads into a local broadcast
 * under that message's messageType. The listen helper records local broadcasts as "action message"
 * strings in a concurrent list that the waits poll.
 */
package net.zenradex.smarthome.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zenradex.gateway.GatewayServer;
import net.zenradex.smarthome.AppTestBase;
import net.zenradex.smarthome.activity.HomeActivity;
import net.zenradex.smarthome.fragment.CustomHomepageFragmentTest;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SocketServiceTest extends AppTestBase {

    /** The local broadcasts of the given actions, as "action message" strings. */
    private static List<String> listen(String... actions) {
        // A concurrent list, so additions from the receiver and reads from the waits cannot clash.
        List<String> heard = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        // The receiver stays registered for the rest of the test; a missing message extra is
        // recorded as the text null by string concatenation.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + " " + intent.getStringExtra("message"));
            }
        }, filter);
        return heard;
    }

    @Test
    public void deviceChangeComesBackAsSyncStatus() {
        HomeActivity home = loginAs("admin", "admin123");
        Intent intent;
        // Skips the other services started at login until the SocketService start intent comes up.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(SocketService.class.getName()));
        // Listening starts before the service is created, so the first pushed status cannot be
        // missed.
        List<String> heard = listen(SocketMessageType.SYNC_STATUS.name());
        Robolectric.buildService(SocketService.class, intent).create().startCommand(0, 1);
        // Signed in means the gateway lists admin among its socket users.
        waitUntil("the socket signed in", () -> gateway.getSocketUsers().contains("admin"));

        ToggleButton ceiling = wayToggle(CustomHomepageFragmentTest.customPage(home), "way-ceiling");
        ceiling.performClick();
        waitUntil("the change pushed back", () -> !heard.isEmpty());
        assertEquals("ON", gateway.getWayStatus("way-ceiling"));
        assertTrue(ceiling.isChecked());
        // The recorded string is the action, a space, then the message JSON; cutting the prefix
        // leaves a SocketMessage whose body is itself the Device as JSON.
        SocketMessage message = new Gson().fromJson(heard.get(0).substring("SYNC_STATUS ".length()), SocketMessage.class);
        Device device = new Gson().fromJson(message.getBody(), Device.class);
        assertEquals("dev-living-switch", device.getId());
        // getStatus returns an enum, compared by name with the gateway's string status.
        assertEquals("ON", device.findDevWay("way-ceiling").getStatus().name());
    }

    /** Each hex line is one SocketMessage, broadcast under its messageType; "ok" and garbage are skipped. */
    @Test
    public void socketClientDecodesHexLines() throws Exception {
        List<String> heard = listen("SYNC_STATUS", "IR_LEARN");
        // body is a JSON string nested inside the message, hence the doubled escapes.
        String sync = "{\"id\":\"1\",\"body\":\"{\\\"id\\\":\\\"d1\\\"}\",\"messageType\":\"SYNC_STATUS\",\"needReply\":false}";
        String learn = "{\"id\":\"2\",\"body\":\"A1B2\",\"messageType\":\"IR_LEARN\",\"needReply\":false}";
        // A backlog of 1 on the loopback address is enough for the single client connection
        // accepted below.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(GatewayServer.LOOPBACK))) {
            SocketClient client = SocketClient.instanceSocketClient();
            client.addBroadcastManager(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
            // connection opens a socket to the server's chosen port, which the accept below picks
            // up.
            client.connection(new AuthInfo("anna", "en", "Home"), GatewayServer.LOOPBACK, server.getLocalPort());
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                // The first line the client writes is its hex-encoded auth message; decoded, it
                // shows the username escaped inside a nested JSON body.
                String auth = new String(HexFormat.of().parseHex(in.readLine()), StandardCharsets.UTF_8);
                assertTrue(auth, auth.contains("\"messageType\":\"auth\"") && auth.contains("\\\"username\\\":\\\"anna\\\""));
                OutputStream out = socket.getOutputStream();
                // Five lines are sent: ok, the non-hex line and the broken JSON must produce no
                // broadcast, leaving sync and learn in the order they were written.
                for (String line : new String[] {hex("ok"), "not hex", hex(sync), hex("{broken"), hex(learn)}) {
                    out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
                }
                out.flush();
                waitUntil("two broadcasts", () -> heard.size() == 2);
                // The message extra carries each line's decoded JSON unchanged.
                assertEquals("SYNC_STATUS " + sync, heard.get(0));
                assertEquals("IR_LEARN " + learn, heard.get(1));
                // Closing the client inside the try means it closes before the accepted socket
                // does.
                client.close();
            }
        }
    }

    private static String hex(String text) {
        // Lower-case hex of the UTF-8 bytes; for example, ok gives 6f6b.
        return HexFormat.of().formatHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The on/off toggle of a device way shown on a screen. */
    private static ToggleButton wayToggle(View view, String wayId) {
        // A toggle only matches when its tag is the DeviceWay with the wanted id; toggles with
        // other tags are passed over.
        if (view instanceof ToggleButton && view.getTag() instanceof DeviceWay
                && ((DeviceWay) view.getTag()).getId().equals(wayId)) {
            return (ToggleButton) view;
        }
        // Depth-first search through the child views, returning the first match, or null when
        // nothing in the tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ToggleButton found = wayToggle(((ViewGroup) view).getChildAt(i), wayId);
                if (found != null) return found;
            }
        }
        return null;
    }
}
