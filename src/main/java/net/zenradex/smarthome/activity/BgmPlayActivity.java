/*
 * Shows each BGM device as one page in a ViewPager. It queries the server for BGM devices and
 * keeps only those whose type matches BGM. For each one it builds a BgmPlayFragment that gets the
 * device under "data", then tells the adapter the list changed. The navigation bar title follows
 * the page that is showing: the device name up to its first dot. If the request fails, the pager
 * stays empty.
 */
package net.zenradex.smarthome.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.fragment.BgmPlayFragment;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.vo.Device;
import net.zenradex.smarthome.vo.DeviceType;
import net.zenradex.smarthome.vo.Devices;

public class BgmPlayActivity extends BaseNavigationBarActivity {
    ViewPager viewPager;

    private MyAdapter pagerAdapter;
    /**
     * fragmentsList and list are parallel: page i shows device i, and onPageSelected relies on
     * that to read the title.
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();
    private List<Device> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgm_play);
        ButterKnife.bind(this);
        mNavigationBar.setTitle(getString(R.string.bgm));
        pagerAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        showProgressDialog();
        NetManager.getInstance().queryDevicesByCondition(DeviceType.BGM.name(), new OnNetListener() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                Devices devices = new Gson().fromJson(response, Devices.class);
                for (int i = 0; i < devices.getDevices().size(); i++) {
                    Device device = devices.getDevices().get(i);
                    // Types are compared by enum name, so devices of any other type in the
                    // response are left out.
                    if (device.getType().name().equals(DeviceType.BGM.name())) {
                        list.add(device);
                    }
                }
                setFragmentData();
            }

            @Override
            public void onFailure(int code) {
                dismissProgressDialog();


            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // title is the device name without its extension
                try {
                    // The title is the name up to the first dot: "song.mp3" gives "song" and
                    // "a.b.mp3" gives "a". A null name throws, and the catch falls back to the BGM
                    // title.
                    String[] names = list.get(position).getName().split("\\.");
                    mNavigationBar.setTitle(names[0]);
                } catch (Exception e) {
                    mNavigationBar.setTitle(BgmPlayActivity.this.getString(R.string.bgm));
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }




    private void setFragmentData() {
        BgmPlayFragment fragment;
        Bundle bundle;
        for (Device device : list) {
            fragment = new BgmPlayFragment();
            bundle = new Bundle();
            bundle.putSerializable("data", device);
            fragment.setArguments(bundle);
            fragmentsList.add(fragment);
        }
        // The title for page 0 is set here, because ViewPager does not call onPageSelected for the
        // page it starts on.
        if (!list.isEmpty()) {
            try {
                String[] names = list.get(0).getName().split("\\.");
                mNavigationBar.setTitle(names[0]);
            } catch (Exception e) {
                // If splitting fails, the raw name is used instead.
                mNavigationBar.setTitle(list.get(0).getName());
                e.printStackTrace();
            }
        }
        // getCount reads fragmentsList, so the pager sees the new pages only after this
        // notification.
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * Serves the prebuilt fragments from fragmentsList. FragmentStatePagerAdapter may destroy
     * pages that are off screen and ask getItem for them again later.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default answer, POSITION_UNCHANGED, keeps existing pages after a notify, so only
            // new pages at the end are added.
            return super.getItemPosition(object);
        }
    }
}
