package taurus;

import java.io.Serializable;

/**
 * What a robot message card shows, read from the card's consumer description: a picture, a title
 * and two intro lines with their colours, and the url opened on a click.
 */
public class RobotMsgCardModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String image;
    public String title;
    public String titleColor;
    public String intro1;
    public String intro2;
    public String introColor;
    public String actionUrl;
}
