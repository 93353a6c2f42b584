/*
 * Shows live video from a list of cameras and picks one of two playback paths for each device. The
 * device list arrives from GetDeviceHandler through update. onSeletct then marks one device and
 * saves its id in preferences. For an EZVIZ device it starts an EZPlayer that draws into the
 * SurfaceView. For any other device it connects P2PClient on a worker thread, and the frames that
 * arrive in onReceiveFrameData go to a MediaCodec decoder that renders into the PTZTextureView. A
 * snapshot taken on the third key frame of each selection is saved where CameraAdapter looks for
 * thumbnails, and onStart reconnects while onStop, onBackPressed and onDestroy stop the streams.
 */
package net.zenradex.smarthome.camera;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.drarirel.av.FrameData;
import cc.drarirel.p2p.FrameDataListener;
import cc.drarirel.p2p.FrameDataType;
import cc.drarirel.p2p.P2PClient;
import cc.drarirel.view.PTZTextureView;

import com.google.gson.Gson;
import com.tutk.IOTC.St_SInfo;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.BaseActivity;
import net.zenradex.smarthome.bean.GetDeviceHandler;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.util.ImageUtils;
import net.zenradex.smarthome.util.PreferencesUtils;
import net.zenradex.smarthome.util.SnbStringUtil;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.Devices;

/**
 * Gets the device list as an Observer, selections from CameraAdapter as its CheckListener, and
 * frames and connection status from P2PClient as its FrameDataListener.
 */
public class CameraActivity extends BaseActivity implements Observer, CameraAdapter.CheckListener, FrameDataListener {
    private static final String TAG = CameraActivity.class.getName();
    private SurfaceHolder mSurfaceHolder;
    private String mDevUID = "";
    /**
     * Set once a snapshot attempt has been made for the current device; onSeletct clears it so
     * each newly selected camera gets one attempt.
     */
    private boolean isBitmapSaved = false;

    private MediaCodec mCodec;
    private Surface mCodecSurface;
    /**
     * Key frames counted since the last selection; handVideo caps it at 4.
     */
    private int autoCaptureCount = 0;

    private CameraAdapter mAdapter;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private List<Device> mDevices = new ArrayList<Device>();

    /**
     * One client serves every non-EZVIZ camera; it is stopped before each new connection and
     * whenever the screen goes away.
     */
    final P2PClient p2PClient = new P2PClient();
    @BindView(R.id.camView)
    PTZTextureView camView;

    private Device currentDevice = null;
    @BindView(R.id.procDialog)
    ProgressBar progressBar;

    MediaFormat mediaformat;
    /**
     * Set once the progress bar is hidden for the current selection, so the hide is posted to the
     * UI thread only once; onSeletct clears it.
     */
    private boolean progressBarHide = false;

    /**
     * A one-element array so that anonymous Runnables can assign to it.
     */
    Boolean[] connecting = new Boolean[]{false};
    @BindView(R.id.tv_cam_status)
    TextView tvCamStatus;

    EZPlayer mEZPlayer;
    private SurfaceView mSurfaceView;
    /**
     * Counts taps on the SurfaceView; its parity picks stop or start.
     */
    private int count = 0;
    private Gson gson = new Gson();

