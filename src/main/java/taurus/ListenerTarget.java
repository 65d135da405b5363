package taurus;

/**
 * The account the IM layer signs in as after login: its open id (the account id), the IM domain
 * and the tenant (realm) it belongs to.
 */
public class ListenerTarget {
    private final String openId;
    private final String domain;
    private final String realmId;

    public ListenerTarget(String openId, String domain, String realmId) {
        this.openId = openId;
        this.domain = domain;
        this.realmId = realmId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "ListenerTarget{openId=" + openId + ", domain=" + domain + ", realmId=" + realmId + "}";
    }
}
