// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the annotation being edited
// in the view.
package com.dorvador.ofdview.models;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;

import java.util.ArrayList;
import java.util.List;

public class AnnotationModel {
    private long id;
    private int page;
    private int mode;
    private int color;
    private float width;
    /** Zoomed units per document unit of the page when the model was made. */
    private float radio;
    private int arrowType;
    private boolean modify;
    private boolean noSave;
    private ArrayList<GraphicUnit> appearance;

    private String type;
    private boolean fill;
    private boolean drawBox;
    private float[] dashPath;
    /** How the box is hit: 2 along a line segment, 1 over its area. */
    private int dashFlag;
    private RectF boundary;
    private List<OFDText> ofdTexts;
    private View view;
    private final List<RectF> listOperationPoints = new ArrayList<>();

    // insertion of images and seals
    private Bitmap bitmap;
    private float pointX;
    private float pointY;
    private List<Integer> pages;
    private int opacity = 255;
    private String oesName;
    private String sealId;
    private String password;

    // text annotations
    private String textContent;
    private String fontName;
    private float fontSize;
    private int fontColor;
    private int bgColor;
    private int textMode;
    private boolean stroke;
    private boolean italic;
    private boolean bold;
    private boolean underline;
    private int signType;
    private float signFontSize;
    private String signNameInfo;
    private Bitmap signPic;
    private RectF signRectF;

    // rotation, and the temporary copy a saved annotation is edited in
    private double theta;
    private float rotateCenterX;
    private float rotateCenterY;
    private boolean changeBoundary;
    private boolean tempChange;
    private RectF temBoundary;
    private double tempTheta;
    private float tempRotateCenterX;
    private float tempRotateCenterY;

    public AnnotationModel(int page, int mode, int color, float width, float radio) {
        this.page = page;
        this.mode = mode;
        this.color = color;
        this.width = width;
        this.radio = radio;
        this.modify = true;
        this.dashFlag = dashFlagOf(mode);
    }

    /** Lines and arrows are hit along their segment (2); every other box over its area (1). */
    private static int dashFlagOf(int mode) {
        return mode == 10 || mode == 11 ? 2 : 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public int getMode() {
        return mode;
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

    public void setNoSave(boolean noSave) {
        this.noSave = noSave;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    public void setDrawBox(boolean drawBox) {
        this.drawBox = drawBox;
    }

    public void setDashPath(float[] dashPath) {
        this.dashPath = dashPath;
    }

    public int getDashFlag() {
        return dashFlag;
    }

    public RectF getBoundary() {
        return boundary;
    }

    public void setBoundary(RectF boundary) {
        this.boundary = boundary;
    }

    public List<OFDText> getOfdTexts() {
        return ofdTexts;
    }

    public void setOfdTexts(List<OFDText> ofdTexts) {
        this.ofdTexts = ofdTexts;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * The handles the renderer laid out around the box when it drew it, in view coordinates: 0 to
     * 9 resize, 10 rotate. This stand-in draws no pages, so none are laid out.
     */
    public List<RectF> getListOperationPoints() {
        return listOperationPoints;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPointX(float pointX) {
        this.pointX = pointX;
    }

    public void setPointY(float pointY) {
        this.pointY = pointY;
    }

    public void setPages(List<Integer> pages) {
        this.pages = pages;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setOesName(String oesName) {
        this.oesName = oesName;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setTextMode(int textMode) {
        this.textMode = textMode;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setSignFontSize(float signFontSize) {
        this.signFontSize = signFontSize;
    }

    public void setSignNameInfo(String signNameInfo) {
        this.signNameInfo = signNameInfo;
    }

    public void setSignPic(Bitmap signPic) {
        this.signPic = signPic;
    }

    public void setSignRectF(RectF signRectF) {
        this.signRectF = signRectF;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public float getRotateCenterX() {
        return rotateCenterX;
    }

    public void setRotateCenterX(float rotateCenterX) {
        this.rotateCenterX = rotateCenterX;
    }

    public float getRotateCenterY() {
        return rotateCenterY;
    }

    public void setRotateCenterY(float rotateCenterY) {
        this.rotateCenterY = rotateCenterY;
    }

    public void setChangeBoundary(boolean changeBoundary) {
        this.changeBoundary = changeBoundary;
    }

    /**
     * Starts editing a saved annotation on a copy: the boundary, angle and rotation centre are
     * copied into the temporary values, which the drag then changes.
     */
    public void openTemp(int handleIndex) {
        tempChange = true;
        temBoundary = boundary == null ? null : new RectF(boundary);
        tempTheta = theta;
        tempRotateCenterX = rotateCenterX;
        tempRotateCenterY = rotateCenterY;
    }

    public boolean isTempChange() {
        return tempChange;
    }

    public RectF getTemBoundary() {
        return temBoundary;
    }

    public void setTemBoundary(RectF temBoundary) {
        this.temBoundary = temBoundary;
    }

    public double getTempTheta() {
        return tempTheta;
    }

    public void setTempTheta(double tempTheta) {
        this.tempTheta = tempTheta;
    }

    public float getTempRotateCenterX() {
        return tempRotateCenterX;
    }

    public void setTempRotateCenterX(float tempRotateCenterX) {
        this.tempRotateCenterX = tempRotateCenterX;
    }

    public float getTempRotateCenterY() {
        return tempRotateCenterY;
    }

    public void setTempRotateCenterY(float tempRotateCenterY) {
        this.tempRotateCenterY = tempRotateCenterY;
    }
}
