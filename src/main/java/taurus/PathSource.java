/*
 * Chain node that can also supply an android.graphics.Path.
 */
package taurus;

import android.graphics.Path;

interface PathSource extends ChainNode {
    Path getPath();
}
