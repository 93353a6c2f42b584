/*
 * Ties a ThermostatFragment's layout to its fields and its click method. The constructor finds six
 * display views by id, then five buttons that each get a debounced listener but no fragment field.
 * unbind nulls the fields and detaches the listeners. Build the binding after inflation and unbind
 * it once.
 */
package net.zenradex.smarthome.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the central-air remote panel. Its five buttons all go to click, which tells them apart by
 * id.
 */
public class ThermostatFragment_ViewBinding<T extends ThermostatFragment> implements Unbinder {
  protected T target;

  /**
   * The fragment gets no field for these buttons; these fields hold them only until unbind
   * detaches their listeners.
   */
  private View viewIbAirPlugWind;

  private View viewIbAirPlugModel;

  private View viewIbTempCut;

  private View viewIbTempAdd;

  private View viewIbAirPlugSend;

  public ThermostatFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another class, so the layout must
    // hold all six displays.
    target.checked_on_off = Utils.findRequiredViewAsType(source, R.id.checked_on_off, "field 'checked_on_off'", CheckBox.class);
    target.tv_display_house_temp = Utils.findRequiredViewAsType(source, R.id.tv_display_house_temp, "field 'tv_display_house_temp'", TextView.class);
    target.iv_disply_wind = Utils.findRequiredViewAsType(source, R.id.iv_disply_wind, "field 'iv_disply_wind'", ImageView.class);
    target.iv_mode = Utils.findRequiredViewAsType(source, R.id.iv_mode, "field 'iv_mode'", ImageView.class);
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.tv_disply_temp_num = Utils.findRequiredViewAsType(source, R.id.tv_disply_temp_num, "field 'tv_disply_temp_num'", TextView.class);
    // The buttons are found as plain Views, with no cast, because only a listener is attached. If
    // the id is absent, the quoted text names the method in the error.
    view = Utils.findRequiredView(source, R.id.ib_air_plug_wind, "method 'click'");
    viewIbAirPlugWind = view;
    // The debounced listener drops a click that follows another before the main thread's next
    // pass, so a double tap on a temperature button reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_air_plug_model, "method 'click'");
    viewIbAirPlugModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_temp_cut, "method 'click'");
    viewIbTempCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_temp_add, "method 'click'");
    viewIbTempAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_air_plug_send, "method 'click'");
    viewIbAirPlugSend = view;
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
    // A second unbind throws, because the target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling lets the fragment drop its old views once its view is destroyed.
    target.checked_on_off = null;
    target.tv_display_house_temp = null;
    target.iv_disply_wind = null;
    target.iv_mode = null;
    target.tv_mode = null;
    target.tv_disply_temp_num = null;

    // The listeners capture the target, so they are removed to let it be collected.
    viewIbAirPlugWind.setOnClickListener(null);
    viewIbAirPlugWind = null;
    viewIbAirPlugModel.setOnClickListener(null);
    viewIbAirPlugModel = null;
    viewIbTempCut.setOnClickListener(null);
    viewIbTempCut = null;
    viewIbTempAdd.setOnClickListener(null);
    viewIbTempAdd = null;
    viewIbAirPlugSend.setOnClickListener(null);
    viewIbAirPlugSend = null;

    // Cleared last, so the check above makes any later unbind throw.
    this.target = null;
  }
}
