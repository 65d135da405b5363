package taurus;

import java.io.Serializable;

/**
 * A section title row of the channel list: the text shown above the rows that follow.
 */
public class ChannelSessionTitleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
}
