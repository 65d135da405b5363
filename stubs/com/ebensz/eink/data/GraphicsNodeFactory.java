// Stand-in for the e-ink pen SDK's node factory.
package com.ebensz.eink.data;

public class GraphicsNodeFactory {

    public static StrokesNode newStrokesNode() {
        return new StrokesNode();
    }
}
