// Stand-in for the PDF engine's open document (no registry serves the engine).
package com.istyle.pdf.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A document opened from a file. The stand-in cannot decrypt: a password is accepted only for a
 * document that is not encrypted.
 */
public class SPDocument {
    private final String fileName;
    private boolean closed;

    public SPDocument(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** True when the document opens with the password; false once closed or if it is encrypted. */
    public boolean authenticate(String password) {
        return !closed && !isEncrypted();
    }

    public void close() {
        closed = true;
    }

    private boolean isEncrypted() {
        if (fileName == null) {
            return true;
        }
        File file = new File(fileName);
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) >= 0) {
                    off += n;
                }
                return new String(data, 0, off, "ISO-8859-1").contains("/Encrypt");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return true;
        }
    }
}
