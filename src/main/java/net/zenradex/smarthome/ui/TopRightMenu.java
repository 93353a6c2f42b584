package net.zenradex.smarthome.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up list menu dropped below an anchor view. It is set up with chained calls, then shown with
 * showAsDropDown; picking an item reports its position to the OnMenuItemClickListener and closes
 * the menu. Tapping outside closes it without a choice.
 */
public class TopRightMenu {

    private final Context mContext;
    private final List<MenuItem> mMenuItems = new ArrayList<MenuItem>();
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private boolean mShowIcon = true;
    private boolean mAnimationEnable = true;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PopupWindow mPopupWindow;

    public TopRightMenu(Context context) {
        this.mContext = context;
    }

    /**
     * The items here carry text only, so there is no icon to show either way; the flag is kept so
     * the setting reads the same as for menus with icons.
     */
    public TopRightMenu showIcon(boolean showIcon) {
        this.mShowIcon = showIcon;
        return this;
    }

    /**
     * false shows and hides the menu without any animation.
     */
    public TopRightMenu needAnimationStyle(boolean need) {
        this.mAnimationEnable = need;
        return this;
    }

    /**
     * Width in pixels, or a LayoutParams constant such as WRAP_CONTENT.
     */
    public TopRightMenu setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    /**
     * Height in pixels, or a LayoutParams constant such as WRAP_CONTENT.
     */
    public TopRightMenu setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItem> items) {
        mMenuItems.addAll(items);
        return this;
    }

    public void showAsDropDown(View anchor) {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopup();
        }
        mPopupWindow.showAsDropDown(anchor, 0, 0);
    }

    private PopupWindow buildPopup() {
        List<String> texts = new ArrayList<String>();
        for (MenuItem item : mMenuItems) {
            texts.add(item.getText());
        }
        final int padding = dpToPx(12);
        ListView listView = new ListView(mContext);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(Color.DKGRAY);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(padding, 0, padding, 0);
                return textView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopupWindow.dismiss();
                if (mOnMenuItemClickListener != null) {
                    mOnMenuItemClickListener.onMenuItemClick(position);
                }
            }
        });
        PopupWindow popupWindow = new PopupWindow(listView, mWidth, mHeight, true);
        // A background is needed for taps outside the menu to close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(mAnimationEnable ? android.R.style.Animation_Dialog : 0);
        return popupWindow;
    }

    private int dpToPx(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One menu entry.
     */
    public static class MenuItem {
        private String text;

        public MenuItem(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * Called with the position of the picked item.
         */
        void onMenuItemClick(int position);

        /**
         * For menus where several items are checked at once, called with their texts. This menu
         * picks one item at a time and reports it through onMenuItemClick(int).
         */
        void onMenuItemClick(List<String> strings);
    }
}
