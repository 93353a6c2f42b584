/*
 * Lists custom pages as cards that show their users' names and either a nested list of the page's
 * devices and scenes or, for pages allowed as default home, a home icon in place of that list. For
 * each bind it builds the nested data with CustomPageShowListData and a new
 * CustomPageListItemAdapter. It then sends a tap on the card and a single tap anywhere in the
 * nested list to ItemOnClick, and a tap on the delete icon to ItemDelete.
 * registerItemOnClickListener must be called before any tap reaches these handlers, because they
 * call the listener directly.
 */
package net.zenradex.smarthome.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.callback.ItemOnClickListener;
import net.zenradex.smarthome.customemanager.CustomPageShowListData;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.User;

public class CustomPageListAdapter extends RecyclerView.Adapter {

    public List<CustomPage> customPageList;
    private LayoutInflater mInflater;
    public Context mContext;
    public ItemOnClickListener mItemOnClickListener;

    public void registerItemOnClickListener(ItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    public CustomPageListAdapter(Context context, List<CustomPage> data) {
        this.mContext = context;
        this.customPageList = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_page_item, null);
        return new CustomPageListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        CustomPageListViewHolder holder = (CustomPageListViewHolder) viewholder;
        final CustomPage customPage = customPageList.get(position);
        // The nested data and its adapter are rebuilt on every bind and are not kept in the
        // holder, so they are recreated each time a card scrolls into view.
        List<Object> showData = new CustomPageShowListData().getShowData(customPage);
        CustomPageListItemAdapter adapter = new CustomPageListItemAdapter(mContext, showData, customPage);
        // A one-column vertical grid lays out the nested rows like a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        holder.recycler_view.setLayoutManager(manager);
        holder.recycler_view.setAdapter(adapter);
        holder.custom_page_user.setText(getUserText(customPage.getUsers()));

        // Exactly one of the two views is visible: a default-home page shows the icon and hides
        // its contents list, and every other page does the reverse.
        if (customPage.isAllowDefaultHome()) {
            holder.home_page.setVisibility(View.VISIBLE);
            holder.recycler_view.setVisibility(View.GONE);
        } else {
            holder.home_page.setVisibility(View.GONE);
            holder.recycler_view.setVisibility(View.VISIBLE);
        }
        holder.custom_page_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemOnClickListener.ItemOnClick(customPage);
            }
        });
        // a recycled holder still carries the listener of the page it showed before
        if (holder.touchListener != null) {
            holder.recycler_view.removeOnItemTouchListener(holder.touchListener);
        }
        // Each touch listener stores the page it was made for, so a tap in the nested list opens
        // this card's page.
        holder.touchListener = new OnItemTouchListenerImp(customPage);
        holder.recycler_view.addOnItemTouchListener(holder.touchListener);
        holder.custom_page_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemOnClickListener.ItemDelete(customPage);
            }
        });

    }


    @Override
    public int getItemCount() {
        return customPageList.size();
    }

    class CustomPageListViewHolder extends RecyclerView.ViewHolder {

        TextView custom_page_user;
        LinearLayout custom_page_item;
        RecyclerView recycler_view;
        ImageView custom_page_delete;
        ImageView home_page;
        /**
         * Kept on the holder so the next bind can find and remove it before adding its own.
         */
        OnItemTouchListenerImp touchListener;

        public CustomPageListViewHolder(View view) {
            super(view);
            custom_page_user = (TextView) view.findViewById(R.id.custom_page_user);
            custom_page_item = (LinearLayout) view.findViewById(R.id.custom_page_item);
            recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
            custom_page_delete = (ImageView) view.findViewById(R.id.custom_page_delete);
            home_page = (ImageView) view.findViewById(R.id.home_page);
        }
    }

    /**
     * Joins usernames with a comma and no space. For example, users a and b give "a,b", and an
     * empty list gives an empty string.
     */
    private String getUserText(List<User> users) {
        StringBuilder builder = new StringBuilder();
        for (User user : users) {
            if (builder.length() == 0) {
                builder.append(user.getUsername());
            } else {
                builder.append(",");
                builder.append(user.getUsername());
            }
        }
        return builder.toString();
    }

    /**
     * Makes the whole nested list act as a single tap target for its page. A GestureDetector turns
     * a completed single tap into ItemOnClick for the stored page.
     */
    public class OnItemTouchListenerImp implements RecyclerView.OnItemTouchListener {

        CustomPage customPage;
        GestureDetector gestureDetector;

        public OnItemTouchListenerImp(CustomPage customPage) {
            this.customPage = customPage;
            this.gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // onSingleTapUp fires on the up event of a tap that did not become a scroll or
                    // a long press; returning true marks the tap as handled.
                    mItemOnClickListener.ItemOnClick(OnItemTouchListenerImp.this.customPage);
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            gestureDetector.onTouchEvent(e);
            // Returning true claims every gesture from its first event, so the following events
            // come to onTouchEvent below and the nested rows never receive touches themselves.
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // Passes the rest of the gesture to the same detector so it sees the up event that
            // completes a tap.
            gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
