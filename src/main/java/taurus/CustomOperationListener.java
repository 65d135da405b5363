package taurus;

import android.graphics.RectF;
import android.view.View;

import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.models.AnnotationModel;

/** Lets the app replace the OFD viewer's annotation tools and handle mode changes and seal taps. */
public interface CustomOperationListener {
    View getOperationView(AnnotationModel annotationModel);

    boolean onInterceptModeEvent(int oldMode, int newMode, RectF boundary, float offsetX, float offsetY);

    boolean onClickSeal(int page, OFDSignature ofdSignature);
}
