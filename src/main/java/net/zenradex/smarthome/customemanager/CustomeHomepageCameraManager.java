/*
 * Inflates one camera tile into the given LinearLayout and plays live video in it on one of two
 * paths. Cameras whose provider is EZVIZ use an EZPlayer drawing on a SurfaceView; others use a
 * P2PClient whose frames are decoded by an H.264 MediaCodec onto the PTZTextureView.
 * bindCameraView must come first, since it sets currentDevice and the view fields that the
 * listeners and handlers use. Player and network status reach the views as message codes 1 to 4 on
 * handler. Tapping the reload image starts playback and tapping the video stops it.
 */
package net.zenradex.smarthome.customemanager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.drarirel.av.FrameData;
import cc.drarirel.p2p.FrameDataListener;
import cc.drarirel.p2p.FrameDataType;
import cc.drarirel.p2p.P2PClient;
import cc.drarirel.view.PTZTextureView;

import com.google.gson.Gson;
import com.tutk.IOTC.St_SInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.bean.MyApp;
import net.zenradex.smarthome.camera.Constants;
import net.zenradex.smarthome.util.PreferencesUtils;
import net.zenradex.smarthome.util.SnbStringUtil;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceWay;

public class CustomeHomepageCameraManager implements FrameDataListener{

    LinearLayout mLinearLayout;

    Context context;

    Device currentDevice;

    Handler handler;

    PTZTextureView camView;

    private MediaCodec mCodec;
    private Surface mCodecSurface;
    MediaFormat mediaformat;

    /**
     * One client serves the whole manager and is reused across connections; initData stops it
     * before each connect.
     */
    final P2PClient p2PClient = new P2PClient() ;
    ProgressBar progressBar;
    TextView tvCamStatus;

    /**
     * Counts frames that pass the byte check in handVideo, capped at 4.
     */
    private int autoCaptureCount = 0;

    private PreferencesUtils mPreferencesUtils;
    
    ImageView imageView;
    // EZOpenSDK播放器
    EZPlayer mEZPlayer;
    // 预览svSurface
    private SurfaceView mSurfaceView;
    // 预览SurfaceHolder
    private SurfaceHolder mSurfaceHolder;

	/**
	 * Tap counter for the SurfaceView click listener.
	 */
	private int count = 0;
	
	 private Gson gson = new Gson();

