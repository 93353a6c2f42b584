package net.zenradex.smarthome.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Horizontal scroller for a tab row that shows edge shadows while more tabs are hidden: the left
 * shadow once the row is scrolled away from its start, the right one until its end is reached.
 * Both stay hidden when the row fits the screen.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

    private View mContentView;
    private ImageView mLeftImage;
    private ImageView mRightImage;
    private Activity mActivity;
    private int mWindowWidth;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param contentView the scrolled tab row
     * @param leftImage   shadow shown at the left edge
     * @param rightImage  shadow shown at the right edge
     * @param activity    owner; nothing is updated once it is finishing
     * @param windowWidth visible width, normally the screen width in pixels
     */
    public void setSomeParam(View contentView, ImageView leftImage, ImageView rightImage,
                             Activity activity, int windowWidth) {
        this.mContentView = contentView;
        this.mLeftImage = leftImage;
        this.mRightImage = rightImage;
        this.mActivity = activity;
        this.mWindowWidth = windowWidth;
        updateShadows(getScrollX());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateShadows(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShadows(l);
    }

    private void updateShadows(int scrollX) {
        if (mActivity == null || mActivity.isFinishing() || mContentView == null
                || mLeftImage == null || mRightImage == null) {
            return;
        }
        int contentWidth = mContentView.getWidth();
        if (contentWidth <= mWindowWidth) {
            mLeftImage.setVisibility(View.GONE);
            mRightImage.setVisibility(View.GONE);
        } else {
            mLeftImage.setVisibility(scrollX <= 0 ? View.GONE : View.VISIBLE);
            mRightImage.setVisibility(contentWidth - scrollX <= mWindowWidth ? View.GONE : View.VISIBLE);
        }
    }
}
