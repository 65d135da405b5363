package com.obvivex.emmsdk.component.knox.model;

/**
 * A mail account to set up on the device: address, login, and the incoming and outgoing servers.
 */
public class EmailAccount {
    private boolean allowSafeEmail;
    private String emailAddress;
    private String inComingProtocol;
    private String inComingServerAddress;
    private int inComingServerPort;
    private boolean inComingServerUseSSL;
    private boolean inComingServerUseTLS;
    private String outGoingProtocol;
    private String outGoingServerAddress;
    private int outGoingServerPort;
    private boolean outGoingServerUseSSL;
    private boolean outGoingServerUseTLS;
    private String password;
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
}
