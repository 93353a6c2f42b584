/*
 * Connects WatchListActivity's view fields and its QR button to the inflated layout. The
 * constructor looks up each required view by id, assigns it to the matching target field, and
 * routes clicks on paired_watch_btn to showScanQRView through a debouncing listener. unbind
 * reverses all of this: it nulls the fields, removes the listener and drops the target, and a
 * second call throws IllegalStateException.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class WatchListActivity_ViewBinding<T extends WatchListActivity> implements Unbinder {
	protected T target;

	private View viewPairedWatchBtn;

	/**
	 * Every lookup is required, so a layout missing one of these ids, or holding the wrong view
	 * type, fails here rather than later in the activity.
	 */
	public WatchListActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.watch_list_step1 = Utils.findRequiredViewAsType(source, R.id.watch_list_step1, "field 'watch_list_step1'", LinearLayout.class);
		target.watch_list_step2 = Utils.findRequiredViewAsType(source, R.id.watch_list_step2, "field 'watch_list_step2'", LinearLayout.class);
		target.watch_list_step3 = Utils.findRequiredViewAsType(source, R.id.watch_list_step3, "field 'watch_list_step3'", LinearLayout.class);
		target.timer_text = Utils.findRequiredViewAsType(source, R.id.timer_text, "field 'timer_text'", TextView.class);
		target.paired_message_tip = Utils.findRequiredViewAsType(source, R.id.paired_message_tip, "field 'paired_message_tip'", TextView.class);
		// The layout id back_btn maps to the backBtn field.
		target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", Button.class);

		viewPairedWatchBtn = Utils.findRequiredView(source, R.id.paired_watch_btn, "method 'showScanQRView'");
		viewPairedWatchBtn.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(
					View clicked) {
				target.showScanQRView(clicked);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A null target means unbind already ran.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.watch_list_step1 = null;
		target.watch_list_step2 = null;
		target.watch_list_step3 = null;
		target.timer_text = null;
		target.paired_message_tip = null;
		target.backBtn = null;

		viewPairedWatchBtn.setOnClickListener(null);
		viewPairedWatchBtn = null;

		// Clearing the target marks these bindings as released.
		this.target = null;
	}
}
