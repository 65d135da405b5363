package taurus;

/**
 * How the name area of a row menu is drawn.
 */
public class NameStyle {

    public static class Config {
        public final long uid;
        /** The name of the current user's own messages is marked. */
        public final boolean self;

        public Config(long uid, boolean self) {
            this.uid = uid;
            this.self = self;
        }
    }
}
