/*
 * Callback notified with the new state of a boolean value.
 */
package taurus;

public interface OnBooleanChangeListener {

  void onChanged(boolean state);
}
