/*
 * Binds AirConditionRemoteListActivity's list view by id, failing if it is missing, and sends
 * back-button clicks to target.click through a debouncing listener. unbind clears the list field
 * and the listener, and it throws if called twice.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class AirConditionRemoteListActivity_ViewBinding<T extends AirConditionRemoteListActivity> implements Unbinder {
  protected T target;

  private View btnTitleBackView;

  public AirConditionRemoteListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_title_back, "method 'click'");
    btnTitleBackView = view;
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.listView = null;

    // The listener is cleared before the reference is dropped, so the button stops calling into
    // the released activity.
    btnTitleBackView.setOnClickListener(null);
    btnTitleBackView = null;

    this.target = null;
  }
}
