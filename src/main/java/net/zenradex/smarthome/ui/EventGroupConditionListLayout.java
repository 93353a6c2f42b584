/*
 * Shows an event condition's targets as a vertical list of AddDeviceItemLayout rows and reports
 * row taps and deletions to an optional listener. setData builds or refreshes rows: a type 2
 * condition gets one row keyed by its global parameter, and any other condition gets one row per
 * device way keyed by the way's id. Each row is tagged with its key, so calling setData again
 * updates the matching row instead of adding a second one. Rows are removed only through their own
 * delete control, which then calls onDelete with the number of rows left.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.EventCondition;

public class EventGroupConditionListLayout extends FrameLayout {
    private TextView mOrView;
    private TextView mAdd, mDel;
    /**
     * Holds the rows; each row's tag is its lookup key for findViewWithTag.
     */
    private LinearLayout mLinContent;
    private OnEventConditionItemListener mOnEventConditionItemListener;

    /**
     * The listener may stay null; every callback below checks it before calling.
     */
    public void setmOnEventConditionItemListener(OnEventConditionItemListener onEventConditionItemListener) {
        this.mOnEventConditionItemListener = onEventConditionItemListener;
    }

    public EventGroupConditionListLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public EventGroupConditionListLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EventGroupConditionListLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then added as this frame's only child, so
        // every field below comes from that one inflated tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_device_list, null);
        mLinContent = view.findViewById(R.id.lin_select_content);
        mAdd = view.findViewById(R.id.text_add_device);
        mDel = view.findViewById(R.id.text_del_device);
        mOrView = view.findViewById(R.id.text_or);
        this.addView(view);
    }

    /**
     * The add, delete and "or" labels are exposed so the owner can set their text or click
     * handlers; this class attaches nothing to them.
     */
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
     * 初始化数据
     */
    public void setData(final EventCondition eventCondition) {
        // Example: a type 2 condition whose global parameter is "p" gets a single row tagged "p",
        // while a condition with ways 5 and 7 gets rows tagged 5 and 7.
        if (eventCondition.getConditionType() == 2) {
            // findViewWithTag matches tags with equals, so the same key always finds the row
            // already created for it.
            AddDeviceItemLayout addDeviceItem = (AddDeviceItemLayout) mLinContent.findViewWithTag(eventCondition.getGlobalParameter());
            if (addDeviceItem == null) {
                addDeviceItem = new AddDeviceItemLayout(getContext());
                addDeviceItem.setTag(eventCondition.getGlobalParameter());
                mLinContent.addView(addDeviceItem);
                final AddDeviceItemLayout finalAddDeviceItem = addDeviceItem;
                addDeviceItem.getDelView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLinContent.removeView(finalAddDeviceItem);
                        // The count is read after removal, so deleting the last row reports a size
                        // of 0.
                        if (mOnEventConditionItemListener != null)
                            mOnEventConditionItemListener.onDelete(mLinContent.getChildCount(), eventCondition, null);
                    }
                });
                addDeviceItem.getContentText().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnEventConditionItemListener != null)
                            mOnEventConditionItemListener.onItemClick(eventCondition, null);
                    }
                });
            }
            // Runs for new and reused rows alike, so the displayed data always follows the latest
            // condition passed in.
            addDeviceItem.setData(null, eventCondition);
        } else {
            // For these conditions getDevice() and its way list must be non-null; an empty list
            // adds no rows.
            for (final DeviceWay deviceWay : eventCondition.getDevice().getDeviceWayList()) {
                AddDeviceItemLayout addDeviceItem = (AddDeviceItemLayout) mLinContent.findViewWithTag(deviceWay.getId());
                if (addDeviceItem == null) {
                    addDeviceItem = new AddDeviceItemLayout(getContext());
                    addDeviceItem.setTag(deviceWay.getId());
                    mLinContent.addView(addDeviceItem);
                    final AddDeviceItemLayout finalAddDeviceItem = addDeviceItem;
                    addDeviceItem.getDelView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLinContent.removeView(finalAddDeviceItem);
                            if (mOnEventConditionItemListener != null)
                                mOnEventConditionItemListener.onDelete(mLinContent.getChildCount(), eventCondition, deviceWay);
                        }
                    });
                    addDeviceItem.getContentText().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnEventConditionItemListener != null)
                                mOnEventConditionItemListener.onItemClick(eventCondition, deviceWay);
                        }
                    });
                }
                // The way is passed as well, so a type 2 row is the only kind that gets a null
                // way.
                addDeviceItem.setData(deviceWay, eventCondition);
            }
        }
    }

    public interface OnEventConditionItemListener {
        void onItemClick(EventCondition eventCondition, DeviceWay deviceWay);

        void onDelete(int size, EventCondition eventCondition, DeviceWay deviceWay);
    }
}
