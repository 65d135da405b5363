package com.amap.location.collection;

import java.util.ArrayList;
import java.util.List;

/**
 * One snapshot of the cell towers that the phone sees: the network type and operator at the time
 * of the snapshot and one part for each cell.
 */
public class AmapCell {

    public byte networkType;
    public String networkOperator = "";
    public final List<CellPart> cellParts = new ArrayList<>();

    /** Starts the snapshot anew with the given network type and operator, dropping all parts. */
    public void reset(byte networkType, String networkOperator) {
        this.networkType = networkType;
        this.networkOperator = networkOperator;
        cellParts.clear();
    }
}
