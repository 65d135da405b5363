package com.alibaba.taurus.traceroute.model;

/**
 * One network state row of a diagnosis run; the diagnosis page keeps a list of them and clears it
 * when a run starts again.
 */
public class NetworkStateModel {
}
