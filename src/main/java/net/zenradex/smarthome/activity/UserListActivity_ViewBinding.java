/*
 * Sets the activity's lvUser from the root view and sends clicks on the back and add buttons to
 * its click method. Unbind clears the field, detaches both listeners and can run only once.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the user list and routes the back and add buttons to click.
 */
public class UserListActivity_ViewBinding<T extends UserListActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove its listener, since the target gets no field for either button.
   */
  private View viewBackBtn;

  private View viewLvAdd;

  public UserListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvUser = Utils.findRequiredViewAsType(source, R.id.lv_user, "field 'lvUser'", ListView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'click'");
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Both buttons share one click method, which receives the clicked view as p0.
    view = Utils.findRequiredView(source, R.id.lvAdd, "method 'click'");
    viewLvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Null target means unbind already ran, so a second call throws rather than touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvUser = null;

    // The listeners capture the target, so they are removed to let it be collected.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewLvAdd.setOnClickListener(null);
    viewLvAdd = null;

    this.target = null;
  }
}
