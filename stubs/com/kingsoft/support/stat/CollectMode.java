// Stand-in for the stats SDK's collect mode (com.kingsoft.support.stat); no registry serves it.
package com.kingsoft.support.stat;

/**
 * Normal collects as configured; Strict collects only once the user has allowed it.
 */
public enum CollectMode {
    Normal,
    Strict
}
