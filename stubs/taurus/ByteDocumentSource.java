// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: a document held in memory.
package taurus;

import android.content.Context;

import com.dorvador.ofdview.document.Document;

public class ByteDocumentSource implements DocumentSource {
    private final byte[] bytes;
    private final String password;

    public ByteDocumentSource(byte[] bytes, String password) {
        this.bytes = bytes;
        this.password = password;
    }

    @Override
    public Document createDocument(Context context) throws Exception {
        return new Document(bytes, password);
    }
}
