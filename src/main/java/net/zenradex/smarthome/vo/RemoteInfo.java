/*
 * Holds the IR convertor and channel for a TV and for an AV box as four plain strings.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 标记电视或者AV盒子的红外转换器机型，定位频道
 * */

public class RemoteInfo implements Serializable {

	private static final long serialVersionUID = -3940326218584595625L;

	/**
	 * All four fields start as null, so the getters return null until set and toString prints
	 * "null" for any field that was never assigned.
	 */
	private String tvConvertor;
	private String tvChannel;
	private String avConvertor;
	private String avChannel;

	public String getTvConvertor() {
		return tvConvertor;
	}

	public void setTvConvertor(String tvConvertor) {
		this.tvConvertor = tvConvertor;
	}

	public String getTvChannel() {
		return tvChannel;
	}

	public void setTvChannel(String tvChannel) {
		this.tvChannel = tvChannel;
	}

	public String getAvConvertor() {
		return avConvertor;
	}

	public void setAvConvertor(String avConvertor) {
		this.avConvertor = avConvertor;
	}

	public String getAvChannel() {
		return avChannel;
	}

	public void setAvChannel(String avChannel) {
		this.avChannel = avChannel;
	}

	@Override
	public String toString() {
		return "RemoteInfo [tvConvertor=" + tvConvertor + ", tvChannel=" + tvChannel + ", avConvertor=" + avConvertor + ", avChannel=" + avChannel + "]";
	}

}
