/*
 * Sets the activity's viewPager from the layout when constructed and clears it on unbind. The
 * constructor throws if view_pager is missing or is not a ViewPager.
 */
package net.zenradex.smarthome.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the pager that holds one BgmPlayFragment per background-music device.
 */
public class BgmPlayActivity_ViewBinding<T extends BgmPlayActivity> implements Unbinder {
  protected T target;

  public BgmPlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;

    this.target = null;
  }
}
