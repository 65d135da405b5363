package taurus;

import com.airbnb.lottie.L;

/**
 * Named trace sections of the animation copy, kept by the served library's tracer.
 */
final class Trace {

    private Trace() {
    }

    static void beginSection(String section) {
        L.beginSection(section);
    }

    static float endSection(String section) {
        return L.endSection(section);
    }
}
