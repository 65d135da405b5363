/*
 * Plain holder of three public mutable strings, each null until set.
 */
package taurus;

public class Settings2 {
    public String first;
    public String second;
    public String third;

}
