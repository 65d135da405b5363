package taurus;

/**
 * How the avatar area of a row menu is drawn.
 */
public class AvatarStyle {

    public static class Config {
        /** A read-only row's avatar opens nothing, so its area is not clickable. */
        public final boolean clickable;

        public Config(boolean clickable) {
            this.clickable = clickable;
        }
    }
}
