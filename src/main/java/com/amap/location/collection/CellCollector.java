/*
 * Reads the phone's current cell-tower picture from TelephonyManager and packages it as an
 * AmapCell made of CellPart entries. getAmapCell first fetches the legacy CellLocation and then,
 * on API 17 and later, the full CellInfo list. buildCell turns both into parts: the serving cell
 * and any GSM neighbours from CellLocation, then one part per recognised CellInfo entry with
 * signal strength. Each telephony call is wrapped in a Throwable catch that logs and falls back to
 * null, 0 or an empty string, so a failure yields missing data instead of an exception. The
 * constructor also registers a CellStateListener for signal-strength updates.
 */
package com.amap.location.collection;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.List;

public class CellCollector {

    /**
     * May be null if the telephony service is unavailable, in which case getAmapCell returns null.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateListener stateListener;

    public CellCollector(Context applicationContext) {
        telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Creation and registration share one guard, so if either throws (for example because
            // telephonyManager is null) the error is only logged and on-demand queries through
            // getAmapCell still work.
            stateListener = new com.amap.location.collection.CellStateListener(this);
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Throwable e) {
            Log.e("CellCollector", "", e);
        }
    }

    /**
     * Returns null on any Throwable (such as a SecurityException), which buildCell treats like an
     * absent location.
     */
    private static CellLocation fetchCellLocation(TelephonyManager mTM) {
        try {
            return mTM.getCellLocation();
        } catch (Throwable e) {
            Log.e("CellCollector", "", e);
        }
        return null;
    }

