/*
 * Looks up the temporary-password screen's views in the inflated source and stores them in the
 * target activity's fields. It hooks six of them to the target's onClick. In Butter Knife,
 * findRequiredView and castView throw, naming the quoted field, when an id is missing or has the
 * wrong type, so a layout change shows up at bind time. Each clickable view is also kept in a
 * private field so that unbind can detach its listener. After one unbind call, every bound field
 * of the target is null.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.ui.ImeDelBugFixedEditText;

/**
 * Binds the temporary-password screen. Back, save, the four date labels and the password row all
 * go to onClick, which tells them apart by id.
 */
public class TemporaryPasswordActivity_ViewBinding<T extends TemporaryPasswordActivity> implements Unbinder {
  /**
   * Stays non-null while the bindings are live. unbind clears it, and a later unbind call checks
   * it.
   */
  protected T target;

  private View viewBackBtn;

  private View viewTvStartDateLeft;

  private View viewTvStartDateRight;

  private View viewTvEndDateLeft;

  private View viewTvEndDateRight;

  private View viewLayoutInput;

  private View viewLvSave;

  /**
   * Runs after the layout is inflated. Every lookup is required, so a missing id fails here rather
   * than later.
   */
  public TemporaryPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The title and the input field are bound as plain fields and get no click listener.
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'mTitleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_btn, "field 'mBackBtn'", Button.class);
    viewBackBtn = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until the main thread has
    // handled the first one. A quick double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The view at input_view must be an ImeDelBugFixedEditText, or the typed lookup fails.
    target.mInputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'mInputView'", ImeDelBugFixedEditText.class);
    view = Utils.findRequiredView(source, R.id.lvSave, "field 'mLvSave' and method 'onClick'");
    target.mLvSave = Utils.castView(view, R.id.lvSave, "field 'mLvSave'", TextView.class);
    viewLvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each date label gets its own listener instance, but all of them forward to the same onClick.
    view = Utils.findRequiredView(source, R.id.tv_start_date_left, "field 'mTvStartDateLeft' and method 'onClick'");
    target.mTvStartDateLeft = Utils.castView(view, R.id.tv_start_date_left, "field 'mTvStartDateLeft'", TextView.class);
    viewTvStartDateLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_date_right, "field 'mTvStartDateRight' and method 'onClick'");
    target.mTvStartDateRight = Utils.castView(view, R.id.tv_start_date_right, "field 'mTvStartDateRight'", TextView.class);
    viewTvStartDateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_date_left, "field 'mTvEndDateLeft' and method 'onClick'");
    target.mTvEndDateLeft = Utils.castView(view, R.id.tv_end_date_left, "field 'mTvEndDateLeft'", TextView.class);
    viewTvEndDateLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_date_right, "field 'mTvEndDateRight' and method 'onClick'");
    target.mTvEndDateRight = Utils.castView(view, R.id.tv_end_date_right, "field 'mTvEndDateRight'", TextView.class);
    viewTvEndDateRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The whole input row takes clicks, not only the field inside it.
    view = Utils.findRequiredView(source, R.id.layout_input, "field 'mLayoutInput' and method 'onClick'");
    target.mLayoutInput = Utils.castView(view, R.id.layout_input, "field 'mLayoutInput'", LinearLayout.class);
    viewLayoutInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, so the activity keeps no view references
    // after unbind.
    target.mTitleName = null;
    target.mBackBtn = null;
    target.mInputView = null;
    target.mLvSave = null;
    target.mTvStartDateLeft = null;
    target.mTvStartDateRight = null;
    target.mTvEndDateLeft = null;
    target.mTvEndDateRight = null;
    target.mLayoutInput = null;

    // The listeners capture the target, so they are removed to let it be collected.
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTvStartDateLeft.setOnClickListener(null);
    viewTvStartDateLeft = null;
    viewTvStartDateRight.setOnClickListener(null);
    viewTvStartDateRight = null;
    viewTvEndDateLeft.setOnClickListener(null);
    viewTvEndDateLeft = null;
    viewTvEndDateRight.setOnClickListener(null);
    viewTvEndDateRight = null;
    viewLayoutInput.setOnClickListener(null);
    viewLayoutInput = null;
    viewLvSave.setOnClickListener(null);
    viewLvSave = null;

    // The target is cleared last, which is what makes a repeated unbind hit the check above.
    this.target = null;
  }
}
