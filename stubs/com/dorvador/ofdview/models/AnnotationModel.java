// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the annotation being edited
// in the view.
package com.dorvador.ofdview.models;

import com.dorvador.ofdview.document.models.graphic.GraphicUnit;

import java.util.ArrayList;

public class AnnotationModel {
    private long id;
    private int page;
    private float width;
    private int arrowType;
    private boolean modify;
    private boolean noSave;
    private ArrayList<GraphicUnit> appearance;

    public long getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
    }

    public void setAppearance(ArrayList<GraphicUnit> appearance) {
        this.appearance = appearance;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    /** Whether the annotation has not been saved to the document yet. */
    public boolean isNoSave() {
        return noSave;
    }
}
