/*
 * Callback for an item click, passing the position and the item as Object.
 */
package net.zenradex.smarthome.adapter;

public interface OnItemClickListener {

	public void onClick(int position, Object item);
	
}
