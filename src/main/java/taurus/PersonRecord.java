package taurus;

/**
 * Plain holder; strings start null and activated starts false.
 */
public class PersonRecord {
    public String id;
    public String name;
    public String code;
    public String companyId;
    /** Code of the organization the search is limited to. */
    public String orgId;
    public String mobile;
    public boolean activated;
}
