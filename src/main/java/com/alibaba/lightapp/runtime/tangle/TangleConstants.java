package com.alibaba.lightapp.runtime.tangle;

/**
 * Names shared by the tangle (embedded light-app card) containers and their hosts.
 */
public class TangleConstants {

    /** The page a tangle container lives in; a page disposes its containers when it closes. */
    public enum TangleScene {
        IM
    }
}
