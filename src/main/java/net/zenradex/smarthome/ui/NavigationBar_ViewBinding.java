/*
 * The constructor stores three views found by id under source into target's fields, and unbind
 * sets those fields and the kept target back to null, so each binding is unbound once.
 */
package net.zenradex.smarthome.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the two buttons and the title of the common title bar that NavigationBar inflates.
 */
public class NavigationBar_ViewBinding<T extends NavigationBar> implements Unbinder {
  protected T target;

  public NavigationBar_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is missing or the view has
    // another type.
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", Button.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.leftBtn = null;
    target.titleName = null;
    target.rightBtn = null;

    this.target = null;
  }
}
