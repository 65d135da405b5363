/*
 * Mutable contact search criteria; by default asks for 20 results, with no exact match and no
 * sub-levels.
 */
package taurus;

public class ContactQuery {
    public String keyword;
    public String employeeCode;
    public String mobile;
    public Boolean exactMatch = false;
    public Integer pageSize = 20;
    public Boolean includeSub = false;
}
