// Stand-in for the statistics SDK's collection mode (com.kingsoft.support.stat), which no public
// registry serves: Normal collects as usual, Strict collects only what the user has allowed.
package com.kingsoft.support.stat;

public enum CollectMode {
    Normal,
    Strict
}
