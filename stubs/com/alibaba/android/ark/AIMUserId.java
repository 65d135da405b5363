/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMUserId {
    public String uid;
    public String domain;

    public AIMUserId() {
    }

    public AIMUserId(String uid, String domain) {
        this.uid = uid;
        this.domain = domain;
    }

    public String getUid() {
        return uid;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AIMUserId)) {
            return false;
        }
        AIMUserId other = (AIMUserId) o;
        return java.util.Objects.equals(uid, other.uid) && java.util.Objects.equals(domain, other.domain);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(uid, domain);
    }

    @Override
    public String toString() {
        return "AIMUserId{uid=" + uid + ",domain=" + domain + "}";
    }
}
