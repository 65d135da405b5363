/*
 * Applies or clears styling on a TextView, optionally for a given SelectionState.
 */
package taurus;

import android.widget.TextView;

public interface TextStyler {

    void applyStyle(TextView textView);

    void applyStyle(TextView textView, SelectionState selection);

    void clearStyle(TextView textView);

    void clearStyle(TextView textView, SelectionState selection);
}
