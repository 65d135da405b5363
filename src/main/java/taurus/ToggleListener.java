/*
 * Single-method callback that receives one boolean flag through onToggle.
 */
package taurus;

public interface ToggleListener {
    public void onToggle(boolean islocaltemplatebundle);
}
