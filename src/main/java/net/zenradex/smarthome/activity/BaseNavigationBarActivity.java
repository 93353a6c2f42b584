/*
 * Wraps every screen's layout in a FrameLayout that puts a NavigationBar at the top and the
 * screen's own content below it. The bar's left button calls onBackPressed, so subclasses can
 * change what it does by overriding that method. The bar is created in onCreate and added in
 * setContentView, so a subclass must call super.onCreate before it calls setContentView.
 */
package net.zenradex.smarthome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import net.zenradex.smarthome.ui.NavigationBar;
import net.zenradex.smarthome.util.DensityUtil;

public class BaseNavigationBarActivity extends BaseActivity {

    /**
     * Subclasses set the title and right button on this bar; it is null until onCreate has run.
     */
    protected NavigationBar mNavigationBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigationBar = new NavigationBar(this);
        mNavigationBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's XML layout params, and the View overload
        // then gives the content its own params.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View layoutView) {

        FrameLayout layout = new FrameLayout(this);
        // The bar is added first and the content second; in a FrameLayout the later child is drawn
        // on top, and the top margin keeps the two from overlapping.
        layout.addView(mNavigationBar, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // content sits below the navigation bar
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        DensityUtil densityUtil = new DensityUtil(this);
        // DensityUtil turns the 50 dip offset into pixels for the current screen density.
        params2.topMargin = densityUtil.dip2px(50);
        layout.addView(layoutView, params2);
        // This calls the framework method directly; calling setContentView(layout) here would
        // recurse into this override.
        super.setContentView(layout);

    }
}
