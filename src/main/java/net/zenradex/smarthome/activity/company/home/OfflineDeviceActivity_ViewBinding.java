/*
 * Sets the activity's listView from the layout's list_view when constructed and nulls it on
 * unbind. The lookup throws if the view is missing or is not a ListView.
 */
package net.zenradex.smarthome.activity.company.home;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the list of offline devices.
 */
public class OfflineDeviceActivity_ViewBinding<T extends OfflineDeviceActivity> implements Unbinder {
  protected T target;

  public OfflineDeviceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
