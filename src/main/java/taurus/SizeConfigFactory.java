/*
 * Maps a size kind to a SizeConfig: 0 gives the small size, and any other value, including
 * negatives, gives the large size.
 */
package taurus;

public class SizeConfigFactory {
    SizeConfigFactory() {
        super();
    }

    public static SizeConfig create(int kind) {
        if (kind == 0) {
            return new SmallSizeConfig();
        } else {
            return new LargeSizeConfig();
        }
    }
}
