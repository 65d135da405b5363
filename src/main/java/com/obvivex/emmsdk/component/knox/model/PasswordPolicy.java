/*
 * Holds the password policy as plain ints and one flag. The setters are named after the server's
 * keys and the getters after what each value configures. Most getters read a field under another
 * name, for example getLockTimeout reads maxTimeToLock and getQualityType reads quality. When you
 * change a getter, follow the field it reads, not its name. No value is checked or clamped here,
 * so a -1 passes through unchanged.
 */
package com.obvivex.emmsdk.component.knox.model;

/**
 * The device password policy; a number the server did not send is -1.
 */
public class PasswordPolicy {
    /**
     * Read back through getExpirationDays.
     */
    private int expires;
    private int history;
    private int maxCharacterOccurrences;
    private int maxCharacterSequenceLength;
    private int maxFailedAttempts;
    /**
     * Read back through getMinComplexChars.
     */
    private int maxNumericSequenceLength;
    private int maxTimeToLock;
    /**
     * Read back through getMinLetters.
     */
    private int minChangeWord;
    private int minimumLength;
    private int quality;
    /**
     * Read back through isVisible; it is false when never set.
     */
    private boolean visibilityEnabled;

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public void setMaxCharacterOccurrences(int maxCharacterOccurrences) {
        this.maxCharacterOccurrences = maxCharacterOccurrences;
    }

    public void setMaxCharacterSequenceLength(int maxCharacterSequenceLength) {
        this.maxCharacterSequenceLength = maxCharacterSequenceLength;
    }

    public void setMaxFailedAttempts(int maxFailedAttempts) {
        this.maxFailedAttempts = maxFailedAttempts;
    }

    /**
     * This is the only value whose getter carries the same name as its setter.
     */
    public int getMaxFailedAttempts() {
        return maxFailedAttempts;
    }

    public void setMaxNumericSequenceLength(int maxNumericSequenceLength) {
        this.maxNumericSequenceLength = maxNumericSequenceLength;
    }

    public void setMaxTimeToLock(int maxTimeToLock) {
        this.maxTimeToLock = maxTimeToLock;
    }

    public void setMinChangeWord(int minChangeWord) {
        this.minChangeWord = minChangeWord;
    }

    public void setMinimumLength(int minimumLength) {
        this.minimumLength = minimumLength;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setVisibilityEnabled(boolean visibilityEnabled) {
        this.visibilityEnabled = visibilityEnabled;
    }

    public int getQualityType() {
        return quality;
    }

    public int getLockTimeout() {
        return maxTimeToLock;
    }

    public int getMinLetters() {
        return minChangeWord;
    }

    public boolean isVisible() {
        return visibilityEnabled;
    }

    public int getMinLength() {
        return minimumLength;
    }

    public int getMaxSequentialChars() {
        return maxCharacterSequenceLength;
    }

    public int getMinComplexChars() {
        return maxNumericSequenceLength;
    }

    public int getExpirationDays() {
        return expires;
    }

    public int getHistoryLength() {
        return history;
    }

    public int getMaxRepeatedChars() {
        return maxCharacterOccurrences;
    }
}
