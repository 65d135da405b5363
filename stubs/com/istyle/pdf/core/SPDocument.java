// Stand-in for the PDF engine's open document (no registry serves the engine).
package com.istyle.pdf.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import taurus.StreamUtils2;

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
        try (InputStream in = new FileInputStream(fileName)) {
            return new String(StreamUtils2.readBytes(in), "ISO-8859-1").contains("/Encrypt");
        } catch (IOException e) {
            return true;
        }
    }
}
