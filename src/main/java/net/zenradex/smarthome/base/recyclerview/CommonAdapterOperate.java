package net.zenradex.smarthome.base.recyclerview;

import java.util.List;

/**
 * @ClassName: CommonAdapterOperate
 * @Description: 对 适配器 的扩展，增加 List 相关方法
 */
public interface CommonAdapterOperate<T> {

    /**
     * Replaces the whole backing list.
     */
    public void setList(List<T> list);

    public List<T> getList();

    public void addItem(T t);

    public void removeItem(int position);

    /**
     * With T = Integer, an int argument picks the position overload, not this one.
     */
    public void removeItem(T t);

    void addList(List<T> list);

}
