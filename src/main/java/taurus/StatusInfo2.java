/*
 * Holds an int status code and a message string.
 */
package taurus;

public class StatusInfo2 {

    public int code;

    public String message;
}
