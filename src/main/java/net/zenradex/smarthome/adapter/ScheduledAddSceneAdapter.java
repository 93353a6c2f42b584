/*
 * Lists scenes by name in a RecyclerView and shows a scene's schedule time only while that scene
 * is marked checked. Tapping the name area passes the scene to the listener set through
 * addItemOnClickListener; when no listener is set, taps do nothing.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.vo.SceneVo;

public class ScheduledAddSceneAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    Context context;
    List<SceneVo> mDataList;
    ItemOnClickListener itemOnClickListener;


    /**
     * Replaces any earlier listener; it may be set after rows are bound because the click handler
     * reads the field at click time.
     */
    public void addItemOnClickListener(ItemOnClickListener listener){
        itemOnClickListener = listener;
    }

    public ScheduledAddSceneAdapter(Context context, List<SceneVo> dataList){
        this.context = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View view = mInflater.inflate(R.layout.scheduled_add_scene_adapter_item, null);
        return new ScheduledAddSceneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ScheduledAddSceneViewHolder holder = (ScheduledAddSceneViewHolder) viewHolder;
        final SceneVo sceneVo = mDataList.get(i);
        holder.tv_scene.setText(sceneVo.getName());
        // Both branches set visibility, so a recycled holder's time is hidden again when this
        // scene is unchecked.
        if(sceneVo.isChecked()){
            holder.time.setText(sceneVo.getScheduleTime());
            holder.time.setVisibility(View.VISIBLE);
        }else{
            holder.time.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that it captures this row's scene.
        holder.layout_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemOnClickListener != null){
                    itemOnClickListener.ItemOnClick(sceneVo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    class ScheduledAddSceneViewHolder extends RecyclerView.ViewHolder{
        TextView tv_scene,time;
        LinearLayout layout_name;
        public ScheduledAddSceneViewHolder(View itemView) {
            super(itemView);
            tv_scene = (TextView) itemView.findViewById(R.id.tv_scene);
            time = (TextView) itemView.findViewById(R.id.time);
            layout_name = (LinearLayout) itemView.findViewById(R.id.layout_name);
        }
    }
}
