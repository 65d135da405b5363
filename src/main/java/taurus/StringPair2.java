/*
 * Holds two strings, set together by the constructor and publicly writable.
 */
package taurus;

public class StringPair2 {
    public String first;
    public String second;

    public StringPair2(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
