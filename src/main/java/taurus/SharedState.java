/*
 * Static mutable fields holding two code-and-label pairs, shared by the whole process.
 */
package taurus;

public class SharedState {
    public static int firstCode;
    public static String firstLabel;
    public static int secondCode;
    public static String secondLabel;
}
