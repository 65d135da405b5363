/*
 * Renders a Lottie text layer. Each character is drawn either as cached glyph shape paths from the
 * composition or as typeface text, depending on the drawable's useTextGlyphs setting. drawLayer
 * takes the current document and font, sets color, alpha and stroke width on the shared fill and
 * stroke paints, then hands off to drawGlyphRun or drawTextLine. Both of these draw one character
 * at the canvas origin and then translate the canvas by its advance plus tracking. Optional
 * animations for fill color, stroke color, stroke width and tracking override document values and
 * can be driven by value callbacks. The canvas is saved on entry and restored before drawLayer
 * returns.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.model.Font;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextLayerRenderer extends BaseLayer {

    /**
     * One-character scratch array reused by drawCharacter and measureText, so no array is
     * allocated per character.
     */
    private final char[] charBuffer = new char[1];
    private final RectF boundsRect = new RectF();
    /**
     * Scratch matrix that drawGlyph rebuilds from the parent matrix for every glyph path.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Both drawing modes share the fill and stroke paints. drawLayer resets their color, alpha and
     * stroke width on each call, and drawTextLine also sets their typeface and text size.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setStyle(Style.FILL);
        }
    };
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG) {
        {
            setStyle(Style.STROKE);
        }
    };
    /**
     * Caches the LayerGroup list built for each glyph, so shape groups are created once per glyph
     * rather than once per frame. Entries are only ever added, never removed.
     */
    private final Map<CharacterKey, List<LayerGroup>> glyphPathCache = new HashMap<>();
    private final LottieDrawable drawable;
    private final AnimationComposition composition;
    /**
     * Animation that yields the DocumentData for the current frame, holding the text, font name,
     * size, colors, tracking and baseline shift.
     */
    private final TextTransformAnimation textKeyframe;

    /**
     * Each optional animation stays null when the matching text property is missing. Drawing then
     * falls back to the DocumentData value, and tracking falls back to the document value alone.
     */
    private BaseKeyframeAnimation<Integer, Integer> fillColorAnimation;
    private BaseKeyframeAnimation<Integer, Integer> strokeColorAnimation;
    private BaseKeyframeAnimation<Float, Float> strokeWidthAnimation;
    private BaseKeyframeAnimation<Float, Float> trackingAnimation;

    TextLayerRenderer(LottieDrawable lottieDrawable, Layer textLayer) {
        super(lottieDrawable, textLayer);
        this.drawable = lottieDrawable;
        this.composition = textLayer.getComposition();
        this.textKeyframe = textLayer.getText().createTrack();
        this.textKeyframe.addListener(this);
        addAnimation(this.textKeyframe);
        // leftInfo drives fill color, rightInfo stroke color, leftConfig stroke width and
        // rightConfig tracking. Each created animation gets this layer as listener and is added to
        // the layer.
        DualRequestPair textProperties = textLayer.getTextProperties();
        if (textProperties != null && textProperties.leftInfo != null) {
            this.fillColorAnimation = textProperties.leftInfo.createAnimation();
            this.fillColorAnimation.addListener(this);
            addAnimation(this.fillColorAnimation);
        }
        if (textProperties != null && textProperties.rightInfo != null) {
            this.strokeColorAnimation = textProperties.rightInfo.createAnimation();
            this.strokeColorAnimation.addListener(this);
            addAnimation(this.strokeColorAnimation);
        }
        if (textProperties != null && textProperties.leftConfig != null) {
            this.strokeWidthAnimation = textProperties.leftConfig.createAnimation();
            this.strokeWidthAnimation.addListener(this);
            addAnimation(this.strokeWidthAnimation);
        }
        if (textProperties != null && textProperties.rightConfig != null) {
            this.trackingAnimation = textProperties.rightConfig.createAnimation();
            this.trackingAnimation.addListener(this);
            addAnimation(this.trackingAnimation);
        }
    }

    @Override
    void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        canvas.save();
        // When useTextGlyphs() is true, parentMatrix is applied to each glyph path in drawGlyph
        // instead of to
        // the canvas.
        if (!this.drawable.useTextGlyphs()) {
            canvas.setMatrix(parentMatrix);
        }
        DocumentData documentData = this.textKeyframe.getValue();
        // Fonts are looked up by the document's font name. An unknown name draws nothing, and
        // restoring here keeps the earlier save balanced.
        Font font = this.composition.getFonts().get(documentData.fontName);
        if (font == null) {
            canvas.restore();
            return;
        }
        if (this.fillColorAnimation != null) {
            this.fillPaint.setColor(this.fillColorAnimation.getValue());
        } else {
            this.fillPaint.setColor(documentData.color);
        }
        if (this.strokeColorAnimation != null) {
            this.strokePaint.setColor(this.strokeColorAnimation.getValue());
        } else {
            this.strokePaint.setColor(documentData.strokeColor);
        }
        // Opacity is treated as a percentage and scaled to 0–255 with integer math. For example,
        // 50 gives 50*255/100 = 127, which is applied to both paints.
        int opacity = this.transform.getOpacity().getValue() * 255 / 100;
        this.fillPaint.setAlpha(opacity);
        this.strokePaint.setAlpha(opacity);
        if (this.strokeWidthAnimation != null) {
            this.strokePaint.setStrokeWidth(this.strokeWidthAnimation.getValue());
        } else {
            // Without an animation, the document stroke width is multiplied by PathBuilder's
            // density and the parent matrix scale. For example, width 2, density 3 and scale 0.5
            // give 3. An animated width is used unscaled.
            float parentScale = PathBuilder.getScale(parentMatrix);
            this.strokePaint.setStrokeWidth((float) (documentData.strokeWidth * PathBuilder.getDensity() * parentScale));
        }
        if (this.drawable.useTextGlyphs()) {
            drawGlyphRun(documentData, parentMatrix, font, canvas);
        } else {
            drawTextLine(documentData, font, parentMatrix, canvas);
        }
        canvas.restore();
    }

    private void drawGlyphRun(DocumentData documentData, Matrix parentMatrix, Font font,
                              Canvas canvas) {
        // The document size is divided by 100 to scale glyph shapes, so size 50 scales each path
        // by 0.5.
        float fontScale = (float) documentData.size / 100f;
        float parentScale = PathBuilder.getScale(parentMatrix);

        String text = documentData.text;
        for (int i = 0; i < text.length(); i++) {
            // The character, font family and style form an int key into the composition's glyph
            // map. Characters with no glyph are skipped and do not move the canvas.
            int c = CharacterKey.create(text.charAt(i), font.getFamily(), font.getStyle());
            CharacterKey character = composition.getGlyphs().get(c);
            if (character == null) {
                continue;
            }
            drawGlyph(character, parentMatrix, fontScale, documentData, canvas);
            // Here the canvas carries no parent matrix, so the advance includes parentScale
            // itself. Document tracking is divided by 10, the animated tracking is added, and the
            // sum is scaled as well. For example, width 60, fontScale 0.5, density 2, scale 1 and
            // tracking 50 give 60 + 5 = 65.
            float tx = (float) character.getWidth() * fontScale * PathBuilder.getDensity() * parentScale;
            // Add letter spacing, scaled by the parent matrix.
            float letterSpacing = documentData.tracking / 10f;
            if (this.trackingAnimation != null) {
                letterSpacing += this.trackingAnimation.getValue();
            }

            letterSpacing *= parentScale;
            tx += letterSpacing;

            // Translations accumulate across the loop, so each glyph is drawn at the shifted
            // origin; the restore in drawLayer undoes them.
            canvas.translate(tx, 0);
        }
    }


    private void drawTextLine(DocumentData documentData, Font font, Matrix parentMatrix,
                              Canvas canvas) {
        final float parentScale = PathBuilder.getScale(parentMatrix);
        Typeface typeface;
        typeface = drawable.getTypeface(font.getFamily(), font.getStyle());
        // With no typeface nothing is drawn, and drawLayer still restores the canvas.
        if (typeface == null) {
            // No typeface available for this font
            return;
        }
        String text = documentData.text;
        TextDelegate textDelegate = this.drawable.getTextDelegate();
        if (textDelegate != null) {
            // The text delegate may replace the text before it is drawn.
            text = textDelegate.getTextInternal(text);
        }
        this.fillPaint.setTypeface(typeface);
        // Text size is the document size times density only. The parent matrix reaches this text
        // through the canvas, which drawLayer set to parentMatrix in this mode.
        this.fillPaint.setTextSize((float) (documentData.size * PathBuilder.getDensity()));
        // The stroke paint copies the fill paint's typeface and size so that outlines line up with
        // the filled text.
        this.strokePaint.setTypeface(this.fillPaint.getTypeface());
        this.strokePaint.setTextSize(this.fillPaint.getTextSize());

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            drawCharacter(c, documentData, canvas);
            charBuffer[0] = c;


            // The advance is the measured width of this single character plus tracking, built the
            // same way as in drawGlyphRun.
            float tx = this.fillPaint.measureText(charBuffer, 0, 1);
            // Add letter spacing, scaled by the parent matrix.
            float letterSpacing = documentData.tracking / 10f;
            if (this.trackingAnimation != null) {
                letterSpacing += this.trackingAnimation.getValue();
            }

            letterSpacing *= parentScale;

            tx += letterSpacing;

            canvas.translate(tx, 0f);
        }
    }

    private void drawGlyph(CharacterKey character, Matrix parentMatrix, float fontScale,
                           DocumentData documentData, Canvas canvas) {
        List<LayerGroup> contentGroups = getGlyphShapes(character);
        for (int j = 0; j < contentGroups.size(); j++) {
            Path path = contentGroups.get(j).getPath();
            path.computeBounds(boundsRect, false);
            // The matrix becomes parent × baseline translate × font scale. Because pre-operations
            // apply to the path first, the path is scaled, then shifted by the density-scaled
            // baseline (negated, so a positive shift moves up), then parent-transformed.
            matrix.set(parentMatrix);
            matrix.preTranslate(0, (float) -documentData.baselineShift * PathBuilder.getDensity());
            matrix.preScale(fontScale, fontScale);
            path.transform(matrix);
            // With strokeOverFill the fill is drawn first and the stroke lands on top; otherwise
            // the fill covers the inner half of the stroke.
            if (documentData.strokeOverFill) {
                drawPathWithPaint(path, this.fillPaint, canvas);
                drawPathWithPaint(path, this.strokePaint, canvas);
            } else {
                drawPathWithPaint(path, this.strokePaint, canvas);
                drawPathWithPaint(path, this.fillPaint, canvas);
            }
        }
    }

    /**
     * Skips paints that would draw nothing. The check compares the whole ARGB color with
     * Color.TRANSPARENT, so only color value 0 is skipped, along with stroke paints of zero width.
     */
    private void drawPathWithPaint(Path path, Paint paint, Canvas canvas) {
        // If we know that the fill or stroke is going to be invisible, don't do any work.
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        if (paint.getStyle() == Paint.Style.STROKE && paint.getStrokeWidth() == 0) {
            return;
        }
        canvas.drawPath(path, paint);
    }

    private void drawCharacter(char character, DocumentData documentData, Canvas canvas) {
        charBuffer[0] = character;
        if (documentData.strokeOverFill) {
            drawCharsWithPaint(charBuffer, this.fillPaint, canvas);
            drawCharsWithPaint(charBuffer, this.strokePaint, canvas);
        } else {
            drawCharsWithPaint(charBuffer, this.strokePaint, canvas);
            drawCharsWithPaint(charBuffer, this.fillPaint, canvas);
        }
    }

    /**
     * Draws the buffered character at the canvas origin with the same skip rules as
     * drawPathWithPaint; the position comes from the translations in drawTextLine.
     */
    private void drawCharsWithPaint(char[] character, Paint paint, Canvas canvas) {
        // If we know that the fill or stroke is going to be invisible, don't do any work.
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        if (paint.getStyle() == Paint.Style.STROKE && paint.getStrokeWidth() == 0) {
            return;
        }
        canvas.drawText(character, 0, 1, 0, 0, paint);
    }

    /**
     * Builds one LayerGroup per shape container of the glyph on first request and returns the
     * cached list after that. The lookup relies on CharacterKey's equals and hashCode.
     */
    private List<LayerGroup> getGlyphShapes(CharacterKey character) {
        if (glyphPathCache.containsKey(character)) {
            return glyphPathCache.get(character);
        }
        List<LayerContainerData> shapes = character.getShapes();
        int size = shapes.size();
        List<LayerGroup> groups = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            LayerContainerData container = shapes.get(i);
            groups.add(new LayerGroup(drawable, this, container));
        }
        glyphPathCache.put(character, groups);
        return groups;
    }

    /**
     * The base class receives every callback first. A property that is the same object (==) as one
     * of four ConstantsHolder values is then also routed to the matching animation, if it exists:
     * INT_ONE to fill color, INT_TWO to stroke color, FLOAT_TWO to stroke width, FLOAT_THREE to
     * tracking.
     */
    @Override
    public <T> void addValueCallback(T property,
                                     ValueCallback2<T> callback) {
        super.addValueCallback(property, callback);
        if (property == ConstantsHolder.INT_ONE) {
            if (fillColorAnimation != null) {
                fillColorAnimation.setValueCallback((ValueCallback2<Integer>) callback);
                return;
            }
        }
        if (property == ConstantsHolder.INT_TWO) {
            if (strokeColorAnimation != null) {
                strokeColorAnimation.setValueCallback((ValueCallback2<Integer>) callback);
                return;
            }
        }
        if (property == ConstantsHolder.FLOAT_TWO) {
            if (strokeWidthAnimation != null) {
                strokeWidthAnimation.setValueCallback((ValueCallback2<Float>) callback);
                return;
            }
        }
        if (property == ConstantsHolder.FLOAT_THREE) {
            if (trackingAnimation != null) {
                trackingAnimation.setValueCallback((ValueCallback2<Float>) callback);
            }
        }
    }

}
