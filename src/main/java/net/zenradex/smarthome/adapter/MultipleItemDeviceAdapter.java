/*
 * Renders devices through the BaseMultiItemQuickAdapter library, with every registered type
 * sharing one container layout. convert fills that layout with a newly built child view:
 * HomeSwitchView for types 1 and 2, and HomeCurtainView for type 3.
 */
package net.zenradex.smarthome.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.ui.HomeCurtainView;
import net.zenradex.smarthome.ui.HomeSwitchView;
import net.zenradex.smarthome.vo.Device;

public class MultipleItemDeviceAdapter extends
		BaseMultiItemQuickAdapter<Device, BaseViewHolder> {

	public MultipleItemDeviceAdapter(List<Device> data) {
		super(data);
		// All three types map to the same layout; they differ only in the child view built in
		// convert.
		addItemType(1, R.layout.view_common_layout);
		addItemType(3, R.layout.view_common_layout);
		addItemType(2, R.layout.view_common_layout);
	}

	@Override
	protected void convert(BaseViewHolder helper, Device item) {

		switch (helper.getItemViewType()) {
		case 1:
		case 2:
			ViewGroup vg = (ViewGroup) helper.getView(R.id.m_com_layout);
			// Clearing first stops a recycled holder from stacking a new child next to the old
			// one.
			vg.removeAllViews();
			HomeSwitchView t1 = new HomeSwitchView(vg.getContext());
			t1.setData(item);
			vg.addView(t1);
			break;
		case 3:
			vg = (ViewGroup) helper.getView(R.id.m_com_layout);
			vg.removeAllViews();
			HomeCurtainView t2 = new HomeCurtainView(vg.getContext());
			t2.setData(item);
			vg.addView(t2);
			break;
		}
	}
}
