/*
 * Contract between the company home screen and its presenter. The view exposes the current picker
 * choices and UI toggles, and the nested interface lists the presenter's actions.
 */
package net.zenradex.smarthome.activity.company.home;

import java.util.ArrayList;
import java.util.List;

import net.zenradex.smarthome.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenradex.smarthome.vo.ServerInfo;

public interface ICompanyView {
    String getTitleName();
    String getAreaName();
    String getComanyName();
    /**
     * Matches Android's Context.getString(int), so an Activity satisfies it without its own
     * method.
     */
    String getString(int resId);
    void setTipsTextVisible(boolean visible);
    void setRefreshing(boolean refreshing);
    void showToast(String text);
    void setFilterData(CompanyHomeDataWrapper data);
    void setSelectWayLayoutVisible(boolean visible);
    public void setmSpinnerCompany(List<String> list);
    public void setmSpinnerArea(List<String> list);

    /**
     * Implemented by CompanyHomePresenter, which the activity drives from its listeners.
     */
    public interface ICompanyPresenter{
        /**
         * The activity passes true from pull-to-refresh and false after a building change.
         */
        void requestList(boolean isSwipe);
        BaseRecyclerViewAdapter getDevItemAdapter();
        BaseRecyclerViewAdapter getFloorAdapter();
        void getAllTagData();
        void filterData();
        void gotoCalendarView();
        void onCancelSelecteClick();
        List<ServerInfo> getServerInfoList();
        void getNewServerInfo();
        void onAllCheck(boolean check);
        void quaryAllServerInfo(String comId,String psw);
        void destroy();
    }

}
