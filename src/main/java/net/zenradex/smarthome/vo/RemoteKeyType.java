/*
 * Two kinds of remote key, IR and RS, held in RemoteKey's type field.
 */
package net.zenradex.smarthome.vo;

public enum RemoteKeyType {

   IR,//红外控制
    RS
}
