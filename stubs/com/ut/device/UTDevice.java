/*
 * Stand-in for the UT analytics SDK's device id entry (com.ut.device.UTDevice): the id is the
 * installation's UTDID, the one the UTDID stand-in keeps.
 */
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.device.UTUtdid;

public class UTDevice {

    private UTDevice() {
    }

    public static String getUtdid(Context context) {
        return UTUtdid.instance(context).getValue();
    }
}
