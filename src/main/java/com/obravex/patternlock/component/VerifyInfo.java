package com.obravex.patternlock.component;

/**
 * What a Verifier (gesture, fingerprint, password) is asked to check.
 */
public class VerifyInfo {

    /**
     * 1: the user unlocks the app (fingerprint shows its dialog); 2: a business action asks for
     * verification (fingerprint starts FingerPrintAuthActivity).
     */
    public int bizType;

    /** Whether the fingerprint dialog also offers the other verify ways (password). */
    public boolean enableMutipleVerifyWays;

    /** The kind of authentication a verifier's authenticate() runs. */
    public int authType;

    /** The code the user typed, for the password verifier. */
    public String inputCode;
}
