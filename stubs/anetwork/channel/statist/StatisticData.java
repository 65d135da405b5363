// Stand-in for the network SDK's per-request statistics (anetwork); no statistics are collected here.
package anetwork.channel.statist;

import java.io.Serializable;

/**
 * Timing and traffic figures of one network request.
 */
public class StatisticData implements Serializable {
}
