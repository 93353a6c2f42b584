/*
 * Singleton TCP client that exchanges newline-terminated lines, each the hex encoding of UTF-8
 * JSON. The first call to instanceSocketClient creates the instance and starts a reader loop and a
 * heartbeat loop; connection(authInfo, host, port) records the endpoint and opens the socket on a
 * new thread, sending auth first. The reader decodes each line, drops "ok", parses a SocketMessage
 * and rebroadcasts the raw JSON locally under the message type as action. send encodes and writes
 * a message; on failure it closes and nulls out and socket so the heartbeat or trySendMessage
 * reconnects.
 */
package net.zenradex.smarthome.socket;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import net.zenradex.smarthome.util.AppUtils;

import org.apache.commons.codec.binary.Hex;

public class SocketClient {
    String host;
    int port;
    /**
     * Volatile because connecting threads write these while the reader and heartbeat threads read
     * them.
     */
    volatile Socket socket;
    volatile BufferedOutputStream out;
    volatile BufferedReader in;
    static SocketClient socketClient;
    AuthInfo authInfo;
    LocalBroadcastManager mLocalBroadcastManager;


    /**
     * The first call builds the instance and starts both background loops; later calls return the
     * same instance.
     */
    public static SocketClient instanceSocketClient() {
        if (null == socketClient) {
            socketClient = new SocketClient();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    socketClient.startReaderHandler();
                }
            }).start();
            socketClient.startHeartbeat();
        }
        return socketClient;
    }

    public void addBroadcastManager(LocalBroadcastManager broadcastManager) {
        mLocalBroadcastManager = broadcastManager;
    }

    /**
     * Returns before the socket is open; the connect and auth happen on the new thread.
     */
    public void connection(AuthInfo authInfo, String host, int port) {
        this.authInfo = authInfo;
        this.host = host;
        this.port = port;
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection();
            }
        }).start();
    }

    /**
     * Never exits: polls every 500 ms until a reader exists, and after end of stream or any
     * exception, including the 5 s read timeout set in connection, loops back to read from
     * whatever in currently holds.
     */
    private void startReaderHandler() {
        while (true) {
            try {
                if (in == null) {
                    Thread.sleep(500);
                    continue;
                }
                String line;
                while ((line = in.readLine()) != null) {
                    processRequest(line);
                }
            } catch (Exception ex) {

            }
        }

    }

    private void processRequest(String line) {
        try {
            // Each line is hex text; for example "6f6b" decodes to the bytes of "ok".
            byte[] bytes = new Hex().decode(line.getBytes());
            String str = new String(bytes, "UTF-8");
            Log.d("SNB", str);
            // "ok" is an acknowledgement and produces no broadcast.
            if ("ok".equals(str)) {
                return;
            }
            SocketMessage message = new Gson().fromJson(str, SocketMessage.class);
            if (null == message) {
                return;
            }
            if (mLocalBroadcastManager != null) {
                // The action is the message type and the "message" extra carries the decoded JSON;
                // nothing is sent until addBroadcastManager has been called.
                Intent intent = new Intent(message.getMessageType());
                intent.putExtra("message", str);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Synchronized on the instance, like connection and close, so heartbeat and caller sends
     * cannot interleave lines or race a reconnect.
     */
    public synchronized void send(String data, String messageType) {
        if (null == out) {
            throw new RuntimeException("cf is null or not connect");
        }
        SocketMessage message = new SocketMessage("", data, messageType, false);
        String json = new Gson().toJson(message);
        try {
            Hex hex = new Hex();
            // Every UTF-8 byte of the JSON becomes two hex characters, and the newline marks the
            // end of the message.
            char[] ch = hex.encodeHex(json.getBytes("UTF-8"));
            String hexData = new String(ch);
            out.write((hexData + "\n").getBytes());
            out.flush();
        } catch (Exception ex) {
            // Clearing out and socket lets the heartbeat see a null and reconnect on its next
            // pass.
            try {
                out.close();
                socket.close();
                out = null;
                socket = null;
            } catch (Exception ex2) {

            }
            android.util.Log.d("SNB", ex.getMessage());
            throw new RuntimeException(ex);
        }
    }

    public void login() {
        android.util.Log.d("SNB", "Send auth");
        // The auth payload is itself JSON, wrapped again inside a SocketMessage with type "auth".
        this.send(new Gson().toJson(this.authInfo), "auth");
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public synchronized void close() {
        try {
            socket.close();
            socket = null;
        } catch (Exception ex) {

        }
    }

    /**
     * Up to 10 attempts 3 s apart; each failure starts an asynchronous reconnect, so a later
     * attempt can succeed once that finishes.
     */
    public void trySendMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d("SNB", "Send Test Message " + this.toString());
                int count = 0;
                while (count < 10) {
                    count++;
                    try {
                        send("hi", "heartbeat");
                        break;
                    } catch (Exception ex) {
                        connection(authInfo, host, port);
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException ex2) {
                        }
                    }
                }
            }

        }).start();

    }

    private void startHeartbeat() {

        new Thread() {
            public void run() {
                while (true) {
                    // The background flag is read before the minute sleep, so the decision uses
                    // state from a minute earlier.
                    boolean flag = AppUtils.isBackgroundRun();
                    try {
                        Thread.sleep(60 * 1000);
                        if (!flag) {
                            // Reconnects on this thread before sending; if that fails, send throws
                            // and the catch below drops it until the next minute.
                            if (null == socket || null == out) {
                                connection();
                            }
                            android.util.Log.d("SNB", "Send heartbeat data " + this.toString());
                            send("hi", "heartbeat");
                        }
                    } catch (Exception e) {
                    }
                }
            }

        }.start();

    }

    /**
     * Closes any existing socket first, then opens a new one and authenticates; it is synchronized
     * with send.
     */
    private synchronized void connection() {
        if (socket != null) {
            close();
        }
        try {
            socket = new Socket(host, port);
            socket.setKeepAlive(true);
            // The 5 s timeout makes readLine throw in the reader loop, which then starts reading
            // again.
            socket.setSoTimeout(5 * 1000);
            out = new BufferedOutputStream(socket.getOutputStream());
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Auth is the first message on each new connection; if it throws, the catch below sets
            // socket to null.
            login();
            android.util.Log.d("SNB", "Open socket:" + host + " " + port);
        } catch (Exception ex) {
            android.util.Log.d("SNB", "Open socket error:" + host + " " + port);
            socket = null;
        }
    }

    /**
     * Manual run: connects to a fixed address and keeps the process alive so the background
     * threads keep running.
     */
    public static void main(String[] args) {
        SocketClient sc = SocketClient.instanceSocketClient();
        sc.connection(new AuthInfo("111", "zh", "test"), "192.168.3.174", 8868);
        while (true) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
        }
    }

}
