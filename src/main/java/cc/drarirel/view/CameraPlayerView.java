/*
 * Shows a camera's live H.264 stream with play, loading and pause controls. Pressing play connects
 * a P2PClient on a background thread and asks for video. Each frame then reaches
 * onReceiveFrameData and is fed to a MediaCodec decoder that renders onto the TextureView's
 * surface. UI changes from other threads go through the handler's numbered messages. The decoder
 * exists only between the surface becoming available and being destroyed, and both sides lock on
 * this view.
 */
package cc.drarirel.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cc.drarirel.av.FrameData;
import cc.drarirel.p2p.FrameDataListener;
import cc.drarirel.p2p.FrameDataType;
import cc.drarirel.p2p.P2PClient;
import net.zenradex.smarthome.R;

import java.io.IOException;
import java.nio.ByteBuffer;

public class CameraPlayerView extends FrameLayout implements FrameDataListener {
	ImageButton playBtn;
	ProgressBar loadingBtn;
	ImageButton pauseBtn;
	Context context;
	private String password = "";
	private String uid = "";
	P2PClient p2PClient = new P2PClient();
	private MediaCodec mCodec;
	private Surface mSurface;
	boolean playing = false;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view. Worker threads post numbered messages here instead of touching the buttons
	 * directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 开始连接
				// 按钮不可点击
				playBtn.setVisibility(GONE);
				loadingBtn.setVisibility(VISIBLE);
				break;

			case 2:
				// 连接上并拿到了数据
				// 按钮重新放开

				loadingBtn.setVisibility(GONE);
				pauseBtn.setVisibility(VISIBLE);
				break;
			case 3: {
				// 连接出错
				// 按钮重新放开
				loadingBtn.setVisibility(GONE);
				playBtn.setVisibility(VISIBLE);
				break;
			}
			case 4: {
				// 暂停播放
				p2PClient.stop();
				playBtn.setVisibility(VISIBLE);
				pauseBtn.setVisibility(GONE);
				break;
			}
			}
		}

	};

	public CameraPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, String password,
			String uid) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.password = password;
		this.uid = uid;
		initView(context, uid, password);
	}

	public CameraPlayerView(Context context, AttributeSet attrs, int defStyleAttr, String password, String uid) {
		super(context, attrs, defStyleAttr);
		this.password = password;
		this.uid = uid;
		initView(context, uid, password);
	}

	public CameraPlayerView(Context context, String password, String uid) {
		super(context);
		this.password = password;
		this.uid = uid;
		initView(context, uid, password);
	}

	/**
	 * All three constructors end here. The view registers as the client's listener before any
	 * connect, so every frame of later sessions is delivered to it.
	 */
	private void initView(final Context context, final String uid, final String password) {
		this.context = context;
		this.uid = uid;
		this.password = password;
		p2PClient.registerListener(this);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = mInflater.inflate(R.layout.com_camera, null);

		loadingBtn = (ProgressBar) v.findViewById(R.id.loadingBtn);
		pauseBtn = (ImageButton) v.findViewById(R.id.pauseBtn);
		pauseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(4);
			}
		});

		
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		
		playBtn = (ImageButton) v.findViewById(R.id.playButton);
		playBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing playing lets the first frame of the new connection send message 2
				// again. Stopping the client first ends any earlier session.
				playing = false;
				handler.sendEmptyMessage(1);

				p2PClient.stop();

				// connect blocks for up to the 20000 timeout, so it runs off the UI thread; a
				// false result or any exception falls back to message 3.
				new Thread(new Runnable() {

					@Override
					public void run() {
						onNetStatus(0, "", "");
						try {
							if (p2PClient.connect(uid, password, 20000)) {
								p2PClient.startVideo();
								p2PClient.allowSDCardRecord();
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(3);
						}
					}

				}).start();

			}
		});
		final PTZTextureView camView = (PTZTextureView) v.findViewById(R.id.camView);


		camView.setLayerType(LAYER_TYPE_SOFTWARE, null);
		
		camView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		camView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				camView.post(new Runnable() {
					
					@Override
					public void run() {
						// Keeps a 16:9 shape from the reported width using integer division. For
						// example, a width of 1080 gives 607.
						camView.getLayoutParams().height = width * 9 / 16;
						camView.setLayoutParams(camView.getLayoutParams());
					}
				});
				// The decoder needs the Surface to render into, so it is made only here. If
				// creation fails, mCodec stays null and handVideo discards every frame.
				try {
					mCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// The format declares 1280x720 at 15 fps, while the texture buffer is set to
				// 640x360.
				final MediaFormat mFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
				mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
				SurfaceTexture texture = camView.getSurfaceTexture();
				texture.setDefaultBufferSize(640, 360);
				Surface s = new Surface(texture);
				mSurface = s;
				mCodec.configure(mFormat, s, null, 0);
				mCodec.start();
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Locks the same monitor as the synchronized handVideo, so the codec is never
				// released while a frame is being queued or drained.
				synchronized (CameraPlayerView.this) {
					if (mCodec != null) {
						mCodec.stop();
						mCodec.release();
						mCodec = null;
						mSurface.release();
						mSurface = null;
					}
				}
				return false;
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
		addView(v);
	}

	@Override
	public void onReceiveFrameData(FrameData frameData) {
		// Message 2 goes out only for the first frame after playing was cleared, so the pause
		// button appears once per connection.
		if (!playing) {
			handler.sendEmptyMessage(2);
		}
		playing = true;
		try {
			if (frameData.getFrameDataType().equals(FrameDataType.VIDEO)) {
				handVideo(frameData);
			} else if (frameData.getFrameDataType().equals(FrameDataType.AUDIO)) {
			}
		} catch (Exception e) {
		}
	}

	private synchronized void handVideo(FrameData frameData) {
		if (mCodec == null) {
			return;
		}
		if (frameData.getLength() > 10 && (frameData.getDataBuffer()[4] != 101)) {
			byte flag = frameData.getDataBuffer()[4];
		}

		// With a timeout of 0 this never waits; a frame that arrives while every input buffer is
		// busy is dropped.
		int index = mCodec.dequeueInputBuffer(0);
		if (index >= 0) {
			ByteBuffer inputBuffer = mCodec.getInputBuffer(index);
			inputBuffer.put(frameData.getDataBuffer(), 0, frameData.getLength());
			mCodec.queueInputBuffer(index, 0, frameData.getLength(), frameData.getTime(), 0);
		}
		// 释放VideoCodec输出缓冲区

		MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
		// Renders each decoded frame that is ready. A negative return means nothing more is
		// available and ends the loop.
		int aindex = mCodec.dequeueOutputBuffer(mInfo, 0);
		while (aindex >= 0) {
			mCodec.releaseOutputBuffer(aindex, true);
			aindex = mCodec.dequeueOutputBuffer(mInfo, 0);
		}
	}

	@Override
	public void onNetStatus(int status, String arg2, Object arg3) {

	}

	/**
	 * Stops only the P2P session. Decoder teardown happens when the surface is destroyed.
	 */
	public void stop() {
		p2PClient.stop();
	}

}
