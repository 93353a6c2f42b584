/*
 * Shows the camera devices for CameraActivity as a horizontal row of tiles, each with a name, a
 * highlight when selected and a thumbnail. The list is the activity's own mDevices, so the
 * activity changes it and then calls notifyDataSetChanged. Thumbnails are the JPEG snapshots the
 * activity saves under Constants.cam_preview_path, named by device id; if a file is missing, a
 * default camera icon is shown. Tapping a tile marks that device selected and reports it through
 * CheckListener.
 */
package net.zenradex.smarthome.camera;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.Device;

public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.ViewHolder> {

    private List<Device> dataList;
    private BitmapUtils mBitmapUtils;
    private CheckListener mListener;

    public CameraAdapter(List<Device> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_camera, parent, false);
        // Created once from the first parent's context and reused for every row.
        if (mBitmapUtils == null) {
            mBitmapUtils = new BitmapUtils(parent.getContext());
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Device entity = dataList.get(position);
        holder.item_tv_name.setText(entity.getName());
        holder.item_tv_name.setTextColor(entity.isSelected() ? Color.parseColor("#FF7900") : Color.WHITE);
        holder.item_layout.setBackgroundResource(entity.isSelected() ? R.drawable.border_image_orange : R.drawable.border_image_white);
        File previewFile = new File(Constants.cam_preview_path+entity.getId()+".jpg");
        if (previewFile.exists()) {
            holder.item_iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cache is cleared first so that a snapshot rewritten under the same name is
            // loaded again rather than served from memory.
            mBitmapUtils.clearCache("file://" + previewFile.getPath());
            mBitmapUtils.display(holder.item_iv_img, "file://" + previewFile.getPath());
        } else {
            holder.item_iv_img.setScaleType(ImageView.ScaleType.CENTER);
            holder.item_iv_img.setImageResource(R.drawable.camera);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks only the tapped id as selected; onSeletct then repeats this by id.
                for (Device item : dataList) {
                    item.setSelected(item.getId().equals(entity.getId()));
                }
                CameraAdapter.this.notifyDataSetChanged();
                if (mListener != null) {
                    // Passes the position captured when the row was bound.
                    mListener.onSeletct(entity, position);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_tv_name;
        public LinearLayout item_layout;
        public ImageView item_iv_img;

        ViewHolder(View itemView) {
            super(itemView);
            item_tv_name = (TextView) itemView.findViewById(R.id.item_tv_name);
            item_layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            item_iv_img = (ImageView) itemView.findViewById(R.id.item_iv_img);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return dataList == null ? 0 : dataList.size();
    }

    public void setListener(CheckListener listener) {
        this.mListener = listener;
    }

    public interface CheckListener {
        void onSeletct(Device device, int position);
    }
}
