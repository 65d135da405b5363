// Stand-in for the e-ink pen SDK's stroke data: the strokes' outline as a path.
package com.ebensz.epen;

import android.graphics.Path;

public class Strokes {
    private final Path path;

    public Strokes(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
