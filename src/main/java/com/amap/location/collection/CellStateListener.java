package com.amap.location.collection;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Listens for signal strength changes on behalf of a {@link CellCollector} and keeps the latest.
 */
public class CellStateListener extends PhoneStateListener {

    private final CellCollector collector;
    private volatile SignalStrength lastSignalStrength;

    public CellStateListener(CellCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        lastSignalStrength = signalStrength;
    }
}
