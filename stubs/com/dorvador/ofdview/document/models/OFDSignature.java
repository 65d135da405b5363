// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: OFDSignature, a signature
// of the document and the stamps it shows on pages.
package com.dorvador.ofdview.document.models;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class OFDSignature {
    private final List<PageInfo> signStampList = new ArrayList<>();

    public List<PageInfo> getSignStampList() {
        return signStampList;
    }

    /** One stamp of the signature: its page (from 1) and its box on that page. */
    public static class PageInfo {
        private int page;
        private RectF rectF;

        public int getPage() {
            return page;
        }

        public RectF getRectF() {
            return rectF;
        }
    }
}
