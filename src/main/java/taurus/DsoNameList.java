/*
 * Holds a public list of library names and has no behavior.
 */
package taurus;

import java.util.List;

public class DsoNameList {
    public List<String> names;
}
