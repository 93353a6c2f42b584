/*
 * A checkable floor entry whose identity is its floorId and whose sort order is the integer taken
 * from its name.
 */
package net.zenradex.smarthome.activity.company.home;

import android.widget.Checkable;

import net.zenradex.smarthome.util.SnbStringUtil;

public class Floor implements Checkable,Comparable<Floor>{
    String floorName = "";
    int floorId = -1;

    public Floor(String floorName, int floorId) {
        this.floorName = floorName;
        this.floorId = floorId;
    }

    boolean mChecked = false;

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /**
     * Hashing and equality use floorId only. setFilterData sets it to the name's hashCode, so two
     * different names with equal hashes count as the same floor.
     */
    @Override
    public int hashCode() {
        return floorId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Floor && this.floorId == ((Floor) obj).floorId;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the text extracted from a name is not a
     * plain integer; setFilterData swallows that exception.
     */
    @Override
    public int compareTo(Floor o) {
        int i = Integer.parseInt(SnbStringUtil.extractAscii(this.floorName));
        int j = Integer.parseInt(SnbStringUtil.extractAscii(o.floorName));
        if (i < j) {
            return -1;
        }else if(i == j){
            return 0;
        }else {
            return 1;
        }
    }
}
