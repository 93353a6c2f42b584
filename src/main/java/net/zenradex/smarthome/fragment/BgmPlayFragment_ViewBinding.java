/*
 * Ties a BgmPlayFragment's layout to its fields. The constructor finds twelve views by id and
 * casts them into the fragment. It puts debounced listeners on four of them, each calling
 * onViewClicked with the tapped view. unbind nulls the fields and removes those listeners. Each
 * clicked icon is also a fragment field, yet its view is still kept privately for unbind. Build
 * the binding after inflation and unbind it once.
 */
package net.zenradex.smarthome.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the background-music player page. The mode, previous, play and next icons go to
 * onViewClicked, which tells them apart by id.
 */
public class BgmPlayFragment_ViewBinding<T extends BgmPlayFragment> implements Unbinder {
  protected T target;

  /**
   * The private views let unbind detach listeners without going through the target, whose fields
   * are already null by then.
   */
  private View viewIvMode;

  private View viewIvRight;

  private View viewIvLeft;

  private View viewIvPlay;

  public BgmPlayFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // the layout must hold all twelve views.
    target.ivSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.recyclerViewName = Utils.findRequiredViewAsType(source, R.id.recycler_view_name, "field 'recyclerViewName'", RecyclerView.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    // Each clickable icon is found once as a View, cast into its field and then given a listener.
    // The quoted text ends up in the error when the id is absent.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    viewIvLeft = view;
    // Debounced: a click that follows another before the main thread's next pass is dropped, so
    // rapid taps on previous or next reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    viewIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
    viewIvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The volume bar is only stored; this binding adds no listener to it.
    target.seekBarVolume = Utils.findRequiredViewAsType(source, R.id.seek_bar_volume, "field 'seekBarVolume'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.iv_mode, "field 'ivMode' and method 'onViewClicked'");
    target.ivMode = Utils.castView(view, R.id.iv_mode, "field 'ivMode'", ImageView.class);
    viewIvMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOfflineTips = Utils.findRequiredViewAsType(source, R.id.tv_offline_tips, "field 'tvOfflineTips'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled before listeners are removed. The removal below goes through the private
    // views, so this order does not affect it.
    target.ivSetting = null;
    target.tvName = null;
    target.recyclerViewName = null;
    target.tvStart = null;
    target.seekBar = null;
    target.tvEnd = null;
    target.ivLeft = null;
    target.ivPlay = null;
    target.ivRight = null;
    target.seekBarVolume = null;
    target.ivMode = null;
    target.tvOfflineTips = null;

    // The listeners capture the target, so they are removed to let it be collected.
    viewIvMode.setOnClickListener(null);
    viewIvMode = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;

    this.target = null;
  }
}
