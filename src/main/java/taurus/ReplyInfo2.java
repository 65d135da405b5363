/*
 * Plain holder for one reply: name, type, path, url, message and a StatusInfo2 status.
 */
package taurus;

public class ReplyInfo2 {

    public String name;

    public String type;

    public String path;

    public String url;

    public String message;

    public StatusInfo2 status;
}
