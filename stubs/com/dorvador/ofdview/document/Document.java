// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: an opened OFD document.
// It checks that the bytes are an OFD package (a zip with OFD.xml) and counts its pages; it renders
// nothing: page sizes, text, annotations, bookmarks, signatures, seals and attachments are none,
// and edits and saves fail (return false / 0).
package com.dorvador.ofdview.document;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Document {
    private static final Pattern PAGE = Pattern.compile("^(?:/)?(Doc_\\d+/Pages/Page_\\d+)/Content\\.xml$");

    /**
     * The password is kept but never read in this stub, so an encrypted package is not opened with
     * it; the real engine takes this argument to open password-protected documents.
     */
    private final String password;
    private final int pageCount;

    public Document(byte[] data, String password) throws IOException {
        this.password = password;
        boolean ofd = false;
        TreeSet<String> pages = new TreeSet<>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if ("OFD.xml".equals(name) || "/OFD.xml".equals(name)) {
                    ofd = true;
                }
                Matcher m = PAGE.matcher(name);
                if (m.matches()) {
                    pages.add(m.group(1));
                }
            }
        } finally {
            zip.close();
        }
        if (!ofd) {
            throw new IOException("not an OFD document");
        }
        this.pageCount = pages.size();
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Page width and height in millimetres; none known without a renderer. */
    public float[] getPageWH(int pageIndex) {
        return null;
    }

    public List<OFDText> getDocumentTextInfo(int pageIndex, RectF rectF, int mediaInRotation) {
        return new ArrayList<>();
    }

    public void addWaterMark(float canvasX, float canvasY, int canvasWidth, int canvasHeight, float x, float y,
                             String content, List<Integer> pageNumbers) {
    }

    public void addWaterMark(String imagePath, String imageFormat, int canvasWidth, int canvasHeight, float x, float y,
                             String content, List<Integer> pageNumbers) {
    }

    public void addWaterMark(float canvasX, float canvasY, int canvasWidth, int canvasHeight, boolean bold, int fontSize,
                             boolean italic, int fontColor, String content, List<Integer> pageNumbers) {
    }

    public void addWaterMark(String imagePath, String imageFormat, int canvasWidth, int canvasHeight, boolean bold,
                             int fontSize, boolean italic, int fontColor, String content, List<Integer> pageNumbers) {
    }

    public boolean signatureSign(float x, float y, String certName, int pageNumber, String fontName, int fontSize,
                                 String location, String reason, String certPath, String certCode) {
        return false;
    }

    public boolean signatureSign(String certName, String certPath, String certCode, int pageNumber, String signTips,
                                 int sealID, String location, String reason, String fontName, String fontSize) {
        return false;
    }

    public boolean signatureSign(String certName, String certPath, String certCode, List<Integer> pageNumbers,
                                 String signTips, int sealID, String location, String reason, String fontName,
                                 String fontSize) {
        return false;
    }

    public boolean signatureSign(float x, float y, int pageNumber, String certName, String certPath, String certCode) {
        return false;
    }

    public boolean signatureSign(float x, float y, List<Integer> pageNumbers, String certName, String certPath,
                                 String certCode) {
        return false;
    }

    public boolean addBookMark(int pageNumber, String content) {
        return false;
    }

    public List<OFDBookMark> getBookMarks() {
        return new ArrayList<>();
    }

    public boolean removeBookMark(String content) {
        return false;
    }

    public boolean modifyBookMark(String oldContent, String newContent) {
        return false;
    }

    public List<String> getOESPlugins() {
        return new ArrayList<>();
    }

    public List<Seal> getSealList(String filePath, String certCode) {
        return new ArrayList<>();
    }

    public SealImage getSealImage(String filePath, String certCode, String sealID) {
        return null;
    }

    public SealInfo getSealInfo(String filePath, String certCode, String sealID) {
        return null;
    }

    public List<OesCert> getCertList(String filePath, String certCode) {
        return new ArrayList<>();
    }

    public List<String> getPurposeAnnots() {
        return new ArrayList<>();
    }

    public boolean signatureVerify(String signatureID) {
        return false;
    }

    public int getSignaturesCount() {
        return 0;
    }

    public List<OFDSignature> getSignaturesInfo() {
        return new ArrayList<>();
    }

    public String getOriginalInfo() {
        return null;
    }

    public boolean exportPictuare(String outPath, String imageName, String imageType, String pageIndexs, boolean fixedSize,
                                  float width, float height, int exportType, int mode) {
        return false;
    }

    public List<OFDAnnotation> getOFDAnnotationByPages(List<Integer> pageIndexs) {
        return new ArrayList<>();
    }

    public int getOFDAnnotationCount(int pageIndex) {
        return 0;
    }

    public List<OFDAnnotation> getOFDAnnotationByPage(int pageIndex) {
        return new ArrayList<>();
    }

    public OFDAnnotation getOFDAnnotationByIndex(int pageIndex, int index) {
        return null;
    }

    public OFDAnnotation getOFDAnnotationByID(int pageIndex, long annotationID) {
        return null;
    }

    public boolean deleteAnnotation(int pageIndex, long annotationID) {
        return false;
    }

    /** The new annotation's id; 0 when it was not added. */
    public long addAnnotation(int page, OFDAnnotation annotation) {
        return 0;
    }

    public boolean modifyAnnotation(int pageIndex, OFDAnnotation annotation) {
        return false;
    }

    public void transformAnnot(int pageIndex, long annotationID, Matrix matrix) {
    }

    public void setAnnotColor(int pageIndex, long annotationID, int color) {
    }

    public void setAnnotFill(int pageIndex, long annotationID, boolean fill) {
    }

    public void lockAnoot(int pageIndex, long annotationID) {
    }

    public boolean deleteDocPage(int docPageIndex) {
        return false;
    }

    public boolean deleteDocPages(List<Integer> docPageIndexs) {
        return false;
    }

    public Map<String, Object> getStandardMetadata() {
        return new HashMap<>();
    }

    public Map<String, Object> getCustomMetadata() {
        return new HashMap<>();
    }

    public Map<String, Object> getAllMetadata() {
        return new HashMap<>();
    }

    public int getAttachmentCount() {
        return 0;
    }

    public List<Attachment> getAttachmentInfo(String attachmentName) {
        return new ArrayList<>();
    }

    public boolean exportAttachment(String attachmentName, String desPath) {
        return false;
    }

    public boolean save() {
        return false;
    }

    public boolean saveAs(String filePath) {
        return false;
    }

    public boolean saveAs(String filePath, String userPw) {
        return false;
    }

    /** The id of the added resource; 0 when it was not added. */
    public int addResource(String resourceLocation) {
        return 0;
    }

    public List<OutLine> getOutLine() {
        return new ArrayList<>();
    }

    public boolean isModify() {
        return false;
    }

    public void close() {
    }
}
