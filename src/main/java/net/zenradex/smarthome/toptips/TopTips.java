package net.zenradex.smarthome.toptips;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A coloured text bar laid over the top of an activity's content, for example the network warning
 * banner. It stays for its Configuration's duration, or until hide when that is infinite. Must be
 * used on the main thread.
 */
public class TopTips {

    private final Activity activity;
    private final CharSequence text;
    private final Style style;
    private Configuration configuration = new Configuration.Builder().build();
    private View.OnClickListener onClickListener;
    private TextView view;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeView();
        }
    };

    private TopTips(Activity activity, CharSequence text, Style style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
    }

    public static TopTips makeText(Activity activity, CharSequence text, Style style) {
        return new TopTips(activity, text, style);
    }

    public TopTips setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public TopTips setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * Adds the bar on top of the activity's content view. A bar already showing is left as it is.
     */
    public void show() {
        if (view != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.textSize);
        view.setBackgroundColor(style.backgroundColorValue);
        view.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (configuration.durationInMilliseconds > 0) {
            view.postDelayed(hideRunnable, configuration.durationInMilliseconds);
        }
    }

    /**
     * Removes the bar if it is showing.
     */
    public static void hide(TopTips topTips) {
        topTips.removeView();
    }

    private void removeView() {
        if (view == null) {
            return;
        }
        view.removeCallbacks(hideRunnable);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        view = null;
    }
}
