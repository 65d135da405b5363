// Stand-in for the screen-projection (cast) SDK's network description that goes with a
// projection request: each end's network kind and signal strength (dBm).
package ali.mmpc.pwp;

public class NetworkInfo {
    public NetworkType senderNetworkType;
    public int senderRssi;
    public NetworkType receiverNetworkType;
    public int receiverRssi;
}
