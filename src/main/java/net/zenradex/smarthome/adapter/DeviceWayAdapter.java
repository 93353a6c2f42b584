/*
 * Lists device ways as swipe-to-reveal rows. Each row is a HorizontalScrollView holding a
 * screen-wide content area followed by an action area with a delete button, and when the finger
 * lifts, the row snaps closed or fully open depending on how far it was dragged. Tapping the
 * content calls testIR on the hosting AddRemoteActivity, and tapping the button calls deleteIR
 * with the row position and way. When the context is not that activity, both taps do nothing.
 * setDatas swaps the backing list and redraws.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.AddRemoteActivity;
import net.zenradex.smarthome.vo.DeviceWay;

public class DeviceWayAdapter extends BaseAdapter {
    private Context mContext;
    private int mScreentWidth;
    private List<DeviceWay> data;

    public DeviceWayAdapter(Context context, int screenWidth, List<DeviceWay> data) {
        mContext = context;
        mScreentWidth = screenWidth;
        this.data = data;
    }

    public void setDatas(List<DeviceWay> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the DeviceWay at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        public HorizontalScrollView hSView;
        public TextView tvContent;
        public View content;
        public View action;
        public Button btTwo;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final DeviceWay deviceWay = data.get(position);
        // Each row is inflated anew, so it starts with its scroll at 0. Its ViewHolder is stored
        // as the view's tag, where the touch handler reads it back.
        view = LayoutInflater.from(mContext).inflate(R.layout.slide_delete_item_list, viewGroup, false);
        final ViewHolder vh = new ViewHolder();
        vh.hSView = (HorizontalScrollView) view.findViewById(R.id.hsv);
        vh.tvContent = (TextView) view.findViewById(R.id.tv);

        vh.action = view.findViewById(R.id.ll_action);
        vh.btTwo = (Button) view.findViewById(R.id.button2);
        vh.content = view.findViewById(R.id.ll_content);
        vh.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof AddRemoteActivity)
                {
                    ((AddRemoteActivity)mContext).testIR(deviceWay);
                }
            }
        });
        // 设置内容view的宽度为屏幕宽度
        vh.content.getLayoutParams().width = mScreentWidth;

        //Tag to ViewHolder
        view.setTag(vh);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 改变HorizontalScrollView的位置让其自动滑动到Button或原位置
                        ViewHolder vh = (ViewHolder) view.getTag();
                        // 当前HorizontalScrollView的x轴坐标
                        int scrollX = vh.hSView.getScrollX();
                        int actionW = vh.action.getWidth(); // action的宽度

                        // Snaps to the nearer end. With an action area 200 px wide, lifting at
                        // scrollX 90 scrolls back to 0, while lifting at 120 scrolls to 200 and
                        // leaves the delete button shown.
                        if (scrollX < actionW / 2) {
                            vh.hSView.smoothScrollTo(0, 0);
                        } else {
                            vh.hSView.smoothScrollTo(actionW, 0);
                        }

                        // Only ACTION_UP is consumed, after snapping; every other action returns
                        // false.
                        return true;
                }
                return false;
            }
        });

        // 判断HorizontalScrollView位置,若不在最左边,让它滑动到最左端
        if (vh.hSView.getScrollX() != 0) {
            vh.hSView.scrollTo(0, 0);
        }

        // Shows the way's remote key text, and tags both the content and the delete button with
        // the way id.
        vh.tvContent.setText(deviceWay.getRemoteKey().getKey());
        vh.content.setTag(deviceWay.getId());
        vh.btTwo.setTag(deviceWay.getId());
        vh.btTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof AddRemoteActivity)
                    {
                        ((AddRemoteActivity)mContext).deleteIR(position, deviceWay);
                    }
            }
        });

        return view;
    }

}
