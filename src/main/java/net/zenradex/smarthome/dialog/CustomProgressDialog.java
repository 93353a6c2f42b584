/*
 * Transparent, non-cancellable loading dialog with a spinner, a message line and a percentage
 * label. The constructor inflates the layout and keeps the three views, which setMessage and
 * setProgress then update.
 */
package net.zenradex.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.zenradex.smarthome.R;

/**
 * 加载提示
 */
public class CustomProgressDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView tv_msg;
	private TextView tv_progress;

	public CustomProgressDialog(Context context) {
		super(context, R.style.transparent_dialog);
		createLoadingDialog(context);
	}

	/**
	 * Inflates the layout but sets only the dialog_view child as content, filling the window;
	 * calling it again replaces the views the setters use.
	 */
	public void createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.custom_progressdialog_layout, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		progressBar = (ProgressBar) v.findViewById(R.id.pb_Circle);
		tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		tv_progress = (TextView) v.findViewById(R.id.tv_progress);

		setCanceledOnTouchOutside(false);// 外部点击时间去掉
		setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
	}



	public void setMessage(String msg){
		tv_msg.setText(msg);
	}

	/**
	 * Swaps the bar that setProgress reads its maximum from and updates.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * Integer math truncates: progress 30 with a maximum of 120 shows "25%". The label is computed
	 * from getMax(), so the maximum must be set first.
	 */
	public void setProgress(int progress){
		tv_progress.setText(progress*100/ progressBar.getMax()+"%");
		progressBar.setProgress(progress);
	}
}
