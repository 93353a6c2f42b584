/*
 * Bottom sheet dialog that opens fully expanded and returns its sheet to the collapsed state
 * whenever it closes. setContentView(View) finds the sheet's BottomSheetBehavior and stores it,
 * and show() and the callbacks then use it. Swiping the sheet hidden dismisses the dialog, so the
 * next show starts from a known state.
 */
package net.zenradex.smarthome.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomDialog extends BottomSheetDialog {
  private BottomSheetBehavior behavior;

  /**
   * Keeps the soft keyboard hidden on open and resizes the window when it appears;
   * translucentStatus also lets the content draw under the status bar.
   */
  public BottomDialog(Context context, int theme, boolean translucentStatus) {
    super(context, theme);
    Window window = getWindow();
    if (window != null) {
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      if (translucentStatus) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      }
    }
  }

  @Override public void setContentView(View view) {
    super.setContentView(view);
    // Must run after super.setContentView, because initialize reads the parent that the sheet
    // container gives the view.
    initialize(view);
    setOnDismissListener(new OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        // Resets the sheet after every dismissal, whatever caused it.
        if (behavior != null) behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
      }
    });
  }

  @Override public void show() {
    super.show();
    // Needs a behavior found by setContentView(View); only that overload sets it.
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
  }

  private void initialize(View view) {
    // Casts without checking, so the view's parent must use CoordinatorLayout layout params.
    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((ViewGroup) view.getParent()).getLayoutParams();
    behavior = (BottomSheetBehavior) params.getBehavior();
    // With no behavior attached, no hide callback is installed.
    if (behavior == null) return;
    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(final View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
          // Treats swiping the sheet away as closing the dialog, then moves it off the hidden
          // state so it can be shown again.
          dismiss();
          behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
      }

      @Override
      public void onSlide(View bottomSheet, float slideOffset) {
      }
    });
  }


}
