/*
 * Flags and section key choosing which sections the forward page loads.
 */
package taurus;

public class ForwardOptions {
    public boolean showGroups;
    public boolean showMyself;
    public String sectionKey;
    public boolean showRecent;
    public boolean preferRpc;
}
