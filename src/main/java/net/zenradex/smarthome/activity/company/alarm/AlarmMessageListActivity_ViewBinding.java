/*
 * Fills four view fields of an AlarmMessageListActivity from its layout when constructed and
 * clears them again in unbind, so the activity no longer holds the views. No click listeners are
 * attached, so unbind only has to null the fields and drop the target.
 */
package net.zenradex.smarthome.activity.company.alarm;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import net.zenradex.smarthome.ui.CustomRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class AlarmMessageListActivity_ViewBinding<T extends AlarmMessageListActivity> implements Unbinder {
	protected T target;

	public AlarmMessageListActivity_ViewBinding(final T target, View source) {
		this.target = target;

		// Each lookup passes a description that names the field in the error raised when the id is
		// missing from the layout or holds another view type.
		target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
		target.mySwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mySwipeRefreshLayout'", CustomRefreshLayout.class);
		target.server_list_view = Utils.findRequiredViewAsType(source, R.id.server_list_view, "field 'server_list_view'", ListView.class);
		target.all_message_btn = Utils.findRequiredViewAsType(source, R.id.all_message_btn, "field 'all_message_btn'", Button.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first one clears target at its end.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.listView = null;
		target.mySwipeRefreshLayout = null;
		target.server_list_view = null;
		target.all_message_btn = null;

		this.target = null;
	}
}
