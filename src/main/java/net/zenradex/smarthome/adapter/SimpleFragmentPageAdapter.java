package net.zenradex.smarthome.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Home pages adapter whose whole page set can be swapped with setNewFragments. Pages are told
 * apart by fragment identity, so a new fragment at an old position is really shown, and pages that
 * left the set are removed from the FragmentManager rather than kept detached.
 */
public class SimpleFragmentPageAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    private final List<Fragment> mDropped = new ArrayList<Fragment>();

    /**
     * The list is copied, so the caller may clear and refill its own list before setNewFragments.
     */
    public SimpleFragmentPageAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.mFragmentManager = fm;
        this.mFragments = new ArrayList<Fragment>(fragments);
    }

    /**
     * Replaces all pages with a copy of the given list and refreshes the pager.
     */
    public void setNewFragments(List<Fragment> fragments) {
        this.mFragments = new ArrayList<Fragment>(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (!mFragments.contains(object)) {
            mDropped.add((Fragment) object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (!mDropped.isEmpty()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : mDropped) {
                transaction.remove(fragment);
            }
            mDropped.clear();
            transaction.commitNowAllowingStateLoss();
        }
    }
}
