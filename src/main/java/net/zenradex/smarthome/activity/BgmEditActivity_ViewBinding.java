/*
 * Uses ButterKnife to connect BgmEditActivity's views. The constructor finds four views in source
 * and stores them in the activity's fields. It attaches debouncing click listeners to the name and
 * area rows, and both forward to onViewClicked. unbind nulls those fields and removes the
 * listeners. A second call to unbind throws.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class BgmEditActivity_ViewBinding<T extends BgmEditActivity> implements Unbinder {
  protected T target;

  /**
   * The name row is kept here so unbind can remove its click listener.
   */
  private View view2131296872;

  /**
   * The area row is kept here so unbind can remove its click listener.
   */
  private View view2131296825;

  public BgmEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing from source. The message names the field
    // that could not be bound.
    target.lvNameLeft = Utils.findRequiredViewAsType(source, R.id.lv_name_left, "field 'lvNameLeft'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_name, "field 'layoutName' and method 'onViewClicked'");
    target.layoutName = Utils.castView(view, R.id.layout_name, "field 'layoutName'", LinearLayout.class);
    view2131296872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvAreaRight = Utils.findRequiredViewAsType(source, R.id.lv_area_right, "field 'lvAreaRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_area, "field 'layoutArea' and method 'onViewClicked'");
    target.layoutArea = Utils.castView(view, R.id.layout_area, "field 'layoutArea'", LinearLayout.class);
    view2131296825 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvNameLeft = null;
    target.layoutName = null;
    target.lvAreaRight = null;
    target.layoutArea = null;

    view2131296872.setOnClickListener(null);
    view2131296872 = null;
    view2131296825.setOnClickListener(null);
    view2131296825 = null;

    this.target = null;
  }
}
