// Stand-in for the PDF SDK's handwriting-saved callback (no registry serves the SDK).
package com.almetix.iapppdf;

import org.json.JSONArray;

/**
 * Told when handwriting has been saved into the document, with the saved strokes.
 */
public interface OnHandwritingSavedListener {
    void onHandwritingSaved(JSONArray strokes);
}
