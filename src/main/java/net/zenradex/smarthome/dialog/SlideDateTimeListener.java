/*
 * Callback base for picking a date and time; handling a cancel is optional.
 */
package net.zenradex.smarthome.dialog;

import java.util.Date;

public abstract class SlideDateTimeListener {

  public abstract void onDateTimeSet(Date date);

  public void onDateTimeCancel() {
  }

}
