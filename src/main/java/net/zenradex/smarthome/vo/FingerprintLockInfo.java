/*
 * Holds a fingerprint lock's unlock code and its list of FingerprintPassword entries as one
 * serializable value.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FingerprintLockInfo implements Serializable{
	private static final long serialVersionUID = -1309810750272156146L;
	private String unlockCode = "";
	
	private List<FingerprintPassword> fingerprintPasswords;
	
	/**
	 * The list is created here, so getFingerprintPasswords returns an empty list rather than null
	 * until setFingerprintPasswords replaces it.
	 */
	public FingerprintLockInfo(){
		fingerprintPasswords = new ArrayList<>();
	}

	public List<FingerprintPassword> getFingerprintPasswords() {
		return fingerprintPasswords;
	}
	public void setFingerprintPasswords(List<FingerprintPassword> fingerprintPasswords) {
		this.fingerprintPasswords = fingerprintPasswords;
	}

	public String getUnlockCode() {
		return unlockCode;
	}

	public void setUnlockCode(String unlockCode) {
		this.unlockCode = unlockCode;
	}
}
