package com.alibaba.taurus.user.kit.widget.search;

import java.io.Serializable;

/**
 * A node of the organisation tree as the search lists show it: its name, its level in the tree
 * (-1 for a node that stands alone), whether it was added to the path, and whether it is selected.
 */
public class ContactNode implements Serializable {
    public String name;
    public int level;
    public boolean isAddition;
    public boolean isSelected;
}
