/*
 * Exposes two private string fields through getters only, with no setters.
 */
package taurus;

// 简单模型：名称-值对
public class NameValue {
    private String name;
    private String value;

    // 获取名称
    public String getName() {
        return name;
    }

    // 获取值
    public String getValue() {
        return value;
    }
}
