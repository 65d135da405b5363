/*
 * Abstract base whose one public field, checkType, is a nullable Integer.
 */
package taurus;

public abstract class CheckTypeHolder {
    public Integer checkType;
}
