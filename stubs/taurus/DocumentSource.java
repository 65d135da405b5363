// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: where a document's bytes come from.
package taurus;

import android.content.Context;

import com.dorvador.ofdview.document.Document;

public interface DocumentSource {
    Document createDocument(Context context) throws Exception;
}
