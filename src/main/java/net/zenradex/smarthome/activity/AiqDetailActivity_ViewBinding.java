/*
 * Wires AiqDetailActivity's title bar, day buttons, date text and chart into the activity's
 * fields, and undoes that in unbind. The constructor looks up each required view by id, casts it
 * to the field's type and stores it on the target. For the four buttons it also keeps the view
 * itself and routes its clicks to the target's onClick. unbind clears the fields and those click
 * listeners, and it may be called once per binding.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import net.zenradex.smarthome.R;

/**
 * Binds AiqDetailActivity's title bar, day buttons, date text and chart. The four buttons all go
 * to onClick, which tells them apart by id.
 */
public class AiqDetailActivity_ViewBinding<T extends AiqDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind, which tests it to reject a second
   * call.
   */
  protected T target;

  /**
   * Button views are kept here only so unbind can clear their click listeners after the target's
   * fields are nulled.
   */
  private View viewBtnLeft;

  private View viewBtnPrev;

  private View viewBtnNext;

  private View viewBtnRight;

  public AiqDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description if the layout has no
    // btn_prev, so a layout mismatch fails when binding instead of on first use.
    view = Utils.findRequiredView(source, R.id.btn_prev, "field 'mBtnPrev' and method 'onClick'");
    // castView throws if the found view is not a Button.
    target.mBtnPrev = Utils.castView(view, R.id.btn_prev, "field 'mBtnPrev'", Button.class);
    viewBtnPrev = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft' and method 'onClick'");
    target.mBtnLeft = Utils.castView(view, R.id.btn_left, "field 'mBtnLeft'", Button.class);
    viewBtnLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'onClick'");
    target.mBtnRight = Utils.castView(view, R.id.btn_right, "field 'mBtnRight'", Button.class);
    viewBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views take no clicks, so each is found and cast in one step and no extra view
    // reference is kept.
    target.mLayoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mLayoutTitle'", RelativeLayout.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'mChart'", LineChart.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnPrev = null;
    target.mBtnNext = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mLayoutTitle = null;
    target.mTvDate = null;
    target.mTvTitle = null;
    target.mChart = null;

    // The listeners capture the target, so they are removed to let it be collected.
    viewBtnLeft.setOnClickListener(null);
    viewBtnLeft = null;
    viewBtnPrev.setOnClickListener(null);
    viewBtnPrev = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;

    this.target = null;
  }
}
