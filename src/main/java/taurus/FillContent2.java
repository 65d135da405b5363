/*
 * Combines ChainNode and EventDispatcher and adds no members of its own.
 */
package taurus;

public interface FillContent2 extends ChainNode, EventDispatcher {
}
