/*
 * Connects CompanyCalendarActivity's view fields and click handlers to the inflated layout, and
 * releases them again. The constructor looks up each required view by id, stores it in the
 * activity, and attaches debounced click listeners that call onUpDownClick and onTodayBtnClick.
 * unbind nulls those fields and detaches the listeners, so it must run only once after binding.
 */
package net.zenradex.smarthome.activity.company.calendar;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.company.view.HomeBarView;
import net.zenradex.smarthome.ui.CustomRefreshLayout;
import net.zenradex.smarthome.ui.SnbCalendarView;

public class CompanyCalendarActivity_ViewBinding<T extends CompanyCalendarActivity> implements Unbinder {

    protected T target;

    /**
     * The clicked views are kept here so unbind can remove their listeners.
     */
    private View upDownBtnView;
    private View toDayBtnView;

    public CompanyCalendarActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted description if the id is missing from the
        // layout or has a different view type.
        target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_exp, "field 'mCalendarView'", SnbCalendarView.class);
        target.mTitleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'mTitleName'", TextView.class);
        target.mCalendarDataList = Utils.findRequiredViewAsType(source, R.id.calendar_data_list, "field 'mCalendarDataList'", ListView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_view, "field 'mSwipeRefreshLayout'", CustomRefreshLayout.class);
        View upDownBtnView = Utils.findRequiredView(source, R.id.up_down_btn, "field 'mUpDownBtn' and method 'onUpDownClick'");
        target.mUpDownBtn = Utils.castView(upDownBtnView, R.id.up_down_btn, "field 'mUpDownBtn'", TextView.class);
        this.upDownBtnView = upDownBtnView;
        // DebouncingOnClickListener drops a further click arriving before the current one has been
        // handled, so a double tap does not trigger two queries.
        upDownBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onUpDownClick(view);
            }
        });
        target.mHomeView = Utils.findRequiredViewAsType(source, R.id.home_two, "field 'mHomeView'", HomeBarView.class);
        target.radioAll = Utils.findRequiredViewAsType(source, R.id.radio_all, "field 'radioAll'", RadioButton.class);
        target.radioNormal = Utils.findRequiredViewAsType(source, R.id.radio_normal, "field 'radioNormal'", RadioButton.class);
        target.radioNotNormal = Utils.findRequiredViewAsType(source, R.id.radio_not_normal, "field 'radioNotNormal'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        View toDayBtnView = Utils.findRequiredView(source, R.id.to_day_btn, "method 'onTodayBtnClick'");
        this.toDayBtnView = toDayBtnView;
        toDayBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTodayBtnClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCalendarView = null;
        target.mTitleName = null;
        target.mCalendarDataList = null;
        target.mSwipeRefreshLayout = null;
        target.mUpDownBtn = null;
        target.mHomeView = null;
        target.radioAll = null;
        target.radioNormal = null;
        target.radioNotNormal = null;
        target.radioGroup = null;

        // The listeners are removed so the views no longer point back into the activity through
        // the handlers.
        upDownBtnView.setOnClickListener(null);
        upDownBtnView = null;
        toDayBtnView.setOnClickListener(null);
        toDayBtnView = null;

        this.target = null;
    }
}
