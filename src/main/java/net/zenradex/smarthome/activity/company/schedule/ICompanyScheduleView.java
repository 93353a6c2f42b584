/*
 * Screen operations the schedule presenter calls to show progress, read the title and chosen tag,
 * and fill the name, time, repeat and list widgets.
 */
package net.zenradex.smarthome.activity.company.schedule;

public interface ICompanyScheduleView {
    void showProgressDialog();

    void dismissProgressDialog();

    /**
     * Resolves a string resource id to its text.
     */
    String getString(int id);

    void setRadioStatus(String tag);

    String getTitleText();

    void scheduleNameInputSetText(String string);

    void scheduleStartDateTimePickerSetText(String string);

    void scheduleEndTimeLabelSetText(String format);

    void scheduleEndDateTimeInputSetText(String format);

    void scheduleDataListSetAdapter(ScheduleDataItemAdapter adapter);

    void scheduleRepeatTypeInputSetText(String str);

    void scheduleEndTimeLinearLayoutVisible(boolean visible);

    /**
     * Supplies the tag stored on the schedule when it is saved.
     */
    String getChooseTag();
}
