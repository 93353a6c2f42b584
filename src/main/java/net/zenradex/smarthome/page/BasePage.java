/*
 * Base for pages that build their root view at construction and load data later through initData.
 */
package net.zenradex.smarthome.page;

import android.content.Context;
import android.view.View;

/**
 * @desc 基类Page
 */
public abstract class BasePage {
    protected Context mContext;
    private View view;

    public BasePage(Context context) {
        this.mContext = context;
        // Runs before any subclass constructor body, so initView must not depend on fields the
        // subclass assigns there.
        view = initView();
    }

    /**
     * 获取当前页面根布局
     */
    public View getRootView() {
        return view;
    }

    /**
     * 初始化布局
     */
    public abstract View initView();

    /**
     * 初始化数据
     */
    public abstract void initData();
}
