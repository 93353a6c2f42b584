/*
 * Connects ServerItemView's name text and row container to their views by id, and clears them
 * again when unbind is called.
 */
package net.zenradex.smarthome.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class ServerItemView_ViewBinding<T extends ServerItemView> implements Unbinder {
  protected T target;

  public ServerItemView_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required; a missing view or a view of the wrong type stops the binding with
    // an error that names the field.
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.m_name_text, "field 'mNameText'", TextView.class);
    target.mItemInfoLin = Utils.findRequiredViewAsType(source, R.id.m_item_info_lin, "field 'mItemInfoLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNameText = null;
    target.mItemInfoLin = null;

    this.target = null;
  }
}
