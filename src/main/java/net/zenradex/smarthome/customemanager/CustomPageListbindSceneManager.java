/*
 * Shows a list of scenes in a three-column vertical grid. initSceneVoView creates the adapter over
 * sceneVosList, and bindSceneVoView refills that same list and then refreshes the adapter.
 */
package net.zenradex.smarthome.customemanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.adapter.CustomPageListbindSceneAdapter;
import net.zenradex.smarthome.vo.SceneVo;

public class CustomPageListbindSceneManager {

    RecyclerView mRecyclerView ;
    Context mContext ;
    CustomPageListbindSceneAdapter mAdapter ;
    List<SceneVo> sceneVosList = new ArrayList<>() ;

    public CustomPageListbindSceneManager(RecyclerView mRecyclerView, Context mContext) {
        this.mRecyclerView = mRecyclerView ;
        this.mContext = mContext ;
    }

    public void initSceneVoView(){

        mAdapter = new CustomPageListbindSceneAdapter(mContext, sceneVosList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager( mContext ,3 ) ;
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager );
        mRecyclerView.setAdapter( mAdapter );

    }

    public void bindSceneVoView( List<SceneVo> mList ){
        //清除sceneVosList中的原有数据,再将传入的数据添加到sceneVosList中
        sceneVosList.clear();
        // An empty list just leaves the grid empty; a null list throws NullPointerException at
        // size().
        if(mList.size() != 0){
            sceneVosList.addAll(mList);
        }
        // mAdapter stays null until initSceneVoView runs, so that method must be called first.
        mAdapter.notifyDataSetChanged();

    }


}