    /**
     * onSeletct passes this to setHandler, so EZPlayer status messages arrive here. The
     * no-argument Handler binds to the thread that builds the activity, so the cases run on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // real play started
                case 102:
                    if (!progressBarHide) {
                        progressBar.setVisibility(View.GONE);
                        progressBarHide = true;
                    }
                    break;
                // real play failed
                case 103: {
                    if (!progressBarHide) {
                        progressBar.setVisibility(View.GONE);
                        progressBarHide = true;
                    }
                    // A failure message carries an ErrorInfo, and only its description is shown.
                    ErrorInfo info = (ErrorInfo) msg.obj;
                    int code = info.errorCode;
                    String module = info.moduleCode;
                    String desc = info.description;
                    String sulution = info.sulution;
                    Toast.makeText(getApplicationContext(), "" + info.description, Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Created in initData. onSeletct writes to it, which works because a device can only be
     * selected after initData has loaded the list.
     */
    private PreferencesUtils mPreferencesUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        setupView();
    }

    private void setupView() {
        // Keeps the screen on while video plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Button backbutton = (Button) findViewById(R.id.back_btn);
        if (backbutton != null) {
            backbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stops the P2P stream before closing; the EZVIZ player is released in onStop.
                    p2PClient.stop();
                    finish();
                }
            });
        }
        TextView titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText(R.string.CAMERA);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter shares mDevices, so the row list changes by clearing or refilling that list
        // and then calling notifyDataSetChanged.
        mAdapter = new CameraAdapter(mDevices);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        // Registered before any connect, so frames and status reach this activity.
        p2PClient.registerListener(this);

        camView.setOnTextureViewFling(new PTZTextureView.OnTextureViewFling() {
            @Override
            public void onFling(int direct, int speed) {
                int sped = (byte) (speed / 50) % 7;
                int i = 0;
                // map the fling direction to the PTZ command
                switch (direct) {
                    case 0:
                        i = 2;
                        break;
                    case 1:
                        i = 3;
                        break;
                    case 2:
                        i = 0;
                        break;
                    case 3:
                        i = 1;
                        break;
                }
                // A direction that matches no case leaves i at 0, which sends the same command as
                // direction 2.
                p2PClient.ptz(i);
            }
        });

        camView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        camView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, int height) {
                // Posted so that the resize runs after layout. It keeps a 16:9 shape: a width of
                // 1080 gives a height of 1080*9/16 = 607 by integer division.
                camView.post(new Runnable() {
                    @Override

                    public void run() {
                        camView.getLayoutParams().height = (width * 9) / 16;
                        camView.setLayoutParams(camView.getLayoutParams());
                    }
                });

                try {
                    // A new decoder is built each time the texture becomes available and is
                    // released when it is destroyed, so frames are decoded only while the texture
                    // exists.
                    mCodec = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // The decoder is told 1280x720 at 15 frames per second; the texture buffer it
                // draws into is set separately to 640x360.
                mediaformat = MediaFormat.createVideoFormat("video/avc", 1280, 720);
                mediaformat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);

                SurfaceTexture surfaceTexture = camView.getSurfaceTexture();
                surfaceTexture.setDefaultBufferSize(640, 360);
                Surface surface1 = new Surface(surfaceTexture);
                mCodecSurface = surface1;
                // Configured with an output Surface, so decoded pictures go to the TextureView
                // rather than to byte buffers; handVideo shows them by calling releaseOutputBuffer
                // with render set to true.
                mCodec.configure(mediaformat, surface1, null, 0);
                mCodec.start();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mCodec != null) {
                    mCodec.stop();
                    mCodec.release();
                }
                if (mCodecSurface != null) {
                    mCodecSurface.release();
                    mCodecSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself, after the
                // Surface wrapper has been released above.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });


        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps alternate between stop and start, and the first tap stops the playback.
                // Before an EZVIZ camera has been selected there is no player, and a tap does nothing.
                if (mEZPlayer == null) {
                    return;
                }
                if (count++%2==0){
                    mEZPlayer.stopRealPlay();
                }else {
                    mEZPlayer.startRealPlay();
                }
            }
        });
        // The holder is taken here and again in surfaceCreated; onSeletct hands it to each new
        // EZPlayer.
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mEZPlayer != null) {
                    // Detaches the player from the surface that is going away.
                    mEZPlayer.setSurfaceHold(null);
                }
            }

        });
    }

    @Override
    protected void onStop() {
        // When the activity returns, onStart calls onSeletct again, which builds a new player or
        // reconnects P2P.
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
        }
        super.onStop();
        p2PClient.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A device that is already chosen is reconnected directly. Otherwise the list is fetched
        // first, and its callback selects a device.
        if (currentDevice != null) {
            onSeletct(currentDevice, 0);
        } else {
            initData();
        }
    }

    private void initData() {
        mPreferencesUtils = new PreferencesUtils(this, "config");

        // Snapshots go to internal storage by default, or to the app's external Downloads
        // directory when external storage is mounted; CameraAdapter reads from the same path.
        Constants.cam_preview_path = getFilesDir().getPath() + File.separator;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Constants.cam_preview_path = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        }

        progressBar.setVisibility(View.VISIBLE);
        GetDeviceHandler getDeviceHandler = new GetDeviceHandler();
        getDeviceHandler.addObserver(this);
        // Asks for devices of type "CAMERA"; the result comes back through update.
        getDeviceHandler.getDevice("CAMERA");
    }

    @Override
    public void update(Observable observable, Object data) {
        // A null result is ignored, so the progress bar shown in initData stays visible.
        final Devices cameraVo = (Devices) data;
        if (cameraVo != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is rebuilt on the UI thread because the adapter reads it there.
                    mDevices.clear();
                    progressBar.setVisibility(View.GONE);
                    if (cameraVo.getDevices().size() > 0) {
                        mDevices.addAll(cameraVo.getDevices());
                        // Restores the last camera by id. If that id is no longer listed, the loop
                        // ends with nothing selected and no stream started; with no saved id, the
                        // first device is used.
                        String lastCamera = mPreferencesUtils.getValue("last_camera");
                        if (!TextUtils.isEmpty(lastCamera)) {
                            for (int i = 0; i < mDevices.size(); i++) {
                                if (mDevices.get(i).getId().equals(lastCamera)) {
                                    mDevices.get(i).setSelected(true);
                                    mRecyclerView.scrollToPosition(i);
                                    onSeletct(mDevices.get(i), i);
                                    break;
                                }
                            }
                        } else {
                            mDevices.get(0).setSelected(true);
                            onSeletct(mDevices.get(0), 0);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onSeletct(Device device, int position) {

        // Shows the spinner until a key frame, an EZVIZ status message or an error hides it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // A player only exists for a previous EZVIZ device, so only then is it stopped; a previous
        // P2P device is handled by p2PClient.stop below.
        if (currentDevice != null && "EZVIZ".equals(currentDevice.getCameraInfo().getProvider())) {
            if (mEZPlayer != null) {
                mEZPlayer.stopRealPlay();
                mEZPlayer.release();
            }
        }
        currentDevice = device;
        // Saved so that update can select this camera again the next time the list loads.
        mPreferencesUtils.saveValue("last_camera", device.getId());

        progressBarHide = false;
        // Marks only the device with the matching id, so the highlight matches even when the call
        // comes from update.
        for (Device item : mDevices) {
            if (device.getId().equals(item.getId())) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }

        mAdapter.notifyDataSetChanged();
        p2PClient.stop();
        mDevUID = device.getId();
        // Reset so the new camera gets its own snapshot on its third key frame.
        isBitmapSaved = false;
        autoCaptureCount = 0;

        if ("EZVIZ".equals(currentDevice.getCameraInfo().getProvider())) {
            // A device with no way entries, or without both appKey and secret, returns here with
            // the spinner still visible and no player created.
            if (this.currentDevice.getDeviceWayList().size() < 1) {
                return;
            }
            final String appKey = this.currentDevice.getDeviceWayList().get(0).getExValues().get("appKey");
            final String secret = this.currentDevice.getDeviceWayList().get(0).getExValues().get("secret");
            if (SnbStringUtil.isBlank(appKey) || SnbStringUtil.isBlank(secret)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Sets the SurfaceView to 16:9 of the display width; a 720-pixel-wide display
                    // gives 405.
                    int speed = (((WindowManager) getSystemService(getApplicationContext().WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 9) / 16;
                    mSurfaceView.getLayoutParams().height = speed;
                    mSurfaceView.setLayoutParams(mSurfaceView.getLayoutParams());
                    camView.setVisibility(View.GONE);
                    mSurfaceView.setVisibility(View.VISIBLE);

                    // The SDK is set up with this device's appKey before the player is created
                    // from MyApp's SDK instance for the same key and secret and the camera serial.
                    EZOpenSDK.initLib(CameraActivity.this.getApplication(), appKey);
                    mEZPlayer = MyApp.getInstance().getEZVIZOpenSDK(appKey, secret).createPlayer(CameraActivity.this.currentDevice.getCameraInfo().getSerial(), 1);
                    // The player draws into the stored holder and reports success as message 102
                    // and failure as 103 to mHandler.
                    mEZPlayer.setSurfaceHold(mSurfaceHolder);
                    mEZPlayer.setHandler(mHandler);
                    mEZPlayer.startRealPlay();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    camView.setVisibility(View.VISIBLE);
                    mSurfaceView.setVisibility(View.GONE);
                }
            });

            // connect blocks, up to the 20000 timeout given here, so it runs on its own thread. On
            // success, video, audio and SD card recording are requested in that order.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onNetStatus(0, "", "");
                    try {
                        if (p2PClient.connect(currentDevice.getId(), currentDevice.getCameraInfo().getPassword(), 20000)) {
                            p2PClient.startVideo();
                            p2PClient.startAudio();
                            p2PClient.allowSDCardRecord();
                        }
                        connecting[0] = false;
                    } catch (final Exception e) {
                        CameraActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(CameraActivity.this.getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                progressBarHide = true;
                            }
                        });
                        Log.e("DRARIREL", "" + e.getMessage());
                    }
                }
            }).start();
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        // The flag is set before writing, so a failed write is not retried for this selection.
        if (!isBitmapSaved) {
            isBitmapSaved = true;
            // The file is named with the device id plus .jpg under Constants.cam_preview_path, the
            // same name CameraAdapter checks for a thumbnail.
            if (ImageUtils.saveBitmapToSDCard(bitmap, Constants.cam_preview_path + mDevUID + ".jpg")) {
                isBitmapSaved = true;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebinding makes the adapter clear its cache and load the new file.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onReceiveFrameData(FrameData frame) {
        try {
            // Audio frames are accepted but not played.
            if (frame.getFrameDataType().equals(FrameDataType.VIDEO)) {
                handVideo(frame);
            } else if (frame.getFrameDataType().equals(FrameDataType.AUDIO)) {

            }
        } catch (Exception e) {
        }
    }

    private void handVideo(FrameData frame) {
        // Only frames longer than 10 bytes are checked for key-frame bytes, but every frame is
        // passed to the decoder below.
        if (frame.getLength() > 10) {
            if (frame.getDataBuffer()[4] == 0x65 || frame.getDataBuffer()[4] == 0x67) {
                // The count stops at 4, so the preview snapshot is taken once per selected camera,
                // on the third key frame. Only onSeletct resets the counter.
                autoCaptureCount++;
                if (autoCaptureCount > 4) {
                    autoCaptureCount = 4;
                }
                if (autoCaptureCount == 3) {
                    // getBitmap copies what the TextureView shows now, which is the picture
                    // decoded before this frame.
                    saveBitmap(camView.getBitmap());
                }

                // The first key frame of a selection hides the spinner.
                if (!progressBarHide) {
                    CameraActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             *  隐藏加载的进度条
                             */
                            progressBar.setVisibility(View.GONE);
                            progressBarHide = true;
                        }
                    });
                }
            }

        }
        // A timeout of 0 returns at once; if no input buffer is free, this frame is dropped
        // instead of waiting.
        int inputBufferIndex = mCodec.dequeueInputBuffer(0);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = mCodec.getInputBuffer(inputBufferIndex);
            inputBuffer.put(frame.getDataBuffer(), 0, frame.getLength());
            // The frame's time is passed as the presentation timestamp.
            mCodec.queueInputBuffer(inputBufferIndex, 0, frame.getLength(), frame.getTime(), 0);
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outputBufferIndex = mCodec.dequeueOutputBuffer(info, 0);

        // Renders every output buffer that is ready now. A negative index, such as a format
        // change, ends the loop, and pictures not yet ready are drained after a later frame.
        while (outputBufferIndex >= 0) {
            mCodec.releaseOutputBuffer(outputBufferIndex, true);
            outputBufferIndex = mCodec.dequeueOutputBuffer(info, 0);
        }

    }

    @Override
    public void onNetStatus(int i, String s, Object o) {
        // Code 1000 carries an St_SInfo whose Mode selects a label; Mode 1 gives "Mode:Relay". Any
        // other code shows s as it is, unless s is empty.
        String modes[] = new String[]{"P2P", "Relay", "Lan"};
        String modeS = s;
        if (i == 1000) {
            St_SInfo info = (St_SInfo) o;
            modeS = "Mode:" + modes[info.Mode];
        }
        if (!modeS.equals("")) {
            final String finalS = modeS;

            CameraActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvCamStatus.setText(finalS);
                }
            });
        }
        // A negative code or a message containing "failed" replaces the text with the connect-fail
        // string and hides the spinner.
        if (i < 0 || s.contains("failed")) {
            CameraActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvCamStatus.setText(CameraActivity.this.getString(R.string.connect_fail));
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Stops both playback paths before the activity closes.
        p2PClient.stop();
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
        }
        connecting[0] = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        p2PClient.stop();
        connecting[0] = false;
        super.onDestroy();
    }

}
