// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: a document read from a file.
package taurus;

import android.content.Context;

import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileDocumentSource implements DocumentSource {
    private final File file;
    private final String password;

    public FileDocumentSource(File file, String password) {
        this.file = file;
        this.password = password;
    }

    @Override
    public Document createDocument(Context context) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            return new Document(StreamUtils2.readBytes(in), password);
        } finally {
            in.close();
        }
    }
}
