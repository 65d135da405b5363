/*
 * Edit-mode value made of a type code and a name; it also records whether the local-edit feature
 * switch is open.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;

/**
 * 描述：{文件编辑模式定义}
 *
 */
public class HybridEditModel {

    private int type;
    private String name;

    private boolean localEditEnabled;

    public HybridEditModel(int type, String name) {
        this.type = type;
        this.name = name;
        FeatureSwitchInterface featureSwitchInterface = FeatureSwitchInterface.getInterfaceImpl();
        // Read once at construction, so later changes to the switch leave an existing model
        // unchanged.
        localEditEnabled = featureSwitchInterface.isFeatureOpen("f_space_local_edit_write_enable");
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

}
