/*
 * Lists scenes by name in a RecyclerView, and each row shows the string from sceneTimes at the
 * same index as its time.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.vo.SceneVo;

public class ScheduledSceneListAdapter extends RecyclerView.Adapter {

    List<SceneVo> sceneList;
    List<String> sceneTimes;
    private LayoutInflater mInflater;
    Context context;
    ItemOnClickListener itemOnClickListener;

    /**
     * Stores the listener, replacing any earlier one.
     */
    public void addItemOnClickListener(ItemOnClickListener listener){
        itemOnClickListener = listener;
    }

    public ScheduledSceneListAdapter(Context context, List<SceneVo> sceneList, List<String> sceneTimes) {
        this.sceneList = sceneList;
        this.context = context;
        this.sceneTimes = sceneTimes;
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View view = mInflater.inflate(R.layout.scheduled_scene_list_adapter_item, null);
        return new ScheduledSceneListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ScheduledSceneListViewHolder holder = (ScheduledSceneListViewHolder) viewHolder;
        final SceneVo sceneVo = sceneList.get(i);
        Integer.valueOf(i);
        holder.tv_scene.setText(sceneVo.getName());
        // sceneTimes may be shorter than sceneList. A scene past its end shows no time.
        if(i<sceneTimes.size()){
            holder.time.setText(sceneTimes.get(i));
        } else {
            // Cleared explicitly so that a recycled holder does not keep the time from its earlier
            // row.
            holder.time.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows sceneList alone; 3 scenes with 2 times gives 3 rows, the last one
        // with an empty time.
        return sceneList.size();
    }


    class ScheduledSceneListViewHolder extends RecyclerView.ViewHolder{
        TextView tv_scene,time;
        public ScheduledSceneListViewHolder(View itemView) {
            super(itemView);
            tv_scene = (TextView) itemView.findViewById(R.id.tv_scene);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
