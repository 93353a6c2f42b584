/*
 * Looks up the activity's views by id, stores them in its package-visible fields and attaches four
 * click handlers. Offline opens the offline list, the tip adds a host, the calendar button goes to
 * the calendar and the cancel button clears the selection. Each view that has a handler is also
 * kept in a field of this class so unbind can detach its listener. The required lookups fail when
 * an id is missing from the layout, and the quoted descriptions name the field or method in that
 * error.
 */
package net.zenradex.smarthome.activity.company.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.company.view.HomeBarView;
import net.zenradex.smarthome.activity.company.view.SwitchMenuView;
import net.zenradex.smarthome.ui.CustomRefreshLayout;

/**
 * The type parameter lets the binding serve CompanyHomeActivity or any subclass of it.
 */
public class CompanyHomeActivity_ViewBinding<T extends CompanyHomeActivity>
        implements Unbinder {
    /**
     * Becomes null after unbind; a second unbind call detects this and throws.
     */
    protected T target;
    /**
     * These views are kept only so unbind can remove their listeners.
     */
    private View offlineBtnView;
    private View titleTipsView;
    private View calendarBtnView;
    private View cancelSelectBtnView;

    public CompanyHomeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mSpinnerTitleName = Utils.findRequiredViewAsType(source,
                R.id.m_spinner_title_name, "field 'mSpinnerTitleName'", SwitchMenuView.class);
        View view = Utils.findRequiredView(source, R.id.offline_btn,
                "field 'offlineBtn' and method 'onOfflineClick'");
        target.offlineBtn = Utils.castView(view, R.id.offline_btn,"field 'offlineBtn'", TextView.class);
        offlineBtnView = view;
        // ButterKnife's debouncing listener drops rapid repeated taps, so each handler runs once
        // per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOfflineClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.m_title_tips,"field 'mTitleTips' and method 'addHostMachine'");
        target.mTitleTips = Utils.castView(view, R.id.m_title_tips, "field 'mTitleTips'", TextView.class);
        titleTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addHostMachine();
            }
        });

        target.mSpinnerCompany = Utils.findRequiredViewAsType(source,
                R.id.spinner_company, "field 'mSpinnerCompany'", SwitchMenuView.class);
        target.mSpinnerArea = Utils.findRequiredViewAsType(source,
                R.id.spinner_area, "field 'mSpinnerArea'", SwitchMenuView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mRecyclerViewFloor = Utils.findRequiredViewAsType(source,
                R.id.m_recycler_view_floor, "field 'mRecyclerViewFloor'", RecyclerView.class);
        target.mSweplayout = Utils.findRequiredViewAsType(source,
                R.id.m_sweplayout, "field 'mSweplayout'", CustomRefreshLayout.class);

        target.mDeviceSelectWayLayout = Utils
                .findRequiredViewAsType(source, R.id.device_list_item_select_way_tool_bar,
                        "field 'mDeviceSelectWayLayout'", LinearLayout.class);
        target.homeOne = Utils.findRequiredViewAsType(source, R.id.home_one, "field 'homeOne'", HomeBarView.class);
        target.cbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'cbAll'", CheckBox.class);

        // The calendar and cancel buttons get no field in the activity, only a click handler.
        view = Utils.findRequiredView(source, R.id.device_list_item_calendar_btn,
                "method 'gotoCalendarView'");
        calendarBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoCalendarView();
            }
        });

        view = Utils.findRequiredView(source, R.id.device_list_item_cancel_selecte_btn,
                "method 'onCancelSelectClick'");
        cancelSelectBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelSelectClick();
            }
        });
    }

    /**
     * Nulls the activity's bound fields and detaches all four listeners, so any later use of those
     * fields in the activity sees null.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mSpinnerTitleName = null;
        target.offlineBtn = null;
        target.mTitleTips = null;
        target.mSpinnerCompany = null;
        target.mSpinnerArea = null;
        target.mRecyclerView = null;
        target.mRecyclerViewFloor = null;
        target.mSweplayout = null;
        target.mDeviceSelectWayLayout = null;
        target.homeOne = null;
        target.cbAll = null;
        offlineBtnView.setOnClickListener(null);
        offlineBtnView = null;
        titleTipsView.setOnClickListener(null);
        titleTipsView = null;
        calendarBtnView.setOnClickListener(null);
        calendarBtnView = null;
        cancelSelectBtnView.setOnClickListener(null);
        cancelSelectBtnView = null;

        this.target = null;
    }
}
