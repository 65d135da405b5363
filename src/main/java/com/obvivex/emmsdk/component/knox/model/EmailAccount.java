/*
 * Holds one mail account that a caller fills through setters and reads back through getters named
 * for each server side. The incoming and outgoing getters share one login name and one password,
 * so the same credentials go to both servers. Each server's security is not stored: it is worked
 * out from that side's two flags by the private security helper. Nothing is checked or defaulted,
 * so unset strings stay null, ports stay 0 and flags stay false.
 */
package com.obvivex.emmsdk.component.knox.model;

/**
 * A mail account to set up on the device: address, login, and the incoming and outgoing servers.
 */
public class EmailAccount {
    private boolean allowSafeEmail;
    private String emailAddress;
    private String inComingProtocol;
    private String inComingServerAddress;
    /**
     * No range check is made; the port stays 0 when it is never set.
     */
    private int inComingServerPort;
    private boolean inComingServerUseSSL;
    private boolean inComingServerUseTLS;
    private String outGoingProtocol;
    private String outGoingServerAddress;
    private int outGoingServerPort;
    private boolean outGoingServerUseSSL;
    private boolean outGoingServerUseTLS;
    /**
     * This single password is returned by both getIncomingPassword and getOutgoingPassword.
     */
    private String password;
    /**
     * This single login is returned by both getIncomingUser and getOutgoingUser.
     */
    private String userNameForLogin;

    public void setAllowSafeEmail(boolean allowSafeEmail) {
        this.allowSafeEmail = allowSafeEmail;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setInComingProtocol(String inComingProtocol) {
        this.inComingProtocol = inComingProtocol;
    }

    public void setInComingServerAddress(String inComingServerAddress) {
        this.inComingServerAddress = inComingServerAddress;
    }

    public void setInComingServerPort(int inComingServerPort) {
        this.inComingServerPort = inComingServerPort;
    }

    public void setInComingServerUseSSL(boolean inComingServerUseSSL) {
        this.inComingServerUseSSL = inComingServerUseSSL;
    }

    public void setInComingServerUseTLS(boolean inComingServerUseTLS) {
        this.inComingServerUseTLS = inComingServerUseTLS;
    }

    public void setOutGoingProtocol(String outGoingProtocol) {
        this.outGoingProtocol = outGoingProtocol;
    }

    public void setOutGoingServerAddress(String outGoingServerAddress) {
        this.outGoingServerAddress = outGoingServerAddress;
    }

    public void setOutGoingServerPort(int outGoingServerPort) {
        this.outGoingServerPort = outGoingServerPort;
    }

    public void setOutGoingServerUseSSL(boolean outGoingServerUseSSL) {
        this.outGoingServerUseSSL = outGoingServerUseSSL;
    }

    public void setOutGoingServerUseTLS(boolean outGoingServerUseTLS) {
        this.outGoingServerUseTLS = outGoingServerUseTLS;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserNameForLogin(String userNameForLogin) {
        this.userNameForLogin = userNameForLogin;
    }

    public String getIncomingProtocol() {
        return inComingProtocol;
    }

    public String getIncomingServer() {
        return inComingServerAddress;
    }

    public int getIncomingPort() {
        return inComingServerPort;
    }

    public String getIncomingUser() {
        return userNameForLogin;
    }

    public String getIncomingPassword() {
        return password;
    }

    public String getOutgoingProtocol() {
        return outGoingProtocol;
    }

    public String getOutgoingServer() {
        return outGoingServerAddress;
    }

    public int getOutgoingPort() {
        return outGoingServerPort;
    }

    /**
     * This reads the same field as getIncomingUser, because the account has no separate outgoing
     * login.
     */
    public String getOutgoingUser() {
        return userNameForLogin;
    }

    /**
     * This reads the same field as getIncomingPassword.
     */
    public String getOutgoingPassword() {
        return password;
    }

    /**
     * The result is worked out from the two incoming flags on each call, so it changes as soon as
     * either setter runs.
     */
    public String getIncomingSecurity() {
        return security(inComingServerUseSSL, inComingServerUseTLS);
    }

    public String getOutgoingSecurity() {
        return security(outGoingServerUseSSL, outGoingServerUseTLS);
    }

    public boolean isDefaultAccount() {
        return allowSafeEmail;
    }

    /** "ssl", "tls" or "none", from the server's use-SSL and use-TLS flags. */
    private static String security(boolean useSsl, boolean useTls) {
        // SSL wins when both flags are set. For example, true and true give "ssl", false and true
        // give "tls", and false and false give "none".
        return useSsl ? "ssl" : useTls ? "tls" : "none";
    }
}
