package taurus;

/** Limits of the OFD viewer's annotation editing. */
final class AnnotationConstants {

    private AnnotationConstants() {
    }

    /** Smallest width or height, in document units (millimetres), a resize may leave a box. */
    static final float MIN_SIZE = 5f;
}
