package taurus;

/**
 * Gives the styles of the areas of a row menu.
 */
public class MenuBuilder {

    private final long currentUid;

    public MenuBuilder(long currentUid) {
        this.currentUid = currentUid;
    }

    public NameStyle.Config getNameStyle(long senderId) {
        return new NameStyle.Config(senderId, senderId == currentUid);
    }

    public static AvatarStyle.Config getAvatarStyle(boolean readOnly) {
        return new AvatarStyle.Config(!readOnly);
    }
}
