/*
 * Marker Binder interface that adds no methods to IInterface.
 */
package sdk.core.plugin.base;

import android.os.IInterface;

public interface Logger extends IInterface {
}
