package com.melnorix.pillar;

/**
 * The signed-in identity Pillar works for: user id, device id (umid), session token and tenant.
 */
public class User {
    private final String uid;
    private final String umid;
    private final String token;
    private final String tenant;

    public User(String uid, String umid, String token, String tenant) {
        this.uid = uid;
        this.umid = umid;
        this.token = token;
        this.tenant = tenant;
    }

    /**
     * Stand-in user Pillar falls back to before setUser is called; its fields are all empty, so
     * the key server refuses it.
     */
    public static User createDemoUser() {
        return new User("", "", "", "");
    }

    public String getUid() {
        return uid;
    }

    public String getUmid() {
        return umid;
    }

    public String getToken() {
        return token;
    }

    public String getTenant() {
        return tenant;
    }
}
