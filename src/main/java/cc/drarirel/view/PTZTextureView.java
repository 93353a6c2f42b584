/*
 * A TextureView that passes every touch to a GestureDetector and turns a fling into one of four
 * direction constants plus a pixel distance. The result is reported through OnTextureViewFling.
 * The listener field is read at fling time, so it may be set after construction.
 */
package cc.drarirel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

public class PTZTextureView extends TextureView {
	private GestureDetector detector;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int UP = 2;
	public static final int DOWN = 3;

	public void setOnTextureViewFling(OnTextureViewFling onTextureViewFling) {
		this.onTextureViewFling = onTextureViewFling;
		init();
	}

	private OnTextureViewFling onTextureViewFling;

	public PTZTextureView(Context context) {
		super(context);
		init();
	}

	public PTZTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PTZTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PTZTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
				// 滑动处理
				if (onTextureViewFling != null) {
					float x = motionEvent.getX();
					float x2 = motionEvent1.getX();
					float y = motionEvent.getY();
					float y2 = motionEvent1.getY();
					// A move must exceed 120 pixels, and horizontal is tested before vertical. For
					// example, x from 300 to 100 reports LEFT with 200; a diagonal past 120 on
					// both axes counts as horizontal.
					if (x - x2 > 120 && Math.abs(v) > 0) {
						onTextureViewFling.onFling(LEFT, (int) (x - x2));
					} else if (x2 - x > 120 && Math.abs(v) > 0) {
						onTextureViewFling.onFling(RIGHT, (int) (x2 - x));
					} else if (y - y2 > 120 && Math.abs(v1) > 0) {
						onTextureViewFling.onFling(UP, (int) (y - y2));
					} else if (y2 - y > 120 && Math.abs(v1) > 0) {
						onTextureViewFling.onFling(DOWN, (int) (y2 - y));
					}
				}
				return super.onFling(motionEvent, motionEvent1, v, v1);
			}

		});
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true for every event, including the first down, so the view keeps receiving the
		// rest of the gesture.
		detector.onTouchEvent(event);
		return true;
	}

	/**
	 * i is LEFT, RIGHT, UP or DOWN; distance is the positive travel along that axis, truncated to
	 * int.
	 */
	public interface OnTextureViewFling {
		void onFling(int i, int distance);
	}
}
