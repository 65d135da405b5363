// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: an annotation of a page.
package com.dorvador.ofdview.document.models;

import android.graphics.RectF;

import com.dorvador.ofdview.document.models.graphic.GraphicUnit;

import java.util.ArrayList;
import java.util.HashMap;

public class OFDAnnotation {
    private long id;
    private int page;
    private String type;
    private String subtype;
    private String creator;
    private String lastModDate;
    private RectF boundary;
    private HashMap<String, String> parameters;
    private ArrayList<GraphicUnit> appearance;

    public long getId() {
        return id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setLastModDate(String lastModDate) {
        this.lastModDate = lastModDate;
    }

    public RectF getBoundary() {
        return boundary;
    }

    public void setBoundary(RectF boundary) {
        this.boundary = boundary;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setAppearance(ArrayList<GraphicUnit> appearance) {
        this.appearance = appearance;
    }
}
