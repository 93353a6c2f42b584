/*
 * Part of the home-gateway stand-in (see GatewayServer): the gateway's push socket that SocketClient
 * connects to. Each line is the hex of a UTF-8 JSON SocketMessage {id, body, messageType, needReply}.
 * A client first sends "auth" (body: AuthInfo JSON) and then "heartbeat"s; both are answered with the
 * hex of "ok". Device changes are pushed to the clients that passed auth. Loopback only.
 */
package net.zenradex.gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

class GatewaySocketHub {

    private final ServerSocket server;
    /** Whether a user name from an auth message is a gateway user. */
    private final Predicate<String> knownUser;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    GatewaySocketHub(int port, Predicate<String> knownUser) throws IOException {
        this.knownUser = knownUser;
        server = new ServerSocket(port, 50, InetAddress.getByName(GatewayServer.LOOPBACK));
        Thread t = new Thread(this::acceptLoop, "gateway-socket");
        t.setDaemon(true);
        t.start();
    }

    int getPort() {
        return server.getLocalPort();
    }

    List<String> authenticatedUsers() {
        List<String> list = new ArrayList<>();
        for (Client c : clients) {
            if (c.user != null) list.add(c.user);
        }
        return list;
    }

    /** Sends a message {id, body, messageType, needReply:false} to every client that passed auth. */
    void push(String messageType, String body) {
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("body", body);
        message.addProperty("messageType", messageType);
        message.addProperty("needReply", false);
        for (Client c : clients) {
            if (c.user != null) c.send(message.toString());
        }
    }

    void close() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Client c : clients) c.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Client c = new Client(server.accept());
                clients.add(c);
                Thread t = new Thread(c, "gateway-socket-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Client implements Runnable {
        final Socket socket;
        final OutputStream out;
        volatile String user;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.isEmpty()) receive(line.trim());
                }
            } catch (IOException | RuntimeException e) {
                // the client went away or sent garbage
            } finally {
                close();
            }
        }

        private void receive(String line) throws IOException {
            String text = new String(HexFormat.of().parseHex(line), StandardCharsets.UTF_8);
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String type = message.get("messageType").getAsString();
            if ("auth".equals(type)) {
                JsonObject auth = JsonParser.parseString(message.get("body").getAsString()).getAsJsonObject();
                String username = auth.has("username") ? auth.get("username").getAsString() : "";
                if (!knownUser.test(username)) {
                    close();
                    return;
                }
                user = username;
                send("ok");
            } else if (user == null) {
                close();
            } else {
                send("ok");
            }
        }

        synchronized void send(String text) {
            try {
                out.write((HexFormat.of().formatHex(text.getBytes(StandardCharsets.UTF_8)) + "\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
