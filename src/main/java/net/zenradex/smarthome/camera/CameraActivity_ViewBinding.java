/*
 * Binds four views of a CameraActivity's layout into its fields. The constructor looks each one up
 * by id and casts it, and unbind sets them back to null. The layout must already be in place when
 * the binding is built, since a missing id or a wrong view type throws.
 */
package net.zenradex.smarthome.camera;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.drarirel.view.PTZTextureView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zenradex.smarthome.R;

public class CameraActivity_ViewBinding<T extends CameraActivity> implements Unbinder {
	protected T target;

	public CameraActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
		target.camView = Utils.findRequiredViewAsType(source, R.id.camView, "field 'camView'", PTZTextureView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.procDialog, "field 'progressBar'", ProgressBar.class);
		target.tvCamStatus = Utils.findRequiredViewAsType(source, R.id.tv_cam_status, "field 'tvCamStatus'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// This check works because target is set to null as the last step of the first unbind.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRecyclerView = null;
		target.camView = null;
		target.progressBar = null;
		target.tvCamStatus = null;

		this.target = null;
	}
}
