// Stand-in for the PDF SDK's document view (no registry serves the SDK). It renders nothing: it
// opens a PDF file, counts its pages, keeps the current page, and stores saved handwriting as
// annotations in memory, so the signing screens can run.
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
    private SPDocument document;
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
     * Reads the file and counts its page objects. An encrypted file opens only with a password.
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
        pageCount = Math.max(1, countPages(text));
        currentPageNo = 0;
        modified = false;
        annotations.clear();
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

    /** Counts "/Type /Page" objects, leaving out the "/Type /Pages" tree nodes. */
    private static int countPages(String text) {
        int count = 0;
        int from = 0;
        while (true) {
            int at = text.indexOf("/Type", from);
            if (at < 0) {
                return count;
            }
            int i = at + 5;
            while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\n' || text.charAt(i) == '\r')) {
                i++;
            }
            if (text.startsWith("/Page", i) && !text.startsWith("/Pages", i)) {
                count++;
            }
            from = i;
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
        modified = false;
    }

    public boolean isDocumentModified() {
        return modified;
    }

    /** The stand-in keeps annotations in memory only; saving marks them saved. */
    public int saveDocument() {
        if (document == null) {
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
            modified = true;
        }
    }
}
