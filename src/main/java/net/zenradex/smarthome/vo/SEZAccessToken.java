/*
 * Token string and expiry time as public fields, defaulting to empty and 0.
 */
package net.zenradex.smarthome.vo;

public class SEZAccessToken{
	public String accessToken = "";
	public long expireTime = 0;
}
