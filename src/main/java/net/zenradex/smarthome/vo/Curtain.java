/*
 * Holds one curtain's settings as a serializable value object: open and close total times that
 * default to 60, open and close units that default to 1, and an electricalMachineDelay that
 * defaults to 0. Each value has a plain getter and setter, with no range checks and no dependence
 * on the others.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;

/**
 * 窗帘实体类
 */
public class Curtain implements Serializable
{
	private static final long serialVersionUID = -6940021825173301518L;
	/**
	 * 打开窗帘时间
	 */
	private int openTotalTime = 60;
	/**
	 * 关闭窗帘时间
	 */
	private int closeTotalTime = 60;
	
	/**
	 * Neither unit has a lower bound, so a zero or negative value passed to its setter is stored
	 * as given.
	 */
	private int openUnit = 1; 
	private int closeUnit = 1; 
	
	private int electricalMachineDelay = 0;
	public int getElectricalMachineDelay() {
		return electricalMachineDelay;
	}
	public void setElectricalMachineDelay(int electricalMachineDelay) {
		this.electricalMachineDelay = electricalMachineDelay;
	}
	public int getCloseUnit()
	{
		return closeUnit;
	}
	public void setCloseUnit(int closeUnit)
	{
		this.closeUnit = closeUnit;
	}
	public int getOpenTotalTime()
	{
		return openTotalTime;
	}
	public void setOpenTotalTime(int openTotalTime)
	{
		this.openTotalTime = openTotalTime;
	}
	public int getCloseTotalTime()
	{
		return closeTotalTime;
	}
	public void setCloseTotalTime(int closeTotalTime)
	{
		this.closeTotalTime = closeTotalTime;
	}
	public int getOpenUnit()
	{
		return openUnit;
	}
	public void setOpenUnit(int openUnit)
	{
		this.openUnit = openUnit;
	}
	
	
}
