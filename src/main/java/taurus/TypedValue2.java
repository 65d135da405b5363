/*
 * Typed value that carries a DJValueType, a string value and a CdsHandle. The type starts as NONE,
 * and the other two fields stay null until set.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJValueType;

/**
 * 赋值类型封装
 *
 */
public final class TypedValue2 {
    public DJValueType type = DJValueType.NONE;
    public String value;
    public CdsHandle handle;

    @Override
    public String toString() {
        // Prints the handle through its own toString, or prints null when no handle is set.
        return "DJTypedValue{"
            + "type="
            + type
            + ",value="
            + value
            + ",handle="
            + handle
            + '}';
    }
}
