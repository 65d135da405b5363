/*
 * Rejects anything StringUtils4.isEmpty flags, and otherwise accepts lengths from 8 to 16
 * inclusive. For example, 7 or 17 characters fail, while 8 and 16 pass.
 */
package taurus;

/**
 * 密码策略
 */
public class PasswordRules {
    public static boolean isValidPassword(String passwd) {
        if (StringUtils4.isEmpty(passwd)) {
            return false;
        }
        return !(passwd.length() > maxLength()) && !(passwd.length() < minLength());
    }

    public static int maxLength() {
        return 16;
    }

    public static int minLength() {
        return 8;
    }
}
