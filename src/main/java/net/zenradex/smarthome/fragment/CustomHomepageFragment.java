/*
 * Shows the content of one CustomPage as a single-column list and runs a scene when a scene item
 * is tapped. The page comes from the fragment arguments, CustomPageShowListData turns it into list
 * items, and CustomHomePageAdapter draws them and reports scene taps back here. ExecScene shows a
 * progress dialog and asks NetManager to run the scene. On success the dialog reaches 100 and
 * MyHandler closes it 600 ms later. Each onStart also asks the shared SocketClient to try sending,
 * on a new background thread.
 */
package net.zenradex.smarthome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;

import java.util.List;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.adapter.CustomHomePageAdapter;
import net.zenradex.smarthome.callback.ShortOnClickAndLongOnClickListener;
import net.zenradex.smarthome.customemanager.CustomPageShowListData;
import net.zenradex.smarthome.dialog.CustomProgressDialog;
import net.zenradex.smarthome.network.NetManager;
import net.zenradex.smarthome.network.impl.OnNetListener;
import net.zenradex.smarthome.socket.SocketClient;
import net.zenradex.smarthome.vo.CustomPage;
import net.zenradex.smarthome.vo.SceneVo;

public class CustomHomepageFragment extends Fragment {
    private CustomPage page;
    public RecyclerView recycler_view;
    CustomPageShowListData customPageShowListData;
    private List<Object> showData;
    CustomHomePageAdapter mCustomHomePageAdapter;


    public CustomHomepageFragment() {
        // Required empty public constructor
    }

    public static CustomHomepageFragment newInstance(CustomPage page) {
        CustomHomepageFragment fragment = new CustomHomepageFragment();
        Bundle args = new Bundle();
        args.putSerializable("page",page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            page = (CustomPage) getArguments().getSerializable("page");
        }else{
            // Without arguments an empty page is used, so initData still has a page to build from.
            page=new CustomPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_home_page, container, false);
    }
    @Override
    public void onStart() {
        Log.d("SNB","onStart");
        super.onStart();
        // trySendMessage runs on its own thread, so onStart returns without waiting for the socket
        // work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketClient.instanceSocketClient().trySendMessage();
            }
        }).start();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
        // Created here on the main thread, so the no-argument Handler is tied to the main looper
        // and its messages close the dialog on the UI thread.
        myHandler=new MyHandler();
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);

        initData();

    }

    void initData() {
        customPageShowListData = new CustomPageShowListData();
        showData = customPageShowListData.getShowData(page);
        mCustomHomePageAdapter = new CustomHomePageAdapter(getActivity(),showData,page);


        // One span per row turns the grid into a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        //设置RecyclerView 布局
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(gridLayoutManager);
        //设置Adapter
        recycler_view.setAdapter(mCustomHomePageAdapter);

        mCustomHomePageAdapter.registerSceneOnClickListener(new ShortOnClickAndLongOnClickListener() {
            @Override
            public void shortOnClick(Object data) {
                // Scene taps deliver a SceneVo. The cast relies on the adapter passing that type
                // to this listener.
                SceneVo sceneVo=(SceneVo)data;
                ExecScene(sceneVo);
            }
            @Override
            public void longOnClick(Object data) {

            }
        });


    }



    public CustomProgressDialog customProgressDialog;
    private static int MSG_DISMISS_DIALOG=10;
    private MyHandler myHandler;

    private void ExecScene(SceneVo sceneVo) {
        // A new dialog is built for each run and stored in the field, which is the one MyHandler
        // later dismisses.
        customProgressDialog = new CustomProgressDialog(getActivity());
        customProgressDialog.setProgress(0);
        customProgressDialog.show();
        NetManager.getInstance().execScene(new OnNetListener() {
            @Override
            public void onSuccess(String data) {
                customProgressDialog.setProgress(100);
                // The full bar stays visible for 600 ms before the handler closes it.
                myHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 600);
            }

            @Override
            public void onFailure(int code) {
                customProgressDialog.dismiss();
                // A failure after the fragment left its activity has no screen to tell.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
            }
        }, sceneVo);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The isShowing check skips a dialog that is already closed, e.g. by the failure path.
            if(MSG_DISMISS_DIALOG==msg.what){
                if(customProgressDialog!=null&&customProgressDialog.isShowing()){
                    customProgressDialog.dismiss();
                }
            }
        }
    }
}
