// Stand-in for the DinamicX template renderer's template item: a template by name and version.
package taurus;

public class DownloadItem {
    public String name;
    public long version;

    @Override
    public String toString() {
        return "DownloadItem{" + name + ", " + version + "}";
    }
}
