/*
 * Carries a serializable form with an id, raw post data and one extra field; id and extendField
 * default to empty strings while formPostData starts as null.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

public class BaseForm implements Serializable{

	/**
	 * A fixed serialVersionUID lets stored instances be read back as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3918521648376814199L;
	private String id="";
	private String formPostData;
	private String extendField="";
	
	public BaseForm() {
		super();
	}
	public BaseForm(String id) {
		super();
		this.id = id;
	}
	public String getExtendField() {
		return extendField;
	}
	public void setExtendField(String extendField) {
		this.extendField = extendField;
	}
	public String getFormPostData() {
		return formPostData;
	}
	public void setFormPostData(String formPostData) {
		this.formPostData = formPostData;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
