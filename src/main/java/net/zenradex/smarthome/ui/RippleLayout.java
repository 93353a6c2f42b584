package net.zenradex.smarthome.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Layout that draws ripples spreading from its centre behind its children, e.g. behind a search
 * icon while devices are being searched. The ripples run from startRippleAnimation until the
 * layout leaves the window.
 */
public class RippleLayout extends RelativeLayout {

    private static final int RIPPLE_COUNT = 4;
    private static final long DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;
    private boolean mAnimating;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.rgb(0x4F, 0xB8, 0xF5));
    }

    public void startRippleAnimation() {
        if (mAnimating) {
            return;
        }
        mAnimating = true;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mAnimating = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mAnimating) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float maxRadius = Math.min(cx, cy);
            // Ripples start a quarter cycle apart; each widens to the edge while fading out.
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                float fraction = (mProgress + (float) i / RIPPLE_COUNT) % 1f;
                mPaint.setAlpha((int) (160 * (1f - fraction)));
                canvas.drawCircle(cx, cy, maxRadius * fraction, mPaint);
            }
        }
        // Children are drawn last, so they sit on top of the ripples.
        super.dispatchDraw(canvas);
    }
}
