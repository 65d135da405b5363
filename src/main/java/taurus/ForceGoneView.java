/*
 * Views implementing this are hidden or shown through setForceGone by BindLayoutInflater.
 */
package taurus;

public interface ForceGoneView {
    void setForceGone(boolean z);
}
