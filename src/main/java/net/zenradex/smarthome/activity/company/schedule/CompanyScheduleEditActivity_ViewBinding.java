/*
 * Binds CompanyScheduleEditActivity to its layout: the constructor looks up each required view in
 * the source view, assigns it to the activity's field and wires the three clickable inputs to the
 * activity's handlers, while unbind undoes all of it. The three clickable views are also kept here
 * so their listeners can be detached later.
 */
package net.zenradex.smarthome.activity.company.schedule;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class CompanyScheduleEditActivity_ViewBinding<T extends CompanyScheduleEditActivity> implements Unbinder {
  protected T target;

  private View startTimeInputView;
  private View endTimeInputView;
  private View repeatTypeInputView;

  public CompanyScheduleEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field when the layout lacks this
    // id, so a missing view fails at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.schedule_start_date_time_input, "field 'scheduleStartDateTimePicker' and method 'onStartTimeInputClick'");
    target.scheduleStartDateTimePicker = Utils.castView(view, R.id.schedule_start_date_time_input, "field 'scheduleStartDateTimePicker'", TextView.class);
    startTimeInputView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a double tap opens the start-time picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The start-time handler takes no view, so the clicked view is dropped here; the other two
        // handlers receive it as the anchor for their popups.
        target.onStartTimeInputClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_end_date_time_input, "field 'scheduleEndDateTimeInput' and method 'onEndTimeInputClick'");
    target.scheduleEndDateTimeInput = Utils.castView(view, R.id.schedule_end_date_time_input, "field 'scheduleEndDateTimeInput'", TextView.class);
    endTimeInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndTimeInputClick(p0);
      }
    });
    // Views with no click handler are only looked up and cast, so no reference to them is kept for
    // unbind.
    target.scheduleEndTimeLabel = Utils.findRequiredViewAsType(source, R.id.schedule_end_time_label, "field 'scheduleEndTimeLabel'", TextView.class);
    target.scheduleDataList = Utils.findRequiredViewAsType(source, R.id.schedule_data_list, "field 'scheduleDataList'", ListView.class);
    target.scheduleNameInput = Utils.findRequiredViewAsType(source, R.id.schedule_name_input, "field 'scheduleNameInput'", EditText.class);
    target.scheduleEndTimeLinearLayout = Utils.findRequiredViewAsType(source, R.id.schedule_end_time_linear_layout, "field 'scheduleEndTimeLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.schedule_repeat_type_input, "field 'scheduleRepeatTypeInput' and method 'onRepeatTypeClick'");
    target.scheduleRepeatTypeInput = Utils.castView(view, R.id.schedule_repeat_type_input, "field 'scheduleRepeatTypeInput'", TextView.class);
    repeatTypeInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeatTypeClick(p0);
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.normal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'normal'", RadioButton.class);
    target.notNormal = Utils.findRequiredViewAsType(source, R.id.not_normal, "field 'notNormal'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scheduleStartDateTimePicker = null;
    target.scheduleEndDateTimeInput = null;
    target.scheduleEndTimeLabel = null;
    target.scheduleDataList = null;
    target.scheduleNameInput = null;
    target.scheduleEndTimeLinearLayout = null;
    target.scheduleRepeatTypeInput = null;
    target.radioGroup = null;
    target.normal = null;
    target.notNormal = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listeners after unbind.
    startTimeInputView.setOnClickListener(null);
    startTimeInputView = null;
    endTimeInputView.setOnClickListener(null);
    endTimeInputView = null;
    repeatTypeInputView.setOnClickListener(null);
    repeatTypeInputView = null;

    this.target = null;
  }
}
