// Stand-in for the DinamicX template renderer's template: a template by name and version, and the
// address it comes from.
package taurus;

public class TemplateData {
    public String name;
    public long version;
    public String templateUrl;

    @Override
    public String toString() {
        return "TemplateData{" + name + ", " + version + ", " + templateUrl + "}";
    }
}
