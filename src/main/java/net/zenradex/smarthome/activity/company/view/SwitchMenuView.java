/*
 * Text view that acts as a drop-down picker and is its own click listener. setStrings shows the
 * first string and keeps every string as a menu item. A click opens a TopRightMenu under the view
 * listing those items. A chosen item's text, or several chosen strings joined with "|", is handed
 * to the registered OnMenuCallBack.
 */
package net.zenradex.smarthome.activity.company.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.ui.TopRightMenu;
import net.zenradex.smarthome.util.DimenUtil;

public class SwitchMenuView extends AppCompatTextView implements View.OnClickListener {
    private List<TopRightMenu.MenuItem> datas = new ArrayList<>();
    private OnMenuCallBack onMenuCallBack;

    public SwitchMenuView(Context context) {
        super(context);
        init();
    }

    public SwitchMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
    }

    public void setStrings(List<String> list) {
        // The list needs at least one element. An empty list makes get(0) throw before datas is
        // touched, so earlier items stay.
        setText(list.get(0));
        // Clearing first makes each call replace the earlier items instead of appending to them.
        datas.clear();
        for (String s : list) {
            datas.add(new TopRightMenu.MenuItem(s));
        }
    }

    public void setOnMenuCallBack(OnMenuCallBack onMenuCallBack) {
        this.onMenuCallBack = onMenuCallBack;
    }

    @Override
    public void onClick(View v) {
        // Until setStrings has filled items, a click shows nothing.
        if (datas.isEmpty()) return;
        // A new menu is built on every click, so it always lists the current items.
        TopRightMenu mTopRightMenu = new TopRightMenu(getContext())
                .showIcon(false)
                .needAnimationStyle(false);
        // The width is 100dp when this view has the id m_spinner_title_name and 300dp otherwise,
        // converted to pixels for the screen density.
        if (v.getId() == R.id.m_spinner_title_name) {
            mTopRightMenu.setWidth(DimenUtil.dip2px(100));
        } else {
            mTopRightMenu.setWidth(DimenUtil.dip2px(300));
        }
        mTopRightMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mTopRightMenu.setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // The callback is optional. The view's own text is not changed here, so the
                // callback must update it if the shown choice should follow.
                if (SwitchMenuView.this.onMenuCallBack != null) {
                    SwitchMenuView.this.onMenuCallBack.onGetData(datas.get(position).getText());
                }
            }

            @Override
            public void onMenuItemClick(List<String> strings) {
                // The separator goes between strings but not after the last one: ["a","b","c"]
                // gives "a|b|c", and an empty list gives "".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < strings.size(); i++) {
                    if (i != strings.size() - 1) {
                        builder.append(strings.get(i));
                        builder.append("|");
                    } else
                        builder.append(strings.get(i));
                }
                if (SwitchMenuView.this.onMenuCallBack != null) {
                    SwitchMenuView.this.onMenuCallBack.onGetData(builder.toString());
                }
            }
        });
        mTopRightMenu.addMenuList(datas);
        mTopRightMenu.showAsDropDown(this);
    }

    public interface OnMenuCallBack {
        void onGetData(String data);
    }
}
