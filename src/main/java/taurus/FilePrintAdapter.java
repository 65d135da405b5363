/*
 * Feeds a PDF or an image file to the Android print framework as a PrintDocumentAdapter. onLayout
 * opens a fresh PrintedPdfDocument for the chosen media and converts the media size to points. For
 * a PDF it also renders every source page into a bitmap kept in pageBitmaps, and then it reports
 * the page count. onWrite, which the framework calls after layout, draws each requested page into
 * the PdfDocument, using those bitmaps or the decoded image, writes it to the destination and
 * closes it. The document, page size, page count and bitmaps are fields shared by the two calls,
 * so a write relies on the layout before it.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.alibaba.taurus.web.core.open.jsapi.media.PrintType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilePrintAdapter extends PrintDocumentAdapter {

    private Context context;
    private String filePath;
    private PrintType printType;

    private PdfDocument pdfDocument;
    private int pageWidth;
    private int pageHeight;
    /**
     * Defaults to 1 so that an image, which is printed as a single page, still has a count when no
     * PDF pages are read.
     */
    private int pageCount = 1;
    /**
     * One bitmap per source PDF page, indexed by page number from 0; onLayout fills it and
     * renderPage reads it.
     */
    private List<Bitmap> pageBitmaps;

    public FilePrintAdapter(Context context, String filePath, PrintType printType) {
        this.context = context;
        this.filePath = filePath;
        this.printType = printType;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // Each layout starts a new document for the new attributes, so the document from an
        // earlier layout is closed first.
        if (pdfDocument != null) {
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(context, newAttributes);
        newAttributes.getMediaSize();
        // Media size is in thousandths of an inch and a PDF page is in points (1/72 inch); for
        // example, 11000 mils * 72 / 1000 = 792. Multiplying before the integer division keeps the
        // precision.
        pageHeight = newAttributes.getMediaSize().getHeightMils() * 72/1000;
        newAttributes.getMediaSize();
        pageWidth = newAttributes.getMediaSize().getWidthMils() * 72/1000;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            PdfRenderer pdfRenderer = null;
            PdfRenderer.Page page = null;
            ParcelFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
                if (fileDescriptor != null) {
                    pdfRenderer = new PdfRenderer(fileDescriptor);
                }
                pageBitmaps = new ArrayList<>();
                if (pdfRenderer.getPageCount() > 0) {
                    pageCount = pdfRenderer.getPageCount();
                    for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                        // PdfRenderer allows only one open page at a time, so the previous page is
                        // closed before the next one is opened.
                        if (page != null) {
                            page.close();
                        }
                        page = pdfRenderer.openPage(i);

                        // Rendered at twice the page's point size for finer detail;
                        // drawScaledBitmap later scales it to the print page width.
                        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        pageBitmaps.add(bitmap);
                    }
                }
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Only the PDF type sets the count to zero on an IOException. For IMAGE the
                // default of 1 stays, so an image that PdfRenderer cannot read still lays out as
                // one page.
                if (printType == PrintType.PDF) {
                    pageCount = 0;
                }
            } finally {
                if(page != null) {
                    page.close();
                }
                if (pdfRenderer != null) {
                    pdfRenderer.close();
                }
                if (fileDescriptor != null) {
                    try {
                        fileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A count of zero, for example from an unreadable PDF, makes the layout fail instead
            // of finish.
            if(pageCount > 0) {
                PrintDocumentInfo info = new PrintDocumentInfo.Builder("print.doc")
                        .setPageCount(pageCount)
                        .build();
                // The PDF and IMAGE builds replace the first info in order to add a content type;
                // any other type keeps the info without one.
                if (printType == PrintType.PDF) {
                    info = new PrintDocumentInfo.Builder("print.doc")
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .setPageCount(pageCount)
                            .build();
                } else if (printType == PrintType.IMAGE) {
                    info = new PrintDocumentInfo.Builder("print.doc")
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO)
                            .setPageCount(pageCount)
                            .build();
                }
                // Passing true marks the layout as changed, so the framework asks for a new write.
                callback.onLayoutFinished(info, true);
            } else {
                callback.onLayoutFailed("Page count is zero.");
            }
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Pages are numbered from 0, which matches both the PageRange indexes and the pageBitmaps
        // index.
        for (int i = 0; i < pageCount; i++) {
            if (isPageInRange(pageRanges, i)) {
                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidth,
                        pageHeight, i).create();
                
                PdfDocument.Page page = pdfDocument.startPage(newPage);

                // The check comes after startPage, so the started page is dropped by closing the
                // whole document.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    pdfDocument.close();
                    pdfDocument = null;
                    return;
                }
                renderPage(page, i);
                pdfDocument.finishPage(page);
            }
        }

        try {
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch(IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // The document is closed and set to null on both success and failure, so another write
            // needs another onLayout first.
            pdfDocument.close();
            pdfDocument = null;
        }
        callback.onWriteFinished(pageRanges);
    }

    /**
     * Both ends of each range are inclusive; for example, a range of 2..4 accepts pages 2, 3 and
     * 4.
     */
    private boolean isPageInRange(PageRange[] pageRanges, int pageNumber) {
        for (int i = 0; i < pageRanges.length; i++) {
            if ((pageNumber >= pageRanges[i].getStart()) &&
                    (pageNumber <= pageRanges[i].getEnd()))
                return true;
        }
        return false;
    }

    private void renderPage(PdfDocument.Page page, int pageNumber) {
        Canvas canvas = page.getCanvas();

        if (printType == PrintType.PDF) {
            if(pageBitmaps != null) {
                Bitmap bitmap = pageBitmaps.get(pageNumber);
                drawScaledBitmap(canvas, bitmap);
            }
        } else if (printType == PrintType.IMAGE) {
            // For IMAGE the whole file is decoded each time a page is drawn; with the default
            // count of 1, that is once per write.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            drawScaledBitmap(canvas, bitmap);
        }
    }

    /**
     * 按照pageWidth比例缩小或放大
     */
    private void drawScaledBitmap(Canvas canvas, Bitmap bitmap) {
        Paint paint = new Paint();
        int bitmapWidth = bitmap.getWidth();
        bitmap.getHeight();

        // One factor fits the bitmap width to the page width and is used for both axes, which
        // keeps the aspect ratio; for example, a bitmap 1224 pixels wide on a page 612 points wide
        // gives 0.5.
        float scale = (float) pageWidth / bitmapWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
