package taurus;

import com.dorvador.ofdview.models.PagePart;

/** Handed each page part that the OFD renderer has drawn. */
public interface OnRenderCallback {
    void onBitmapRendered(PagePart pagePart);
}
