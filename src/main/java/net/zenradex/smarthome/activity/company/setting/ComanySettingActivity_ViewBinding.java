/*
 * Connects the settings activity to its layout. It finds the add-host view and the user-management
 * view in the source view, stores the add-host view in the target's tvAddHost field, and attaches
 * debounced click listeners that call onViewClicked and onUserManage. unbind reverses all of this
 * and can run once per binding.
 */
package net.zenradex.smarthome.activity.company.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class ComanySettingActivity_ViewBinding<T extends ComanySettingActivity> implements Unbinder {
  protected T target;

  private View tvAddHostView;

  private View userManageView;

  public ComanySettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The text names the field and method so that
    // error shows which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_add_host, "field 'tvAddHost' and method 'onViewClicked'");
    target.tvAddHost = Utils.castView(view, R.id.tv_add_host, "field 'tvAddHost'", TextView.class);
    tvAddHostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_manage, "method 'onUserManage'");
    userManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserManage();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null at its end, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAddHost = null;

    // Listeners are removed so the views no longer hold references to the activity through these
    // anonymous classes.
    tvAddHostView.setOnClickListener(null);
    tvAddHostView = null;
    userManageView.setOnClickListener(null);
    userManageView = null;

    this.target = null;
  }
}
