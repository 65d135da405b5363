// Stand-in for the PDF engine's open document (no registry serves the engine).
package com.istyle.pdf.core;

/**
 * A document opened from a file.
 */
public class SPDocument {
    private final String fileName;

    public SPDocument(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
