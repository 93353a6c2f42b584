/*
 * Describes one remote-control key: a random UUID key, a slot index, a type flag from
 * RemoteKeyType, an infrared payload string, a second payload string with serial framing numbers
 * (baud rate, data bits, check bit, stop bit), a symbol and delay value, and the time of the last
 * send. The class is a plain bean. Every setter stores its argument unchecked, and no method links
 * one field to another, so callers decide which payload goes with which type.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class RemoteKey implements Serializable {
    /**
     * Each new instance gets a fresh random UUID, so keys built separately differ unless setKey
     * assigns one.
     */
    private String key = UUID.randomUUID().toString();
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;
    private String irData;
    private RemoteKeyType type = RemoteKeyType.IR;
    private String rsData;
    private int baudRate;   //波特率
    private int dataLenBit;   //数据位
    private int checkBit;     //校验位
    private int stopBit;      //停止位
    private int symbol;
    private int delay;//延迟
    /**
     * Milliseconds since the epoch, taken when the object is built rather than when anything is
     * sent; setSendLastTime must be called to record a send.
     */
    private long sendLastTime=new Date().getTime();

    public long getSendLastTime() {
        return sendLastTime;
    }

    public void setSendLastTime(long sendLastTime) {
        this.sendLastTime = sendLastTime;
    }

    public String getRsData() {
        return rsData;
    }

    public void setRsData(String rsData) {
        this.rsData = rsData;
    }

    public RemoteKeyType getType() {
        return type;
    }

    public void setType(RemoteKeyType type) {
        this.type = type;
    }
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

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }


    public void setIrData(String irData) {
        this.irData = irData;
    }

    public String getIrData() {
        return irData;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
