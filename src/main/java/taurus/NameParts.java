/*
 * Plain holder of the alias, name, remark and suffix strings handed to DisplayNameBuilder.
 */
package taurus;

public class NameParts {
    public String alias;
    public String name;
    public String remark;
    public String suffix;
}
