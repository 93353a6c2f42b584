/*
 * Attaches a DeviceEditActivity's widget fields to the views of a given layout, wires two click
 * handlers, and later undoes both. The constructor looks up each view by resource id in source,
 * casts it to the field's widget type and writes it straight into the target's fields. It also
 * keeps the two clickable layouts here so their listeners can be removed later. unbind reverses
 * the constructor by nulling every bound field, detaching both listeners and dropping the target,
 * so it must run after construction and only once.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class DeviceEditActivity_ViewBinding<T extends DeviceEditActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; it stays set until unbind, and a null value is what
   * marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Holds the bind-IAQ layout view assigned in the constructor only so unbind can remove its click
   * listener; the next field does the same for the detection-mode layout.
   */
  private View view2131296827;

  private View view2131296839;

  public DeviceEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, quoting the given field description, when the id is absent from
    // source or the view is not of the requested class, so a layout that drops one of these ids
    // breaks construction.
    target.mTvDetectionModeRight = Utils.findRequiredViewAsType(source, R.id.tv_detection_mode_right, "field 'mTvDetectionModeRight'", TextView.class);
    // This view is needed both as a field value and as a click source, so it is fetched untyped
    // once, cast for the field, and then kept for later listener removal.
    view = Utils.findRequiredView(source, R.id.layout_detection_mode, "field 'mLayoutDetectionMode' and method 'onLayout_detection_modeClick'");
    target.mLayoutDetectionMode = Utils.castView(view, R.id.layout_detection_mode, "field 'mLayoutDetectionMode'", LinearLayout.class);
    view2131296839 = view;
    // The debouncing listener collapses rapid repeat clicks before forwarding one to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The detection-mode handler takes no arguments, unlike the IAQ handler below, which
        // receives the clicked view.
        target.onLayout_detection_modeClick();
      }
    });
    target.mSeekbarInterval = Utils.findRequiredViewAsType(source, R.id.seekbar_interval, "field 'mSeekbarInterval'", SeekBar.class);
    target.mTvIntervalRight = Utils.findRequiredViewAsType(source, R.id.tv_interval_right, "field 'mTvIntervalRight'", TextView.class);
    target.mLayoutIrParam = Utils.findRequiredViewAsType(source, R.id.layout_ir_param, "field 'mLayoutIrParam'", LinearLayout.class);
    target.mLayoutInterval = Utils.findRequiredViewAsType(source, R.id.layout_interval, "field 'mLayoutInterval'", LinearLayout.class);
    target.mTvFrequencyRight = Utils.findRequiredViewAsType(source, R.id.tv_frequency_right, "field 'mTvFrequencyRight'", TextView.class);
    target.mSeekbarFrequency = Utils.findRequiredViewAsType(source, R.id.seekbar_frequency, "field 'mSeekbarFrequency'", SeekBar.class);
    target.mLayoutFrequency = Utils.findRequiredViewAsType(source, R.id.layout_frequency, "field 'mLayoutFrequency'", LinearLayout.class);
    target.check_zigbee_group_layout = Utils.findRequiredViewAsType(source, R.id.check_zigbee_group_layout, "field 'check_zigbee_group_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_bind_pm25, "field 'layout_bind_pm25' and method 'onBindIAQClick'");
    target.layout_bind_pm25 = Utils.castView(view, R.id.layout_bind_pm25, "field 'layout_bind_pm25'", LinearLayout.class);
    view2131296827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindIAQClick(p0);
      }
    });
    target.layout_bind_pm26 = Utils.findRequiredViewAsType(source, R.id.layout_bind_pm26, "field 'layout_bind_pm26'", LinearLayout.class);
    target.lv_relate_key_right = Utils.findRequiredViewAsType(source, R.id.lv_relate_key_right, "field 'lv_relate_key_right'", TextView.class);
    target.layout_dimmer_boot_brightness = Utils.findRequiredViewAsType(source, R.id.layout_dimmer_boot_brightness, "field 'layout_dimmer_boot_brightness'", LinearLayout.class);
    target.bar_dimmer_boot_brightness = Utils.findRequiredViewAsType(source, R.id.bar_dimmer_boot_brightness, "field 'bar_dimmer_boot_brightness'", SeekBar.class);
    target.text_dimmer_boot_brightness = Utils.findRequiredViewAsType(source, R.id.text_dimmer_boot_brightness, "field 'text_dimmer_boot_brightness'", TextView.class);
    target.layout_dimmer_min_brightness = Utils.findRequiredViewAsType(source, R.id.layout_dimmer_min_brightness, "field 'layout_dimmer_min_brightness'", LinearLayout.class);
    target.bar_dimmer_min_brightness = Utils.findRequiredViewAsType(source, R.id.bar_dimmer_min_brightness, "field 'bar_dimmer_min_brightness'", SeekBar.class);
    target.text_dimmer_min_brightness = Utils.findRequiredViewAsType(source, R.id.text_dimmer_min_brightness, "field 'text_dimmer_min_brightness'", TextView.class);
    target.check_zigbee_group_btn = Utils.findRequiredViewAsType(source, R.id.check_zigbee_group_btn, "field 'check_zigbee_group_btn'", Button.class);
    target.associate_iaq_right_text = Utils.findRequiredViewAsType(source, R.id.associate_iaq_right_text, "field 'associate_iaq_right_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvDetectionModeRight = null;
    target.mLayoutDetectionMode = null;
    target.mSeekbarInterval = null;
    target.mTvIntervalRight = null;
    target.mLayoutIrParam = null;
    target.mLayoutInterval = null;
    target.mTvFrequencyRight = null;
    target.mSeekbarFrequency = null;
    target.mLayoutFrequency = null;
    target.check_zigbee_group_layout = null;
    target.layout_bind_pm25 = null;
    target.layout_bind_pm26 = null;
    target.lv_relate_key_right = null;
    target.layout_dimmer_boot_brightness = null;
    target.bar_dimmer_boot_brightness = null;
    target.text_dimmer_boot_brightness = null;
    target.layout_dimmer_min_brightness = null;
    target.bar_dimmer_min_brightness = null;
    target.text_dimmer_min_brightness = null;
    target.check_zigbee_group_btn = null;
    target.associate_iaq_right_text = null;

    // Listeners are detached before the references are dropped, since each anonymous listener
    // captures target and would otherwise keep the activity reachable from these views.
    view2131296839.setOnClickListener(null);
    view2131296839 = null;
    view2131296827.setOnClickListener(null);
    view2131296827 = null;

    this.target = null;
  }
}
