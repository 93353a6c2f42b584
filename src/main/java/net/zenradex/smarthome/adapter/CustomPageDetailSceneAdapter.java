/*
 * Shows a list of scenes, one row per SceneVo with its name, and forwards a tap or a long press on
 * a row to one registered ShortOnClickAndLongOnClickListener. The adapter holds the caller's list
 * rather than a copy of it. The click handlers read the listener field when they fire, so the
 * listener may be registered before or after rows are bound.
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
import net.zenradex.smarthome.callback.ShortOnClickAndLongOnClickListener;
import net.zenradex.smarthome.vo.SceneVo;

public class CustomPageDetailSceneAdapter extends RecyclerView.Adapter {

    private List<SceneVo> scenes;
    private LayoutInflater mInflater;
    public Context mContext;
    private ShortOnClickAndLongOnClickListener mOnClickListener;

    public void registerShortOnClickAndLongOnClickListener(ShortOnClickAndLongOnClickListener listener) {
        mOnClickListener = listener;
    }

    public CustomPageDetailSceneAdapter(Context context, List<SceneVo> data) {
        this.mContext = context;
        this.scenes = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item root are ignored,
        // and the layout manager's default layout params apply instead.
        View view = mInflater.inflate(R.layout.custom_page_detail_scene_item, null);
        CustomPageDetailViewHolder holder = new CustomPageDetailViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        CustomPageDetailViewHolder holder = (CustomPageDetailViewHolder) viewholder;
        // Final so that both handlers below report the scene from this bind; when a recycled
        // holder is bound again, setting new handlers replaces these ones.
        final SceneVo sceneVo = scenes.get(position);
        // String concatenation turns a null name into the text "null" rather than passing null on.
        holder.tv_name.setText("" + sceneVo.getName());

        holder.ll_content_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.shortOnClick(sceneVo);
                }
            }
        });
        holder.ll_content_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.longOnClick(sceneVo);
                }
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when no listener is registered.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    class CustomPageDetailViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        LinearLayout ll_content_view;

        public CustomPageDetailViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_content_view = (LinearLayout) view.findViewById(R.id.ll_content_view);
        }
    }
}
