// Stand-in for the walle channel library (not served by a registry).
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes the channel pair out of the apk's signing block, so the apk is as it was signed.
 */
public final class ApkExtraInfoRemover {
    private ApkExtraInfoRemover() {
    }

    public static void remove(File apk) throws IOException, SignatureNotFoundException {
        ApkSigningBlock block = ApkSigningBlock.read(apk);
        if (!block.pairs.containsKey(ApkSigningBlock.CHANNEL_ID)) {
            return;
        }
        Map<Integer, byte[]> kept = new LinkedHashMap<>(block.pairs);
        kept.remove(ApkSigningBlock.CHANNEL_ID);
        block.write(apk, kept);
    }
}
