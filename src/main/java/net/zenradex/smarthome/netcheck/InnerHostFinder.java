/*
 * Discovers servers on the local network by sending a JSON hello to the broadcast address and
 * collecting replies for a fixed window. findHost opens one socket, starts a receiver thread on it
 * and starts the sender on another thread, then sleeps 500 ms. After the sleep it stops the
 * receiver, closes the socket and joins the receiver. Replies are keyed by serverId in a map that
 * is local to each call.
 */
package net.zenradex.smarthome.netcheck;

import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import net.zenradex.smarthome.bean.SnbAppContext;
import net.zenradex.smarthome.vo.UdpServerInfo;

import org.apache.commons.codec.binary.Hex;

public class InnerHostFinder {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static InnerHostFinder inStance = null;

	public static InnerHostFinder getInstance() {
		if (inStance == null) {
			inStance = new InnerHostFinder();
		}
		return inStance;
	}

	public Map<String, UdpServerInfo> findHost() {
		final Map<String, UdpServerInfo> udpContext = new HashMap<String, UdpServerInfo>();
		try {
			final DatagramSocket finalBroadcastSocket = new DatagramSocket();

			final UdpReceiveHandler urh = new UdpReceiveHandler(finalBroadcastSocket, udpContext);
			urh.start();
			new Thread(new Runnable() {
				@Override
				public void run() {
					sendBroadcast(finalBroadcastSocket);
				}
			}).start();
			try {
				// This sleep is the whole listening window, so replies that arrive after 500 ms
				// are lost.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			if (finalBroadcastSocket != null) {
				// The flag is set before the close so that the exception a blocked receive throws
				// on close is not printed. The join ensures nothing writes to the map after it is
				// returned.
				urh.stopFlg = true;
				finalBroadcastSocket.close();
				urh.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return udpContext;
	}

	private class UdpReceiveHandler extends Thread {
		DatagramSocket receiveSocket;
		Map<String, UdpServerInfo> udpContext;
		/**
		 * Volatile so the receiver thread sees the value the findHost thread writes.
		 */
		volatile boolean stopFlg = false;

		public UdpReceiveHandler(DatagramSocket receiveSocket, Map<String, UdpServerInfo> udpContext) {
			this.receiveSocket = receiveSocket;
			this.udpContext = udpContext;
		}

		@Override
		public void run() {
			while (!stopFlg) {
				try {
					byte data[] = new byte[1024];
					DatagramPacket packet = new DatagramPacket(data, data.length);
					receiveSocket.receive(packet);
					String info = new String(data, 0, packet.getLength());
					try {
						// Only packets containing a serverId JSON field are parsed, and malformed
						// ones are dropped silently by the inner catch.
						if (("" + info).indexOf("{\"serverId\":") != -1) {
							Gson gson = new Gson();
							UdpServerInfo usi = gson.fromJson(info, UdpServerInfo.class);
							usi.setIp(packet.getAddress().toString().replace("/", ""));
							Hex hex = new Hex();
							// The server name arrives hex-encoded, so "4142" decodes to bytes 0x41
							// 0x42 and becomes "AB".
							byte[] serverNameArray = hex.decode(usi.getServerName().getBytes("UTF-8"));
							String serverName = new String(serverNameArray);
							usi.setServerName(serverName);
							// A later reply with the same serverId overwrites the earlier one.
							udpContext.put(usi.getServerId(), usi);
						}
					} catch (Exception e) {
					}

				} catch (Exception e) {
					if (!stopFlg) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	private void sendBroadcast(final DatagramSocket broadcastSocket) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DatagramPacket sendPacket = null;
				try {
					MobileApp ma = new MobileApp();
					// Falls back to "hello" as the uid when the imei string is empty.
					ma.setUid((SnbAppContext.imei.equals("") ? "hello" : SnbAppContext.imei));
					ma.setAppType("Android");
					ma.setVersion(SnbAppContext.version + "");

					Gson gson = new Gson();
					String jsons = gson.toJson(ma);
					byte[] bytes = jsons.getBytes();
					sendPacket = new DatagramPacket(bytes, bytes.length, InetAddress.getByName(SnbAppContext.broadcastAddress), 5226);
					// Sends the same packet three times, 10 ms apart, to port 5226.
					for (int i = 0; i < 3; i++) {
						broadcastSocket.send(sendPacket);
						Thread.sleep(10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public static void main(String[] args) {
		Map<String, UdpServerInfo> hosts = InnerHostFinder.getInstance().findHost();
		for (String key : hosts.keySet()) {
			System.out.println(key);
		}
	}
}
