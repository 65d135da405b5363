package com.alibaba.taurus.contactselect.models;

import java.io.Serializable;

/** A panel of the contact picker's home: its type (a Panels code) and the name shown for it. */
public class SelectPanelModel implements Serializable {
    public String panelType;
    public String name;

    public SelectPanelModel() {
    }

    public SelectPanelModel(String panelType) {
        this.panelType = panelType;
    }

    public SelectPanelModel(String panelType, String name) {
        this.panelType = panelType;
        this.name = name;
    }
}
