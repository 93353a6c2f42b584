/*
 * Builds one row that describes an event condition, with a content label, a tip label and a delete
 * icon that callers reach through getters. setData picks the row's name and lookup id from either
 * the condition's global parameter or the device way. It then runs a chain of checks on device
 * type and function type, and each check may overwrite the tip text. Later checks win, so the
 * order of the blocks decides which tip is finally shown.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.DeviceWay;
import net.zenradex.smarthome.vo.DeviceWayStatus;
import net.zenradex.smarthome.vo.EventCondition;
import net.zenradex.smarthome.vo.EventConditionParameter;
import net.zenradex.smarthome.vo.FunctionType;

public class AddDeviceItemLayout extends FrameLayout {
    private ImageView mDelItemImg;
    private TextView mContentText;

    private TextView mTipText;


    public AddDeviceItemLayout(Context context) {
        super(context);
        initView();
    }

    public AddDeviceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AddDeviceItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a null parent the root's own layout_width and layout_height are not applied;
        // addView then gives the inflated view this FrameLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_device_item, null);
        mDelItemImg = (ImageView) view.findViewById(R.id.img_del_item);
        mContentText = (TextView) view.findViewById(R.id.text_content);
        mTipText = (TextView) view.findViewById(R.id.txt_event_tip);
        addView(view);
    }

    /**
     * Needs a non-null condition whose device has non-null type and function type, because equals
     * and name() are called on them. deviceWay must be non-null unless the condition type is 2,
     * and it must also be non-null for SENSOR devices.
     */
    public void setData(DeviceWay deviceWay,EventCondition eventCondition){
        String name;
        String id;
        // condition type 2 uses the global parameter instead of the device way
        if(eventCondition.getConditionType()==2) {
            name = eventCondition.getGlobalParameter();
            id = eventCondition.getGlobalParameter();
        } else {
            name = deviceWay.getName();
            id = deviceWay.getId();
        }

        // Alarm and fingerprint-lock rows show the device's own name instead of the way or global
        // name.
        if(eventCondition.getDevice().getType().equals(DeviceType.ALARM) || eventCondition.getDevice().getType().equals(DeviceType.FINGERPRINT_LOCK)){
            mContentText.setText(eventCondition.getDevice().getName());
        } else {
            mContentText.setText(name);
        }

        // Reads the first parameter only after checking that the list is non-null and non-empty
        // and that its status is set. STOP shows "all", ON shows "open", and any other status
        // shows "close".
        if(eventCondition.getDevice().getFunctionType().equals(FunctionType.DOOR_CONTACT) && eventCondition.getParameters() != null && eventCondition.getParameters().size() > 0 && eventCondition.getParameters().get(0).getStatus()!= null){
            if(eventCondition.getParameters().get(0).getStatus().equals(DeviceWayStatus.STOP)){
                mTipText.setText(getContext().getString(R.string.all));
            } else if(eventCondition.getParameters().get(0).getStatus().equals(DeviceWayStatus.ON)){
                mTipText.setText(getContext().getString(R.string.open));
            } else {
                mTipText.setText(getContext().getString(R.string.close));
            }
        }
        // A positive not-received time shows the "nobody" text with {0} replaced by the number;
        // for example 5 replaces "{0}" with "5". Zero or less shows "someone".
        if(eventCondition.getDevice().getFunctionType().equals(FunctionType.MOVINGSENSOR)){
            //判断是有人还是没人
            if(eventCondition.getNotReceivedAlarmTime()>0){
                String msg = getContext().getString(R.string.nobody_msg_2);
                mTipText.setText(msg.replace("{0}",""+eventCondition.getNotReceivedAlarmTime()));
            }else{
                mTipText.setText(getContext().getString(R.string.someone));
            }
        }
        // For condition type 2 the first parameter replaces the id lookup whenever the list is
        // non-empty.
        EventConditionParameter parameter = eventCondition.findEventConditionParameter(id);
        if(eventCondition.getConditionType()==2
                && eventCondition.getParameters().size()>0){
            parameter = eventCondition.getParameters().get(0);
        }

        // Without a parameter the tip set by the door-contact or motion-sensor steps stays as it
        // is.
        if(parameter==null){
            return;
        }
        // Matches by substring on the joined names, so a type counts if its name appears anywhere
        // in the string, for example DIMMER. OFF shows the off text, and any other status,
        // including null, shows the on text.
        if("SWITCH,DIMMER,IR,SOCKET".indexOf(eventCondition.getDevice().getType().name())!=-1){
            if(DeviceWayStatus.OFF.equals(parameter.getStatus()))
                mTipText.setText(getContext().getString(R.string.switch_off));
            else
                mTipText.setText(getContext().getString(R.string.switch_on));
        }
        // underOrExceed -1 means less, 0 means equal and anything else means greater. For example,
        // -1 with value 30 gives the "less" text plus " 30", which replaces any switch text.
        if(eventCondition.getConditionType() == 2){
            String symbo;
            if(parameter.getUnderOrExceed()==-1){
                symbo = getContext().getString(R.string.less);
            } else if(parameter.getUnderOrExceed()==0) {
                symbo = getContext().getString(R.string.equal);
            } else {
                symbo = getContext().getString(R.string.greater);
            }
            mTipText.setText(symbo + " " + parameter.getParaValue());
        }
        // Same symbol mapping, but the raw value is stored on deviceWay first so that it can
        // supply the converted value and the unit. This changes the passed deviceWay.
        if("SENSOR".equals(eventCondition.getDevice().getType().name())){
            String symbo;
            if(parameter.getUnderOrExceed()==-1){
                symbo = getContext().getString(R.string.less);
            } else if(parameter.getUnderOrExceed()==0) {
                symbo = getContext().getString(R.string.equal);
            } else {
                symbo = getContext().getString(R.string.greater);
            }
            deviceWay.setSensorValue(parameter.getParaValue());
            mTipText.setText(symbo + " " + deviceWay.getActualSensorValue() + " " + deviceWay.getUnitSensorValue());
        }

        // paraValue must be non-null; the value "0" leaves the earlier tip in place.
        if(DeviceType.FINGERPRINT_LOCK.equals(eventCondition.getDevice().getType())){
            //设置返回的用户名
            if(!parameter.getParaValue().equals("0")) {
                mTipText.setText(parameter.getParaValue());
            }
        }
        if("CURTAIN".equals(eventCondition.getDevice().getType().name())){
            if(DeviceWayStatus.OFF.equals(parameter.getStatus()))
                mTipText.setText(getContext().getString(R.string.curtain_off));
            else
                mTipText.setText(getContext().getString(R.string.curtain_on));
        }

    }

    /**
     * Exposed so callers can attach the delete action to the icon.
     */
    public ImageView getDelView(){
        return mDelItemImg;
    }

    public TextView getContentText() {
        return mContentText;
    }
}
