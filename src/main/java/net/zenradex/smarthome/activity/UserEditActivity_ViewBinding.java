/*
 * Finds the title and three EditText fields in the root view and sets them on the activity. It
 * then wires the back and save buttons so that a click on either calls the activity's single click
 * method with the clicked view. Unbind clears the fields and detaches both listeners, and it can
 * run only once.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the title and the three input fields of the add-user / change-password screen, and routes
 * the back and save buttons to click.
 */
public class UserEditActivity_ViewBinding<T extends UserEditActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener, since the target gets no field for either button.
   */
  private View viewBtnBack;

  private View viewBtnSave;

  public UserEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUser01 = Utils.findRequiredViewAsType(source, R.id.tv_user01, "field 'tvUser01'", EditText.class);
    target.tvUser02 = Utils.findRequiredViewAsType(source, R.id.tv_user02, "field 'tvUser02'", EditText.class);
    target.tvUser03 = Utils.findRequiredViewAsType(source, R.id.tv_user03, "field 'tvUser03'", EditText.class);
    // Throws if btn_back is missing, with the description naming the method the view was meant
    // for.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'click'");
    viewBtnBack = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a fast double tap on save reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'click'");
    viewBtnSave = view;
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
    // Null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvUser01 = null;
    target.tvUser02 = null;
    target.tvUser03 = null;

    // The listeners capture the target, so they are removed to let it be collected.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;

    this.target = null;
  }
}
