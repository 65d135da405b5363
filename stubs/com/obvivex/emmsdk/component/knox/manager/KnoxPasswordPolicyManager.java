// Stand-in for the Samsung Knox manager that the Samsung SAFE/Knox device SDK (core.EmmSdk) hands
// out: the called members only. No Knox container exists here, so the status stays "not created"
// (201); URL, mail, firewall and password settings are kept in memory.
package com.obvivex.emmsdk.component.knox.manager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KnoxPasswordPolicyManager {

    private int status = 201;
    private final List<String> urls = new ArrayList<String>();
    private final List<String> denyRules = new ArrayList<String>();
    private final List<String> allowRules = new ArrayList<String>();
    private final Map<String, Object[]> emailAccounts = new LinkedHashMap<String, Object[]>();

    private int lockTimeout;
    private int maxFailedAttempts;
    private int minLetters;
    private int passwordQuality;
    private boolean passwordVisible = true;
    private int minLength;
    private int maxSequentialChars;
    private int minComplexChars;
    private int[] appliedPasswordPolicy;

    /** The container status: 101 created, 201 not created, 501 locked. */
    public synchronized int getStatus() {
        return status;
    }

    public synchronized boolean addUrlList(List<String> urlList) {
        return urls.addAll(urlList);
    }

    public synchronized boolean removeUrlList(List<String> urlList) {
        return urls.removeAll(urlList);
    }

    public synchronized boolean addEmailAccount(String emailAddress, String incomingProtocol, String incomingServer,
            int incomingPort, String incomingUser, String incomingPassword, String outgoingProtocol,
            String outgoingServer, int outgoingPort, String outgoingUser, String outgoingPassword,
            String incomingSecurity, String outgoingSecurity) {
        if (emailAddress == null) {
            return false;
        }
        emailAccounts.put(emailAddress, new Object[] {incomingProtocol, incomingServer, incomingPort, incomingUser,
                incomingPassword, outgoingProtocol, outgoingServer, outgoingPort, outgoingUser, outgoingPassword,
                incomingSecurity, outgoingSecurity});
        return true;
    }

    public synchronized boolean deleteEmailAccount(String emailAddress) {
        return emailAccounts.remove(emailAddress) != null;
    }

    public synchronized boolean addIptablesDenyRules(List<String> rules) {
        return denyRules.addAll(rules);
    }

    public synchronized boolean addIptablesAllowRules(List<String> rules) {
        return allowRules.addAll(rules);
    }

    public synchronized boolean removeIptablesDenyRules(List<String> rules) {
        return denyRules.removeAll(rules);
    }

    public synchronized boolean removeIptablesAllowRules(List<String> rules) {
        return allowRules.removeAll(rules);
    }

    public synchronized void setLockTimeout(int lockTimeout) {
        this.lockTimeout = lockTimeout;
    }

    public synchronized void setMaxFailedAttempts(int maxFailedAttempts) {
        this.maxFailedAttempts = maxFailedAttempts;
    }

    public synchronized void setMinLetters(int minLetters) {
        this.minLetters = minLetters;
    }

    public synchronized void setPasswordQuality(int passwordQuality) {
        this.passwordQuality = passwordQuality;
    }

    public synchronized void setPasswordVisible(boolean passwordVisible) {
        this.passwordVisible = passwordVisible;
    }

    public synchronized void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public synchronized void setMaxSequentialChars(int maxSequentialChars) {
        this.maxSequentialChars = maxSequentialChars;
    }

    public synchronized void setMinComplexChars(int minComplexChars) {
        this.minComplexChars = minComplexChars;
    }

    /** The values set so far take effect together. */
    public synchronized void applyPasswordPolicy() {
        appliedPasswordPolicy = new int[] {lockTimeout, maxFailedAttempts, minLetters, passwordQuality,
                passwordVisible ? 1 : 0, minLength, maxSequentialChars, minComplexChars};
    }

    /** Clears the container password: no password policy is in effect any more. */
    public synchronized void resetPassword() {
        appliedPasswordPolicy = null;
    }
}
