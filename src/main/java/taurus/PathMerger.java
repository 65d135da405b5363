/*
 * Combines the paths of the path-producing nodes that come before this one in a content list into
 * a single Path. onContentListChanged takes those earlier path sources out of the list and keeps
 * them as children, link forwards to each child, and getPath either appends the child paths or
 * combines them with a Path.Op chosen by the MergePaths mode. The three Path fields are reused on
 * every getPath call, so each call overwrites the path returned by the previous one.
 */
package taurus;

import android.graphics.Path;
import android.graphics.Path.Op;
import android.os.Build;

import com.airbnb.lottie.model.content.MergePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PathMerger implements ContentListListener, PathSource {
  private final Path firstPath = new Path();
  private final Path restPath = new Path();
  private final Path resultPath = new Path();
  private final List<PathSource> children = new ArrayList<>();
  private final String name;
  private final MergePaths mergePaths;

  public PathMerger(MergePaths mergePaths) {
    // Path.op only exists from KitKat onward, so construction fails on older devices before any
    // merge is attempted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
    }
    this.name = mergePaths.getName();
    this.mergePaths = mergePaths;
  }

  @Override public void onContentListChanged(ListIterator<ChainNode> itr) {
    // Move the iterator to the point after this node.
    while (itr.hasPrevious() && itr.previous() != this) {
      // Do nothing.
    }
    // Once the first loop has stopped at this node, walking backwards visits the nodes listed
    // before it. Each path source among them is removed from the list and appended, so children[0]
    // is the nearest preceding node.
    while (itr.hasPrevious()) {
      ChainNode nextNode = itr.previous();
      if (nextNode instanceof PathSource) {
        children.add((PathSource) nextNode);
        itr.remove();
      }
    }
  }

  @Override public void link(List<ChainNode> upstream, List<ChainNode> downstream) {
    for (int i = 0; i < children.size(); i++) {
      children.get(i).link(upstream, downstream);
    }
  }

  @Override public Path getPath() {
    resultPath.reset();
    switch (mergePaths.getMode()) {
      case Merge:
        mergeChildren();
        break;
      case Add:
        applyOp(Op.UNION);
        break;
      case Subtract:
        // With REVERSE_DIFFERENCE and the argument order used in applyOp, the result is the
        // combined path of the other children minus the first child's path.
        applyOp(Op.REVERSE_DIFFERENCE);
        break;
      case Intersect:
        applyOp(Op.INTERSECT);
        break;
      case ExcludeIntersections:
        applyOp(Op.XOR);
        break;
    }

    return resultPath;
  }

  @Override public String nodeName() {
    return name;
  }

  private void mergeChildren() {
    for (int i = 0; i < children.size(); i++) {
      resultPath.addPath(children.get(i).getPath());
    }
  }

  private void applyOp(Op op) {
    // Order matters for Op, so the first child is kept apart from the rest.
    restPath.reset();
    firstPath.reset();

    // Every child except child 0 goes into restPath, walking from the last child down to index 1.
    // A LayerGroup contributes each of its own paths, transformed by the group's matrix, in
    // reverse list order.
    for (int i = children.size() - 1; i >= 1; i--) {
      PathSource pathSource = children.get(i);
      if (pathSource instanceof LayerGroup) {
        LayerGroup layerGroup = (LayerGroup) pathSource;
        List<PathSource> paths = layerGroup.getPathList();
        for (int j = paths.size() - 1; j >= 0; j--) {
          Path offsetPath = paths.get(j).getPath();
          offsetPath.transform(layerGroup.getTransformationMatrix());
          restPath.addPath(offsetPath);
        }
      } else {
        restPath.addPath(pathSource.getPath());
      }
    }

    // Child 0 is read unconditionally, so any non-Merge mode needs at least one child. With no
    // children, get(0) throws IndexOutOfBoundsException.
    PathSource lastChild = children.get(0);
    if (lastChild instanceof LayerGroup) {
      LayerGroup layerGroup = (LayerGroup) lastChild;
      List<PathSource> paths = layerGroup.getPathList();
      for (int i = 0; i < paths.size(); i++) {
        Path offsetPath = paths.get(i).getPath();
        offsetPath.transform(layerGroup.getTransformationMatrix());
        firstPath.addPath(offsetPath);
      }
    } else {
      firstPath.set(lastChild.getPath());
    }

    // For example, in Intersect mode the result is the area that the first child shares with all
    // the other children combined.
    resultPath.op(firstPath, restPath, op);
  }
}
