/*
 * Displays a read-only list of scene names, one text row per SceneVo and with no click handling,
 * using the caller's list directly and its size as the item count.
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
import net.zenradex.smarthome.vo.SceneVo;

public class CustomPageListbindSceneAdapter extends RecyclerView.Adapter {

    private List<SceneVo> scenes;
    private LayoutInflater mInflater;
    public Context mContext;

    public CustomPageListbindSceneAdapter(Context context, List<SceneVo> data) {
        this.mContext = context;
        this.scenes = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent means the root layout_* attributes of the item layout are
        // ignored, and the layout manager's default params apply.
        View view = mInflater.inflate(R.layout.custom_page_list_scene_item, null);
        CustomPageViewHolder holder = new CustomPageViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        CustomPageViewHolder holder = (CustomPageViewHolder) viewholder;
        SceneVo sceneVo = scenes.get(position);
        // Prefixing an empty string makes a null name show as the text "null" instead of passing
        // null to the TextView.
        holder.tv_name.setText("" + sceneVo.getName());
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    class CustomPageViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;

        public CustomPageViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
