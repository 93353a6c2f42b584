/*
 * Shows one row for each device way of an event condition inside a content container. It also
 * exposes the add, delete and "or" text views to the caller. setData builds or refreshes these
 * rows, keyed by way id. The registered OnEventConditionItemListener is told when a row is deleted
 * or tapped. Each click reads the listener field when it fires, so the listener can be set before
 * or after setData.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.EventCondition;

public class AddDeviceListLayout extends FrameLayout {
    /**
     * Optional; every callback checks it for null, so until it is set a delete tap only removes
     * the row and a content tap does nothing.
     */
    private OnEventConditionItemListener mOnEventConditionItemListener;
    private LinearLayout mLinContent;
    private TextView mAdd;
    private TextView mDel;
    private TextView mOrView;

    public void setmOnEventConditionItemListener(OnEventConditionItemListener mOnEventConditionItemListener) {
        this.mOnEventConditionItemListener = mOnEventConditionItemListener;
    }

    public AddDeviceListLayout(Context context) {
        super(context);
        initView();
    }

    public AddDeviceListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddDeviceListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, then attached below as this frame's child. All three
        // constructors run this before returning, so the getters see the inflated views.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_device_list, null);
        mLinContent = view.findViewById(R.id.lin_select_content);
        mAdd = view.findViewById(R.id.text_add_device);
        mDel = view.findViewById(R.id.text_del_device);
        mOrView = view.findViewById(R.id.text_or);

        addView(view);
    }

    public TextView getmAdd() {
        return mAdd;
    }

    public TextView getmDel() {
        return mDel;
    }

    public TextView getmOrView() {
        return mOrView;
    }

    /**
     * Needs a condition with a non-null device and way list. Rows are only added or refreshed, so
     * a row whose way has left the list stays until its delete view is tapped.
     */
    public void setData(final EventCondition eventCondition) {
        List<DeviceWay> deviceWayList = eventCondition.getDevice().getDeviceWayList();
        for (final DeviceWay deviceWay : deviceWayList) {

            // Reuse the item already shown for this way, otherwise create it
            AddDeviceItemLayout wayItemLayout = mLinContent.findViewWithTag(deviceWay.getId());
            // findViewWithTag compares tags with equals, so a second call with the same way ids
            // reuses the existing rows and only updates their data.
            if (wayItemLayout == null) {
                wayItemLayout = new AddDeviceItemLayout(getContext());
                wayItemLayout.setTag(deviceWay.getId());
                mLinContent.addView(wayItemLayout);
                // Click listeners are attached only here, when the row is created, so they keep
                // the condition and way from this first call even after later setData calls
                // refresh the row.
                final AddDeviceItemLayout finalAddDeviceItem = wayItemLayout;
                wayItemLayout.getDelView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLinContent.removeView(finalAddDeviceItem);
                        if (mOnEventConditionItemListener != null) {
                            // The count is taken after removal: with two rows, deleting one
                            // reports 1.
                            mOnEventConditionItemListener.onDelete(mLinContent.getChildCount(), eventCondition, deviceWay);
                        }
                    }
                });

                wayItemLayout.getContentText().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnEventConditionItemListener != null) {
                            mOnEventConditionItemListener.onItemClick(eventCondition, deviceWay);
                        }
                    }
                });
            }
            wayItemLayout.setData(deviceWay, eventCondition);

        }


    }


    public interface OnEventConditionItemListener {
        void onDelete(int num, EventCondition eventCondition, DeviceWay deviceWay);

        void onItemClick(EventCondition eventCondition, DeviceWay deviceWay);
    }
}
