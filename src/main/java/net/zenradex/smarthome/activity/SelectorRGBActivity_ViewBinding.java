/*
 * ButterKnife binder that fills the three view fields of SelectorRGBActivity from the layout and
 * clears them again on unbind.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.ui.colorpickerview.ColorPickerView;

public class SelectorRGBActivity_ViewBinding<T extends SelectorRGBActivity> implements Unbinder {
  /** The target activity to bind data to. */
  protected T target;

  /**
   * Each lookup throws if its id is missing or if the view has another type, and the quoted field
   * name goes into that error.
   */
  public SelectorRGBActivity_ViewBinding(T target, View view) {
    this.target = target;

    // @formatter:off
    target.flRgb = Utils.findRequiredViewAsType(view, R.id.fl_rgb, "field 'flRgb'", FrameLayout.class);
    target.colorPickerView = Utils.findRequiredViewAsType(view, R.id.colorPickerView, "field 'colorPickerView'", ColorPickerView.class);
    target.llColorList = Utils.findRequiredViewAsType(view, R.id.ll_color_list, "field 'llColorList'", LinearLayout.class);
    // @formatter:on
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because target is cleared at the end of
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flRgb = null;
    target.colorPickerView = null;
    target.llColorList = null;

    this.target = null;
  }
}
