/*
 * Builds a four-level lookup from pipe-separated group names and groups devices by their third and
 * fourth segments under optional filters. inflatMapData fills buildingMap, and setFilterData reads
 * its levels as building, floor, company and area to fill the pickers. inflateAreaData rebuilds
 * listData on each call from the device list it is given.
 */
package net.zenradex.smarthome.activity.company.home;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenradex.smarthome.vo.Device;

public class CompanyHomeDataWrapper {
    /**
     * Keyed by the first, second, third and fourth segments of a group name. inflatMapData only
     * adds entries and never clears them, so the keys build up across calls, and it creates the
     * innermost device lists empty.
     */
    Map<String, Map<String, Map<String, Map<String, List<Device>>>>> buildingMap = new HashMap<>();
    /**
     * The same list object is cleared and returned on every call, so a caller's earlier result
     * changes with each new call.
     */
    List<AreaListData> listData = new ArrayList<>();

    public List<AreaListData> inflateAreaData(String titleFilter,String companyFilter,List<Device> deviceList){
        listData.clear();
        // An empty filter means "全部", which disables that filter.
        titleFilter = titleFilter.equals("")?"全部":titleFilter;
        companyFilter = companyFilter.equals("")?"全部":companyFilter;

        Map<String,List<Device>> map = new HashMap<>();
        for (Device device : deviceList) {
            // Splits on a literal "|" and skips names with fewer than 4 segments. "A|B|X|Y" has
            // title "X" and company "Y", and its device goes under the key "X/Y".
            String[] split = device.getGroupName().split("\\|");
            if (split.length < 4) {
                continue;
            }

            String title = split[2]; //title
            if (!"全部".equals(titleFilter)) {
                if (!titleFilter.equals(title)) {
                    continue;
                }
            }
            String company = split[3]; //company
            if (!"全部".equals(companyFilter)) {
                if (!companyFilter.equals(company)) {
                    continue;
                }
            }
            //以下为筛选之后的 根据title/company分组
            String key = title+"/"+company;
            if (map.get(key) == null) {
                map.put(key,new ArrayList<Device>());
            }
            map.get(key).add(device);
        }
        // The entries follow HashMap iteration order, so the order of listData is not defined.
        for (String s : map.keySet()) {
            listData.add(new AreaListData(s,map.get(s)));
        }
        return listData;
    }


    /**
     * A null list is ignored. Levels are created only when absent, so repeated names merge. For
     * example, "A|B|X|Y" and "A|B|X|Z" share the path A, B, X and add Y and Z below it. Segments
     * after the fourth are ignored.
     */
    void inflatMapData(List<String> deviceAreaCodeList){
        if (deviceAreaCodeList == null) {
            return;
        }
         for (String s : deviceAreaCodeList) { //每一个groupname
             String[] temp = s.split("\\|");
             if (temp.length < 4) {
                 continue;
             }
             // 逐级建立嵌套的分组映射
             for (int i = 0; i < temp.length ; i++) {
                 if (i == 0) {
                     if (buildingMap.get(temp[i]) == null) {
                         buildingMap.put(temp[i],new HashMap<String, Map<String, Map<String, List<Device>>>>());
                     }
                 }else if(i == 1){
                     if (buildingMap.get(temp[0]).get(temp[1]) == null) {
                         buildingMap.get(temp[0]).put(temp[1],new HashMap<String, Map<String, List<Device>>>());
                     }
                 }else if(i == 2){
                     if (buildingMap.get(temp[0]).get(temp[1]).get(temp[2]) == null) {
                         buildingMap.get(temp[0]).get(temp[1]).put(temp[2],new HashMap<String, List<Device>>());
                     }
                 }else if(i == 3){
                     if (buildingMap.get(temp[0]).get(temp[1]).get(temp[2]).get(temp[3]) == null) {
                         buildingMap.get(temp[0]).get(temp[1]).get(temp[2]).put(temp[3],new ArrayList<Device>());
                     }
                 }
             }
         }
    }

}
