/*
 * Records a network type and signal strength with the local minute it was taken. equals and
 * hashCode use only type and strength, so snapshots from different times compare equal; toString
 * gives just the strength, such as "42".
 */
package taurus;

import com.alibaba.taurus.networkdiagnostic.common.NetStatusUtil;

import java.text.SimpleDateFormat;

public class NetworkStatusSnapshot {

    public NetStatusUtil.NetworkType networkType;
    public int signalStrength;
    public String time;

    /**
     * Leaves time null; only the two-argument constructor stamps it.
     */
    public NetworkStatusSnapshot() {
        this.networkType = NetStatusUtil.NetworkType.NETWORK_NO;
        this.signalStrength = 0;
    }

    public NetworkStatusSnapshot(NetStatusUtil.NetworkType networkType, int signalStrength) {
        // HH:mm in the default time zone, e.g. "14:05"; seconds are dropped.
        this.time = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
        this.networkType = networkType;
        this.signalStrength = signalStrength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NetworkStatusSnapshot that = (NetworkStatusSnapshot) o;

        if (networkType != that.networkType) {
            return false;
        }
        return signalStrength == that.signalStrength;
    }

    @Override
    public int hashCode() {
        int result = networkType != null ? networkType.hashCode() : 0;
        return 31 * result + signalStrength;
    }

    @Override
    public String toString() {
        return String.valueOf(this.signalStrength);
    }
}