    /**
     * Returns null when both sources are null or when anything throws while building; otherwise
     * returns a cell that may hold no parts. The codes it assigns are type 0 GSM, 1 LTE, 2 CDMA
     * and 3 WCDMA; interfaceType 0 marks parts from CellLocation and 1 parts from CellInfo; isMain
     * 1 marks a serving cell.
     */
    private AmapCell buildCell(TelephonyManager mTM, CellLocation cellLocation, List allCellInfo) {
        if (null == cellLocation && null == allCellInfo) {
            return null;
        }
        AmapCell cell = new AmapCell();

        try {
            // The network type is narrowed to a byte and the operator falls back to an empty
            // string, so reset always receives non-null values.
            cell.reset(fetchNetworkType(mTM),fetchNetworkOperator(mTM));

            //一些不带信号强度的信息
            List<NeighboringCellInfo> newarCells = null;
            // Neighbours are requested only for GSM locations; if the call fails newarCells stays
            // null and only the serving part is added.
            if (null != cellLocation) {
                if (cellLocation instanceof GsmCellLocation) {
                    try {
                        newarCells = mTM.getNeighboringCellInfo();
                    } catch (Throwable e) {
                        Log.e("CellCollector", "", e);
                    }
                }
                if (cellLocation instanceof GsmCellLocation) {
                    // The serving GSM part carries lac and cid only; its rssi keeps the CellPart
                    // default.
                    GsmCellLocation cellLoc = (GsmCellLocation) cellLocation;
                    CellPart part = new CellPart();
                    part.lac = cellLoc.getLac();
                    part.cid = cellLoc.getCid();
                    part.type = 0;
                    part.isMain = 1;
                    part.interfaceType = 0;
                    cell.cellParts.add(part);

                    if (null != newarCells) {
                        // Neighbour parts do carry rssi but are marked isMain 0.
                        for (NeighboringCellInfo newarCell: newarCells) {
                            part = new CellPart();
                            part.lac = newarCell.getLac();
                            part.cid = newarCell.getCid();
                            part.rssi = newarCell.getRssi();
                            part.type = 0;
                            part.isMain = 0;
                            part.interfaceType = 0;
                            cell.cellParts.add(part);
                        }
                    }
                } else if (cellLocation instanceof CdmaCellLocation) {
                    // CDMA cells are identified by system, network and base-station ids plus the
                    // base station's coordinates; no neighbour list is read for them.
                    CdmaCellLocation cdmaLoc = (CdmaCellLocation) cellLocation;
                    CellPart part = new CellPart();
                    part.lat = cdmaLoc.getBaseStationLatitude();
                    part.lon = cdmaLoc.getBaseStationLongitude();
                    part.sid = cdmaLoc.getSystemId();
                    part.nid = cdmaLoc.getNetworkId();
                    part.bid = cdmaLoc.getBaseStationId();
                    part.type = 2;
                    part.isMain = 1;
                    part.interfaceType = 0;
                    cell.cellParts.add(part);
                }
            }

            //有信号强度的信息
            if (null != allCellInfo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The list is raw, so each entry is matched by class and any unrecognised type is
                // skipped. Here isMain comes from isRegistered instead of being fixed at 1.
                for (Object cellInfo : allCellInfo) {
                    if (cellInfo instanceof CellInfoCdma) {
                        CellInfoCdma cdma = (CellInfoCdma) cellInfo;
                        CellIdentityCdma identityCdma = cdma.getCellIdentity();
                        CellPart part = new CellPart();
                        part.lat = identityCdma.getLatitude();
                        part.lon = identityCdma.getLongitude();
                        part.sid = identityCdma.getSystemId();
                        part.nid = identityCdma.getNetworkId();
                        part.bid = identityCdma.getBasestationId();
                        // CDMA uses getCdmaDbm while the other types use getDbm for rssi.
                        part.rssi = cdma.getCellSignalStrength().getCdmaDbm();
                        part.asulevel = cdma.getCellSignalStrength().getAsuLevel();
                        part.type = 2;
                        part.isMain = cdma.isRegistered() ? 1 : 0;
                        part.interfaceType = 1;
                        cell.cellParts.add(part);
                    } else if (cellInfo instanceof CellInfoGsm) {
                        CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                        CellIdentityGsm identityGsm = gsm.getCellIdentity();
                        CellPart part = new CellPart();
                        part.mcc = identityGsm.getMcc();
                        part.mnc = identityGsm.getMnc();
                        part.lac = identityGsm.getLac();
                        part.cid = identityGsm.getCid();
                        part.rssi = gsm.getCellSignalStrength().getDbm();
                        part.asulevel = gsm.getCellSignalStrength().getAsuLevel();
                        // The ARFCN and BSIC getters exist only from API 24, so on older devices
                        // these fields keep their defaults.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            part.arfcn = identityGsm.getArfcn();
                            part.bsic = identityGsm.getBsic();
                        }
                        part.type = 0;
                        part.isMain = gsm.isRegistered() ? 1 : 0;
                        part.interfaceType = 1;
                        cell.cellParts.add(part);
                    } else if (cellInfo instanceof CellInfoLte) {
                        CellInfoLte lte = (CellInfoLte) cellInfo;
                        CellIdentityLte identityLte = lte.getCellIdentity();
                        CellPart part = new CellPart();
                        part.mcc = identityLte.getMcc();
                        part.mnc = identityLte.getMnc();
                        // The LTE tracking area code is stored in lac and the cell identity in
                        // cid, so LTE parts share the fields GSM uses.
                        part.lac = identityLte.getTac();
                        part.cid = identityLte.getCi();
                        part.pci = identityLte.getPci();
                        part.rssi = lte.getCellSignalStrength().getDbm();
                        part.asulevel = lte.getCellSignalStrength().getAsuLevel();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            part.earfcn = identityLte.getEarfcn();
                        }
                        part.type = 1;
                        part.isMain = lte.isRegistered() ? 1 : 0;
                        part.interfaceType = 1;
                        cell.cellParts.add(part);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (cellInfo instanceof CellInfoWcdma) {
                            CellInfoWcdma cdma = (CellInfoWcdma) cellInfo;
                            CellIdentityWcdma identityCdma = cdma.getCellIdentity();
                            CellPart part = new CellPart();
                            part.mcc = identityCdma.getMcc();
                            part.mnc = identityCdma.getMnc();
                            part.lac = identityCdma.getLac();
                            part.cid = identityCdma.getCid();
                            part.psc = identityCdma.getPsc();
                            part.rssi = cdma.getCellSignalStrength().getDbm();
                            part.asulevel = cdma.getCellSignalStrength().getAsuLevel();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                part.uarfcn = identityCdma.getUarfcn();
                            }
                            part.type = 3;
                            part.isMain = cdma.isRegistered() ? 1 : 0;
                            part.interfaceType = 1;
                            cell.cellParts.add(part);
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Any failure discards the parts gathered so far and returns null instead of a partial
            // cell.
            Log.e("CellCollector", "", e);
            return null;
        }

        return cell;
    }

    /**
     * Null below API 17 or on failure; getAllCellInfo itself may also return null, which buildCell
     * already handles.
     */
    private static List fetchAllCellInfo(TelephonyManager mTM) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return mTM.getAllCellInfo();
            }
        } catch (Throwable e) {
            Log.e("CellCollector", "", e);
        }
        return null;
    }

    private static byte fetchNetworkType(TelephonyManager mTM) {
        try {
            // The cast keeps only the low 8 bits of the type; the fallback 0 matches
            // TelephonyManager.NETWORK_TYPE_UNKNOWN.
            return (byte)mTM.getNetworkType();
        } catch (Throwable e) {
            Log.e("CellCollector", "", e);
        }
        return 0;
    }

    private static String fetchNetworkOperator(TelephonyManager mTM) {
        String networkOperator = null;
        try {
            networkOperator = mTM.getNetworkOperator();
        } catch (Throwable e) {
            Log.e("CellCollector", "", e);
        }
        // Empty string when the operator is unknown or the call failed, never null.
        return networkOperator != null ? networkOperator : "";
    }


    /**
     * Builds a new cell on every call, with nothing cached between calls. Returns null if there is
     * no TelephonyManager, if both the location and the cell-info list are null, or if building
     * fails.
     */
    public AmapCell getAmapCell() {
        if (null == telephonyManager) {
            return null;
        }

        com.amap.location.collection.AmapCell cellCache = null;

        CellLocation cellLocation = fetchCellLocation(telephonyManager);
        List allCellInfo = fetchAllCellInfo(telephonyManager);

        cellCache = buildCell(telephonyManager, cellLocation, allCellInfo);

        return cellCache;
    }

}
