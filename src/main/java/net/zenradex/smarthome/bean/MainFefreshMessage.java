/*
 * Empty class; an instance carries no data beyond its type.
 */
package net.zenradex.smarthome.bean;

public class MainFefreshMessage {
}
