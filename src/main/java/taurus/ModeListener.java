package taurus;

/** A listener of the OFD viewer that it hands on to its renderer. */
public interface ModeListener {

    /** The viewer's tool mode went back to none (0) after an annotation was finished. */
    void onModeReset();
}
