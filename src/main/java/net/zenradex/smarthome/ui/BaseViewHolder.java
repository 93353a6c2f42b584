package net.zenradex.smarthome.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * View-holder helper for BaseAdapter rows: looks a child up by id once and caches it in the row's
 * tag, so later binds of a recycled row skip findViewById. The row's tag must not be used for
 * anything else.
 */
public class BaseViewHolder {

    private BaseViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
