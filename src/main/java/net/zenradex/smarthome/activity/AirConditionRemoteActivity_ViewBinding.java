/*
 * Connects AirConditionRemoteActivity to its layout. The constructor looks up the title text, the
 * pager and the dot container by id, failing if any is missing. It also routes back-button clicks
 * to target.click through a debouncing listener. unbind clears those fields and the listener, and
 * a second unbind throws.
 */
package net.zenradex.smarthome.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class AirConditionRemoteActivity_ViewBinding<T extends AirConditionRemoteActivity> implements Unbinder {
  protected T target;

  private View btnTitleBackView;

  public AirConditionRemoteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", TextView.class);
    target.navPager = Utils.findRequiredViewAsType(source, R.id.nav_viewpager, "field 'navPager'", ViewPager.class);
    target.mLlPointContainer = Utils.findRequiredViewAsType(source, R.id.ll_point_container, "field 'mLlPointContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_title_back, "method 'click'");
    btnTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleName = null;
    target.navPager = null;
    target.mLlPointContainer = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the activity.
    btnTitleBackView.setOnClickListener(null);
    btnTitleBackView = null;

    this.target = null;
  }
}
