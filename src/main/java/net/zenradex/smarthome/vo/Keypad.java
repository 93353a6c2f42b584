/*
 * Keeps a keypad's list of bound KeypadItem entries and replaces any entry that KeypadItem.compare
 * treats as the same binding. It also answers lookups by scene id and by the scene name of the
 * first entry.
 */
package net.zenradex.smarthome.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Keypad implements Serializable{

	private static final long serialVersionUID = 1936055028758720940L;

	private List<KeypadItem> checkItemList = new ArrayList<KeypadItem>();

	public List<KeypadItem> getCheckItemList() {
		return checkItemList;
	}

	public void setCheckItemList(List<KeypadItem> checkItemList) {
		this.checkItemList = checkItemList;
	}
	
	/**
	 * Only the first match is removed and the new item is always appended, so replacing a binding
	 * moves it to the end of the list.
	 */
	public void addBindKeypadCheckItem(KeypadItem item){
		
		KeypadItem tempItem = null;
		for(KeypadItem temp : getCheckItemList()){
			if(KeypadItem.compare(temp, item)){
				tempItem = temp;
				break;
			}
		}
		if(tempItem != null)
			getCheckItemList().remove(tempItem);
		getCheckItemList().add(item);
	}
	
	public boolean hasBindItem(String sceneId){
		
		for(KeypadItem item : checkItemList){
			if(item.getSceneId().equals(sceneId))
				return true;
		}
		return false;
	}

	/**
	 * Because replacement appends, the first entry is the oldest binding still in the list, and
	 * its scene name is what this returns.
	 */
	public String getLinkSceneName() {
		
		if(getCheckItemList().size() > 0){
			
			return getCheckItemList().get(0).getSceneName();
		}
		return "";
	}
}
