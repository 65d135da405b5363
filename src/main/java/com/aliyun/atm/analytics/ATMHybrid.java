/*
 * Keeps the Android Context it is constructed with in a private field.
 */
package com.aliyun.atm.analytics;

import android.content.Context;

public class ATMHybrid {
    private Context context;
    public ATMHybrid(Context context){
        this.context = context;
    }
}
