package taurus;

/**
 * Boxed fields default to 20 and false but accept null.
 */
public class ContactFilter {
    public String phone;
    public String email;
    public String orgId;
    public String name;
    public String tenantId;
    public String code;
    public Integer pageSize = 20;
    public Boolean onlyActive = false;
    /** Whether a paged query also asks for the total count. */
    public Boolean returnTotalSize = false;
    public String region;
}
