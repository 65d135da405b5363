/*
 * Builds an ellipse outline from four cubic Bézier curves into a cached Path. Its size and offset
 * come from two keyframe animations registered on the owning layer. A value change from either
 * animation, or from a linked simultaneous trim path, clears the cache flag and asks the drawable
 * to redraw. The next getPath call then rebuilds the outline, shifts it and applies the trim. link
 * must run before getPath for trimming to take effect, and addValueCallback routes overrides to
 * one animation or the other by property identity.
 */
package taurus;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.List;

/**
 * Ellipse to path.
 */
public class EllipseContent implements FillContent2, PathSource, BaseKeyframeAnimation.AnimationListener {

    private final Path path = new Path();
    private final String name;
    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation<?, PointF> positionAnimation;
    private final BaseKeyframeAnimation<?, PointF> sizeAnimation;
    /**
     * When true, path already holds the built outline and getPath returns it unchanged; invalidate
     * sets it back to false so the next call rebuilds.
     */
    private boolean pathDirty;
    private TrimPathContent trimPath;
    private final RectangleShape ellipseShape;

    public EllipseContent(
            LottieDrawable lottieDrawable,
            BaseLayer layer,
            RectangleShape ellipseShape) {
        this.name = ellipseShape.getName();
        this.lottieDrawable = lottieDrawable;
        // positionAnimation takes the shape's size keyframes and sizeAnimation its position
        // keyframes; getPath reads positionAnimation for the radii and sizeAnimation for the
        // offset.
        this.positionAnimation = ellipseShape.getSize().createAnimation();
        this.sizeAnimation = ellipseShape.getPosition().createAnimation();
        this.ellipseShape = ellipseShape;

        layer.addAnimation(positionAnimation);
        layer.addAnimation(sizeAnimation);

        this.positionAnimation.addListener(this);
        this.sizeAnimation.addListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidate();
    }

    private void invalidate() {
        pathDirty = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void link(List<ChainNode> contentsBefore, List<ChainNode> contentsAfter) {
        // Only trim paths that come before this shape and use the Simultaneously type are taken.
        // If several match, the last one replaces the earlier ones, though each stays subscribed
        // to this listener.
        for (int i = 0; i < contentsBefore.size(); i++) {
            ChainNode content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.Simultaneously) {
                    this.trimPath = trimPath;
                    this.trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public String nodeName() {
        return name;
    }

    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        path.reset();

        // Half of the animated size gives the radii, and the control offsets use the 0.55228
        // factor that lets a cubic curve approximate a quarter ellipse. Example: size 100x60 gives
        // radii 50 and 30 and control offsets of about 27.6 and 16.6.
        PointF size = positionAnimation.getValue();
        float width = size.x / 2f;
        float height = size.y / 2f;
        float controlPointDistanceX = width * 0.55228f;
        float controlPointDistanceY = 0.55228f * height;

        path.reset();

        // Both branches trace the same four quarter curves starting from the top point. One goes
        // top, left, bottom, right and the other top, right, bottom, left; isHidden decides which
        // is used.
        if (ellipseShape.isHidden()) {
            path.moveTo(0, -height);
            path.cubicTo(0 - controlPointDistanceX, -height, -width, 0 - controlPointDistanceY, -width, 0);
            path.cubicTo(-width, 0 + controlPointDistanceY, 0 - controlPointDistanceX, height, 0, height);
            path.cubicTo(0 + controlPointDistanceX, height, width, 0 + controlPointDistanceY, width, 0);
            path.cubicTo(width, 0 - controlPointDistanceY, 0 + controlPointDistanceX, -height, 0, -height);
        } else {
            path.moveTo(0, -height);
            path.cubicTo(0 + controlPointDistanceX, -height, width, 0 - controlPointDistanceY, width, 0);
            path.cubicTo(width, 0 + controlPointDistanceY, 0 + controlPointDistanceX, height, 0, height);
            path.cubicTo(0 - controlPointDistanceX, height, -width, 0 + controlPointDistanceY, -width, 0);
            path.cubicTo(-width, 0 - controlPointDistanceY, 0 - controlPointDistanceX, -height, 0, -height);
        }

        // The outline is built around the origin and then shifted by the offset value. Example:
        // radii 50 and 30 at offset (200, 100) span x 150..250 and y 70..130.
        PointF position = sizeAnimation.getValue();
        path.offset(position.x, position.y);

        path.close();

        // Trimming runs after the offset, so it works on the final outline; trimPath stays null
        // when link found no simultaneous trim path.
        PathBuilder.applyTrimPath(path, trimPath);

        pathDirty = true;

        return path;
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Properties are matched by reference against the constants, so only those exact objects
        // select an animation; any other property is ignored.
        if (property == ConstantsHolder.POINT_G) {
            positionAnimation.setValueCallback((ValueCallback2<PointF>) callback);
        } else if (property == ConstantsHolder.POINT_H) {
            sizeAnimation.setValueCallback((ValueCallback2<PointF>) callback);
        }
    }

    @Override
    public void resolveKeyPath(
            KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        KeyframeInterpolator.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }
}
