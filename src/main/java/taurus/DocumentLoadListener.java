package taurus;

import com.dorvador.ofdview.document.Document;

/** Told how opening an OFD document ended. */
public interface DocumentLoadListener {
    void openComplete(Document document);

    void onError(Throwable t);
}
