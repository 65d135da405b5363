/*
 * Plain page fields; DEFAULT_PAGE_SIZE is a shared, non-final static.
 */
package taurus;

public class PageConfig2 {
    public int pageIndex;
    public String title;
    public String subtitle;
    public static int DEFAULT_PAGE_SIZE = 100;
}
