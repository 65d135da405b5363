// Stand-in for the PDF SDK's document view (no registry serves the SDK). It renders nothing: it
// opens a PDF file, counts its pages, keeps the current page, and keeps saved handwriting as
// annotations in memory, so the signing screens can run. Saving the document hands on to PDFBox,
// which writes the kept handwriting into the file as ink annotations on their pages.
package com.almetix.iapppdf.ui.viewer;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.almetix.iapppdf.Annotation;
import com.almetix.iapppdf.OnHandwritingSavedListener;
import com.istyle.pdf.core.SPDocument;
import com.istyle.pdf.viewer.OnPDFViewTouchListener;
import com.istyle.pdf.viewer.OnPageLoadFinishListener;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IAppPDFView extends FrameLayout {
    /** Result codes of openDocument: 0 opened, 2 needs a password, 3 damaged or unreadable. */
    private static final int OPEN_OK = 0;
    private static final int OPEN_NEEDS_PASSWORD = 2;
    private static final int OPEN_DAMAGED = 3;

    private final List<Annotation> annotations = new ArrayList<Annotation>();
    /** The handwriting of each of annotations, in the same order. */
    private final List<Ink> inks = new ArrayList<Ink>();
    private SPDocument document;
    private byte[] opened;
    private String password;
    private int pageCount;
    private int currentPageNo;
    private boolean modified;
    private String userName;
    private String copyRight;
    private boolean supportEbenT7Mode;
    private boolean vectorSign;
    private PDFHandWriteView penView;
    private int penWidth;
    private OnPDFViewTouchListener touchListener;
    private OnHandwritingSavedListener savedListener;
    private OnPageLoadFinishListener pageLoadFinishListener;

    public IAppPDFView(Context context) {
        super(context);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    public void setSupportEbenT7Mode(boolean support) {
        supportEbenT7Mode = support;
    }

    public void setVectorSign(boolean vectorSign) {
        this.vectorSign = vectorSign;
    }

    public void setOnPDFViewTouchListener(OnPDFViewTouchListener listener) {
        touchListener = listener;
    }

    public void setOnHandwritingSavedListener(OnHandwritingSavedListener listener) {
        savedListener = listener;
    }

    public void setOnPageLoadFinishListener(OnPageLoadFinishListener listener) {
        pageLoadFinishListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (touchListener != null) {
            touchListener.onPDFViewTouch(event);
        }
        return handled;
    }

    public int openDocument(String path) {
        return open(path, null);
    }

    public int openAuthenticateDocument(String path, String password) {
        return open(path, password);
    }

    /**
     * Reads the file and counts its pages with PDFBox (page objects may sit in compressed object
     * streams). An encrypted file opens only with a password, and only with the right one.
     */
    private int open(String path, String password) {
        byte[] data;
        try {
            data = readFile(new File(path));
        } catch (IOException e) {
            return OPEN_DAMAGED;
        }
        String text = new String(data, java.nio.charset.Charset.forName("ISO-8859-1"));
        if (!text.startsWith("%PDF")) {
            return OPEN_DAMAGED;
        }
        if (text.contains("/Encrypt") && (password == null || password.isEmpty())) {
            return OPEN_NEEDS_PASSWORD;
        }
        try (PDDocument pdf = Loader.loadPDF(data, password == null ? "" : password)) {
            pageCount = Math.max(1, pdf.getNumberOfPages());
        } catch (InvalidPasswordException e) {
            return OPEN_NEEDS_PASSWORD;
        } catch (IOException e) {
            return OPEN_DAMAGED;
        }
        currentPageNo = 0;
        modified = false;
        annotations.clear();
        inks.clear();
        opened = data;
        this.password = password;
        document = new SPDocument(path);
        post(new Runnable() {
            @Override
            public void run() {
                if (pageLoadFinishListener != null) {
                    pageLoadFinishListener.onPageLoadFinish();
                }
            }
        });
        return OPEN_OK;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    public SPDocument getDocument() {
        return document;
    }

    public void closeDocument() {
        document = null;
        pageCount = 0;
        currentPageNo = 0;
        annotations.clear();
        inks.clear();
        opened = null;
        modified = false;
    }

    public boolean isDocumentModified() {
        return modified;
    }

    /**
     * Writes the file as it was opened with each kept handwriting added as an ink annotation of
     * its page, in the pen's colour and width; 0 when written, -1 otherwise. The handwriting view
     * covers the page, so a point's share of the view's width and height is its share of the
     * page's crop box, measured from the box's top left (the page's rotation is not applied).
     */
    public int saveDocument() {
        if (document == null) {
            return -1;
        }
        try (PDDocument pdf = Loader.loadPDF(opened, password == null ? "" : password)) {
            for (int i = 0; i < inks.size(); i++) {
                Ink ink = inks.get(i);
                PDPage page = pdf.getPage(ink.pageNo);
                PDRectangle box = page.getCropBox();
                float[][] inkList = new float[ink.strokes.length][];
                for (int s = 0; s < inkList.length; s++) {
                    float[] points = ink.strokes[s];
                    inkList[s] = new float[points.length];
                    for (int j = 0; j < points.length; j += 2) {
                        inkList[s][j] = box.getLowerLeftX() + points[j] * box.getWidth();
                        inkList[s][j + 1] = box.getUpperRightY() - points[j + 1] * box.getHeight();
                    }
                }
                PDAnnotationInk mark = new PDAnnotationInk();
                mark.setInkList(inkList);
                // The appearance widens the rectangle from the first point to take in every stroke.
                mark.setRectangle(new PDRectangle(inkList[0][0], inkList[0][1], 0, 0));
                mark.setColor(new PDColor(new float[] {((ink.color >> 16) & 0xff) / 255f,
                        ((ink.color >> 8) & 0xff) / 255f, (ink.color & 0xff) / 255f}, PDDeviceRGB.INSTANCE));
                PDBorderStyleDictionary border = new PDBorderStyleDictionary();
                border.setWidth(ink.width * box.getWidth());
                mark.setBorderStyle(border);
                mark.setTitlePopup(annotations.get(i).getAuthorName());
                mark.constructAppearances(pdf);
                page.getAnnotations().add(mark);
            }
            pdf.save(new File(document.getFileName()), CompressParameters.NO_COMPRESSION);
        } catch (IOException e) {
            return -1;
        }
        modified = false;
        return 0;
    }

    public void refreshDocument() {
        invalidate();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void jumpToPage(int pageNo) {
        if (pageNo >= 0 && pageNo < pageCount) {
            currentPageNo = pageNo;
            if (pageLoadFinishListener != null) {
                pageLoadFinishListener.onPageLoadFinish();
            }
        }
    }

    /** Puts the handwriting view over the page. */
    public void openHandWriteAnnotation(PDFHandWriteView view, PDFHandWriteView target) {
        if (view.getParent() == null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Takes view (the handwriting view or its panel) off the page; target's unsaved strokes are dropped. */
    public void doCloseHandwriteInfo(View view, PDFHandWriteView target) {
        target.doClearHandwriteInfo();
        removeView(view);
    }

    /**
     * Stores the strokes of view as an annotation of the current page, clears the view and tells
     * the saved listener.
     */
    public void doSaveHandwriteInfo(boolean saveToDocument, boolean closeAfterSave, PDFHandWriteView view) {
        if (!view.canSave()) {
            return;
        }
        JSONArray saved = toJson(view.getStrokes());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        annotations.add(new Annotation(userName, time, String.valueOf(currentPageNo)));
        inks.add(new Ink(currentPageNo, view));
        modified = true;
        view.doClearHandwriteInfo();
        if (closeAfterSave) {
            removeView(view);
        }
        if (savedListener != null) {
            savedListener.onHandwritingSaved(saved);
        }
    }

    private static JSONArray toJson(List<List<PointF>> strokes) {
        JSONArray result = new JSONArray();
        for (List<PointF> stroke : strokes) {
            JSONArray points = new JSONArray();
            for (PointF p : stroke) {
                JSONArray xy = new JSONArray();
                try {
                    xy.put((double) p.x);
                    xy.put((double) p.y);
                } catch (org.json.JSONException e) {
                    continue;
                }
                points.put(xy);
            }
            result.put(points);
        }
        return result;
    }

    /** Pen mode: the view draws on its own handwriting layer. */
    public void openHandwriting() {
        if (penView == null) {
            penView = new PDFHandWriteView(getContext());
            if (penWidth > 0) {
                penView.setPenSize(penWidth);
            }
        }
        openHandWriteAnnotation(penView, penView);
    }

    public void doClearHandwriting() {
        if (penView != null) {
            penView.doClearHandwriteInfo();
        }
    }

    public void undoHandwriting() {
        if (penView != null) {
            penView.doUndoHandwriteInfo();
        }
    }

    public void redoHandwriting() {
        if (penView != null) {
            penView.doRedoHandwriteInfo();
        }
    }

    public boolean canUndo() {
        return penView != null && penView.isCanUndo();
    }

    public boolean canRedo() {
        return penView != null && penView.isCanRedo();
    }

    /** Saves the pen layer's strokes and stays in pen mode. */
    public void doSaveHandwriting() {
        doSaveHandwriting(false);
    }

    /** The width of the pen layer's strokes, now and for a layer opened later. */
    public void setPenWidth(int width) {
        penWidth = width;
        if (penView != null) {
            penView.setPenSize(width);
        }
    }

    public void doSaveHandwriting(boolean closeAfterSave) {
        if (penView != null) {
            doSaveHandwriteInfo(true, closeAfterSave, penView);
        }
    }

    /** The annotations of the given author (all when empty); type is the annotation kind. */
    public ArrayList<Annotation> getAnnotationNewList(String author, int type) {
        ArrayList<Annotation> result = new ArrayList<Annotation>();
        for (Annotation annotation : annotations) {
            if (author == null || author.isEmpty() || author.equals(annotation.getAuthorName())) {
                result.add(annotation);
            }
        }
        return result;
    }

    public void deleteAllAnnotations(int type) {
        if (!annotations.isEmpty()) {
            annotations.clear();
            inks.clear();
            modified = true;
        }
    }

    /** One saved handwriting: its page, its strokes and pen width as shares of the view's size. */
    private static final class Ink {
        final int pageNo;
        final float[][] strokes;
        final int color;
        final float width;

        Ink(int pageNo, PDFHandWriteView view) {
            this.pageNo = pageNo;
            List<List<PointF>> drawn = view.getStrokes();
            strokes = new float[drawn.size()][];
            for (int s = 0; s < strokes.length; s++) {
                List<PointF> stroke = drawn.get(s);
                strokes[s] = new float[stroke.size() * 2];
                for (int j = 0; j < stroke.size(); j++) {
                    strokes[s][2 * j] = stroke.get(j).x / view.getWidth();
                    strokes[s][2 * j + 1] = stroke.get(j).y / view.getHeight();
                }
            }
            color = view.getPen().getColor();
            width = view.getPen().getStrokeWidth() / view.getWidth();
        }
    }
}