     /**
     * handle消息传递，显示不同的信息
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Translates EZPlayer messages into handler codes: 103 becomes 4, which shows the
            // reload image, and 102 becomes 3, which hides the progress bar and the reload image.
            switch (msg.what) {
                case 103:
                    handler.sendEmptyMessage(4);
                    break;
                case 102:
                	handler.sendEmptyMessage(3);
                    break;
                default:
                    break;
            }
        }
    };
    
    public CustomeHomepageCameraManager(LinearLayout linearLayout,Context context){
	    mLinearLayout = linearLayout;
	    this.context = context;
	    // Created without a Looper argument, so it runs on the constructing thread (normally the
	    // UI thread), and the worker thread reaches the views only through it. Code 1 sets the
	    // status text from msg.obj, 2 shows the failure text and hides the progress bar, 3 hides
	    // the progress bar and reload image, and 4 shows the reload image.
	    handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        String postfix = (String) msg.obj;
                        tvCamStatus.setText(postfix);
                        break;
                    case 2:
                        tvCamStatus.setText("链接失败");
                        progressBar.setVisibility(View.GONE);
                        break;
                    case 3:
                        progressBar.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        break;
                    case 4:
                    	imageView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    public void bindCameraView(Device device) {
        currentDevice = device;
        addCameraView(device);
    }

    /**
     * Each call inflates and appends a new tile and reassigns the view fields, so the handlers and
     * listeners act on the latest tile.
     */
    void addCameraView(Device device) {
        View cameraView = View.inflate(context, R.layout.custome_home_page_camera_item, null);

        camView = (PTZTextureView)cameraView.findViewById(R.id.camView);
        progressBar = (ProgressBar)cameraView.findViewById(R.id.progressBar);
        tvCamStatus = (TextView)cameraView.findViewById(R.id.tv_cam_status);
        imageView = (ImageView)cameraView.findViewById(R.id.image_reload);

        tvCamStatus.setText(""+device.getName());

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int x = windowManager.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams layoutParams = camView.getLayoutParams();
        // The height is 16:9 of the screen width; for example, 1080 px wide gives 1080 * 9 / 16 =
        // 607 px high.
        layoutParams.height = x * 9 / 16;
        camView.setLayoutParams(layoutParams);

        mSurfaceView = (SurfaceView)cameraView.findViewById(R.id.surfaceview);
        // The SurfaceView gets the same LayoutParams object, so both views share that height.
        mSurfaceView.setLayoutParams(camView.getLayoutParams());

        mSurfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// count is reset to 0 inside the branch, so the test sees 0 on every tap, and each
				// tap stops EZVIZ playback and shows the reload image.
				if((count++) % 2 == 0){
					if (mEZPlayer != null) mEZPlayer.stopRealPlay();
					count = 0;
					handler.sendEmptyMessage(4);
				}
			}
		});

        mSurfaceHolder = mSurfaceView.getHolder();

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Keeps the live holder for setSurfaceHold on the next playback start.
                mSurfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                 // The player is released together with its surface, so the next reload tap builds
                 // a new one.
                 if (mEZPlayer != null) {
                     mEZPlayer.stopRealPlay();
                     mEZPlayer.release();
                     mEZPlayer = null;
                 }
            }
        });
        
        // getCameraInfo must be non-null here, and its provider picks the EZVIZ path or the P2P
        // path.
        if("EZVIZ".equals(device.getCameraInfo().getProvider())){
        	camView.setVisibility(View.GONE);
        	mSurfaceView.setVisibility(View.VISIBLE);
        	imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // 读取APPKEY，APPSECRET
		            String appKey = device.getDeviceWayList().get(0).getExValues().get("appKey");
		            String secret = device.getDeviceWayList().get(0).getExValues().get("secret");
		            // 判断APPKEY，APPSECRET
		            if (!SnbStringUtil.isBlank(appKey) && !SnbStringUtil.isBlank(secret)) {
		                // 初始化EZOpenSDK
		                EZOpenSDK.initLib(MyApp.getInstance(), appKey);
		                // Any earlier player is stopped and released before it is replaced.
		                if (mEZPlayer != null) {
		                    mEZPlayer.stopRealPlay();
		                    mEZPlayer.release();
		                }
		                mEZPlayer = MyApp.getInstance().getEZVIZOpenSDK(appKey, secret).createPlayer(device.getCameraInfo().getSerial(), 1);
		                // Hides the progress bar and reload image before playback starts.
		                handler.sendEmptyMessage(3);
		                mEZPlayer.setSurfaceHold(mSurfaceHolder);
		                mEZPlayer.setHandler(mHandler);
		                mEZPlayer.startRealPlay();
		            } 
					
				}
			});
        }else{
        	camView.setVisibility(View.VISIBLE);
        	mSurfaceView.setVisibility(View.GONE);
        	setupView();
        }


        mLinearLayout.addView(cameraView);
    }

	private void setupView() {
        // Registers this manager for the client's onReceiveFrameData and onNetStatus callbacks.
        p2PClient.registerListener(this);
        camView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        camView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener(){
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, int height) {
                // Posted so the height change runs after this callback, making the view 16:9 of
                // the texture width.
                camView.post(new Runnable() {
                    @Override
                    public void run() {
                        android.view.ViewGroup.LayoutParams layoutParams = camView.getLayoutParams();
                        layoutParams.height = width * 9 / 16;
                        camView.setLayoutParams(camView.getLayoutParams());
                    }
                });
                // If no decoder can be created, the method returns without configuring one;
                // onReceiveFrameData catches the exceptions that follow.
                try {
                    mCodec = MediaCodec.createDecoderByType("video/avc");
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The decoder is set for H.264 at 1280x720 and 15 fps, while the texture buffer is
                // 640x360; decoded frames render to a Surface built on that texture.
                mediaformat = MediaFormat.createVideoFormat("video/avc", 1280, 720);
                mediaformat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
                SurfaceTexture holder = camView.getSurfaceTexture();
                holder.setDefaultBufferSize(640, 360);
                Surface surface1 = new Surface(holder);
                mCodecSurface = surface1;
                mCodec.configure(mediaformat, surface1, null, 0);
                mCodec.start();

            }
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                stopP2PClient();
                if (mCodec != null) {
                    mCodec.stop();
                    mCodec.release();
                }
                if (mCodecSurface != null) {
                    mCodecSurface.release();
                    mCodecSurface = null;
                }
                return true;
            }
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                //这里写当有新的一帧来的时候是否需要做一些操作而已
            }
        });

        // The reload image starts a P2P connection, and tapping the video stops it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startP2PClient();
            }
        });
        camView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopP2PClient();
            }
        });
    }




    private void initData(final Device device) {
        // Stores this camera's id under last_camera in the config preferences and sets the preview
        // path, preferring the external downloads directory when storage is mounted.
        mPreferencesUtils = new PreferencesUtils(context, "config");
        Constants.cam_preview_path = context.getFilesDir().getPath() + File.separator;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Constants.cam_preview_path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        }
        mPreferencesUtils.saveValue("last_camera", device.getId());
        // Ends any earlier session before connecting again on a worker thread.
        p2PClient.stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With res 0 and an empty state, onNetStatus sends nothing: the text is empty, res
                // is not negative and the state lacks "failed".
                onNetStatus(0, "", "");
                try {
                    // The device id serves as the P2P id; a false result or an exception sends
                    // code 2.
                    if (p2PClient.connect(device.getId(),
                    		device.getCameraInfo().getPassword(), 20000)) {
                        p2PClient.startVideo();
                        p2PClient.startAudio();
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    Log.e("DRARIREL", "connect error", e);
                    handler.sendEmptyMessage(2);
                }
            }
        }
        ).start();
    }

    /**
     * Shows the reload image so the user can start again, then stops the client.
     */
    public void stopP2PClient() {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        p2PClient.stop();
    }

    public void startP2PClient() {
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        initData(currentDevice);
    }

    @Override
    public void onReceiveFrameData(FrameData frameData) {
        try {
            // Only video frames are decoded and audio frames are ignored; any exception is
            // swallowed so that it does not escape the listener.
            if (frameData.getFrameDataType().equals(FrameDataType.VIDEO)) {


                handVideo(frameData);


            }
            if (frameData.getFrameDataType().equals(FrameDataType.AUDIO)) {

            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onNetStatus(int res, String state, Object info) {

        // res 1000 marks info as an St_SInfo whose Mode indexes the array, so Mode 2 gives
        // "Mode:Lan"; for any other res, state itself is shown. state must be non-null, since
        // contains is called on it below.
        int streamcodec = res;

        String postfix = "";
        if (streamcodec == 1000){
            String[] mode = {"P2P","Relay","Lan"};
            postfix = "Mode:" + mode[((St_SInfo)info).Mode];
        } else  {
            postfix = state;
        }

        if (postfix.equals("")){} else{
            Message message = new Message();
            message.what = 1;
            message.obj = postfix;
            handler.sendMessage(message);
        }

        // A negative res or a state containing "failed" also sends code 2.
        if ((streamcodec) < 0 || state.contains("failed")) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }


    }

    private void handVideo(FrameData frameData) {

        // A frame longer than 10 bytes whose byte at index 4 is 0x65 or 0x67 counts as the video
        // having started, and code 3 hides the progress bar and reload image.
        if (frameData.getLength() > 10) {
            if (frameData.getDataBuffer()[4] == (byte) 0x65 ||
                    frameData.getDataBuffer()[4] == (byte) 0x67) {
                autoCaptureCount++;
                if (autoCaptureCount > 4) {
                    autoCaptureCount = 4;
                }
                int finalAutoCaptureCount = autoCaptureCount;

                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }
        // Non-blocking: if no input buffer is free, the frame is dropped; otherwise the whole
        // frame is queued with its time as the presentation timestamp.
        int index = mCodec.dequeueInputBuffer(0);
        if (index >= 0) {
            ByteBuffer inputBuffer = mCodec.getInputBuffer(index);
            inputBuffer.put(frameData.getDataBuffer(), 0, frameData.getLength());
            mCodec.queueInputBuffer(index, 0, frameData.getLength(), frameData.getTime(), 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Drains every output buffer that is ready now and renders each one to the surface; the
        // loop ends at the first negative status.
        int status = mCodec.dequeueOutputBuffer(info, 0);
        while (status >= 0) {
            mCodec.releaseOutputBuffer(status, true);

            status = mCodec.dequeueOutputBuffer(info, 0);
        }
    }
}
