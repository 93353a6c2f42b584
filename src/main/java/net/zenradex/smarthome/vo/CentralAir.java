/*
 * Stores serial line settings (baudRate, dataLenBit, checkBit, stopBit), brand, node code and
 * auto-send settings, plus option arrays such as air modes, temperatures, air values and air
 * directions, each paired with a current selection. It also keeps room temperature, node status,
 * strainer remaining time and a bound Pm25 mac and name. Getters and setters only read and write
 * fields with no checks, and every field starts with a default, so a new instance can be read or
 * printed before any setter runs.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.Arrays;

public class CentralAir implements Serializable {

	/**
	 * Starts at 4; this class keeps the number exactly as set and does no conversion on it.
	 */
	private int baudRate = 4;

	/**
	 * Serial defaults are 8 data bits, check bit 0 and 1 stop bit.
	 */
	private int dataLenBit = 8;

	private int checkBit = 0;

	private int stopBit = 1;
	
	private String brand = "";
	
	/**
	 * Package-private, unlike the other fields, so classes in the same package can read or set it
	 * directly; it defaults to 0, as does autoSendPeriod.
	 */
	int autoSendCount;

	int autoSendPeriod;

	private String nodeCode = "";

	/**
	 * Option arrays start empty rather than null, so Arrays.toString and loops over them work on a
	 * new instance.
	 */
	private String[] airModes = new String[0];

	/**
	 * Each current selection is stored on its own and never checked against its option array, so
	 * it may hold a value the array lacks.
	 */
	private String currentSelectedAirMode = "COOL";

	private int[] temperatures = new int[0];

	/**
	 * Defaults to 26 even though temperatures starts empty.
	 */
	private int currentSelectedTemperature = 26;

	private int[] airValue = new int[0];

	/**
	 * Kept as a String, unlike the int selections, with default text 0.
	 */
	private String currentSelectedExhaustValue = "0";  

	private int currentSelectedAirValue = 2;

	private int[] airValueMode = new int[0];

	private int currentSelectedAirValueMode = 0;

	private int[] airDirectionMode = new int[0];

	private int currentSelectedAirDirectionMode = 0;

	private int[] airDirection = new int[0];

	private int currentSelectedAirDirection = 0;
	
	private int currentRoomTemperature = 0;
	
	/**
	 * Starts at -1 rather than the 0 used by the other int state fields.
	 */
	private int nodeStatus = -1;
	
	private int strainerRemainingTime = 0;
	
	/**
	 * The bound Pm25 mac and name default to empty strings, not null.
	 */
	private String bindPm25Mac="";

	private String bindPm25Name="";
	
	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getDataLenBit() {
		return dataLenBit;
	}

	public void setDataLenBit(int dataLenBit) {
		this.dataLenBit = dataLenBit;
	}

	public int getCheckBit() {
		return checkBit;
	}

	public void setCheckBit(int checkBit) {
		this.checkBit = checkBit;
	}

	public int getStopBit() {
		return stopBit;
	}

	public void setStopBit(int stopBit) {
		this.stopBit = stopBit;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public int getAutoSendCount() {
		return autoSendCount;
	}

	public void setAutoSendCount(int autoSendCount) {
		this.autoSendCount = autoSendCount;
	}

	public int getAutoSendPeriod() {
		return autoSendPeriod;
	}

	public void setAutoSendPeriod(int autoSendPeriod) {
		this.autoSendPeriod = autoSendPeriod;
	}

	public String getNodeCode() {
		return nodeCode;
	}

	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}

	/**
	 * Array getters return the stored array itself, so changing its elements changes this object;
	 * setters keep the passed reference in the same way.
	 */
	public String[] getAirModes() {
		return airModes;
	}

	public void setAirModes(String[] airModes) {
		this.airModes = airModes;
	}

	public String getCurrentSelectedAirMode() {
		return currentSelectedAirMode;
	}

	public void setCurrentSelectedAirMode(String currentSelectedAirMode) {
		this.currentSelectedAirMode = currentSelectedAirMode;
	}

	public int[] getTemperatures() {
		return temperatures;
	}

	public void setTemperatures(int[] temperatures) {
		this.temperatures = temperatures;
	}

	public int getCurrentSelectedTemperature() {
		return currentSelectedTemperature;
	}

	public void setCurrentSelectedTemperature(int currentSelectedTemperature) {
		this.currentSelectedTemperature = currentSelectedTemperature;
	}

	public int[] getAirValue() {
		return airValue;
	}

	public void setAirValue(int[] airValue) {
		this.airValue = airValue;
	}

	public int getCurrentSelectedAirValue() {
		return currentSelectedAirValue;
	}

	public void setCurrentSelectedAirValue(int currentSelectedAirValue) {
		this.currentSelectedAirValue = currentSelectedAirValue;
	}

	public int[] getAirValueMode() {
		return airValueMode;
	}

	public void setAirValueMode(int[] airValueMode) {
		this.airValueMode = airValueMode;
	}

	public int getCurrentSelectedAirValueMode() {
		return currentSelectedAirValueMode;
	}

	public void setCurrentSelectedAirValueMode(int currentSelectedAirValueMode) {
		this.currentSelectedAirValueMode = currentSelectedAirValueMode;
	}

	public int[] getAirDirectionMode() {
		return airDirectionMode;
	}

	public void setAirDirectionMode(int[] airDirectionMode) {
		this.airDirectionMode = airDirectionMode;
	}

	public int getCurrentSelectedAirDirectionMode() {
		return currentSelectedAirDirectionMode;
	}

	public void setCurrentSelectedAirDirectionMode(
			int currentSelectedAirDirectionMode) {
		this.currentSelectedAirDirectionMode = currentSelectedAirDirectionMode;
	}

	public int[] getAirDirection() {
		return airDirection;
	}

	public void setAirDirection(int[] airDirection) {
		this.airDirection = airDirection;
	}

	public int getCurrentSelectedAirDirection() {
		return currentSelectedAirDirection;
	}

	public void setCurrentSelectedAirDirection(int currentSelectedAirDirection) {
		this.currentSelectedAirDirection = currentSelectedAirDirection;
	}

	public int getNodeStatus() {
		return nodeStatus;
	}

	public void setNodeStatus(int nodeStatus) {
		this.nodeStatus = nodeStatus;
	}

	public String getBindPm25Mac() {
		return bindPm25Mac;
	}

	public void setBindPm25Mac(String bindPm25Mac) {
		this.bindPm25Mac = bindPm25Mac;
	}

	/**
	 * Prints the serial settings, brand, auto-send values, node code and option arrays only;
	 * current selections, room temperature, node status, strainer time and the Pm25 binding are
	 * left out.
	 */
	@Override
	public String toString() {
		return "CentralAir [baudRate=" + baudRate + ", dataLenBit="
				+ dataLenBit + ", checkBit=" + checkBit + ", stopBit="
				+ stopBit + ", brand=" + brand + ", autoSendCount="
				+ autoSendCount + ", autoSendPeriod=" + autoSendPeriod
				+ ", nodeCode=" + nodeCode + ", airModes="
				+ Arrays.toString(airModes) + ", temperatures="
				+ Arrays.toString(temperatures) + ", airValue="
				+ Arrays.toString(airValue) + ", airValueMode="
				+ Arrays.toString(airValueMode) + ", airDirectionMode="
				+ Arrays.toString(airDirectionMode) + ", airDirection="
				+ Arrays.toString(airDirection) + "]";
	}

	public String getBindPm25Name() {
		return bindPm25Name;
	}

	public void setBindPm25Name(String bindPm25Name) {
		this.bindPm25Name = bindPm25Name;
	}

	public String getCurrentSelectedExhaustValue() {
		return currentSelectedExhaustValue;
	}


	public void setCurrentSelectedExhaustValue(String currentSelectedExhaustValue) {
		this.currentSelectedExhaustValue = currentSelectedExhaustValue;
	}

	public int getStrainerRemainingTime() {
		return strainerRemainingTime;
	}

	/**
	 * Any int is stored as given, including negative values.
	 */
	public void setStrainerRemainingTime(int strainerRemainingTime) {
		this.strainerRemainingTime = strainerRemainingTime;
	}

	public int getCurrentRoomTemperature() {
		return currentRoomTemperature;
	}

	public void setCurrentRoomTemperature(int currentRoomTemperature) {
		this.currentRoomTemperature = currentRoomTemperature;
	}
	
	
}
