/*
 * Extends the exceptional-day rule with how the holiday repeats and which dates it covers, so a
 * holiday can be handed on as a rule without conversion.
 */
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
     * 假日的日期, 每个是当天零点距 1970 年的分钟数
     */
    private int[] repeats;
    /**
     * 列表中是否选中(界面状态)
     */
    private boolean select;

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public int[] getRepeats() {
        return repeats;
    }

    /**
     * Keeps the array itself, not a copy, so the caller's later writes to it change this holiday.
     */
    public void setRepeats(int[] repeats) {
        this.repeats = repeats;
    }

    /**
     * Writes the inherited protected name; the parent class offers no setter of its own.
     */
    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
