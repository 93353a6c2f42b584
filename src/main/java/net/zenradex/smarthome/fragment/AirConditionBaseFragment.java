package net.zenradex.smarthome.fragment;

import android.support.v4.app.Fragment;

import net.zenradex.smarthome.bean.AirRemote;

/**
 * Base of the pages in AirConditionRemoteActivity's pager. The activity calls
 * onPageChangerListener on the visible page when it is selected or when a status push arrives for
 * its device.
 */
public abstract class AirConditionBaseFragment extends Fragment {

    /**
     * Shows the given remote's current state on this page.
     */
    public abstract void onPageChangerListener(AirRemote remote);
}
