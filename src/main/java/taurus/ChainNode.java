/*
 * A named node that is linked to lists of preceding and following nodes.
 */
package taurus;

import java.util.List;

public interface ChainNode {

    String nodeName();

    void link(List<ChainNode> prevNodes, List<ChainNode> nextNodes);
}
