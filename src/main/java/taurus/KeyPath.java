/*
 * Matches node names against a key pattern in which "*" matches one node, "**" matches zero or
 * more nodes, and a node named "__container" matches without using up a key. matches tests a node
 * at a depth, getMatchDepth says how far depth advances, and shouldPropagate says whether the
 * pattern ends at that node. withKey and withResolved return copies, the latter carrying an
 * EventDispatcher.
 */
package taurus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyPath {
    private final List<String> keys;
    private EventDispatcher resolved;

    /**
     * Arrays.asList gives a fixed-size list, so keys are only ever appended on copies, whose
     * constructor builds a growable ArrayList.
     */
    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }

    private KeyPath(KeyPath k2) {
        keys = new ArrayList<>(k2.keys);
        resolved = k2.resolved;
    }

    public KeyPath withKey(String key) {
        KeyPath copy = new KeyPath(this);
        copy.keys.add(key);
        return copy;
    }

    public KeyPath withResolved(EventDispatcher resolved) {
        KeyPath copy = new KeyPath(this);
        copy.resolved = resolved;
        return copy;
    }

    public EventDispatcher getResolved() {
        return resolved;
    }

    /**
     * 当前节点是否匹配指定深度的key
     */
    public boolean matches(String node, int depth) {
        if (isContainer(node)) {
            return true;
        }

        if (depth >= keys.size()) {
            return false;
        }

        return
            keys.get(depth).equals(node)
            || keys.get(depth).equals("**")
            || keys.get(depth).equals("*");
    }

    /**
     * 匹配当前节点后depth应前进的步数
     */
    public int getMatchDepth(String node, int depth) {
        // Expects depth to be a valid index, which matches checks. At "**", depth stays put while
        // the glob absorbs nodes and jumps by 2 when the node equals the next key: with keys a,
        // **, c at depth 1, node x gives 0 and node c gives 2.
        if (isContainer(node)) {
            return 0;
        }

        if (!keys.get(depth).equals("**")) {
            return 1;
        }

        //最后一项
        if (depth == keys.size() - 1) {
            return 0;
        }

        if (keys.get(depth + 1).equals(node)) {
            return 2;
        }

        return 0;
    }

    /**
     * 当前节点在该深度是否完整匹配keypath
     */
    public boolean shouldPropagate(String node, int depth) {
        // 边界
        if (depth >= keys.size()) {
            return false;
        }

        boolean last = (depth == keys.size() - 1);
        String curKey = keys.get(depth);
        boolean currentMatch = false;
        if (!curKey.equals("**")) {
            currentMatch = (curKey.equals(node) || curKey.equals("*"));
            // A plain or "*" key ends the pattern when it is the last key or only a trailing "**"
            // follows: keys a, ** at depth 0 with node a give true.
            return   (last || depth == keys.size() - 2 && endsWithGlobstar())
                    && currentMatch;
        }

        // **的场景
        boolean nextMatched = !last && keys.get(depth + 1).equals(node);
        if (nextMatched) {
            // With keys **, c, node c at depth 0 ends the pattern; the same holds for keys **, c,
            // **.
            return depth == keys.size() - 2 || (depth == keys.size() - 3 && endsWithGlobstar());
        }

        // ** 或者最后命中的是**.om
        if (last) {
            return true;
        }

        // net.** 或 net.**.om , 此时depth一定小于keys.size() -1
        if (depth + 1 < keys.size() - 1) {
            return false;
        }

        return keys.get(depth + 1).equals(node);
    }

    public boolean isFullyConsumed(String node, int depth) {
        if (node.equals("__container")) {
            return true;
        }

        return depth < keys.size() - 1
                || keys.get(depth).equals("**");
    }

    private boolean isContainer(String in) {
        return in.equals("__container");
    }

    private boolean endsWithGlobstar() {
        return keys.get(keys.size() - 1).equals("**");
    }

    @Override
    public String toString() {
        return "KeyPath{" + "keys=" + keys + ",resolved=" + (resolved != null) + '}';
    }
}
