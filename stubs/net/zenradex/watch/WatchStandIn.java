/*
 * Stand-in for the smart watch that WatchListActivity pairs with (a device not to be had here).
 * It listens on one address for the app's pairing datagram on UDP port 6226, keeps the gateway the
 * datagram names (JSON serverId, name, key, port) and answers the sender with its own id and type,
 * as JSON {"id": ..., "type": ...}; the id is the code its QR label shows.
 */
package net.zenradex.watch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class WatchStandIn {
    public static final int PAIRING_PORT = 6226;

    private final String id;
    private final DatagramSocket socket;
    private volatile JsonObject gateway;

    public WatchStandIn(String address, String id) throws IOException {
        this.id = id;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), PAIRING_PORT));
        Thread thread = new Thread(this::serve, "watch " + id);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                String text = new String(buf, 0, in.getLength(), StandardCharsets.UTF_8);
                gateway = JsonParser.parseString(text).getAsJsonObject();
                JsonObject reply = new JsonObject();
                reply.addProperty("id", id);
                reply.addProperty("type", "WATCH");
                byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException | RuntimeException e) {
                // a closed socket ends the loop; a datagram that is not a JSON object gets no answer
            }
        }
    }

    /** The server id of the gateway the watch was last paired with, or null before any pairing. */
    public String pairedServerId() {
        JsonObject g = gateway;
        return g == null ? null : g.get("serverId").getAsString();
    }

    public void close() {
        socket.close();
    }
}
