/*
 * Binds the two views that AddBgmLoadingActivity uses: the counter text and the loading wave.
 * unbind clears both fields on the target and then the target itself.
 */
package net.zenradex.smarthome.activity;

import android.view.View;
import android.widget.TextView;

import net.zenradex.smarthome.ui.WaveView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class AddBgmLoadingActivity_ViewBinding<T extends AddBgmLoadingActivity> implements Unbinder {
	protected T target;

	public AddBgmLoadingActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
		// The field named loading is bound to the view with id pbLoading, cast to WaveView.
		target.loading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'loading'", WaveView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tvCount = null;
		target.loading = null;

		this.target = null;
	}
}
