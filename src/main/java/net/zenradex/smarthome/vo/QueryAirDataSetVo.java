/*
 * Wraps the sensor readings that one query returns; dataSet starts empty, so it can be iterated
 * without a null check unless it is replaced.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 空气质量传感器数据查询的应答, 由 Gson 解析
 */
public class QueryAirDataSetVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 各时间点的传感器数据, 应答中没有时为空列表
     */
    private List<SensorDataVo> dataSet = new ArrayList<>();

    public List<SensorDataVo> getDataSet() {
        return dataSet;
    }
}
