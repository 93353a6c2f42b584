/*
 * Callback for a long press on a list item, passing position and item.
 */
package net.zenradex.smarthome.adapter;

public interface OnListItemOnLongClickListener {

	public void onLongClick(int position, Object item);
	
}
