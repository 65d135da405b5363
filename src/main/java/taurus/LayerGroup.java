/*
 * Builds a drawing group from a container model's items and then acts as one node of the
 * animation's content tree. The constructor turns each item into a content, takes the first
 * transform among the items, listens to its changes and lets list-watching contents see the list.
 * link hands each content its neighbours, while getPath, drawTo and mapRect walk the contents from
 * last to first under the group's matrix. resolveKeyPath and addValueCallback pass key-path
 * lookups and value overrides on to the contents and the transform. The matrix, path and rect
 * fields are scratch space shared by these calls.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * A group of contents under one optional transform: it links its contents to each other, merges
 * their paths and draws them from the last to the first.
 */
public class LayerGroup implements Renderable2, PathSource, EventDispatcher,
        BaseKeyframeAnimation.AnimationListener {
    /**
     * Scratch matrix for getTransformationMatrix, getPath, drawTo and mapRect; each overwrites it
     * first, so its value holds only until the next of these calls.
     */
    private final Matrix matrix = new Matrix();
    /**
     * getPath returns this object itself, so every caller gets the same Path, rebuilt on each
     * call.
     */
    private final Path path = new Path();
    /**
     * Bounds of a single content in mapRect, before they are joined into the result.
     */
    private final RectF rect = new RectF();
    private final String name;
    private final LottieDrawable lottieDrawable;
    private final List<ChainNode> contents;
    private final TransformKeyframeAnimation transformAnimation;
    /**
     * Built on the first getPathList call and then reused, so it holds the contents as they stood
     * at that call.
     */
    private List<PathSource> pathList;

    /**
     * The group of a container model: a content for each of its items that makes one, under the
     * transform that stands among its items.
     */
    public LayerGroup(LottieDrawable lottieDrawable, BaseLayer layer, LayerContainerData container) {
        this(lottieDrawable, layer, container.getName(),
                contentsOf(lottieDrawable, layer, container.getItems()),
                transformOf(container.getItems()));
    }

    private static List<ChainNode> contentsOf(LottieDrawable lottieDrawable, BaseLayer layer,
                                              List<AnimationFactory> items) {
        List<ChainNode> contents = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            // An item that yields no content (null) is dropped, so indices in contents need not
            // line up with indices in items.
            ChainNode content = items.get(i).createContent(lottieDrawable, layer);
            if (content != null) {
                contents.add(content);
            }
        }
        return contents;
    }

    private static AnimatableTransform transformOf(List<AnimationFactory> items) {
        for (int i = 0; i < items.size(); i++) {
            // Only the first transform counts; any later one among the items is ignored.
            if (items.get(i) instanceof AnimatableTransform) {
                return (AnimatableTransform) items.get(i);
            }
        }
        return null;
    }

    public LayerGroup(LottieDrawable lottieDrawable, BaseLayer layer, String name,
                      List<ChainNode> contents, AnimatableTransform transform) {
        this.lottieDrawable = lottieDrawable;
        this.name = name;
        this.contents = contents;
        // Without a transform, transformAnimation stays null and every later use falls back:
        // identity matrix, the parent's alpha, value callbacks ignored.
        if (transform != null) {
            transformAnimation = transform.createAnimation();
            transformAnimation.addAnimationsToLayer(layer);
            transformAnimation.addListener(this);
        } else {
            transformAnimation = null;
        }
        // Contents that take over their neighbours (merge paths, repeaters) see the list from
        // the end, so each one absorbs what stands before it.
        List<ContentListListener> listeners = new ArrayList<>();
        // Collected back to front and then notified in the reverse of that order, so listeners are
        // told in content order; each gets a fresh iterator placed after the last content, from
        // which only previous() can move.
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (contents.get(i) instanceof ContentListListener) {
                listeners.add((ContentListListener) contents.get(i));
            }
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onContentListChanged(contents.listIterator(contents.size()));
        }
    }

    @Override
    public void onValueChanged() {
        // A change in any transform value repaints the whole drawable.
        lottieDrawable.invalidateSelf();
    }

    @Override
    public String nodeName() {
        return name;
    }

    /**
     * Each content is linked to what stands before the group and the group's later contents, and
     * to the group's earlier contents.
     */
    @Override
    public void link(List<ChainNode> prevNodes, List<ChainNode> nextNodes) {
        List<ChainNode> before = new ArrayList<>(prevNodes.size() + contents.size());
        before.addAll(prevNodes);
        // With prevNodes [P] and contents [A, B, C]: C gets [P] and [A, B], B gets [P, C] and [A],
        // A gets [P, C, B] and an empty list.
        for (int i = contents.size() - 1; i >= 0; i--) {
            ChainNode content = contents.get(i);
            // subList is a view of contents, not a copy, so a content that keeps it sees later
            // changes to the list.
            content.link(before, contents.subList(0, i));
            before.add(content);
        }
    }

    /** The contents that supply paths, in content order. */
    List<PathSource> getPathList() {
        if (pathList == null) {
            pathList = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i) instanceof PathSource) {
                    pathList.add((PathSource) contents.get(i));
                }
            }
        }
        return pathList;
    }

    /**
     * With no transform, the scratch matrix reset to identity is handed out, so the result must be
     * used before the next call that writes it.
     */
    Matrix getTransformationMatrix() {
        if (transformAnimation != null) {
            return transformAnimation.getMatrix();
        }
        matrix.reset();
        return matrix;
    }

    @Override
    public Path getPath() {
        matrix.set(getTransformationMatrix());
        path.reset();
        // Paths are appended last content first, each mapped by the group matrix; contents that
        // supply no path add nothing, and a group without any gives an empty path.
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (contents.get(i) instanceof PathSource) {
                path.addPath(((PathSource) contents.get(i)).getPath(), matrix);
            }
        }
        return path;
    }

    @Override
    public void drawTo(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        matrix.set(parentMatrix);
        int alpha = parentAlpha;
        if (transformAnimation != null) {
            // preConcat applies the group's transform inside the parent's, so content coordinates
            // are in the group's own space.
            matrix.preConcat(transformAnimation.getMatrix());
            if (transformAnimation.getOpacity() != null) {
                // Opacity is a percentage: opacity 50 with parentAlpha 200 gives 50 / 100 * 200 /
                // 255 * 255 = 100, truncated to an int, so the group scales the parent's alpha.
                alpha = (int) (transformAnimation.getOpacity().getValue() / 100f * parentAlpha / 255f * 255);
            }
        }
        // Drawn from the last content to the first, so the first in the list is painted over the
        // others.
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (contents.get(i) instanceof Renderable2) {
                ((Renderable2) contents.get(i)).drawTo(canvas, matrix, alpha);
            }
        }
    }

    @Override
    public void mapRect(RectF outBounds, Matrix parentMatrix) {
        matrix.set(parentMatrix);
        if (transformAnimation != null) {
            matrix.preConcat(transformAnimation.getMatrix());
        }
        // outBounds starts empty; while it is still empty a content's rect replaces it, after that
        // rects are joined, so with nothing to draw the result stays 0,0,0,0.
        outBounds.set(0, 0, 0, 0);
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (contents.get(i) instanceof Renderable2) {
                ((Renderable2) contents.get(i)).mapRect(rect, matrix);
                if (outBounds.isEmpty()) {
                    outBounds.set(rect);
                } else {
                    outBounds.union(rect);
                }
            }
        }
    }

    /**
     * Adds the group when the key path ends at it and hands the search on to its contents; the
     * "__container" group adds no key of its own.
     */
    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
                               KeyPath currentPartialKeyPath) {
        // A name that doesn't match at this depth ends the search for this whole branch.
        if (!keyPath.matches(name, depth)) {
            return;
        }
        // For "__container" the partial key path is passed on unchanged, so the contents' key
        // paths don't include it.
        if (!"__container".equals(name)) {
            currentPartialKeyPath = currentPartialKeyPath.withKey(name);
            if (keyPath.shouldPropagate(name, depth)) {
                accumulator.add(currentPartialKeyPath.withResolved(this));
            }
        }
        if (keyPath.isFullyConsumed(name, depth)) {
            // The depth given to the contents grows by what getMatchDepth returns for this name.
            int newDepth = depth + keyPath.getMatchDepth(name, depth);
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i) instanceof EventDispatcher) {
                    ((EventDispatcher) contents.get(i)).resolveKeyPath(keyPath, newDepth, accumulator,
                            currentPartialKeyPath);
                }
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Only the transform takes value callbacks; a group without one ignores the call.
        if (transformAnimation != null) {
            transformAnimation.applyValueCallback(property, callback);
        }
    }
}
