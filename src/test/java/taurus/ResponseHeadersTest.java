/*
 * Plain JUnit tests of ResponseHeaders, run without Robolectric. They cover name lookup that
 * ignores case and returns the latest value, and index access past four pairs, with null for
 * out-of-range indexes. They also cover clear, a null name for the status line, and toMap. toMap
 * groups values under each name, drops excluded names and appends extra values.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ResponseHeadersTest {

    @Test
    public void lookupIgnoresCaseAndTheLastValueAddedWins() {
        ResponseHeaders headers = new ResponseHeaders();
        headers.add("Content-Type", "text/plain");
        headers.add("Set-Cookie", "a=1");
        headers.add("set-cookie", "b=2");

        // "Set-Cookie" and "set-cookie" count as one name, and the later value, b=2, is returned.
        assertEquals("b=2", headers.getValueByName("SET-COOKIE"));
        assertEquals("text/plain", headers.getValueByName("content-type"));
        assertNull(headers.getValueByName("Location"));
    }

    @Test
    public void growsPastItsFirstFourPairsKeepingTheirOrder() {
        ResponseHeaders headers = new ResponseHeaders();
        // Nine pairs is more than four, so storage must grow while keeping insertion order.
        for (int i = 0; i < 9; i++) {
            headers.add("h" + i, "v" + i);
        }

        assertEquals("h0", headers.getName(0));
        assertEquals("v8", headers.getValue(8));
        // Index 9 is one past the end. Both it and -1 return null rather than throwing.
        assertNull(headers.getValue(9));
        assertNull(headers.getName(-1));

        // After clear, the next add starts again at index 0.
        headers.clear();
        assertNull(headers.getValueByName("h0"));
        headers.add("h0", "again");
        assertEquals("again", headers.getValue(0));
    }

    @Test
    public void nullNameMatchesOnlyTheStatusLineEntry() {
        ResponseHeaders headers = new ResponseHeaders();
        headers.add(null, "HTTP/1.1 200 OK");
        headers.add("Server", "x");

        // A null lookup returns the pair added with a null name and not the "Server" pair after
        // it.
        assertEquals("HTTP/1.1 200 OK", headers.getValueByName(null));
    }

    @Test
    public void mapGroupsValuesSkipsExcludedNamesAndAppendsAdditionals() {
        ResponseHeaders headers = new ResponseHeaders();
        headers.add("Via", "a");
        headers.add("Via", "b");
        headers.add("Authorization", "secret");
        headers.addAll("Accept", Arrays.asList("x", "y"));
        // addAll with a null list adds no key at all, as the map's size of 2 later confirms.
        headers.addAll("Ignored", null);

        // The exclusion is written in lower case but still drops "Authorization", so exclusion
        // ignores case.
        Map<String, List<String>> map = headers.toMap(new String[] {"authorization"},
                Collections.singletonMap("Via", Collections.singletonList("c")));

        // Values come out newest first, b before a, and the additional c goes after them.
        assertEquals(Arrays.asList("b", "a", "c"), map.get("Via"));
        assertEquals(Arrays.asList("y", "x"), map.get("Accept"));
        assertFalse(map.containsKey("Authorization"));
        assertFalse(map.containsKey("Ignored"));
        assertEquals(2, map.size());
    }
}
