package taurus;

/**
 * Whose quick phrases a QuickReplyPopup loads: the employee and the organisation they belong to.
 */
public class QuickReplyContext {
    public String employeeId;
    public String corpId;

    public QuickReplyContext(String employeeId, String corpId) {
        this.employeeId = employeeId;
        this.corpId = corpId;
    }
}
