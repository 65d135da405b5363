/*
 * Draws a gradient stroke for a Lottie layer. Before each stroke is drawn, it sets the paint's
 * shader to a linear or radial gradient built from the current color stops and start and end
 * points. Those three values are keyframe animations registered on the layer, with this object as
 * their listener. Shaders are cached in sparse arrays keyed by a hash of the three animations'
 * progress, rounded into cacheSteps buckets, so frames in the same bucket reuse one shader.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.util.LongSparseArray;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.GradientType;

public class GradientFillContent2 extends BaseStrokeContent {
   private final String name;
   private final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray();
   private final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray();
   private final RectF gradientBounds = new RectF();
   private final GradientType gradientType;
   private final BaseKeyframeAnimation<Gradient, Gradient> colorStops;
   private final BaseKeyframeAnimation<PointF, PointF> startPoint;
   private final BaseKeyframeAnimation<PointF, PointF> endPoint;
   /**
    * Number of progress buckets: the composition duration divided by 32 and truncated, e.g. a
    * duration of 3000 gives 93.
    */
   private final int cacheSteps;

   public GradientFillContent2(LottieDrawable lottieDrawable, BaseLayer baseLayer, GradientStrokeData gradientStroke) {
      super(lottieDrawable, baseLayer, gradientStroke.getLineCapType().toPaintCap(), gradientStroke.getLineJoinType().toPaintJoin(), gradientStroke.getMiterLimit(), gradientStroke.getOpacity(), gradientStroke.getWidth(), gradientStroke.getLineDashPattern(), gradientStroke.getDashOffset());
      this.name = gradientStroke.getName();
      this.gradientType = gradientStroke.getGradientType();
      this.cacheSteps = (int)(lottieDrawable.getComposition().getDuration() / 32.0F);
      this.colorStops = gradientStroke.getGradientColor().createAnimation();
      // Each animation reports its changes to this content and is added to the layer, which
      // advances it together with the layer's other animations.
      this.colorStops.addListener(this);
      baseLayer.addAnimation(this.colorStops);
      this.startPoint = gradientStroke.getStartPoint().createAnimation();
      this.startPoint.addListener(this);
      baseLayer.addAnimation(this.startPoint);
      this.endPoint = gradientStroke.getEndPoint().createAnimation();
      this.endPoint.addListener(this);
      baseLayer.addAnimation(this.endPoint);
   }

   @Override
   public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
      // Bounds are refreshed first because both gradient builders place their points relative to
      // the center of the bounds.
      getBounds(this.gradientBounds, parentMatrix);
      if (this.gradientType == GradientType.Linear) {
         paint.setShader(this.createLinearGradient());
      } else {
         paint.setShader(this.createRadialGradient());
      }

      // The base class draws the stroke using the shader set above.
      super.draw(canvas, parentMatrix, parentAlpha);
   }

   @Override
   public String getName() {
      return this.name;
   }

   private LinearGradient createLinearGradient() {
      int gradientHash = this.getGradientHash();
      // A cached shader is returned whenever the hash matches, even if the bounds changed after it
      // was built.
      LinearGradient gradient = this.linearGradientCache.get((long)gradientHash);
      if (gradient != null) {
         return gradient;
      } else {
         PointF startPoint = this.startPoint.getValue();
         PointF endPoint = this.endPoint.getValue();
         Gradient gradientColor = this.colorStops.getValue();
         int[] colors = gradientColor.getColors();
         float[] positions = gradientColor.getPositions();
         // Start and end points are offsets from the center of the bounds, truncated to whole
         // pixels. E.g. bounds (0, 0, 200, 100) with a start point of (-50, 0) give x0 = 50 and y0
         // = 50.
         int x0 = (int)(this.gradientBounds.left + this.gradientBounds.width() / 2.0F + startPoint.x);
         int y0 = (int)(this.gradientBounds.top + this.gradientBounds.height() / 2.0F + startPoint.y);
         int x1 = (int)(this.gradientBounds.left + this.gradientBounds.width() / 2.0F + endPoint.x);
         int y1 = (int)(this.gradientBounds.top + this.gradientBounds.height() / 2.0F + endPoint.y);
         gradient = new LinearGradient((float)x0, (float)y0, (float)x1, (float)y1, colors, positions, Shader.TileMode.CLAMP);
         this.linearGradientCache.put((long)gradientHash, gradient);
         return gradient;
      }
   }

   private RadialGradient createRadialGradient() {
      int gradientHash = this.getGradientHash();
      RadialGradient gradient = this.radialGradientCache.get((long)gradientHash);
      if (gradient != null) {
         return gradient;
      } else {
         PointF startPoint = this.startPoint.getValue();
         PointF endPoint = this.endPoint.getValue();
         Gradient gradientColor = this.colorStops.getValue();
         int[] colors = gradientColor.getColors();
         float[] positions = gradientColor.getPositions();
         int x0 = (int)(this.gradientBounds.left + this.gradientBounds.width() / 2.0F + startPoint.x);
         int y0 = (int)(this.gradientBounds.top + this.gradientBounds.height() / 2.0F + startPoint.y);
         int x1 = (int)(this.gradientBounds.left + this.gradientBounds.width() / 2.0F + endPoint.x);
         int y1 = (int)(this.gradientBounds.top + this.gradientBounds.height() / 2.0F + endPoint.y);
         // The radius is the distance from the start point to the end point, at least 1. E.g. a
         // start of (50, 50) and an end of (80, 90) give hypot(30, 40) = 50.
         float r = Math.max(1.0F, (float)Math.hypot((double)(x1 - x0), (double)(y1 - y0)));
         gradient = new RadialGradient((float)x0, (float)y0, r, colors, positions, Shader.TileMode.CLAMP);
         this.radialGradientCache.put((long)gradientHash, gradient);
         return gradient;
      }
   }

   private int getGradientHash() {
      // Each progress value (0 to 1) is scaled by cacheSteps and rounded, and each nonzero result
      // multiplies in with 31. E.g. with cacheSteps 93 and progress values 0.5, 0 and 1, the
      // results are 47, 0 and 93, so hash = 17 * 31 * 47 = 24769, and then 24769 * 31 * 93 =
      // 71409027.
      int startPointProgress = Math.round(this.startPoint.getProgress() * (float)this.cacheSteps);
      int endPointProgress = Math.round(this.endPoint.getProgress() * (float)this.cacheSteps);
      int colorStopsProgress = Math.round(this.colorStops.getProgress() * (float)this.cacheSteps);
      int hash = 17;
      if (startPointProgress != 0) {
         hash = 17 * 31 * startPointProgress;
      }

      if (endPointProgress != 0) {
         hash = hash * 31 * endPointProgress;
      }

      if (colorStopsProgress != 0) {
         hash = hash * 31 * colorStopsProgress;
      }

      return hash;
   }
}
