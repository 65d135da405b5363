/*
 * Contract for a mask item that inflates its own view and supplies offsets and margins on both
 * axes.
 */
package taurus;

import android.view.LayoutInflater;
import android.view.View;

/**
 * interface for maskItem.
 */
public interface MaskItem {

    View inflateView(LayoutInflater inflater);

    int getOffsetX();

    int getOffsetY();

    int getMarginX();

    int getMarginY();

}
