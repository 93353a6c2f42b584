/*
 * Connects AddDialogFragment to its layout: the constructor looks up the three input fields and
 * two buttons by id and assigns them to the fragment's fields. Both buttons send clicks to the
 * fragment's single onClick, which tells them apart by id. unbind() clears those fields and
 * listeners, and can run only once.
 */
package net.zenradex.smarthome.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class AddDialogFragment_ViewBinding<T extends AddDialogFragment> implements Unbinder {
  /**
   * Set to null by unbind(); a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept so unbind() can remove the click listener that was set on this view.
   */
  private View textSureView;
  private View textCancelView;

  public AddDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mServerEdit = Utils.findRequiredViewAsType(source, R.id.m_server_edit, "field 'mServerEdit'", EditText.class);
    target.mComidEdit = Utils.findRequiredViewAsType(source, R.id.m_comid_edit, "field 'mComidEdit'", EditText.class);
    target.mPassEdit = Utils.findRequiredViewAsType(source, R.id.m_pass_edit, "field 'mPassEdit'", EditText.class);
    // Throws if the id is missing from the layout, so the layout must contain every id looked up
    // here.
    view = Utils.findRequiredView(source, R.id.m_text_sure, "field 'mTextSure' and method 'onClick'");
    target.mTextSure = Utils.castView(view, R.id.m_text_sure, "field 'mTextSure'", TextView.class);
    textSureView = view;
    // The debouncing listener ignores clicks that come in rapid succession, so a quick double tap
    // on confirm does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_text_cancel, "field 'mTextCancel' and method 'onClick'");
    target.mTextCancel = Utils.castView(view, R.id.m_text_cancel, "field 'mTextCancel'", TextView.class);
    textCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mServerEdit = null;
    target.mComidEdit = null;
    target.mPassEdit = null;
    target.mTextSure = null;
    target.mTextCancel = null;

    // Detaching the listeners stops them from holding a reference to the fragment after unbinding.
    textSureView.setOnClickListener(null);
    textSureView = null;
    textCancelView.setOnClickListener(null);
    textCancelView = null;

    this.target = null;
  }
}
