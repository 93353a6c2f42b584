/*
 * Ties an AirConditionFragment's layout to its fields and its click method. The constructor finds
 * six views by id, casts them into the fragment and puts a debounced listener on five buttons;
 * unbind nulls the fields and detaches those listeners. The private view fields let unbind reach
 * buttons that have no field on the fragment. Build the binding after the layout is inflated, and
 * unbind it once.
 */
package net.zenradex.smarthome.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

/**
 * Binds the air-conditioner remote panel. Mode, wind, temperature and send buttons all go to
 * click, which tells them apart by id; the send button is also kept as a field.
 */
public class AirConditionFragment_ViewBinding<T extends AirConditionFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach this button's listener, because the fragment has no field for
   * it.
   */
  private View viewIbAirPlugModel;

  private View viewIbAirPlugWind;

  private View viewIbTempAdd;

  private View viewIbTempCut;

  private View viewIbAirPlugSend;

  public AirConditionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each button: it is found as a plain View and cast only when a fragment field
    // needs it.
    View view;
    target.checked_on_off = Utils.findRequiredViewAsType(source, R.id.checked_on_off, "field 'checked_on_off'", CheckBox.class);
    target.iv_mode = Utils.findRequiredViewAsType(source, R.id.iv_mode, "field 'iv_mode'", ImageView.class);
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.tv_disply_temp_num = Utils.findRequiredViewAsType(source, R.id.tv_disply_temp_num, "field 'tv_disply_temp_num'", TextView.class);
    target.iv_disply_wind = Utils.findRequiredViewAsType(source, R.id.iv_disply_wind, "field 'iv_disply_wind'", ImageView.class);
    // The send button both fills a field and gets a listener, so it is found once and then cast. A
    // missing id throws, and this text goes into the message.
    view = Utils.findRequiredView(source, R.id.ib_air_plug_send, "field 'ib_air_plug_send' and method 'click'");
    target.ib_air_plug_send = Utils.castView(view, R.id.ib_air_plug_send, "field 'ib_air_plug_send'", Button.class);
    viewIbAirPlugSend = view;
    // A debounced listener drops a second click that comes before the main thread's next pass, so
    // a double tap reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // From here on the buttons have no fragment field, so they are found without a cast.
    view = Utils.findRequiredView(source, R.id.ib_air_plug_model, "method 'click'");
    viewIbAirPlugModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_air_plug_wind, "method 'click'");
    viewIbAirPlugWind = view;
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
    view = Utils.findRequiredView(source, R.id.ib_temp_cut, "method 'click'");
    viewIbTempCut = view;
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

    // The fields are nulled so the fragment does not keep its old views after they are destroyed.
    target.checked_on_off = null;
    target.iv_mode = null;
    target.tv_mode = null;
    target.tv_disply_temp_num = null;
    target.iv_disply_wind = null;
    target.ib_air_plug_send = null;

    // The listeners capture the target, so they are removed to let it be collected.
    viewIbAirPlugModel.setOnClickListener(null);
    viewIbAirPlugModel = null;
    viewIbAirPlugWind.setOnClickListener(null);
    viewIbAirPlugWind = null;
    viewIbTempAdd.setOnClickListener(null);
    viewIbTempAdd = null;
    viewIbTempCut.setOnClickListener(null);
    viewIbTempCut = null;
    viewIbAirPlugSend.setOnClickListener(null);
    viewIbAirPlugSend = null;

    this.target = null;
  }
}
