/*
 * Plays a live H.264 camera stream full-screen: once the surface exists it starts an AVC hardware
 * decoder bound to that surface and launches the camera client on a background thread. The client
 * calls onReceiveFrameData from its own receive thread, where each frame is queued into the
 * decoder and every ready output buffer is rendered. Status messages from any thread are posted to
 * a main-thread Handler that updates the text view. The decoder is released when the surface is
 * destroyed, and onStop signals the client to end its stream.
 */
package cc.zenradex.ipc.activity;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cc.zenradex.ipc.H264DataListener;
import cc.zenradex.ipc.H264FrameInfo;
import net.zenradex.smarthome.R;
import cc.zenradex.ipc.tc.TutkClient;

import java.io.IOException;
import java.nio.ByteBuffer;

public class H264PlayerActivity extends Activity implements H264DataListener {


    private SurfaceView mSurface = null;
    /**
     * Width and height passed to createVideoFormat when the decoder is configured in
     * surfaceCreated.
     */
    private int VIDEO_WIDTH = 1280;
    private int VIDEO_HEIGHT = 720;
    private SurfaceHolder mSurfaceHolder;
    private MediaCodec mCodec;
    /**
     * The same client is registered in onCreate, started from surfaceCreated and stopped from
     * onStop.
     */
    final TutkClient tutkClient = new TutkClient();
    private String ipcId = "YOUR_CAMERA_UID";
    private String password = "YOUR_CAMERA_PASSWORD";
    private TextView status_text;
    /**
     * Flips on each keyframe or SPS frame, so the status text alternates between "Live" and empty.
     */
    private boolean hidden = false;
    /**
     * Cleared on the main thread when the first message 2 arrives from onReceiveFrameData.
     */
    boolean waitingFirstFrame = true;

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper and handleMessage may touch views even though messages come from network threads.
     * Message 1 carries status text in obj; message 2 signals a keyframe.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    status_text.setText((String) msg.obj);
                    break;
                case 2:
                    if (waitingFirstFrame) {
                        waitingFirstFrame = false;
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_rtsp);
        mSurface = (SurfaceView) findViewById(R.id.surfaceview);
        // Frames and status may arrive before mCodec exists; onReceiveFrameData returns early
        // while it is null.
        tutkClient.registerListener(this);
        mSurfaceHolder = mSurface.getHolder();
        status_text = (TextView) findViewById(R.id.status_text);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // If the decoder cannot be created, the method returns and the camera client
                    // is never started for this surface.
                    mCodec = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                MediaFormat mediaformat = MediaFormat.createVideoFormat("video/avc", VIDEO_WIDTH, VIDEO_HEIGHT);
                mediaformat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                // Using the surface as output lets releaseOutputBuffer(index, true) in
                // onReceiveFrameData draw decoded frames directly.
                mCodec.configure(mediaformat, holder.getSurface(), null, 0);
                mCodec.start();
                // tutkClient.start blocks until the stream ends, so it runs on its own thread; the
                // empty status first clears any earlier text.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onNetStatus(0, "", "");
                        tutkClient.start(ipcId, password);
                    }
                }).start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Locks the same monitor as the synchronized onReceiveFrameData, so the codec is
                // never released while a frame is being fed; nulling it makes later frames return
                // early.
                synchronized (H264PlayerActivity.this) {
                    if (mCodec != null) {
                        mCodec.stop();
                        mCodec.release();
                        mCodec = null;
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only sets the client's exit flag; the video thread ends on its next check and the start
        // thread then tears down the session.
        tutkClient.stop();
    }

    @Override
    public synchronized void onReceiveFrameData(H264FrameInfo h264FrameInfo) {
        // Byte 4 is the NAL header after a four-byte Annex B start code; the length check keeps
        // that index inside the frame data.
        if (h264FrameInfo.getLength() > 10
                && (h264FrameInfo.getVideoBuffer()[4] == 0x65 || h264FrameInfo.getVideoBuffer()[4] == 0x67)){
            // Each qualifying frame toggles the status: the first shows "Live", the next clears
            // it, and so on.
            if (!hidden) {
                onNetStatus(0, "Live", "");
                hidden = true;
            }else{
                onNetStatus(0, "", "");
                hidden = false;
            }
            handler.sendEmptyMessage(2);
        }
        if (mCodec == null) {
            return;
        }
        // Timeout 0 makes this non-blocking; when no input buffer is free the index is negative
        // and this frame is dropped, not retried.
        int inputBufferIndex = mCodec.dequeueInputBuffer(0);
        Log.d("DRARIREL",h264FrameInfo.getLength() + " inputBufferIndex=" + inputBufferIndex);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = mCodec.getInputBuffer(inputBufferIndex);
            inputBuffer.put(h264FrameInfo.getVideoBuffer(), 0, h264FrameInfo.getLength());
            // The frame's time is passed as the presentation timestamp, which MediaCodec reads in
            // microseconds.
            mCodec.queueInputBuffer(inputBufferIndex, 0, h264FrameInfo.getLength(), h264FrameInfo.getTime(), 0);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);

        // Renders every output buffer that is ready now; a negative index such as try-again or
        // format-changed ends the loop until the next frame.
        while (outputBufferIndex >= 0) {
            mCodec.releaseOutputBuffer(outputBufferIndex, true);
            outputBufferIndex = mCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    @Override
    public void onNetStatus(int netState, String message, Object extObj) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = message;
        handler.sendMessage(msg);
    }

}
