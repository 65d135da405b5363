/*
 * Supplies a fixed set of extractors on request. It keeps the SEI data listener passed to its
 * constructor in a static field that is shared by everything reading
 * SeiExtractorFactory.seiListener, so each new construction replaces it.
 */
package taurus;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;

public class SeiExtractorFactory implements jsk {

    public static VideoPlayer2.SeiDataListener seiListener = null;

    public SeiExtractorFactory(VideoPlayer2.SeiDataListener listener) {
        seiListener = listener;
    }

    @Override
    public synchronized Extractor[] createExtractors() {
        // Each call builds a new array of new extractors, six in all, the last one for FLAC.
        Extractor[] extractors = {new juh(),
                new jsz(),
                new jtz(),
                new jva(),
                new jvj(),
                new FlacExtractor()
        };
        return extractors;
    }
}
