/*
 * Declares an empty class with no fields or methods.
 */
package net.zenradex.smarthome.util;


public class SNBLog {
}
