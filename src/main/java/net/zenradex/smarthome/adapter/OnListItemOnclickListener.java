/*
 * Callback for a tap on a list item, passing position and item.
 */
package net.zenradex.smarthome.adapter;

public interface OnListItemOnclickListener {

	public void onClick(int position, Object item);
	
}
