/*
 * Provides a title bar with a left button, a title and a right button, all taken from the
 * common_title_bar layout. Owners attach click listeners to the two buttons and set the texts
 * through setters. Each text setter ignores null or empty input, so the text from the layout stays
 * in place.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.zenradex.smarthome.R;

public class NavigationBar extends FrameLayout {

    Button leftBtn;

    TextView titleName;

    Button rightBtn;

    public NavigationBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public NavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated into this frame and the fields are bound from the returned view;
        // every setter below depends on this having run.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_title_bar, this);
        ButterKnife.bind(this, view);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener onClickListener) {
        leftBtn.setOnClickListener(onClickListener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener onClickListener) {
        rightBtn.setOnClickListener(onClickListener);
    }

    /**
     * A null or empty title leaves the current title unchanged.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleName.setText(title);
        }
    }

    /**
     * The resource is resolved first and then goes through the same empty check.
     */
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void setLeftText(String leftText) {
        if (!TextUtils.isEmpty(leftText)) {
            leftBtn.setText(leftText);
        }
    }

    public void setRightText(String rightText) {
        if (!TextUtils.isEmpty(rightText)) {
            rightBtn.setText(rightText);
        }
    }
}
