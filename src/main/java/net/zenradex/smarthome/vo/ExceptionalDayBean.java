package net.zenradex.smarthome.vo;

/**
 * 自定义假日, 由主机的假日列表 JSON 解析, 保存时整个转成 JSON 提交.
 * 选中的假日作为定时的例外日期(ExceptionalDayRule)返回, 所以继承它.
 */
public class ExceptionalDayBean extends ExceptionalDayRule {

    private static final long serialVersionUID = 1L;

    /**
     * 重复方式: "ONCE", "YEAR" 或 "MONTH"
     */
    private String repeatType;
    /**
     * 列表中是否选中(界面状态)
     */
    private boolean select;

    public String getRepeatType() {
        return repeatType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
