package com.amap.location.collection;

/**
 * One cell of an {@link AmapCell}. type: 0 GSM, 1 LTE, 2 CDMA, 3 WCDMA; isMain 1 for a serving
 * cell; interfaceType 0 when read from a CellLocation, 1 when read from a CellInfo.
 */
public class CellPart {

    public int type;
    public int isMain;
    public int interfaceType;

    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    public int rssi;
    public int asulevel;

    public int lat;
    public int lon;
    public int sid;
    public int nid;
    public int bid;

    public int arfcn;
    public int bsic;
    public int pci;
    public int earfcn;
    public int psc;
    public int uarfcn;
}
