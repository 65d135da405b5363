// Stand-in for the network SDK's environment (anet, not served): which server set the sessions use.
package anet.channel.entity;

public enum ENV {
    ONLINE
}
