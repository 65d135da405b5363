// Stand-in for the PDF engine's page-loaded callback (no registry serves the engine).
package com.istyle.pdf.viewer;

public interface OnPageLoadFinishListener {
    void onPageLoadFinish();
}
