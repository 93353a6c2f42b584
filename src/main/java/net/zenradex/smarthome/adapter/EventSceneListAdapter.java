/*
 * Shows the available scenes as checkbox rows for the event being edited, and checks the ones
 * whose id appears in the event's scene id list. The data list is empty until setDatas fills it,
 * and setDatas also refreshes the view. Tapping a checkbox reports the scene id and its new state
 * back to the hosting EventAddActivity through changeSceneId.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.activity.EventAddActivity;
import net.zenradex.smarthome.vo.Event;
import net.zenradex.smarthome.vo.SceneVo;

public class EventSceneListAdapter extends BaseAdapter {
    private Context context;
    private Event event;
    private List<SceneVo> datas;

    public EventSceneListAdapter(Context context, Event event) {
        this.context = context;
        this.event = event;
    }

    @Override
    public int getCount() {
        // Returns 0 until setDatas has been called, so the list can be attached before the scenes
        // are loaded.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    public void setDatas(List<SceneVo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lv_item_event_scene, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.lv_scene = (TextView) convertView.findViewById(R.id.lv_scene);
            viewHolder.chk_scene = (CheckBox) convertView.findViewById(R.id.chk_scene);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SceneVo vo = datas.get(position);
        viewHolder.lv_scene.setText(vo.getName());
        List<String> sceneIds = event.getSceneIdList();
        if (sceneIds != null) {
            boolean contain = false;
            // Linear search by string equality. With scene ids ["a", "b"], the row for scene "b"
            // is checked and a row for scene "c" is not.
            for (String sceneId : sceneIds) {
                if (sceneId.equals(vo.getId())) {
                    contain = true;
                    break;
                }
            }
            if (contain) {
                viewHolder.chk_scene.setChecked(true);
            } else {
                viewHolder.chk_scene.setChecked(false);
            }
        }
        viewHolder.chk_scene.setTag(vo.getId());
        // A final copy of the holder, so the anonymous listener can reach this row's checkbox.
        final ViewHolder capturedHolder = viewHolder;
        viewHolder.chk_scene.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String sceneId = v.getTag().toString();
                // The adapter's context must be an EventAddActivity, or this cast throws
                // ClassCastException.
                EventAddActivity eventAddActivity = (EventAddActivity) context;
                // A CheckBox toggles before its click listener runs, so isChecked here is the
                // state after the tap. A newly checked box passes false and a newly unchecked one
                // passes true.
                if (capturedHolder.chk_scene.isChecked()) {
                    eventAddActivity.changeSceneId(sceneId, false);
                } else {
                    eventAddActivity.changeSceneId(sceneId, true);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView lv_scene;
        CheckBox chk_scene;
    }

}
