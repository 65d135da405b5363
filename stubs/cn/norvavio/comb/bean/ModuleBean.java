// Stand-in for the office host's module description (its "comb" module config), which no
// registry serves: a module of a module group, its product type and its priority in the group.
package cn.norvavio.comb.bean;

public class ModuleBean {
    public int groupType;
    public int productType;
    public int priority;

    public ModuleBean(int groupType, int productType, int priority) {
        this.groupType = groupType;
        this.productType = productType;
        this.priority = priority;
    }
}
