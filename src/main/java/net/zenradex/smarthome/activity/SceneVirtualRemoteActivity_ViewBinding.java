/*
 * Binds the activity's count bar and its number label from the inflated view when constructed,
 * failing if either view is missing, and sets both fields back to null on unbind.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class SceneVirtualRemoteActivity_ViewBinding<T extends SceneVirtualRemoteActivity> implements Unbinder {
  protected T target;

  public SceneVirtualRemoteActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.sendCountBar = Utils.findRequiredViewAsType(source, R.id.bar_count, "field 'sendCountBar'", SeekBar.class);
    target.bar_count_num = Utils.findRequiredViewAsType(source, R.id.bar_count_num, "field 'bar_count_num'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sendCountBar = null;
    target.bar_count_num = null;

    this.target = null;
  }
}
