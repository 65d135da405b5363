/*
 * Plain holder of settings read by TaurusManager.applyConfig; productName defaults to dinggov.
 */
package taurus;

public class TaurusConfig {
    public String productName = "dinggov";
    public String accountName;
    public String appKey;
    public String runningMode;
}
