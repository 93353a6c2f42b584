package net.zenradex.smarthome.vo;

/**
 * Response wrapper holding a token in data and a package-private code string.
 */
public class SEZAccessTokenResponse{
	public SEZAccessToken data;
	String code = ""; 
}
