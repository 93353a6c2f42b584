package net.zenradex.smarthome.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.drarelin.socket.IBackService;

import net.zenradex.smarthome.bean.SnbAppContext;

/**
 * Keeps the home host's socket open while the user is logged in. Started by LoginActivity after a
 * successful login, it connects the shared SocketClient to the host's socket port, signed in as
 * the logged-in user, and gives it the local broadcast manager: each SocketMessage then goes out
 * as a local broadcast whose action is its messageType (SYNC_STATUS, BIND_CHECK_ITEM, ...) and
 * whose "message" extra is the message's JSON, which the screens' receivers parse.
 */
public class SocketService extends Service {

    private SocketClient socketClient;

    /**
     * The old bound interface: connect to a given host, or close the socket.
     */
    private final IBackService.Stub binder = new IBackService.Stub() {
        @Override
        public boolean connectSocket(String host) {
            connect(TextUtils.isEmpty(host) ? SnbAppContext.host : host);
            return true;
        }

        @Override
        public boolean releaseSocket() {
            socketClient.close();
            return true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        socketClient = SocketClient.instanceSocketClient();
        socketClient.addBroadcastManager(LocalBroadcastManager.getInstance(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        connect(SnbAppContext.host);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * SocketClient connects on its own thread and sends the auth message once connected.
     */
    private void connect(String host) {
        AuthInfo authInfo = new AuthInfo(SnbAppContext.loginUser, SnbAppContext.lang, SnbAppContext.homeName);
        socketClient.connection(authInfo, host, SnbAppContext.SOCKET_CLIENT_PORT);
    }

    @Override
    public void onDestroy() {
        socketClient.close();
        super.onDestroy();
    }
}
