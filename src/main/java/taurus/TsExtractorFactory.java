/*
 * Builds the extractor returned from a(): a TsExtractor in HLS mode that uses the given timestamp
 * adjuster and a Custom2TsPayloadReaderFactory. The previous extractor, URI, format and headers
 * are ignored. Like SeiExtractorFactory, its constructor stores the listener in a shared static
 * field.
 */
package taurus;

import android.net.Uri;

import com.alibaba.taurus.videoplayer.exo.hls.Custom2TsPayloadReaderFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class TsExtractorFactory implements jyn {

    public static VideoPlayer2.SeiDataListener seiListener = null;

    public TsExtractorFactory(VideoPlayer2.SeiDataListener listener) {
        seiListener = listener;
    }

    TsPayloadReader.c payloadReaderFactory;

    @Override
    public a_2 a(
            Extractor previousExtractor,
            Uri uri,
            Format format,
            List<Format> muxedCaptionFormats,
            kcx timestampAdjuster,
            Map<String, List<String>> responseHeaders,
            jsh extractorInput
    ) throws InterruptedException, IOException {
        // A new factory is created on every call, so this field holds the one used by the most
        // recent extractor.
        payloadReaderFactory = new Custom2TsPayloadReaderFactory(0);
        TsExtractor tsExtractor =
                new TsExtractor(TsExtractor.MODE_HLS, timestampAdjuster, payloadReaderFactory);

        // The (Object) casts let instanceof compile against types unrelated to TsExtractor; the
        // last argument is always true.
        return new jyn.a_2(
                tsExtractor,
                (Object) tsExtractor instanceof AdtsExtractor
                        || (Object) tsExtractor instanceof juh
                        || (Object) tsExtractor instanceof juj
                        || (Object) tsExtractor instanceof Mp3Extractor,
                true);
    }
}
