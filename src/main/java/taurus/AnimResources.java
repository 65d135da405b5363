package taurus;

/**
 * Animation ids under this holder's names: each field is the id that R gives the resource.
 */
public final class AnimResources {

    private AnimResources() {
    }

    public static final int push_bottom_in = R.anim.push_bottom_in;
    public static final int hold = R.anim.hold;
}
