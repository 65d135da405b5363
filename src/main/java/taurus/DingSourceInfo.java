/*
 * Plain holder for a source id, a source name and an extra string.
 */
package taurus;

public class DingSourceInfo {
    public String sourceId;
    public String extra;
    public String sourceName;
}
