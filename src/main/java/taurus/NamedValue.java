/*
 * A name/value string pair that fastjson maps to the JSON keys name and value.
 */
package taurus;

import com.alibaba.fastjson.annotation.JSONField;

public class NamedValue {
    @JSONField(name = "name")
    public String name;

    @JSONField(name = "value")
    public String value;
}
