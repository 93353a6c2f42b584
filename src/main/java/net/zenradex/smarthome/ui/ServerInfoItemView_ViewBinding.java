/*
 * Connects ServerInfoItemView's three text fields to their views by id, and clears them again when
 * unbind is called.
 */
package net.zenradex.smarthome.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class ServerInfoItemView_ViewBinding<T extends ServerInfoItemView> implements Unbinder {
  protected T target;

  public ServerInfoItemView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to TextView; a missing view stops the binding
    // with an error that names the field.
    target.mInfoNameTv = Utils.findRequiredViewAsType(source, R.id.m_info_name_tv, "field 'mInfoNameTv'", TextView.class);
    target.mInfoCellTv = Utils.findRequiredViewAsType(source, R.id.m_info_cell_tv, "field 'mInfoCellTv'", TextView.class);
    target.mInfoCell2Tv = Utils.findRequiredViewAsType(source, R.id.m_info_cell2_tv, "field 'mInfoCell2Tv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end, so a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInfoNameTv = null;
    target.mInfoCellTv = null;
    target.mInfoCell2Tv = null;

    this.target = null;
  }
}
