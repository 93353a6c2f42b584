/*
 * Describes one selectable list entry as a serializable bean: key, label and value text, a
 * selected flag, a tag, a server id, two extra fields, and flags for open state, overTime,
 * isNumber2Way, division and select view. Four constants hold the tag strings -1 to -4, and the
 * class only stores values, with no checks.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

public class CommonChooseItemVo implements Serializable{
	private String key="";
	private String label="";
	private String value="";
	private boolean selected=false;
	private String tag="";
	
	private String serverId = "";
	
	/**
	 * FLOOR_TAG is -1, COMANY_TAG -2, ROOM_TAG -3 and DEVICE_TAG -4; being strings, they must be
	 * compared with equals.
	 */
	public static final String FLOOR_TAG="-1";
	public static final String ROOM_TAG="-3";
	public static final String COMANY_TAG="-2";
	public static final String DEVICE_TAG="-4";
	
	/**
	 * Defaults to the text 1, stored as a string, not a number.
	 */
	private String enEvent = "1";
	
	private String extendField="";
	private String extendField2 = "";
	
	private boolean isOpen = false;
	/**
	 * Defaults to the text 2, stored as a string, not a number.
	 */
	private String overTime = "2";
	private boolean isNumber2Way = false;
	
	private boolean division = false;
	
	private boolean selectView = false;
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setSelected(boolean selected){
		this.selected=selected;
	}

	public boolean isSelected(){
		return this.selected;
	}



	public void setDivision(boolean division){
		this.division = division;
	}

	public boolean isDivision(){
		return this.division;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getEnEvent() {
		return enEvent;
	}

	public void setEnEvent(String enEvent) {
		this.enEvent = enEvent;
	}

	/**
	 * getSelectView and isSelectView return the same field.
	 */
	public boolean getSelectView(){
		return this.selectView;
	}
	public boolean isSelectView() {
		return selectView;
	}

	public void setSelectView(boolean selectView) {
		this.selectView = selectView;
	}

	public String getExtendField() {
		return extendField;
	}

	public void setExtendField(String extendField) {
		this.extendField = extendField;
	}



	public boolean isNumber2Way() {
		return isNumber2Way;
	}

	/**
	 * Bean-style setter for isNumber2Way; setOpen follows the same pattern for isOpen.
	 */
	public void setNumber2Way(boolean isNumber2Way) {
		this.isNumber2Way = isNumber2Way;
	}

	public String getExtendField2() {
		return extendField2;
	}

	public void setExtendField2(String extendField2) {
		this.extendField2 = extendField2;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getOverTime() {
		return overTime;
	}

	public void setOverTime(String overTime) {
		this.overTime = overTime;
	}

	/**
	 * Leaves serverId, extendField2, isOpen, overTime and isNumber2Way out of the text.
	 */
	@Override
	public String toString() {
		return "CommonChooseItemVo{" +
				"key='" + key + '\'' +
				", label='" + label + '\'' +
				", value='" + value + '\'' +
				", selected=" + selected +
				", tag='" + tag + '\'' +
				", enEvent='" + enEvent + '\'' +
				", extendField='" + extendField + '\'' +
				", division=" + division +
				", selectView=" + selectView +
				'}';
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
