/*
 * Checks ListUtils3's two list differences: subtract(a, b) keeps a's items not in b, and
 * complement(a, b) keeps b's items not in a, each in its source list's order.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListUtils3Test {

    @Test
    public void attendeeChangesSplitIntoAddedAndRemoved() {
        // As the todo attendee screen does: added = chosen - original, removed = original - chosen.
        List<String> original = Arrays.asList("ann", "bob", "cat");
        List<String> chosen = Arrays.asList("bob", "dan", "cat", "eve");

        // dan and eve are only in chosen; ann is only in original.
        assertEquals(Arrays.asList("dan", "eve"), ListUtils3.subtract(chosen, original));
        assertEquals(Arrays.asList("ann"), ListUtils3.complement(chosen, original));
    }

    @Test
    public void orderDuplicatesAndNullsOfTheFirstListAreKept() {
        List<String> list = Arrays.asList("b", "a", null, "a", "c");

        // Every copy of "a" goes, while null and the order b, null, c stay; a null second list
        // removes nothing.
        assertEquals(Arrays.asList("b", null, "c"), ListUtils3.subtract(list, Arrays.asList("a")));
        assertEquals(list, ListUtils3.subtract(list, null));
        assertEquals(list, ListUtils3.complement(Collections.<String>emptyList(), list));
    }
}
