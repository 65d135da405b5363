package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain node under its model names: getName() is its node name, and setContents() receives
 * the nodes of its group that are contents too.
 */
public interface Content extends ChainNode {

    String getName();

    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);

    @Override
    default String nodeName() {
        return getName();
    }

    @Override
    default void link(List<ChainNode> prevNodes, List<ChainNode> nextNodes) {
        setContents(contentsOf(prevNodes), contentsOf(nextNodes));
    }

    static List<Content> contentsOf(List<ChainNode> nodes) {
        List<Content> contents = new ArrayList<>(nodes.size());
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i) instanceof Content) {
                contents.add((Content) nodes.get(i));
            }
        }
        return contents;
    }
}
