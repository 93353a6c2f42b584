package net.zenradex.smarthome.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-layout RecyclerView adapter over a list of T. Subclasses fill a row in convert; a row tap
 * goes to the OnItemClickListener, if one is set.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolder>
        implements CommonAdapterOperate<T> {

    private final int mLayoutId;
    private final Context mContext;
    private List<T> mList;
    private OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerViewAdapter(int layoutId, Context context) {
        this(layoutId, context, new ArrayList<T>());
    }

    /**
     * The list is kept as given, so changes the caller makes to it show after a notify call.
     */
    public BaseRecyclerViewAdapter(int layoutId, Context context, List<T> list) {
        this.mLayoutId = layoutId;
        this.mContext = context;
        this.mList = list == null ? new ArrayList<T>() : list;
    }

    /**
     * Fills one row with the item at position.
     */
    public abstract void convert(ViewHolder holder, int position, T data);

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns this adapter, so it can be chained after the constructor.
     */
    public BaseRecyclerViewAdapter<T> setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
        return this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final T data = mList.get(position);
        convert(holder, position, data);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so rows moved since binding report
                    // their current index.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(pos, mList.get(pos), v);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void setList(List<T> list) {
        this.mList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public List<T> getList() {
        return mList;
    }

    @Override
    public void addItem(T t) {
        mList.add(t);
        notifyItemInserted(mList.size() - 1);
    }

    @Override
    public void removeItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void removeItem(T t) {
        int position = mList.indexOf(t);
        if (position >= 0) {
            removeItem(position);
        }
    }

    @Override
    public void addList(List<T> list) {
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data, View v);
    }
}
