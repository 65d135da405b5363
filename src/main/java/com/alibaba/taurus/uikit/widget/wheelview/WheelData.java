package com.alibaba.taurus.uikit.widget.wheelview;

import java.io.Serializable;

/**
 * One row of a simple wheel: the name it shows.
 */
public class WheelData implements Serializable {

    private String name;

    public WheelData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
