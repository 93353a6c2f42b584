/*
 * Finds the fragment's indoor list and status text in its inflated view and stores them in its
 * fields; unbind later clears both fields and the target.
 */
package net.zenradex.smarthome.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the way list and the online/offline status line of an AiqDeviceFragment's view.
 */
public class AiqDeviceFragment_ViewBinding<T extends AiqDeviceFragment> implements Unbinder {
  protected T target;

  public AiqDeviceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The view must exist under this id with this type, or the lookup throws.
    target.mLvIndoor = Utils.findRequiredViewAsType(source, R.id.lv_indoor, "field 'mLvIndoor'", ListView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLvIndoor = null;
    target.mTvStatus = null;

    this.target = null;
  }
}
