/*
 * Builds a single-list dropdown filter on top of DropDownMenu. initView wraps the option strings
 * in a GirdDropDownAdapter on one ListView and registers it as the popup for the given headers.
 * Tapping an item checks it, sets the tab text, closes the menu and passes the chosen string and
 * index to the listener.
 */
package net.zenradex.smarthome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.adapter.GirdDropDownAdapter;

/**
 * 单列表的下拉筛选菜单
 */

public class CustomDrapDownMenu extends DropDownMenu {

    /**
     * Each initView call adds another list to this shared collection.
     */
    private List<View> popupViews = new ArrayList<>();

    private  GirdDropDownAdapter mTypeAdapter;


    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public CustomDrapDownMenu(Context context) {
        super(context);
    }

    public CustomDrapDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrapDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * headers needs at least one entry and sTypes must cover every list position, since both are
     * indexed on a tap.
     */
    public void initView(final List<String> sTypes, final List<String> headers, View menuMatchParentView){
        final ListView typeView = new ListView(getContext());
        mTypeAdapter = new GirdDropDownAdapter(getContext(), sTypes);
        typeView.setAdapter(mTypeAdapter);
        popupViews.add(typeView);

        //init dropdownview
        setDropDownMenu(headers, popupViews, menuMatchParentView);

        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                mTypeAdapter.setCheckItem(position);
                // the first item resets the tab to its header text
                setTabText(position == 0 ? headers.get(0) : sTypes.get(position));
                closeMenu();
                if(mOnItemClickListener != null)
                {
                    // Even for position 0 the listener receives the option string, not the header.
                    mOnItemClickListener.onItemClick(sTypes.get(position), position);
                }
            }
        });
    }

    /**
     * Does nothing before initView creates the adapter. The click handler keeps indexing the list
     * passed to initView, not this one.
     */
    public void notifyTypeAdapter(List<String> sTypes){
        if(null != mTypeAdapter){
            mTypeAdapter.notifyData(sTypes);
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(String val,int position);
    }
}
