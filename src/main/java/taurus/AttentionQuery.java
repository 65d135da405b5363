/*
 * Plain mutable holder of attention-list search parameters; every field starts at its Java
 * default.
 */
package taurus;

public class AttentionQuery {
    public String keyword;
    public int pageNum;
    public boolean onlyFavorite;
    public String sortField;
}
