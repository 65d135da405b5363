// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: turns an annotation of the
// document into the model the view edits.
package taurus;

import android.graphics.RectF;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.models.AnnotationModel;

public class AnnotationModelFactory {

    private AnnotationModelFactory() {
    }

    /**
     * The model of a saved annotation on its page, with its id, type and a copy of its boundary,
     * rotating about the boundary's centre. Null for an annotation without a boundary or of a type
     * the view does not edit.
     */
    public static AnnotationModel create(OFDView view, Document document, OFDAnnotation annotation) {
        if (annotation == null || annotation.getBoundary() == null) {
            return null;
        }
        int mode = modeOf(annotation);
        if (mode == OFDView.MODE_NONE) {
            return null;
        }
        int page = annotation.getPage();
        AnnotationModel model = new AnnotationModel(page, mode, view.getPaintColor(mode), view.getPaintWidth(mode),
                view.getPageRadio(page));
        model.setId(annotation.getId());
        model.setType(annotation.getType());
        model.setModify(false);
        model.setDrawBox(true);
        RectF boundary = new RectF(annotation.getBoundary());
        model.setBoundary(boundary);
        float[] center = view.getZoomXYPage(page, boundary.centerX(), boundary.centerY());
        model.setRotateCenterX(center[0]);
        model.setRotateCenterY(center[1]);
        return model;
    }

    /**
     * The view's tool mode that makes an annotation of this type: a signature's text stamp, an
     * inserted picture, a watermark, a highlight or a freehand path.
     */
    private static int modeOf(OFDAnnotation annotation) {
        String type = annotation.getType();
        if ("Stamp".equals(type)) {
            return "SignName".equals(annotation.getSubtype()) ? OFDView.MODE_SIGN_NAME : OFDView.MODE_INSERT_PIC;
        }
        if ("Watermark".equals(type)) {
            return OFDView.MODE_WATER_MARK;
        }
        if ("Highlight".equals(type)) {
            return OFDView.MODE_HIGH_LIGHT;
        }
        if ("Path".equals(type)) {
            return OFDView.MODE_PEN;
        }
        return OFDView.MODE_NONE;
    }
}
