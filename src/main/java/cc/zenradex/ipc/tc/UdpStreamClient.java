/*
 * Receives H.264 frames over UDP on port 5001 and hands each reassembled frame to every registered
 * listener. A short datagram carrying the "pknum:" flag announces how many data datagrams follow.
 * That many datagrams are then collected and concatenated into one buffer. Every received datagram
 * is answered with "ok" to its sender, which paces the sender one datagram at a time.
 */
package cc.zenradex.ipc.tc;

import cc.zenradex.ipc.H264DataListener;
import cc.zenradex.ipc.H264FrameInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UdpStreamClient {
	private static final int PORT = 5001;
	private DatagramSocket dataSocket;
	private DatagramPacket dataPacket;
	private byte[] receiveByte;

	String clFlg = "pknum:";
	int clFlgLen = clFlg.length();

	/**
	 * Static, so registerListener and cleanListener on any instance change the list that every
	 * instance delivers to.
	 */
	private static ArrayList<H264DataListener> playerListeners = new ArrayList<H264DataListener>();

	public void registerListener(H264DataListener playerListener) {
		playerListeners.add(playerListener);
	}

	/**
	 * Blocks forever in the receive loop on the calling thread. It returns only after an
	 * exception, and the finally block then closes the socket.
	 */
	public void Init() {
		try {
			long s = 0;
			dataSocket = new DatagramSocket(PORT);
			// 100 KiB receive buffer; DatagramSocket truncates longer datagrams to this size.
			receiveByte = new byte[1024 * 100];
			dataPacket = new DatagramPacket(receiveByte, receiveByte.length);
			int currentNum = 0;
			Map<Integer, BytePack> contentMap = new HashMap<Integer, BytePack>();
			int packNum = 0;
			// 512 KiB reassembly buffer reused for every frame, so each H264FrameInfo is built on
			// the same array.
			byte[] ts = new byte[1024 * 512];

			while (true) {
				dataSocket.receive(dataPacket);
				int len = dataPacket.getLength();
				if (s == 0 && len > 0) {
					s = System.currentTimeMillis();
				}
				// 短包可能是携带分包数的帧头
				if (len > clFlgLen && len < 256) {
					// Only datagrams longer than the 6-character flag and shorter than 256 bytes
					// are checked for a header.
					String header = new String(dataPacket.getData(), 0, len);
					int tmpI = header.indexOf(clFlg);
					if (tmpI != -1) {
						packNum = parserContentLength(header.getBytes(), clFlg);
						// A new header discards any partly collected chunks and restarts the count
						// before the header is acknowledged.
						contentMap.clear();
						currentNum = 0;
						sendOk();
						continue;
					}
				}

				if (currentNum < packNum && packNum > 0) {
					// Chunks are keyed by arrival index 0..packNum-1.
					BytePack bytePack = new BytePack(dataPacket.getData(), dataPacket.getLength(), currentNum);
					contentMap.put(currentNum, bytePack);
					currentNum++;
				}

				// Example: after "pknum:" announces 3, the next three datagrams are stored as 0, 1
				// and 2, and the frame is assembled right after the third.
				if (currentNum >= packNum && packNum > 0) {
					int tmpC = 0;
					boolean fits = true;
					for (Integer k : contentMap.keySet()) {
						BytePack bytePack = contentMap.get(k);
						int packLen = bytePack.getLen();
						// If the chunks together would exceed ts, the frame is dropped, but the
						// state below is still reset.
						if (packLen < 0 || packLen > ts.length - tmpC) {
							fits = false;
							break;
						}
						System.arraycopy(bytePack.getB(), 0, ts, tmpC, packLen);
						tmpC += packLen;
					}

					if (fits) {
						H264FrameInfo h264FrameInfo = new H264FrameInfo(ts, tmpC,null);
						for(H264DataListener h264DataListener : playerListeners){
							h264DataListener.onReceiveFrameData(h264FrameInfo);
						}
					}
					packNum = 0;
					currentNum = 0;
					contentMap.clear();
				}

				// Data datagrams are acknowledged even when no header is pending (packNum 0) and
				// the datagram is ignored.
				sendOk();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dataSocket != null) {
				dataSocket.close();
			}
		}
	}


	/**
	 * Replies to the address and port of the most recently received packet, so it must be called
	 * after a receive.
	 */
	private void sendOk() throws IOException {
		int port = dataPacket.getPort();
		InetAddress addr = dataPacket.getAddress();
		String sendStr = "ok";
		byte[] sendBuf = sendStr.getBytes();
		DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length, addr, port);
		dataSocket.send(sendPacket);
	}

	public static void main(String args[]) {
		(new UdpStreamClient()).Init();
	}

	/**
	 * Strips newlines and every occurrence of the flag, drops the first four remaining characters
	 * and parses the rest as an int. Any parse or substring failure yields 0, which leaves the
	 * loop waiting for another header.
	 */
	public static int parserContentLength(byte[] content, String clFlg) {
		int i = 0;
		try {
			String s = new String(content).replaceAll("\n", "").replaceAll(clFlg, "").substring(4);
			i = Integer.parseInt(s);

		} catch (Exception e) {
		}
		return i;
	}

	public void cleanListener() {
		playerListeners.clear();
	}

}
