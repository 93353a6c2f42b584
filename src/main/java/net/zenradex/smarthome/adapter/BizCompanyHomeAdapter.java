/*
 * Recycler adapter listing ServerInfo hosts. Each row's ServerItemView displays its item, and a
 * long press asks whether to delete that host. Confirming removes the host from the adapter's
 * list, animates the removal and writes the remaining list as JSON to preferences under
 * "KEY_SERVERLIST", keeping the stored host list in step with the screen.
 */
package net.zenradex.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.gson.Gson;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenradex.smarthome.base.recyclerview.ViewHolder;
import net.zenradex.smarthome.ui.ServerItemView;
import net.zenradex.smarthome.util.PreferencesUtil;
import net.zenradex.smarthome.vo.ServerInfo;

public class BizCompanyHomeAdapter extends BaseRecyclerViewAdapter<ServerInfo> {
    public BizCompanyHomeAdapter(Context context) {
        super(R.layout.item_select_server, context);
    }

    @Override
    public void convert(final ViewHolder holder, final int position, final ServerInfo item) {
        ((ServerItemView) holder.getView(R.id.m_item_server_view)).setData(item);
        ((ServerItemView) holder.getView(R.id.m_item_server_view)).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no ordinary click follows it.
                showDelDialog(position, item);
                return true;
            }
        });
    }

    private void showDelDialog(final int position, final ServerInfo item) {
        new AlertDialog.Builder(getContext())
                .setMessage("是否删除该主机")
                .setPositiveButton(getContext().getString(R.string.remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is looked up from the item when Remove is pressed, not taken
                        // from the bound position, because earlier removals shift rows. After row
                        // 0 is deleted, the former row 2 sits at index 1.
                        int index = getList().indexOf(item);
                        getList().remove(item);
                        notifyItemRemoved(index);
                        Gson gson = new Gson();
                        // The whole remaining list overwrites the stored value, so deleting the
                        // last host stores "[]".
                        String json = gson.toJson(getList());
                        PreferencesUtil.putString(getContext().getApplicationContext(), "KEY_SERVERLIST", json);
                    }
                }).setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCancelable(false)
                .create().show();
    }
}
