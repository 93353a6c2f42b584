/*
 * Receives length-prefixed H.264 frames over a plain TCP socket and hands them to registered
 * listeners. start launches a reader thread running connect, which parses a short
 * "content_length:" header, answers "ok", assembles the following bytes into a frame buffer,
 * queues the frame and answers "ok" again. A second thread drains the queue to every listener for
 * as long as the reader thread is alive. stop only raises a flag that connect checks after each
 * read, and running is cleared when the socket closes so start can be called again.
 */
package cc.zenradex.ipc.tc;

import android.util.Log;

import cc.zenradex.ipc.H264DataListener;
import cc.zenradex.ipc.H264FrameInfo;

import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class TcpClient {

    /**
     * Static, so listeners registered on any instance receive frames from every instance.
     */
    private static ArrayList<H264DataListener> playerListeners = new ArrayList<H264DataListener>();
    Socket socket = null;
    private volatile boolean exitFlg = false;
    private volatile boolean running = false;
    /**
     * Filled by the reader thread in connect and emptied by the dispatch thread in start.
     */
    BlockingDeque<H264FrameInfo> h264FrameInfos = new LinkedBlockingDeque();

    public TcpClient() {
    }

    public void start(final String ip, final int port) {
        // Prevents a second start while a connection is live; running is reset only in connect's
        // finally block.
        if (!running) {
            running = true;
            exitFlg = false;
            final Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(ip, port);
                }
            });
            reader.start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Dispatch continues only while the reader is alive; frames still queued when
                    // it ends stay in the deque.
                    while (reader.isAlive()) {
                        try {
                            H264FrameInfo frame;
                            while ((frame = h264FrameInfos.poll()) != null) {
                                for (H264DataListener listener : playerListeners) {
                                    try {
                                        listener.onReceiveFrameData(frame);
                                        // Each delivery is followed by a 50 ms pause, so with two
                                        // listeners a frame takes at least 100 ms to dispatch;
                                        // listener exceptions are swallowed.
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            // Idle wait of 30 ms between drains of the queue.
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }).start();
        }
    }

    public void stop() {
        // Takes effect only after the next read returns, since connect checks it right after
        // inputStream.read.
        exitFlg = true;
    }

    public void registerListener(H264DataListener playerListener) {
        playerListeners.add(playerListener);
    }

    private void connect(String ip, int port) {
        String clFlg = "content_length:";
        int clFlgLen = clFlg.length();
        try {
            socket = new Socket(ip, port);
            InputStream inputStream = socket.getInputStream();
            byte[] buff = new byte[1024];
            int maxFrameLength = 600 * 1024;
            int contentLength = 0;
            byte[] h264Data = new byte[maxFrameLength];
            long lastTime = 0;
            int recLen = 0;
            while (true) {
                int len = inputStream.read(buff);
                if (len == -1 || exitFlg) {
                    break;
                }
                // A read of 16 to 255 bytes containing the flag is treated as a header; longer or
                // shorter reads are always treated as frame data.
                if (len > clFlgLen && len < 256) {
                    String header = new String(buff, 0, len);
                    if (header.indexOf(clFlg) != -1) {
                        contentLength = parserContentLength(header.getBytes(), clFlg);
                        // A length below zero or above 600 KB ends the connection.
                        if (contentLength < 0 || contentLength > maxFrameLength) {
                            break;
                        }
                        // Restarting at 0 discards any partial frame left from the previous
                        // header.
                        recLen = 0;
                        // Acknowledges the header before the frame body is read.
                        socket.getOutputStream().write("ok".getBytes());
                        socket.getOutputStream().flush();
                        Log.d("DRARIREL_tt", (System.currentTimeMillis() - lastTime) + " |  " + contentLength);
                        lastTime = System.currentTimeMillis();
                        continue;
                    }
                }
                // Copies at most the bytes still missing: with contentLength 2500 and recLen 2048,
                // a 1024-byte read copies 452 and recLen becomes 2500.
                if (recLen < contentLength) {
                    int cpyLen = contentLength - recLen;
                    if (cpyLen > len) {
                        cpyLen = len;
                    }
                    System.arraycopy(buff, 0, h264Data, recLen, cpyLen);
                    recLen += cpyLen;
                }
                if (recLen >= maxFrameLength) {
                    recLen = 0;
                }
                // A complete frame is queued by wrapping h264Data with the header's length and
                // then acknowledged with "ok".
                if (recLen >= contentLength && contentLength > 0) {
                    H264FrameInfo h264FrameInfo = new H264FrameInfo(h264Data, contentLength, null);
                    h264FrameInfos.offer(h264FrameInfo);
                    socket.getOutputStream().write("ok".getBytes());
                    socket.getOutputStream().flush();
                }
            }
        } catch (Exception e) {
        } finally {
            // Closing the socket and clearing running lets a later start open a new connection.
            try {
                if (socket != null) {
                    socket.close();
                }
                running = false;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Strips newlines and the flag text, drops the first four remaining characters and parses the
     * rest; input "ABCDcontent_length:2500\n" becomes "ABCD2500", then "2500". An unparsable
     * remainder gives 0, while fewer than four remaining characters make substring throw, which
     * ends connect through its catch.
     */
    public static int parserContentLength(byte[] content, String clFlg) {
        String string = new String(content);
        string = string.replaceAll("\n", "");
        string = string.replaceAll(clFlg, "");
        string = string.substring(4);
        int i = 0;
        try {
            i = Integer.parseInt(string);
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Returns the text from index 5 up to the first zero byte or the array end, or null when that
     * span is empty; with a zero at index 8 it decodes indices 5 to 7.
     */
    private static String parserId(byte[] content) {
        int i = 5;
        while (i < content.length) {
            if (content[i] == 0) {
                break;
            }
            i++;
        }
        if (i > 5) {
            return new String(content, 5, i - 5);
        } else {
            return null;
        }
    }

}
