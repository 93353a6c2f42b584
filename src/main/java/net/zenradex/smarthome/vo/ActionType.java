/*
 * Enumerates six kinds of action, from OPEN to SEND_IR.
 */
package net.zenradex.smarthome.vo;

public enum ActionType {
	
	OPEN, CLOSE, REVERSAL, DIMMING,STOP, SEND_IR;
	

	
	
}
