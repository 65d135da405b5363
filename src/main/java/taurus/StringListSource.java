/*
 * Supplies a list of strings.
 */
package taurus;

import java.util.List;

public interface StringListSource {

    public List<String> getStrings();
}
