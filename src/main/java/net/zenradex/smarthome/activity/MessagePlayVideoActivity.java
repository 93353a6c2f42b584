/*
 * Shows a local media file whose path comes in the "file_path" extra, either playing it as a video
 * with playback controls or decoding it into an image view. The first matching extension decides
 * which of the two views is shown and which is hidden. ViewUtils.inject connects the back button
 * to the annotated click method.
 */
package net.zenradex.smarthome.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.zenradex.smarthome.R;

public class MessagePlayVideoActivity extends BaseActivity {

	MediaController mMediaController;
	VideoView mVideoView;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_play_video);
		
		mVideoView = (VideoView) findViewById(R.id.video_view);
		imageView = (ImageView) findViewById(R.id.imageView);
		ViewUtils.inject(this);
		
		String filePath=getIntent().getStringExtra("file_path");
		if(filePath==null)filePath="";
		// Matches the extension anywhere in the path and checks ".mp4" first, so "a.mp4.jpg" plays
		// as video. A path with neither extension, including the empty default, loads nothing and
		// leaves both views as the layout defines them.
		if(filePath.indexOf(".mp4")!=-1){
			mMediaController = new MediaController(this);
			
			mVideoView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			mVideoView.setVideoPath(filePath);
			mVideoView.setMediaController(mMediaController);
			mVideoView.seekTo(0);
			mVideoView.requestFocus();
			mVideoView.start();
		}else if(filePath.indexOf(".jpg")!=-1){
			mVideoView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			try {
				// A missing file is ignored and the image view stays empty. The stream is closed
				// in the finally block even if decoding fails, and an undecodable file gives a
				// null bitmap, which clears the view.
				FileInputStream fis = new FileInputStream(filePath);
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(fis);
					imageView.setImageBitmap(bitmap);
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			} catch (FileNotFoundException e) {
			}
		}
		
		
	}
	
	@OnClick(R.id.back_btn)
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}


}
