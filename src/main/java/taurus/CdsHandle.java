/*
 * Plain pair of a CDS type and a unique key. The type starts as NONE, and toString prints both
 * fields.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJCdsType;

/**
 * CDS句柄
 *
 */
public final class CdsHandle {
    public DJCdsType type = DJCdsType.NONE;
    public String uniKey;

    @Override
    public String toString() {
        return "DJCdsHandle{"
            + "type="
            + type
            + ",uniKey="
            + uniKey
            + '}';
    }
}
